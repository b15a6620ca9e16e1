/*
 * Mutable holder of one recorded span's start and end strings; setters replace either end in
 * place, and nothing here checks the format or that start precedes end.
 */
package com.welriro.videocloudsdk.datamodels;

/**
 * One recorded span of a camera's timeline, "yyyy-MM-dd HH:mm:ss" start and end.
 */
public class IVTimelineRecord
{
    private String _startTime;
    private String _endTime;

    public IVTimelineRecord(String startTime, String endTime)
    {
        _startTime = startTime;
        _endTime = endTime;
    }

    public String getStartTime()
    {
        return _startTime;
    }

    public void setStartTime(String startTime)
    {
        _startTime = startTime;
    }

    public String getEndTime()
    {
        return _endTime;
    }

    public void setEndTime(String endTime)
    {
        _endTime = endTime;
    }
}
