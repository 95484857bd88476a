/*
 * Carries one parameter reading for a vehicle, which Gson fills from the JSON key on each field
 * and the top-level Result lists. The device time is kept twice, as milliseconds in a Long and as
 * text in a String, and the value is a String, so callers that need a number must parse it
 * themselves.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehParamValue {

    /**
     * Boxed types let an absent key stay null instead of becoming 0.
     */
    @SerializedName("device_date_millis")
    @Expose
    private Long deviceDateMillis;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("pid")
    @Expose
    private Integer pid;
    @SerializedName("device_date_time")
    @Expose
    private String deviceDateTime;

    /**
     *
     * @return
     * The deviceDateMillis
     */
    public Long getDeviceDateMillis() {
        return deviceDateMillis;
    }

    /**
     *
     * @param deviceDateMillis
     * The device_date_millis
     */
    public void setDeviceDateMillis(Long deviceDateMillis) {
        this.deviceDateMillis = deviceDateMillis;
    }

    /**
     *
     * @return
     * The value
     */
    public String getValue() {
        return value;
    }

    /**
     *
     * @param value
     * The value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     *
     * @return
     * The pid
     */
    public Integer getPid() {
        return pid;
    }

    /**
     *
     * @param pid
     * The pid
     */
    public void setPid(Integer pid) {
        this.pid = pid;
    }

    /**
     *
     * @return
     * The deviceDateTime
     */
    public String getDeviceDateTime() {
        return deviceDateTime;
    }

    /**
     *
     * @param deviceDateTime
     * The device_date_time
     */
    public void setDeviceDateTime(String deviceDateTime) {
        this.deviceDateTime = deviceDateTime;
    }

}
