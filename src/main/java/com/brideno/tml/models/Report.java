/*
 * Holds one report reading as Gson reads it: a vehicle id, a parameter id, a string value and a
 * device time.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Report {


    @SerializedName("veh_id")
    @Expose
    private Integer vehId;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("pid")
    @Expose
    private Integer pid;
    /**
     * Unlike the notification models, device_date_time here is a Long, so Gson expects a JSON
     * number or numeric string under this key. A formatted date string would fail to parse.
     */
    @SerializedName("device_date_time")
    @Expose
    private Long deviceDateTime;

    public Integer getVehId() {
        return vehId;
    }

    public void setVehId(Integer vehId) {
        this.vehId = vehId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public Long getDeviceDateTime() {
        return deviceDateTime;
    }

    public void setDeviceDateTime(Long deviceDateTime) {
        this.deviceDateTime = deviceDateTime;
    }

}
