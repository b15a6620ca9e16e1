/*
 * Stores, for the whole process, the state of a time scale over one day: the selected day, the
 * current seek time string, the chosen interval length and which slot (phase) of that length is
 * shown. calculateCRSScaleStartSecs turns intervalType and intervalPhase into second offsets from
 * the start of the day, kept in scaleStartSecs and scaleEndSecs. The other getters map the
 * interval type to a span, a snapping range and an event gap. Callers must set the type and phase
 * first and then recalculate, because the setters do not update the scale.
 */
package com.fenvedex.thehome.model;

import com.fenvedex.thehome.deviceinterface.DateTimeUtils;

public class CRSModel
{
    /**
     * These codes are tags, not durations. Each switch below maps them to seconds or milliseconds,
     * so any other value makes the getters return 0 and leaves the scale unchanged.
     */
    public static final int INTERVAL_30MIN = 1001;
    public static final int INTERVAL_1HR = 1002;
    public static final int INTERVAL_6HR = 1003;
    public static final int INTERVAL_12HR = 1004;
    public static final int INTERVAL_24HR = 1005;

    private static CRSModel _instance;
    private int selectedDay;
    private String currentSeekTime;

    private int scaleStartSecs;
    private int scaleEndSecs;

    private int intervalType;
    /**
     * Zero-based slot index within the day for the current interval type. For example, phase 2
     * with INTERVAL_6HR is the third six-hour block.
     */
    private int intervalPhase;

    private CRSModel()
    {
        intervalType = INTERVAL_6HR;   //set 6HRS as default.
        scaleStartSecs = 0;
        // The seek time starts as the current time, formatted by DateTimeUtils with
        // LIVE_TIME_FORMAT_24HR.
        currentSeekTime = DateTimeUtils.getCRSFormattedTime(DateTimeUtils.LIVE_TIME_FORMAT_24HR);
        scaleEndSecs = 0;
    }

    public static CRSModel getInstance()
    {
        if (_instance == null)
        {
            _instance = new CRSModel();
        }


        return _instance;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
    }

    public String getCurrentSeekTime() {
        return currentSeekTime;
    }

    public void setCurrentSeekTime(String currentSeekTime) {
        this.currentSeekTime = currentSeekTime;
    }

    public int getScaleStartSecs()
    {
        return scaleStartSecs;
    }

    public void setScaleStartSecs(int scaleStartSecs)
    {
        this.scaleStartSecs = scaleStartSecs;
    }

    public int getScaleEndSecs()
    {
        return scaleEndSecs;
    }

    public void setScaleEndSecs(int scaleEndSecs)
    {
        this.scaleEndSecs = scaleEndSecs;
    }

    /**
     * Like user selects 30MIN / 1HR etc
    * */

    public int getIntervalType()
    {
        return intervalType;
    }

    public void setIntervalType(int intervalType)
    {
        this.intervalType = intervalType;
    }

    /*
    * Like All 1HR intervals for a day from 00:00 to To 24:00
    * */
    public int getIntervalPhase()
    {
        return intervalPhase;
    }

    public void setIntervalPhase(int intervalPhase)
    {
        this.intervalPhase = intervalPhase;
    }

    /**
     * Restores the six-hour default and the first slot. scaleStartSecs and scaleEndSecs keep their
     * old values until calculateCRSScaleStartSecs runs again.
     */
    public void clearIntervalDetails()
    {
        intervalType = INTERVAL_6HR;
        this.intervalPhase = 0;
    }

    /**
     * Returns the length of one interval in seconds as a double, so callers that divide by it keep
     * the fraction. INTERVAL_1HR gives 3600.0, and an unknown type gives 0.
     */
    public double getDividentScale()
    {
        double dividentScale = 0;
        switch (intervalType)
        {
            case INTERVAL_30MIN:
                dividentScale = 30.0 * 60;
                break;
            case INTERVAL_1HR:
                dividentScale = 60.0 * 60;
                break;
            case INTERVAL_6HR:
                dividentScale = 6.0 * 60 * 60;
                break;
            case INTERVAL_12HR:
                dividentScale = 12.0 * 60 * 60;
                break;
            case INTERVAL_24HR:
                dividentScale = 24.0 * 60 * 60;
                break;
        }

        return dividentScale;
    }

