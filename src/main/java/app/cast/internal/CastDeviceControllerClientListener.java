/*
 * Takes cast controller callbacks as they arrive on a binder thread and posts one runnable per
 * event onto a Handler built from the client's looper. As a result, the client's state changes on
 * that one thread, one event at a time and in arrival order. Four callbacks are forwarded that
 * way, and the rest have empty bodies.
 */
package app.cast.internal;

import android.os.Handler;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.internal.ApplicationStatus;
import com.google.android.gms.cast.internal.DeviceStatus;

/**
 * The controller listener a CastDeviceControllerClient registers. Binder calls arrive on a binder thread, so
 * the events the client acts on are posted to the client's looper as runnables; the others are not used.
 */
final class CastDeviceControllerClientListener extends CastDeviceControllerListenerStub {
    private final CastDeviceControllerClient client;
    private final Handler handler;

    CastDeviceControllerClientListener(CastDeviceControllerClient client) {
        super();
        this.client = client;
        // The Handler is created once and tied to the client's looper, so every post lands on that
        // thread, whichever binder thread made the call.
        this.handler = new Handler(client.getLooper());
    }

    @Override
    public final void onApplicationStatusChanged(ApplicationStatus applicationStatus) {
        // The status object is captured now and applied later, when the looper runs the runnable;
        // a status posted after it is applied after it.
        this.handler.post(new ApplicationStatusRunnable(this, this.client, applicationStatus));
    }

    @Override
    public final void onDeviceStatusChanged(DeviceStatus deviceStatus) {
        this.handler.post(new DeviceStatusRunnable(this, this.client, deviceStatus));
    }

    @Override
    public final void onTextMessage(String namespace, String message) {
        this.handler.post(new NamespaceMessageRunnable(this, this.client, namespace, message));
    }

    @Override
    public final void onApplicationStopped(int statusCode) {
        // The status code itself is only carried to the runnable; this class does not inspect it.
        this.handler.post(new ResultCodeRunnable(this, this.client, statusCode));
    }

    /**
     * From here on the callbacks are empty, so input changes, connection events, binary messages,
     * request results, standby and volume updates all end here without effect.
     */
    @Override
    public final void onActiveInputChanged(int newActiveInputState) {
    }

    @Override
    public final void onApplicationConnected(ApplicationMetadata applicationMetadata, String applicationStatus, String launchedFromSessionId, boolean launchedFromMediaNotification) {
    }

    @Override
    public final void onApplicationStopFailed(int statusCode) {
    }

    @Override
    public final void onBinaryMessage(String namespace, byte[] message) {
    }

    @Override
    public final void onDeviceDisconnected(int statusCode) {
    }

    @Override
    public final void onErrorCode(int errorCode) {
    }

    @Override
    public final void onMessageSent(String namespace, long requestId) {
    }

    @Override
    public final void onRequestResult(String namespace, long requestId, int statusCode) {
    }

    @Override
    public final void onRequestTimeout(int id) {
    }

    @Override
    public final void onStandbyChanged(int status) {
    }

    @Override
    public final void onVolumeUpdated(String namespace, double volume, boolean mute) {
    }
}
