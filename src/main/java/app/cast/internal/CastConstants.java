/*
 * Shared constants for the cast code: six separate client keys, the UTF-8 charset and the
 * multizone namespace. All are assigned once in the static initializer.
 */
package app.cast.internal;

import com.google.android.gms.common.api.Api;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public final class CastConstants {
    public static final Api.ClientKey<CastDeviceControllerClient> CONTROLLER_CLIENT_KEY;
    public static final Api.ClientKey<CastMediaClient> MEDIA_CLIENT_KEY;
    public static final Api.ClientKey<Api.Client> MULTIZONE_KEY;
    public static final Api.ClientKey<Api.Client> SERVICE_KEY;
    public static final Api.ClientKey DEVICE_KEY;
    public static final Api.ClientKey LAUNCH_KEY;
    public static final Charset UTF8;
    public static final String MULTIZONE_NAMESPACE;

    static {
        CONTROLLER_CLIENT_KEY = new Api.ClientKey<>();
        MEDIA_CLIENT_KEY = new Api.ClientKey<>();
        MULTIZONE_KEY = new Api.ClientKey<>();
        SERVICE_KEY = new Api.ClientKey<>();
        DEVICE_KEY = new Api.ClientKey<>();
        LAUNCH_KEY = new Api.ClientKey<>();
        // Starts as null. If Charset.forName throws either caught exception, the catches swallow
        // it, UTF8 stays null, and users of UTF8 must allow for that.
        Charset charset = null;
        try {
            charset = Charset.forName("UTF-8");
        }
        catch(IllegalCharsetNameException ignored) {
        }
        catch(UnsupportedCharsetException ignored) {
        }
        UTF8 = charset;
        // Stored as whatever CastNamespaces.forName returns for this name, not necessarily the
        // literal text.
        MULTIZONE_NAMESPACE = CastNamespaces.forName("com.google.cast.multizone");
    }
}
