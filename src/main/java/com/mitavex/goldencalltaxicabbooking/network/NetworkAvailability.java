/*
 * Answers, each time it is asked, whether the device has a connected active network by querying
 * the ConnectivityManager of the context passed at construction; having no active network at all
 * counts as offline.
 */
package com.mitavex.goldencalltaxicabbooking.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkAvailability {

    private Context context;

    public NetworkAvailability(Context context) {
        this.context = context;
    }

    /**
     * True when the device has an active network that is connected.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
