/*
 * Stand-in for AMap's Marker (com.amap.api:3dmap, whose engine cannot run here): a marker that
 * AMap.addMarker put on the map, with its info window (title and snippet) shown or hidden.
 */
package com.amap.api.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final boolean infoWindowEnable;
    private boolean infoWindowShown;
    private boolean clickable = true;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        infoWindowEnable = options.infoWindowEnable;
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

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        infoWindowShown = infoWindowEnable;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setClickable(boolean clickable) {
        // Only stored, as nothing reads it; in AMap an unclickable marker ignores taps.
        this.clickable = clickable;
    }
}
