/*
 * Holds a live dashboard response as Gson reads it: a top-level LoginStatus flag and one results
 * object with vehicle and device counts for each category, plus two untyped notification lists.
 * Gson binds each JSON key named in a @SerializedName to its field and fills the nested Results
 * the same way. The getters and setters only read and write those fields; they run no checks and
 * derive no values. Every count is a boxed Integer, so a key missing from the payload comes back
 * as null, not zero.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboarLiveData {

    /**
     * This is a boxed Boolean, so it is null when the payload has no LoginStatus key. Unboxing it
     * directly in a condition would then throw NullPointerException.
     */
    @SerializedName("LoginStatus")
    @Expose
    private Boolean loginStatus;
    /**
     * This nested object is null when the payload has no results key, so every count is reachable
     * only after checking it.
     */
    @SerializedName("results")
    @Expose
    private Results results;

    public Results getResults() {
        return results;
    }

    public void setResults(Results results) {
        this.results = results;
    }

    public Boolean getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(Boolean loginStatus) {
        this.loginStatus = loginStatus;
    }


    /**
     * Results is a non-static inner class, so code that builds one by hand needs an enclosing
     * instance, as in outer.new Results(). Its fields come from the object under the results key.
     */
    public class Results {

        @SerializedName("movingDevicesCount")
        @Expose
        private Integer movingDevicesCount;
        @SerializedName("haltedDevicesCount")
        @Expose
        private Integer haltedDevicesCount;
        /**
         * The Java name keeps the key's leading capitals in the form cAN. The annotation, not the
         * field name, ties it to CANdisconnectedDevicesCount.
         */
        @SerializedName("CANdisconnectedDevicesCount")
        @Expose
        private Integer cANdisconnectedDevicesCount;
        @SerializedName("offlineDevicesCount")
        @Expose
        private Integer offlineDevicesCount;
        /**
         * The elements are typed Object, so Gson leaves each notification in its generic JSON form
         * (maps, lists, strings, or numbers as Double) rather than a model class. The field starts
         * as null, so a payload without this key makes getNewNotifications return null.
         */
        @SerializedName("newNotifications")
        @Expose
        private List<Object> newNotifications = null;
        @SerializedName("DTCCount")
        @Expose
        private Integer dTCCount;
        @SerializedName("MILCount")
        @Expose
        private Integer mILCount;
        @SerializedName("RSLampCount")
        @Expose
        private Integer rSLampCount;
        @SerializedName("AWLSCount")
        @Expose
        private Integer aWLSCount;
        @SerializedName("OtherAlertVehCount")
        @Expose
        private Integer otherAlertVehCount;

        @SerializedName("ECTAlertVehCount")
        @Expose
        private Integer eCTAlertVehCount;


        @SerializedName("FDSAlertVehCount")
        @Expose
        private Integer fDSAlertVehCount;


        /**
         * TotalAlerts and TotalFDSAlerts are stored as sent. No method here computes them from the
         * per-category counts.
         */
        @SerializedName("TotalAlerts")
        @Expose
        private Integer totalAlerts;
        @SerializedName("TotalFDSAlerts")
        @Expose
        private Integer totalFDSAlerts;
        @SerializedName("defectedVehicleCount")
        @Expose
        private Integer defectedVehicleCount;
        @SerializedName("troubleFreeVehicleCount")
        @Expose
        private Integer troubleFreeVehicleCount;
        /**
         * Like newNotifications, this is an untyped list that stays null when its key is absent.
         */
        @SerializedName("DefectedVehiclesNotifications")
        @Expose
        private List<Object> defectedVehiclesNotifications = null;


        public Integer getFDSAlertVehCount() {
            return fDSAlertVehCount;
        }

        public void setFDSAlertVehCount(Integer fDSAlertVehCount) {
            this.fDSAlertVehCount = fDSAlertVehCount;
        }


        public List<Object> getNewNotifications() {
            return newNotifications;
        }

        public void setNewNotifications(List<Object> newNotifications) {
            this.newNotifications = newNotifications;
        }

        public Integer getMovingDevicesCount() {
            return movingDevicesCount;
        }

        public void setMovingDevicesCount(Integer movingDevicesCount) {
            this.movingDevicesCount = movingDevicesCount;
        }

        public Integer getMILCount() {
            return mILCount;
        }

        public void setMILCount(Integer mILCount) {
            this.mILCount = mILCount;
        }

        public Integer getRSLampCount() {
            return rSLampCount;
        }

        public void setRSLampCount(Integer rSLampCount) {
            this.rSLampCount = rSLampCount;
        }

        public Integer getHaltedDevicesCount() {
            return haltedDevicesCount;
        }

        public void setHaltedDevicesCount(Integer haltedDevicesCount) {
            this.haltedDevicesCount = haltedDevicesCount;
        }

        public Integer getCANdisconnectedDevicesCount() {
            return cANdisconnectedDevicesCount;
        }

        public void setCANdisconnectedDevicesCount(Integer cANdisconnectedDevicesCount) {
            this.cANdisconnectedDevicesCount = cANdisconnectedDevicesCount;
        }

        public Integer getDTCCount() {
            return dTCCount;
        }

        public void setDTCCount(Integer dTCCount) {
            this.dTCCount = dTCCount;
        }


        public Integer getOtherAlertVehCount() {
            return otherAlertVehCount;
        }

        public void setOtherAlertVehCount(Integer otherAlertVehCount) {
            this.otherAlertVehCount = otherAlertVehCount;
        }

        public Integer getTotalAlerts() {
            return totalAlerts;
        }

        public void setTotalAlerts(Integer totalAlerts) {
            this.totalAlerts = totalAlerts;
        }


        public Integer getTotalFDSAlerts() {
            return totalFDSAlerts;
        }

        public void setTotalFDSAlerts(Integer totalFDSAlerts) {
            this.totalFDSAlerts = totalFDSAlerts;
        }

        public Integer getOfflineDevicesCount() {
            return offlineDevicesCount;
        }

        public void setOfflineDevicesCount(Integer offlineDevicesCount) {
            this.offlineDevicesCount = offlineDevicesCount;
        }

        public Integer getECTAlertVehCount() {
            return eCTAlertVehCount;
        }

        public void setECTAlertVehCount(Integer eCTAlertVehCount) {
            this.eCTAlertVehCount = eCTAlertVehCount;
        }

        public Integer getDefectedVehicleCount() {
            return defectedVehicleCount;
        }

        public void setDefectedVehicleCount(Integer defectedVehicleCount) {
            this.defectedVehicleCount = defectedVehicleCount;
        }

        public List<Object> getDefectedVehiclesNotifications() {
            return defectedVehiclesNotifications;
        }

        public void setDefectedVehiclesNotifications(List<Object> defectedVehiclesNotifications) {
            this.defectedVehiclesNotifications = defectedVehiclesNotifications;
        }

        public Integer getTroubleFreeVehicleCount() {
            return troubleFreeVehicleCount;
        }

        public void setTroubleFreeVehicleCount(Integer troubleFreeVehicleCount) {
            this.troubleFreeVehicleCount = troubleFreeVehicleCount;
        }

        public Integer getAWLSCount() {
            return aWLSCount;
        }

        public void setAWLSCount(Integer aWLSCount) {
            this.aWLSCount = aWLSCount;
        }
    }
}
