package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the answer to an "action taken" update of an alert.
 */
public class ActionTakenModel {

    @SerializedName("LoginStatus")
    @Expose
    private Boolean loginStatus;

    public Boolean getLoginStatus() {
        return loginStatus;
    }
}
