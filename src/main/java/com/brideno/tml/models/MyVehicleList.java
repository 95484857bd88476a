/*
 * Pairs a vehicle id with its display name. Gson can fill it from veh_id and veh_name, or code can
 * build it directly with the two-argument constructor.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyVehicleList {

    @SerializedName("veh_name")
    @Expose
    private String vehName;
    @SerializedName("veh_id")
    @Expose
    private Integer vehId;

    public MyVehicleList() {
    }
    /**
     * The int id is autoboxed into the Integer field, so an object built here starts with a
     * non-null id. A Gson-built object missing veh_id starts with a null id instead.
     */
    public MyVehicleList(int intvehId, String strVehName) {
        this.vehId = intvehId;
        this.vehName = strVehName;
    }



    /**
     * 
     * @return
     *     The vehName
     */
    public String getVehName() {
        return vehName;
    }

    /**
     * 
     * @param vehName
     *     The veh_name
     */
    public void setVehName(String vehName) {
        this.vehName = vehName;
    }

    /**
     * 
     * @return
     *     The vehId
     */
    public Integer getVehId() {
        return vehId;
    }

    /**
     * 
     * @param vehId
     *     The veh_id
     */
    public void setVehId(Integer vehId) {
        this.vehId = vehId;
    }

}
