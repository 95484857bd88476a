/*
 * Holds the results object of a dashboard response: the logo image and size strings, the section,
 * vehicle, group, menu and parameter lists, and a list of info strings. Dashboard reaches it
 * through getResults. The lists hold DashboardMySectionList, DashboardMyVehicleList or GroupList
 * entries, while MyParamList and MyMenuList hold untyped values. Every list starts empty, so keys
 * missing from the payload leave empty lists instead of null, while the three logo strings stay
 * null.
 */
package com.brideno.tml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DashboardResults {

    /**
     * The logo sizes arrive as strings, not numbers, so anything that draws the logo must parse
     * them. The key keeps the spelling MyLogoHight, which has to match the payload exactly.
     */
    @SerializedName("MyLogoHight")
    @Expose
    private String MyLogoHight;
    /**
     * The elements are typed Object, so Gson stores each entry in its generic JSON form (maps,
     * lists, strings, or numbers as Double) rather than a model class. MyMenuList behaves the same
     * way.
     */
    @SerializedName("MyParamList")
    @Expose
    private List<Object> MyParamList = new ArrayList<Object>();
    @SerializedName("MySectionList")
    @Expose
    private List<DashboardMySectionList> MySectionList = new ArrayList<DashboardMySectionList>();
    /**
     * The field and its element type share the name GroupList. In a type position such as
     * List<GroupList> the name still means the class, while a bare GroupList in an expression
     * means this field or the setter's parameter.
     */
    @SerializedName("GroupList")
    @Expose
    private List<GroupList> GroupList = new ArrayList<GroupList>();
    @SerializedName("MyMenuList")
    @Expose
    private List<Object> MyMenuList = new ArrayList<Object>();
    @SerializedName("MyLogoImage")
    @Expose
    private String MyLogoImage;
    @SerializedName("MyVehicleList")
    @Expose
    private List<DashboardMyVehicleList> MyVehicleList = new ArrayList<DashboardMyVehicleList>();
    @SerializedName("MyLogoWidth")
    @Expose
    private String MyLogoWidth;

    /**
     * This binds to info inside the results object. It is separate from the unannotated info field
     * on Dashboard, which can only bind to a top-level key.
     */
    @SerializedName("info")
    @Expose
    private List<String> info = new ArrayList<String>();

    public List<String> getInfo() {
        return info;
    }

    /**
     * The setter stores the caller's list without copying it, so later changes to that list show
     * through getInfo. Every list setter in this class works the same way.
     */
    public void setInfo(List<String> info) {
        this.info = info;
    }

    /**
     * No args constructor for use in serialization
     */
    public DashboardResults() {
    }

    /**
     * 
     * @return
     *     The MyLogoHight
     */
    public String getMyLogoHight() {
        return MyLogoHight;
    }

    /**
     * 
     * @param MyLogoHight
     *     The MyLogoHight
     */
    public void setMyLogoHight(String MyLogoHight) {
        this.MyLogoHight = MyLogoHight;
    }

    /**
     * 
     * @return
     *     The MyParamList
     */
    public List<Object> getMyParamList() {
        return MyParamList;
    }

    /**
     * 
     * @param MyParamList
     *     The MyParamList
     */
    public void setMyParamList(List<Object> MyParamList) {
        this.MyParamList = MyParamList;
    }

    /**
     * 
     * @return
     *     The MySectionList
     */
    public List<DashboardMySectionList> getMySectionList() {
        return MySectionList;
    }

    /**
     * 
     * @param MySectionList
     *     The MySectionList
     */
    public void setMySectionList(List<DashboardMySectionList> MySectionList) {
        this.MySectionList = MySectionList;
    }

    /**
     *
     * @return
     * The GroupList
     */
    public List<GroupList> getGroupList() {
        return GroupList;
    }

    /**
     *
     * @param GroupList
     * The GroupList
     */
    public void setGroupList(List<GroupList> GroupList) {
        this.GroupList = GroupList;
    }


    /**
     * 
     * @return
     *     The MyMenuList
     */
    public List<Object> getMyMenuList() {
        return MyMenuList;
    }

    /**
     * 
     * @param MyMenuList
     *     The MyMenuList
     */
    public void setMyMenuList(List<Object> MyMenuList) {
        this.MyMenuList = MyMenuList;
    }

    /**
     * 
     * @return
     *     The MyLogoImage
     */
    public String getMyLogoImage() {
        return MyLogoImage;
    }

    /**
     * 
     * @param MyLogoImage
     *     The MyLogoImage
     */
    public void setMyLogoImage(String MyLogoImage) {
        this.MyLogoImage = MyLogoImage;
    }

    /**
     * 
     * @return
     *     The MyVehicleList
     */
    public List<DashboardMyVehicleList> getMyVehicleList() {
        return MyVehicleList;
    }

    /**
     * 
     * @param MyVehicleList
     *     The MyVehicleList
     */
    public void setMyVehicleList(List<DashboardMyVehicleList> MyVehicleList) {
        this.MyVehicleList = MyVehicleList;
    }

    /**
     * 
     * @return
     *     The MyLogoWidth
     */
    public String getMyLogoWidth() {
        return MyLogoWidth;
    }

    /**
     * 
     * @param MyLogoWidth
     *     The MyLogoWidth
     */
    public void setMyLogoWidth(String MyLogoWidth) {
        this.MyLogoWidth = MyLogoWidth;
    }

}
