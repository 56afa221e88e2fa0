// Stand-in for the app-builder backend's ActionAPP.svc operations (part of the backend stand-in,
// see Backend): one method per operation the app calls, working on the Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import static backend.Store.arr;
import static backend.Store.dbl;
import static backend.Store.flag;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.str;
import static backend.Store.without;

/**
 * Wire rules (the app's Gson): UpperCamelCase keys, nulls left out, Boolean fields as 1/0, Date
 * fields as "MM/dd/yyyy[ HH:mm]" in UTC. Status 0 is success; other statuses carry a message the
 * app toasts. Request member names of classes the app builds are matched ignoring case, with the
 * few spellings those classes may use.
 */
final class Operations {

    /** The treasure hunt's clock, as TreasureHuntProgressFragment reads ServerTime. */
    private static final ZoneId HUNT_ZONE = ZoneId.of("America/New_York");
    /** Small, so the three catalogue products already take two pages and the app must ask for more. */
    private static final int PRODUCTS_PAGE = 2;
    /** Operations the app calls before or without a session. */
    private static final Set<String> SESSIONLESS = Set.of("GetXMLInfo", "GetXMLContent", "InitializeSession",
            "GetBeacons", "GetAppDemoXML", "GetPlaceForDelivery", "MarkPushNotificationAsClicked",
            "MarkPushNotificationAsReceived");

    private final Store st;

    Operations(Store store) {
        this.st = store;
    }

    /** Answers one POSTed operation; null for an operation the app does not call. */
    JsonObject call(String op, JsonObject in) {
        Store.Session s = st.sessions.get((int) num(in, "SessionID"));
        if (s == null && !SESSIONLESS.contains(op)) {
            return fail(null, -1, "Your session has expired. Please restart the app.");
        }
        switch (op) {
            case "GetXMLInfo": return xmlInfo(in, s);
            case "GetXMLContent": return xmlContent(in, s);
            case "GetAppDemoXML": return demoXml(in, s);
            case "InitializeSession": return initializeSession(in);
            case "AddAnalyticsInstall": return analyticsInstall(in, s);
            case "AddAnalyticsActions": return analyticsActions(in, s);
            case "Login": return login(in, s);
            case "Logout": s.userId = null; return ok(s);
            case "CreateAppUser": return createUser(in, s);
            case "UpdateAppUser": return updateUser(in, s);
            case "ChangeAppUserPassword": return changePassword(in, s);
            case "ResetPassword": return resetPassword(in, s);
            case "SetUserPhoto": return userPhoto(in, s);
            case "GetUserDeliveryAddresses": return addresses(s);
            case "CreateUpdateDeliveryAddress": return saveAddress(in, s);
            case "DeleteDeliveryAddress": return deleteAddress(in, s);
            case "GetPlaceForDelivery": return placeForDelivery(in, s);
            case "GetTimetableIntervals": return intervals(in, s);
            case "PlaceOrder": return placeOrder(in, s);
            case "GetPagedUserOrders": return orders(in, s);
            case "GetMobilPayRequest": return mobilPay(in, s);
            case "GetAppUserLoyaltyPoints": return points(s);
            case "GetProducts": return products(in, s);
            case "SetProductStock": return productStock(in, s);
            case "GetVouchers": return vouchers(in, s, false);
            case "GetVouchers2":
            case "GetVouchers3": return vouchers(in, s, true);
            case "ValidateVoucher": return validateVoucher(in, s);
            case "LoyaltyCardCheckin": return loyaltyCheckin(in, s);
            case "LoyaltyCardRedemption": return loyaltyRedeem(in, s);
            case "GetLoyaltyCheckinList": return loyaltyList(in, s);
            case "GetUserInteractivityItems": return topics(in, s);
            case "AddUserInteractivityItem": return addTopicItem(in, s);
            case "AddUserInteractivityRating":
            case "UpdateUserInteractivityRating": return rateTopicItem(in, s);
            case "DeleteUserInteractivityRating": return unrateTopicItem(in, s);
            case "GetItemCommentsAndRating": return comments(in, s);
            case "AddItemComment": return addComment(in, s);
            case "AddItemRating":
            case "UpdateItemRating": return rate(in, s);
            case "GetEventNotificationStatus": return eventNotification(in, s);
            case "UpdateEventNotificationStatus": return setEventNotification(in, s);
            case "GetTermsAndConditions": return terms(in, s);
            case "SignAgreement": return signAgreement(in, s);
            case "SendFeedback": return record("feedback", in, s);
            case "ReferAFriend": return record("referrals", in, s);
            case "SubmitCustomForm": return record("forms", in, s);
            case "RequestSalesman": return record("salesmanRequests", in, s);
            case "GetCheckInStatus": return checkInStatus(in, s);
            case "CheckIn": return checkIn(in, s);
            case "CheckOut": return checkOut(in, s);
            case "CollectLead": return collectLead(in, s);
            case "GetLeads": return leads(in, s);
            case "AddLeadPhoto": return leadPhoto(in, s);
            case "AddLeadComment": return leadComment(in, s);
            case "AddCommunityGuest": return addGuest(in, s);
            case "GetCommunityGuests": return guests(in, s);
            case "ValidateGuestVisit": return validateVisit(in, s);
            case "AddCommunityGuestPhotos": return guestPhotos(in, s);
            case "GetHuntProgress": return huntProgress(in, s);
            case "TreasureCheckin": return treasureCheckin(in, s);
            case "ClaimHuntPrize": return claimPrize(in, s);
            case "GetPollAreas": return pollAreas(s);
            case "GetPollForArea": return pollForArea(in, s);
            case "GetPoll": return poll(in, s);
            case "SubmitPoll": return submitPoll(in, s);
            case "GetPollResults": return pollResults(in, s);
            case "GetBeacons": return beacons(in, s);
            case "RegisterForPushNotifications": return record("pushTokens", in, s);
            case "MarkPushNotificationAsClicked": return record("pushClicks", in, s);
            case "MarkPushNotificationAsReceived": return record("pushReceipts", in, s);
            default: return null;
        }
    }

    // ---- responses ----

    static JsonObject ok(Store.Session s) {
        return status(s, 0, "OK");
    }

    static JsonObject fail(Store.Session s, int status, String message) {
        return status(s, status, message);
    }

    private static JsonObject status(Store.Session s, int status, String message) {
        JsonObject r = new JsonObject();
        if (s != null) {
            r.addProperty("SessionID", s.id);
        }
        r.addProperty("Status", status);
        r.addProperty("StatusMessage", message);
        return r;
    }

    private static JsonObject loginFirst(Store.Session s) {
        return fail(s, -1, "Please log in first.");
    }

    // ---- config and session ----

    private JsonObject xmlInfo(JsonObject in, Store.Session s) {
        // Called on every stop, and the app reads AppDeploy without checking the status, so an
        // unknown app still gets a version, one no config is older than.
        boolean known = demoApp(str(in, "AppID")) != null || st.appId().equals(str(in, "AppID"));
        JsonObject r = known ? ok(s) : fail(s, -1, "Unknown application.");
        JsonObject deploy = new JsonObject();
        deploy.addProperty("AndroidVersion", known ? st.root().getAttribute("AndroidVersion") : "0");
        r.add("AppDeploy", deploy);
        return r;
    }

    private JsonObject xmlContent(JsonObject in, Store.Session s) {
        String appId = str(in, "AppID");
        JsonObject demo = demoApp(appId);
        if (demo == null && !st.appId().equals(appId)) {
            return fail(s, -1, "Unknown application.");
        }
        // The config published for the asked language, else the app's own.
        JsonObject r = ok(s);
        r.addProperty("ConfigXML", demo == null ? st.languageConfigs.getOrDefault(str(in, "LanguageCode"), st.configXml) : demoConfig(demo));
        return r;
    }

    private JsonObject demoXml(JsonObject in, Store.Session s) {
        JsonObject demo = demoApp(str(in, "AppID", "AppCode"));
        if (demo == null) {
            return fail(s, -1, "Unknown demo application.");
        }
        JsonObject r = ok(s);
        r.addProperty("ConfigXML", demoConfig(demo));
        return r;
    }

    private JsonObject demoApp(String idOrCode) {
        for (JsonElement e : st.seed.getAsJsonArray("demoApps")) {
            JsonObject demo = e.getAsJsonObject();
            if (idOrCode != null && (idOrCode.equals(str(demo, "AppID")) || idOrCode.equalsIgnoreCase(str(demo, "AppCode")))) {
                return demo;
            }
        }
        return null;
    }

