/*
 * Tracks connectivity for the app. A receiver registered in onCreate sorts the active network into
 * Wi-Fi, other connected, or offline, and publishes each change on networkStateSubject as a pair
 * of the type and the toast string resource for it. The first broadcast after registration only
 * records the current type and publishes nothing, so subscribers hear changes, not the starting
 * state. The synchronous checks query ConnectivityManager directly on each call and don't depend
 * on the receiver; onDestroy unregisters it.
 */
package com.message.presentation.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.message.presentation.R;
import com.message.presentation.app.PresentationApp;
import com.message.presentation.view.toast.ToastUtils;

/**
 * 网络状态
 */
public class NetworkStateComponent extends AppComponent {
    public static final int TYPE_WIFI = 0;
    public static final int TYPE_CONNECTED = 1;
    public static final int TYPE_OFFLINE = 2;
    /**
     * Built when the class is first loaded, which needs PresentationApp's application to be
     * available by then.
     */
    private static NetworkStateComponent instance = new NetworkStateComponent(PresentationApp.getInstance().getApplication());
    // The toast text for each network type, indexed by TYPE_WIFI, TYPE_CONNECTED and TYPE_OFFLINE.
    private static int[] stateCodes = {R.string.network_state_wifi_toast, R.string.network_state_mobile_toast, R.string.network_state_off_toast};
    /**
     * -1 means no broadcast has been received yet; after that it holds one of the three TYPE_
     * values.
     */
    private int networkState = -1;

    public EventSubject<Pair<Integer, Integer>> networkStateSubject = new EventSubject<>();

    private Context context;
    private final ConnectivityManager connectivityManager;
    private BroadcastReceiver networkReceiver;

    public NetworkStateComponent(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    public static NetworkStateComponent getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Context context) {

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The first broadcast only seeds the state, so nothing is published for the
                // network the app started on.
                if(networkState == -1){
                    networkState = getNetworkType();
                    return;
                }

                int type = getNetworkType();
                // Equal types are skipped, so several broadcasts for one change publish once. For
                // example, going from Wi-Fi (0) to mobile data gives type 1 and publishes (1,
                // network_state_mobile_toast).
                if (networkState != type && type != -1) {
                    networkState = type;
                    // Indexing stateCodes by the type works only because the TYPE_ values are 0, 1
                    // and 2 and the -1 case was excluded above.
                    networkStateSubject.onNext(new Pair<>(networkState, stateCodes[networkState]));
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.getApplicationContext().registerReceiver(networkReceiver, intentFilter);

    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Needs the active network to be both connected and available; a null active network
        // counts as offline.
        return info != null && info.isConnected() && info.isAvailable();
    }

    public boolean isOnline() {
        return isConnected();
    }

    public boolean isOffline() {
        return !isConnected();
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }

    public boolean disconnect() {
        return !isConnected();
    }

    public EventSubject<Pair<Integer, Integer>> getChanges() {
        return networkStateSubject;
    }

    /** Those told of each change of the network, as (type, toast text). */
    public List<Function1<Pair<Integer, Integer>, Unit>> getObservers() {
        return networkStateSubject.getObservers();
    }

    /** A room is being created: its request is in flight (other requests don't hold a room back). */
    public boolean isBusy() {
        return ApiManager.INSTANCE.isBusy(path -> path.equals("/chatroom/create"));
    }

    public boolean isWifi() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Checks the same conditions as isWifi, but requires a mobile network type.
     */
    public boolean isMobile() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The final -1 is reached only when isConnected returns false and then true across its two
     * calls, i.e. the network comes up between them; the receiver ignores that result.
     */
    public int getNetworkType() {
        if (isWifi()) {
            return TYPE_WIFI;
        } else if (isConnected()) {
            return TYPE_CONNECTED;
        } else if (!isConnected()) {
            return TYPE_OFFLINE;
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(networkReceiver);
    }


    /**
     * Returns true after showing the offline toast, so callers can stop their action, and false
     * when connected.
     */
    public boolean showToastIfOffline() {
        if (!isConnected()) {
            ToastUtils.makeText(R.string.network_state_off_toast).show();
            return true;
        }
        return false;
    }
}
