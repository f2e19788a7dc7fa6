// Stand-in for Google Cast's CastDevice (play-services-cast, not used here): the device a cast client talks to,
// handed to the message callbacks. app.cast reads none of its values, so it holds none.
package com.google.android.gms.cast;

public final class CastDevice {
}
