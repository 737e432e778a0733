/*
 * Stand-in for Baidu's LocationClient (Baidu's location SDK can't be had). requestLocation takes
 * the last known position from Android's LocationManager (GPS, then network), looks up the
 * province, city and address with Android's Geocoder off the main thread, and hands the result to
 * the registered listeners on the main thread. Without a position or an address, or after stop,
 * nothing is handed.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public void requestLocation() {
        final Location location = lastKnown();
        if (location == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found == null || found.isEmpty()) {
                        return;
                    }
                    Address address = found.get(0);
                    final BDLocation result = new BDLocation(location.getLatitude(), location.getLongitude(),
                            address.getAdminArea(), address.getLocality(), address.getAddressLine(0));
                    main.post(new Runnable() {
                        public void run() {
                            if (!started) {
                                return;
                            }
                            for (BDLocationListener listener : listeners) {
                                listener.onReceiveLocation(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    android.util.Log.e("LocationClient", "geocoder", e);
                }
            }
        }).start();
    }
}
