package com.fenvedex.thehome.model;

import com.welriro.videocloudsdk.datamodels.IVTimelineRecord;

import java.util.ArrayList;

/**
 * The recorded ranges of one camera for one requested span (a day: the UTC start and end the
 * timeline was asked for), as delivered by the CRS timeline event 705.
 */
public class CRSTimeRanges
{
    private String _startTime;
    private String _endTime;
    private ArrayList<IVTimelineRecord> _list;

    public CRSTimeRanges(String startTime, String endTime, ArrayList<IVTimelineRecord> list)
    {
        _startTime = startTime;
        _endTime = endTime;
        _list = list;
    }

    public String getStartTime()
    {
        return _startTime;
    }

    public String getEndTime()
    {
        return _endTime;
    }

    public ArrayList<IVTimelineRecord> getList()
    {
        return _list;
    }
}
