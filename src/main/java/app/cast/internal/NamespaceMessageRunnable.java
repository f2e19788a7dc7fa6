package app.cast.internal;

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
        s5.a_2.e_2 channel;
        // The channel lookup is done under the map's lock, and the channel is called after the
        // lock is released, so handler code never runs while holding it.
        synchronized(l0_2.L(this.client)) {
            channel = (s5.a_2.e_2)l0_2.L(this.client).get(this.namespace);
        }

        // Messages for a namespace with no registered channel are logged and dropped.
        if(channel == null) {
            l0_2.e0().a("Discarded message for unknown namespace \'%s\'", this.namespace);
            return;
        }

        channel.a(l0_2.d0(this.client), this.namespace, this.message);
    }
}
