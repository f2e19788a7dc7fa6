// Stand-in for Google Cast's CastContext: no Cast device and no Google Play services here. One instance per
// application holds the cast state: NO_DEVICES_AVAILABLE (1), or CONNECTED (4) while a test has switched a
// device on with setDeviceAvailable(true). Listeners are told the state on the main looper when the device
// discovery a cast button starts ends (CastButtonFactory), and on every setDeviceAvailable.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class CastContext {
    private static CastContext instance;

    private final Context appContext;
    private final Set<CastStateListener> listeners = new LinkedHashSet<>();
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private CastContext(Context appContext) {
        this.appContext = appContext;
    }

    public static CastContext getSharedInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new CastContext(appContext);
        }
        return instance;
    }

    public void addCastStateListener(CastStateListener listener) {
        listeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        listeners.remove(listener);
    }

    public int getCastState() {
        return castState;
    }

    /** Test hook: a Cast device appears and is connected (true), or goes away (false). */
    public void setDeviceAvailable(boolean available) {
        castState = available ? CastState.CONNECTED : CastState.NO_DEVICES_AVAILABLE;
        notifyCastState();
    }

    // Tells the listeners registered when it runs the state current then.
    void notifyCastState() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CastStateListener listener : new ArrayList<>(listeners)) {
                    listener.onCastStateChanged(castState);
                }
            }
        });
    }
}
