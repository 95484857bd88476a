/*
 * Gson model for the Report response, holding the login flag, a status flag and the list of report
 * entries.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for the Report response: the readings of the asked parameters.
 */
public class ReportsListPojo {

    /**
     * Primitive, so an absent key reads as false.
     */
    @SerializedName("LoginStatus")
    @Expose
    private boolean loginStatus;

    /**
     * Boxed, unlike loginStatus, so an absent Status stays null.
     */
    @SerializedName("Status")
    @Expose
    private Boolean status;

    /**
     * Stays an empty list when the key is absent, so callers can iterate it without a null check.
     */
    @SerializedName("Report")
    @Expose
    private List<Report> report = new ArrayList<Report>();

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public Boolean getStatus() {
        return status;
    }

    public List<Report> getReport() {
        return report;
    }
}
