/*
 * Gson fills these three read-only fields from parameter_id, parameter_name and
 * parameter_short_name; SectionParamList reuses them unchanged under another name.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one parameter of a dashboard section.
 */
public class DashboardSectionParamList {

    /**
     * Boxed, so a missing id stays null; unboxing it into an int throws.
     */
    @SerializedName("parameter_id")
    @Expose
    private Integer parameterId;

    @SerializedName("parameter_name")
    @Expose
    private String parameterName;

    @SerializedName("parameter_short_name")
    @Expose
    private String parameterShortName;

    public Integer getParameterId() {
        return parameterId;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getParameterShortName() {
        return parameterShortName;
    }
}
