/*
 * Stand-in for the food-delivery service's server, used by the tests and the start run.
 * This class holds the REST side: one method per /mobile/... path, each reading the form fields
 * the app sends and answering, from the in-memory state, with the keys the app's parsing reads.
 */
package com.alnenor.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The REST endpoints of the stand-in. Every answer is a JSON object with "status" "1" on success,
 * or "status" "0" and "errors" with a message on failure. The caller holds the state's lock.
 *
 * <h2>Order page endpoints (ActivityRequestPage)</h2>
 * All values are strings. An order object ("order" below) is:
 * <pre>
 * { "order_id": "ORD-1017", "status": "New Order", "status_code": "new",
 *   "order_time": "2025-06-20 19:31", "user_name": "Chris Young", "user_phone": "5550117",
 *   "delivery_address": "88 Lake Avenue", "food_count": "4", "item_total": "28.00",
 *   "delivery_charge": "2.50", "price": "30.50", "currency_symbol": "$", "reason": "",
 *   "items": [ { "name": "Chicken Biryani", "quantity": "2", "price": "11.00", "total": "22.00" } ] }
 * </pre>
 * "status" is the text the order lists show ("New Order", "Accepted Order", "Driver Accepted",
 * "Out for Delivery", "Delivered", "Rejected Order", "Cancelled Order"); "status_code" is the
 * matching code (new, accepted, driver_accepted, picked_up, delivered, rejected, cancelled); only
 * a "new" order can be accepted or rejected. "reason" is the rejection or cancel reason, else "".
 * <ul>
 * <li>restaurant/expand-orders (rest_id, order_id) →
 *     {"status":"1","response":{"order":{...}}}</li>
 * <li>restaurant/accept-orders (rest_id, order_id) →
 *     {"status":"1","message":"Order accepted","neworders_count":"2","response":{"order":{...}}}
 *     with the order now "Accepted Order"/"accepted"</li>
 * <li>restaurant/reject-orders (rest_id, order_id, reason) →
 *     {"status":"1","message":"Order rejected","neworders_count":"2","response":{"order":{...}}}
 *     with the order now "Rejected Order"/"rejected"; reason is a reason's text, or its id from
 *     getcancelreason (the id is stored as that reason's text)</li>
 * <li>restaurant/getcancelreason (rest_id optional) →
 *     {"status":"1","response":{"reasons":[{"id":"1","reason":"Restaurant is too busy"}, ...]}}</li>
 * </ul>
 * Failures: {"status":"0","errors":"..."}: an unknown restaurant or order ("Order not found"), a
 * missing field, accepting or rejecting an order that is no longer new ("This order is no longer
 * new (Accepted Order)"), rejecting without a reason.
 */
final class Endpoints {

    /** A failed request; its message goes out as "errors". */
    static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;

        Failure(String message) {
            super(message);
        }
    }

    /**
     * One handler per path. A Failure is an expected refusal that call turns into a status "0"
     * answer; a JSONException means the state lacks a key or has one of the wrong type, and it
     * escapes call.
     */
    interface Endpoint {
        JSONObject answer(Map<String, String> form) throws Failure, JSONException;
    }

    /**
     * The only day names updateBusinessInfo accepts, compared exactly by List.contains, so
     * "monday" is refused.
     */
    private static final List<String> DAYS = Arrays.asList(
            "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday");
    /**
     * Single-letter month and day fields parse one or two digits, so both "2025-6-1" and
     * "2025-06-01" give 1 June 2025 for the dashboard range.
     */
    private static final DateTimeFormatter RANGE_DATE = DateTimeFormatter.ofPattern("yyyy-M-d");
    /**
     * Billing history dates: 2025-06-01 prints as "01 Jun 2025"; Locale.US keeps the month
     * abbreviation English whatever the host locale is.
     */
    private static final DateTimeFormatter CYCLE_DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    /**
     * Stored slot times are UTC instants with milliseconds and a literal Z; slotTime formats them
     * with the zone forced to UTC so the Z is true.
     */
    private static final String SLOT_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Splits Date#toString text into the wall-clock part (weekday, month, day, time), the zone
     * token and the year; slotTime rejoins groups 1 and 3 for parsing and reads group 2 on its
     * own.
     */
    private static final Pattern APP_DATE = Pattern.compile(
            "^(\\w{3} \\w{3} \\d{1,2} \\d{1,2}:\\d{2}:\\d{2}) (\\S+) (\\d{4})$");
    /**
     * Matches a bare GMT or UTC, or one with a signed offset such as GMT+05:30; group 1 holds the
     * offset and is null for the bare forms.
     */
    private static final Pattern GMT_ZONE = Pattern.compile("^(?:GMT|UTC)([+-]\\d{1,2}:\\d{2})?$");

    /**
     * The seeded state shared with BackendStandIn; handlers change it in place, so every change is
     * seen by later requests and by the tests.
     */
    private final JSONObject state;
    /**
     * Keys are the path after /mobile/, with no leading slash, matched exactly; a path not
     * registered here makes call return null.
     */
    private final Map<String, Endpoint> paths = new LinkedHashMap<>();
    /**
     * Draws the six-digit OTPs that mailCheck puts in the outbox.
     */
    private final SecureRandom random = new SecureRandom();
    /** The device's UTC offset in minutes, as last sent with get_business/info. */
    private int lastClientOffset = 0;

    Endpoints(JSONObject state) {
        this.state = state;
        paths.put("restaurant/login", this::login);
        paths.put("users/app_info", this::appInfo);
        paths.put("restaurant/get_dashdata", this::dashboard);
        paths.put("restaurant/availability", this::availability);
        paths.put("restaurant/get/billings", this::billings);
        paths.put("restaurant/get/menu", this::menu);
        paths.put("restaurant/food/visibility", this::foodVisibility);
        paths.put("restaurant/getbasepack", this::foodExtras);
        paths.put("restaurant/addons/visibility", this::addonVisibility);
        paths.put("restaurant/basepack/visibility", this::subPackVisibility);
        paths.put("restaurant/new-orders", this::orderList);
        paths.put("restaurant/expand-orders", this::orderDetails);
        paths.put("restaurant/accept-orders", this::acceptOrder);
        paths.put("restaurant/reject-orders", this::rejectOrder);
        paths.put("restaurant/getcancelreason", this::cancelReasons);
        paths.put("restaurant/get_business/info", this::businessInfo);
        paths.put("restaurant/update_business/info", this::updateBusinessInfo);
        paths.put("restaurant/changePassword", this::changePassword);
        paths.put("restaurant/forgotpass/mailcheck", this::mailCheck);
        paths.put("restaurant/forgotpass/forgotPassword", this::resetPassword);
        paths.put("restaurant/logout", this::logout);
    }

    /** The answer for a path below /mobile/, or null when there is no such endpoint. */
    JSONObject call(String path, Map<String, String> form) throws JSONException {
        Endpoint endpoint = paths.get(path);
        if (endpoint == null) {
            // Null, unlike a Failure, tells the caller there is no such endpoint at all rather
            // than a refused request.
            return null;
        }
        // Only Failure is turned into an answer here; any other exception from the handler leaves
        // call unchanged.
        try {
            return endpoint.answer(form);
        } catch (Failure failure) {
            // A failure answer has no other keys, e.g. {"status":"0","errors":"Missing rest_id"}
            // when rest_id is absent or blank.
            return new JSONObject().put("status", "0").put("errors", failure.getMessage());
        }
    }

    // ---------------------------------------------------------------- sign in and account

    private JSONObject login(Map<String, String> form) throws Failure, JSONException {
        // The email is trimmed but the password is compared exactly, so a password with a trailing
        // space fails.
        String email = required(form, "email").trim();
        String password = required(form, "password");
        JSONObject restaurant = restaurant();
        // The email matches ignoring case; a wrong email and a wrong password give the same
        // message.
        if (!restaurant.getString("email").equalsIgnoreCase(email)
                || !restaurant.getString("password").equals(password)) {
            throw new Failure("Invalid email or password");
        }
        // Activity is checked only after the credentials match, so an inactive restaurant with a
        // wrong password still hears "Invalid email or password".
        if (!"1".equals(restaurant.getString("status"))) {
            throw new Failure("This restaurant is inactive. Please contact the admin.");
        }
        // A login without gcm_id stores "" and so clears the push token saved by an earlier login.
        restaurant.put("gcm_id", optional(form, "gcm_id"));
        JSONObject answer = ok();
        JSONObject details = restaurantDetails(restaurant);
        // The restaurant's details sit at the top level next to "status", not nested, unlike
        // app_info's restaurantDetails.
        for (Iterator<String> keys = details.keys(); keys.hasNext(); ) {
            String key = keys.next();
            answer.put(key, details.get(key));
        }
        return answer;
    }

    private JSONObject appInfo(Map<String, String> form) throws JSONException {
        // Every caller reads google_api first, whatever the status, so it is always sent.
        String googleApi = state.getJSONObject("app_info").getString("google_api");
        // With no restaurantId the answer holds only status and google_api.
        String id = optional(form, "restaurantId");
        if (id.isEmpty()) {
            return ok().put("google_api", googleApi);
        }
        JSONObject restaurant = restaurant();
        if (!restaurant.getString("_id").equals(id)) {
            // Built by hand rather than thrown as a Failure, because call's failure answer would
            // drop google_api.
            return new JSONObject().put("status", "0").put("google_api", googleApi)
                    .put("errors", "Restaurant not found");
        }
        return ok().put("google_api", googleApi).put("restaurantDetails", restaurantDetails(restaurant));
    }

    private JSONObject availability(Map<String, String> form) throws Failure, JSONException {
        JSONObject restaurant = restaurant(required(form, "res_id"));
        String value = required(form, "value");
        // Compared without trimming, so " 1" is refused even though required accepted it.
        if (!value.equals("0") && !value.equals("1")) {
            throw new Failure("Availability must be 0 or 1");
        }
        // Stored as the string "0" or "1"; restaurantDetails reports it as both rest_status and
        // availability.
        restaurant.put("availability", value);
        return ok().put("availability", value)
                .put("message", value.equals("1") ? "Restaurant is online" : "Restaurant is offline");
    }

    private JSONObject changePassword(Map<String, String> form) throws Failure, JSONException {
        JSONObject restaurant = restaurant(required(form, "rest_id"));
        String current = required(form, "current_pass");
        String next = required(form, "new_pass");
        // The current password is checked first, so a wrong current password is reported even when
        // the new one is also too short.
        if (!restaurant.getString("password").equals(current)) {
            throw new Failure("Current password is incorrect");
        }
        checkNewPassword(next);
        restaurant.put("password", next);
        return ok().put("message", "Password changed successfully");
    }

    private JSONObject mailCheck(Map<String, String> form) throws Failure, JSONException {
        String email = required(form, "email").trim();
        JSONObject restaurant = restaurant();
        if (!restaurant.getString("email").equalsIgnoreCase(email)) {
            throw new Failure("No restaurant is registered with this email");
        }
        // A number from 0 to 999999 padded to six digits, e.g. 4217 becomes "004217".
        String otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
        // Mails are only appended, never removed; lastMail reads the newest one for an address, so
        // each new request supersedes the older OTPs.
        state.getJSONArray("outbox").put(new JSONObject()
                .put("to", restaurant.getString("email")).put("otp", otp).put("used", "0"));
        return ok().put("message", "An OTP has been sent to " + restaurant.getString("email"));
    }

    private JSONObject resetPassword(Map<String, String> form) throws Failure, JSONException {
        String email = required(form, "email").trim();
        String otp = required(form, "otp").trim();
        String password = required(form, "password");
        JSONObject restaurant = restaurant();
        // lastMail trims and ignores case, so the typed email finds the mail addressed in the
        // stored form.
        JSONObject mail = lastMail(email);
        // An unknown email and an email with no mail yet give the same message.
        if (!restaurant.getString("email").equalsIgnoreCase(email) || mail == null) {
            throw new Failure("Request an OTP for this email first");
        }
        // The used flag makes an OTP single-use, and only the newest mail is consulted, so an
        // older OTP is refused once a newer one was sent.
        if (!"0".equals(mail.getString("used")) || !mail.getString("otp").equals(otp)) {
            throw new Failure("Invalid OTP");
        }
        // The length check comes before the OTP is marked used, so a too-short password leaves the
        // same OTP valid for another try.
        checkNewPassword(password);
        mail.put("used", "1");
        restaurant.put("password", password);
        return ok().put("message", "Your password has been reset. Sign in with the new password.");
    }

    private JSONObject logout(Map<String, String> form) throws Failure, JSONException {
        // An inactive restaurant may log out too: the admin-inactive alert does exactly that.
        restaurant(required(form, "rest_id")).put("gcm_id", "");
        return ok().put("message", "Logged out successfully");
    }

    // ---------------------------------------------------------------- dashboard and billing

    private JSONObject dashboard(Map<String, String> form) throws Failure, JSONException {
        JSONObject restaurant = restaurant(required(form, "res_id"));
        // An empty from or to leaves that end of the range open; both empty counts every order.
        LocalDate from = rangeDate(optional(form, "from"), "from");
        LocalDate to = rangeDate(optional(form, "to"), "to");
        // Bounds are inclusive; equal dates select a single day.
        if (from != null && to != null && from.isAfter(to)) {
            throw new Failure("The from date is after the to date");
        }
        int total = 0, accepted = 0, denied = 0, fresh = 0;
        double earning = 0;
        JSONArray orders = state.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            String code = order.getString("status");
            // Counted before the range filter, so new_order is every new order whatever the dates
            // asked for.
            if (code.equals("new")) {
                fresh++;
            }
            LocalDate day = orderDay(order);
            // orderDay reads the first ten characters of "date", e.g. "2025-06-20 19:31" gives
            // 2025-06-20.
            if ((from != null && day.isBefore(from)) || (to != null && day.isAfter(to))) {
                continue;
            }
            total++;
            // denied is rejected plus cancelled; accepted is every other status past new,
            // including delivered and picked_up.
            if (code.equals("rejected") || code.equals("cancelled")) {
                denied++;
            } else if (!code.equals("new")) {
                accepted++;
            }
            // Only delivered orders earn, and only the restaurant's share: items 28.00 at a 10
            // percent commission add 25.20.
            if (code.equals("delivered")) {
                earning += restaurantShare(order);
            }
        }
        // total_billing ignores the range and is the current cycle's earnings; menu counts every
        // food, hidden ones included.
        JSONObject response = new JSONObject()
                .put("total_order", String.valueOf(total))
                .put("accept_order", String.valueOf(accepted))
                .put("denied_order", String.valueOf(denied))
                .put("total_earning", money(earning))
                .put("total_billing", money(currentCycle()[1]))
                .put("menu", String.valueOf(state.getJSONObject("menu").getJSONArray("foods").length()))
                .put("new_order", String.valueOf(fresh))
                .put("currency_symbol", restaurant.getString("currency_symbol"));
        return ok().put("response", response);
    }

    private JSONObject billings(Map<String, String> form) throws Failure, JSONException {
        // Only validates rest_id; the billing data is not kept per restaurant.
        restaurant(required(form, "rest_id"));
        JSONObject billing = state.getJSONObject("billing");
        double[] current = currentCycle();
        JSONObject currentBilling = new JSONObject()
                .put("total_order", String.valueOf((int) current[0]))
                .put("total_earning", money(current[1]))
                .put("site_comision", money(current[2]))
                .put("status", billing.getString("current_status"));
        JSONArray history = new JSONArray();
        JSONArray cycles = billing.getJSONArray("cycles");
        // Cycles are walked from the last array entry to the first, so the history lists them in
        // the reverse of the seed's order.
        for (int i = cycles.length() - 1; i >= 0; i--) {
            JSONObject cycle = cycles.getJSONObject(i);
            LocalDate start = LocalDate.parse(cycle.getString("start"));
            LocalDate end = LocalDate.parse(cycle.getString("end"));
            // Count and earnings are recomputed from the orders on every call; only the period and
            // the paid status come from the seed.
            double[] sums = deliveredBetween(start, end);
            history.put(new JSONObject()
                    .put("date", start.format(CYCLE_DATE) + " - " + end.format(CYCLE_DATE))
                    .put("count", String.valueOf((int) sums[0]))
                    .put("earnings", money(sums[1]))
                    .put("status", cycle.getString("paid")));
        }
        return ok().put("current_billing", currentBilling).put("billing_history", history);
    }

    /** Delivered orders after the last billed cycle: {count, restaurant earnings, commission}. */
    private double[] currentCycle() throws JSONException {
        JSONArray cycles = state.getJSONObject("billing").getJSONArray("cycles");
        // With no billed cycles the start stays at LocalDate.MIN, so every delivered order falls
        // in the current cycle.
        LocalDate after = LocalDate.MIN;
        for (int i = 0; i < cycles.length(); i++) {
            LocalDate end = LocalDate.parse(cycles.getJSONObject(i).getString("end"));
            // The latest end wins whatever the array order, e.g. ends 2025-05-31 and 2025-06-15
            // give 2025-06-15.
            if (end.isAfter(after)) {
                after = end;
            }
        }
        // The current cycle starts the day after the last billed end, e.g. 2025-06-16, and has no
        // upper bound.
        return deliveredBetween(after.plusDays(1), LocalDate.MAX);
    }

    private double[] deliveredBetween(LocalDate start, LocalDate end) throws JSONException {
        double[] sums = new double[3];
        JSONArray orders = state.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            LocalDate day = orderDay(order);
            // Both ends are inclusive, and only delivered orders count, whatever their other
            // fields say.
            if (order.getString("status").equals("delivered") && !day.isBefore(start) && !day.isAfter(end)) {
                sums[0]++;
                sums[1] += restaurantShare(order);
                // The commission is the items' total less the restaurant's share, e.g. 28.00 at 10
                // percent gives 2.80; the delivery charge is in neither sum.
                sums[2] += itemTotal(order) - restaurantShare(order);
            }
        }
        return sums;
    }

    // ---------------------------------------------------------------- menu

    private JSONObject menu(Map<String, String> form) throws Failure, JSONException {
        JSONObject restaurant = restaurant(required(form, "rest_id"));
        JSONObject menu = state.getJSONObject("menu");
        JSONArray foods = menu.getJSONArray("foods");

        JSONObject recommended = new JSONObject();
        JSONArray recommendedFoods = new JSONArray();
        for (int i = 0; i < foods.length(); i++) {
            // A recommended food is listed both here and under its own category.
            if ("1".equals(foods.getJSONObject(i).getString("recommended"))) {
                recommendedFoods.put(foodRow(foods.getJSONObject(i)));
            }
        }
        // With no recommended food the "recommended" key holds an empty object rather than being
        // left out.
        if (recommendedFoods.length() > 0) {
            // The group's _id and name come from the menu's own "recommended" entry, read only
            // when at least one food is recommended.
            recommended.put("_id", menu.getJSONObject("recommended").getString("_id"))
                    .put("name", menu.getJSONObject("recommended").getString("name"))
                    .put("foodDetails", recommendedFoods);
        }

        JSONArray mainCategories = new JSONArray();
        JSONArray categories = menu.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray subCategories = new JSONArray();
            JSONArray subs = category.getJSONArray("subCategories");
            for (int k = 0; k < subs.length(); k++) {
                JSONObject sub = subs.getJSONObject(k);
                subCategories.put(new JSONObject()
                        .put("_id", sub.getString("_id"))
                        .put("name", sub.getString("name"))
                        .put("foodDetails", foodsOf(category.getString("_id"), sub.getString("_id"))));
            }
            mainCategories.put(new JSONObject()
                    .put("_id", category.getString("_id"))
                    .put("name", category.getString("name"))
                    .put("restaurant", restaurant.getString("_id"))
                    .put("subCategoriesLength", String.valueOf(subs.length()))
                    .put("subCategories", subCategories)
                    .put("foodDetails", foodsOf(category.getString("_id"), "")));
        }
        return ok().put("recommended", recommended)
                .put("list", new JSONObject().put("mainCategories", mainCategories));
    }

    private JSONArray foodsOf(String categoryId, String subCategoryId) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray foods = state.getJSONObject("menu").getJSONArray("foods");
        for (int i = 0; i < foods.length(); i++) {
            JSONObject food = foods.getJSONObject(i);
            // optString turns a missing subCategory into "", which matches the category-level
            // call; a food whose subCategory names no sub of its category is listed nowhere.
            if (food.getString("category").equals(categoryId)
                    && food.optString("subCategory", "").equals(subCategoryId)) {
                rows.put(foodRow(food));
            }
        }
        return rows;
    }

    private JSONObject foodRow(JSONObject food) throws JSONException {
        // "more" is "1" when the food has any add-on or base pack, e.g. one add-on and no packs
        // gives "1".
        boolean extras = food.getJSONArray("addons").length() > 0 || food.getJSONArray("base_packs").length() > 0;
        return new JSONObject()
                .put("_id", food.getString("_id"))
                .put("name", food.getString("name"))
                .put("slug", food.getString("slug"))
                .put("description", food.getString("description"))
                .put("price", money(food.getDouble("price")))
                .put("avatar", food.getString("avatar"))
                .put("visibility", food.getString("visibility"))
                .put("more", extras ? "1" : "0");
    }

    private JSONObject foodVisibility(Map<String, String> form) throws Failure, JSONException {
        JSONObject food = find(state.getJSONObject("menu").getJSONArray("foods"), "_id",
                required(form, "food_id"), "Food not found");
        // flip stores the new flag in the menu, so the next menu call shows it.
        return ok().put("visibility", flip(food)).put("message", "Food visibility updated");
    }

    private JSONObject foodExtras(Map<String, String> form) throws Failure, JSONException {
        JSONObject menu = state.getJSONObject("menu");
        JSONObject food = find(menu.getJSONArray("foods"), "_id", required(form, "food_id"), "Food not found");
        JSONArray addons = new JSONArray();
        JSONArray addonIds = food.getJSONArray("addons");
        for (int i = 0; i < addonIds.length(); i++) {
            // Each id is looked up in the menu's add-on list; one unknown id fails the whole
            // request with "Add-on not found".
            JSONObject addon = find(menu.getJSONArray("addons"), "_id", addonIds.getString(i), "Add-on not found");
            addons.put(new JSONObject()
                    .put("_id", addon.getString("_id"))
                    .put("name", addon.getString("name"))
                    .put("price", money(addon.getDouble("price")))
                    .put("visibility", addon.getString("visibility")));
        }
        JSONArray basePacks = new JSONArray();
        JSONArray packIds = food.getJSONArray("base_packs");
        for (int i = 0; i < packIds.length(); i++) {
            JSONObject pack = find(menu.getJSONArray("base_packs"), "_id", packIds.getString(i), "Base pack not found");
            JSONArray subPacks = new JSONArray();
            JSONArray subs = pack.getJSONArray("sub_pack");
            for (int k = 0; k < subs.length(); k++) {
                JSONObject sub = subs.getJSONObject(k);
                // Sub packs carry only id, name and visibility, no price.
                subPacks.put(new JSONObject()
                        .put("_id", sub.getString("_id"))
                        .put("name", sub.getString("name"))
                        .put("visibility", sub.getString("visibility")));
            }
            basePacks.put(new JSONObject()
                    .put("_id", pack.getString("_id"))
                    .put("name", pack.getString("name"))
                    .put("type", pack.getString("type"))
                    .put("sub_pack", subPacks));
        }
        return ok().put("addons", addons).put("base_pack", basePacks);
    }

    private JSONObject addonVisibility(Map<String, String> form) throws Failure, JSONException {
        restaurant(required(form, "rest_id"));
        JSONObject addon = find(state.getJSONObject("menu").getJSONArray("addons"), "_id",
                required(form, "addons_id"), "Add-on not found");
        return ok().put("visibility", flip(addon)).put("message", "Add-on visibility updated");
    }

    private JSONObject subPackVisibility(Map<String, String> form) throws Failure, JSONException {
        restaurant(required(form, "rest_id"));
        JSONObject pack = find(state.getJSONObject("menu").getJSONArray("base_packs"), "_id",
                required(form, "base_pack_id"), "Base pack not found");
        // The sub pack is searched only inside the named base pack, so a sub pack id from another
        // pack gives "Sub pack not found".
        JSONObject sub = find(pack.getJSONArray("sub_pack"), "_id", required(form, "sub_pack_id"), "Sub pack not found");
        return ok().put("visibility", flip(sub)).put("message", "Base pack visibility updated");
    }

    // ---------------------------------------------------------------- orders

    private JSONObject orderList(Map<String, String> form) throws Failure, JSONException {
        restaurant(required(form, "rest_id"));
        String type = required(form, "order_type");
        List<String> codes;
        // Type "1" lists the orders still at the restaurant, "6" those out for delivery;
        // delivered, rejected and cancelled orders are in neither list.
        if (type.equals("1")) {
            codes = Arrays.asList("new", "accepted", "driver_accepted");
        } else if (type.equals("6")) {
            codes = Arrays.asList("picked_up");
        } else {
            throw new Failure("Unknown order type " + type);
        }
        JSONArray rows = new JSONArray();
        JSONArray orders = state.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (codes.contains(order.getString("status"))) {
                rows.put(orderSummary(order));
            }
        }
        // neworders_count counts every new order, not just the rows in this list.
        return ok().put("neworders_count", newOrderCount())
                .put("response", new JSONObject().put("order_list", rows));
    }

    private JSONObject orderDetails(Map<String, String> form) throws Failure, JSONException {
        restaurant(required(form, "rest_id"));
        JSONObject order = order(required(form, "order_id"));
        return ok().put("response", new JSONObject().put("order", orderDetail(order)));
    }

    private JSONObject acceptOrder(Map<String, String> form) throws Failure, JSONException {
        restaurant(required(form, "rest_id"));
        // newOrder refuses any order no longer new, so a second accept fails with "This order is
        // no longer new (Accepted Order)".
        JSONObject order = newOrder(required(form, "order_id"));
        // The count is taken after the change, e.g. three new orders before the accept answer "2".
        order.put("status", "accepted");
        return ok().put("message", "Order accepted").put("neworders_count", newOrderCount())
                .put("response", new JSONObject().put("order", orderDetail(order)));
    }

    private JSONObject rejectOrder(Map<String, String> form) throws Failure, JSONException {
        restaurant(required(form, "rest_id"));
        // The order's status is checked before the reason, so a non-new order reports that failure
        // even without a reason.
        JSONObject order = newOrder(required(form, "order_id"));
        // Read as optional so a missing reason gets this message instead of "Missing reason".
        String reason = optional(form, "reason").trim();
        if (reason.isEmpty()) {
            throw new Failure("Choose a reason for rejecting the order");
        }
        JSONArray reasons = state.getJSONArray("cancel_reasons");
        // A reason equal to a stored id is replaced by that reason's text; any other text is
        // stored as sent.
        for (int i = 0; i < reasons.length(); i++) {
            if (reasons.getJSONObject(i).getString("id").equals(reason)) {
                reason = reasons.getJSONObject(i).getString("reason");
            }
        }
        // Status and reason change together, so orderDetail shows the reason only for orders
        // rejected here or seeded with one.
        order.put("status", "rejected").put("reason", reason);
        return ok().put("message", "Order rejected").put("neworders_count", newOrderCount())
                .put("response", new JSONObject().put("order", orderDetail(order)));
    }

    private JSONObject cancelReasons(Map<String, String> form) throws Failure, JSONException {
        // rest_id is validated only when sent; a blank but non-empty value still fails the lookup.
        if (!optional(form, "rest_id").isEmpty()) {
            restaurant(form.get("rest_id"));
        }
        JSONArray reasons = new JSONArray();
        JSONArray stored = state.getJSONArray("cancel_reasons");
        for (int i = 0; i < stored.length(); i++) {
            reasons.put(new JSONObject()
                    .put("id", stored.getJSONObject(i).getString("id"))
                    .put("reason", stored.getJSONObject(i).getString("reason")));
        }
        return ok().put("response", new JSONObject().put("reasons", reasons));
    }

    private JSONObject order(String orderId) throws Failure, JSONException {
        return find(state.getJSONArray("orders"), "order_id", orderId, "Order not found");
    }

    private JSONObject newOrder(String orderId) throws Failure, JSONException {
        JSONObject order = order(orderId);
        if (!order.getString("status").equals("new")) {
            // The status is shown as list text, e.g. "This order is no longer new (Rejected
            // Order)".
            throw new Failure("This order is no longer new (" + statusText(order.getString("status")) + ")");
        }
        return order;
    }

    /** The row the order lists read. */
    private JSONObject orderSummary(JSONObject order) throws JSONException {
        int count = 0;
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            // Quantities are summed, not items counted: two lines of 2 and 1 give food_count "3".
            count += items.getJSONObject(i).getInt("quantity");
        }
        return new JSONObject()
                .put("order_id", order.getString("order_id"))
                .put("user_name", order.getJSONObject("customer").getString("name"))
                .put("food_count", String.valueOf(count))
                .put("price", money(itemTotal(order) + order.getDouble("delivery_charge")))
                .put("order_time", order.getString("date"))
                .put("status", statusText(order.getString("status")));
    }

    /** The list row plus what the order page shows. */
    private JSONObject orderDetail(JSONObject order) throws JSONException {
        JSONObject customer = order.getJSONObject("customer");
        JSONArray items = new JSONArray();
        JSONArray stored = order.getJSONArray("items");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject item = stored.getJSONObject(i);
            items.put(new JSONObject()
                    .put("name", item.getString("name"))
                    .put("quantity", String.valueOf(item.getInt("quantity")))
                    .put("price", money(item.getDouble("price")))
                    .put("total", money(item.getInt("quantity") * item.getDouble("price"))));
        }
        // Extends the list row, so both share order_id, user_name, food_count, price, order_time
        // and the status text.
        return orderSummary(order)
                .put("status_code", order.getString("status"))
                .put("user_phone", customer.getString("phone"))
                .put("delivery_address", customer.getString("address"))
                .put("item_total", money(itemTotal(order)))
                .put("delivery_charge", money(order.getDouble("delivery_charge")))
                .put("currency_symbol", restaurant().getString("currency_symbol"))
                .put("reason", order.optString("reason", ""))
                .put("items", items);
    }

    private static String statusText(String code) {
        switch (code) {
            case "new": return "New Order";
            case "accepted": return "Accepted Order";
            case "driver_accepted": return "Driver Accepted";
            case "picked_up": return "Out for Delivery";
            case "delivered": return "Delivered";
            case "rejected": return "Rejected Order";
            case "cancelled": return "Cancelled Order";
            // An unknown code is shown as the code itself rather than failing.
            default: return code;
        }
    }

    private String newOrderCount() throws JSONException {
        int count = 0;
        JSONArray orders = state.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("status").equals("new")) {
                count++;
            }
        }
        // Returned as a string because the answers carry every number as text.
        return String.valueOf(count);
    }

    private static double itemTotal(JSONObject order) throws JSONException {
        double total = 0;
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            total += items.getJSONObject(i).getInt("quantity") * items.getJSONObject(i).getDouble("price");
        }
        return total;
    }

    /** The items' total less the service's commission; the delivery charge goes to the service. */
    private double restaurantShare(JSONObject order) throws JSONException {
        double percent = state.getJSONObject("billing").getDouble("commission_percent");
        // The commission percent is read on each call, so a change to the state applies at once,
        // e.g. 28.00 at 15 percent gives 23.80.
        return itemTotal(order) * (100 - percent) / 100;
    }

    private static LocalDate orderDay(JSONObject order) throws JSONException {
        return LocalDate.parse(order.getString("date").substring(0, 10));
    }

    // ---------------------------------------------------------------- business hours

    private JSONObject businessInfo(Map<String, String> form) throws Failure, JSONException {
        restaurant(required(form, "rest_id"));
        String offset = optional(form, "client_offset");
        // A missing client_offset keeps the value from an earlier call; the stored offset is
        // shared by all callers and used by later slotTime calls.
        if (!offset.isEmpty()) {
            try {
                // Trimmed before parsing, so " 330 " is accepted as 330 minutes.
                lastClientOffset = Integer.parseInt(offset.trim());
            } catch (NumberFormatException e) {
                throw new Failure("client_offset must be a number of minutes");
            }
        }
        JSONObject business = state.getJSONObject("business");
        // The host zone's offset at this moment, daylight saving included, in minutes, e.g.
        // UTC+05:30 gives 330.
        int serverOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return ok().put("fptime", String.valueOf(business.getInt("fptime")))
                .put("server_offset", String.valueOf(serverOffset))
                .put("working_hours", new JSONArray(business.getJSONArray("working_hours").toString()));
    }

    /**
     * The app sends working_hours[i][day|selected|wholeday] and
     * working_hours[i][slots][k][start_time|end_time], each time being java.util.Date#toString of
     * today at the picked time in the device's zone, plus efpt (preparation minutes). They are
     * stored in the shape get_business/info returns, times as UTC instants.
     */
    private JSONObject updateBusinessInfo(Map<String, String> form) throws Failure, JSONException {
        restaurant(required(form, "rest_id"));
        int minutes;
        try {
            // Trimmed before parsing; a non-number fails before anything else is checked.
            minutes = Integer.parseInt(required(form, "efpt").trim());
        } catch (NumberFormatException e) {
            throw new Failure("Food preparation time must be a number of minutes");
        }
        // Both ends are allowed: 1 and 60 are accepted, 0 and 61 are not.
        if (minutes < 1 || minutes > 60) {
            throw new Failure("Food preparation time must be between 1 and 60 minutes");
        }
        JSONArray hours = new JSONArray();
        // Days are read while consecutive indexes exist; a gap ends the list, so indexes 0, 1 and
        // 3 store only days 0 and 1.
        for (int i = 0; form.containsKey("working_hours[" + i + "][day]"); i++) {
            String prefix = "working_hours[" + i + "]";
            String day = form.get(prefix + "[day]");
            if (!DAYS.contains(day)) {
                throw new Failure("Unknown day " + day);
            }
            JSONArray slots = new JSONArray();
            // Slots follow the same rule; each start_time needs its end_time, and a day with no
            // slots is stored with an empty array.
            for (int k = 0; form.containsKey(prefix + "[slots][" + k + "][start_time]"); k++) {
                // One unreadable time fails the whole request; nothing is stored, since the state
                // is written only after every day is read.
                String start = slotTime(required(form, prefix + "[slots][" + k + "][start_time]"));
                String end = slotTime(required(form, prefix + "[slots][" + k + "][end_time]"));
                slots.put(new JSONObject().put("start_time", start).put("end_time", end));
            }
            hours.put(new JSONObject()
                    .put("day", day)
                    .put("selected", flag(form, prefix + "[selected]"))
                    .put("wholeday", flag(form, prefix + "[wholeday]"))
                    .put("slots", slots));
        }
        // A form with no working_hours[0][day] is refused rather than clearing the hours.
        if (hours.length() == 0) {
            throw new Failure("Working hours are missing");
        }
        JSONObject business = state.getJSONObject("business");
        // fptime is stored as a number, while the whole working_hours array is replaced, not
        // merged.
        business.put("fptime", minutes);
        business.put("working_hours", hours);
        return ok().put("message", "Business info updated");
    }

    /**
     * A slot time as the app sends it, java.util.Date#toString in the device's zone (e.g.
     * "Mon Jun 16 09:00:00 GMT+05:30 2025"), as the UTC instant get_business/info returns.
     * Zone names such as IST are ambiguous, so only UTC/GMT(+hh:mm) are read from the text;
     * otherwise the offset the device sent with its last get_business/info is used.
     */
    private String slotTime(String sent) throws Failure {
        Matcher parts = APP_DATE.matcher(sent.trim());
        if (!parts.matches()) {
            throw new Failure("Invalid time " + sent);
        }
        // The wall-clock text is parsed as if it were UTC; subtracting the device's offset
        // afterwards turns it into the real instant.
        SimpleDateFormat wall = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
        wall.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date local;
        try {
            // The zone token is dropped and the year rejoined because the pattern has no zone
            // field.
            local = wall.parse(parts.group(1) + " " + parts.group(3));
        } catch (ParseException e) {
            throw new Failure("Invalid time " + sent);
        }
        // Without a readable zone the offset from the last get_business/info applies, 0 if none
        // was sent.
        long offsetMillis = lastClientOffset * 60000L;
        Matcher gmt = GMT_ZONE.matcher(parts.group(2));
        if (gmt.matches()) {
            // "Mon Jun 16 09:00:00 GMT+05:30 2025" reads as 09:00 UTC, less 330 minutes gives
            // "2025-06-16T03:30:00.000Z"; a bare GMT or UTC uses 0.
            offsetMillis = gmt.group(1) == null ? 0 : TimeZone.getTimeZone("GMT" + gmt.group(1)).getRawOffset();
        }
        SimpleDateFormat stored = new SimpleDateFormat(SLOT_TIME, Locale.US);
        stored.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formatting in UTC keeps the trailing literal Z correct.
        return stored.format(new Date(local.getTime() - offsetMillis));
    }

    private static String flag(Map<String, String> form, String key) throws Failure {
        // required already refused a missing or blank value, so this only checks the two allowed
        // values, without trimming.
        String value = required(form, key);
        if (!value.equals("0") && !value.equals("1")) {
            throw new Failure(key + " must be 0 or 1");
        }
        return value;
    }

    // ---------------------------------------------------------------- state helpers

    /** The outbox: the latest mail sent to this address, or null. */
    JSONObject lastMail(String email) throws JSONException {
        JSONArray outbox = state.getJSONArray("outbox");
        for (int i = outbox.length() - 1; i >= 0; i--) {
            // The asked address is trimmed and compared ignoring case, newest mail first.
            if (outbox.getJSONObject(i).getString("to").equalsIgnoreCase(email.trim())) {
                return outbox.getJSONObject(i);
            }
        }
        return null;
    }

    /** Marks the restaurant inactive; false when there is no such restaurant. */
    boolean deactivate(String restaurantId, String message) throws JSONException {
        JSONObject restaurant = restaurant();
        if (!restaurant.getString("_id").equals(restaurantId)) {
            return false;
        }
        // Status "0" makes login refuse and inactiveMessage return this message; availability is
        // left as it was.
        restaurant.put("status", "0").put("inactive_message", message);
        return true;
    }

    /** The admin's message when this restaurant is inactive, else null. */
    String inactiveMessage(String restaurantId) throws JSONException {
        JSONObject restaurant = restaurant();
        // Both the id and the inactive status must match; an active restaurant gives null.
        if (restaurant.getString("_id").equals(restaurantId) && "0".equals(restaurant.getString("status"))) {
            return restaurant.getString("inactive_message");
        }
        return null;
    }

    /** The one restaurant of the stand-in. */
    private JSONObject restaurant() throws JSONException {
        return state.getJSONObject("restaurant");
    }

    /** The restaurant with this id, for the calls that name one. */
    private JSONObject restaurant(String id) throws Failure, JSONException {
        JSONObject restaurant = restaurant();
        // The id is compared exactly, without trimming or ignoring case.
        if (!restaurant.getString("_id").equals(id)) {
            throw new Failure("Restaurant not found");
        }
        return restaurant;
    }

    /** What login answers at its top level and app_info under restaurantDetails. */
    private static JSONObject restaurantDetails(JSONObject restaurant) throws JSONException {
        return new JSONObject()
                .put("res_id", restaurant.getString("_id"))
                .put("res_name", restaurant.getString("name"))
                .put("res_image", restaurant.getString("image"))
                .put("owner_name", restaurant.getString("owner"))
                .put("email", restaurant.getString("email"))
                // The app reads rest_status as online/offline (its availability toggle), like availability.
                .put("rest_status", restaurant.getString("availability"))
                .put("availability", restaurant.getString("availability"))
                .put("currency_code", restaurant.getString("currency_code"))
                .put("currency_symbol", restaurant.getString("currency_symbol"))
                .put("country_code", restaurant.getString("country_code"))
                .put("phone_number", restaurant.getString("phone"))
                .put("res_address", restaurant.getString("address"));
    }

    private static JSONObject find(JSONArray rows, String key, String value, String missing)
            throws Failure, JSONException {
        for (int i = 0; i < rows.length(); i++) {
            // The first matching row wins; every row scanned must have the key, or getString
            // throws.
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        throw new Failure(missing);
    }

    /** Flips a "visibility" flag between "1" and "0" and returns the new value. */
    private static String flip(JSONObject row) throws JSONException {
        // Any value other than "0" counts as visible and becomes "0", so an unexpected value such
        // as "2" turns into "0".
        String value = "0".equals(row.getString("visibility")) ? "1" : "0";
        row.put("visibility", value);
        return value;
    }

    private static LocalDate rangeDate(String text, String name) throws Failure {
        // optional never gives null, so only empty or blank text means no bound.
        if (text.trim().isEmpty()) {
            return null;
        }
        try {
            return LocalDate.parse(text.trim(), RANGE_DATE);
        } catch (RuntimeException e) {
            throw new Failure("Invalid " + name + " date " + text);
        }
    }

    private static void checkNewPassword(String password) throws Failure {
        // Length is the only rule; six spaces pass.
        if (password.length() < 6) {
            throw new Failure("The new password must have at least 6 characters");
        }
    }

    private static String required(Map<String, String> form, String key) throws Failure {
        String value = form.get(key);
        // A blank value counts as missing, but the value returned is not trimmed; callers trim
        // where they need it.
        if (value == null || value.trim().isEmpty()) {
            throw new Failure("Missing " + key);
        }
        return value;
    }

    private static String optional(Map<String, String> form, String key) {
        String value = form.get(key);
        // Never null, so callers can test isEmpty directly.
        return value == null ? "" : value;
    }

    private static String money(double amount) {
        // Two decimals with a dot whatever the host locale, e.g. 25.2 gives "25.20".
        return String.format(Locale.US, "%.2f", amount);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "1");
    }
}
