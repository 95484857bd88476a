package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one vehicle entry in the dashboard vehicle list.
 */
public class DashboardMyVehicleList {

    @SerializedName("veh_name")
    @Expose
    private String vehName;
    @SerializedName("veh_id")
    @Expose
    private Integer vehId;

    /**
     * No args constructor for use in serialization
     */
    public DashboardMyVehicleList() {
    }



    /**
     * @return The vehName
     */
    public String getVehName() {
        return vehName;
    }

    /**
     * @param vehName The veh_name
     */
    public void setVehName(String vehName) {
        this.vehName = vehName;
    }

    /**
     * @return The vehId
     */
    public Integer getVehId() {
        return vehId;
    }

    /**
     * @param vehId The veh_id
     */
    public void setVehId(Integer vehId) {
        this.vehId = vehId;
    }

}
