/*
 * Holds a notification list response: a LoginStatus flag and a results array whose elements Gson
 * turns into inner Result objects. Each Result carries a vehicle id and name, the parameter id,
 * value and range, a device time both as a string and as a Long, a timestamp, a sub-record count,
 * a notification id, an operator, a description, who took action and an expired flag. The
 * accessors only read and replace fields. Nothing converts between the two device-time forms or
 * checks that they agree.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotifcationsNewData {

    @SerializedName("LoginStatus")
    @Expose
    private Boolean loginStatus;
    /**
     * The list starts null, so a response without a results key makes getResults return null
     * rather than an empty list, unlike Notificationspojo.
     */
    @SerializedName("results")
    @Expose
    private List<Result> results = null;

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    public Boolean getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(Boolean loginStatus) {
        this.loginStatus = loginStatus;
    }



    /**
     * Result is a non-static inner class, so constructing one in code needs an enclosing instance,
     * as in outer.new Result().
     */
    public class Result {

        /**
         * The key here is vehId in camelCase, whereas Report and MyVehicleList read veh_id. Each
         * annotation must match the payload it parses.
         */
        @SerializedName("vehId")
        @Expose
        private Integer vehId;

        public String getVehName() {
            return vehName;
        }

        public void setVehName(String vehName) {
            this.vehName = vehName;
        }

        @SerializedName("vehName")
        @Expose
        private String vehName;


        @SerializedName("param_range")
        @Expose
        private String paramRange;
        /**
         * This boxed Long sits alongside the device_date_time string. The two are stored
         * independently, and either is null if its key is missing.
         */
        @SerializedName("device_date_time_millis")
        @Expose
        private Long deviceDateTimeMillis;
        @SerializedName("value")
        @Expose
        private String value;
        @SerializedName("timestamp")
        @Expose
        private String timestamp;
        /**
         * subRecCount, notification_id and pid are boxed Integers, so each is null when its key is
         * absent.
         */
        @SerializedName("subRecCount")
        @Expose
        private Integer subRecCount;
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
         * This is an Integer rather than a Boolean. Gson reads a JSON number into it, and a JSON
         * true or false here would fail to parse.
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

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public Integer getSubRecCount() {
            return subRecCount;
        }

        public void setSubRecCount(Integer subRecCount) {
            this.subRecCount = subRecCount;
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
}
