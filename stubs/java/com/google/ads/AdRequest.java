// Stand-in for the AdMob SDK's AdRequest (an ad service): takes the app's settings and asks for
// nothing.
package com.google.ads;

public class AdRequest {
    private boolean testing;

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public void addTestDevice(String deviceId) {
    }
}
