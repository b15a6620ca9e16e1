/*
 * Plain mutable holder for one plan: every field has a getter and a setter, and no value is
 * checked.
 */
package com.welriro.videocloudsdk.datamodels;

/**
 * One subscription plan: its product id (the plan id used when subscribing), name ("basic",
 * "cloud7", "cloud30" ...), type, monthly price, marked-event limit and storage limit.
 */
public class IVInAppProduct {

    private String _id;
    private String _name;
    private String _type;
    /**
     * Kept as a string exactly as given, never parsed into a number.
     */
    private String _pricePerMonth;
    /**
     * Both limits default to 0 until set, which cannot be told apart from a real zero limit.
     */
    private int _maxNoOfMarkedEvents;
    private int _maxSpaceLimit;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        _type = type;
    }

    public String getPricePerMonth() {
        return _pricePerMonth;
    }

    public void setPricePerMonth(String pricePerMonth) {
        _pricePerMonth = pricePerMonth;
    }

    public int getMaxNoOfMarkedEvents() {
        return _maxNoOfMarkedEvents;
    }

    public void setMaxNoOfMarkedEvents(int maxNoOfMarkedEvents) {
        _maxNoOfMarkedEvents = maxNoOfMarkedEvents;
    }

    public int getMaxSpaceLimit() {
        return _maxSpaceLimit;
    }

    public void setMaxSpaceLimit(int maxSpaceLimit) {
        _maxSpaceLimit = maxSpaceLimit;
    }
}
