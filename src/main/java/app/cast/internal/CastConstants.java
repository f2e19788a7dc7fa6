package app.cast.internal;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public final class CastConstants {
    public static final b6.a_2.g_2<l0_2> CONTROLLER_CLIENT_KEY;
    public static final b6.a_2.g_2<m0_2> MEDIA_CLIENT_KEY;
    public static final b6.a_2.g_2<Object> MULTIZONE_KEY;
    public static final b6.a_2.g_2<Object> SERVICE_KEY;
    public static final b6.a_2.g_2 DEVICE_KEY;
    public static final b6.a_2.g_2 LAUNCH_KEY;
    public static final Charset UTF8;
    public static final String MULTIZONE_NAMESPACE;

    static {
        // Each key is a separate instance, so no two client kinds share one.
        b6.a_2.g_2<l0_2> controllerKey = new b6.a_2.g_2<>();
        CONTROLLER_CLIENT_KEY = controllerKey;
        b6.a_2.g_2<m0_2> mediaKey = new b6.a_2.g_2<>();
        MEDIA_CLIENT_KEY = mediaKey;
        b6.a_2.g_2<Object> multizoneKey = new b6.a_2.g_2<>();
        MULTIZONE_KEY = multizoneKey;
        b6.a_2.g_2<Object> serviceKey = new b6.a_2.g_2<>();
        SERVICE_KEY = serviceKey;
        b6.a_2.g_2 deviceKey = new b6.a_2.g_2<>();
        DEVICE_KEY = deviceKey;
        b6.a_2.g_2 launchKey = new b6.a_2.g_2<>();
        LAUNCH_KEY = launchKey;
        Charset charset = null;
        // UTF-8 must be supported on every Java platform, so these catches are not expected to
        // run; UTF8 would stay null only if they did.
        try {
            charset = Charset.forName("UTF-8");
        }
        catch(IllegalCharsetNameException ignored) {
        }
        catch(UnsupportedCharsetException ignored) {
        }
        UTF8 = charset;
        MULTIZONE_NAMESPACE = a_2.i("com.google.cast.multizone");
    }
}
