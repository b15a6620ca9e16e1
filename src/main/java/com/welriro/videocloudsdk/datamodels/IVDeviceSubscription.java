/*
 * Plain mutable holder for one camera's subscription with no logic of its own. No value is
 * checked, and dates are kept as strings exactly as given. Until set, strings read as null, counts
 * as 0 and flags as false.
 */
package com.welriro.videocloudsdk.datamodels;

/**
 * The cloud subscription of one camera: plan, activation and expiry, marked-event counts, the
 * plan's rules (storage days, face recognition, continuous recording) and, once known from the
 * billing portal, the billing cycle end and any pending downgrade.
 */
public class IVDeviceSubscription {

    /**
     * Key that ties this subscription to its camera; nothing here checks that it is set.
     */
    private String _deviceId;
    private String _subscriptionPlan;
    private String _productId;
    private String _store;
    /**
     * Activation and expiry are neither parsed nor checked against each other, so an expiry before
     * activation is accepted.
     */
    private String _activationDate;
    private String _expiryDate;
    private String _pricePerMonth;
    /**
     * The count and its limit are stored separately, and nothing checks that the count stays at or
     * below the limit; for example, 12 of 10 is accepted.
     */
    private int _maxNoOfMarkedEvents;
    private int _noOfMarkedEvents;
    private int _maxSpaceLimit;
    private int _usedSpaceLimit;
    /**
     * Number of storage days in the plan; 0 until set.
     */
    private int _maxStorageDays;
    private boolean _isFaceRecognition;
    private boolean _isContinuousRecording;
    /**
     * Set only once the billing portal has answered, so it is null before that.
     */
    private String _billingCycleEndDate;
    /**
     * The flag does not derive from downgradesAt or downgradedToPlan; a caller changing one must
     * set the others itself to keep the three consistent.
     */
    private boolean _isDowngraded;
    private String _downgradesAt;
    private String _downgradedToPlan;

    public String getDeviceId() {
        return _deviceId;
    }

    public void setDeviceId(String deviceId) {
        _deviceId = deviceId;
    }

    public String getSubscriptionPlan() {
        return _subscriptionPlan;
    }

    public void setSubscriptionPlan(String subscriptionPlan) {
        _subscriptionPlan = subscriptionPlan;
    }

    public String getProductId() {
        return _productId;
    }

    public String getStore() {
        return _store;
    }

    public void setActivationDate(String activationDate) {
        _activationDate = activationDate;
    }

    public void setExpiryDate(String expiryDate) {
        _expiryDate = expiryDate;
    }

    public String getPricePerMonth() {
        return _pricePerMonth;
    }

    public int getMaxNoOfMarkedEvents() {
        return _maxNoOfMarkedEvents;
    }

    public void setMaxNoOfMarkedEvents(int maxNoOfMarkedEvents) {
        _maxNoOfMarkedEvents = maxNoOfMarkedEvents;
    }

    public int getNoOfMarkedEvents() {
        return _noOfMarkedEvents;
    }

    public void setNoOfMarkedEvents(int noOfMarkedEvents) {
        _noOfMarkedEvents = noOfMarkedEvents;
    }

    public int getMaxSpaceLimit() {
        return _maxSpaceLimit;
    }

    public int getUsedSpaceLimit() {
        return _usedSpaceLimit;
    }

    public void setMaxStorageDays(int maxStorageDays) {
        _maxStorageDays = maxStorageDays;
    }

    public void setIsFaceRecognition(boolean isFaceRecognition) {
        _isFaceRecognition = isFaceRecognition;
    }

    public boolean isContinuousRecording() {
        return _isContinuousRecording;
    }

    public void setIsContinuousRecording(boolean isContinuousRecording) {
        _isContinuousRecording = isContinuousRecording;
    }

    public String getBillingCycleEndDate() {
        return _billingCycleEndDate;
    }

    public void setBillingCycleEndDate(String billingCycleEndDate) {
        _billingCycleEndDate = billingCycleEndDate;
    }

    public boolean isDowngraded() {
        return _isDowngraded;
    }

    public void setDowngraded(boolean isDowngraded) {
        _isDowngraded = isDowngraded;
    }

    public String getDowngradesAt() {
        return _downgradesAt;
    }

    public void setDowngradesAt(String downgradesAt) {
        _downgradesAt = downgradesAt;
    }

    public String getDowngradedToPlan() {
        return _downgradedToPlan;
    }

    public void setDowngradedToPlan(String downgradedToPlan) {
        _downgradedToPlan = downgradedToPlan;
    }
}