    /**
     * Sets the window from phase times span up to (phase + 1) times span, in seconds. For example,
     * INTERVAL_6HR with phase 2 gives end 3 × 21600 = 64800 and start 43200. Phase is not bounded
     * here. An unknown type leaves both fields as they were.
     */
    public void calculateCRSScaleStartSecs()
    {
        int startIdx = 0;

        switch (intervalType)
        {
            case INTERVAL_30MIN:
                // Computed in double and then cast. Phase 47 gives 48 × 1800 = 86400, the last
                // half hour of the day.
                scaleEndSecs = (int) ((intervalPhase + 1) * (30.0 * 60));
                scaleStartSecs = scaleEndSecs - (30 * 60);
                break;

            case INTERVAL_1HR:
                scaleEndSecs = (intervalPhase + 1) * (60 * 60);
                scaleStartSecs = scaleEndSecs - (60 * 60);
                break;

            case INTERVAL_6HR:
                scaleEndSecs = (intervalPhase + 1) * (6 * 60 * 60);
                scaleStartSecs = scaleEndSecs - (6 * 60 * 60);
                break;

            case INTERVAL_12HR:
                scaleEndSecs = (intervalPhase + 1) * (12 * 60 * 60);
                scaleStartSecs = scaleEndSecs - (12 * 60 * 60);
                break;

            // The whole day is one slot, so intervalPhase is ignored.
            case INTERVAL_24HR:
                scaleEndSecs = 24 * 60 * 60;   // 86400
                scaleStartSecs = startIdx;
                break;
        }
    }


    /**
     * Each value equals one twenty-fourth of the span from getDividentScale. For example, 1800 /
     * 24 = 75 for 30MIN and 86400 / 24 = 3600 for 24HR.
     */
    public int getNearestRangeProgress()
    {
        int nearestRange = 0;
        switch (intervalType)
        {
            case INTERVAL_30MIN:
                nearestRange = 75;   //seconds
                break;

            case INTERVAL_1HR:
                nearestRange = 150;   //seconds
                break;

            case INTERVAL_6HR:
                nearestRange = 900;   //seconds
                break;

            case INTERVAL_12HR:
                nearestRange = 1800;  // 30 mins
                break;

            case INTERVAL_24HR:
                nearestRange = 3600;  // 60 mins
                break;
        }
        return nearestRange;
    }

    /**
     * Returns the gap in milliseconds for each interval type. Unlike getNearestRangeProgress,
     * these values do not grow with the span: 30MIN maps to 10 minutes, while 24HR maps to 90
     * seconds.
     */
    public int getEventGapMilliSec()
    {
        int milliSec = 0;

        switch (intervalType)
        {
            case INTERVAL_30MIN:
                milliSec = 10 * 60 * 1000;   //10 minutes.
                break;

            case INTERVAL_1HR:
                milliSec = 3 * 60 * 1000;   //3 minutes.
                break;

            case INTERVAL_6HR:
                milliSec = 150000;          // 2.5 mins  (150 * 1000)
                break;

            case INTERVAL_12HR:
                milliSec = 5 * 60 * 1000;   //5 minutes.
                break;

            case INTERVAL_24HR:
                milliSec = 90 * 1000;   //1.5 mins.
                break;
        }

        return milliSec;
    }

    public boolean isEventInRange(VCEvent event)
    {
        // VCEvent.getPhaseForType works out the event's slot. The event must not be null, and it
        // counts as in range only when its slot equals the current intervalPhase.
        return event.getPhaseForType(intervalType) == intervalPhase;
    }
}
