package com.fenvedex.thehome.model;

/**
 * One row of the billing history: the camera billed, the formatted date, what the payment was
 * for and the amount paid.
 */
public class Transaction {

    private String cameraId;
    private String date;
    private String billingsDetail;
    private String transactionAmount;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBillingsDetail() {
        return billingsDetail;
    }

    public void setBillingsDetail(String billingsDetail) {
        this.billingsDetail = billingsDetail;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }
}
