/*
 * Models a vehicle status response as Gson reads it: a Status flag, a Message, a LoginStatus flag,
 * a list of per-vehicle results, fleet device counts and a list of untyped extra objects. The
 * per-vehicle entries and their readings use the inner classes Result and VehParamValue. These
 * share names with the top-level model classes of the same package but hide them inside this file,
 * so a change to either top-level class does not reach this response. The lists start as null, so
 * code reading a response without those keys must check for null before iterating.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleStatusUpdateData {

    /**
     * Boxed Boolean, so a response without the Status key leaves it null; callers must not unbox
     * it directly.
     */
    @SerializedName("Status")
    @Expose
    private Boolean status;
    /**
     * Resolves to the inner Result below, not the top-level class of the same name.
     */
    @SerializedName("results")
    @Expose
    private List<Result> results = null;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("LoginStatus")
    @Expose
    private Boolean loginStatus;
    /**
     * A single object of fleet counts, null when the key is absent.
     */
    @SerializedName("deviceStatus")
    @Expose
    private DeviceStatus deviceStatus;
    /**
     * Elements are typed only as Object, so Gson fills them with its generic forms (maps, lists,
     * strings, doubles) rather than model classes.
     */
    @SerializedName("multiParamObj")
    @Expose
    private List<Object> multiParamObj = null;
    /**
     *
     * @return
     * The status
     */
    public Boolean getStatus() {
        return status;
    }
    /**
     *
     * @param status
     * The Status
     */
    public void setStatus(Boolean status) {
        this.status = status;
    }
    /**
     *
     * @return
     * The results
     */
    public List<Result> getResults() {
        // Returns the live list, null when the response had no results key; changes made to it
        // change this response.
        return results;
    }

    /**
     *
     * @param results
     * The results
     */
    public void setResults(List<Result> results) {
        this.results = results;
    }
    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param message
     * The Message
     */
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     *
     * @return
     * The loginStatus
     */
    public Boolean getLoginStatus() {
        return loginStatus;
    }

    /**
     *
     * @param loginStatus
     * The LoginStatus
     */
    public void setLoginStatus(Boolean loginStatus) {
        this.loginStatus = loginStatus;
    }
    /**
     *
     * @return
     * The deviceStatus
     */
    public DeviceStatus getDeviceStatus() {
        // Null when the response lacked deviceStatus, so check it before reading the counts.
        return deviceStatus;
    }

    /**
     *
     * @param deviceStatus
     * The deviceStatus
     */
    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
    /**
     * Returns the stored list as is, which is null unless the JSON had the key or the setter was
     * called.
     */
    public List<Object> getMultiParamObj() {
        return multiParamObj;
    }

    public void setMultiParamObj(List<Object> multiParamObj) {
        this.multiParamObj = multiParamObj;
    }

    /**
     * One vehicle in the response. Unlike the top-level Result it reads veh_id as an Integer and
     * adds speed and location, but it has no section or group lists. It is a non-static inner
     * class, so code outside the response needs an enclosing instance to construct one with new.
     */
    public class Result {

        /**
         * Integer here: a non-numeric veh_id in the JSON makes Gson fail to parse the response.
         */
        @SerializedName("veh_id")
        @Expose
        private Integer vehId;
        @SerializedName("veh_name")
        @Expose
        private String vehName;
        /**
         * Uses the inner VehParamValue with its extra time fields, and stays null when the key is
         * missing.
         */
        @SerializedName("VehParamValues")
        @Expose
        private List<VehParamValue> vehParamValues = null;
        @SerializedName("veh_updated_time")
        @Expose
        private String vehUpdatedTime;
        /**
         * Speed is a whole number and location plain text; neither is parsed or checked here.
         */
        @SerializedName("speed")
        @Expose
        private Integer speed;
        @SerializedName("location")
        @Expose
        private String location;
        /**
         *
         * @return
         * The vehName
         */
        public String getVehName() {
            return vehName;
        }
        /**
         *
         * @param vehName
         * The veh_name
         */
        public void setVehName(String vehName) {
            this.vehName = vehName;
        }
        /**
         *
         * @return
         * The vehId
         */
        public Integer getVehId() {
            return vehId;
        }
        /**
         *
         * @param vehId
         * The veh_id
         */
        public void setVehId(Integer vehId) {
            this.vehId = vehId;
        }

        /**
         *
         * @return
         * The speed
         */
        public Integer getSpeed() {
            return speed;
        }
        /**
         *
         * @param speed
         * The speed
         */
        public void setSpeed(Integer speed) {
            this.speed = speed;
        }

        /**
         *
         * @return
         * The location
         */
        public String getLocation() {
            return location;
        }
        /**
         *
         * @param location
         * The location
         */
        public void setLocation(String location) {
            this.location = location;
        }

        /**
         *
         * @return
         * The vehParamValues
         */
        public List<VehParamValue> getVehParamValues() {
            return vehParamValues;
        }

        /**
         *
         * @param vehParamValues
         * The VehParamValues
         */
        public void setVehParamValues(List<VehParamValue> vehParamValues) {
            this.vehParamValues = vehParamValues;
        }

        /**
         *
         * @return
         * The vehUpdatedTime
         */
        public String getVehUpdatedTime() {
            return vehUpdatedTime;
        }

        /**
         *
         * @param vehUpdatedTime
         * The veh_updated_time
         */
        public void setVehUpdatedTime(String vehUpdatedTime) {
            this.vehUpdatedTime = vehUpdatedTime;
        }

    }
    /**
     * Counts of devices in each state across the response: moving, offline, halted and CAN
     * disconnected. Each is a boxed Integer, null when its key is missing, and nothing checks that
     * they add up to a total.
     */
    public class DeviceStatus {

        @SerializedName("movingDevicesCount")
        @Expose
        private Integer movingDevicesCount;
        @SerializedName("offlineDevicesCount")
        @Expose
        private Integer offlineDevicesCount;
        @SerializedName("haltedDevicesCount")
        @Expose
        private Integer haltedDevicesCount;
        /**
         * The field name lowercases only the leading C of the JSON key, while the accessors keep
         * the key's spelling; Gson goes by the annotation, so renaming the field does not change
         * the JSON it reads.
         */
        @SerializedName("CANdisconnectedDevicesCount")
        @Expose
        private Integer cANdisconnectedDevicesCount;

        /**
         *
         * @return
         * The movingDevicesCount
         */
        public Integer getMovingDevicesCount() {
            return movingDevicesCount;
        }

        /**
         *
         * @param movingDevicesCount
         * The movingDevicesCount
         */
        public void setMovingDevicesCount(Integer movingDevicesCount) {
            this.movingDevicesCount = movingDevicesCount;
        }

        /**
         *
         * @return
         * The offlineDevicesCount
         */
        public Integer getOfflineDevicesCount() {
            return offlineDevicesCount;
        }

        /**
         *
         * @param offlineDevicesCount
         * The offlineDevicesCount
         */
        public void setOfflineDevicesCount(Integer offlineDevicesCount) {
            this.offlineDevicesCount = offlineDevicesCount;
        }

        /**
         *
         * @return
         * The haltedDevicesCount
         */
        public Integer getHaltedDevicesCount() {
            return haltedDevicesCount;
        }

        /**
         *
         * @param haltedDevicesCount
         * The haltedDevicesCount
         */
        public void setHaltedDevicesCount(Integer haltedDevicesCount) {
            this.haltedDevicesCount = haltedDevicesCount;
        }

        /**
         *
         * @return
         * The cANdisconnectedDevicesCount
         */
        public Integer getCANdisconnectedDevicesCount() {
            return cANdisconnectedDevicesCount;
        }

        /**
         *
         * @param cANdisconnectedDevicesCount
         * The CANdisconnectedDevicesCount
         */
        public void setCANdisconnectedDevicesCount(Integer cANdisconnectedDevicesCount) {
            this.cANdisconnectedDevicesCount = cANdisconnectedDevicesCount;
        }

    }

    /**
     * A reading within an inner Result. Besides the keys of the top-level VehParamValue it reads
     * timestamp and server_date_time, both as Long, so the server time here is numeric while the
     * device time is text.
     */
    public class VehParamValue {

        /**
         * Kept as a raw Long; nothing here converts it to a date.
         */
        @SerializedName("timestamp")
        @Expose
        private Long timestamp;
        @SerializedName("server_date_time")
        @Expose
        private Long serverDateTime;
        /**
         * The device time appears twice, as milliseconds in a Long and as text below; the two are
         * stored independently and not cross-checked.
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
         * The timestamp
         */
        public Long getTimestamp() {
            return timestamp;
        }

        /**
         *
         * @param timestamp
         * The timestamp
         */
        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }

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

        /**
         *
         * @return
         * The serverDateTime
         */
        public Long getServerDateTime() {
            return serverDateTime;
        }

        /**
         *
         * @param serverDateTime
         * The server_date_time
         */
        public void setServerDateTime(Long serverDateTime) {
            this.serverDateTime = serverDateTime;
        }

    }

}
