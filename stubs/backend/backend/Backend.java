// Stand-in for the app-builder backend the app talks to (ActionAPP.svc behind Utils.API_BASE, the
// images behind Utils.IMAGES_BASE, the Multipage pages, and the RSS feed and media the config
// names). It runs in-process on 127.0.0.1:18080 for the tests and the start command, keeps its
// state in memory for the run, seeded from stubs/backend/seed.json and the app's own
// src/main/res/raw/config.xml.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves POST /app/ActionAPP.svc/&lt;Op&gt; (body {"input": "&lt;escaped JSON&gt;"}, as
 * Utils.getJsonRequest builds it), GET /app/ActionAPP.svc/GetOrderPaymentStatus/{orderId},
 * GET /app/ActionAPP.svc/GetMultipage/{sessionId}/{appItemId}, GET /app/images/{appId}/{name},
 * GET /rss.xml and GET /media/{name}. Paths are read from the project directory, the working directory of both
 * `mvn test` and the start command.
 *
 * Robolectric loads this class again in each sandbox; every copy hands its calls to the copy of
 * the class loader above it, so one server and one state serve the whole JVM.
 */
public final class Backend {

    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/app";
    /** The setting Utils reads once for the backend's base URL. */
    public static final String BASE_PROPERTY = "garraro.api.base";
    static final Path SEED = Paths.get("stubs/backend/seed.json");
    static final Path CONFIG = Paths.get("src/main/res/raw/config.xml");

    private static final Class<?> PRIMARY = primary();
    private static HttpServer server;
    private static Store store;
    private static Operations operations;
    private static byte[] placeholder;

    private Backend() {
    }

