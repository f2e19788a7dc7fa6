/*
 * Immutable result of connecting to a cast application, exposed through the
 * Cast.ApplicationConnectionResult interface. The constructor stores five values, and each getter
 * returns one of them unchanged. Callers therefore read the status, metadata, session id, status
 * text and launched flag from one object.
 */
package app.cast.internal;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.Status;

/**
 * Holds the values exactly as passed, with no defaults, so any field may be null.
 */
public final class ApplicationConnectionResult implements Cast.ApplicationConnectionResult {
    private final Status status;
    private final ApplicationMetadata metadata;
    private final String sessionId;
    private final String applicationStatus;
    /**
     * Set from the constructor's last argument and reported by getWasLaunched(); it is false
     * unless the caller passed true.
     */
    private final boolean isLaunched;

    public ApplicationConnectionResult(Status status, ApplicationMetadata metadata, String sessionId, String applicationStatus, boolean isLaunched) {
        super();
        this.status = status;
        this.metadata = metadata;
        this.sessionId = sessionId;
        this.applicationStatus = applicationStatus;
        this.isLaunched = isLaunched;
    }

    @Override
    public final boolean getWasLaunched() {
        return this.isLaunched;
    }

    @Override
    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final ApplicationMetadata getApplicationMetadata() {
        return this.metadata;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final String getApplicationStatus() {
        return this.applicationStatus;
    }
}
