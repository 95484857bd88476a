/*
 * Gson model with two fields; an absent LoginStatus reads as false because the field is a
 * primitive.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the UserLogin response.
 */
public class LoginUser {

    @SerializedName("LoginStatus")
    @Expose
    private boolean loginStatus;

    @SerializedName("Message")
    @Expose
    private String message;

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public String getMessage() {
        return message;
    }
}
