/*
 * Holds one selectable parameter: its id, its display name and whether the user has picked it;
 * selected starts out false.
 */
package com.brideno.tml.models;

/**
 * A parameter the user can pick for a chart or report, with its selection state.
 */
public class CustomParamsModel {

    private String paramId;
    private String paramName;
    private boolean selected;

    /**
     * Leaves the id and the name null until the setters are called.
     */
    public CustomParamsModel() {
    }

    /**
     * The name comes first here, ahead of the id.
     */
    public CustomParamsModel(String paramName, String paramId) {
        this.paramName = paramName;
        this.paramId = paramId;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The only way to change the flag; neither constructor sets it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
