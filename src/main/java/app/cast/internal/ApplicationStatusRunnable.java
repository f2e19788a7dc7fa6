package app.cast.internal;

import com.google.android.gms.cast.internal.ApplicationStatus;

/**
 * Captures the application status so the client receives it whenever this runnable is executed.
 */
final class ApplicationStatusRunnable implements Runnable {
    final ApplicationStatus applicationStatus;
    final l0_2 client;

    ApplicationStatusRunnable(k0_2 source, l0_2 client, ApplicationStatus applicationStatus) {
        super();
        this.client = client;
        this.applicationStatus = applicationStatus;
    }

    @Override
    public final void run() {
        l0_2.S(this.client, this.applicationStatus);
    }
}
