/*
 * In-process Robolectric tests of the app.cast binder layer. Stubs receive transactions built by
 * call() as a remote caller would write them, and their overrides log each method name and
 * arguments into calls through on(), which the tests compare as a whole. Proxies are pointed at a
 * Remote binder that keeps every transaction it gets; next() and expect() read them back first-in
 * first-out, checking transaction code, interface token and each encoded argument. make() reaches
 * package-private constructors by reflection; the other tests cover session event filtering, the
 * device client's event delivery, the media channel and the logger.
 */
package com.app.player.lts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.cast.wrapper.ObjectWrappers.unwrap;
import static app.cast.wrapper.ObjectWrappers.wrap;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.app.player.lts.support.AppHost;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.LaunchParams;
import com.google.android.gms.cast.internal.ApplicationStatus;
import com.google.android.gms.cast.internal.DeviceStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.ClientSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.cast.internal.BundleCallbackStub;
import app.cast.internal.CastClient;
import app.cast.internal.CastDeviceControllerClient;
import app.cast.internal.CastDeviceControllerListenerStub;
import app.cast.internal.CastDeviceControllerProxy;
import app.cast.internal.CastServiceProxy;
import app.cast.internal.Logger;
import app.cast.internal.MediaControlChannel;
import app.cast.internal.MessageSink;
import app.cast.session.CastConnectionControllerStub;
import app.cast.session.CastContextStub;
import app.cast.session.CastSession;
import app.cast.session.CastSessionStub;
import app.cast.session.SessionController;
import app.cast.session.SessionEventDispatcher;
import app.cast.session.SessionImpl;
import app.cast.session.SessionListener;
import app.cast.session.SessionProviderStub;
import app.cast.session.SessionProxyStub;
import app.cast.session.WrappedSessionFetcher;
import app.cast.wrapper.ObjectWrapper;
import app.cast.wrapper.ObjectWrappers;

/** app.cast in-process: stubs, proxies, the session events, the device client, logging. */
public class CastTest extends AppHost {
    /**
     * Each entry is Arrays.deepToString of a method name and its arguments, so arrays print by
     * content; JUnit builds a new instance for each test, so the list starts empty in each.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Handlers log getString("k"), so a "v" in the log proves the bundle crossed the parcel
     * intact.
     */
    private final Bundle bundle = new Bundle();

    {
        bundle.putString("k", "v");
    }

    private final BundleCallbackStub bundles = new BundleCallbackStub() {
        public void deliverBundle(Bundle extra) { on("deliverBundle", extra.getString("k")); }
    };

    /**
     * Logs every listener callback; parcelable arguments are logged only as non-null, since their
     * content is not compared. The same object is the binder handed to the device proxy's
     * setListener.
     */
    private final CastDeviceControllerListenerStub deviceListener = new CastDeviceControllerListenerStub() {
        public void onDeviceDisconnected(int status) { on("onDeviceDisconnected", status); }
        public void onApplicationConnected(ApplicationMetadata metadata, String status, String sessionId, boolean fromNotification) {
            on("onApplicationConnected", metadata != null, status, sessionId, fromNotification);
        }
        public void onActiveInputChanged(int state) { on("onActiveInputChanged", state); }
        public void onVolumeUpdated(String namespace, double volume, boolean mute) { on("onVolumeUpdated", namespace, volume, mute); }
        public void onTextMessage(String namespace, String message) { on("onTextMessage", namespace, message); }
        public void onBinaryMessage(String namespace, byte[] message) { on("onBinaryMessage", namespace, message); }
        public void onErrorCode(int code) { on("onErrorCode", code); }
        public void onApplicationStopped(int error) { on("onApplicationStopped", error); }
        public void onApplicationStopFailed(int error) { on("onApplicationStopFailed", error); }
        public void onRequestResult(String namespace, long id, int status) { on("onRequestResult", namespace, id, status); }
        public void onMessageSent(String namespace, long id) { on("onMessageSent", namespace, id); }
        public void onApplicationStatusChanged(ApplicationStatus status) { on("onApplicationStatusChanged", status != null); }
        public void onDeviceStatusChanged(DeviceStatus status) { on("onDeviceStatusChanged", status != null); }
        public void onRequestTimeout(int id) { on("onRequestTimeout", id); }
        public void onStandbyChanged(int status) { on("onStandbyChanged", status); }
    };

