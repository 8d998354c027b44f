/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.hardware;

/** USALS motor: the dish position follows from the local latitude and longitude (tenths). */
public class MotorUSALS extends Motor {
    private int mLatitude;
    private int mLongitude;

    public void setLocalLatitude(int latitude) {
        mLatitude = latitude;
    }

    public void setLocalLongitude(int longitude) {
        mLongitude = longitude;
    }
}
