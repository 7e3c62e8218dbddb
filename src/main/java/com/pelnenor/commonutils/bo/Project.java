/*
 * Holds the settings of one project: code, description, feedback template, service, payment amount
 * and currency, slot time and occupancy, a visit request hold timeout, and three access or
 * scheduling flags. Several fields start with defaults rather than null: public access and auto
 * scheduling are on, kiosk access is off, slot time and occupancy are 0, and the payment amount is
 * 0.0. Code, description, template, currency, service and hold timeout stay null until set.
 */
package com.pelnenor.commonutils.bo;

public class Project extends BaseTimestampEntity {

    private String code;
    private String description;
    private String feedbackViewTemplate;
    private String paymentCurrency;
    /**
     * The flags are primitive booleans and can never be null. The boxed Integer and Double fields
     * can still be set to null through their setters despite their defaults.
     */
    private boolean publicAccessible = true;
    private String service;
    /**
     * The only numeric field without a default, so callers that unbox it must handle null.
     */
    private Integer visitRequestHoldTimeout;
    private boolean kioskAccessible = false;
    private boolean autoSchedule = true;
    private Integer slotTime = 0;
    private Integer slotOccupancy = 0;
    /**
     * Set to 0.0 rather than null, so a new project reads as a zero amount until one is given; the
     * currency stays null.
     */
    private Double paymentAmount = 0.0;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getFeedbackViewTemplate() {
        return feedbackViewTemplate;
    }

    public Double getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentCurrency() {
        return paymentCurrency;
    }

    public String getService() {
        return service;
    }

    public Integer getSlotOccupancy() {
        return slotOccupancy;
    }

    public Integer getSlotTime() {
        return slotTime;
    }

    public Integer getVisitRequestHoldTimeout() {
        return visitRequestHoldTimeout;
    }

    public boolean isAutoSchedule() {
        return autoSchedule;
    }

    public boolean isKioskAccessible() {
        return kioskAccessible;
    }

    public boolean isPublicAccessible() {
        return publicAccessible;
    }

    public void setAutoSchedule(boolean autoSchedule) {
        this.autoSchedule = autoSchedule;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeedbackViewTemplate(String feedbackViewTemplate) {
        this.feedbackViewTemplate = feedbackViewTemplate;
    }

    public void setKioskAccessible(boolean kioskAccessible) {
        this.kioskAccessible = kioskAccessible;
    }

    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentCurrency(String paymentCurrency) {
        this.paymentCurrency = paymentCurrency;
    }

    public void setPublicAccessible(boolean publicAccessible) {
        this.publicAccessible = publicAccessible;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setSlotOccupancy(Integer slotOccupancy) {
        this.slotOccupancy = slotOccupancy;
    }

    public void setSlotTime(Integer slotTime) {
        this.slotTime = slotTime;
    }

    public void setVisitRequestHoldTimeout(Integer visitRequestHoldTimeout) {
        this.visitRequestHoldTimeout = visitRequestHoldTimeout;
    }

}
