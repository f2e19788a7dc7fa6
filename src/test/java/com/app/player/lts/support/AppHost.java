package com.app.player.lts.support;

import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of every Robolectric test (and of AppStart): the host's part. Before each test it routes the app's hosts
 * to the replacement server (stubs/backend) — once per JVM, through the system class loader's copies of Routes
 * and backend.Backend, whose static state every Robolectric sandbox then shares —, resets the server, and gives
 * the device the ANDROID_ID a real one has (the app sends it as "did"; Volley refuses a null parameter).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    public static final String DEVICE_ID = "5f3c2a1b9e8d7c60";

    @Before
    public void routeToBackend() throws Exception {
        Class.forName(Routes.class.getName(), true, ClassLoader.getSystemClassLoader()).getMethod("install").invoke(null);
        server("reset");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /**
     * Calls a static hook of the shared server: reset(), refuse(host), answer(name, body), ban(idOrAddress),
     * publishUpdate(versionCode, versionName), records(kind), quietMillis().
     */
    public static Object server(String hook, Object... args) {
        try {
            for (Method m : Class.forName("backend.Backend", true, ClassLoader.getSystemClassLoader()).getMethods())
                if (m.getName().equals(hook)) return m.invoke(null, args);
            throw new IllegalArgumentException(hook);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the server kept of a kind: "request", "device", "score", "report", "view", "bot", "contact". */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> records(String kind) {
        return (List<Map<String, String>>) server("records", kind);
    }

    /**
     * Runs the main looper, letting its clock pass 100 ms a step, until the server has had no request for a
     * second (Volley delivers on the main looper), or 30 s have gone by.
     */
    public static void pump() throws InterruptedException {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 30000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Math.min((Long) server("quietMillis"), System.currentTimeMillis() - start) > 1000) return;
            Thread.sleep(10);
        }
    }
}
