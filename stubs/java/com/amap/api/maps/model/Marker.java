// Stand-in for the AMap map SDK's com.amap.api.maps.model.Marker: a marker kept in its AMap's list.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;
    private String title;
    private String snippet;
    private Object object;
    private boolean visible = true;
    private boolean removed;

    /** Created by AMap.addMarker. */
    public Marker(AMap owner, MarkerOptions o) {
        this.owner = owner;
        this.position = o.getPosition();
        this.icon = o.getIcon();
        this.draggable = o.isDraggable();
        this.title = o.getTitle();
        this.snippet = o.getSnippet();
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng p) { position = p; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor d) { icon = d; }
    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean b) { draggable = b; }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String s) { snippet = s; }
    public Object getObject() { return object; }
    public void setObject(Object o) { object = o; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; }
    public boolean isRemoved() { return removed; }

    public void remove() {
        if (!removed) {
            removed = true;
            owner.removeMarker(this);
        }
    }
}
