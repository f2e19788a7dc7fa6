/*
 * Runnable that, when run, applies one captured DeviceStatus to the client through the static
 * setDeviceStatus. A device status update can thus be posted now and applied later.
 */
package app.cast.internal;

import com.google.android.gms.cast.internal.DeviceStatus;

final class DeviceStatusRunnable implements Runnable {
    final DeviceStatus deviceStatus;
    final CastDeviceControllerClient client;

    DeviceStatusRunnable(CastDeviceControllerClientListener source, CastDeviceControllerClient client, DeviceStatus deviceStatus) {
        super();
        this.client = client;
        this.deviceStatus = deviceStatus;
    }

    @Override
    public final void run() {
        CastDeviceControllerClient.setDeviceStatus(this.client, this.deviceStatus);
    }
}
