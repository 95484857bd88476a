/*
 * Holds one notification as Gson reads it from the results array of a Notificationspojo response.
 * It uses the same keys as NotifcationsNewData.Result except that it has no vehName, timestamp or
 * subRecCount. All values are boxed, so missing keys read as null, and the accessors only read and
 * replace fields.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This is a top-level class, so unlike the inner Result it can be created anywhere without an
 * enclosing instance.
 */
public class NotificationResultspojo {

    @SerializedName("vehId")
    @Expose
    private Integer vehId;
    @SerializedName("param_range")
    @Expose
    private String paramRange;
    /**
     * The time arrives twice, as this Long and as the device_date_time string. They are stored
     * separately, and nothing here keeps them in step.
     */
    @SerializedName("device_date_time_millis")
    @Expose
    private Long deviceDateTimeMillis;
    /**
     * value and param_range are strings, so any numeric comparison needs the caller to parse them
     * first.
     */
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("notification_id")
    @Expose
    private Integer notificationId;
    @SerializedName("pid")
    @Expose
    private Integer pid;
    @SerializedName("device_date_time")
    @Expose
    private String deviceDateTime;
    @SerializedName("operator")
    @Expose
    private String operator;
    @SerializedName("actionTakenBy")
    @Expose
    private String actionTakenBy;


    @SerializedName("description")
    @Expose
    private String description;


    /**
     * This is an Integer, not a Boolean: a JSON number fills it, and a JSON true or false would
     * fail to parse.
     */
    @SerializedName("expired")
    @Expose
    private Integer expired;


    public String getActionTakenBy() {
        return actionTakenBy;
    }

    public void setActionTakenBy(String actionTakenBy) {
        this.actionTakenBy = actionTakenBy;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getExpired() {
        return expired;
    }

    public void setExpired(Integer expired) {
        this.expired = expired;
    }

    public Integer getVehId() {
        return vehId;
    }

    public void setVehId(Integer vehId) {
        this.vehId = vehId;
    }

    public String getParamRange() {
        return paramRange;
    }

    public void setParamRange(String paramRange) {
        this.paramRange = paramRange;
    }

    public Long getDeviceDateTimeMillis() {
        return deviceDateTimeMillis;
    }

    public void setDeviceDateTimeMillis(Long deviceDateTimeMillis) {
        this.deviceDateTimeMillis = deviceDateTimeMillis;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getDeviceDateTime() {
        return deviceDateTime;
    }

    public void setDeviceDateTime(String deviceDateTime) {
        this.deviceDateTime = deviceDateTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

}
