/*
 * Gson model for one depot, mapped from group_id, group_code and group_name, with setters so the
 * screens can also build entries themselves.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one depot (group) entry.
 */
public class GroupList {

    /**
     * An Integer rather than an int, so an absent group_id stays null and unboxing it throws
     * NullPointerException.
     */
    @SerializedName("group_id")
    @Expose
    private Integer groupId;

    @SerializedName("group_code")
    @Expose
    private String groupCode;

    @SerializedName("group_name")
    @Expose
    private String groupName;

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
