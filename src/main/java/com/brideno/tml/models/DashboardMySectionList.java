/*
 * Describes one entry of the MySectionList in DashboardResults: a section name, a short name, an
 * id and a list of DashboardSectionParamList parameters. Fields and accessors are interleaved, but
 * each accessor only reads or replaces its own field.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DashboardMySectionList {

    @SerializedName("section_name")
    @Expose
    private String sectionName;

    public String getSectionShortName() {
        return sectionShortName;
    }

    public void setSectionShortName(String sectionShortName) {
        this.sectionShortName = sectionShortName;
    }

    /**
     * This field is declared after its accessors. Gson binds by annotation, so the position of the
     * field does not change which key is read.
     */
    @SerializedName("section_short_name")
    @Expose
    private String sectionShortName;


    /**
     * The list starts empty, so a section without section_param_list yields an empty list rather
     * than null. setSectionParamList stores the given list itself without copying it.
     */
    @SerializedName("section_param_list")
    @Expose
    private List<DashboardSectionParamList> sectionParamList = new ArrayList<>();

    /**
     *
     * @return
     * The sectionParamList
     */
    public List<DashboardSectionParamList> getSectionParamList() {
        return sectionParamList;
    }

    /**
     *
     * @param sectionParamList
     * The section_param_list
     */
    public void setSectionParamList(List<DashboardSectionParamList> sectionParamList) {
        this.sectionParamList = sectionParamList;
    }

    /**
     *
     * @return
     * The sectionId
     */
    public Integer getSectionId() {
        return sectionId;
    }

    /**
     *
     * @param sectionId
     * The section_id
     */
    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * This is a boxed Integer, so it is null when section_id is absent.
     */
    @SerializedName("section_id")
    @Expose
    private Integer sectionId;

/**
     *
     * @return
     * The sectionName
     */
    public String getSectionName() {
        return sectionName;
    }

    /**
     *
     * @param sectionName
     * The section_name
     */
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

}
