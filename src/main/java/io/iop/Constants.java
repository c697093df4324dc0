package io.iop;

/**
 * Constants: the fixed place and the method that the prayer times are computed for
 * (Tehran, with the Tehran method of the Institute of Geophysics).
 */
public interface Constants {

    double LATITUDE = 35.6892;      // degrees north
    double LONGITUDE = 51.3890;     // degrees east

    double FAJR_ANGLE = 17.7;       // degrees below the horizon
    double SUN_ANGLE = 0.833;       // sunrise and sunset
    double MAGHRIB_ANGLE = 4.5;
    double ISHA_ANGLE = 14;
    int ASR_FACTOR = 1;             // shadow = object + noon shadow

}
