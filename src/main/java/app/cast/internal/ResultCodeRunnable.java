/*
 * Runnable that, when run, reports an application disconnection to the client's listener, passing
 * the captured result code through unchanged.
 */
package app.cast.internal;

final class ResultCodeRunnable implements Runnable {
    final int resultCode;
    final CastDeviceControllerClient client;

    ResultCodeRunnable(CastDeviceControllerClientListener source, CastDeviceControllerClient client, int resultCode) {
        super();
        this.client = client;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        CastDeviceControllerClient.listenerOf(this.client).onApplicationDisconnected(this.resultCode);
    }
}