    @Test
    public void sessionStubsDispatchTransactionsToTheirMethods() throws Exception {
        // Codes 1 to 4 reach the four overrides in declaration order; code 5 answers a fixed int
        // without touching them, and code 6 is refused.
        CastConnectionControllerStub controller = new CastConnectionControllerStub() {
            public void sendMessage(String message, String data) { on("sendMessage", message, data); }
            public void launchApplication(String id, LaunchOptions options) { on("launchApplication", id, options != null); }
            public void onApplicationStopped(String id) { on("onApplicationStopped", id); }
            public void onConnectionClosed(int reason) { on("onConnectionClosed", reason); }
        };
        call(controller, 1, "urn:x-cast:a", "hola");
        // LaunchOptions is parcelable, so call() writes a 1 before it and the stub sees a non-null
        // value.
        call(controller, 2, "APP1", new LaunchOptions());
        call(controller, 3, "APP1");
        call(controller, 4, 7);
        // call() has already read the reply's exception header, so readInt gets the answer itself.
        assertEquals(12451000, call(controller, 5).readInt());
        assertNull(call(controller, 6));

        ObjectWrapper wrapped = wrap("sesión");
        // Codes 1 to 3 answer the three overrides in order, the boolean coming back as 1; code 4
        // is a fixed int and code 5 is refused.
        SessionProviderStub provider = new SessionProviderStub() {
            public ObjectWrapper getSessionProxy(String id) { on("getSessionProxy", id); return wrapped; }
            public boolean isSessionAvailable() { return true; }
            public String getProviderName() { return "Chromecast"; }
        };
        // Within one process readStrongBinder returns the very Binder written, so identity holds.
        assertSame(wrapped.asBinder(), call(provider, 1, "s-1").readStrongBinder());
        assertEquals(1, call(provider, 2).readInt());
        assertEquals("Chromecast", call(provider, 3).readString());
        assertEquals(12451000, call(provider, 4).readInt());
        assertNull(call(provider, 5));

        SessionProxyStub proxy = new SessionProxyStub() {
            public void setSessionOptions(Bundle b) { on("setSessionOptions", b.getString("k")); }
            public void onSessionCreated(Bundle b) { on("onSessionCreated", b.getString("k")); }
            public void onSessionUpdated(Bundle b) { on("onSessionUpdated", b.getString("k")); }
            public void onSessionConfigured(Bundle b) { on("onSessionConfigured", b.getString("k")); }
            public void onSessionClosed(Bundle b) { on("onSessionClosed", b.getString("k")); }
            public void setSessionActive(boolean active) { on("setSessionActive", active); }
            public long getCreationTime() { return 1722470400123L; }
            public ObjectWrapper getSessionObject() { return wrapped; }
        };
        assertSame(wrapped.asBinder(), call(proxy, 1).readStrongBinder());
        // Codes 2, 3, 7, 8 and 9 deliver the bundle to setSessionOptions, onSessionCreated,
        // onSessionUpdated, onSessionConfigured and onSessionClosed, as the expected log shows.
        for (int code : new int[]{2, 3, 7, 8, 9}) call(proxy, code, bundle);
        call(proxy, 4, true);
        assertEquals(1722470400123L, call(proxy, 5).readLong());
        assertEquals(12451000, call(proxy, 6).readInt());
        assertNull(call(proxy, 10));

        // Only methods that call on() appear; the getters answer through the reply and log
        // nothing.
        assertEquals(List.of("[sendMessage, urn:x-cast:a, hola]", "[launchApplication, APP1, true]", "[onApplicationStopped, APP1]",
                "[onConnectionClosed, 7]", "[getSessionProxy, s-1]", "[setSessionOptions, v]", "[onSessionCreated, v]",
                "[onSessionUpdated, v]", "[onSessionConfigured, v]", "[onSessionClosed, v]", "[setSessionActive, true]"), calls);
    }

