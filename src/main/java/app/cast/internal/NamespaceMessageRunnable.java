package app.cast.internal;

import com.google.android.gms.cast.Cast;

final class NamespaceMessageRunnable implements Runnable {
    final String namespace;
    final String message;
    final l0_2 client;

    NamespaceMessageRunnable(k0_2 source, l0_2 client, String namespace, String message) {
        super();
        this.client = client;
        this.namespace = namespace;
        this.message = message;
    }

    @Override
    public final void run() {
        Cast.MessageReceivedCallback channel;
        // The channel lookup is done under the map's lock, and the channel is called after the
        // lock is released, so handler code never runs while holding it.
        synchronized(l0_2.L(this.client)) {
            channel = (Cast.MessageReceivedCallback)l0_2.L(this.client).get(this.namespace);
        }

        // Messages for a namespace with no registered channel are logged and dropped.
        if(channel == null) {
            l0_2.e0().debug("Discarded message for unknown namespace \'%s\'", this.namespace);
            return;
        }

        channel.onMessageReceived(l0_2.d0(this.client), this.namespace, this.message);
    }
}
