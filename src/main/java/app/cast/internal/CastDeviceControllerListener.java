/*
 * Binder callback interface through which the cast device controller reports events. These cover
 * disconnection, application connect, stop and status, device status, volume, standby, input
 * changes, incoming messages and the results of sent requests. CastDeviceControllerListenerStub
 * decodes incoming transactions into these methods, and CastDeviceControllerProxy.setListener
 * hands an implementation to the controller.
 */
package app.cast.internal;

import android.os.IInterface;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.internal.ApplicationStatus;
import com.google.android.gms.cast.internal.DeviceStatus;

public interface CastDeviceControllerListener extends IInterface {
    public void onActiveInputChanged(int newActiveInputState);

    public void onApplicationConnected(ApplicationMetadata applicationMetadata, String applicationStatus, String launchedFromSessionId, boolean launchedFromMediaNotification);

    public void onApplicationStatusChanged(ApplicationStatus applicationStatus);

    public void onApplicationStopFailed(int statusCode);

    public void onApplicationStopped(int statusCode);

    public void onBinaryMessage(String namespace, byte[] message);

    public void onDeviceDisconnected(int statusCode);

    public void onDeviceStatusChanged(DeviceStatus deviceStatus);

    public void onErrorCode(int errorCode);

    public void onMessageSent(String namespace, long requestId);

    public void onRequestResult(String namespace, long requestId, int statusCode);

    public void onRequestTimeout(int id);

    public void onStandbyChanged(int status);

    public void onTextMessage(String namespace, String message);

    public void onVolumeUpdated(String namespace, double volume, boolean mute);
}
