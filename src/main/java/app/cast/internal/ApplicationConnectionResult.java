package app.cast.internal;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.api.Status;

/**
 * Holds the values exactly as passed, with no defaults, so any field may be null. The accessors
 * map as c to isLaunched, d to sessionId, h to metadata, j to status and k to sessionStatus.
 */
public final class ApplicationConnectionResult implements s5.a_2.a_3 {
    private final Status status;
    private final ApplicationMetadata metadata;
    private final String sessionId;
    private final String sessionStatus;
    private final boolean isLaunched;

    public ApplicationConnectionResult(Status status, ApplicationMetadata metadata, String sessionId, String sessionStatus, boolean isLaunched) {
        super();
        this.status = status;
        this.metadata = metadata;
        this.sessionId = sessionId;
        this.sessionStatus = sessionStatus;
        this.isLaunched = isLaunched;
    }

    @Override
    public final boolean c() {
        return this.isLaunched;
    }

    @Override
    public final String d() {
        return this.sessionId;
    }

    @Override
    public final ApplicationMetadata h() {
        return this.metadata;
    }

    @Override
    public final Status j() {
        return this.status;
    }

    @Override
    public final String k() {
        return this.sessionStatus;
    }
}
