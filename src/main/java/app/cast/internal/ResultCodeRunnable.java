package app.cast.internal;

/**
 * Captures the result code so it can be delivered later, on whatever thread runs this.
 */
final class ResultCodeRunnable implements Runnable {
    final int resultCode;
    final l0_2 client;

    ResultCodeRunnable(k0_2 source, l0_2 client, int resultCode) {
        super();
        this.client = client;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        l0_2.c0(this.client).onApplicationDisconnected(this.resultCode);
    }
}
