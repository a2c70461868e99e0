package geo;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One location fix, longitude and latitude in degrees, as the location strategies deliver it.
 */
public final class GeoPoint {
    private double longitude;
    private double latitude;

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Kotlin default-arguments form: the third argument is left to its default when bit 4 of mask is set.
     */
    public GeoPoint(double longitude, double latitude, Object from, int mask, DefaultConstructorMarker marker) {
        this(longitude, latitude);
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
