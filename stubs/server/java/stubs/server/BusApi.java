/*
 * The stand-in server's shuttle-bus API (the app's ShuttleBusService: routes, setting, vouchers,
 * ticket orders) and corporate API (BusinessCorporateService: products, shifts, on-demand requests
 * and approvals, rides). Both base URLs share the path /api/; their endpoint paths do not collide.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import static stubs.server.ApiServer.BUS;
import static stubs.server.ApiServer.Fail;
import static stubs.server.ApiServer.Req;
import static stubs.server.Store.b;
import static stubs.server.Store.d;
import static stubs.server.Store.empty;
import static stubs.server.Store.obj;
import static stubs.server.Store.s;

class BusApi {

    private final ApiServer server;
    private final Store st;
    private final JsonObject shuttle, corporate;

    BusApi(ApiServer server, Store store) {
        this.server = server;
        this.st = store;
        this.shuttle = store.seed.getAsJsonObject("shuttle");
        this.corporate = store.seed.getAsJsonObject("corporate");
    }

    void register() {
        shuttle();
        corporate();
    }

    // ---------------------------------------------------------------- shuttle

    private JsonObject route(int id) {
        for (JsonElement r : shuttle.getAsJsonArray("routes")) if (r.getAsJsonObject().get("id").getAsInt() == id) return r.getAsJsonObject();
        return null;
    }

    private void shuttle() {
        server.on("GET", BUS + "Route/all", r -> shuttle.getAsJsonArray("routes"));
        server.on("GET", BUS + "Route/{id}", r -> {
            JsonObject route;
            try {
                route = route(Integer.parseInt(r.p(0)));
            } catch (NumberFormatException e) {
                route = null;
            }
            if (route == null) throw new Fail(404, "Unknown route");
            return route;
        });
        server.on("GET", BUS + "Setting", r -> shuttle.getAsJsonObject("setting"));
        server.on("GET", BUS + "DiscountCode/IsValidVoucher", r -> {
            String problem = null;
            JsonObject v = null;
            ZonedDateTime day = empty(r.q("ActivationDate")) ? st.now() : st.parseTime(r.q("ActivationDate"));
            double amount = r.qd("Amount");
            if (empty(r.q("VoucherCode"))) problem = "Enter a voucher code";
            else if (empty(r.q("cutomerId")) || !st.customers.containsKey(r.q("cutomerId"))) problem = "Sign in to use a voucher";
            else {
                for (JsonElement x : shuttle.getAsJsonArray("vouchers"))
                    if (s(x, "code").equalsIgnoreCase(r.q("VoucherCode").trim())) v = x.getAsJsonObject();
                if (v == null) problem = "This voucher code is not valid";
                else if (day.isBefore(st.parseTime(s(v, "valid_from"))) || day.isAfter(st.parseTime(s(v, "valid_to")).plusDays(1)))
                    problem = "This voucher is not valid on that day";
                else if (!(amount > 0)) problem = "The ticket price is missing";
            }
            if (problem != null) return obj("id", 0, "discountValue", 0, "message", problem);
            return obj("id", v.get("id"), "discountValue", discount(v, amount), "message", "Voucher applied");
        });
        server.on("POST", BUS + "Order", r -> {
            JsonObject body = r.obj();
            String problem = null;
            JsonObject route = route((int) d(body, "routeID")), c = st.customers.get(s(body, "customerId"));
            JsonObject setting = shuttle.getAsJsonObject("setting");
            int n = (int) d(body, "numberOfTicket");
            ZonedDateTime from = empty(s(body, "activationDate")) ? null : st.parseTime(s(body, "activationDate"));
            JsonObject card = null;
            double discount = 0;
            if (!empty(s(body, "voucherId")) && d(body, "voucherId") > 0) {
                for (JsonElement x : shuttle.getAsJsonArray("vouchers"))
                    if ((int) d(x, "id") == (int) d(body, "voucherId")) discount = discount(x.getAsJsonObject(), route == null ? 0 : d(route, "ticketFees") * n);
            }
            if (c == null) problem = "Sign in to book";
            else if (route == null) problem = "Unknown route";
            else if (n < 1 || n > setting.get("maxReservationTicket").getAsInt()) problem = "You can book 1 to " + setting.get("maxReservationTicket") + " tickets";
            else if (from == null || from.toLocalDate().isBefore(st.now().toLocalDate())
                    || from.toLocalDate().isAfter(st.now().toLocalDate().plusDays(setting.get("reservationLimitDays").getAsInt())))
                problem = "Choose a day within the next " + setting.get("reservationLimitDays") + " days";
            else if (Math.abs(d(route, "ticketFees") * n - d(body, "totalAmount")) > 0.01)
                problem = "The price changed; the total is " + Store.round2(d(route, "ticketFees") * n) + " EGP";
            else if ((int) d(body, "paymentWay") == 0) {
                card = st.cards.get((int) d(body, "cardId"));
                if (card == null || !s(card, "customer_id").equals(s(c, "customer_id")) || !s(card, "access_token").equals(s(body, "accessToken")))
                    problem = "Choose one of your cards";
                else if (!st.paymentsApproved) problem = "The payment was declined";
            } else if ((int) d(body, "paymentWay") != 1) problem = "Choose how to pay";
            if (problem != null) return obj("status", false, "message", problem);
            int id = st.next();
            String station = null;
            for (JsonElement x : route.getAsJsonArray("stations")) if ((int) d(x, "id") == (int) d(body, "preferredStation")) station = s(x, "nameEng");
            JsonArray tickets = new JsonArray();
            for (int i = 0; i < n; i++) {
                int code = 100000 + st.random.nextInt(900000);
                tickets.add(obj("id", id + "-" + (i + 1), "ticketStatus", "Pending", "uniqueCode", code, "qrcodePath", "{base}/images/qr_" + code + ".png",
                        "orderId", id, "thumImage", "{base}/images/qr_thumb_" + code + ".png", "stationName", station, "scanStationId", null,
                        "tripId", null, "scanDateTime", null));
            }
            boolean byCard = card != null;
            st.shuttleOrders.add(obj("id", id, "typeOfOrder", "Tickets", "totalAmount", Store.round2(d(body, "totalAmount") - discount), "paymentWay", byCard ? "SavedCard" : "InBus",
                    "paymentTypes", byCard ? "Card" : null, "orderPaymentStatus", byCard ? "Paid" : "Pay on board",
                    "orderPaymentStatusId", byCard ? 1 : 2, "creationDate", st.iso(st.now()), "validFrom", st.iso(from),
                    "validTo", st.iso(from.plusDays(setting.get("ticketExpirationDay").getAsInt())), "cardNumber", byCard ? s(card, "card_number") : null,
                    "card", byCard ? obj("id", card.get("id"), "customerId", s(card, "customer_id"), "cardNumber", s(card, "card_number"),
                            "nameOnCard", s(card, "name_on_card"), "isDefault", b(card, "is_default")) : null,
                    "route", route, "tickets", tickets, "_customer", s(c, "customer_id")));
            return obj("status", true, "message", n + " ticket(s) booked", "orderId", id);
        });
        server.on("GET", BUS + "Order/GetCustomerOrders", r -> {
            JsonObject c = st.customer(r.q("customerId"));
            JsonArray past = new JsonArray(), upcoming = new JsonArray();
            for (JsonObject order : st.shuttleOrders)
                if (s(c, "customer_id").equals(s(order, "_customer")))
                    (st.parseTime(s(order, "validTo")).isBefore(st.now()) ? past : upcoming).add(order);
            return obj("pastOrders", past, "upcomingOrders", upcoming);
        });
    }

    private static double discount(JsonObject v, double amount) {
        return Store.round2(v.has("percent") ? amount * d(v, "percent") / 100 : Math.min(amount, d(v, "amount")));
    }

    // ---------------------------------------------------------------- corporate

    /** {corporate, member} for a corporate customer; a customer outside every corporate gets null. */
    private JsonObject[] member(String customerId) {
        st.customer(customerId);
        for (JsonElement corp : corporate.getAsJsonArray("corporates"))
            for (JsonElement m : corp.getAsJsonObject().getAsJsonArray("members"))
                if (customerId.equals(s(m, "customerId"))) return new JsonObject[]{corp.getAsJsonObject(), m.getAsJsonObject()};
        return null;
    }

    private JsonObject[] requireMember(String customerId) {
        JsonObject[] m = member(customerId);
        if (m == null) throw new Fail(403, "You are not part of a corporate account");
        return m;
    }

    private static JsonObject answer(boolean success, String message) {
        return obj("success", success, "message", message);
    }

    private JsonObject ride(String type, int requestType, String customerId, String pickupAddress, String dropAddress,
                            ZonedDateTime pickup, double price, String status) {
        JsonObject ride = obj("type", type, "bookingDate", st.iso(st.now()), "pickupDateTime", st.iso(pickup), "status", status,
                "pickupAddress", pickupAddress, "dropOffAddress", dropAddress, "title", type + " ride",
                "subTitle", pickupAddress + " to " + dropAddress, "driver", null, "requestId", st.next(), "requestType", requestType,
                "_customer", customerId, "_price", price);
        st.corporateRides.add(ride);
        return ride;
    }

    private boolean active(JsonObject ride) {
        return List.of("Pending approval", "Approved", "Scheduled").contains(s(ride, "status"))
                && st.parseTime(s(ride, "pickupDateTime")).isAfter(st.now());
    }

    private void corporate() {
        JsonObject setting = corporate.getAsJsonObject("setting");
        server.on("GET", BUS + "Common/setting", r -> setting);
        server.on("GET", BUS + "Customer/availableProducts", r -> {
            JsonObject[] m = member(r.q("customerId"));
            if (m == null) return null;
            return obj("corporateId", m[0].get("corporateId"), "dynamicShiftEligible", m[0].get("dynamicShiftEligible"),
                    "onDemandEligible", m[0].get("onDemandEligible"), "fixedShiftsEligible", m[0].get("fixedShiftsEligible"));
        });
        server.on("GET", BUS + "Customer/activeRides", r -> {
            requireMember(r.q("customerId"));
            JsonArray out = new JsonArray();
            for (JsonObject ride : st.corporateRides) if (r.q("customerId").equals(s(ride, "_customer")) && active(ride)) out.add(ride);
            return obj("data", out, "totalCount", out.size());
        });
        server.on("GET", BUS + "Customer/ridesHistory", r -> {
            requireMember(r.q("customerId"));
            List<JsonObject> past = new ArrayList<>();
            for (int i = st.corporateRides.size() - 1; i >= 0; i--)
                if (r.q("customerId").equals(s(st.corporateRides.get(i), "_customer")) && !active(st.corporateRides.get(i))) past.add(st.corporateRides.get(i));
            // The app counts pages from 0.
            return obj("data", CabApi.page(past, r.qi("pageNumber", 0) + 1, r.qi("pageSize", 10)), "totalCount", past.size());
        });
        server.on("GET", BUS + "Shift/availableDynamicShifts", r -> {
            JsonObject[] m = requireMember(r.q("customerId"));
            return obj("homeLocation", m[1].get("homeLocation"), "branchLocation", m[0].get("branchLocation"), "availableShifts", m[0].get("shifts"));
        });
        server.on("POST", BUS + "Shift/dynamicShiftRequest", r -> {
            JsonObject body = r.obj();
            JsonObject[] m = requireMember(s(body, "customerId"));
            if (!b(m[0], "dynamicShiftEligible")) return answer(false, "Shift rides are not part of your plan");
            JsonObject shift = null;
            for (JsonElement x : m[0].getAsJsonArray("shifts")) if ((int) d(x, "id") == (int) d(body, "shiftId")) shift = x.getAsJsonObject();
            if (shift == null) return answer(false, "Unknown shift");
            JsonArray dates = body.has("dates") && body.get("dates").isJsonArray() ? body.getAsJsonArray("dates") : new JsonArray();
            if (dates.size() == 0) return answer(false, "Choose at least one day");
            List<ZonedDateTime> pickups = new ArrayList<>();
            for (JsonElement x : dates) {
                LocalDate day = st.parseTime(x.getAsString()).toLocalDate();
                ZonedDateTime pickup = day.atTime(LocalTime.parse(s(shift, "startTime"))).atZone(st.zone);
                if (day.isAfter(st.now().toLocalDate().plusDays(setting.get("maxReservationDays").getAsInt())))
                    return answer(false, "You can book up to " + setting.get("maxReservationDays") + " days ahead");
                if (pickup.minusHours(shift.get("cutOffTimePerHours").getAsInt()).isBefore(st.now()))
                    return answer(false, "Booking for " + day + " closed " + s(shift, "cutOffTimePerHours") + " hours before the shift");
                pickups.add(pickup);
            }
            String home = s(m[1].getAsJsonObject("homeLocation"), "address"), branch = s(m[0].getAsJsonObject("branchLocation"), "address");
            double price = shiftPrice(m[1].getAsJsonObject("homeLocation"), m[0].getAsJsonObject("branchLocation"));
            // Shift rides are scheduled with the driver nearest the home.
            JsonObject homeLoc = m[1].getAsJsonObject("homeLocation");
            List<Object[]> near = st.nearestDrivers(d(homeLoc, "latitude"), d(homeLoc, "longitude"), "");
            JsonObject driver = near.isEmpty() ? null : (JsonObject) near.get(0)[0];
            for (ZonedDateTime p : pickups) ride("Shift", 2, s(body, "customerId"), home, branch, p, price, "Scheduled")
                    .add("driver", driver == null ? null : obj("name", s(driver, "name"), "mobile", s(driver, "mobile"), "car", s(driver, "car_number")));
            return answer(true, pickups.size() + " ride(s) booked for the " + s(shift, "title").toLowerCase());
        });
        server.on("POST", BUS + "OnDemand/onDemandRequest", r -> {
            JsonObject body = r.obj();
            String customerId = s(body, "customerId", "customer_id", "CustomerId");
            JsonObject[] m = requireMember(customerId);
            if (!b(m[0], "onDemandEligible")) return answer(false, "On-demand rides are not part of your plan");
            double plat = d(body, "pickupLatitude", "pickup_latitude", "PickupLatitude"), plng = d(body, "pickupLongitude", "pickup_longitude", "PickupLongitude");
            double dlat = d(body, "dropoffLatitude", "dropoff_latitude", "DropoffLatitude"), dlng = d(body, "dropoffLongitude", "dropoff_longitude", "DropoffLongitude");
            if (st.areaAt(plat, plng) == null || st.areaAt(dlat, dlng) == null)
                return answer(false, "This location is not currently within service coverage");
            String when = s(body, "requestDateTime", "pickUpDatetime", "pickupDateTime", "pick_up_datetime");
            ZonedDateTime pickup = empty(when) ? null : st.parseTime(when);
            int minHours = setting.get("minTimeToBookOnDemand").getAsInt();
            if (pickup == null || pickup.isBefore(st.now().plusHours(minHours).minusMinutes(1)))
                return answer(false, "Book at least " + minHours + " hours ahead");
            JsonObject sedan = st.carTypes.get("5E1A9C22-6B3D-4F0E-8A77-2C4D6E8F0A12");
            double price = st.fare(sedan, null, Store.km(plat, plng, dlat, dlng), 0);
            boolean needsApproval = s(m[1], "managerId") != null;
            JsonObject ride = ride("On demand", 1, customerId, s(body, "pickupAddress", "pickup_address"), s(body, "dropoffAddress", "dropOffAddress", "dropoff_address"),
                    pickup, price, needsApproval ? "Pending approval" : "Approved");
            ride.addProperty("_manager", s(m[1], "managerId"));
            JsonObject out = answer(true, needsApproval ? "Your request was sent to your manager" : "Your ride is booked");
            out.add("requestId", ride.get("requestId"));
            return out;
        });
        server.on("POST", BUS + "CorporateRequest/cancel", r -> {
            for (JsonObject ride : st.corporateRides)
                if (String.valueOf(r.qi("requestId", -1)).equals(s(ride, "requestId")) && String.valueOf(r.qi("requestType", -1)).equals(s(ride, "requestType"))) {
                    JsonObject c = st.customers.get(s(ride, "_customer"));
                    if (c == null || !(r.q("userId") != null && (r.q("userId").equals(s(c, "user_id")) || r.q("userId").equals(s(c, "customer_id")))))
                        return answer(false, "This ride belongs to someone else");
                    if (!active(ride)) return answer(false, "This ride can no longer be cancelled");
                    ride.addProperty("status", "Cancelled");
                    return answer(true, "Your ride was cancelled");
                }
            return answer(false, "Unknown ride");
        });
        server.on("GET", BUS + "OnDemand/pendingApproval", r -> {
            st.customer(r.q("managerId"));
            JsonArray out = new JsonArray();
            for (JsonObject ride : st.corporateRides)
                if (r.q("managerId").equals(s(ride, "_manager")) && "Pending approval".equals(s(ride, "status")) && active(ride)) {
                    JsonObject c = st.customers.get(s(ride, "_customer"));
                    out.add(obj("requestId", ride.get("requestId"), "customerName", c == null ? null : s(c, "customer_name"),
                            "estimatedPrice", ride.get("_price"), "pickupDateTime", ride.get("pickupDateTime"),
                            "pickupAddress", ride.get("pickupAddress"), "dropOffAddress", ride.get("dropOffAddress")));
                }
            return out;
        });
        server.on("POST", BUS + "OnDemand/updateStatus", r -> {
            JsonObject body = r.obj();
            for (JsonObject ride : st.corporateRides)
                if (s(body, "requestId") != null && (int) d(body, "requestId") == ride.get("requestId").getAsInt()) {
                    if (!"Pending approval".equals(s(ride, "status")) || !active(ride)) return answer(false, "This request was already handled");
                    boolean approved = b(body, "isApproved");
                    ride.addProperty("status", approved ? "Approved" : "Rejected");
                    return answer(true, approved ? "The ride was approved" : "The ride was rejected");
                }
            return answer(false, "Unknown request");
        });
    }

    private double shiftPrice(JsonObject home, JsonObject branch) {
        JsonObject sedan = st.carTypes.get("5E1A9C22-6B3D-4F0E-8A77-2C4D6E8F0A12");
        return st.fare(sedan, null, Store.km(d(home, "latitude"), d(home, "longitude"), d(branch, "latitude"), d(branch, "longitude")), 0);
    }
}
