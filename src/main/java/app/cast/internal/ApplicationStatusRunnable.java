/*
 * Runnable that, when run, hands one captured ApplicationStatus to the client's static
 * setApplicationStatus. A status update can thus be queued now and applied later on whichever
 * thread runs it.
 */
package app.cast.internal;

import com.google.android.gms.cast.internal.ApplicationStatus;

final class ApplicationStatusRunnable implements Runnable {
    final ApplicationStatus applicationStatus;
    final CastDeviceControllerClient client;

    ApplicationStatusRunnable(CastDeviceControllerClientListener source, CastDeviceControllerClient client, ApplicationStatus applicationStatus) {
        super();
        this.client = client;
        this.applicationStatus = applicationStatus;
    }

    @Override
    public final void run() {
        CastDeviceControllerClient.setApplicationStatus(this.client, this.applicationStatus);
    }
}
