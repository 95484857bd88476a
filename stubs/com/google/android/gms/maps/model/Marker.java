// Stand-in for Google Maps' Marker: no map is drawn; it keeps the options it was added with and
// builds its info window view through the map's InfoWindowAdapter when shown.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private View infoWindow;

    /** Called by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Stand-in extra: the icon given in the MarkerOptions. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Builds the info view: the adapter's getInfoWindow, or getInfoContents when that is null. */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        infoWindow = null;
        if (adapter != null) {
            infoWindow = adapter.getInfoWindow(this);
            if (infoWindow == null) infoWindow = adapter.getInfoContents(this);
        }
    }

    /** Stand-in extra: the view built by the last showInfoWindow(), or null. */
    public View getInfoWindowView() {
        return infoWindow;
    }
}
