package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for the LiveTracking response: one Result per vehicle with its latest values.
 */
public class LiveTrackModel {

    @SerializedName("LoginStatus")
    @Expose
    private boolean loginStatus;

    @SerializedName("results")
    @Expose
    private List<Result> results = new ArrayList<Result>();

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }
}
