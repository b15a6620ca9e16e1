/*
 * Pairs one VCEvent with a bitmap, its own time string, the time strings of the events before and
 * after it, and an integer progress position. The constructor sets all six fields together, and
 * the setters can replace them one at a time. No argument is checked, so any reference field may
 * be null.
 */
package com.fenvedex.thehome.model;

import android.graphics.Bitmap;

public class CRSEventMap
{
    private String previousEventTime;
    private String nextEventTime;
    private String selfTime;
    /**
     * Stored by reference; this holder does not copy or recycle the bitmap.
     */
    private Bitmap bitmap;
    private VCEvent event;
    private int selfProgress;

    public CRSEventMap(String previousEventTime, String nextEventTime, String selfTime, Bitmap bitmap, VCEvent event, int selfProgress)
    {
        this.previousEventTime = previousEventTime;
        this.nextEventTime = nextEventTime;
        this.selfTime = selfTime;
        this.bitmap = bitmap;
        this.event = event;
        this.selfProgress = selfProgress;
    }

    public String getPreviousEventTime() {
        return previousEventTime;
    }

    public void setPreviousEventTime(String previousEventTime) {
        this.previousEventTime = previousEventTime;
    }

    public String getNextEventTime() {
        return nextEventTime;
    }

    public void setNextEventTime(String nextEventTime) {
        this.nextEventTime = nextEventTime;
    }

    public String getSelfTime() {
        return selfTime;
    }

    public void setSelfTime(String selfTime) {
        this.selfTime = selfTime;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public VCEvent getEvent() {
        return event;
    }

    public void setEvent(VCEvent event) {
        this.event = event;
    }

    public int getSelfProgress() {
        return selfProgress;
    }

    public void setSelfProgress(int selfProgress) {
        this.selfProgress = selfProgress;
    }
}
