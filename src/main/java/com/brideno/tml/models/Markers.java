/*
 * Wraps one Maps Marker for a vehicle: the constructor stores it and the setter swaps it. This
 * class has no JSON mapping.
 */
package com.brideno.tml.models;

import com.google.android.gms.maps.model.Marker;

public class Markers {

    Marker vehMarker;

    public Markers(Marker vehMarker) {
        this.vehMarker = vehMarker;
    }


    public Marker getVehMarker() {
        return vehMarker;
    }

    public void setVehMarker(Marker vehMarker) {
        this.vehMarker = vehMarker;
    }

}
