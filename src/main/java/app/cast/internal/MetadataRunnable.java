package app.cast.internal;

import com.google.android.gms.cast.internal.DeviceStatus;

/**
 * Captures the device status so the client receives it whenever this runnable is executed.
 */
final class MetadataRunnable implements Runnable {
    final DeviceStatus deviceStatus;
    final l0_2 client;

    MetadataRunnable(k0_2 source, l0_2 client, DeviceStatus deviceStatus) {
        super();
        this.client = client;
        this.deviceStatus = deviceStatus;
    }

    @Override
    public final void run() {
        l0_2.T(this.client, this.deviceStatus);
    }
}
