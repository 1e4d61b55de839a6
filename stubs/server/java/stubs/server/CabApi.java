/*
 * The stand-in server's dispatching API (the app's LondonCabService) and its OAuth token endpoint
 * (AuthService): customers, verification codes, locations, car types and prices, trips, payments,
 * vouchers, wallet and points, bundles, notifications' seen status, Prime and Gouna packages.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.server.ApiServer.CAB;
import static stubs.server.ApiServer.Fail;
import static stubs.server.ApiServer.OAUTH;
import static stubs.server.ApiServer.Reply;
import static stubs.server.ApiServer.Req;
import static stubs.server.Store.b;
import static stubs.server.Store.d;
import static stubs.server.Store.empty;
import static stubs.server.Store.o;
import static stubs.server.Store.obj;
import static stubs.server.Store.s;

class CabApi {

    private final ApiServer server;
    private final Store st;

    CabApi(ApiServer server, Store store) {
        this.server = server;
        this.st = store;
    }

    private void on(String method, String path, ApiServer.Handler h) {
        server.on(method, path.startsWith("/") ? path : CAB + path, h);
    }

    void register() {
        on("POST", OAUTH + "connect/token", this::token);
        accounts();
        locations();
        trips();
        payments();
        extras();
    }

    // ---------------------------------------------------------------- OAuth

    private Reply token(Req r) {
        Map<String, String> f = new HashMap<>();
        for (String pair : r.text().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JsonObject client = st.seed.getAsJsonObject("oauth");
        if (!s(client, "client_id").equals(f.get("client_id")) || !s(client, "client_secret").equals(f.get("client_secret")))
            return oauthError(401, "invalid_client");
        String grant = f.getOrDefault("grant_type", "");
        if (grant.equals("password")) {
            JsonObject c = st.customerByLogin(f.get("username"));
            if (c == null || empty(f.get("password")) || !f.get("password").equals(s(c, "password")))
                return oauthError(400, "invalid_grant");
            return Reply.json(200, st.issueToken(s(c, "customer_id")));
        }
        if (grant.equals("refresh_token")) {
            String customerId = st.refreshTokens.remove(f.getOrDefault("refresh_token", ""));
            if (customerId == null || !st.customers.containsKey(customerId)) return oauthError(400, "invalid_grant");
            return Reply.json(200, st.issueToken(customerId));
        }
        return oauthError(400, "unsupported_grant_type");
    }

    private static Reply oauthError(int code, String error) {
        return Reply.json(code, obj("error", error));
    }

    // ---------------------------------------------------------------- customers and codes

    private void accounts() {
        on("GET", "customers/{mobile}/check", r -> {
            JsonObject c = st.customerByMobile(r.p(0), r.q("countryCode"));
            if (c == null) throw new Fail(400, "New customer");
            return st.publicCustomer(c);
        });
        on("POST", "settings/verinum/{phoneNumber}", r -> {
            String phone = r.p(0).replace("+", "00");
            if (!phone.matches("[0-9]{8,16}")) return obj("status", false, "verify_code", null, "message", "Invalid phone number");
            String code = String.format("%06d", st.random.nextInt(1_000_000));
            st.verificationCodes.put(phone, code);
            return obj("status", true, "verify_code", code, "message", "A code was sent to " + phone);
        });
        on("POST", "settings/verimail", r -> {
            JsonObject body = r.obj();
            String email = s(body, "Email", "email"), mobile = s(body, "Mobile", "mobile");
            if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                return obj("status", false, "verify_code", null, "message", "Invalid email address");
            JsonObject c = st.customerByMobile(mobile, null);
            if (c == null || !email.trim().equalsIgnoreCase(s(c, "email")))
                return obj("status", false, "verify_code", null, "message", "This email does not belong to the account of " + mobile);
            String code = String.format("%06d", st.random.nextInt(1_000_000));
            st.verificationCodes.put(email.trim().toLowerCase(), code);
            return obj("status", true, "verify_code", code, "message", "A code was sent to " + email);
        });
        on("POST", "customers", r -> {
            JsonObject body = r.obj();
            String mobile = s(body, "mobile"), password = s(body, "password");
            if (empty(mobile)) throw new Fail("Enter your mobile number");
            if (empty(password)) throw new Fail("Choose a password");
            if (st.customerByMobile(mobile, null) != null || st.customerByLogin(s(body, "user_name")) != null)
                throw new Fail(409, "This mobile number is already registered");
            JsonObject referrer = null;
            if (!empty(s(body, "referral_code"))) {
                for (JsonObject x : st.customers.values())
                    if (s(body, "referral_code").trim().equalsIgnoreCase(s(x, "referral_code"))) referrer = x;
                if (referrer == null) throw new Fail("Invalid referral code");
            }
            JsonObject c = Store.clean(body).getAsJsonObject();
            String id = UUID.randomUUID().toString();
            c.addProperty("customer_id", id);
            c.addProperty("user_id", "U-" + st.next());
            if (empty(s(c, "user_name"))) c.addProperty("user_name", mobile);
            String name = empty(s(c, "customer_name")) ? "RIDER" : s(c, "customer_name").replaceAll("[^A-Za-z]", "").toUpperCase();
            c.addProperty("referral_code", (name.length() > 5 ? name.substring(0, 5) : name) + st.next());
            c.addProperty("_balance", 0);
            c.addProperty("_cancel_fees", 0);
            c.addProperty("_no_show_fees", 0);
            c.addProperty("_points", 0);
            c.add("_favourites", new JsonArray());
            JsonObject welcome = st.voucherByCode(s(st.settings, "new_customer_voucher"));
            st.vouchersHeld(c).addProperty(s(welcome, "id"), welcome.get("availablecount").getAsInt());
            if (referrer != null) {
                JsonObject ref = st.voucherByCode("REFERRAL");
                for (JsonObject x : new JsonObject[]{c, referrer}) {
                    JsonObject held = st.vouchersHeld(x);
                    held.addProperty(s(ref, "id"), (held.has(s(ref, "id")) ? held.get(s(ref, "id")).getAsInt() : 0) + 1);
                }
            }
            st.customers.put(id, c);
            return st.publicCustomer(c);
        });
        on("POST", "customers/login", r -> {
            JsonObject body = r.obj();
            JsonObject c = st.customerByLogin(s(body, "user_name", "username", "UserName", "userName", "mobile"));
            String password = s(body, "password", "Password");
            if (c == null || empty(password) || !password.equals(s(c, "password")))
                throw new Fail(401, "Wrong mobile number or password");
            return st.publicCustomer(c);
        });
        on("POST", "customers/{userId}/password/set", r -> {
            JsonObject c = st.customer(r.p(0));
            String password = r.bodyString();
            if (empty(password)) throw new Fail("Choose a password");
            c.addProperty("password", password);
            return true;
        });
        on("POST", "customers/{customerId}/password/change", r -> {
            JsonObject c = st.customer(r.p(0)), body = r.obj();
            String old = s(body, "old_password", "oldPassword", "OldPassword", "current_password", "old");
            String fresh = s(body, "new_password", "newPassword", "NewPassword", "password", "new");
            if (old == null || !old.equals(s(c, "password"))) throw new Fail("The current password is wrong");
            if (empty(fresh)) throw new Fail("Choose a new password");
            c.addProperty("password", fresh);
            return true;
        });
        on("PUT", "customers/{customerId}", r -> {
            JsonObject c = st.customer(r.p(0)), body = r.obj();
            String mobile = s(body, "mobile");
            JsonObject other = st.customerByMobile(mobile, null);
            if (other != null && other != c) throw new Fail(409, "This mobile number is already registered");
            for (String k : new String[]{"customer_name", "email", "mobile", "gender", "gender_name", "date_of_birth", "adress",
                    "device_type", "device_Token", "app_version", "cust_source", "cust_medium"})
                if (!empty(s(body, k))) c.addProperty(k, s(body, k));
            return true;
        });
        on("POST", "customers/{customerId}/profilepicture", r -> {
            JsonObject c = st.customer(r.p(0));
            byte[] picture = firstPart(r);
            if (picture == null || picture.length == 0) throw new Fail("No picture was sent");
            String name = "profile_" + s(c, "user_id") + ".png";
            st.images.put(name, picture);
            c.addProperty("customer_image", "{base}" + ApiServer.IMAGES + name);
            return true;
        });
        on("POST", "customers/DeleteCustomer/{customerId}", r -> {
            JsonObject c = st.customer(r.p(0));
            st.customers.remove(s(c, "customer_id"));
            st.accessTokens.values().removeIf(t -> t[0].equals(s(c, "customer_id")));
            st.refreshTokens.values().removeIf(id -> id.equals(s(c, "customer_id")));
            return true;
        });
        on("POST", "customers/{customerId}/appinfo", r -> {
            JsonObject c = st.customer(r.p(0)), body = r.obj();
            c.addProperty("device_type", s(body, "device_tybe"));
            c.addProperty("device_Token", s(body, "device_token"));
            c.addProperty("app_version", s(body, "app_version"));
            return true;
        });
        on("POST", "customers/{CustomerId}/setlocation", r -> {
            JsonObject c = st.customer(r.p(0));
            double[] p = Store.point(r.obj());
            if (p == null) throw new Fail("A location is needed");
            c.add("_location", Store.coord(p[0], p[1]));
            return true;
        });
        on("GET", "customers/{customerId}/Balance", r -> st.wallet(st.customer(r.p(0))));
        on("GET", "customers/{customerId}/CheckIfCustomerHasDueAmount", r -> st.wallet(st.customer(r.p(0))));
        on("POST", "customers/{CustomerId}/AddToBalance", r -> topUp(r, false));
        on("POST", "GFF/{CustomerId}/AddToBalance", r -> topUp(r, true));
        on("GET", "customers/{customerId}/points", r -> {
            JsonObject c = st.customer(r.p(0));
            double points = d(c, "_points"), min = st.settings.get("min_points_to_redeem").getAsDouble();
            int cash = (int) Math.floor(points / st.settings.get("points_per_egp").getAsDouble());
            return obj("Points", points, "Cash", cash, "IsValid", points >= min,
                    "ExpirationTime", st.iso(st.now().plusDays(st.settings.get("points_expire_days").getAsInt())),
                    "Message", points >= min ? "Your points are worth " + cash + " EGP" : "Collect " + (int) min + " points to use them");
        });
        on("GET", "customers/{CustomerId}/Referral", r -> {
            JsonObject c = st.customer(r.p(0));
            JsonObject ref = st.voucherByCode("REFERRAL");
            String code = s(c, "referral_code");
            return obj("referral_code", code, "description", "Friends who join with your code get " + s(ref, "discount_value")
                            + " EGP off their first ride, and so do you.",
                    "share_message", "Join me and get " + s(ref, "discount_value") + " EGP off your first ride with the code " + code);
        });
        on("GET", "customers/{CustomerId}/checknewcustomerpopup", r -> {
            JsonObject c = st.customer(r.p(0));
            JsonObject v = st.voucherByCode(s(st.settings, "new_customer_voucher"));
            JsonElement held = st.vouchersHeld(c).get(s(v, "id"));
            boolean show = st.tripsOf(s(c, "customer_id")).isEmpty() && held != null && held.getAsInt() > 0;
            return obj("AllowAction", show, "PopupName", show ? "new_customer" : null,
                    "PopupURL", show ? "{base}/images/popup_new_customer.png" : null, "ScreenActionType", show ? 1 : 0,
                    "ScreenId", show ? 5 : 0, "VoucherText", show ? s(v, "list_messages").replaceAll("[\\[\\]\"]", "") : null,
                    "VoucherURL", show ? "{base}/images/voucher_" + s(v, "code").toLowerCase() + ".png" : null);
        });
        on("GET", "customers/{CustomerId}/checkcustomerhomepopup", r -> {
            st.customer(r.p(0));
            return st.settings.getAsJsonObject("home_popup");
        });
        on("POST", "customers/{CustomerId}/feedback", r -> {
            JsonObject c = st.customer(r.p(0)), body = r.obj();
            JsonObject t = st.trip(s(body, "ticket_id"));
            if (!s(c, "customer_id").equals(s(t, "customer_id"))) throw new Fail(404, "Unknown trip");
            if (!"closed".equals(s(t, "_status"))) throw new Fail("You can rate a ride after it ends");
            if (t.has("customer_feedback")) throw new Fail("This ride is already rated");
            double rate = d(body, "rate");
            if (!(rate >= 1)) rate = d(body, "extra_id"); // the app's rating screens send their 1-10 choice as extra_id
            if (!(rate >= 1 && rate <= 10)) throw new Fail("Choose a rating");
            int type = (int) d(body, "id");
            boolean known = type == 0;
            for (JsonElement ft : st.seed.getAsJsonArray("feedback_types")) known |= (int) d(ft, "id") == type;
            if (!known) throw new Fail("Unknown feedback type");
            double tips = Math.max(0, Double.isNaN(d(body, "tips_amount")) ? 0 : d(body, "tips_amount"));
            t.add("customer_feedback", body);
            t.addProperty("_tips", tips);
            st.setStatus(t, "closed");
            return true;
        });
    }

    /** A card top-up: the token must be one of the customer's cards, and the charge is declined unless approved. */
    private Object topUp(Req r, boolean gounaPackage) {
        JsonObject c = st.customer(r.p(0));
        double amount = r.qd("amount");
        if (!(amount > 0)) throw new Fail("Enter an amount");
        String token = r.q("token");
        JsonObject card = null;
        for (JsonObject k : st.cards.values())
            if (s(k, "customer_id").equals(s(c, "customer_id")) && s(k, "access_token").equals(token)) card = k;
        if (card == null) throw new Fail("Choose one of your cards");
        if (gounaPackage && amount != st.seed.getAsJsonObject("gff").get("package_price").getAsDouble())
            throw new Fail("The package costs " + st.seed.getAsJsonObject("gff").get("package_price").getAsString() + " EGP");
        if (!st.paymentsApproved) throw new Fail(402, "The payment was declined");
        st.addToBalance(c, amount);
        if (gounaPackage) c.addProperty("_gouna_package", true);
        return st.wallet(c);
    }

    /** The bytes of the first part of a multipart body. */
    private static byte[] firstPart(Req r) {
        String type = r.headers.getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return r.body;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        int start = all.indexOf(boundary);
        if (start < 0) return null;
        int head = all.indexOf("\r\n\r\n", start);
        int end = all.indexOf("\r\n" + boundary, head);
        if (head < 0 || end < 0) return null;
        return all.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- locations

    private void locations() {
        on("GET", "locations/{lat}/{lng}/area", r -> {
            JsonObject a = st.areaAt(Double.parseDouble(r.p(0)), Double.parseDouble(r.p(1)));
            return a == null ? null : st.areaJson(a);
        });
        on("GET", "locations/Gouna", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject lm : st.landmarks.values()) if (b(lm, "gouna")) list.add(st.landmarkJson(lm, null));
            return list;
        });
        on("GET", "locations/addresses/{customerId}", r -> {
            JsonObject c = st.customer(r.p(0));
            JsonArray list = new JsonArray();
            for (JsonObject lm : st.landmarks.values()) {
                JsonObject json = st.landmarkJson(lm, c);
                if (s(c, "customer_id").equals(s(lm, "owner")) || b(json, "isfav")) list.add(json);
            }
            return list;
        });
        on("GET", "locations/search/{query}", r -> {
            String q = r.p(0).trim().toLowerCase();
            if (q.isEmpty()) throw new Fail("Type a place to search for");
            JsonObject c = empty(r.q("customerid")) ? null : st.customer(r.q("customerid"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject lm : st.landmarks.values()) {
                boolean visible = !lm.has("owner") || (c != null && s(c, "customer_id").equals(s(lm, "owner")));
                if (visible && (s(lm, "name") + " " + s(lm, "address")).toLowerCase().contains(q)) found.add(st.landmarkJson(lm, c));
            }
            int i = 0;
            for (JsonElement p : st.seed.getAsJsonArray("places")) {
                i++;
                if ((s(p, "name") + " " + s(p, "address")).toLowerCase().contains(q) && st.areaAt(d(p, "lat"), d(p, "lng")) != null) {
                    JsonObject json = st.address("PL-" + i, s(p, "name"), s(p, "address"), d(p, "lat"), d(p, "lng"));
                    json.addProperty("isfav", false);
                    json.addProperty("isprivate", false);
                    json.addProperty("source", "places");
                    json.addProperty("enable_actions", false);
                    json.addProperty("allow_in_personal_profile", b(p, "allow_in_personal_profile"));
                    found.add(json);
                }
            }
            return page(found, r.qi("Page", 1), r.qi("Limit", 10));
        });
        on("GET", "settings/landmarktypes", r -> st.seed.getAsJsonArray("landmark_types"));
        on("POST", "locations/landmarks/{customerId}", r -> {
            JsonObject c = st.customer(r.p(0));
            JsonObject lm = new JsonObject();
            lm.addProperty("id", "LM-" + st.next());
            lm.addProperty("owner", s(c, "customer_id"));
            fillLandmark(lm, r.obj());
            st.landmarks.put(s(lm, "id"), lm);
            return true;
        });
        on("PUT", "locations/landmarks/{LandmarkId}", r -> {
            fillLandmark(privateLandmark(r.p(0)), r.obj());
            return true;
        });
        on("DELETE", "locations/landmarks/{LandmarkId}/delete", r -> {
            st.landmarks.remove(s(privateLandmark(r.p(0)), "id"));
            for (JsonObject c : st.customers.values())
                if (c.has("_favourites")) c.getAsJsonArray("_favourites").remove(new com.google.gson.JsonPrimitive(r.p(0)));
            return true;
        });
        on("PUT", "locations/landmarks/{landmarkId}/{customerId}/{isFavorite}", r -> {
            JsonObject lm = st.landmarks.get(r.p(0));
            if (lm == null) throw new Fail(404, "Unknown place");
            JsonObject c = st.customer(r.p(1));
            if (!c.has("_favourites")) c.add("_favourites", new JsonArray());
            JsonArray favs = c.getAsJsonArray("_favourites");
            favs.remove(new com.google.gson.JsonPrimitive(r.p(0)));
            if (Boolean.parseBoolean(r.p(2))) favs.add(r.p(0));
            return true;
        });
        on("GET", "locations/airports", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement ap : st.seed.getAsJsonArray("airports")) list.add(st.airportJson(ap.getAsJsonObject()));
            return list;
        });
        on("GET", "locations/airports/{Id}", r -> {
            for (JsonElement ap : st.seed.getAsJsonArray("airports"))
                if (s(ap, "id").equalsIgnoreCase(r.p(0)) || s(ap, "area").equalsIgnoreCase(r.p(0))) return st.airportJson(ap.getAsJsonObject());
            throw new Fail(404, "Unknown airport");
        });
    }

    private JsonObject privateLandmark(String id) {
        JsonObject lm = st.landmarks.get(id);
        if (lm == null) throw new Fail(404, "Unknown place");
        if (!lm.has("owner")) throw new Fail("Only your saved places can be changed");
        return lm;
    }

    private void fillLandmark(JsonObject lm, JsonObject body) {
        double[] p = Store.point(o(o(body, "geo"), "center_point"));
        if (p == null && !lm.has("lat")) throw new Fail("Choose the place on the map");
        if (p != null) {
            if (st.areaAt(p[0], p[1]) == null) throw new Fail(422, "This location is not currently within service coverage");
            lm.addProperty("lat", p[0]);
            lm.addProperty("lng", p[1]);
        }
        String type = s(o(body, "landmarkType"), "id");
        if (type != null) lm.addProperty("type", type);
        if (!lm.has("type")) lm.addProperty("type", "3");
        String name = s(body, "name");
        if (empty(name)) for (JsonElement t : st.seed.getAsJsonArray("landmark_types"))
            if (s(t, "id").equals(s(lm, "type"))) name = s(t, "name");
        lm.addProperty("name", name);
        if (!empty(s(body, "address"))) lm.addProperty("address", s(body, "address"));
    }

    static JsonArray page(List<JsonObject> all, int page, int limit) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (Math.max(1, page) - 1) * Math.max(1, limit));
        for (int i = from; i < Math.min(all.size(), from + Math.max(1, limit)); i++) out.add(all.get(i));
        return out;
    }

    // ---------------------------------------------------------------- car types, settings and trips

    private JsonArray carTypes(Req r, boolean forRideNow, boolean all) {
        double plat = r.qd("PickupLat"), plng = r.qd("PickupLong"), dlat = r.qd("DropoffLat"), dlng = r.qd("DropoffLong");
        JsonObject pickupArea = st.areaAt(plat, plng);
        if (pickupArea == null) throw new Fail(422, "This location is not currently within service coverage");
        boolean hasDrop = !Double.isNaN(dlat) && !Double.isNaN(dlng) && !(dlat == 0 && dlng == 0);
        if (hasDrop && st.areaAt(dlat, dlng) == null) throw new Fail(422, "This location is not currently within service coverage");
        double km = hasDrop ? Store.km(plat, plng, dlat, dlng) : 0;
        double fees = (pickupArea.has("_airport_fee") ? d(pickupArea, "_airport_fee") : 0);
        JsonObject dropArea = hasDrop ? st.areaAt(dlat, dlng) : null;
        if (dropArea != null && dropArea != pickupArea && dropArea.has("_airport_fee")) fees += d(dropArea, "_airport_fee");
        JsonArray out = new JsonArray();
        for (JsonObject ct : st.carTypes.values()) {
            boolean serves = false;
            for (JsonElement g : ct.getAsJsonArray("_governorates")) serves |= g.getAsString().equalsIgnoreCase(s(pickupArea, "governorate_id"));
            if (!serves && !all) continue;
            JsonObject json = Store.clean(ct).getAsJsonObject();
            boolean available = serves;
            String message = serves ? null : "Not available in " + s(pickupArea, "name");
            if (serves && forRideNow) {
                List<Object[]> free = st.nearestDrivers(plat, plng, s(ct, "id"));
                available = !free.isEmpty();
                message = available ? null : "No cabs nearby right now";
                json.addProperty("nearest_available_drivers_message",
                        available ? "Nearest cab is " + Store.etaMinutes((Double) free.get(0)[1]) + " min away" : message);
            }
            json.addProperty("available", available);
            json.addProperty("availability_message", message);
            JsonArray types = new JsonArray();
            for (JsonObject tt : st.tripTypes.values())
                types.add(obj("id", s(tt, "id"), "name", s(tt, "name"), "description", s(tt, "description"), "price", st.fare(ct, tt, km, fees)));
            json.add("trip_types", types);
            out.add(json);
        }
        return out;
    }

    private String minBookingDate(String fromAreaId, String toAreaId, String tripTypeId) {
        JsonObject from = empty(fromAreaId) ? null : st.areaById(fromAreaId), to = empty(toAreaId) ? null : st.areaById(toAreaId);
        if ((!empty(fromAreaId) && from == null) || (!empty(toAreaId) && to == null)) throw new Fail(404, "Unknown area");
        boolean airport = (from != null && b(from, "is_airport")) || (to != null && b(to, "is_airport"));
        int lead = st.settings.get(airport ? "airport_lead_minutes" : "min_booking_lead_minutes").getAsInt();
        if ("97CDB0A7-1905-4E26-BDD9-AA10834B8B0F".equalsIgnoreCase(tripTypeId))
            lead = Math.max(lead, st.settings.get("round_trip_lead_minutes").getAsInt());
        int step = st.settings.get("booking_interval_minutes").getAsInt();
        ZonedDateTime t = st.now().plusMinutes(lead).withSecond(0);
        int extra = (step - t.getMinute() % step) % step;
        return st.iso(t.plusMinutes(extra));
    }

    private void trips() {
        on("GET", "trips/CarTypes", r -> carTypes(r, false, false));
        on("GET", "trips/CarTypesByDate", r -> carTypes(r, r.qi("ForRideNow", 0) == 1, false));
        on("GET", "trips/CarTypesWithFilters", r -> carTypes(r, r.qi("ForRideNow", 0) == 1, r.qi("GetAllCarTypes", 0) == 1));
        on("GET", "drivers/booknow/nearestdrivers", r -> {
            JsonArray out = new JsonArray();
            if (st.areaAt(r.qd("PickupLat"), r.qd("PickupLong")) == null)
                throw new Fail(422, "This location is not currently within service coverage");
            for (Object[] x : st.nearestDrivers(r.qd("PickupLat"), r.qd("PickupLong"), r.q("CarTypeId"))) {
                JsonObject dr = (JsonObject) x[0];
                out.add(obj("ExpectedWaiting", Store.etaMinutes((Double) x[1]), "Location", Store.coord(d(dr, "lat"), d(dr, "lng"))));
            }
            return out;
        });
        on("GET", "settings/minbookingdate", r -> minBookingDate(r.q("FromAreaId"), r.q("ToAreaId"), null));
        on("GET", "settings/minbookingdatebytype", r -> minBookingDate(r.q("FromAreaId"), r.q("ToAreaId"), r.q("TripTypeId")));
        on("GET", "settings/minbookingdatenearestinterval", r -> obj("MinBookingDate",
                minBookingDate(r.q("FromAreaId"), r.q("ToAreaId"), null), "Interval", st.settings.get("booking_interval_minutes")));
        on("GET", "settings/minbookingdatebytypenearestinterval", r -> obj("MinBookingDate",
                minBookingDate(r.q("FromAreaId"), r.q("ToAreaId"), r.q("TripTypeId")), "Interval", st.settings.get("booking_interval_minutes")));
        on("GET", "settings/booknowexpiry", r -> st.settings.get("book_now_expiry_seconds").getAsString());
        on("GET", "settings/feedbacktypes", r -> st.seed.getAsJsonArray("feedback_types"));
        on("GET", "settings/tripcancellationreasons", r -> reasons(null));
        on("GET", "settings/tripcancellationreasonsbytriptype", r -> reasons(Boolean.parseBoolean(r.q("isRideNow"))));
        on("POST", "trips/TripPrice", r -> {
            JsonObject t = r.obj();
            st.price(t, false);
            return t;
        });
        on("POST", "trips", r -> {
            JsonObject t = book(r.obj(), false);
            try {
                return payment(t);
            } catch (Fail f) {
                st.trips.remove(s(t, "trip_id"));
                throw f;
            }
        });
        on("GET", "trips/{CustomerId}/gettrips", r -> {
            boolean upcoming = Boolean.parseBoolean(r.q("UpcommingOnly"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : st.tripsOf(s(st.customer(r.p(0)), "customer_id"))) {
                boolean done = List.of("closed", "cancelled").contains(s(t, "_status"));
                if (done != upcoming) list.add(t);
            }
            if (upcoming) java.util.Collections.reverse(list);
            return page(list, r.qi("Page", 1), r.qi("Limit", 10));
        });
        on("GET", "trips/{TripId}", r -> st.trip(r.p(0)));
        on("GET", "trips/{CustomerId}/CheckIfCustomerHasOneClosedTrip", r -> {
            for (JsonObject t : st.tripsOf(s(st.customer(r.p(0)), "customer_id"))) if ("closed".equals(s(t, "_status"))) return true;
            return false;
        });
        on("PUT", "trips/{TripId}", r -> {
            JsonObject t = st.trip(r.p(0)), body = r.obj();
            if (!"new".equals(s(t, "_status"))) throw new Fail("This trip can no longer be changed");
            JsonObject edited = t.deepCopy();
            // The app sends the changed legs only, each with its one-based order.
            if (body.has("legs") && body.get("legs").isJsonArray()) for (JsonElement l : body.getAsJsonArray("legs")) {
                JsonArray legs = edited.getAsJsonArray("legs");
                int order = (int) d(l, "order");
                if (order >= 1 && order <= legs.size()) legs.set(order - 1, l);
                else legs.add(l);
            }
            if (!empty(s(body, "comments"))) edited.addProperty("comments", s(body, "comments"));
            if (!empty(s(body, "pick_up_datetime"))) {
                checkPickupTime(edited, body.get("pick_up_datetime").getAsString());
                edited.addProperty("pick_up_datetime", s(body, "pick_up_datetime"));
            }
            st.price(edited, false);
            for (Map.Entry<String, JsonElement> e : edited.entrySet()) t.add(e.getKey(), e.getValue());
            return t;
        });
        on("POST", "trips/{Id}/cancel", r -> {
            JsonObject t = st.trip(r.p(0)), body = r.obj();
            String reason = s(body, "reason_id");
            boolean known = false;
            for (JsonElement x : st.seed.getAsJsonArray("cancel_reasons")) known |= s(x, "id").equals(reason);
            if (!known) throw new Fail("Choose a reason");
            cancel(t, s(body, "comment"));
            return true;
        });
        on("GET", "trips/{customerId}/cancellasttrip", r -> {
            for (JsonObject t : st.tripsOf(s(st.customer(r.p(0)), "customer_id")))
                if (b(t, "is_book_now") && !List.of("closed", "cancelled").contains(s(t, "_status"))) {
                    cancel(t, "Cancelled while waiting for a cab");
                    return true;
                }
            throw new Fail(404, "No ride to cancel");
        });
        on("GET", "trips/{customerId}/booklasttripagain", r -> {
            for (JsonObject t : st.tripsOf(s(st.customer(r.p(0)), "customer_id")))
                if (List.of("closed", "cancelled").contains(s(t, "_status"))) {
                    JsonObject again = obj("customer_id", s(t, "customer_id"), "legs", t.get("legs").deepCopy(), "car_type", t.get("car_type"),
                            "trip_type", t.get("trip_type"), "payment_method", t.get("payment_method"), "is_book_now", true,
                            "number_of_cabs", t.get("number_of_cabs"), "comments", t.get("comments"));
                    book(again, false);
                    return true;
                }
            throw new Fail(404, "No earlier ride to book again");
        });
        on("GET", "trips/{tripId}/sendInvoice", r -> {
            if (!"closed".equals(s(st.trip(r.p(0)), "_status"))) throw new Fail("The invoice is ready once the ride ends");
            return true;
        });
        on("GET", "trips/{customerId}/lasttripratingstatus", r -> {
            for (JsonObject t : st.tripsOf(s(st.customer(r.p(0)), "customer_id")))
                if ("closed".equals(s(t, "_status"))) return t.has("customer_feedback") ? null : t;
            return null;
        });
        on("GET", "trips/{customerId}/lasttripstatus", r -> {
            for (JsonObject t : st.tripsOf(s(st.customer(r.p(0)), "customer_id"))) {
                if (!b(t, "is_book_now") || List.of("closed", "cancelled").contains(s(t, "_status"))) continue;
                if ("new".equals(s(t, "_status"))) st.advance(t);
                return "new".equals(s(t, "_status")) ? null : t;
            }
            return null;
        });
        on("GET", "trips/{ticketId}/track", r -> {
            JsonObject t = st.trip(r.p(0));
            if ("cancelled".equals(s(t, "_status"))) throw new Fail("This ride was cancelled");
            st.advance(t);
            double[] cab = st.cabPosition(t);
            return obj("message", s(o(t, "trip_status"), "name"), "trip_status_start_date", s(t, "_status_time"),
                    "geo_point", cab == null ? null : Store.coord(cab[0], cab[1]), "is_closed", "closed".equals(s(t, "_status")),
                    "trip_status", t.get("trip_status"));
        });
        on("POST", "GFF/TripPrice", r -> {
            JsonArray list = r.arr();
            for (JsonElement t : list) gounaPrice(t.getAsJsonObject());
            return list;
        });
        on("POST", "GFF", r -> {
            JsonArray list = r.arr();
            if (list.size() == 0) throw new Fail("Choose your rides");
            List<String> ids = new ArrayList<>();
            JsonObject first = null;
            for (JsonElement t : list) {
                JsonObject booked = book(t.getAsJsonObject(), true);
                if (first == null) first = booked;
                ids.add(s(booked, "trip_id"));
            }
            JsonObject pd = payment(first);
            pd.addProperty("ticket_id", String.join(",", ids));
            return pd;
        });
    }

    private JsonArray reasons(Boolean rideNow) {
        JsonArray out = new JsonArray();
        for (JsonElement x : st.seed.getAsJsonArray("cancel_reasons"))
            if (rideNow == null || b(x, rideNow ? "ride_now" : "later")) out.add(obj("id", s(x, "id"), "name", s(x, "name")));
        return out;
    }

    private void checkPickupTime(JsonObject t, String when) {
        ZonedDateTime pickup = st.parseTime(when);
        JsonArray legs = t.getAsJsonArray("legs");
        JsonObject from = st.areaAt(Store.legPoint(legs.get(0))[0], Store.legPoint(legs.get(0))[1]);
        JsonObject to = st.areaAt(Store.legPoint(legs.get(legs.size() - 1))[0], Store.legPoint(legs.get(legs.size() - 1))[1]);
        String min = minBookingDate(from == null ? null : s(from, "id"), to == null ? null : s(to, "id"), s(o(t, "trip_type"), "id"));
        if (pickup.isBefore(st.parseTime(min).minusMinutes(st.settings.get("booking_interval_minutes").getAsInt())))
            throw new Fail("The earliest pickup time is " + min);
    }

    /** Stores a new trip after checking the customer, coverage, car type, time and card. */
    private JsonObject book(JsonObject t, boolean gouna) {
        JsonObject c = st.customer(s(t, "customer_id"));
        if (t.getAsJsonArray("legs") == null || t.getAsJsonArray("legs").size() < 1) throw new Fail("Choose a pickup location");
        st.checkedPoints(t.getAsJsonArray("legs"));
        if (b(t, "is_book_now") || empty(s(t, "pick_up_datetime"))) {
            t.addProperty("is_book_now", !gouna || b(t, "is_book_now"));
            if (empty(s(t, "pick_up_datetime"))) t.addProperty("pick_up_datetime", st.iso(st.now()));
        } else checkPickupTime(t, s(t, "pick_up_datetime"));
        JsonObject card = o(o(t, "payment_method"), "credit_card");
        if (card != null && d(card, "id") > 0) {
            JsonObject mine = st.cards.get((int) d(card, "id"));
            if (mine == null || !s(mine, "customer_id").equals(s(c, "customer_id"))) throw new Fail("Choose one of your cards");
        }
        if (gouna) gounaPrice(t);
        else st.price(t, true);
        t.addProperty("trip_id", UUID.randomUUID().toString());
        t.addProperty("ticket_number", 70000 + st.next());
        t.addProperty("customer_id", s(c, "customer_id"));
        t.add("customer", st.publicCustomer(c));
        t.addProperty("share_message", "Follow my ride, ticket " + s(t, "ticket_number"));
        t.addProperty("share_link", "{base}/pages/track-" + s(t, "ticket_number") + ".html");
        if (b(t, "is_book_now")) t.addProperty("ride_now_not_confirmed_message", "No cab accepted your ride yet; please try again.");
        st.setStatus(t, "new");
        st.trips.put(s(t, "trip_id"), t);
        return t;
    }

    /** Gouna package rides: a flat fare per km with a minimum, inside the package price. */
    private void gounaPrice(JsonObject t) {
        List<double[]> pts = st.checkedPoints(t.getAsJsonArray("legs"));
        JsonObject gff = st.seed.getAsJsonObject("gff");
        double price = Store.round2(Math.max(d(gff, "min_fare"), d(gff, "flat_fare_per_km") * Store.routeKm(pts)));
        if (o(t, "car_type") == null) t.add("car_type", Store.clean(st.carTypes.values().iterator().next()));
        t.addProperty("total_price_before_discount", price);
        t.addProperty("total_price", price);
    }

    /**
     * PaymentData for a booked trip: a transaction reference when a card pays. A card that needs
     * its CVV is charged through the gateway first: error 574 with the ride's direct payment settings
     * (its transaction holds the card, not the trip), until a paid transaction of that card, not yet
     * used, covers the ride.
     */
    private JsonObject payment(JsonObject t) {
        String ref = null, auth = null;
        JsonObject card = o(o(t, "payment_method"), "credit_card");
        if (card != null) {
            ref = "TR" + st.next();
            auth = UUID.randomUUID().toString().replace("-", "");
            JsonObject mine = st.cards.get((int) d(card, "id"));
            boolean cvv = mine != null && b(mine, "_needs_cvv");
            // A transaction of the card not reported yet (the app reports the gateway's answer while it
            // books again) is waited for, 5 s at most.
            for (long end = System.currentTimeMillis() + 5000; cvv; ) {
                boolean pending = false;
                for (Map.Entry<String, JsonObject> x : st.transactions.entrySet()) {
                    JsonObject paid = x.getValue();
                    if (d(paid, "card_id") != d(mine, "id") || paid.has("trip_id") || d(paid, "amount") < d(t, "total_price")) continue;
                    if (d(paid, "status") == 1) {
                        paid.addProperty("trip_id", s(t, "trip_id"));
                        return obj("ticket_id", s(t, "trip_id"), "transaction_ref", x.getKey(), "auth_key", auth);
                    }
                    pending |= d(paid, "status") == 0;
                }
                if (!pending || System.currentTimeMillis() >= end) break;
                try {
                    st.wait(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
            st.transactions.put(ref, obj(cvv ? "card_id" : "trip_id", cvv ? mine.get("id") : s(t, "trip_id"), "amount", d(t, "total_price"), "status", 0));
            if (cvv) {
                Fail f = new Fail(574, "Enter your card's CVV to pay for this ride");
                f.directPayment = new JsonArray();
                f.directPayment.add(obj("command", "PURCHASE", "amount", String.valueOf(Math.round(d(t, "total_price") * 100)),
                        "currency", "EGP", "customer_email", s(st.customers.get(s(t, "customer_id")), "email"), "language", "en",
                        "token_name", s(mine, "access_token"), "merchant_reference", ref, "sdk_token", auth, "card_number", s(mine, "card_number")));
                throw f;
            }
        }
        return obj("ticket_id", s(t, "trip_id"), "transaction_ref", ref, "auth_key", auth);
    }

    private void cancel(JsonObject t, String comment) {
        String status = s(t, "_status");
        if (List.of("on_trip", "closed", "cancelled").contains(status)) throw new Fail("This ride can no longer be cancelled");
        JsonObject c = st.customers.get(s(t, "customer_id"));
        double fee = 0;
        if (c != null && List.of("on_way", "arrived", "waiting").contains(status)) {
            JsonObject sub = st.subscriptions.get(s(c, "customer_id"));
            if (sub != null && "active".equals(s(sub, "_state")) && d(sub, "_free_cancellations") > 0)
                sub.addProperty("_free_cancellations", d(sub, "_free_cancellations") - 1);
            else fee = st.settings.get("cancellation_fee").getAsDouble();
            c.addProperty("_cancel_fees", d(c, "_cancel_fees") + fee);
            st.addToBalance(c, -fee);
        }
        st.setStatus(t, "cancelled");
        t.addProperty("cancellation_message", fee > 0 ? "A cancellation fee of " + fee + " EGP was added to your wallet" : "Your ride was cancelled");
        if (!empty(comment)) t.addProperty("_cancel_comment", comment);
    }

    // ---------------------------------------------------------------- cards and transactions

    private JsonObject card(String id) {
        JsonObject k;
        try {
            k = st.cards.get((int) Long.parseLong(id));
        } catch (NumberFormatException e) {
            k = null;
        }
        if (k == null) throw new Fail(404, "Unknown card");
        return k;
    }

    private void payments() {
        on("POST", "onlinepayment/accesstoken/{customerId}", r -> {
            JsonObject c = st.customer(r.p(0)), body = r.obj();
            if (empty(s(body, "access_token"))) throw new Fail("The card was not saved by the payment page");
            String number = s(body, "card_number") == null ? "" : s(body, "card_number").replaceAll("[^0-9*]", "");
            String exp = s(body, "expiration_date");
            if (!empty(exp) && exp.matches("\\d{2}/?\\d{2}")) {
                String digits = exp.replace("/", "");
                int month = Integer.parseInt(digits.substring(0, 2)), year = 2000 + Integer.parseInt(digits.substring(2));
                if (month > 12 || year * 100 + month < st.now().getYear() * 100 + st.now().getMonthValue()) throw new Fail("This card has expired");
            }
            boolean first = true;
            for (JsonObject k : st.cards.values()) first &= !s(k, "customer_id").equals(s(c, "customer_id"));
            int id = st.next();
            st.cards.put(id, obj("id", id, "customer_id", s(c, "customer_id"),
                    "card_number", number.length() >= 4 ? "************" + number.substring(number.length() - 4) : number,
                    "name_on_card", s(body, "name_on_card"), "access_token", s(body, "access_token"),
                    "expiration_date", exp, "is_default", first));
            return id;
        });
        on("DELETE", "onlinepayment/accesstoken/{accesstoken}", r -> {
            st.cards.remove(card(r.p(0)).get("id").getAsInt());
            return true;
        });
        on("PUT", "onlinepayment/defaultaccesstoken/{accesstoken}", r -> {
            JsonObject k = card(r.p(0));
            for (JsonObject x : st.cards.values())
                if (s(x, "customer_id").equals(s(k, "customer_id"))) x.addProperty("is_default", x == k);
            return true;
        });
        on("PUT", "onlinepayment/defaultaccesstoken/{customerId}/clear", r -> {
            JsonObject c = st.customer(r.p(0));
            for (JsonObject x : st.cards.values()) if (s(x, "customer_id").equals(s(c, "customer_id"))) x.addProperty("is_default", false);
            return true;
        });
        on("GET", "onlinepayment/accesstoken/{customerId}", r -> {
            JsonObject c = st.customer(r.p(0));
            JsonArray out = new JsonArray();
            for (JsonObject x : st.cards.values()) if (s(x, "customer_id").equals(s(c, "customer_id"))) out.add(x);
            return out;
        });
        on("GET", "onlinepayment/defaultaccesstoken/{customerId}", r -> {
            JsonObject c = st.customer(r.p(0));
            for (JsonObject x : st.cards.values()) if (s(x, "customer_id").equals(s(c, "customer_id")) && b(x, "is_default")) return x;
            throw new Fail(404, "No default card");
        });
        on("GET", "onlinepayment/generateauthkey/{deviceId}", r -> {
            if (empty(r.p(0))) throw new Fail("A device id is needed");
            return UUID.randomUUID().toString().replace("-", "");
        });
        on("GET", "onlinepayment/generatetransactionref/{deviceId}", r -> {
            if (empty(r.p(0))) throw new Fail("A device id is needed");
            String ref = "TR" + st.next();
            String auth = UUID.randomUUID().toString().replace("-", "");
            st.transactions.put(ref, obj("device_id", r.p(0), "status", 0));
            return obj("auth_key", auth, "transaction_ref", ref, "ticket_id", null);
        });
        on("PUT", "onlinepayment/Transaction/{transactionRef}/{status}/{fortId}", r -> transaction(r.p(0), r.p(1), r.p(2), null));
        on("PUT", "onlinepayment/Transaction/UpdateAuthorizationTransactionStatus/{transactionRef}/{status}/{fortId}/{response_message}",
                r -> transaction(r.p(0), r.p(1), r.p(2), r.p(3)));
    }

    /** Records the payment page's outcome for a reference this server issued. */
    private Object transaction(String ref, String status, String fortId, String message) {
        JsonObject t = st.transactions.get(ref);
        if (t == null) throw new Fail(404, "Unknown transaction");
        t.addProperty("status", Integer.parseInt(status));
        t.addProperty("fort_id", fortId);
        if (message != null) t.addProperty("message", message);
        st.notifyAll();
        return true;
    }

    // ---------------------------------------------------------------- vouchers, bundles, notifications, Prime

    private void extras() {
        on("GET", "discountcodes/{customerId}", r -> {
            JsonObject c = st.customer(r.p(0));
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonElement> e : st.vouchersHeld(c).entrySet()) {
                JsonObject v = st.voucherById(e.getKey());
                if (v != null && e.getValue().getAsInt() > 0 && st.voucherInDate(v, st.now())) out.add(st.voucherFor(v, e.getValue().getAsInt()));
            }
            return out;
        });
        on("POST", "discountcodes/{customerId}", r -> {
            JsonObject c = st.customer(r.p(0));
            String code = r.bodyString();
            if (empty(code)) throw new Fail("Enter a voucher code");
            JsonObject v = st.voucherByCode(code);
            if (v == null || "REFERRAL".equals(s(v, "code"))) throw new Fail(404, "This voucher code is not valid");
            if (!st.voucherInDate(v, st.now())) throw new Fail("This voucher has expired");
            if (st.vouchersHeld(c).has(s(v, "id"))) throw new Fail(409, "This voucher is already in your account");
            st.vouchersHeld(c).addProperty(s(v, "id"), v.get("availablecount").getAsInt());
            return st.voucherFor(v, v.get("availablecount").getAsInt());
        });
        on("GET", "discountcodes/isvalidreferralcode", r -> {
            String code = r.q("code");
            if (empty(code)) throw new Fail("Enter a referral code");
            for (JsonObject x : st.customers.values())
                if (code.trim().equalsIgnoreCase(s(x, "referral_code"))) return st.voucherByCode("REFERRAL");
            throw new Fail(404, "This referral code is not valid");
        });
        on("GET", "customers/{CustomerId}/Bundles", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement bd : st.seed.getAsJsonArray("bundles"))
                if (s(bd, "customer_id").equals(s(st.customer(r.p(0)), "customer_id"))) out.add(bundle(bd.getAsJsonObject()));
            return out;
        });
        on("GET", "customers/{CustomerId}/Bundles/ActiveBundleStatus", r -> {
            for (JsonElement bd : st.seed.getAsJsonArray("bundles")) {
                JsonObject json = bundle(bd.getAsJsonObject());
                if (s(bd, "customer_id").equals(s(st.customer(r.p(0)), "customer_id")) && d(json, "RemainingTrips") > 0
                        && st.parseTime(s(bd, "ExpireDate")).isAfter(st.now()))
                    return obj("expiration_date", json.get("ExpireDate"), "remaining_trips", json.get("RemainingTrips"));
            }
            throw new Fail(404, "No active bundle");
        });
        on("PUT", "notifications/SetSeenStatus/{NotificationId}", r -> {
            JsonElement tree = st.firebase.getAsJsonObject("customers").get("notifications");
            if (tree != null) for (Map.Entry<String, JsonElement> perCustomer : tree.getAsJsonObject().entrySet())
                for (Map.Entry<String, JsonElement> n : perCustomer.getValue().getAsJsonObject().entrySet())
                    if (r.p(0).equals(s(n.getValue(), "NotificationId"))) {
                        n.getValue().getAsJsonObject().addProperty("seen", true);
                        return true;
                    }
            throw new Fail(404, "Unknown notification");
        });
        JsonObject prime = st.seed.getAsJsonObject("prime");
        on("GET", "subscription/GetProgramDetails", r -> prime.get("program"));
        on("GET", "subscription/CancellationReasons", r -> prime.get("cancellation_reasons"));
        on("GET", "subscription/{customerId}/CheckCustomerSubscriptionStatus", r -> {
            JsonObject sub = st.subscriptions.get(s(st.customer(r.p(0)), "customer_id"));
            if (sub == null) throw new Fail(404, "No subscription");
            double free = prime.get("free_cancellations").getAsDouble(), left = d(sub, "_free_cancellations");
            sub.add("consumption", new JsonArray());
            sub.getAsJsonArray("consumption").add(obj("id", 1, "name", "Free cancellations", "used_value", free - left, "total_value", free,
                    "label1", (int) (free - left) + " used", "label2", (int) left + " left", "percentage", (free - left) / free * 100));
            return sub;
        });
        on("POST", "subscription/{customerId}/ActivateSubscription", r -> {
            JsonObject c = st.customer(r.p(0));
            if (r.qi("packageId", -1) != prime.getAsJsonObject("program").get("id").getAsInt()) throw new Fail(404, "Unknown package");
            JsonObject k = ownCard(c, r.q("paymentAccessTokenId"));
            JsonObject old = st.subscriptions.get(s(c, "customer_id"));
            if (old != null && "active".equals(s(old, "_state"))) throw new Fail(409, "You are already subscribed");
            if (!st.paymentsApproved) throw new Fail(402, "The payment was declined");
            ZonedDateTime now = st.now();
            JsonObject sub = obj("id", st.next(), "registration_date", st.iso(now), "next_renewal_date", st.iso(now.plusMonths(1)),
                    "valid_to", st.iso(now.plusMonths(1)), "registration_status", prime.getAsJsonObject("statuses").get("active"),
                    "subscription_package", prime.get("program"), "payment_settings", k, "_state", "active",
                    "_free_cancellations", prime.get("free_cancellations"));
            st.subscriptions.put(s(c, "customer_id"), sub);
            return obj("status", true, "message", "Welcome to " + s(prime.getAsJsonObject("program"), "title"));
        });
        on("POST", "subscription/{customerId}/UpdateDefaultPaymentMethod", r -> {
            JsonObject c = st.customer(r.p(0)), sub = subscription(c, r);
            sub.add("payment_settings", ownCard(c, r.q("paymentAccessTokenId")));
            return obj("status", true, "message", "Your payment card was changed");
        });
        on("POST", "subscription/{customerId}/CancelActiveSubscription", r -> {
            JsonObject c = st.customer(r.p(0)), sub = subscription(c, r);
            if (!"active".equals(s(sub, "_state"))) throw new Fail("This subscription is already cancelled");
            boolean known = false;
            for (JsonElement x : prime.getAsJsonArray("cancellation_reasons")) known |= s(x, "id").equals(r.q("cancellationReasonId"));
            if (!known) throw new Fail("Choose a reason");
            sub.addProperty("_state", "cancelled");
            sub.add("registration_status", prime.getAsJsonObject("statuses").get("cancelled"));
            sub.addProperty("valid_to", s(sub, "next_renewal_date"));
            sub.add("next_renewal_date", null);
            return obj("status", true, "message", "Your benefits stay until " + st.readable(st.parseTime(s(sub, "valid_to"))));
        });
    }

    private JsonObject subscription(JsonObject c, Req r) {
        JsonObject sub = st.subscriptions.get(s(c, "customer_id"));
        if (sub == null || !String.valueOf(r.qi("packagesRegistrationId", -1)).equals(s(sub, "id"))) throw new Fail(404, "Unknown subscription");
        return sub;
    }

    private JsonObject ownCard(JsonObject c, String cardId) {
        JsonObject k = card(cardId == null ? "" : cardId);
        if (!s(k, "customer_id").equals(s(c, "customer_id"))) throw new Fail(404, "Unknown card");
        return k;
    }

    private JsonObject bundle(JsonObject bd) {
        JsonObject json = Store.clean(bd).getAsJsonObject();
        JsonArray trips = new JsonArray();
        for (JsonObject t : st.trips.values())
            if (s(bd, "id").equals(s(t, "_bundle")) && !"cancelled".equals(s(t, "_status"))) trips.add(t);
        json.add("Trips", trips);
        json.addProperty("ExpireDate", st.readable(st.parseTime(s(bd, "ExpireDate"))));
        json.addProperty("RemainingTrips", Math.max(0, bd.get("TotalBundleTrips").getAsInt() - trips.size()));
        return json;
    }
}
