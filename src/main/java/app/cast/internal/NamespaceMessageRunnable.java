package app.cast.internal;

import com.google.android.gms.cast.Cast;

/**
 * Runnable that delivers one text message to the callback registered for its namespace on the
 * client. The lookup holds the client's namespace map lock, but the callback runs only after the
 * lock is released. If no callback is registered for the namespace, the message is logged at debug
 * level and dropped.
 */
final class NamespaceMessageRunnable implements Runnable {
    final String namespace;
    final String message;
    final CastDeviceControllerClient client;

    NamespaceMessageRunnable(CastDeviceControllerClientListener source, CastDeviceControllerClient client, String namespace, String message) {
        super();
        this.client = client;
        this.namespace = namespace;
        this.message = message;
    }

    @Override
    public final void run() {
        Cast.MessageReceivedCallback channel;
        synchronized(CastDeviceControllerClient.namespaceCallbacksOf(this.client)) {
            channel = CastDeviceControllerClient.namespaceCallbacksOf(this.client).get(this.namespace);
        }

        if(channel == null) {
            CastDeviceControllerClient.logger().debug("Discarded message for unknown namespace \'%s\'", this.namespace);
            return;
        }

        channel.onMessageReceived(CastDeviceControllerClient.deviceOf(this.client), this.namespace, this.message);
    }
}