    /** Starts the server once per JVM and points the app's base URL setting at it if unset. */
    public static synchronized void start() {
        if (PRIMARY != Backend.class) {
            delegate("start");
            return;
        }
        if (server != null) {
            return;
        }
        if (System.getProperty(BASE_PROPERTY) == null) {
            System.setProperty(BASE_PROPERTY, BASE);
        }
        reset();
        try {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            } catch (java.net.BindException e) {
                // Another run on this machine holds the port: take a free one and point the
                // setting there (read by Utils when the app's classes load after this).
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                System.setProperty(BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/app");
            }
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "backend stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts it, so the
            // server never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Drops everything the app posted: the seed and the app's config.xml as at the start. */
    public static synchronized void reset() {
        if (PRIMARY != Backend.class) {
            delegate("reset");
            return;
        }
        try {
            store = new Store(Files.readString(SEED), Files.readString(CONFIG));
        } catch (IOException e) {
            throw new UncheckedIOException("run from the project directory", e);
        }
        operations = new Operations(store);
    }

    /** Serves this config (and its AndroidVersion) from now on, e.g. a newer version. */
    public static synchronized void publishConfig(String xml) {
        if (PRIMARY != Backend.class) {
            delegate("publishConfig", xml);
            return;
        }
        store.publish(xml);
    }

    /** Serves this config to the app asking in this language (e.g. "ro"); other languages keep the app's. */
    public static synchronized void publishConfig(String languageCode, String xml) {
        if (PRIMARY != Backend.class) {
            delegate("publishConfig", languageCode, xml);
            return;
        }
        store.languageConfigs.put(languageCode, xml);
    }

    /** The config XML being served. */
    public static synchronized String configXml() {
        if (PRIMARY != Backend.class) {
            return (String) delegate("configXml");
        }
        return store.configXml;
    }

    /** What the payment service reports once a card payment goes through. False for an unknown or already paid order. */
    public static synchronized boolean markPaid(long orderId) {
        if (PRIMARY != Backend.class) {
            return (Boolean) delegate("markPaid", orderId);
        }
        JsonObject order = store.byId("orders", orderId);
        if (order == null || Store.flag(order, "Paid")) {
            return false;
        }
        order.addProperty("Paid", true);
        order.addProperty("StatusName", "Complete");
        operations.earnPoints(order);
        return true;
    }

    /** Times the app counted the analytics action with this code, over all sessions. */
    public static synchronized int analyticsCount(String code) {
        if (PRIMARY != Backend.class) {
            return (Integer) delegate("analyticsCount", code);
        }
        int count = 0;
        for (JsonObject action : store.table("analytics")) {
            count += code.equals(Store.str(action, "AnalyticsActionCode")) ? Store.num(action, "AnalyticsActionCount") : 0;
        }
        return count;
    }

    /**
     * One table of the state as a JSON array: users, orders, points, addresses, stock, installs,
     * analytics, feedback, referrals, forms, salesmanRequests, agreements, comments, ratings,
     * topics, topicRatings, redemptions, stamps, checkins, leads, guests, visits, hunts, votes,
     * eventNotifications, mails, pushTokens, pushClicks, pushReceipts.
     */
    public static synchronized String table(String name) {
        if (PRIMARY != Backend.class) {
            return (String) delegate("table", name);
        }
        return Store.GSON.toJson(store.table(name));
    }

    // ---- HTTP ----

    private record Reply(int code, String type, byte[] body) {
        static Reply json(JsonObject o) {
            return new Reply(200, "application/json; charset=utf-8", Store.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String type, String text) {
            return new Reply(200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Reply NOT_FOUND = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (Backend.class) {
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.code(), reply.body().length);
        exchange.getResponseBody().write(reply.body());
        exchange.close();
    }

    private static Reply route(String method, String path, String body) {
        String service = "/app/ActionAPP.svc/";
        if (path.equals("/rss.xml")) {
            return Reply.text("application/rss+xml", operations.rss());
        }
        if (path.startsWith("/media/")) {
            // The media files the config's videos stream
            Reply media = media(path.substring("/media/".length()));
            return media != null ? media : NOT_FOUND;
        }
        if (path.startsWith("/app/images/")) {
            // /app/images/<appId>/<name>, where the name may hold a folder (users/...)
            String[] parts = path.substring("/app/images/".length()).split("/", 2);
            byte[] image = parts.length == 2 ? store.images.get(parts[1]) : null;
            return image != null ? new Reply(200, "image/jpeg", image) : new Reply(200, "image/png", placeholder());
        }
        if (!path.startsWith(service)) {
            return NOT_FOUND;
        }
        String[] parts = path.substring(service.length()).split("/");
        if (method.equals("GET") && parts[0].equals("GetOrderPaymentStatus") && parts.length == 2) {
            return Reply.json(operations.paymentStatus(Long.parseLong(parts[1])));
        }
        if (method.equals("GET") && parts[0].equals("GetMultipage") && parts.length == 3) {
            return Reply.text("text/html", operations.multipage(Integer.parseInt(parts[1])));
        }
        if (!method.equals("POST") || parts.length != 1) {
            return NOT_FOUND;
        }
        JsonObject answer = operations.call(parts[0], input(body));
        return answer == null ? NOT_FOUND : Reply.json(answer);
    }

    /**
     * Unwraps {"input": "..."}. Once the outer JSON is decoded, Gson's own escapes in the inner
     * text (the line breaks of base64 pictures) are raw characters, so the inner JSON is read
     * leniently.
     */
    static JsonObject input(String body) {
        String inner = JsonParser.parseString(body).getAsJsonObject().get("input").getAsString();
        return JsonParser.parseReader(new JsonReader(new StringReader(inner))).getAsJsonObject();
    }

    /**
     * The stand-in holds no footage: a .wav is one second of silence (8 kHz, 8-bit mono), an .mp4
     * is only the file-type box that opens an MP4 file.
     */
    private static Reply media(String name) {
        ByteBuffer out;
        if (name.endsWith(".wav")) {
            int samples = 8000;
            out = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
            out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
            while (out.hasRemaining()) {
                out.put((byte) 128);
            }
            return new Reply(200, "audio/wav", out.array());
        }
        if (name.endsWith(".mp4")) {
            out = ByteBuffer.allocate(24);
            out.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
            return new Reply(200, "video/mp4", out.array());
        }
        return null;
    }

    /** A plain grey square for any picture nobody uploaded. */
    private static byte[] placeholder() {
        if (placeholder == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, 0xCCCCCC);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    // ---- one copy per JVM ----

    /** This class as loaded by the parent class loader, if that one can load it (Robolectric's case). */
    private static Class<?> primary() {
        ClassLoader parent = Backend.class.getClassLoader().getParent();
        try {
            return parent == null ? Backend.class : Class.forName(Backend.class.getName(), false, parent);
        } catch (ClassNotFoundException e) {
            return Backend.class;
        }
    }

    private static Object delegate(String name, Object... args) {
        try {
            for (Method method : PRIMARY.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    return method.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
