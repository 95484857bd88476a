/*
 * Holds a response with a ref_number, an otp string, an info message and two boxed status flags
 * read from the keys status and LoginStatus. Its accessors only read and replace fields.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Otp {

    @SerializedName("ref_number")
    @Expose
    private Integer refNumber;

    /**
     * The field is named logoutStatus but binds to the JSON key status, so a payload must send
     * status for it to be filled.
     */
    @SerializedName("status")
    @Expose
    private Boolean logoutStatus;

    /**
     * As a String, this keeps the value exactly as the JSON text, including any leading zeros. A
     * JSON number is also accepted and read as its text.
     */
    @SerializedName("otp")
    @Expose
    private String otp;

    @SerializedName("info")
    @Expose
    private String info;

    @SerializedName("LoginStatus")
    @Expose
    private Boolean loginStatus;

    /**
     *
     * @return
     * The LoginStatus
     */
    public Boolean getLoginStatus() {
        return loginStatus;
    }

    /**
     *
     * @param loginStatus
     * The LoginStatus
     */
    public void setLoginStatus(Boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public Integer getRefNumber() {
        return refNumber;
    }

    public void setRefNumber(Integer refNumber) {
        this.refNumber = refNumber;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Boolean getLogoutStatus() {
        return logoutStatus;
    }

    public void setLogoutStatus(Boolean logoutStatus) {
        this.logoutStatus = logoutStatus;
    }
}
