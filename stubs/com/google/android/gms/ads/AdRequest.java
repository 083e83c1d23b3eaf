// Stand-in for the ad service's AdRequest (com.google.android.gms.ads), which is not rebuilt here.
// It carries nothing: no ad is ever requested from a server.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