    /**
     * A SessionImpl subtype whose toString names it in the log, so the dispatcher's type filter
     * can be seen.
     */
    static class Mine extends SessionImpl {
        @Override
        public String toString() {
            return "mine";
        }
    }

    @Test
    public void sessionEventDispatcherPassesSessionsOfItsTypeOnly() throws Exception {
        SessionListener<Mine> listener = new SessionListener<Mine>() {
            public void onSessionStarting(Mine s) { on("onSessionStarting", s); }
            public void onSessionStarted(Mine s) { on("onSessionStarted", s); }
            public void onSessionStartFailed(Mine s, int error) { on("onSessionStartFailed", s, error); }
            public void onSessionEnded(Mine s, int error) { on("onSessionEnded", s, error); }
            public void onSessionResumed(Mine s, boolean wasSuspended) { on("onSessionResumed", s, wasSuspended); }
            public void onSessionSuspended(Mine s, int reason) { on("onSessionSuspended", s, reason); }
            public void onSessionMetadataChanged(Mine s, String metadata) { on("onSessionMetadataChanged", s, metadata); }
            public void onTextMessageReceived(Mine s, String message) { on("onTextMessageReceived", s, message); }
            public void onSessionStatusChanged(Mine s, int status) { on("onSessionStatusChanged", s, status); }
        };
        SessionEventDispatcher<Mine> dispatcher = new SessionEventDispatcher<>(listener, Mine.class);
        // The first session is an anonymous SessionImpl, not a Mine, so all nine of its events are
        // dropped; only the Mine session's events reach the listener, one per code from 2 to 10.
        for (ObjectWrapper session : new ObjectWrapper[]{wrap(new SessionImpl() {}), wrap(new Mine())}) {
            call(dispatcher, 2, session);
            call(dispatcher, 3, session);
            call(dispatcher, 4, session, 4);
            call(dispatcher, 5, session, 5);
            call(dispatcher, 6, session, true);
            call(dispatcher, 7, session, 7);
            call(dispatcher, 8, session, "metadatos");
            call(dispatcher, 9, session, "texto");
            call(dispatcher, 10, session, 10);
        }
        assertEquals(List.of("[onSessionStarting, mine]", "[onSessionStarted, mine]", "[onSessionStartFailed, mine, 4]",
                "[onSessionEnded, mine, 5]", "[onSessionResumed, mine, true]", "[onSessionSuspended, mine, 7]",
                "[onSessionMetadataChanged, mine, metadatos]", "[onTextMessageReceived, mine, texto]",
                "[onSessionStatusChanged, mine, 10]"), calls);
        // Code 1 answers with the listener wrapped as a binder, which unwraps to the same object.
        assertSame(listener, unwrap(ObjectWrappers.asInterface(call(dispatcher, 1).readStrongBinder())));
        assertEquals(12451000, call(dispatcher, 11).readInt());
        assertNull(call(dispatcher, 12));
    }

