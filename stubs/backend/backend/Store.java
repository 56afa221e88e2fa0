// Stand-in for the app-builder backend's data (part of the backend stand-in, see Backend): what
// the server knows about the app, its users and everything the app posts during one run.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * State of one run: the seed's data copied into tables of JSON rows, the app's config as a DOM,
 * the sessions and the uploaded images. Rows keep the wire's UpperCamelCase keys, so a row goes
 * out as it is once the server-only keys are dropped.
 */
final class Store {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Dates the app reads into java.util.Date go out in UTC, as DateAdapter parses them. */
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm", Locale.US);
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    /** Dates the app keeps as text are shown as they come, so they are in the local zone. */
    static final ZoneId LOCAL = ZoneId.systemDefault();
    private static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject seed;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<Integer, Session> sessions = new HashMap<>();
    /** Uploaded pictures by their name under the image base (e.g. "users/7_1003.jpg"). */
    final Map<String, byte[]> images = new HashMap<>();
    String configXml;
    Document config;
    /** Configs published for one language code; a language without one gets configXml. */
    final Map<String, String> languageConfigs = new HashMap<>();
    private long lastId = 1000;
    private int lastSession = 100;

    static final class Session {
        final int id;
        Long userId;
        /** The account this session created last, which SetUserPhoto may still fill in. */
        Long createdUserId;
        /** Area picked for each poll, by poll id, so votes and results are tallied by area. */
        final Map<Long, JsonObject> pollAreas = new HashMap<>();

        Session(int id) {
            this.id = id;
        }

        String owner() {
            // Features usable without an account keep their progress per session.
            return userId != null ? "u" + userId : "s" + id;
        }
    }

    Store(String seedJson, String configXml) {
        seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            table("users").add(user);
            float points = (float) dbl(user, "LoyaltyPoints");
            user.addProperty("LoyaltyPoints", 0f);
            if (points > 0) {
                addPoints(user, points, null, "Opening balance");
            }
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject product = e.getAsJsonObject().deepCopy();
            JsonArray stock = (JsonArray) product.remove("SuppliersStock");
            for (JsonElement s : stock == null ? new JsonArray() : stock) {
                JsonObject row = s.getAsJsonObject().deepCopy();
                row.addProperty("ProductID", num(product, "ID"));
                table("stock").add(row);
            }
            table("products").add(product);
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            table("topics").add(e.getAsJsonObject().deepCopy());
        }
        publish(configXml);
    }

    void publish(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            config = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            configXml = xml;
        } catch (Exception e) {
            throw new IllegalArgumentException("config XML does not parse", e);
        }
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject byId(String table, long id) {
        for (JsonObject row : table(table)) {
            if (num(row, "ID") == id) {
                return row;
            }
        }
        return null;
    }

    long nextId() {
        return ++lastId;
    }

    Session newSession() {
        Session session = new Session(++lastSession);
        sessions.put(session.id, session);
        return session;
    }

    JsonObject user(Session session) {
        return session == null || session.userId == null ? null : byId("users", session.userId);
    }

    JsonObject userByEmail(String email) {
        for (JsonObject user : table("users")) {
            if (email != null && email.trim().equalsIgnoreCase(str(user, "Email"))) {
                return user;
            }
        }
        return null;
    }

    /** Moves the user's balance and writes the ledger line the points history shows. */
    void addPoints(JsonObject user, float amount, Long orderId, String source) {
        float balance = (float) dbl(user, "LoyaltyPoints") + amount;
        user.addProperty("LoyaltyPoints", balance);
        JsonObject line = new JsonObject();
        line.addProperty("UserID", num(user, "ID"));
        line.addProperty("Amount", amount);
        line.addProperty("Date", localNow());
        if (orderId != null) {
            line.addProperty("OrderID", String.valueOf(orderId));
        }
        line.addProperty("Source", source);
        line.addProperty("Balance", balance);
        table("points").add(line);
    }

    void mail(String to, String subject, String body) {
        JsonObject mail = new JsonObject();
        mail.addProperty("To", to);
        mail.addProperty("Subject", subject);
        mail.addProperty("Body", body);
        mail.addProperty("Date", localNow());
        table("mails").add(mail);
    }

    /** Stores a base64 picture (Android's encoder wraps lines) and returns its name. */
    String saveImage(String folder, String base64, String extension) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        String name = folder + "/" + nextId() + "." + extension;
        images.put(name, Base64.getMimeDecoder().decode(base64));
        return name;
    }

    // ---- the app's config ----

    Element root() {
        return config.getDocumentElement();
    }

    String appId() {
        return root().getAttribute("AppID");
    }

    /** The feature element with this AppItemID, or null. */
    Element feature(long appItemId) {
        for (Element e : elements(root(), "*")) {
            if (e.hasAttribute("AppItemID") && e.getAttribute("AppItemID").equals(String.valueOf(appItemId))) {
                return e;
            }
        }
        return null;
    }

    Element first(String tag) {
        List<Element> all = elements(root(), tag);
        return all.isEmpty() ? null : all.get(0);
    }

    Element place(long id) {
        for (Element place : elements(root(), "Place")) {
            if (place.getAttribute("ID").equals(String.valueOf(id))) {
                return place;
            }
        }
        return null;
    }

    /** The delivery area containing the point, of a place that delivers, or null. */
    Element deliveryArea(double lat, double lon) {
        for (Element place : elements(root(), "Place")) {
            if (place.getAttribute("HasDelivery").isEmpty() || place.getAttribute("HasDelivery").equals("0")) {
                continue;
            }
            for (Element area : elements(place, "DeliveryArea")) {
                if (contains(elements(area, "Coordinate"), lat, lon)) {
                    return area;
                }
            }
        }
        return null;
    }

    /** Even-odd ray casting over the polygon's corners. */
    private static boolean contains(List<Element> corners, double lat, double lon) {
        boolean inside = false;
        for (int i = 0, j = corners.size() - 1; i < corners.size(); j = i++) {
            double yi = attr(corners.get(i), "Latitude"), xi = attr(corners.get(i), "Longitude");
            double yj = attr(corners.get(j), "Latitude"), xj = attr(corners.get(j), "Longitude");
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    static List<Element> elements(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    static double attr(Element e, String name) {
        try {
            return e == null ? 0 : Double.parseDouble(e.getAttribute(name).trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String text(Element e, String name) {
        return e == null ? "" : e.getAttribute(name);
    }

    // ---- reading the app's JSON ----

    /** The first present, non-null member among the names, ignoring case. */
    static JsonElement pick(JsonObject o, String... names) {
        if (o == null) {
            return null;
        }
        for (String name : names) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    static String str(JsonObject o, String... names) {
        JsonElement e = pick(o, names);
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dbl(JsonObject o, String... names) {
        try {
            String s = str(o, names);
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long num(JsonObject o, String... names) {
        return (long) dbl(o, names);
    }

    static boolean flag(JsonObject o, String name) {
        JsonElement e = pick(o, name);
        return e != null && (e.getAsString().equals("true") || e.getAsString().equals("1"));
    }

    static JsonObject obj(JsonObject o, String... names) {
        JsonElement e = pick(o, names);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String... names) {
        JsonElement e = pick(o, names);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    static String localNow() {
        return LocalDateTime.now(LOCAL).format(DATE_TIME);
    }

    static String utcNow() {
        return LocalDateTime.ofInstant(Instant.now(), ZoneOffset.UTC).format(DATE_TIME);
    }

    static String code(int length) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return sb.toString();
    }
}
