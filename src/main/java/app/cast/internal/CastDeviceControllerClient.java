/*
 * Connects through Google Play services to the cast device-controller service for one CastDevice
 * and keeps the latest application and device status it reports. The GmsClient base binds with the
 * start-service action and wraps the binder in a CastDeviceControllerProxy. Once connected,
 * onConnectedLocked registers a listener whose runnables run on this client's looper. Those
 * runnables reach the private state only through the static accessors at the end, which take the
 * client as an argument.
 */
package app.cast.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.internal.ApplicationStatus;
import com.google.android.gms.cast.internal.DeviceStatus;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The device-controller client of one cast device. Once connected it registers a
 * CastDeviceControllerClientListener with the controller; the runnables that listener posts deliver here:
 * the application and device status, text messages to the callback of their namespace, and the
 * application's stop to the listener.
 */
public final class CastDeviceControllerClient extends GmsClient<IInterface> {
    private static final Logger logger = new Logger("CastDeviceController");
    private final Map<String, Cast.MessageReceivedCallback> namespaceCallbacks = new HashMap<>();
    private final CastDevice device;
    private final Cast.Listener listener;
    /**
     * Both status fields start as null and change only through the static setters, so each holds
     * the last reported value, or null before the first report.
     */
    private ApplicationStatus applicationStatus;
    private DeviceStatus deviceStatus;

    public CastDeviceControllerClient(Context context, Looper looper, ClientSettings settings, CastDevice device, Cast.Listener listener, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super(context, looper, 10, settings, callbacks, failedListener);
        this.device = device;
        this.listener = listener;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        return new CastDeviceControllerProxy(binder);
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.cast.internal.ICastDeviceController";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.cast.service.BIND_CAST_DEVICE_CONTROLLER_SERVICE";
    }

    @Override
    protected final void onConnectedLocked(IInterface service) {
        // The base records the connected service first, and only then is the listener registered.
        // The cast holds because createServiceInterface always returns a
        // CastDeviceControllerProxy.
        super.onConnectedLocked(service);
        ((CastDeviceControllerProxy)service).setListener(new CastDeviceControllerClientListener(this));
    }

    /**
     * The callbacks by namespace; readers and writers lock the map itself.
     */
    static Map<String, Cast.MessageReceivedCallback> namespaceCallbacksOf(CastDeviceControllerClient client) {
        return client.namespaceCallbacks;
    }

    /**
     * These static setters and getters give package classes such as the posted runnables access to
     * private state; DeviceStatusRunnable calls setDeviceStatus when the looper runs it.
     */
    static void setApplicationStatus(CastDeviceControllerClient client, ApplicationStatus applicationStatus) {
        client.applicationStatus = applicationStatus;
    }

    static void setDeviceStatus(CastDeviceControllerClient client, DeviceStatus deviceStatus) {
        client.deviceStatus = deviceStatus;
    }

    static Cast.Listener listenerOf(CastDeviceControllerClient client) {
        return client.listener;
    }

    static CastDevice deviceOf(CastDeviceControllerClient client) {
        return client.device;
    }

    static Logger logger() {
        return logger;
    }
}