    @Test
    public void internalStubsDispatchTransactionsToTheirMethods() throws Exception {
        // Code 1 delivers the bundle; code 2 is refused.
        call(bundles, 1, bundle);
        assertNull(call(bundles, 2));

        // Codes 1 to 15 map to the listener's callbacks in the order of the expected log below,
        // and code 16 is refused.
        call(deviceListener, 1, 1);
        call(deviceListener, 2, new ApplicationMetadata(), "Listo", "s-1", true);
        call(deviceListener, 3, 3);
        call(deviceListener, 4, "urn:x-cast:a", 0.5, true);
        call(deviceListener, 5, "urn:x-cast:a", "hola");
        // deepToString prints the byte array as [6, 7], proving its content arrived.
        call(deviceListener, 6, "urn:x-cast:a", new byte[]{6, 7});
        call(deviceListener, 7, 7);
        call(deviceListener, 8, 8);
        call(deviceListener, 9, 9);
        call(deviceListener, 10, "urn:x-cast:a", 10L, 2);
        call(deviceListener, 11, "urn:x-cast:a", 11L);
        call(deviceListener, 12, new ApplicationStatus());
        call(deviceListener, 13, new DeviceStatus());
        call(deviceListener, 14, 14);
        call(deviceListener, 15, 15);
        assertNull(call(deviceListener, 16));
        assertEquals(List.of("[deliverBundle, v]", "[onDeviceDisconnected, 1]", "[onApplicationConnected, true, Listo, s-1, true]",
                "[onActiveInputChanged, 3]", "[onVolumeUpdated, urn:x-cast:a, 0.5, true]", "[onTextMessage, urn:x-cast:a, hola]",
                "[onBinaryMessage, urn:x-cast:a, [6, 7]]", "[onErrorCode, 7]", "[onApplicationStopped, 8]", "[onApplicationStopFailed, 9]",
                "[onRequestResult, urn:x-cast:a, 10, 2]", "[onMessageSent, urn:x-cast:a, 11]", "[onApplicationStatusChanged, true]",
                "[onDeviceStatusChanged, true]", "[onRequestTimeout, 14]", "[onStandbyChanged, 15]"), calls);
    }

    @Test
    public void proxiesWriteEachCallAsItsTransaction() throws Exception {
        Remote remote = new Remote();
        // A Remote never attaches a local interface, so asInterface wraps it in a proxy that sends
        // each call as a transaction.
        assertNull(CastSessionStub.asInterface(null));
        CastSession session = CastSessionStub.asInterface(remote);
        session.notifyConnectionResult(new ConnectionResult(7));
        session.notifyApplicationStatus(new ApplicationMetadata(), "Listo", "app", true);
        session.notifyVolumeChanged(5);
        session.notifySessionStart(bundle);
        session.notifyClosed(2);
        session.notifyStandby(true, 9);
        String cs = "com.google.android.gms.cast.framework.ICastSession";
        // notifyConnectionResult went out as code 3; after the token comes 1 for a present
        // parcelable and then its fields, rebuilt here through CREATOR.
        Parcel result = next(remote, cs, 3);
        assertEquals(1, result.readInt());
        assertEquals(7, ConnectionResult.CREATOR.createFromParcel(result).getErrorCode());
        // Booleans travel as 1/0; a present parcelable as 1 and its fields (the stand-ins have none).
        expect(remote, cs, 4, 1, "Listo", "app", 1);
        expect(remote, cs, 5, 5);
        expect(remote, cs, 1, 0);
        expect(remote, cs, 2, 2);
        expect(remote, cs, 6, 1, 0);

        // The proxy's constructor is package-private, so make() builds it around the Remote.
        CastDeviceControllerProxy device = make(CastDeviceControllerProxy.class, remote);
        device.launchApplication("APP1", "opciones", new LaunchParams());
        device.launchApplicationWithOptions("APP1", new LaunchOptions());
        device.setListener(deviceListener);
        device.stopApplication("s-1");
        device.sendMessage("urn:x-cast:a", "hola", 42L);
        device.setVolume(true, 0.5, false);
        device.removeNamespace("urn:x-cast:a");
        device.joinSession("s-2");
        device.requestDisconnect();
        device.requestSessionStatus();
        device.requestDeviceStatus();
        String dc = "com.google.android.gms.cast.internal.ICastDeviceController";
        // Each proxy call is one transaction, read back in the order the calls were made;
        // LaunchParams and LaunchOptions each appear as the single int 1, and booleans as 1 or 0.
        expect(remote, dc, 14, "APP1", "opciones", 1);
        expect(remote, dc, 13, "APP1", 1);
        // The listener stub is itself the binder written, checked by identity.
        expect(remote, dc, 18, deviceListener);
        expect(remote, dc, 11, "s-1");
        expect(remote, dc, 9, "urn:x-cast:a", "hola", 42L);
        expect(remote, dc, 8, 1, 0.5, 0);
        expect(remote, dc, 12, "urn:x-cast:a");
        expect(remote, dc, 5, "s-2");
        expect(remote, dc, 17);
        expect(remote, dc, 1);
        expect(remote, dc, 19);

        CastServiceProxy service = make(CastServiceProxy.class, remote);
        String[] namespaces = {"urn:x-cast:a", "urn:x-cast:media"};
        service.registerListener(bundles, namespaces);
        service.unregisterListener(bundles, namespaces);
        service.requestDeviceList(bundles, namespaces);
        // Each service call writes the callback's binder, then the namespace array; codes 5, 7 and
        // 6 follow the call order.
        for (int code : new int[]{5, 7, 6}) expect(remote, "com.google.android.gms.cast.internal.ICastService", code, bundles, namespaces);
        // Every recorded transaction has been read, so no proxy sent an extra one.
        assertTrue(remote.received.isEmpty());
    }

