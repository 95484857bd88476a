/*
 * Holds one vehicle entry as Gson maps it from JSON: each @SerializedName key (veh_id, veh_name,
 * VehParamValues, section_param_list, GroupList, veh_updated_time) binds to one field, and @Expose
 * keeps the field in use when Gson is built to skip unexposed fields. The three lists start empty,
 * so a key missing from the JSON leaves an empty list rather than null. Getters return the stored
 * list itself and setters replace it outright, so a caller that edits a returned list changes this
 * object.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Result {

    /**
     * The id is kept as a String here, while the nested Result in VehicleStatusUpdateData reads
     * the same veh_id key as an Integer.
     */
    @SerializedName("veh_id")
    @Expose
    private String vehId;
    @SerializedName("veh_name")
    @Expose
    private String vehName;
    @SerializedName("VehParamValues")
    @Expose
    private List<VehParamValue> VehParamValues = new ArrayList<VehParamValue>();
    @SerializedName("section_param_list")
    @Expose
    private List<SectionParamList> sectionParamList = new ArrayList<SectionParamList>();
    @SerializedName("GroupList")
    @Expose
    private List<GroupList> GroupList = new ArrayList<GroupList>();
    public List<SectionParamList> getSectionParamList() {
        return sectionParamList;
    }

    public void setSectionParamList(List<SectionParamList> sectionParamList) {
        this.sectionParamList = sectionParamList;
    }
    public List<GroupList> getGroupList() {
        return GroupList;
    }

    public void setGroupList(List<GroupList> GroupList) {
        this.GroupList = GroupList;
    }
    /**
     * Declared after the list accessors but mapped like the other fields; Gson matches by key, not
     * by the order of fields.
     */
    @SerializedName("veh_updated_time")
    @Expose
    private String vehUpdatedTime;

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
    public String getVehId() {
        return vehId;
    }

    /**
     *
     * @param vehId
     * The veh_id
     */
    public void setVehId(String vehId) {
        this.vehId = vehId;
    }

    /**
     *
     * @return
     * The VehParamValues
     */
    public List<VehParamValue> getVehParamValues() {
        return VehParamValues;
    }

    /**
     *
     * @param VehParamValues
     * The VehParamValues
     */
    public void setVehParamValues(List<VehParamValue> VehParamValues) {
        this.VehParamValues = VehParamValues;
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
