package backend;

// Stand-in for the app's servers: every *.example host the app calls (catalogue, config, token, ban, message,
// report, update, image and stream hosts, with their failover mirrors) and checkip.amazonaws.com. One local HTTP
// server answers each path from stubs/backend/data.json and from the request; runs and tests reach it through
// the URL redirection of the test support (src/test/java/com/app/player/lts/support/Routes.java), which keeps
// the original host as the first path segment. Every host serves the same data unless a test refuses it.

import app.core.AesCrypto;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {
    /** The key ChannelAdapter decrypts stream links with. */
    static final String LINK_KEY = "=%4~RX6q6~Se,rgX";
    static HttpServer server;
    static volatile JSONObject data, update;
    /** The app's key resource secretK, read from src/main/res/values/strings.xml. */
    static volatile String key;
    static final Set<String> refused = ConcurrentHashMap.newKeySet(), banned = ConcurrentHashMap.newKeySet();
    static final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();
    static final Map<String, Integer> views = new ConcurrentHashMap<>();
    static final Map<String, String> answers = new ConcurrentHashMap<>();
    static final AtomicInteger busy = new AtomicInteger();
    static volatile long last = System.nanoTime();

    /** Starts the server once (on 127.0.0.1, a free port) and returns its port. */
    public static synchronized int start() throws Exception {
        if (server == null) {
            reset();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Reloads the data file and the key; forgets records, views, refused hosts, added bans, set answers and a published update. */
    public static synchronized void reset() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), UTF_8));
        update = data.getJSONObject("update");
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/strings.xml")).getElementsByTagName("string");
        key = null;
        for (int i = 0; i < strings.getLength(); i++) {
            Element s = (Element) strings.item(i);
            // aapt drops unescaped double quotes and takes the character after a backslash as it is
            if (s.getAttribute("name").equals("secretK"))
                key = s.getTextContent().trim().replaceAll("(?<!\\\\)\"", "").replaceAll("\\\\(.)", "$1");
        }
        if (key == null) throw new IllegalStateException("no string secretK in src/main/res/values/strings.xml");
        refused.clear();
        records.clear();
        views.clear();
        banned.clear();
        answers.clear();
        banned.addAll(strings(data.getJSONObject("ban").getJSONArray("ids")));
    }

    /** Makes a host answer 500 to every request, so the app moves on to its next mirror. */
    public static void refuse(String host) {
        refused.add(host);
    }

    /** Makes every host answer the path whose last segment is name with body, as a server with other data would. */
    public static void answer(String name, String body) {
        answers.put(name, body);
    }

    /** Puts a device id or an address on the ban list. */
    public static void ban(String idOrAddress) {
        banned.add(idOrAddress);
    }

    /** Offers a newer version at https://updates.example/data/update. */
    public static void publishUpdate(int versionCode, String versionName) throws Exception {
        update = new JSONObject(update.toString()).put("versionCode", versionCode).put("versionName", versionName);
    }

    /** What the server kept: "request" (host, path, method), "device" (lstk params + tk), "score", "report",
     *  "view", "bot" and "contact" (decrypted fields). */
    public static List<Map<String, String>> records(String kind) {
        return new ArrayList<>(records.getOrDefault(kind, List.of()));
    }

    /** Milliseconds since the last request ended; 0 while one is being answered. */
    public static long quietMillis() {
        return busy.get() > 0 ? 0 : (System.nanoTime() - last) / 1_000_000;
    }

    static void handle(HttpExchange x) throws IOException {
        busy.incrementAndGet();
        try {
            String[] hp = x.getRequestURI().getPath().split("/", 3);
            String host = hp.length > 1 ? hp[1] : "", path = "/" + (hp.length > 2 ? hp[2] : "");
            record("request", Map.of("host", host, "path", path, "method", x.getRequestMethod()));
            int status = 200;
            Object r;
            try {
                String name = path.substring(path.lastIndexOf('/') + 1);
                r = refused.contains(host) ? null : answers.containsKey(name) ? answers.get(name) : reply(host, path, params(x), x);
                if (r == null) status = refused.contains(host) ? 500 : 404;
            } catch (Exception e) {
                e.printStackTrace();
                r = null;
                status = 500;
            }
            String ext = path.substring(path.lastIndexOf('.') + 1);
            byte[] b = r instanceof byte[] ? (byte[]) r : (r == null ? String.valueOf(status) : r.toString()).getBytes(UTF_8);
            x.getResponseHeaders().set("Content-Type", r instanceof byte[] ? Map.of("png", "image/png", "wav", "audio/wav")
                    .getOrDefault(ext, "application/vnd.android.package-archive") : (r instanceof JSONObject ? "application/json"
                    : ext.equals("m3u") ? "audio/x-mpegurl" : "text/plain") + "; charset=utf-8");
            x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            x.getResponseBody().write(b);
        } finally {
            x.close();
            last = System.nanoTime();
            busy.decrementAndGet();
        }
    }

    /** The query (percent-decoded only, so '+' of Base64 stays), then a JSON or form-encoded body. */
    static Map<String, String> params(HttpExchange x) throws Exception {
        Map<String, String> p = new HashMap<>();
        String q = x.getRequestURI().getRawQuery(), body = new String(x.getRequestBody().readAllBytes(), UTF_8);
        if (q != null) pairs(p, q.replace("+", "%2B"));
        if (body.startsWith("{")) {
            JSONObject j = new JSONObject(body);
            for (String k : j.keySet()) p.put(k, j.optString(k));
        } else if (!body.isEmpty()) pairs(p, body);
        return p;
    }

    static void pairs(Map<String, String> p, String s) {
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    static Object reply(String host, String path, Map<String, String> p, HttpExchange x) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1), caller = x.getRemoteAddress().getAddress().getHostAddress();
        JSONObject config = data.getJSONObject("config");
        if (host.equals("checkip.amazonaws.com")) return caller + "\n";
        switch (name) {
            case "Testparam_a.php":
                return strings(data.getJSONArray("params")).stream().map(s -> enc(key, s)).collect(Collectors.joining("#"));
            case "banrevtv2":
                return banned.contains(caller) ? "0," + data.getJSONObject("ban").getString("url") : "1";
            case "lstk.php": {
                String tk = UUID.nameUUIDFromBytes(("tk:" + p.get("did")).getBytes(UTF_8)).toString();
                x.getResponseHeaders().set("tk", tk);
                p.put("tk", tk);
                record("device", p);
                return banned.contains(p.getOrDefault("did", "")) || banned.contains(p.getOrDefault("ipv", ""))
                        ? "0," + data.getJSONObject("ban").getString("url") : "1";
            }
            case "ss_Main.php":
                return String.join(",", config.getString("mainUrl"), config.getString("infoUrl"),
                        config.getString("flags"), config.getString("code"), config.getString("pass"));
            case "grupotelegram":
            case "grupofacebook":
            case "politicaapp":
                return data.getJSONObject("links").getString(name);
            case "ss_ConsultarMsgIni.php":
                return String.join("!", strings(data.getJSONArray("msgIni")));
            case "ss_msg.php":
                return String.join("#", strings(data.getJSONArray("msg")));
            case "ss_UpdateScore.php":
                return record("score", p);
            case "ss_Down.php":
                return record("report", p);
            case "ssReportaViewPeliculas.php":
                record("view", p);
                return views.merge(p.get("type") + ":" + p.get("id"), 1, Integer::sum);
            case "botSender.php":
            case "contact.php":
                for (String f : name.equals("contact.php") ? new String[]{"nombre", "email", "msg"} : new String[]{"destino", "msg"})
                    if (p.put(f, AesCrypto.decrypt(key, p.get(f)).getText()) == null || p.get(f) == null) return null;
                return record(name.equals("contact.php") ? "contact" : "bot", p);
            case "ss_topo.php": {
                Matcher m = Pattern.compile("https?://[^\"'\\s]+\\.(mp4|wav|m3u8)").matcher(p.getOrDefault("json", "").replace("\\/", "/"));
                return m.find() ? m.group() : null;
            }
            case "ss_ListarLiveResult.php":
                for (JSONObject c : list("canales"))
                    if (c.getString("token_ch").equals(p.get("token_ch"))) {
                        StringJoiner j = new StringJoiner("!");
                        for (JSONObject l : list(c.getJSONArray("links"))) {
                            String s = l.getString("fuente"), url = l.getString("url") + (s.matches("2[12]") ? "¿" + l.getString("key") : "");
                            j.add(String.join("-", enc(LINK_KEY, url), l.getString("calidad"), s, l.getString("auto")));
                        }
                        return j.toString();
                    }
                return "0";
            case "update":
                return update;
            case "ss_ListarPeliculas.php":
            case "ss_ListarPeliculasSinGenero.php":
                return new JSONObject().put("peliculasLink", new JSONArray(list("peliculas")));
            case "ss_ListarPeliculasLastUp.php":
                return movies(Comparator.comparing(m -> m.optString("fecha")));
            case "ss_ListarPeliculasTopView.php":
                return movies(Comparator.comparing(m -> m.optInt("vistas") + views.getOrDefault("1:" + m.optString("id_tvpeliculas"), 0)));
            case "ss_ListarPeliculasLastPremieres.php":
                return new JSONObject().put("peliculasLink", new JSONArray(list("peliculas").stream()
                        .filter(m -> m.optInt("estreno") == 1).collect(Collectors.toList())));
            case "ws_JSONConsultarSeries.php":
            case "ss_ListarSeries.php": {
                JSONArray a = new JSONArray();
                for (JSONObject s : list("series")) a.put(copy(s, "caps"));
                return new JSONObject().put("seriesLink", a);
            }
            case "ss_ListarSeriesCap.php": {
                JSONArray a = new JSONArray();
                List<String> ids = Arrays.asList(p.getOrDefault("ids", "").split(","));
                for (JSONObject s : list("series"))
                    if (ids.contains(s.getString("id_serie"))) for (JSONObject c : list(s.getJSONArray("caps"))) a.put(c);
                return new JSONObject().put("seriesCapLink", a);
            }
            case "ws_JSONConsultarRadioCanales.php":
                return new JSONObject().put("radioCanales", data.getJSONArray("radios"));
            case "ss_ListarEventV2.php":
                return new JSONObject().put("eventosDeportivos", data.getJSONArray("eventos"));
            case "ws_JSONConsultarTvCanalesAdult.php":
            case "ss_ListarLiveAult.php":
            case "ss_ListarLive.php":
            case "ws_JSONConsultarTvCanales.php": {
                JSONArray a = new JSONArray();
                boolean adult = name.contains("Ault") || name.contains("Adult");
                for (JSONObject c : list("canales"))
                    if (c.getString("genero_ch").equals("7") == adult) {
                        String url = c.getJSONArray("links").getJSONObject(0).getString("url");
                        a.put(name.startsWith("ws_JSONConsultarTvCanales.") ? new JSONObject().put("nombre", c.get("nombre_ch"))
                                .put("uri", url).put("img", c.get("img_ch")).put("nombregenero", c.get("nombre_genero"))
                                .put("id", c.get("id_ch")) : copy(c, "links").put("url_ch", url));
                    }
                return new JSONObject().put("tvCanales", a);
            }
        }
        switch (path.substring(path.lastIndexOf('.') + 1)) {
            case "png":
            case "jpg":
                return png(path);
            case "wav":
                return wav(path);
            // The .apk is a zip whose only entry is AndroidManifest.xml, and that entry holds the
            // update JSON as plain text. An installable APK needs a binary manifest, code and a
            // signature, so Android's package installer would not accept this file.
            case "apk": {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                try (ZipOutputStream z = new ZipOutputStream(o)) {
                    z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                    z.write(update.toString().getBytes(UTF_8));
                }
                return o.toByteArray();
            }
            case "m3u": {
                StringBuilder m = new StringBuilder("#EXTM3U\n");
                for (JSONObject c : list("canales")) // ?genero=NAME: that genre's channels only
                    if (!c.getString("genero_ch").equals("7") && p.getOrDefault("genero", c.getString("nombre_genero")).equals(c.getString("nombre_genero")))
                        m.append(String.format("#EXTINF:-1 tvg-id=\"%s\" tvg-logo=\"%s\" group-title=\"%s\",%s\n%s\n", c.get("id_ch"),
                                c.get("img_ch"), c.get("nombre_genero"), c.get("nombre_ch"), c.getJSONArray("links").getJSONObject(0).get("url")));
                return m.toString();
            }
        }
        return null;
    }

    /** The three most recent or most viewed movies by the given order. */
    static JSONObject movies(Comparator<JSONObject> order) throws Exception {
        return new JSONObject().put("peliculasLink", new JSONArray(list("peliculas").stream()
                .sorted(order.reversed()).limit(3).collect(Collectors.toList())));
    }

    static String record(String kind, Map<String, String> m) {
        records.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(new HashMap<>(m));
        return "1";
    }

    static String enc(String k, String s) {
        return AesCrypto.encrypt(k, s).getText();
    }

    static JSONObject copy(JSONObject o, String drop) throws Exception {
        JSONObject c = new JSONObject(o.toString());
        c.remove(drop);
        return c;
    }

    static List<JSONObject> list(String name) throws Exception {
        return list(data.getJSONArray(name));
    }

    static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static List<String> strings(JSONArray a) throws Exception {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        return l;
    }

    /** A 16x16 PNG in one colour taken from the path. */
    static byte[] png(String path) throws IOException {
        byte[] raw = new byte[16 * 49];
        for (int i = 0; i < raw.length; i++) raw[i] = i % 49 == 0 ? 0 : (byte) (path.hashCode() >> 8 * (2 - (i % 49 - 1) % 3));
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] b) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(b);
        out.writeBytes(ByteBuffer.allocate(4).putInt(b.length).array());
        out.writeBytes(type.getBytes(UTF_8));
        out.writeBytes(b);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Two seconds of a tone (pitch taken from the path) as 8 kHz 16-bit mono WAV. */
    static byte[] wav(String path) {
        int rate = 8000, n = 2 * rate;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(UTF_8)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(UTF_8)).putInt(2 * n);
        double f = 220 + Math.floorMod(path.hashCode(), 660);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * f * i / rate)));
        return b.array();
    }
}
