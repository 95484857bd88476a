/*
 * Wraps a notification response: the LoginStatus flag and a results array of
 * NotificationResultspojo entries.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Notificationspojo {

    @SerializedName("LoginStatus")
    @Expose
    private Boolean LoginStatus;
    /**
     * The list starts empty, so a response without results yields an empty list, unlike
     * NotifcationsNewData, whose list starts null.
     */
    @SerializedName("results")
    @Expose
    private List<NotificationResultspojo> results = new ArrayList<NotificationResultspojo>();

    public Boolean getLoginStatus() {
        return LoginStatus;
    }

    public void setLoginStatus(Boolean LoginStatus) {
        this.LoginStatus = LoginStatus;
    }

    public List<NotificationResultspojo> getResults() {
        return results;
    }

    public void setResults(List<NotificationResultspojo> results) {
        this.results = results;
    }

}