    @Test
    public void wrappedSessionFetcherGivesTheControllersWrapperOrNull() throws Exception {
        // The context Remote answers every call with the controller Remote, which answers with the
        // binder of a wrapped string.
        Remote context = new Remote(), controller = new Remote();
        context.answer = controller;
        controller.answer = wrap("controlador").asBinder();
        // getSessionController sends code 2 on the context and builds a controller from the binder
        // in the reply.
        SessionController sessions = CastContextStub.asInterface(context).getSessionController();
        expect(context, "com.google.android.gms.cast.framework.ICastContext", 2);
        // Fetching sends code 1 on the controller and unwraps the reply to the wrapped string.
        assertEquals("controlador", unwrap(make(WrappedSessionFetcher.class, sessions).fetchWrappedSession()));
        expect(controller, "com.google.android.gms.cast.framework.ISessionController", 1);

        // A binder whose every method throws DeadObjectException, a RemoteException: the fetch
        // logs under the DiscoveryManager tag and returns null instead of throwing.
        IBinder dead = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class}, (p, m, a) -> {
            throw new DeadObjectException();
        });
        assertNull(make(WrappedSessionFetcher.class, make(SessionController.class, dead)).fetchWrappedSession());
        assertEquals("Unable to call getWrappedThis on SessionController.", ShadowLog.getLogsForTag("DiscoveryManager").get(0).msg);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deviceEventsReachTheClientAndTheCallbackOfTheirNamespace() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(new CastClient(app));
        CastDevice device = new CastDevice();
        Cast.Listener listener = new Cast.Listener() {
            @Override
            public void onApplicationDisconnected(int status) { on("onApplicationDisconnected", status); }
        };
        ConnectionCallbacks callbacks = new ConnectionCallbacks() {
            public void onConnected(Bundle hint) {}
            public void onConnectionSuspended(int cause) {}
        };
        // Built with no-op connection callbacks and result handler; only the Cast.Listener and the
        // namespace callbacks are observed.
        CastDeviceControllerClient client = new CastDeviceControllerClient(app, Looper.getMainLooper(), ClientSettings.createDefault(app), device, listener, callbacks, result -> {});
        // Connected to a device controller, the client registers its listener there.
        Remote controller = new Remote();
        // onConnectedLocked is private, so the test calls it by reflection with a controller
        // proxy; in it the client sends its listener to the controller as code 18, whose binder is
        // read back.
        Method connected = CastDeviceControllerClient.class.getDeclaredMethod("onConnectedLocked", IInterface.class);
        connected.setAccessible(true);
        connected.invoke(client, make(CastDeviceControllerProxy.class, controller));
        IBinder registered = next(controller, "com.google.android.gms.cast.internal.ICastDeviceController", 18).readStrongBinder();
        // namespaceCallbacksOf is a private static accessor of the client's namespace-to-callback
        // map; one callback is registered, for urn:x-cast:a only.
        Method callbacksOf = CastDeviceControllerClient.class.getDeclaredMethod("namespaceCallbacksOf", CastDeviceControllerClient.class);
        callbacksOf.setAccessible(true);
        ((Map<String, Cast.MessageReceivedCallback>) callbacksOf.invoke(null, client))
                .put("urn:x-cast:a", (from, namespace, message) -> on("onMessageReceived", from == device, namespace, message));

        // Code 5 carries a namespace and a text message, code 8 a status int; the message for the
        // unregistered namespace is dropped.
        call(registered, 5, "urn:x-cast:a", "hola");
        call(registered, 5, "urn:x-cast:otro", "perdido");
        call(registered, 8, 2005);
        // Nothing arrives during the transactions themselves; the client posts the events to the
        // main looper, and idling it delivers both in order, with the client's own device as
        // sender.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("[onMessageReceived, true, urn:x-cast:a, hola]", "[onApplicationDisconnected, 2005]"), calls);
    }

    /**
     * Opens MediaControlChannel's protected request-id and send methods to the test, with a fixed
     * request id and receiver.
     */
    static final class Media extends MediaControlChannel {
        Media(String namespace) {
            super(namespace, "Media", null);
        }

        long id() {
            return nextRequestId();
        }

        void send(String message) {
            sendTextMessage(message, 9L, "app");
        }
    }

    @Test
    public void mediaControlChannelSendsThroughItsSinkOnly() {
        Media channel = new Media("urn:x-cast:media");
        // With no sink set the request id is 0 and a send goes nowhere, as the single logged call
        // below confirms.
        assertEquals(0, channel.id());
        channel.send("sin destino");
        channel.setSink(new MessageSink() {
            public long nextRequestId() { return 77; }
            public void sendTextMessage(String namespace, String message, long requestId, String receiverId) {
                on("sendTextMessage", namespace, message, requestId, receiverId);
            }
        });
        // Once a sink is set, ids come from it and sends pass through it with the namespace first.
        assertEquals(77, channel.id());
        channel.send("{\"type\":\"PLAY\"}");
        assertEquals(List.of("[sendTextMessage, urn:x-cast:media, {\"type\":\"PLAY\"}, 9, app]"), calls);
        // An empty namespace, a bare "urn:x-cast:" and a name without that prefix are each
        // rejected in the constructor.
        for (String bad : new String[]{"", "urn:x-cast:", "com.google.cast.media"})
            assertThrows(IllegalArgumentException.class, () -> new Media(bad));
    }

    @Test
    public void loggerFormatsOnlyWithArgumentsAndPutsThePrefixFirst() {
        Logger logger = new Logger("CastTest");
        Locale locale = Locale.getDefault();
        // Under a German default locale %.1f would print 1,5; the expected 1.5 shows the logger
        // formats independently of the default locale. The finally restores it for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            logger.error("%d de %s: %.1f", 2, "tres", 1.5);
        } finally {
            Locale.setDefault(locale);
        }
        // With no arguments the message is logged as is; formatting it would throw, since %d has
        // no argument.
        logger.warning("100% %d");
        // The prefix goes first as "[abc] ", even before an empty message; setting it to ""
        // removes it.
        logger.setTagPrefix("abc");
        logger.info("listo");
        logger.info("");
        logger.setTagPrefix("");
        logger.info("sin prefijo");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CastTest")) logged.add(item.msg);
        assertEquals(List.of("2 de tres: 1.5", "100% %d", "[abc] listo", "[abc] ", "sin prefijo"), logged);
        // An empty tag is rejected.
        assertThrows(IllegalArgumentException.class, () -> new Logger(""));
    }

    private void on(Object... call) {
        calls.add(Arrays.deepToString(call));
    }

    /** Sends a call to a stub's binder as a remote caller writes it; the reply past its header, or null when refused. */
    private static Parcel call(IBinder binder, int code, Object... args) throws RemoteException {
        // Arguments are encoded by runtime type: Integer and Boolean as ints (1 or 0), an
        // IInterface as its binder, and anything else must be Parcelable, written as 1 and then
        // its fields. Flags 0 make the transaction a two-way call.
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        data.writeInterfaceToken(binder.getInterfaceDescriptor());
        for (Object arg : args) {
            if (arg instanceof String s) data.writeString(s);
            else if (arg instanceof Integer i) data.writeInt(i);
            else if (arg instanceof Boolean b) data.writeInt(b ? 1 : 0);
            else if (arg instanceof Long l) data.writeLong(l);
            else if (arg instanceof Double d) data.writeDouble(d);
            else if (arg instanceof byte[] bytes) data.writeByteArray(bytes);
            else if (arg instanceof IInterface i) data.writeStrongBinder(i.asBinder());
            else {
                data.writeInt(1);
                ((Parcelable) arg).writeToParcel(data, 0);
            }
        }
        // transact returns false for a code the stub does not handle, so unknown codes give null.
        if (!binder.transact(code, data, reply, 0)) return null;
        reply.setDataPosition(0);
        // Rewinding and reading the exception header rethrows any exception the stub wrote and
        // leaves the parcel at the first reply value.
        reply.readException();
        return reply;
    }

    /** The remote end of a proxy: keeps each call it gets (code, then a copy of the data) and answers with a binder. */
    private static final class Remote extends Binder {
        /**
         * First-in first-out; each copy starts with the code so next() can check it before the
         * token.
         */
        final List<Parcel> received = new ArrayList<>();
        IBinder answer;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            Parcel copy = Parcel.obtain();
            copy.writeInt(code);
            copy.appendFrom(data, 0, data.dataSize());
            copy.setDataPosition(0);
            received.add(copy);
            // One-way calls bring no reply; every two-way call gets no exception and the answer
            // binder, null when unset, so getters always read a binder.
            if (reply != null) {
                reply.writeNoException();
                reply.writeStrongBinder(answer);
            }
            return true;
        }
    }

    /** The next call the remote got, checked for its code and interface token. */
    private static Parcel next(Remote remote, String descriptor, int code) {
        // Fails with an index error when no call is left; enforceInterface reads the token and
        // fails on a different descriptor, leaving the parcel at the first argument.
        Parcel call = remote.received.remove(0);
        assertEquals(code, call.readInt());
        call.enforceInterface(descriptor);
        return call;
    }

    /** The next call the remote got holds these arguments, in this order, and nothing more. */
    private static void expect(Remote remote, String descriptor, int code, Object... args) {
        Parcel call = next(remote, descriptor, code);
        for (Object arg : args) {
            // Reads by the expected value's type: string arrays, binders by identity, strings,
            // longs, doubles, and all else as an int, so booleans are given as 1 or 0. The final
            // dataAvail check fails on any unread byte.
            if (arg instanceof String[] strings) assertArrayEquals(strings, call.createStringArray());
            else if (arg instanceof IBinder binder) assertSame(binder, call.readStrongBinder());
            else assertEquals(arg, arg instanceof String ? call.readString() : arg instanceof Long ? (Object) call.readLong()
                        : arg instanceof Double ? (Object) call.readDouble() : (Object) call.readInt());
        }
        assertEquals(0, call.dataAvail());
    }

    /** The package-private constructors of app.cast: what its own code builds where the test cannot. */
    @SuppressWarnings("unchecked")
    private static <T> T make(Class<T> type, Object... args) throws ReflectiveOperationException {
        // Takes the first declared constructor, so the class is expected to have one, with args
        // matching it.
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return (T) constructor.newInstance(args);
    }
}
