/*
 * Holds the top-level dashboard response: Gson fills the LoginStatus flag and passes the results
 * object to DashboardResults, which carries the sections, vehicles, groups and logo data.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Dashboard {

    @SerializedName("LoginStatus")
    @Expose
    private boolean LoginStatus;

    @SerializedName("results")
    @Expose
    private DashboardResults results;

    /**
     * No args constructor for use in serialization
     */
    public Dashboard() {
    }

    public ArrayList<String> info ;
    public boolean isLoginStatus() {
        return LoginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        LoginStatus = loginStatus;
    }

    /**
     * @return The results
     */
    public DashboardResults getResults() {
        return results;
    }

    /**
     * @param results The results
     */
    public void setResults(DashboardResults results) {
        this.results = results;
    }

}
