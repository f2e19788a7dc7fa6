// Stand-in for Google Cast's CastState: the cast states this stand-in reports.
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
    public static final int CONNECTED = 4;
}
