/*
 * Holds a fault-code lookup response: a faultcode array whose entries each pair a fault code
 * string with its description. Gson builds the inner Faultcode objects from the array elements,
 * and the accessors only read and replace fields.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FcDescription {

    /**
     * The list starts empty, so a response without faultcode yields an empty list, not null.
     */
    @SerializedName("faultcode")
    @Expose
    private List<Faultcode> faultcode = new ArrayList<Faultcode>();

    /**
     * No args constructor for use in serialization
     */
    public FcDescription() {
    }

    /**
     * 
     * @return
     *     The faultcode
     */
    public List<Faultcode> getFaultcode() {
        return faultcode;
    }

    /**
     * 
     * @param faultcode
     *     The faultcode
     */
    public void setFaultcode(List<Faultcode> faultcode) {
        this.faultcode = faultcode;
    }

    /**
     * Faultcode is a non-static inner class, so building one in code needs an enclosing
     * FcDescription, as in outer.new Faultcode().
     */
    public class Faultcode {

        /**
         * The description key contains an underscore and the code key does not. Each annotation
         * must match the payload spelling exactly, whatever the field is named.
         */
        @SerializedName("Cummins_Description")
        @Expose
        private String CumminsDescription;
        @SerializedName("CumminsFaultCode")
        @Expose
        private String CumminsFaultCode;

        /**
         * No args constructor for use in serialization
         */
        public Faultcode() {
        }

        /**
         * 
         * @return
         *     The CumminsDescription
         */
        public String getCumminsDescription() {
            return CumminsDescription;
        }

        /**
         * 
         * @param CumminsDescription
         *     The Cummins_Description
         */
        public void setCumminsDescription(String CumminsDescription) {
            this.CumminsDescription = CumminsDescription;
        }

        /**
         * 
         * @return
         *     The CumminsFaultCode
         */
        public String getCumminsFaultCode() {
            return CumminsFaultCode;
        }

        /**
         * 
         * @param CumminsFaultCode
         *     The CumminsFaultCode
         */
        public void setCumminsFaultCode(String CumminsFaultCode) {
            this.CumminsFaultCode = CumminsFaultCode;
        }

    }

}
