// Stand-in for the app's backend server: answers the IHttpService calls on 127.0.0.1 from its own state (seed.json).
package com.zalbetro.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * Each request is a POST to /methodName with the form parameters IHttpService names; the reply is
 * {"opcode": n, "reason": "...", "result": {...}} with the result keys of the call's bean.
 */
public class StandInBackend {
    private static final int PAGE_SIZE = 10;
    private static final int MAX_PAY_FAILS = 3;
    private static final int APPEAL_WAIT_MINUTES = 30;

    private final HttpServer server;
    private final String base;
    private final JSONObject state;
    private final Map<String, String> sessions = new HashMap<>(); // token -> phone
    private final Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent
    private final Set<String> verifiedPhones = new HashSet<>(); // passed the register SMS check
    private final Random random = new SecureRandom();

    /** A business error: the reply carries this opcode and reason. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    private StandInBackend(int port) throws Exception {
        state = new JSONObject(new String(readAll(StandInBackend.class.getResourceAsStream("seed.json")), "UTF-8"));
        long now = System.currentTimeMillis();
        for (JSONObject o : list("orders")) { // seed times are minutes before the start
            if (o.has("takenAgo")) o.put("takenAt", now - o.getLong("takenAgo") * 60000);
            if (o.has("consultAgo")) o.put("consultAt", now - o.getLong("consultAgo") * 60000);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        base = "http://127.0.0.1:" + getPort() + "/";
    }

    public static StandInBackend start(int port) throws Exception {
        StandInBackend backend = new StandInBackend(port);
        backend.server.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A new session token for a user, as login gives one. */
    public synchronized String session(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, phone);
        return token;
    }

    /** The live state (users, orders, ...); read it only between calls. */
    public JSONObject state() {
        return state;
    }

    /** The item of a state list whose key has the value, e.g. find("orders", "id", "1001"). */
    public synchronized JSONObject find(String list, String key, String value) {
        return first(state.optJSONArray(list), key, value);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        try {
            out = call(ex.getRequestURI().getPath().substring(1), ex.getRequestURI().getRawQuery(),
                    new String(readAll(ex.getRequestBody()), "UTF-8")).toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject call(String method, String query, String body) throws JSONException {
        int code = 0;
        String reason = "";
        JSONObject result = new JSONObject();
        try {
            Map<String, String> p = new HashMap<>();
            parse(query, p);
            parse(body, p);
            result = dispatch(method, p);
        } catch (Fail f) {
            code = f.code;
            reason = f.getMessage();
        } catch (Exception e) {
            code = 9999;
            reason = "服务器错误：" + e;
        }
        return new JSONObject().put("opcode", code).put("reason", reason).put("result", result);
    }

    private JSONObject dispatch(String method, Map<String, String> p) throws Exception {
        switch (method) {
            case "login": return login(p);
            case "register": return register(p);
            case "getUserInfo": return getUserInfo(p);
            case "sendSmsCaptcha": return sendSmsCaptcha(p);
            case "verifyUserPhone": return verifyUserPhone(p);
            case "setPayPassword": return setPayPassword(p);
            case "submitUserAuthentication": return submitUserAuthentication(p);
            case "getHomePage": return getHomePage();
            case "getHomeConfig": return getHomeConfig();
            case "checkUpgrade": return checkUpgrade(p);
            case "getAllTakeOrderListOrCondition": return getAllTakeOrderListOrCondition(p);
            case "getGamesList": return obj("games", rows(list("games"), g -> obj("gameId", g.optString("id"), "gameName", g.optString("name"))));
            case "getAreasListByGameId": return getAreasListByGameId(p);
            case "getServersListByAreaId": return getServersListByAreaId(p);
            case "getNoticeList": return getNoticeList(p);
            case "updateNoticeState": return updateNoticeState(p);
            case "getTakeOrderDetail": return getTakeOrderDetail(p);
            case "getShareInfo": return getShareInfo(p);
            case "dlShareRecord": return dlShareRecord(p);
            case "submitTakeOrder": return submitTakeOrder(p);
            case "payTakeOrderByBalance": return payTakeOrderByBalance(p);
            case "getMyOrderListOrCondition": return getMyOrderListOrCondition(p);
            case "getMyOrderDetail": return orderDetail(p, "taker", "gzs");
            case "getMyReleaseOrderDetail": return orderDetail(p, "publisher", "wj");
            case "finishOrder": return move(p, "taker", 60, 70, "已提交完成，等待发单人验收");
            case "cancelExceptionOrder": return move(p, "taker", 65, 60, "已取消异常");
            case "cancelFinishOrder": return move(p, "taker", 70, 60, "已取消验收");
            case "acceptOrder": return acceptOrder(p);
            case "wjCancelDlOrder": return wjCancelDlOrder(p);
            case "appComplaintBefore": return appComplaintBefore(p);
            case "getTrainingContentTypes":
                pairsOrder(p);
                return obj("contentTypes", state.getJSONArray("trainingTypes"));
            case "saveDoubleConditionByOrder": return saveDoubleConditionByOrder(p);
            case "closeDoubleState": return closeDoubleState(p);
            case "getDoubleRecommendedOrderList": return getDoubleRecommendedOrderList(p);
            case "applyDouble": return applyDouble(p);
            case "getMyAccountInfo": return getMyAccountInfo(p);
            case "withdrawalCash": return withdrawalCash(p);
            case "deleteUserPayAccount": return deleteUserPayAccount(p);
            case "getDlAppFdPickerList": return getDlAppFdPickerList();
            case "autoOfferPrice": return autoOfferPrice(p);
            case "getActivityList": return getActivityList(p);
            case "applyActivity": return applyActivity(p);
            case "getAlipayConfig": return state.getJSONObject("alipay");
            default: throw new Fail(9999, "不支持的接口：" + method);
        }
    }

    // ---- users and sessions

    private JSONObject login(Map<String, String> p) {
        String account = arg(p, "userAccount");
        for (JSONObject u : list("users")) {
            if ((account.equals(u.optString("userPhone")) || account.equals(u.optString("userAccount")))
                    && u.optString("pwd").equals(arg(p, "pwd"))) {
                return obj("dlbToken", session(u.optString("userPhone")));
            }
        }
        throw fail("账号或密码错误");
    }

    private JSONObject register(Map<String, String> p) throws Exception {
        String phone = arg(p, "userPhone");
        if (find("users", "userPhone", phone) != null) throw fail("该手机号已注册");
        if (!verifiedPhones.contains(phone)) throw fail("请先验证手机号");
        if (arg(p, "pwd").isEmpty()) throw fail("请输入密码");
        JSONArray users = state.getJSONArray("users");
        users.put(obj("userPhone", phone, "userAccount", "dl" + (10001 + users.length()), "nickName", "用户" + phone.substring(7),
                "beaterGrade", "新手", "pwd", arg(p, "pwd"), "balance", 0, "mobile", phone, "qq", "", "userPhoneYzFlag", "1",
                "read", new JSONArray(), "applied", new JSONArray(), "accounts", new JSONArray()));
        verifiedPhones.remove(phone);
        return obj("dlbToken", session(phone));
    }

    /** The caller's user from dlbToken; null when optional and no token is sent. */
    private JSONObject user(Map<String, String> p, boolean required) {
        String token = arg(p, "dlbToken");
        if (token.isEmpty() && !required) return null;
        String phone = sessions.get(token);
        if (phone == null) throw new Fail(6002, token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        return find("users", "userPhone", phone);
    }

    private JSONObject getUserInfo(Map<String, String> p) throws Exception {
        JSONObject u = user(p, true);
        JSONObject info = new JSONObject();
        for (String key : new String[] {"nickName", "beaterGrade", "userAccount", "userPhone", "mobile", "qq", "userPhoneYzFlag"}) {
            info.put(key, u.optString(key));
        }
        String name = u.optString("userRealName");
        return info.put("userBalance", money(u.optDouble("balance")))
                .put("userRealName", mask(name, 1, 0)).put("userCard", mask(u.optString("userCard"), 3, 4))
                .put("payPasswordFlag", flag(!u.optString("payPwd").isEmpty())).put("realFlag", flag(!name.isEmpty()))
                .put("accountSetFlag", flag(u.getJSONArray("accounts").length() > 0))
                .put("lockAccountState", flag(u.optInt("payFails") >= MAX_PAY_FAILS));
    }

    /** sendType 9901 registers a new phone; any other type checks a registered user's phone. */
    private JSONObject sendSmsCaptcha(Map<String, String> p) {
        String phone = arg(p, "userPhone");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        boolean registered = find("users", "userPhone", phone) != null;
        if ("9901".equals(arg(p, "sendType")) == registered) throw fail(registered ? "该手机号已注册" : "该手机号未注册");
        smsCodes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return ok("短信验证码已发送");
    }

    private JSONObject verifyUserPhone(Map<String, String> p) throws Exception {
        String phone = arg(p, "userPhone");
        if (smsCodes.get(phone) == null || !smsCodes.get(phone).equals(arg(p, "smsCaptcha"))) throw fail("验证码错误");
        if ("9901".equals(arg(p, "sendType"))) {
            verifiedPhones.add(phone);
        } else {
            find("users", "userPhone", phone).put("userPhoneYzFlag", "1");
        }
        return ok("手机验证成功");
    }

    private JSONObject setPayPassword(Map<String, String> p) throws Exception {
        JSONObject u = user(p, true);
        if (arg(p, "payPassword").isEmpty()) throw fail("请输入支付密码");
        u.put("payPwd", arg(p, "payPassword")).put("payFails", 0);
        return ok("支付密码设置成功");
    }

    /** The pay password arrives as the app sends it (MD5 hex + salt) and is compared as it is stored. */
    private void checkPayPassword(JSONObject u, String payPassword) throws Exception {
        if (u.optString("payPwd").isEmpty()) throw fail("请先设置支付密码");
        int fails = u.optInt("payFails");
        if (fails < MAX_PAY_FAILS && u.optString("payPwd").equals(payPassword)) {
            u.put("payFails", 0);
            return;
        }
        u.put("payFails", ++fails);
        if (fails >= MAX_PAY_FAILS) throw new Fail(8003, "支付密码错误次数过多，已被锁定，请找回支付密码");
        throw new Fail(8002, "支付密码错误，还可输入" + (MAX_PAY_FAILS - fails) + "次");
    }

    private JSONObject submitUserAuthentication(Map<String, String> p) throws Exception {
        JSONObject u = user(p, true);
        String name = new String(Base64.getDecoder().decode(arg(p, "userRealName")), "UTF-8").trim();
        String card = arg(p, "userCard");
        if (!u.optString("userRealName").isEmpty()) throw fail("您已完成实名认证");
        if (name.isEmpty()) throw fail("请输入真实姓名");
        if (!card.matches("\\d{17}[\\dXx]")) throw fail("身份证号格式不正确");
        u.put("userRealName", name).put("userCard", card);
        return ok("实名认证成功");
    }

    // ---- home, upgrade, hall

    private JSONObject getHomePage() {
        JSONArray pics = new JSONArray();
        List<JSONObject> focus = list("focusPics");
        for (int i = 0; i < focus.size(); i++) {
            pics.put(obj("title", focus.get(i).optString("title"), "link", base + "page/focus?id=" + (i + 1)));
        }
        List<JSONObject> hall = hall();
        return obj("focusPics", pics, "takeOrders", rows(hall.subList(0, Math.min(5, hall.size())), this::hallRow));
    }

    private JSONObject getHomeConfig() {
        String last = "";
        for (JSONObject a : list("activities")) {
            if (a.optString("activityTime").compareTo(last) > 0) last = a.optString("activityTime");
        }
        return obj("activityLastUpdateTime", last);
    }

    /** Up to date → 6030, which the app shows nothing for; older than minVersion → a forced update. */
    private JSONObject checkUpgrade(Map<String, String> p) throws Exception {
        JSONObject upgrade = state.getJSONObject("upgrade");
        String newest = upgrade.getString("version");
        if (compareVersions(arg(p, "verCode"), newest) >= 0) throw new Fail(6030, "已是最新版本");
        return obj("url", base + "page/download?version=" + newest,
                "update", compareVersions(arg(p, "verCode"), upgrade.getString("minVersion")) < 0);
    }

    /** Orders still in the hall, newest first. */
    private List<JSONObject> hall() {
        List<JSONObject> hall = new ArrayList<>();
        for (JSONObject o : list("orders")) {
            if (o.optInt("status") == 10) hall.add(0, o);
        }
        return hall;
    }

    private JSONObject getAllTakeOrderListOrCondition(Map<String, String> p) throws Exception {
        JSONObject u = user(p, false);
        // keyword and dlDoubleScore come URL-encoded once more by the app (Md5Util.encode)
        String keyword = URLDecoder.decode(arg(p, "keyword"), "UTF-8");
        String startRank = URLDecoder.decode(arg(p, "dlDoubleScore"), "UTF-8");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : hall()) {
            if (matches(p, "gameId", o, "game") && matches(p, "areaId", o, "area") && matches(p, "serverId", o, "server")
                    && matches(p, "orderGrade", o, "grade")
                    && (o.optString("title").contains(keyword) || o.optString("no").contains(keyword))
                    && inRange(o.optDouble("price"), arg(p, "minPrice"), arg(p, "maxPrice"))
                    && rankIs(startRank, o, 0) && rankIs(arg(p, "endRank"), o, 1)) {
                found.add(o);
            }
        }
        // 1 newest first, 2 price up, 3 price down, 4 bond up, 5 hours up
        int sort = num(arg(p, "sortCondition"), 1);
        if (sort >= 2 && sort <= 5) {
            final String key = new String[] {"", "", "price", "price", "bond", "hours"}[sort];
            final int direction = sort == 3 ? -1 : 1;
            Collections.sort(found, (a, b) -> direction * Double.compare(a.optDouble(key), b.optDouble(key)));
        }
        boolean unread = false;
        for (JSONObject n : list("notices")) {
            unread |= u != null && !contains(u.getJSONArray("read"), n.optString("rowId"));
        }
        return obj("takeOrders", rows(page(found, p), this::hallRow), "unreadNotice", unread);
    }

    private static boolean matches(Map<String, String> p, String param, JSONObject o, String key) {
        return arg(p, param).isEmpty() || arg(p, param).equals(o.optString(key));
    }

    private static boolean inRange(double price, String min, String max) {
        return (min.trim().isEmpty() || price >= Double.parseDouble(min.trim()))
                && (max.trim().isEmpty() || price <= Double.parseDouble(max.trim()));
    }

    /** Grade codes 10 (青铜) … 16 (王者); "0" or nothing means any. */
    private static boolean rankIs(String code, JSONObject o, int index) {
        return code.isEmpty() || code.equals("0") || code.equals(o.optJSONArray("ranks").optString(index));
    }

    private JSONObject hallRow(JSONObject o) {
        return obj("takeOrderId", o.optString("id"), "takeOrderTitle", o.optString("title"), "gameInfo", gameInfo(o),
                "publiserInfo", publisherInfo(o), "bondAndTrainTime", bondAndHours(o),
                "totalPrice", money(o.optDouble("price")), "wechatOrder", "0");
    }

    private JSONObject getAreasListByGameId(Map<String, String> p) {
        JSONObject game = find("games", "id", arg(p, "gameId"));
        if (game == null) throw fail("游戏不存在");
        return obj("areas", rows(items(game.optJSONArray("areas")), a -> obj("areaId", a.optString("id"), "areaName", a.optString("name"))));
    }

    private JSONObject getServersListByAreaId(Map<String, String> p) {
        JSONObject game = find("games", "id", arg(p, "gameId"));
        JSONObject area = game == null ? null : first(game.optJSONArray("areas"), "id", arg(p, "areaId"));
        if (area == null) throw fail("区服不存在");
        List<JSONObject> servers = new ArrayList<>();
        for (JSONObject s : items(area.optJSONArray("servers"))) {
            if (s.optString("name").contains(arg(p, "keyword"))) servers.add(s);
        }
        return obj("servers", rows(page(servers, p), s -> obj("serverId", s.optString("id"), "serverName", s.optString("name"))));
    }

    // ---- notices and activities

    private JSONObject getNoticeList(Map<String, String> p) throws Exception {
        final JSONArray read = user(p, true).getJSONArray("read");
        return obj("notices", rows(page(list("notices"), p), n -> obj("rowId", n.optString("rowId"), "noticeTitle", n.optString("noticeTitle"),
                "noticeTime", n.optString("noticeTime"), "noticeUrl", noticeUrl(n), "readState", flag(contains(read, n.optString("rowId"))))));
    }

    private JSONObject updateNoticeState(Map<String, String> p) throws Exception {
        JSONArray read = user(p, true).getJSONArray("read");
        JSONObject notice = find("notices", "rowId", arg(p, "rowId"));
        if (notice == null) throw fail("公告不存在");
        if (!contains(read, arg(p, "rowId"))) read.put(arg(p, "rowId"));
        return obj("rowId", arg(p, "rowId"), "noticeUrl", noticeUrl(notice), "readState", "1");
    }

    private String noticeUrl(JSONObject notice) {
        return base + "page/notice?rowId=" + notice.optString("rowId");
    }

    private JSONObject getActivityList(Map<String, String> p) {
        JSONObject u = user(p, false);
        final JSONArray applied = u == null ? new JSONArray() : u.optJSONArray("applied");
        return obj("activities", rows(list("activities"), a -> obj("activityId", a.optString("activityId"),
                "activityTitle", a.optString("activityTitle"), "activityContent", a.optString("activityContent"),
                "activityTime", a.optString("activityTime"), "applyState", flag(contains(applied, a.optString("activityId"))))));
    }

    private JSONObject applyActivity(Map<String, String> p) throws Exception {
        JSONArray applied = user(p, true).getJSONArray("applied");
        JSONObject activity = find("activities", "activityId", arg(p, "activityId"));
        if (activity == null) throw fail("活动不存在");
        if (contains(applied, arg(p, "activityId"))) throw fail("您已报名该活动");
        applied.put(arg(p, "activityId"));
        return obj("title", "报名成功", "content", "您已成功报名「" + activity.optString("activityTitle") + "」");
    }

    // ---- taking an order

    private JSONObject order(String key, String value) {
        JSONObject o = find("orders", key, value);
        if (o == null) throw fail("订单不存在");
        return o;
    }

    /** The order in which the user has the role ("taker" or "publisher"). */
    private JSONObject ownOrder(JSONObject u, String id, String role) {
        JSONObject o = order("id", id);
        if (!o.optString(role).equals(u.optString("userPhone"))) throw fail("订单不存在");
        return o;
    }

    private JSONObject getTakeOrderDetail(Map<String, String> p) {
        JSONObject o = order("id", arg(p, "takeOrderId"));
        String id = o.optString("id");
        return obj("orderNo", o.optString("no"), "detailUrl", base + "page/takeOrder?orderId=" + id,
                "regionForQQ", gameInfo(o).contains("QQ") ? "yes" : "no", "recordUrlForQQ", base + "page/heroRecord?orderId=" + id,
                "orderPasswordFlag", flag(o.has("pwd")));
    }

    private JSONObject getShareInfo(Map<String, String> p) {
        JSONObject o = order("no", arg(p, "orderNo"));
        return obj("gameInfo", gameInfo(o), "goodsName", o.optString("title"), "orderSumFee", money(o.optDouble("price")),
                "promiseFeeAndTime", bondAndHours(o), "downloadUrl", base + "page/download");
    }

    private JSONObject dlShareRecord(Map<String, String> p) throws Exception {
        JSONObject o = order("no", arg(p, "orderNo"));
        JSONObject u = user(p, false);
        array(o, "shares").put(obj("typeId", arg(p, "typeId"), "by", u == null ? "" : u.optString("userPhone")));
        return new JSONObject();
    }

    /** Checks the order password (MD5 hex, as the app sends it) and holds the order for this user until the bond is paid. */
    private JSONObject submitTakeOrder(Map<String, String> p) throws Exception {
        JSONObject u = user(p, true);
        JSONObject o = order("id", arg(p, "takeOrderId"));
        if (o.optInt("status") != 10) throw fail("该订单已被接走或已撤销");
        if (o.optString("publisher").equals(u.optString("userPhone"))) throw fail("不能接自己发布的订单");
        if (o.has("pwd") && !o.optString("pwd").equals(arg(p, "orderPassword"))) throw fail("接单密码错误");
        o.put("pending", u.optString("userPhone")).put("takerMobile", arg(p, "mobile")).put("takerQq", arg(p, "qq"));
        // The sum quoted here is what payTakeOrderByBalance charges: the bond.
        return obj("orderId", o.optString("id"), "orderSumPrice", money(o.optDouble("bond")), "userBalance", money(u.optDouble("balance")));
    }

    private JSONObject payTakeOrderByBalance(Map<String, String> p) throws Exception {
        JSONObject u = user(p, true);
        JSONObject o = order("id", arg(p, "orderId"));
        if (o.optInt("status") != 10) throw fail("该订单已被接走或已撤销");
        if (!o.optString("pending").equals(u.optString("userPhone"))) throw fail("请先提交接单信息");
        checkPayPassword(u, arg(p, "payPassword"));
        if (u.getDouble("balance") < o.getDouble("bond")) throw fail("余额不足，请先充值");
        addBalance(u, -o.getDouble("bond"));
        o.remove("pending");
        o.put("status", 60).put("taker", u.optString("userPhone")).put("takenAt", System.currentTimeMillis()).put("ifDouble", "0");
        return ok("接单成功");
    }

    // ---- my orders

    private JSONObject getMyOrderListOrCondition(Map<String, String> p) {
        String phone = user(p, true).optString("userPhone");
        int filter = num(arg(p, "orderFilter"), 0);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : list("orders")) {
            if (phone.equals(o.optString("taker")) && (filter == 0 || o.optInt("status") == filter)) mine.add(o);
        }
        Collections.sort(mine, (a, b) -> Long.compare(b.optLong("takenAt"), a.optLong("takenAt")));
        return obj("orders", rows(page(mine, p), this::myRow));
    }

    /** Row buttons: chat while the order runs; pairs buttons while it is being levelled. */
    private JSONObject myRow(JSONObject o) {
        int status = o.optInt("status");
        boolean pairs = "1".equals(o.optString("ifDouble"));
        List<String> names = new ArrayList<>();
        if (status == 60 || status == 65 || status == 70) names.add("在线聊天");
        if (status == 60 && pairs) names.add("我的双排");
        if (status == 60) names.add("我要双排");
        if (status == 60 && pairs) names.add("关闭双排");
        long left = o.optLong("takenAt") + o.optLong("hours") * 3600000L - System.currentTimeMillis();
        String remaining = status != 60 && status != 65 ? "" : left <= 0 ? "已超时" : "剩余" + left / 3600000 + "小时" + left / 60000 % 60 + "分";
        return obj("orderId", o.optString("id"), "orderNo", o.optString("no"), "orderStatus", statusName(o),
                "orderTitle", o.optString("title"), "gameInfo", gameInfo(o), "totalPrice", money(o.optDouble("price")),
                "timeRemaining", remaining, "publiserInfo", publisherInfo(o), "ifDouble", o.optString("ifDouble", "0"),
                "buttons", buttons(o, names));
    }

    /** side "gzs" (taker) or "wj" (publisher): the button names come from the seed by status. */
    private JSONObject orderDetail(Map<String, String> p, String role, String side) throws Exception {
        JSONObject o = ownOrder(user(p, true), arg(p, "orderId"), role);
        List<String> names = new ArrayList<>();
        String csv = state.getJSONObject("buttons").getJSONObject(side).optString(o.optString("status"));
        if (!csv.isEmpty()) names.addAll(Arrays.asList(csv.split(",")));
        if (o.has("consultAt")) names.add("查看协商结果");
        return obj("detailUrl", base + "page/orderDetail?orderId=" + o.optString("id") + "&role=" + side,
                "orderSumPrice", money(o.optDouble("price")), "buttons", buttons(o, names));
    }

    private JSONArray buttons(JSONObject o, List<String> names) {
        JSONArray buttons = new JSONArray();
        for (String name : names) {
            buttons.put(obj("buttonName", name, "buttonOperateUrl", base + "page/order?orderId=" + o.optString("id") + "&op=" + encode(name)));
        }
        return buttons;
    }

    private JSONObject move(Map<String, String> p, String role, int from, int to, String message) throws Exception {
        JSONObject o = ownOrder(user(p, true), arg(p, "orderId"), role);
        if (o.optInt("status") != from) throw fail("订单当前状态不能进行此操作");
        o.put("status", to);
        return ok(message);
    }

    /** The publisher accepts: the taker gets the price and the bond back. */
    private JSONObject acceptOrder(Map<String, String> p) throws Exception {
        JSONObject reply = move(p, "publisher", 70, 90, "验收完成，代练费已支付给打手");
        JSONObject o = order("id", arg(p, "orderId"));
        addBalance(find("users", "userPhone", o.optString("taker")), o.getDouble("price") + o.getDouble("bond"));
        return reply;
    }

    /** The publisher withdraws an order still in the hall and gets its price back. */
    private JSONObject wjCancelDlOrder(Map<String, String> p) throws Exception {
        JSONObject reply = move(p, "publisher", 10, 0, "订单已撤销");
        addBalance(user(p, true), order("id", arg(p, "orderId")).getDouble("price"));
        return reply;
    }

    /** A complaint needs a running order, a consultation, and APPEAL_WAIT_MINUTES since it. */
    private JSONObject appComplaintBefore(Map<String, String> p) {
        JSONObject u = user(p, true);
        JSONObject o = order("id", arg(p, "orderId"));
        String role = "gzs".equals(arg(p, "userType")) ? "taker" : "wj".equals(arg(p, "userType")) ? "publisher" : "none";
        int status = o.optInt("status");
        String result;
        if (!o.optString(role).equals(u.optString("userPhone"))) {
            result = "fail";
        } else if (status != 60 && status != 65 && status != 70) {
            result = "stateException";
        } else if (!o.has("consultAt")) {
            result = "noConsult";
        } else {
            long waited = (System.currentTimeMillis() - o.optLong("consultAt")) / 60000;
            result = waited >= APPEAL_WAIT_MINUTES ? "success" : String.valueOf(APPEAL_WAIT_MINUTES - waited);
        }
        return obj("resultStr", result);
    }

    // ---- pairs (two takers levelling together)

    private JSONObject pairsOrder(Map<String, String> p) {
        JSONObject o = ownOrder(user(p, true), arg(p, "orderId"), "taker");
        if (o.optInt("status") != 60) throw fail("只有代练中的订单可以双排");
        return o;
    }

    private JSONObject saveDoubleConditionByOrder(Map<String, String> p) throws Exception {
        JSONObject o = pairsOrder(p);
        String startType = arg(p, "dlDoubleStartType");
        if (startType.isEmpty() || startType.equals("0")) throw fail("请选择代练类型");
        o.put("ifDouble", "1").put("double", obj("startType", startType, "endType", arg(p, "dlDoubleEndType"),
                "startScore", arg(p, "dlDoubleStartScore"), "endScore", arg(p, "dlDoubleEndScore")));
        return ok("设置双排成功");
    }

    private JSONObject closeDoubleState(Map<String, String> p) throws Exception {
        JSONObject o = ownOrder(user(p, true), arg(p, "orderId"), "taker");
        if (!"1".equals(o.optString("ifDouble"))) throw fail("该订单未开启双排");
        o.put("ifDouble", "0").remove("double");
        return ok("双排已关闭");
    }

    /** Other takers' running orders of the same game that are open for pairs. */
    private List<JSONObject> partners(JSONObject order) {
        List<JSONObject> partners = new ArrayList<>();
        for (JSONObject o : list("orders")) {
            if (o.optInt("status") == 60 && "1".equals(o.optString("ifDouble")) && !o.optString("taker").equals(order.optString("taker"))
                    && o.optInt("game") == order.optInt("game")) {
                partners.add(o);
            }
        }
        return partners;
    }

    private JSONObject getDoubleRecommendedOrderList(Map<String, String> p) {
        JSONObject order = ownOrder(user(p, true), arg(p, "orderId"), "taker");
        return obj("orders", rows(page(partners(order), p), o -> obj("orderId", o.optString("id"), "orderNo", o.optString("no"),
                "orderTitle", o.optString("title"), "gameInfo", gameInfo(o), "totalPrice", money(o.optDouble("price")))));
    }

    private JSONObject applyDouble(Map<String, String> p) throws Exception {
        JSONObject requested = ownOrder(user(p, true), arg(p, "requestedOrderId"), "taker");
        JSONObject response = order("id", arg(p, "responseOrderId"));
        if (!partners(requested).contains(response)) throw fail("该订单不能双排");
        JSONArray applied = array(requested, "pairs");
        if (contains(applied, response.optString("id"))) throw fail("已申请过该订单");
        applied.put(response.optString("id"));
        return ok("已申请双排，等待对方同意");
    }

    // ---- withdrawal accounts

    private JSONObject getMyAccountInfo(Map<String, String> p) throws Exception {
        JSONArray accounts = user(p, true).getJSONArray("accounts");
        if (accounts.length() == 0) throw new Fail(8001, "请先添加提现账户");
        return obj("accounts", accounts);
    }

    /** The fee is amount × rate clamped into [minFee, maxFee] and comes out of the amount. */
    private JSONObject withdrawalCash(Map<String, String> p) throws Exception {
        JSONObject u = user(p, true);
        JSONObject account = first(u.getJSONArray("accounts"), "accountId", arg(p, "accountId"));
        if (account == null) throw new Fail(8001, "提现账户不存在");
        checkPayPassword(u, arg(p, "payPassword"));
        double amount;
        try {
            amount = Double.parseDouble(arg(p, "withdrawalMoney"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) throw fail("请输入正确的提现金额");
        if (amount > u.getDouble("balance")) throw fail("余额不足");
        double fee = Math.min(Math.max(amount * account.getDouble("fee"), account.getDouble("minFee")), account.getDouble("maxFee"));
        if (amount <= fee) throw fail("提现金额需大于手续费");
        addBalance(u, -amount);
        array(u, "withdrawals").put(obj("accountId", account.optString("accountId"), "amount", money(amount), "fee", money(fee)));
        return obj("userBalance", money(u.getDouble("balance")));
    }

    private JSONObject deleteUserPayAccount(Map<String, String> p) throws Exception {
        JSONArray accounts = user(p, true).getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).optString("accountId").equals(arg(p, "accountId"))) {
                accounts.remove(i);
                return ok("账户已删除");
            }
        }
        throw fail("账户不存在");
    }

    // ---- publishing: pickers and price

    /** The areas of the first game with their servers, and the levels with stars 0..n (FdPickerBean). */
    private JSONObject getDlAppFdPickerList() {
        JSONArray levels = new JSONArray();
        for (JSONObject level : list("levels")) {
            JSONArray starts = new JSONArray();
            for (int s = 0; s <= level.optInt("stars"); s++) {
                starts.put(obj("sid", s, "start", s + "星"));
            }
            levels.put(obj("lid", level.optInt("lid"), "level", level.optString("level"), "starts", starts));
        }
        return obj("areas", rows(items(list("games").get(0).optJSONArray("areas")), a -> obj("id", a.optInt("id"), "name", a.optString("name"),
                "child", rows(items(a.optJSONArray("servers")), s -> obj("id", s.optInt("id"), "name", s.optString("name"))))),
                "levels", levels);
    }

    /**
     * Each star climbed costs its level's price (the step from a level's top star to the next level
     * included), times the area's rate; hours and the two promise fees follow from the seed's pricing.
     */
    private JSONObject autoOfferPrice(Map<String, String> p) throws Exception {
        List<JSONObject> levels = list("levels");
        int level = levelIndex(levels, arg(p, "dlLevelStart")), star = num(arg(p, "startStar"), -1);
        int endLevel = levelIndex(levels, arg(p, "dlLevelEnd")), endStar = num(arg(p, "endStar"), -1);
        JSONObject area = first(list("games").get(0).optJSONArray("areas"), "id", arg(p, "areaId"));
        if (area == null) throw fail("区服不存在");
        if (star < 0 || endStar < 0 || star > levels.get(level).optInt("stars") || endStar > levels.get(endLevel).optInt("stars")
                || level > endLevel || (level == endLevel && star >= endStar)) {
            throw fail("目标段位必须高于当前段位");
        }
        double fee = 0;
        int stars = 0;
        while (level < endLevel || star < endStar) {
            fee += levels.get(level).optDouble("price");
            stars++;
            if (star < levels.get(level).optInt("stars")) {
                star++;
            } else {
                level++;
                star = 0;
            }
        }
        fee *= area.optDouble("rate", 1);
        JSONObject pricing = state.getJSONObject("pricing");
        return obj("orderSumFee", money(fee), "dlHour", String.valueOf((int) Math.ceil(stars * pricing.getDouble("hoursPerStar"))),
                "safePromiseFee", money(fee * pricing.getDouble("safeRate")),
                "efficiencyPromiseFee", money(fee * pricing.getDouble("efficiencyRate")));
    }

    private static int levelIndex(List<JSONObject> levels, String lid) {
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).optString("lid").equals(lid)) return i;
        }
        throw fail("段位不存在");
    }

    // ---- helpers

    private static Fail fail(String reason) {
        return new Fail(6001, reason);
    }

    private static JSONObject ok(String message) {
        return obj("operation", message, "message", message);
    }

    /** A JSONObject from key, value pairs. */
    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private List<JSONObject> list(String name) {
        return items(state.optJSONArray(name));
    }

    private static List<JSONObject> items(JSONArray array) {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }

    private static JSONArray rows(List<JSONObject> items, Function<JSONObject, JSONObject> row) {
        JSONArray rows = new JSONArray();
        for (JSONObject o : items) {
            rows.put(row.apply(o));
        }
        return rows;
    }

    /** The page pageIndex (from 1) of PAGE_SIZE items. */
    private static List<JSONObject> page(List<JSONObject> items, Map<String, String> p) {
        int from = Math.max(0, (num(arg(p, "pageIndex"), 1) - 1) * PAGE_SIZE);
        return items.subList(Math.min(from, items.size()), Math.min(from + PAGE_SIZE, items.size()));
    }

    private static JSONObject first(JSONArray array, String key, String value) {
        for (JSONObject o : items(array)) {
            if (o.optString(key).equals(value)) return o;
        }
        return null;
    }

    private static JSONArray array(JSONObject o, String key) throws JSONException {
        if (!o.has(key)) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) return true;
        }
        return false;
    }

    private String gameInfo(JSONObject o) {
        JSONObject game = find("games", "id", o.optString("game"));
        JSONObject area = first(game.optJSONArray("areas"), "id", o.optString("area"));
        return game.optString("name") + "/" + area.optString("name") + "/" + first(area.optJSONArray("servers"), "id", o.optString("server")).optString("name");
    }

    private String publisherInfo(JSONObject o) {
        return "发单人：" + find("users", "userPhone", o.optString("publisher")).optString("nickName");
    }

    private static String bondAndHours(JSONObject o) {
        return "保证金" + money(o.optDouble("bond")) + "元/" + o.optInt("hours") + "小时";
    }

    private String statusName(JSONObject o) {
        return state.optJSONObject("statusNames").optString(o.optString("status"));
    }

    private static void addBalance(JSONObject u, double amount) throws JSONException {
        u.put("balance", Math.round((u.getDouble("balance") + amount) * 100) / 100.0);
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    /** Keeps head and tail characters and stars the rest ("张三" → "张*"). */
    private static String mask(String s, int head, int tail) {
        if (s.length() <= head + tail) return s;
        StringBuilder masked = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            masked.append('*');
        }
        return masked.append(s.substring(s.length() - tail)).toString();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String arg(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String form, Map<String, String> p) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
