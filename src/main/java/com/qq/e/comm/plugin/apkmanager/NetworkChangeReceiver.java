/*
 * Turns connectivity broadcasts into NetworkListener callbacks, telling the listener whether the
 * active connected network is mobile or Wi-Fi. Losing the connection produces no callback.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qq.e.comm.plugin.util.GDTLogger;

class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * May be null, in which case onReceive returns without querying connectivity.
     */
    private final NetworkListener listener;

    public NetworkChangeReceiver(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != listener) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when there is no active network; then, as with a network that is not connected,
            // nothing is called.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                int type = info.getType();
                // Mobile is reported as soon as isConnected holds, while Wi-Fi also needs the
                // detailed state CONNECTED. Other network types get no callback.
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    GDTLogger.i("连接到运营商网络");
                    listener.onCarrierConnected();
                } else if ((type == ConnectivityManager.TYPE_WIFI)
                        && info.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
                    GDTLogger.i("连接到WIFI网络");
                    listener.onWifiConnected();
                }
            }
        }
    }

    public interface NetworkListener {

        void onWifiConnected();

        void onCarrierConnected();
    }


}