    /** A demo app is the app's own config under the demo's id and name. */
    private String demoConfig(JsonObject demo) {
        try {
            Element root = (Element) st.root().cloneNode(true);
            root.setAttribute("AppID", str(demo, "AppID"));
            root.setAttribute("Name", str(demo, "Name"));
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(root), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject initializeSession(JsonObject in) {
        JsonObject user = st.byId("users", num(in, "AppUserID"));
        // A blocked account gets no session on this device until it is unblocked.
        if (user != null && flag(user, "Blocked")) {
            return fail(null, -1, "This account has been blocked.");
        }
        Store.Session s = st.newSession();
        // A known, active user id logs the user back in on this session.
        if (user != null && !flag(user, "Pending") && !flag(user, "MustChangePassword")) {
            s.userId = num(user, "ID");
        }
        JsonObject r = ok(s);
        r.add("AppUser", s.userId != null ? userOut(user) : anonymous());
        return r;
    }

    private static JsonObject anonymous() {
        JsonObject user = new JsonObject();
        user.addProperty("ID", 0);
        user.addProperty("Level", 0);
        user.add("DeliveryAddresses", new JsonArray());
        return user;
    }

    private JsonObject analyticsInstall(JsonObject in, Store.Session s) {
        JsonObject install = obj(in, "AnalyticsInstall");
        install = install == null ? new JsonObject() : install.deepCopy();
        long id = st.nextId();
        install.addProperty("ID", id);
        st.table("installs").add(install);
        JsonObject r = ok(s);
        r.addProperty("AnalyticsInstallID", id);
        return r;
    }

    private JsonObject analyticsActions(JsonObject in, Store.Session s) {
        // The app keeps running totals for its whole run and resends all of them on every stop,
        // so a session's latest report replaces its earlier one.
        st.table("analytics").removeIf(row -> num(row, "SessionID") == s.id);
        for (JsonElement e : arr(in, "AnalyticsActions", "Actions")) {
            JsonObject action = e.getAsJsonObject().deepCopy();
            action.addProperty("SessionID", s.id);
            action.addProperty("Latitude", str(in, "Latitude"));
            action.addProperty("Longitude", str(in, "Longitude"));
            st.table("analytics").add(action);
        }
        return ok(s);
    }

    // ---- accounts ----

    private JsonObject userOut(JsonObject user) {
        JsonObject out = without(user, "Password", "Pending", "MustChangePassword");
        // The app fills its e-mail field from Username; a name the app did not send stays unset,
        // as the profile screen then reads the first and last name fields.
        if (!out.has("Username")) {
            out.addProperty("Username", str(user, "Email"));
        }
        if (!out.has("Level")) {
            out.addProperty("Level", 0);
        }
        out.add("DeliveryAddresses", addressList(num(user, "ID")));
        return out;
    }

    private JsonObject withUser(JsonObject r, JsonObject user) {
        r.add("AppUser", userOut(user));
        return r;
    }

    private JsonObject login(JsonObject in, Store.Session s) {
        JsonObject user = st.userByEmail(str(in, "Username", "UserName", "Email"));
        if (user == null || !Objects.equals(str(in, "Password"), str(user, "Password"))) {
            return fail(s, -1, "Wrong e-mail address or password.");
        }
        if (flag(user, "Pending")) {
            return fail(s, -5, "Your account is pending approval.");
        }
        if (flag(user, "MustChangePassword")) {
            // Not logged in yet: ChangeAppUserPassword completes the login.
            return withUser(fail(s, -3, "Please choose a new password."), user);
        }
        s.userId = num(user, "ID");
        return withUser(ok(s), user);
    }

    private JsonObject createUser(JsonObject in, Store.Session s) {
        JsonObject sent = obj(in, "AppUser");
        String email = str(sent, "Email", "Username");
        if (email == null || email.isBlank()) {
            return fail(s, -1, "An e-mail address is required.");
        }
        // The app signs Facebook users up with this fixed password and sends them here on every
        // Facebook sign-in, so an existing Facebook account is found rather than refused.
        boolean facebook = "facebookLogin".equals(str(sent, "Password"));
        JsonObject user = st.userByEmail(email);
        Element register = st.first("Register");
        boolean approval = "true".equals(Store.text(register, "ApprovalRequired"));
        boolean validation = "true".equals(Store.text(register, "EmailValidation"));
        if (user != null && !(facebook && "facebookLogin".equals(str(user, "Password")))) {
            return fail(s, -1, "An account with this e-mail address already exists.");
        }
        if (user == null) {
            user = without(sent, "ID", "Level", "LoyaltyPoints", "ImageName", "DeliveryAddresses");
            user.addProperty("ID", st.nextId());
            user.addProperty("Username", email.trim());
            user.addProperty("Level", 0);
            user.addProperty("LoyaltyPoints", 0f);
            if (approval || validation) {
                user.addProperty("Pending", true);
            }
            st.table("users").add(user);
            if (validation && !approval) {
                st.mail(email, "Confirm your e-mail address", "Confirm your account " + email + ".");
            }
        }
        s.createdUserId = num(user, "ID");
        if (flag(user, "Pending")) {
            // -4: created, waiting for the e-mail confirmation; 0 with no login: waiting for approval.
            JsonObject r = validation && !approval ? fail(s, -4, "Please confirm your e-mail address.") : ok(s);
            return withUser(r, user);
        }
        s.userId = num(user, "ID");
        return withUser(ok(s), user);
    }

    private JsonObject updateUser(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        if (user == null) {
            return loginFirst(s);
        }
        JsonObject sent = without(obj(in, "AppUser") == null ? new JsonObject() : obj(in, "AppUser"), "ID", "Password",
                "Level", "LoyaltyPoints", "ImageName", "DeliveryAddresses", "Pending", "MustChangePassword", "Username");
        JsonObject other = st.userByEmail(str(sent, "Email"));
        if (other != null && other != user) {
            return fail(s, -1, "An account with this e-mail address already exists.");
        }
        for (String key : sent.keySet()) {
            user.add(key, sent.get(key));
        }
        if (str(user, "Email") != null) {
            user.addProperty("Username", str(user, "Email"));
        }
        return withUser(ok(s), user);
    }

    private JsonObject changePassword(JsonObject in, Store.Session s) {
        JsonObject user = s.userId != null ? st.user(s) : st.byId("users", num(in, "UserID"));
        if (user == null) {
            return fail(s, -1, "Unknown user.");
        }
        if (!Objects.equals(str(in, "OldPassword", "CurrentPassword", "Password"), str(user, "Password"))) {
            return fail(s, -1, "The current password is wrong.");
        }
        String password = str(in, "NewPassword");
        String again = str(in, "NewPasswordRepeated", "NewPasswordRepeat", "RepeatNewPassword", "RepeatPassword",
                "ConfirmPassword", "NewPassword2");
        if (password == null || password.isEmpty() || (again != null && !again.equals(password))) {
            return fail(s, -1, "The new passwords do not match.");
        }
        user.addProperty("Password", password);
        user.remove("MustChangePassword");
        if (!flag(user, "Pending")) {
            s.userId = num(user, "ID");
        }
        return withUser(ok(s), user);
    }

    private JsonObject resetPassword(JsonObject in, Store.Session s) {
        String email = str(in, "Email");
        JsonObject user = st.userByEmail(email);
        if (user == null) {
            return fail(s, -1, "No account uses this e-mail address.");
        }
        // A temporary password goes out by e-mail; logging in with it asks for a new one (-3).
        String temporary = Store.code(8);
        user.addProperty("Password", temporary);
        user.addProperty("MustChangePassword", true);
        st.mail(email, "Password reset", "Your temporary password is " + temporary);
        s.userId = num(user, "ID");
        return withUser(ok(s), user);
    }

    private JsonObject userPhoto(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        if (user == null && s.createdUserId != null) {
            // Registration uploads the photo right after CreateAppUser, even for an account that
            // still waits for approval.
            user = st.byId("users", s.createdUserId);
        }
        if (user == null) {
            return loginFirst(s);
        }
        String name = st.saveImage("users", str(in, "EncodedBinary"), "jpg");
        if (name == null) {
            return fail(s, -1, "No photo was sent.");
        }
        if (str(user, "ImageName") != null) {
            st.images.remove("users/" + str(user, "ImageName"));
        }
        user.addProperty("ImageName", name.substring("users/".length()));
        return withUser(ok(s), user);
    }

    // ---- delivery addresses ----

    private JsonArray addressList(long userId) {
        JsonArray list = new JsonArray();
        for (JsonObject address : st.table("addresses")) {
            if (num(address, "UserID") == userId) {
                list.add(without(address, "UserID"));
            }
        }
        return list;
    }

    private JsonObject addresses(Store.Session s) {
        JsonObject user = st.user(s);
        if (user == null) {
            return loginFirst(s);
        }
        JsonObject r = ok(s);
        r.add("DeliveryAddresses", addressList(num(user, "ID")));
        return r;
    }

    private JsonObject saveAddress(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        JsonObject sent = obj(in, "DeliveryAddress");
        if (user == null) {
            return loginFirst(s);
        }
        if (sent == null || str(sent, "Street") == null) {
            return fail(s, -1, "The street is missing.");
        }
        long userId = num(user, "ID");
        JsonObject address = st.byId("addresses", num(sent, "ID"));
        if (address == null || num(address, "UserID") != userId) {
            address = new JsonObject();
            address.addProperty("ID", st.nextId());
            address.addProperty("UserID", userId);
            st.table("addresses").add(address);
        }
        for (String key : new String[] {"Street", "StreetNumber", "City", "Apartment", "Info", "Phone"}) {
            if (str(sent, key) != null) {
                address.addProperty(key, str(sent, key));
            }
        }
        geocode(address);
        JsonObject r = ok(s);
        r.add("DeliveryAddress", without(address, "UserID"));
        return r;
    }

    /** Places the address by the streets the seed knows, then in a place's delivery area. */
    private void geocode(JsonObject address) {
        String text = (str(address, "Street") + " " + Objects.toString(str(address, "City"), "")).toLowerCase(Locale.ROOT);
        address.addProperty("Latitude", "0");
        address.addProperty("Longitude", "0");
        address.addProperty("PlaceId", 0);
        for (JsonElement e : st.seed.getAsJsonArray("streets")) {
            JsonObject street = e.getAsJsonObject();
            if (text.contains(str(street, "Street").toLowerCase(Locale.ROOT))) {
                address.addProperty("Latitude", str(street, "Latitude"));
                address.addProperty("Longitude", str(street, "Longitude"));
                Element area = st.deliveryArea(dbl(street, "Latitude"), dbl(street, "Longitude"));
                if (area != null) {
                    address.addProperty("PlaceId", Long.parseLong(((Element) area.getParentNode()).getAttribute("ID")));
                }
                break;
            }
        }
        String apartment = str(address, "Apartment");
        address.addProperty("FullText", str(address, "Street") + (apartment == null || apartment.isEmpty() ? "" : ", " + apartment));
    }

    private JsonObject deleteAddress(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        if (user == null) {
            return loginFirst(s);
        }
        long id = num(in, "DeliveryAddressID");
        boolean removed = st.table("addresses").removeIf(a -> num(a, "ID") == id && num(a, "UserID") == num(user, "ID"));
        return removed ? ok(s) : fail(s, -1, "Unknown address.");
    }

    private JsonObject placeForDelivery(JsonObject in, Store.Session s) {
        JsonObject address = st.byId("addresses", num(in, "DeliveryAddressID"));
        Element area = address == null ? null : st.deliveryArea(dbl(address, "Latitude"), dbl(address, "Longitude"));
        if (area == null) {
            return fail(s, -1, "No place delivers to this address.");
        }
        JsonObject r = ok(s);
        r.addProperty("PlaceID", Long.parseLong(((Element) area.getParentNode()).getAttribute("ID")));
        r.addProperty("Price", Store.attr(area, "Price"));
        r.addProperty("MinimumOrderValue", Store.attr(area, "MinimumOrderValue"));
        r.addProperty("FreeDeliveryThreshold", Store.attr(area, "FreeDeliveryThreshold"));
        return r;
    }

    // ---- ordering ----

    /**
     * Bookable times at the place: the slots of its timetable of that type (one ";" entry per day,
     * Sunday first, each "H:mm-H:mm, ..."), every Interval minutes, from StartOver minutes on.
     */
    private JsonObject intervals(JsonObject in, Store.Session s) {
        Element place = st.place(num(in, "PlaceID"));
        String type = Objects.toString(str(in, "TimetableType"), "Takeout");
        Element timetable = null;
        for (Element t : place == null ? List.<Element>of() : Store.elements(place, "Timetable")) {
            String kind = t.getAttribute("Type");
            boolean takeout = !kind.equals("BussinessHours") && !kind.equals("Delivery");
            if (kind.equals(type) || (type.equals("Takeout") && takeout)) {
                timetable = t;
            }
        }
        JsonArray list = new JsonArray();
        if (timetable != null) {
            String[] days = timetable.getAttribute("Description").split(";", -1);
            long step = Math.max(1, num(in, "Interval"));
            long count = num(in, "ItemsCount") > 0 ? num(in, "ItemsCount") : 200;
            LocalDateTime now = LocalDateTime.now(Store.LOCAL);
            LocalDateTime earliest = now.plusMinutes(num(in, "StartOver"));
            DateTimeFormatter label = DateTimeFormatter.ofPattern("EEE dd/MM HH:mm", Locale.US);
            for (int d = 0; d < 8 && list.size() < count; d++) {
                LocalDate date = now.toLocalDate().plusDays(d);
                String day = days[date.getDayOfWeek().getValue() % 7 % days.length];
                for (String range : day.split(",")) {
                    String[] ends = range.trim().split("-");
                    if (ends.length != 2) {
                        continue;
                    }
                    LocalDateTime end = date.atTime(time(ends[1]));
                    for (LocalDateTime t = date.atTime(time(ends[0])); t.isBefore(end) && list.size() < count; t = t.plusMinutes(step)) {
                        if (!t.isBefore(earliest)) {
                            JsonObject slot = new JsonObject();
                            slot.addProperty("FormattedValue", t.format(label));
                            slot.addProperty("Value", t.format(Store.DATE_TIME));
                            list.add(slot);
                        }
                    }
                }
            }
        }
        JsonObject r = ok(s);
        r.add("Intervals", list);
        return r;
    }

    private static LocalTime time(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return LocalTime.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    private JsonObject placeOrder(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        JsonObject sent = obj(in, "Order");
        if (user == null) {
            return loginFirst(s);
        }
        if (sent == null || arr(sent, "OrderEntries").size() == 0) {
            return fail(s, -1, "The order is empty.");
        }
        float spent = (float) dbl(sent, "LoyaltyPoints");
        if (spent > dbl(user, "LoyaltyPoints")) {
            return fail(s, -1, "You do not have that many loyalty points.");
        }
        JsonObject order = sent.deepCopy();
        long id = st.nextId();
        order.addProperty("ID", id);
        order.addProperty("UserID", num(user, "ID"));
        order.addProperty("Date", Store.localNow());
        if (str(order, "Currency") == null) {
            order.addProperty("Currency", st.root().getAttribute("Currency"));
        }
        boolean online = "Card online".equals(str(order, "PaymentMethod"));
        order.addProperty("StatusName", online ? "Pending Payment" : "New");
        for (JsonElement e : arr(order, "OrderEntries")) {
            describeEntry(e.getAsJsonObject());
        }
        st.table("orders").add(order);
        if (spent > 0) {
            st.addPoints(user, -spent, id, "Order " + id);
        }
        // An order paid by card earns its points once the payment goes through (see Backend.markPaid).
        if (!online) {
            earnPoints(order);
        }
        JsonObject r = ok(s);
        r.add("Order", without(order, "Paid"));
        r.addProperty("AvailableLoyalyPoints", (float) dbl(user, "LoyaltyPoints"));
        return r;
    }

    /** The product's name and picture, from the catalogue or the config, for the order history. */
    private void describeEntry(JsonObject entry) {
        long productId = num(entry, "ProductID");
        JsonObject product = st.byId("products", productId);
        if (product != null) {
            entry.addProperty("ProductName", str(product, "Title"));
            entry.addProperty("ProductImage", str(product, "Image"));
            return;
        }
        for (Element e : Store.elements(st.root(), "Product")) {
            if (e.getAttribute("ID").equals(String.valueOf(productId))) {
                entry.addProperty("ProductName", e.getAttribute("Name"));
                entry.addProperty("ProductImage", e.getAttribute("Img").split(",")[0].trim());
            }
        }
    }

    void earnPoints(JsonObject order) {
        Element shop = st.first("ECommerce");
        JsonObject user = st.byId("users", num(order, "UserID"));
        if (user == null || !"true".equals(Store.text(shop, "LoyaltyEnabled"))) {
            return;
        }
        double paid = dbl(order, "Price") - dbl(order, "LoyaltyAmount");
        float earned = (float) Math.floor(paid * Store.attr(shop, "LoyaltyAmountToPoints"));
        if (earned > 0) {
            st.addPoints(user, earned, num(order, "ID"), "Order " + num(order, "ID"));
        }
    }

    private JsonObject orders(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        if (user == null) {
            return loginFirst(s);
        }
        long last = num(in, "LastOrderID");
        long size = num(in, "PageSize") > 0 ? num(in, "PageSize") : 10;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : st.table("orders")) {
            if (num(order, "UserID") == num(user, "ID")) {
                mine.add(order);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject o) -> num(o, "ID")).reversed());
        JsonArray page = new JsonArray();
        for (JsonObject order : mine) {
            if ((last == 0 || num(order, "ID") < last) && page.size() < size) {
                page.add(without(order, "Paid"));
            }
        }
        JsonObject r = ok(s);
        r.add("Orders", page);
        r.addProperty("TotalOrders", mine.size());
        return r;
    }

    private JsonObject mobilPay(JsonObject in, Store.Session s) {
        JsonObject order = st.byId("orders", num(in, "OrderID"));
        JsonObject user = st.user(s);
        if (order == null || user == null || num(order, "UserID") != num(user, "ID")) {
            return fail(s, -1, "Unknown order.");
        }
        // The form the app posts to the card gateway. No gateway's key is here, so the form carries
        // the order in plain base64; no payment goes through, so the order stays unpaid.
        Base64.Encoder base64 = Base64.getEncoder();
        String form = "<order id=\"" + num(order, "ID") + "\" amount=\"" + (dbl(order, "Price") + dbl(order, "DeliveryFee")
                - dbl(order, "LoyaltyAmount")) + "\" currency=\"" + str(order, "Currency") + "\"/>";
        JsonObject r = ok(s);
        r.addProperty("Data", base64.encodeToString(form.getBytes(StandardCharsets.UTF_8)));
        r.addProperty("EnvKey", base64.encodeToString("stand-in".getBytes(StandardCharsets.UTF_8)));
        return r;
    }

    JsonObject paymentStatus(long orderId) {
        JsonObject order = st.byId("orders", orderId);
        if (order == null) {
            return fail(null, -1, "Unknown order.");
        }
        return flag(order, "Paid") ? fail(null, 0, "Paid") : fail(null, 1, "Not paid");
    }

    private JsonObject points(Store.Session s) {
        JsonObject user = st.user(s);
        if (user == null) {
            return loginFirst(s);
        }
        JsonArray lines = new JsonArray();
        List<JsonObject> ledger = st.table("points");
        for (int i = ledger.size() - 1; i >= 0; i--) {
            if (num(ledger.get(i), "UserID") == num(user, "ID")) {
                lines.add(without(ledger.get(i), "UserID"));
            }
        }
        JsonObject r = ok(s);
        r.add("LoyaltyPoints", lines);
        return r;
    }

    private JsonObject products(JsonObject in, Store.Session s) {
        List<JsonObject> all = st.table("products");
        long skip = Math.max(0, num(in, "Skip"));
        JsonArray page = new JsonArray();
        for (int i = (int) skip; i < all.size() && page.size() < PRODUCTS_PAGE; i++) {
            page.add(productOut(all.get(i)));
        }
        JsonObject r = ok(s);
        r.add("Products", page);
        r.addProperty("TotalItems", all.size());
        return r;
    }

    private JsonObject productOut(JsonObject product) {
        JsonObject out = product.deepCopy();
        JsonArray stock = new JsonArray();
        long total = 0;
        for (JsonObject row : st.table("stock")) {
            if (num(row, "ProductID") == num(product, "ID")) {
                stock.add(without(row, "ProductID"));
                total += num(row, "Quantity");
            }
        }
        out.add("SuppliersStock", stock);
        out.addProperty("TotalStock", total);
        if (!out.has("Images") && str(out, "Image") != null) {
            JsonArray images = new JsonArray();
            images.add(named(str(out, "Image")));
            out.add("Images", images);
        }
        if (!out.has("Places")) {
            // Sold wherever the shop sells: the places the config uses in e-commerce.
            JsonArray places = new JsonArray();
            for (Element place : Store.elements(st.root(), "Place")) {
                if (!place.getAttribute("UseInECommerce").equals("0")) {
                    places.add(Long.parseLong(place.getAttribute("ID")));
                }
            }
            out.add("Places", places);
        }
        return out;
    }

    private JsonObject productStock(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        if (user == null || num(user, "Level") != 3) {
            return fail(s, -1, "Only stock managers can change the stock.");
        }
        long productId = num(in, "ProductID");
        JsonObject row = null;
        for (JsonObject r : st.table("stock")) {
            if (num(r, "ProductID") == productId && num(r, "SupplierID") == num(user, "ID")) {
                row = r;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("ProductID", productId);
            row.addProperty("SupplierID", num(user, "ID"));
            st.table("stock").add(row);
        }
        row.addProperty("SupplierName", (str(user, "FirstName") + " " + str(user, "LastName")).trim());
        row.addProperty("Quantity", num(in, "StockValue"));
        row.addProperty("Price", (float) dbl(in, "ProductPrice"));
        return ok(s);
    }

    // ---- vouchers and loyalty ----

    private JsonObject vouchers(JsonObject in, Store.Session s, boolean paged) {
        long appItemId = num(in, "AppItemID");
        String today = LocalDate.now(Store.LOCAL).format(Store.DATE);
        List<JsonObject> active = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("vouchers")) {
            JsonObject voucher = e.getAsJsonObject();
            // Dates are MM/dd/yyyy: compare them as yyyyMMdd.
            if (sortable(str(voucher, "EndDate")).compareTo(sortable(today)) >= 0) {
                active.add(voucher);
            }
        }
        List<Long> wanted = new ArrayList<>();
        for (JsonElement tag : paged ? arr(in, "AppliedTags", "Tags") : new JsonArray()) {
            wanted.add(tag.isJsonObject() ? num(tag.getAsJsonObject(), "ID", "Id") : tag.getAsLong());
        }
        long offset = paged ? num(in, "Offset", "Skip", "Start", "From") : 0;
        long count = paged && num(in, "Count", "PageSize", "Limit", "Take") > 0 ? num(in, "Count", "PageSize", "Limit", "Take") : Long.MAX_VALUE;
        JsonArray list = new JsonArray();
        int matched = 0;
        for (JsonObject voucher : active) {
            List<Long> tags = new ArrayList<>();
            arr(voucher, "Tags").forEach(t -> tags.add(t.getAsLong()));
            if (tags.containsAll(wanted) && matched++ >= offset && list.size() < count) {
                list.add(voucherOut(voucher, appItemId));
            }
        }
        JsonObject r = ok(s);
        r.add("Vouchers", list);
        r.addProperty("VouchersBarcodeType", str(st.seed, "vouchersBarcodeType"));
        JsonArray tags = new JsonArray();
        for (JsonElement tag : st.seed.getAsJsonArray("voucherTags")) {
            for (JsonObject voucher : active) {
                if (arr(voucher, "Tags").contains(tag.getAsJsonObject().get("ID"))) {
                    tags.add(tag);
                    break;
                }
            }
        }
        r.add("Tags", tags);
        return r;
    }

    private static String sortable(String mmddyyyy) {
        return mmddyyyy.substring(6, 10) + mmddyyyy.substring(0, 2) + mmddyyyy.substring(3, 5);
    }

    private JsonObject voucherOut(JsonObject voucher, long appItemId) {
        JsonObject out = without(voucher, "VenueCode", "Tags");
        out.addProperty("AppItemID", appItemId);
        JsonArray tags = new JsonArray();
        for (JsonElement tag : st.seed.getAsJsonArray("voucherTags")) {
            if (arr(voucher, "Tags").contains(tag.getAsJsonObject().get("ID"))) {
                tags.add(tag);
            }
        }
        out.add("Tags", tags);
        return out;
    }

    private JsonObject voucher(long id) {
        JsonObject prize = obj(obj(st.seed, "treasureHunt"), "Prize");
        if (prize != null && num(prize, "ID") == id) {
            return prize;
        }
        for (JsonElement e : st.seed.getAsJsonArray("vouchers")) {
            if (num(e.getAsJsonObject(), "ID") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Redeeming scans the venue's code; 1 means recorded, awaiting the venue (the app shows success). */
    private JsonObject validateVoucher(JsonObject in, Store.Session s) {
        JsonObject voucher = voucher(num(in, "VoucherID"));
        String code = str(in, "Code", "QRCode", "QrCode", "VenueCode", "ScannedCode", "ValidationCode");
        JsonObject r;
        if (voucher == null) {
            r = fail(s, -1, "Unknown voucher.");
            r.addProperty("RedemptionStatus", 3);
        } else if (code == null || !code.trim().equals(str(voucher, "VenueCode"))) {
            r = fail(s, -1, "This code does not belong to the voucher's venue.");
            r.addProperty("RedemptionStatus", 3);
        } else {
            JsonObject redemption = null;
            for (JsonObject row : st.table("redemptions")) {
                if (num(row, "VoucherID") == num(voucher, "ID") && s.owner().equals(str(row, "Owner"))) {
                    redemption = row;
                }
            }
            if (redemption == null) {
                redemption = new JsonObject();
                redemption.addProperty("VoucherID", num(voucher, "ID"));
                redemption.addProperty("Owner", s.owner());
                redemption.addProperty("RedemptionCode", Store.code(8));
                redemption.addProperty("Date", Store.localNow());
                st.table("redemptions").add(redemption);
            }
            r = ok(s);
            r.addProperty("RedemptionStatus", 1);
            r.addProperty("RedemptionCode", str(redemption, "RedemptionCode"));
        }
        return r;
    }

    private List<JsonObject> stamps(Store.Session s, long appItemId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : st.table("stamps")) {
            if (s.owner().equals(str(row, "Owner")) && num(row, "AppItemID") == appItemId) {
                list.add(row);
            }
        }
        return list;
    }

    private JsonObject loyaltyCheckin(JsonObject in, Store.Session s) {
        long appItemId = num(in, "AppItemID");
        Element card = st.feature(appItemId);
        List<JsonObject> stamps = stamps(s, appItemId);
        String code = str(in, "Code", "CheckinCode", "QRCode", "LoyaltyCode");
        boolean known = false;
        for (JsonElement e : st.seed.getAsJsonArray("loyaltyCodes")) {
            known |= code != null && e.getAsString().equalsIgnoreCase(code.trim());
        }
        long hours = (long) Store.attr(card, "TimeInterval");
        JsonObject r;
        if (!known) {
            r = fail(s, -1, "Invalid check-in code.");
        } else if (stamps.size() >= Math.max(1, (int) Store.attr(card, "StampsNeeded"))) {
            r = fail(s, -1, "The card is full. Redeem it first.");
        } else if (!stamps.isEmpty() && System.currentTimeMillis() - num(stamps.get(stamps.size() - 1), "Time") < Duration.ofHours(hours).toMillis()) {
            r = fail(s, -1, "Only one check-in every " + hours + " hours.");
        } else {
            JsonObject stamp = new JsonObject();
            stamp.addProperty("Owner", s.owner());
            stamp.addProperty("AppItemID", appItemId);
            stamp.addProperty("Time", System.currentTimeMillis());
            stamp.addProperty("CheckinDate", Store.localNow());
            st.table("stamps").add(stamp);
            r = ok(s);
        }
        r.addProperty("CheckinStatus", r.get("Status").getAsInt() == 0 ? 1 : 0);
        return r;
    }

    private JsonObject loyaltyRedeem(JsonObject in, Store.Session s) {
        long appItemId = num(in, "AppItemID");
        int needed = Math.max(1, (int) Store.attr(st.feature(appItemId), "StampsNeeded"));
        List<JsonObject> stamps = stamps(s, appItemId);
        if (stamps.size() < needed) {
            JsonObject r = fail(s, -1, "Collect " + (needed - stamps.size()) + " more stamps first.");
            r.addProperty("RedemptionStatus", 0);
            return r;
        }
        st.table("stamps").removeAll(stamps);
        JsonObject r = ok(s);
        r.addProperty("RedemptionStatus", 1);
        r.addProperty("RedemptionCode", Store.code(8));
        return r;
    }

    private JsonObject loyaltyList(JsonObject in, Store.Session s) {
        JsonArray list = new JsonArray();
        for (JsonObject stamp : stamps(s, num(in, "AppItemID"))) {
            JsonObject checkin = new JsonObject();
            checkin.addProperty("CheckinDate", str(stamp, "CheckinDate"));
            list.add(checkin);
        }
        JsonObject r = ok(s);
        r.add("LoyaltyCheckinList", list);
        return r;
    }

    // ---- user interactivity, comments and ratings ----

    private static JsonObject named(String name) {
        JsonObject image = new JsonObject();
        image.addProperty("Name", name);
        return image;
    }

    private JsonObject topics(JsonObject in, Store.Session s) {
        long parent = num(in, "ParentID");
        long appItemId = num(in, "AppItemID");
        JsonArray list = new JsonArray();
        for (JsonObject item : st.table("topics")) {
            // Seeded topics carry no AppItemID and show in every such feature.
            if (num(item, "ParentID") == parent && (!item.has("AppItemID") || num(item, "AppItemID") == appItemId)) {
                list.add(topicOut(item, s));
            }
        }
        JsonObject r = ok(s);
        r.add("UserInteractivityItems", list);
        return r;
    }

    private JsonObject topicOut(JsonObject item, Store.Session s) {
        JsonObject out = without(item, "ParentID", "AppItemID", "UserID", "Images");
        JsonArray images = new JsonArray();
        arr(item, "Images").forEach(name -> images.add(named(name.getAsString())));
        out.add("Images", images);
        int likes = 0, dislikes = 0, rated = 0, children = 0;
        double sum = 0;
        for (JsonObject rating : st.table("topicRatings")) {
            if (num(rating, "UserInteractivityItemID") == num(item, "ID")) {
                likes += num(rating, "Like");
                dislikes += num(rating, "Dislike");
                if (dbl(rating, "RatingValue") > 0) {
                    rated++;
                    sum += dbl(rating, "RatingValue");
                }
                if (s.userId != null && num(rating, "UserID") == s.userId) {
                    out.add("UserRating", rating.deepCopy());
                }
            }
        }
        for (JsonObject child : st.table("topics")) {
            children += num(child, "ParentID") == num(item, "ID") ? 1 : 0;
        }
        out.addProperty("Likes", likes);
        out.addProperty("Dislikes", dislikes);
        out.addProperty("Rating", rated == 0 ? 0 : (float) (sum / rated));
        out.addProperty("TotalComments", children);
        // Replies are fetched by ParentID when the app expands a comment.
        out.add("Comments", new JsonArray());
        if (!out.has("Status")) {
            out.addProperty("Status", 1);
        }
        if (!out.has("IsApproved")) {
            out.addProperty("IsApproved", 1);
        }
        return out;
    }

    private JsonObject addTopicItem(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        JsonObject sent = obj(in, "UserInteractivityItem");
        if (user == null) {
            return loginFirst(s);
        }
        long parentId = num(sent, "ParentID", "ParentId", "ParentItemID");
        if (parentId == 0) {
            parentId = num(obj(sent, "Parent"), "ID", "Id");
        }
        JsonObject parent = st.byId("topics", parentId);
        if (parent == null || str(sent, "Description") == null) {
            return fail(s, -1, "Nothing to reply to.");
        }
        JsonObject item = new JsonObject();
        item.addProperty("ID", st.nextId());
        item.addProperty("ParentID", parentId);
        item.addProperty("AppItemID", num(in, "AppItemID"));
        item.addProperty("UserID", num(user, "ID"));
        item.addProperty("Title", Objects.toString(str(sent, "Title"), ""));
        item.addProperty("Description", str(sent, "Description"));
        item.addProperty("CreatedBy", (str(user, "FirstName") + " " + str(user, "LastName")).trim());
        if (str(user, "ImageName") != null) {
            item.addProperty("CreatedByImage", "users/" + str(user, "ImageName"));
        }
        item.addProperty("CreatedDate", Store.utcNow());
        item.addProperty("RatingType", num(parent, "RatingType"));
        JsonArray images = new JsonArray();
        for (JsonElement image : arr(sent, "Images")) {
            String base64 = image.isJsonObject() ? str(image.getAsJsonObject(), "Name") : image.getAsString();
            String name = st.saveImage("topics", base64, "jpg");
            if (name != null) {
                images.add(name);
            }
        }
        item.add("Images", images);
        st.table("topics").add(item);
        return ok(s);
    }

    private JsonObject rateTopicItem(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        JsonObject sent = obj(in, "UserInteractivityRating");
        if (user == null) {
            return loginFirst(s);
        }
        long itemId = num(sent, "UserInteractivityItemID");
        if (st.byId("topics", itemId) == null) {
            return fail(s, -1, "Unknown topic.");
        }
        JsonObject rating = topicRating(num(user, "ID"), itemId);
        if (rating == null) {
            rating = new JsonObject();
            rating.addProperty("ID", st.nextId());
            rating.addProperty("UserID", num(user, "ID"));
            rating.addProperty("UserInteractivityItemID", itemId);
            st.table("topicRatings").add(rating);
        }
        rating.addProperty("Like", num(sent, "Like"));
        rating.addProperty("Dislike", num(sent, "Dislike"));
        rating.addProperty("RatingValue", num(sent, "RatingValue"));
        return ok(s);
    }

    private JsonObject topicRating(long userId, long itemId) {
        for (JsonObject rating : st.table("topicRatings")) {
            if (num(rating, "UserID") == userId && num(rating, "UserInteractivityItemID") == itemId) {
                return rating;
            }
        }
        return null;
    }

    private JsonObject unrateTopicItem(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        if (user == null) {
            return loginFirst(s);
        }
        st.table("topicRatings").remove(topicRating(num(user, "ID"), num(in, "UserInteractivityItemID")));
        return ok(s);
    }

    private JsonObject comments(JsonObject in, Store.Session s) {
        long appItemId = num(in, "AppItemID"), target = num(in, "TargetItemID");
        JsonArray list = new JsonArray();
        for (JsonObject comment : st.table("comments")) {
            // Comments sent "to be validated" wait for a moderator and are not shown.
            if (num(comment, "TargetAppItemID") == appItemId && num(comment, "TargetItemID") == target
                    && num(comment, "ToBeValidated") != 1) {
                list.add(comment);
            }
        }
        JsonObject r = ok(s);
        r.add("Comments", list);
        r.add("AggregatedRating", aggregate(appItemId, target));
        JsonObject mine = s.userId == null ? null : rating(s.userId, appItemId, target);
        if (mine != null) {
            r.add("UserRating", mine);
        }
        return r;
    }

    private JsonObject addComment(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        JsonObject sent = obj(in, "Comment");
        if (user == null) {
            return loginFirst(s);
        }
        if (sent == null || str(sent, "CommentText") == null || str(sent, "CommentText").isBlank()) {
            return fail(s, -1, "The comment is empty.");
        }
        JsonObject comment = sent.deepCopy();
        comment.addProperty("ID", st.nextId());
        comment.addProperty("UserID", num(user, "ID"));
        comment.addProperty("TargetAppItemID", num(in, "AppItemID"));
        comment.addProperty("ToBeValidated", num(sent, "ToBeValidated"));
        comment.addProperty("Date", Store.utcNow());
        st.table("comments").add(comment);
        JsonObject r = ok(s);
        r.add("Comment", comment);
        return r;
    }

    private JsonObject rating(long userId, long appItemId, long target) {
        for (JsonObject rating : st.table("ratings")) {
            if (num(rating, "UserID") == userId && num(rating, "TargetAppItemID") == appItemId
                    && num(rating, "TargetItemID") == target) {
                return rating;
            }
        }
        return null;
    }

    private JsonObject rate(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        JsonObject sent = obj(in, "Rating");
        if (user == null) {
            return loginFirst(s);
        }
        long appItemId = num(in, "AppItemID"), target = num(sent, "TargetItemID");
        // One rating per user and item: a second AddItemRating updates the first.
        JsonObject rating = rating(num(user, "ID"), appItemId, target);
        if (rating == null) {
            rating = new JsonObject();
            rating.addProperty("ID", st.nextId());
            rating.addProperty("UserID", num(user, "ID"));
            rating.addProperty("TargetItemID", target);
            rating.addProperty("TargetAppItemID", appItemId);
            st.table("ratings").add(rating);
        }
        rating.addProperty("RatingValue", num(sent, "RatingValue"));
        rating.addProperty("RatingLike", num(sent, "RatingLike"));
        rating.addProperty("RatingDislike", num(sent, "RatingDislike"));
        rating.addProperty("Date", Store.utcNow());
        JsonObject r = ok(s);
        r.addProperty("RatingID", num(rating, "ID"));
        r.add("AggregatedRating", aggregate(appItemId, target));
        return r;
    }

    private JsonObject aggregate(long appItemId, long target) {
        int count = 0, likes = 0, dislikes = 0;
        double sum = 0;
        for (JsonObject rating : st.table("ratings")) {
            if (num(rating, "TargetAppItemID") == appItemId && num(rating, "TargetItemID") == target) {
                likes += num(rating, "RatingLike");
                dislikes += num(rating, "RatingDislike");
                if (num(rating, "RatingValue") > 0) {
                    count++;
                    sum += num(rating, "RatingValue");
                }
            }
        }
        JsonObject aggregate = new JsonObject();
        aggregate.addProperty("TargetItemID", target);
        aggregate.addProperty("Value", count == 0 ? 0f : (float) (sum / count));
        aggregate.addProperty("RatingsCount", count);
        aggregate.addProperty("Likes", likes);
        aggregate.addProperty("Dislikes", dislikes);
        return aggregate;
    }

    // ---- events, terms, agreements, plain submissions ----

    private String eventKey(JsonObject in, Store.Session s) {
        return s.owner() + "/" + num(in, "AppItemID") + "/" + num(in, "EventID");
    }

    private JsonObject eventNotification(JsonObject in, Store.Session s) {
        JsonObject r = ok(s);
        JsonObject row = null;
        for (JsonObject n : st.table("eventNotifications")) {
            row = eventKey(in, s).equals(str(n, "Key")) ? n : row;
        }
        r.addProperty("NotificationStatus", row == null ? 0 : num(row, "NotificationStatus"));
        return r;
    }

    private JsonObject setEventNotification(JsonObject in, Store.Session s) {
        String key = eventKey(in, s);
        st.table("eventNotifications").removeIf(n -> key.equals(str(n, "Key")));
        JsonObject row = new JsonObject();
        row.addProperty("Key", key);
        row.addProperty("EventID", num(in, "EventID"));
        row.addProperty("NotificationStatus", num(in, "NotificationStatus", "Status"));
        st.table("eventNotifications").add(row);
        return ok(s);
    }

    private JsonObject terms(JsonObject in, Store.Session s) {
        long id = num(in, "TermsAndConditionsID");
        JsonObject found = null;
        for (JsonElement e : st.seed.getAsJsonArray("terms")) {
            JsonObject terms = e.getAsJsonObject();
            if (num(terms, "ID") == id && (found == null || Objects.equals(str(terms, "LanguageCode"), str(in, "LanguageCode")))) {
                found = terms;
            }
        }
        if (found == null) {
            return fail(s, -1, "No terms and conditions were published.");
        }
        JsonObject r = ok(s);
        r.add("TermsAndConditions", without(found, "LanguageCode"));
        return r;
    }

    private JsonObject signAgreement(JsonObject in, Store.Session s) {
        JsonObject user = st.user(s);
        if (user == null) {
            return loginFirst(s);
        }
        JsonObject row = new JsonObject();
        row.addProperty("UserID", num(user, "ID"));
        row.addProperty("AppItemID", num(in, "AppItemID"));
        row.add("Signature", obj(in, "Signature"));
        String extension = Objects.toString(str(in, "EncodedBinaryExtension"), "jpg").replace(".", "");
        row.addProperty("Image", st.saveImage("agreements", str(in, "EncodedBinary"), extension));
        row.addProperty("Date", Store.localNow());
        st.table("agreements").add(row);
        return ok(s);
    }

    /** Stores what the app sent, with who sent it and when. */
    private JsonObject record(String table, JsonObject in, Store.Session s) {
        JsonObject row = without(in, "SessionID");
        if (s != null && s.userId != null) {
            row.addProperty("UserID", s.userId);
        }
        row.addProperty("Date", Store.localNow());
        st.table(table).add(row);
        return ok(s);
    }

    // ---- check-in, leads ----

    private JsonObject openCheckIn(JsonObject in, Store.Session s) {
        for (JsonObject row : st.table("checkins")) {
            if (s.owner().equals(str(row, "Owner")) && num(row, "AppItemID") == num(in, "AppItemID") && !row.has("CheckOutTime")) {
                return row;
            }
        }
        return null;
    }

    private JsonObject checkInStatus(JsonObject in, Store.Session s) {
        JsonObject open = openCheckIn(in, s);
        JsonObject r = ok(s);
        r.addProperty("ElapsedTime", open == null ? 0 : Math.max(1, System.currentTimeMillis() - num(open, "CheckInTime")));
        return r;
    }

    private JsonObject checkIn(JsonObject in, Store.Session s) {
        if (openCheckIn(in, s) != null) {
            return fail(s, -1, "You are already checked in.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("Owner", s.owner());
        row.addProperty("AppItemID", num(in, "AppItemID"));
        row.addProperty("CheckInTime", System.currentTimeMillis());
        row.addProperty("Notes", str(in, "Notes"));
        row.addProperty("Picture", st.saveImage("checkins", str(in, "Picture", "Photo", "EncodedBinary"), "jpg"));
        // The app unquotes the form records, so they arrive as an array.
        row.add("CustomFormRecords", arr(in, "CustomFormRecords", "FormRecords", "CustomValues", "Records", "FormResponses"));
        st.table("checkins").add(row);
        return ok(s);
    }

    private JsonObject checkOut(JsonObject in, Store.Session s) {
        JsonObject open = openCheckIn(in, s);
        if (open == null) {
            return fail(s, -1, "You are not checked in.");
        }
        open.addProperty("CheckOutTime", System.currentTimeMillis());
        return ok(s);
    }

    private JsonObject collectLead(JsonObject in, Store.Session s) {
        JsonObject sent = obj(in, "Lead");
        if (sent == null || str(sent, "Code") == null) {
            return fail(s, -1, "The badge code is missing.");
        }
        JsonObject lead = new JsonObject();
        lead.addProperty("ID", st.nextId());
        lead.addProperty("Owner", s.owner());
        lead.addProperty("AppItemID", num(in, "AppItemID"));
        for (String key : new String[] {"Code", "CodeFormat", "CodeSeparator", "Comments"}) {
            lead.addProperty(key, str(sent, key));
        }
        st.table("leads").add(lead);
        JsonObject r = ok(s);
        r.addProperty("LeadID", num(lead, "ID"));
        return r;
    }

    private JsonObject leads(JsonObject in, Store.Session s) {
        JsonArray list = new JsonArray();
        for (JsonObject lead : st.table("leads")) {
            if (s.owner().equals(str(lead, "Owner")) && num(lead, "AppItemID") == num(in, "AppItemID")) {
                list.add(without(lead, "Owner", "AppItemID"));
            }
        }
        JsonObject r = ok(s);
        r.add("Leads", list);
        return r;
    }

    private JsonObject myLead(JsonObject in, Store.Session s) {
        JsonObject lead = st.byId("leads", num(in, "LeadID"));
        return lead != null && s.owner().equals(str(lead, "Owner")) ? lead : null;
    }

    private JsonObject leadPhoto(JsonObject in, Store.Session s) {
        JsonObject lead = myLead(in, s);
        String name = lead == null ? null : st.saveImage("leads", str(in, "PhotoEncodedBinary"), "jpg");
        if (name == null) {
            return fail(s, -1, "Unknown lead or no photo.");
        }
        lead.addProperty("Photo", name);
        return ok(s);
    }

    private JsonObject leadComment(JsonObject in, Store.Session s) {
        JsonObject lead = myLead(in, s);
        if (lead == null) {
            return fail(s, -1, "Unknown lead.");
        }
        lead.addProperty("Comments", str(in, "Comment"));
        return ok(s);
    }

    // ---- community access ----

    /** The app's InvitationType enum, in its declared order, gives the numeric Type. */
    private static final List<String> INVITATION_TYPES = List.of("Permanent", "Contractor", "Temporary");

    private JsonObject addGuest(JsonObject in, Store.Session s) {
        JsonObject sent = obj(in, "CommunityGuest");
        if (sent == null || str(sent, "FirstName") == null) {
            return fail(s, -1, "The guest's name is missing.");
        }
        JsonObject guest = without(sent, "ID", "AccessCodes", "Photos", "AccessStatus");
        guest.addProperty("ID", st.nextId());
        guest.addProperty("Owner", s.owner());
        String type = Objects.toString(str(sent, "InvitationType"), "Temporary");
        guest.addProperty("Type", Math.max(0, INVITATION_TYPES.indexOf(type)));
        // A permanent guest has one code for good; others get one code per allowed visit.
        JsonArray codes = new JsonArray();
        long visits = type.equals("Permanent") ? 1 : Math.max(1, num(sent, "AccessCount"));
        for (int i = 1; i <= visits; i++) {
            JsonObject code = new JsonObject();
            code.addProperty("Code", Store.code(10));
            code.addProperty("Stage", type.equals("Permanent") ? "Access" : "Visit " + i);
            code.addProperty("Status", 1);
            codes.add(code);
        }
        guest.add("AccessCodes", codes);
        guest.add("Photos", new JsonArray());
        st.table("guests").add(guest);
        return ok(s);
    }

    private JsonObject guestOut(JsonObject guest) {
        JsonObject out = without(guest, "Owner");
        out.addProperty("AccessStatus", allowed(guest, null) ? 0 : 1);
        return out;
    }

    /** Whether the guest may come in now, by the given code if any (used codes let nobody in). */
    private boolean allowed(JsonObject guest, JsonObject code) {
        if (code != null && num(code, "Status") != 1) {
            return false;
        }
        if ("Permanent".equals(str(guest, "InvitationType"))) {
            return true;
        }
        try {
            LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
            LocalDateTime from = LocalDateTime.parse(str(guest, "AccessStartDate"), Store.DATE_TIME);
            LocalDateTime to = LocalDateTime.parse(str(guest, "AccessEndDate"), Store.DATE_TIME);
            return !now.isBefore(from) && !now.isAfter(to);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private JsonObject guests(JsonObject in, Store.Session s) {
        JsonArray list = new JsonArray();
        for (JsonObject guest : st.table("guests")) {
            if (s.owner().equals(str(guest, "Owner")) && num(guest, "AppItemID") == num(in, "AppItemID")) {
                list.add(guestOut(guest));
            }
        }
        JsonObject r = ok(s);
        r.add("CommunityGuests", list);
        return r;
    }

    private JsonObject validateVisit(JsonObject in, Store.Session s) {
        String scanned = Objects.toString(str(in, "Code", "QRCode", "QrCode", "AccessCode"), "").trim();
        for (JsonObject guest : st.table("guests")) {
            for (JsonElement e : arr(guest, "AccessCodes")) {
                JsonObject code = e.getAsJsonObject();
                if (!scanned.equals(str(code, "Code"))) {
                    continue;
                }
                JsonObject out = guestOut(guest);
                JsonObject r = ok(s);
                if (allowed(guest, code)) {
                    if (!"Permanent".equals(str(guest, "InvitationType"))) {
                        code.addProperty("Status", 0);
                    }
                    JsonObject visit = new JsonObject();
                    visit.addProperty("ID", "V" + st.nextId());
                    visit.addProperty("GuestID", num(guest, "ID"));
                    visit.addProperty("Date", Store.localNow());
                    st.table("visits").add(visit);
                    out.addProperty("AccessStatus", 0);
                    r.addProperty("VisitID", str(visit, "ID"));
                } else {
                    out.addProperty("AccessStatus", 1);
                }
                r.add("CommunityGuest", out);
                return r;
            }
        }
        // The app reads the guest's AccessStatus whatever the status, so an unknown code still
        // comes with a (denied) guest.
        JsonObject r = fail(s, -1, "Unknown access code.");
        JsonObject nobody = new JsonObject();
        nobody.addProperty("AccessStatus", 1);
        nobody.add("Photos", new JsonArray());
        nobody.add("AccessCodes", new JsonArray());
        r.add("CommunityGuest", nobody);
        return r;
    }

    private JsonObject guestPhotos(JsonObject in, Store.Session s) {
        JsonObject visit = null;
        for (JsonObject v : st.table("visits")) {
            visit = Objects.equals(str(v, "ID"), str(in, "VisitID")) ? v : visit;
        }
        JsonObject guest = st.byId("guests", num(in, "CommunityGuestID"));
        if (visit == null || guest == null || num(visit, "GuestID") != num(guest, "ID")) {
            return fail(s, -1, "Unknown visit.");
        }
        // The guard's screen shows the latest three photos the next time the guest comes.
        JsonArray photos = arr(guest, "Photos");
        arr(in, "Photos").forEach(photos::add);
        while (photos.size() > 3) {
            photos.remove(0);
        }
        guest.add("Photos", photos);
        return ok(s);
    }

    // ---- treasure hunt ----

    private JsonObject hunt(JsonObject in, Store.Session s) {
        String key = s.owner() + "/" + num(in, "AppItemID");
        for (JsonObject row : st.table("hunts")) {
            if (key.equals(str(row, "Key"))) {
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("Key", key);
        row.addProperty("Found", 0);
        st.table("hunts").add(row);
        return row;
    }

    private JsonObject hint(long found) {
        JsonArray hints = arr(obj(st.seed, "treasureHunt"), "Hints");
        JsonObject hint = new JsonObject();
        hint.addProperty("Hint", found < hints.size() ? str(hints.get((int) found).getAsJsonObject(), "Hint") : "");
        hint.addProperty("Progress", found + "/" + hints.size());
        hint.addProperty("HintNumber", String.valueOf(Math.min(found + 1, hints.size())));
        return hint;
    }

    /** -1 before the hunt's start, 1 after its end, 0 during it (times in the config, New York time). */
    private int huntTime(long appItemId) {
        Element hunt = st.feature(appItemId);
        if (hunt == null || hunt.getAttribute("StartDate").isEmpty()) {
            return 0;
        }
        // As leniently as the app's parser reads them: one or two digits.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("M/d/yyyy H:mm", Locale.US);
        LocalDateTime now = LocalDateTime.now(HUNT_ZONE);
        LocalDateTime start = LocalDateTime.parse(hunt.getAttribute("StartDate") + " " + hunt.getAttribute("StartTime"), format);
        LocalDateTime end = LocalDateTime.parse(hunt.getAttribute("EndDate") + " " + hunt.getAttribute("EndTime"), format);
        return now.isBefore(start) ? -1 : now.isAfter(end) ? 1 : 0;
    }

    private JsonObject huntProgress(JsonObject in, Store.Session s) {
        JsonObject progress = hunt(in, s);
        long found = num(progress, "Found");
        int total = arr(obj(st.seed, "treasureHunt"), "Hints").size();
        int time = huntTime(num(in, "AppItemID"));
        JsonObject r = flag(progress, "Claimed") ? fail(s, -3, "You already claimed the prize.")
                : time > 0 && found < total ? fail(s, -4, "The hunt is over.")
                : time < 0 ? fail(s, -5, "The hunt has not started yet.")
                : found >= total ? fail(s, 1, "All treasures found.") : ok(s);
        r.add("HuntProgress", hint(found));
        r.addProperty("ServerTime", LocalDateTime.now(HUNT_ZONE).format(Store.DATE_TIME));
        return r;
    }

    private JsonObject treasureCheckin(JsonObject in, Store.Session s) {
        JsonObject progress = hunt(in, s);
        long found = num(progress, "Found");
        JsonArray hints = arr(obj(st.seed, "treasureHunt"), "Hints");
        String code = Objects.toString(str(in, "TreasureCode"), "").trim();
        int index = -1;
        for (int i = 0; i < hints.size(); i++) {
            index = code.equalsIgnoreCase(str(hints.get(i).getAsJsonObject(), "Code")) ? i : index;
        }
        JsonObject r;
        if (huntTime(num(in, "AppItemID")) != 0) {
            r = fail(s, -3, "The hunt is not running now.");
        } else if (index >= 0 && index < found) {
            r = fail(s, -2, "You already found this treasure.");
        } else if (index != found) {
            // Treasures are found in the hints' order; a later one's code does not count yet.
            r = fail(s, -4, "This is not the treasure the hint leads to.");
        } else {
            progress.addProperty("Found", ++found);
            r = found == hints.size() ? fail(s, 1, "You found every treasure!") : ok(s);
        }
        r.add("HuntProgress", hint(found));
        return r;
    }

    private JsonObject claimPrize(JsonObject in, Store.Session s) {
        JsonObject progress = hunt(in, s);
        JsonObject hunt = obj(st.seed, "treasureHunt");
        if (flag(progress, "Claimed")) {
            return fail(s, -3, "You already claimed the prize.");
        }
        if (num(progress, "Found") < arr(hunt, "Hints").size()) {
            return fail(s, -5, "Find every treasure first.");
        }
        progress.addProperty("Claimed", true);
        JsonObject r = ok(s);
        // The prize is the voucher the hunt names in the config.
        r.add("Voucher", voucherOut(voucher((long) Store.attr(st.feature(num(in, "AppItemID")), "VoucherID")), num(in, "AppItemID")));
        return r;
    }

    // ---- polls ----

    private JsonObject pollById(long id) {
        for (JsonElement e : st.seed.getAsJsonArray("polls")) {
            if (num(e.getAsJsonObject(), "ID") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject pollOut(JsonObject poll, JsonObject area) {
        JsonObject out = without(poll, "Areas");
        out.addProperty("AreaCounty", str(area, "County"));
        out.addProperty("AreaCity", str(area, "City"));
        return out;
    }

    private JsonObject pollAreas(Store.Session s) {
        JsonArray areas = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("polls")) {
            arr(e.getAsJsonObject(), "Areas").forEach(areas::add);
        }
        JsonObject r = ok(s);
        r.add("Areas", areas);
        return r;
    }

    private JsonObject pollForArea(JsonObject in, Store.Session s) {
        for (JsonElement e : st.seed.getAsJsonArray("polls")) {
            JsonObject poll = e.getAsJsonObject();
            for (JsonElement a : arr(poll, "Areas")) {
                JsonObject area = a.getAsJsonObject();
                if (Objects.equals(str(area, "Country"), str(in, "Country")) && Objects.equals(str(area, "County"), str(in, "County"))
                        && Objects.equals(str(area, "City"), str(in, "City"))) {
                    s.pollAreas.put(num(poll, "ID"), area);
                    JsonObject r = ok(s);
                    r.add("Poll", pollOut(poll, area));
                    return r;
                }
            }
        }
        return fail(s, -1, "There is no poll for this area.");
    }

    private JsonObject poll(JsonObject in, Store.Session s) {
        JsonObject poll = pollById(num(in, "PollID"));
        if (poll == null) {
            return fail(s, -1, "Unknown poll.");
        }
        JsonObject r = ok(s);
        r.add("Poll", pollOut(poll, pollArea(poll, s)));
        return r;
    }

    /** The area the session picked for the poll, else the one of its last vote, else the poll's first. */
    private JsonObject pollArea(JsonObject poll, Store.Session s) {
        JsonObject area = s.pollAreas.get(num(poll, "ID"));
        for (JsonObject vote : st.table("votes")) {
            if (area == null && num(vote, "PollID") == num(poll, "ID") && s.owner().equals(str(vote, "Owner"))) {
                area = obj(vote, "Area");
            }
        }
        return area != null ? area : arr(poll, "Areas").get(0).getAsJsonObject();
    }

    private JsonObject submitPoll(JsonObject in, Store.Session s) {
        JsonObject poll = pollById(num(in, "PollID"));
        if (poll == null) {
            return fail(s, -1, "Unknown poll.");
        }
        JsonObject area = pollArea(poll, s);
        // One ballot per voter and poll: voting again replaces the earlier answers.
        st.table("votes").removeIf(v -> num(v, "PollID") == num(poll, "ID") && s.owner().equals(str(v, "Owner")));
        for (JsonElement e : arr(in, "Replies")) {
            JsonObject vote = new JsonObject();
            vote.addProperty("PollID", num(poll, "ID"));
            vote.addProperty("Owner", s.owner());
            vote.addProperty("QuestionID", num(e.getAsJsonObject(), "QuestionID"));
            vote.addProperty("AnswerID", num(e.getAsJsonObject(), "AnswerID"));
            vote.add("Area", area);
            st.table("votes").add(vote);
        }
        return results(poll, area, s);
    }

    private JsonObject pollResults(JsonObject in, Store.Session s) {
        JsonObject poll = pollById(num(in, "PollID"));
        return poll == null ? fail(s, -1, "Unknown poll.") : results(poll, pollArea(poll, s), s);
    }

    /** Results in the voter's city, county and country. */
    private JsonObject results(JsonObject poll, JsonObject area, Store.Session s) {
        JsonObject r = ok(s);
        r.add("Poll", pollOut(poll, area));
        r.add("PollResults", tally(poll, area, 3));
        r.add("RegionalPollResults", tally(poll, area, 2));
        r.add("NationalPollResults", tally(poll, area, 1));
        return r;
    }

    private JsonArray tally(JsonObject poll, JsonObject area, int depth) {
        String[] levels = {"Country", "County", "City"};
        JsonArray questions = new JsonArray();
        for (JsonElement q : arr(poll, "Questions")) {
            JsonObject question = q.getAsJsonObject();
            List<JsonObject> votes = new ArrayList<>();
            for (JsonObject vote : st.table("votes")) {
                boolean same = num(vote, "PollID") == num(poll, "ID") && num(vote, "QuestionID") == num(question, "ID");
                for (int i = 0; i < depth; i++) {
                    same &= Objects.equals(str(obj(vote, "Area"), levels[i]), str(area, levels[i]));
                }
                if (same) {
                    votes.add(vote);
                }
            }
            JsonArray answers = new JsonArray();
            for (JsonElement a : arr(question, "Answers")) {
                long count = votes.stream().filter(v -> num(v, "AnswerID") == num(a.getAsJsonObject(), "ID")).count();
                JsonObject answer = new JsonObject();
                answer.addProperty("Answer", str(a.getAsJsonObject(), "Answer"));
                answer.addProperty("VotesCount", count);
                answer.addProperty("VotesTotal", votes.size());
                answer.addProperty("VotesPercentage", votes.isEmpty() ? 0f : 100f * count / votes.size());
                answers.add(answer);
            }
            JsonObject stats = new JsonObject();
            stats.addProperty("Question", str(question, "Question"));
            stats.add("PollQuestionResults", answers);
            questions.add(stats);
        }
        return questions;
    }

    private JsonObject beacons(JsonObject in, Store.Session s) {
        JsonObject r = ok(s);
        r.add("Beacons", st.appId().equals(str(in, "AppID")) ? st.seed.getAsJsonArray("beacons") : new JsonArray());
        return r;
    }

    // ---- pages served by GET ----

    /** The Multipage feature's page, greeting the session's user. */
    String multipage(int sessionId) {
        JsonObject user = st.user(st.sessions.get(sessionId));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (user != null) {
            html.append("<p>Hello, ").append(escape(str(user, "FirstName"))).append("!</p>");
        }
        for (JsonElement e : st.seed.getAsJsonArray("multipage")) {
            html.append("<h2>").append(escape(str(e.getAsJsonObject(), "Title"))).append("</h2>")
                    .append(str(e.getAsJsonObject(), "Html"));
        }
        return html.append("</body></html>").toString();
    }

    /** The news feed the config's RSSFeed names. */
    String rss() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" "
                + "xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<channel><title>" + escape(st.root().getAttribute("Name")) + "</title><link>" + Backend.BASE + "</link>");
        for (JsonElement e : st.seed.getAsJsonArray("news")) {
            JsonObject item = e.getAsJsonObject();
            xml.append("<item><title>").append(escape(str(item, "Title"))).append("</title><link>")
                    .append(escape(str(item, "Link"))).append("</link><description>").append(escape(str(item, "Description")))
                    .append("</description><content:encoded>").append(escape(str(item, "Content")))
                    .append("</content:encoded><pubDate>").append(escape(str(item, "PubDate")))
                    .append("</pubDate><dc:creator>").append(escape(str(item, "Author"))).append("</dc:creator></item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    private static String escape(String text) {
        return Objects.toString(text, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
