// Stand-in for the AMap map SDK's com.amap.api.maps.model.BitmapDescriptor: records which image was asked
// for (a drawable resource id, or a default-marker hue); nothing is decoded.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;   // 0 for a default marker
    private final float hue;        // -1 when a resource is used

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    public int getResourceId() { return resourceId; }
    public float getHue() { return hue; }
}
