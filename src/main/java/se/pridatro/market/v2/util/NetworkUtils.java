/*
 * Answers connectivity questions by checking the type of the currently active network, and turns
 * the Wi-Fi-or-Ethernet result into short labels.
 */
package se.pridatro.market.v2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import javax.inject.Inject;

public class NetworkUtils {

    protected final Context context;

    @Inject
    public NetworkUtils(Context context) {
        this.context = context;
    }

    public boolean onMobileNetwork() {
        return isConnectedTo(ConnectivityManager.TYPE_MOBILE);
    }

    public boolean onWifiOrEthernet() {
        return isConnectedTo(ConnectivityManager.TYPE_WIFI) || isConnectedTo(ConnectivityManager.TYPE_ETHERNET);
    }

    public boolean hasInternetConnection() {
        return onWifiOrEthernet()
                || onMobileNetwork()
                || isConnectedTo(ConnectivityManager.TYPE_MOBILE_DUN)
                || isConnectedTo(ConnectivityManager.TYPE_WIMAX)
                || (Build.VERSION.SDK_INT >= 21 && isConnectedTo(ConnectivityManager.TYPE_VPN));
    }

    /**
     * Only the single active network is checked, so a device on Wi-Fi and mobile at the same time
     * matches only the type the system reports as active. A null or disconnected active network
     * gives false.
     */
    private boolean isConnectedTo(int type) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == type;
    }

    /**
     * Any state that is not Wi-Fi or Ethernet, including no connection at all, reports Mobile
     * data.
     */
    public String getGaString() {
        if (new NetworkUtils(context).onWifiOrEthernet()) {
            return "Wifi";
        } else {
            return "Mobile data";
        }
    }

    public String getPridatroTrackerString() {
        if (new NetworkUtils(context).onWifiOrEthernet()) {
            return "Wifi data";
        } else {
            return "Mobile data";
        }
    }
}
