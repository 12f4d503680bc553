// Stand-in for the app's backend servers (not available here): driver API, BugHD crash-report API, meter price API.
//
// Run:  java -cp <gson-2.10.1.jar> stubs/server/StubServer.java [apiPort=8080] [meterPort=8089]
// Settings (system property, or environment variable for MQTT):
//   MQTT         broker handed to the app in UserInfo.mqtt as "host:port"   (default 127.0.0.1:1883)
//   app.version  driver app version offered by driver/update               (default 1.0)
//   bughd.version / bughd.build  latest version for BugHD version_check     (default 1.1 / 2)
// All state lives in memory and is lost on exit. Every request is printed to stdout, including the
// verify codes (driver/verify, driver/verifyPaw: the "text message", never in the reply) and every BugHD report.
//
// apiPort  /driver/<name>  driver API, see stubs/API.md. Seeded accounts (password 123456):
//            13800000001  taxi driver (isCity 0), orders in several states, no bank card bound
//            13800000002  intercity driver (isCity 1, line "1|武汉,2|苏州")
//          Order businessState: 0 waiting to board, 1 on board (intercity list orders),
//            2 accepted (single order), 5 trip running, 6 trip ended (this stub's own value; paid
//            or not is payState "1"/"0"/"2"), 3 cancelled by passenger, 4 cancelled by driver.
//            startBuss 2->5, endBuss 5 or 1 -> 6, cancelBuss 0/1/2/5 -> 4.
//            checkPay on an ended unpaid order answers "0|fen" once, then the passenger pays ("1|fen").
//          POST /driver/register phone, pwd, verCode, cityId   creates a driver after driver/verify (register step 2)
//          Stub-only (not called by the app):
//            POST /driver/_pay?orderId=<businessNo>&state=1|2  makes checkPay answer paid / failed now
//            POST /driver/_order businessNo, driverId, from, fromLat, fromLon, to, toLat, toLon, callTime, user, phone
//                 an order the dispatch stand-in gave that driver (state 2), so startBuss/endBuss know it
// apiPort  /bughd/<endpoint>  BugHD API, see stubs/BUGHD.md. Controls:
//            POST /bughd/_control?retryLater=N[&status=503|429][&endpoint=error|*]
//                 the next N requests to the endpoint (default error, * = all) answer that status
//            POST /bughd/_control?badResponse=N[&endpoint=error|*]
//                 the next N requests answer 200 with a body that is not JSON
//            GET  /bughd/_control   shows the pending counters;  GET /bughd/_reports  lists what was received
// meterPort GET /tzcall_ext/v2/GetVehiclePrice?place=武汉|苏州&vtype=网约车|出租车  meter prices.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import javax.imageio.ImageIO;

public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Gson PRETTY = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Random RND = new Random();

    static String setting(String name, String def) {
        String v = System.getProperty(name);
        if (v == null || v.isBlank()) v = System.getenv(name);
        return v == null || v.isBlank() ? def : v.trim();
    }

    // ------------------------------------------------------------------ driver API state

    /** Serialized as UserInfo; transient fields stay on the server. */
    static class Driver {
        String driverId, vName = "", carType = "", name = "", company = "", age = "", gender = "", dAge = "", phone;
        String accountid = "", rname = "", idCard = "", bPhone = "", bank = "", vnameStatus = "", newVname = "";
        String points = "5.0", headUrl = "";
        int isCity;
        String line = "", mqtt = "", payUrl = "", userState = "1", cardNo = "";
        transient String pwd, cityId = "";
        transient BigDecimal total = BigDecimal.ZERO, balance = BigDecimal.ZERO;
        transient List<Map<String, String>> withdrawals = new ArrayList<>();
        transient List<String> feedback = new ArrayList<>();
    }

    /** Serialized as OrderInfo. */
    static class Order {
        String businessId, businessNo, businessState, businessType, callTime, fromAddress, fromLon, fromLat;
        String toAddress, toLon, toLat, userName, userPhone, people, price, userRemark = "";
        boolean isCharter;
        String payState = "0", businessPrice = "";
        transient String driverId;
        transient int payChecks;
    }

    static class GasStation {
        String id, name, price, sale, address, distance = "", phone, lon, lat;
        GasStation(String id, String name, String price, String sale, String address, String phone, String lat, String lon) {
            this.id = id; this.name = name; this.price = price; this.sale = sale; this.address = address;
            this.phone = phone; this.lat = lat; this.lon = lon;
        }
    }

    static class GasOrder {
        String listID, gasName, gasStatus, gasStatusName, payStatusName, gasTime, gasNumber, payMoney;
        transient String driverId, remark = "";
    }

    static final Map<String, Driver> drivers = new LinkedHashMap<>();          // by driverId
    static final Map<String, String> codes = new HashMap<>();                  // "reg:"/"pwd:" + phone -> code
    static final List<Order> orders = new ArrayList<>();
    static final List<GasStation> stations = new ArrayList<>();
    static final List<GasOrder> gasOrders = new ArrayList<>();
    static final List<String> banks = List.of("工商银行", "建设银行", "农业银行", "中国银行", "招商银行", "交通银行");
    static int nextDriver = 1, nextOrder = 1001, nextGas = 1;

    static Driver addDriver(String phone, String pwd) {
        Driver d = new Driver();
        d.driverId = String.valueOf(nextDriver++);
        d.phone = phone;
        d.pwd = pwd;
        drivers.put(d.driverId, d);
        return d;
    }

    static Order addOrder(Driver d, String state, String type, boolean charter, String people, String price,
                          String from, String fromLat, String fromLon, String to, String toLat, String toLon,
                          String user, String userPhone, LocalDateTime time) {
        Order o = new Order();
        o.businessId = String.valueOf(nextOrder);
        o.businessNo = "B" + nextOrder++;
        o.businessState = state; o.businessType = type; o.isCharter = charter; o.people = people; o.price = price;
        o.fromAddress = from; o.fromLat = fromLat; o.fromLon = fromLon;
        o.toAddress = to; o.toLat = toLat; o.toLon = toLon;
        o.userName = user; o.userPhone = userPhone; o.callTime = time.format(TS);
        o.driverId = d.driverId;
        orders.add(o);
        return o;
    }

    static void seed() {
        LocalDateTime now = LocalDateTime.now();
        Driver d1 = addDriver("13800000001", "123456");
        d1.name = "张师傅"; d1.vName = "鄂A12345"; d1.carType = "大众朗逸"; d1.company = "示例出租车公司";
        d1.age = "40"; d1.gender = "男"; d1.dAge = "12"; d1.points = "4.8";
        d1.total = new BigDecimal("1280.00"); d1.balance = new BigDecimal("356.50");
        d1.withdrawals.add(Map.of("createtime", now.minusDays(7).format(TS), "money", "200.00", "bankname", "工商银行"));
        addOrder(d1, "2", "1", false, "1", "45", "光谷汽车客运站", "30.4790", "114.4120", "汉口火车站", "30.6180", "114.2560",
                "李女士", "13900000011", now.minusMinutes(10));
        Order paid = addOrder(d1, "6", "1", false, "1", "38.50", "武昌火车站", "30.5290", "114.3170", "天河机场T3航站楼",
                "30.7760", "114.2150", "王先生", "13900000012", now.minusDays(1));
        paid.payState = "1"; paid.businessPrice = "38.50";
        Order unpaid = addOrder(d1, "6", "1", false, "1", "26.00", "江汉路步行街", "30.5790", "114.2880", "汉阳客运中心",
                "30.5540", "114.2150", "赵先生", "13900000013", now.minusHours(2));
        unpaid.businessPrice = "26.00";
        addOrder(d1, "3", "1", false, "1", "30", "东湖风景区南门", "30.5560", "114.3730", "武昌火车站", "30.5290", "114.3170",
                "孙女士", "13900000014", now.minusDays(2));

        Driver d2 = addDriver("13800000002", "123456");
        d2.name = "刘师傅"; d2.vName = "苏E67890"; d2.carType = "别克GL8"; d2.isCity = 1; d2.line = "1|武汉,2|苏州";
        d2.total = new BigDecimal("560.00"); d2.balance = new BigDecimal("560.00");
        addOrder(d2, "0", "2", false, "2", "120", "汉口火车站", "30.6180", "114.2560", "苏州北站", "31.4210", "120.6420",
                "周先生", "13900000021", now.minusMinutes(30));
        addOrder(d2, "1", "2", false, "1", "120", "武昌火车站", "30.5290", "114.3170", "苏州火车站", "31.3300", "120.6100",
                "吴女士", "13900000022", now.minusMinutes(40));

        stations.add(new GasStation("1", "新城加气站", "4.50", "4.30", "洪山区三环线旁", "027-87000001", "30.5010", "114.3450"));
        stations.add(new GasStation("2", "光谷加气站", "4.55", "", "东湖高新区关山大道96号", "027-87000002", "30.4820", "114.4080"));
        stations.add(new GasStation("3", "汉口北加气站", "4.50", "", "江汉区发展大道北侧", "027-87000003", "30.6230", "114.2620"));
        stations.add(new GasStation("4", "苏州北加气站", "4.20", "4.00", "相城区南天成路旁", "0512-6500001", "31.4160", "120.6380"));
        stations.add(new GasStation("5", "吴江加气站", "4.25", "", "吴江区中山南路旁", "0512-6500002", "31.1700", "120.6500"));

        GasOrder g = new GasOrder();
        g.listID = String.valueOf(nextGas++); g.driverId = d1.driverId; g.gasName = "新城加气站";
        g.gasStatus = "1"; g.gasStatusName = "已完成"; g.payStatusName = "已支付";
        g.gasTime = now.minusDays(3).format(TS); g.gasNumber = "12.5";
        g.payMoney = new BigDecimal("4.30").multiply(new BigDecimal("12.5")).setScale(2, RoundingMode.HALF_UP).toPlainString();
        gasOrders.add(g);
    }

    // ------------------------------------------------------------------ HTTP helpers

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || ct.contains("x-www-form-urlencoded")) parseForm(body(ex), p);
        return p;
    }

    static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void sendJson(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isBlank()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        return "http://" + host + "/";
    }

    static void log(String s) {
        System.out.println("[" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")) + "] " + s);
        System.out.flush();
    }

    /** Compares dotted versions numerically: "1.10" > "1.9"; missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ------------------------------------------------------------------ driver API

    /** Answer of a driver call: Code 1 with data, or Code 0 with a message. */
    record Reply(int code, String message, List<?> data) {
        static Reply ok(String msg, Object... items) { return new Reply(1, msg, List.of(items)); }
        static Reply list(String msg, List<?> items) { return new Reply(1, msg, items); }
        static Reply fail(String msg) { return new Reply(0, msg, List.of()); }
    }

    static final String PHONE_RE = "^1[3-9]\\d{9}$";

    static void handleDriver(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/driver/".length());
        Map<String, String> p = params(ex);
        if (name.equals("checkPay")) {
            String text = checkPay(p.getOrDefault("orderId", ""));
            log("POST /driver/checkPay " + p + " -> " + text);
            send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Reply r;
        try {
            r = driverCall(name, p, baseUrl(ex));
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = Reply.fail("服务器错误: " + e);
        }
        if (r == null) {
            log("POST /driver/" + name + " -> 404");
            send(ex, 404, "text/plain", ("unknown driver API: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("Code", r.code);
        o.addProperty("Message", r.message);
        o.add("Data", GSON.toJsonTree(r.data));
        log("POST /driver/" + name + " " + p + " -> Code " + r.code + " " + r.message
                + (r.data.isEmpty() ? "" : " (" + r.data.size() + " item(s))"));
        sendJson(ex, 200, o);
    }

    static String req(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    static BigDecimal money(String s) {
        try {
            BigDecimal b = new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
            return b.signum() > 0 ? b : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Order findOrder(String businessNo) {
        for (Order o : orders) if (o.businessNo.equals(businessNo)) return o;
        return null;
    }

    static Driver byPhone(String phone) {
        for (Driver d : drivers.values()) if (d.phone.equals(phone)) return d;
        return null;
    }

    /** The driver as the app's UserInfo, with the per-request URLs and the broker filled in. */
    static Driver user(Driver d, String base) {
        String mqtt = setting("MQTT", "127.0.0.1:1883").replaceFirst("^[a-z]+://", "");
        d.mqtt = mqtt.contains(":") ? mqtt : mqtt + ":1883";   // LoginFragment splits "host:port" on ':'
        d.headUrl = base + "static/head.png";                  // must not be empty: the app hands it to Picasso
        d.payUrl = base + "static/pay?driverId=" + d.driverId;
        return d;
    }

    static String issueCode(String key, String phone) {
        String code = String.format("%04d", RND.nextInt(10000));
        codes.put(key + phone, code);
        log("*** verify code for " + phone + " (" + (key.equals("reg:") ? "register/new phone" : "password") + "): " + code);
        return code;
    }

    /** Checks verCode against the code issued for key+phone. */
    static String checkCode(String key, String phone, String verCode) {
        String issued = codes.get(key + phone);
        if (issued == null) return "请先获取验证码";
        if (!verCode.equals(issued)) return "验证码有误";
        return null;
    }

    static Reply driverCall(String name, Map<String, String> p, String base) {
        String driverId = req(p, "driverId");
        Driver d = drivers.get(driverId);
        switch (name) {
            case "update": {
                String server = setting("app.version", "1.0");
                String asked = req(p, "versionName");
                boolean newer = asked.isEmpty() || compareVersions(asked, server) < 0;
                Map<String, String> u = new LinkedHashMap<>();
                u.put("versionName", newer ? server : "");
                u.put("downUrl", newer ? base + "static/app-" + server + ".apk" : "");
                u.put("remark", newer ? "新版本 " + server + " 可用" : "已是最新版本");
                u.put("canRegister", "1");
                u.put("addGas", "1");
                return Reply.ok(newer ? "有新版本" : "已是最新版本", u);
            }
            case "login": {
                Driver u = byPhone(req(p, "phone"));
                if (u == null) return Reply.fail("该手机号未注册");
                if (!u.pwd.equals(p.getOrDefault("pwd", ""))) return Reply.fail("密码错误");
                return Reply.ok("登录成功", user(u, base));
            }
            case "verify":
            case "verifyPaw": {
                String phone = req(p, "phone");
                if (!phone.matches(PHONE_RE)) return Reply.fail("请输入正确的手机号");
                boolean known = byPhone(phone) != null;
                if (name.equals("verify") && known) return Reply.fail("该手机号已注册");
                if (name.equals("verifyPaw") && !known) return Reply.fail("该手机号未注册");
                issueCode(name.equals("verify") ? "reg:" : "pwd:", phone);
                return Reply.ok("验证码已发送");
            }
            case "register": {
                String phone = req(p, "phone");
                if (!phone.matches(PHONE_RE)) return Reply.fail("请输入正确的手机号");
                if (byPhone(phone) != null) return Reply.fail("该手机号已注册");
                String err = checkCode("reg:", phone, req(p, "verCode"));
                if (err != null) return Reply.fail(err);
                if (req(p, "pwd").isEmpty()) return Reply.fail("请输入密码");
                codes.remove("reg:" + phone);
                Driver u = addDriver(phone, req(p, "pwd"));
                u.cityId = req(p, "cityId");
                log("registered driver " + u.driverId + " phone " + phone + " city " + u.cityId);
                return Reply.ok("注册成功", user(u, base));
            }
            case "changePwd": {
                String phone = req(p, "phone");
                Driver u = byPhone(phone);
                if (u == null) return Reply.fail("该手机号未注册");
                String err = checkCode("pwd:", phone, req(p, "verCode"));
                if (err != null) return Reply.fail(err);
                if (req(p, "pwd").isEmpty()) return Reply.fail("请输入密码");
                codes.remove("pwd:" + phone);
                u.pwd = req(p, "pwd");
                return Reply.ok("修改成功", user(u, base));
            }
            case "getCity":
                return Reply.list("", List.of(Map.of("id", "1", "name", "武汉", "code", "027"),
                        Map.of("id", "2", "name", "苏州", "code", "0512")));
            case "gasStations": {
                double lon = parse(req(p, "lon")), lat = parse(req(p, "lat"));
                List<GasStation> list = new ArrayList<>();
                for (GasStation s : stations) {
                    GasStation c = new GasStation(s.id, s.name, s.price, s.sale, s.address, s.phone, s.lat, s.lon);
                    c.distance = String.format("%.1fkm", km(lat, lon, parse(s.lat), parse(s.lon)));
                    list.add(c);
                }
                list.sort(Comparator.comparingDouble(s -> km(lat, lon, parse(s.lat), parse(s.lon))));
                return Reply.list("", list);
            }
            case "getBankInfo": {
                List<Map<String, String>> list = new ArrayList<>();
                for (String b : banks) list.add(Map.of("createtime", "", "money", "", "bankname", b));
                return Reply.list("", list);
            }
            case "startBuss": case "endBuss": {
                Order o = findOrder(req(p, "businessNo"));
                if (o == null) return Reply.fail("订单不存在");
                if (name.equals("startBuss")) {
                    if (!o.businessState.equals("2")) return Reply.fail("订单状态不允许开始行程");
                    o.businessState = "5";
                    return Reply.ok("行程已开始");
                }
                if (!o.businessState.equals("5") && !o.businessState.equals("1")) return Reply.fail("订单状态不允许结束行程");
                BigDecimal price = money(req(p, "price"));
                if (price == null) return Reply.fail("请输入正确的金额");
                o.businessState = "6";
                o.price = o.businessPrice = price.toPlainString();
                o.payState = "0";
                o.payChecks = 0;
                return Reply.ok("行程已结束");
            }
            case "driverCancelGas": {
                GasOrder g = null;
                for (GasOrder x : gasOrders) if (x.listID.equals(req(p, "listID"))) g = x;
                if (g == null) return Reply.fail("预约不存在");
                if (!g.gasStatus.equals("0")) return Reply.fail("该预约无法取消");
                g.gasStatus = "2"; g.gasStatusName = "已取消"; g.payStatusName = "未支付"; g.remark = req(p, "remark");
                g.gasTime = LocalDateTime.now().format(TS);
                return Reply.ok("取消成功");
            }
        }
        // Everything below needs a known driver.
        if (!Set.of("changeUpdatePhone", "updateUser", "changeUpdateVname", "updateCard", "feedBack", "getDriverMoney",
                "getDriverTakenMoney", "getDriverInfo", "getOrderInfos", "cancelBuss", "driverAddGas",
                "getDriverGasList").contains(name)) return null;
        if (d == null) return Reply.fail("司机不存在");
        switch (name) {
            case "changeUpdatePhone": {
                String phone = req(p, "phone");
                if (!phone.matches(PHONE_RE)) return Reply.fail("请输入正确的手机号");
                Driver other = byPhone(phone);
                if (other != null && other != d) return Reply.fail("该手机号已注册");
                String err = checkCode("reg:", phone, req(p, "verCode"));
                if (err != null) return Reply.fail(err);
                codes.remove("reg:" + phone);
                d.phone = phone;
                return Reply.ok("修改成功", user(d, base));
            }
            case "updateUser":
                if (p.containsKey("vName")) d.vName = req(p, "vName");
                if (p.containsKey("carType")) d.carType = req(p, "carType");
                if (p.containsKey("name")) d.name = req(p, "name");
                if (p.containsKey("company")) d.company = req(p, "company");
                if (p.containsKey("age")) d.age = req(p, "age");
                if (p.containsKey("gender")) d.gender = req(p, "gender");
                if (p.containsKey("dAge")) d.dAge = req(p, "dAge");
                return Reply.ok("修改成功", user(d, base));
            case "changeUpdateVname": {
                String v = req(p, "newVname");
                if (v.isEmpty()) return Reply.fail("请输入车牌号");
                if (!req(p, "oldVname").equals(d.vName)) return Reply.fail("原车牌号不符");
                if (v.equals(d.vName)) return Reply.fail("新车牌号与原车牌号相同");
                d.newVname = v;
                d.vnameStatus = "0";   // submitted, waiting for review (VnameFragment shows the pending view)
                return Reply.ok("已提交审核", user(d, base));
            }
            case "updateCard": {
                String cardNo = req(p, "cardNo");
                if (!cardNo.matches("\\d{13,19}")) return Reply.fail("请输入正确的银行卡号");
                if (req(p, "rName").isEmpty()) return Reply.fail("请输入持卡人姓名");
                d.accountid = d.cardNo = cardNo;
                d.rname = req(p, "rName");
                d.idCard = req(p, "idCard");
                d.bPhone = req(p, "bPhone");
                if (p.containsKey("bank")) d.bank = req(p, "bank");
                return Reply.ok("绑定成功", user(d, base));
            }
            case "feedBack": {
                String remark = req(p, "remark");
                if (remark.isEmpty()) return Reply.fail("反馈内容为空");
                d.feedback.add(remark);
                log("feedback #" + d.feedback.size() + " from driver " + d.driverId + ": " + remark);
                return Reply.ok("提交成功");
            }
            case "getDriverMoney":
                return Reply.ok("", depositInfo(d));
            case "getDriverTakenMoney": {
                BigDecimal amount = money(req(p, "amount"));
                if (amount == null) return Reply.fail("请输入正确的金额");
                if (d.accountid.isEmpty()) return Reply.fail("请先绑定银行卡");
                if (amount.compareTo(d.balance) > 0) return Reply.fail("余额不足");
                d.balance = d.balance.subtract(amount);
                String card = d.accountid.substring(d.accountid.length() - 4);
                d.withdrawals.add(0, Map.of("createtime", LocalDateTime.now().format(TS), "money", amount.toPlainString(),
                        "bankname", (d.bank.isEmpty() ? "银行卡" : d.bank) + " 尾号" + card));
                return Reply.ok("提现申请已提交", depositInfo(d));
            }
            case "getDriverInfo":
                if (d.withdrawals.isEmpty()) return Reply.fail("暂无提现记录");   // the app reads Code 0 as "no records"
                return Reply.list("", d.withdrawals);
            case "getOrderInfos": {
                List<Order> list = new ArrayList<>();
                for (Order o : orders) if (o.driverId.equals(d.driverId)) list.add(o);
                list.sort(Comparator.comparing((Order o) -> o.callTime).reversed());
                return Reply.list("", list);
            }
            case "cancelBuss": {
                Order o = findOrder(req(p, "businessNo"));
                if (o == null || !o.driverId.equals(d.driverId)) return Reply.fail("订单不存在");
                if (!Set.of("0", "1", "2", "5").contains(o.businessState)) return Reply.fail("订单已结束,无法取消");
                o.businessState = "4";
                return Reply.ok("订单已取消");
            }
            case "driverAddGas": {
                GasStation s = null;
                for (GasStation x : stations) if (x.id.equals(req(p, "stationId"))) s = x;
                if (s == null) return Reply.fail("气站不存在");
                if (req(p, "plate").isEmpty()) return Reply.fail("请输入车牌号");
                for (GasOrder x : gasOrders)
                    if (x.driverId.equals(d.driverId) && x.gasStatus.equals("0")) return Reply.fail("您已有未完成的预约");
                GasOrder g = new GasOrder();
                g.listID = String.valueOf(nextGas++); g.driverId = d.driverId; g.gasName = s.name;
                g.gasStatus = "0"; g.gasStatusName = "待加气"; g.payStatusName = "未支付";
                g.gasTime = LocalDateTime.now().format(TS); g.gasNumber = "0"; g.payMoney = "0.00";
                gasOrders.add(g);
                log("gas booking " + g.listID + " at " + s.name + " plate " + req(p, "plate") + " by " + req(p, "name") + " " + req(p, "phone"));
                return Reply.ok("预约成功");
            }
            case "getDriverGasList": {
                List<GasOrder> list = new ArrayList<>();
                for (GasOrder g : gasOrders) if (g.driverId.equals(d.driverId)) list.add(0, g);
                return Reply.list("", list);
            }
        }
        return null;
    }

    static Map<String, String> depositInfo(Driver d) {
        return Map.of("totalmoney", d.total.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "lastmoney", d.balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    static double parse(String s) {
        try { return Double.parseDouble(s); } catch (RuntimeException e) { return 0; }
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.toRadians(lat2 - lat1), b = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(a / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** "state|priceInFen": -1 unknown order, 0 pending, 1 paid, 2 failed. */
    static String checkPay(String orderId) {
        Order o = findOrder(orderId);
        if (o == null) return "-1|0";
        BigDecimal price = money(o.businessPrice);
        long fen = price == null ? 0 : price.movePointRight(2).longValue();
        if (!o.businessState.equals("6")) return "0|" + fen;
        if (o.payState.equals("0") && ++o.payChecks >= 2) markPaid(o);
        return (o.payState.equals("1") ? "1" : o.payState.equals("2") ? "2" : "0") + "|" + fen;
    }

    static void markPaid(Order o) {
        o.payState = "1";
        Driver d = drivers.get(o.driverId);
        BigDecimal price = money(o.businessPrice);
        if (d != null && price != null) {
            d.total = d.total.add(price);
            d.balance = d.balance.add(price);
        }
        log("order " + o.businessNo + " paid " + o.businessPrice);
    }

    static void handlePayControl(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        Order o = findOrder(req(p, "orderId"));
        String state = req(p, "state");
        JsonObject r = new JsonObject();
        if (o == null || !o.businessState.equals("6") || !Set.of("1", "2").contains(state)) {
            r.addProperty("error", "need orderId of an ended order (businessState 6) and state 1 or 2");
            sendJson(ex, 400, r);
            return;
        }
        if (state.equals("1") && !o.payState.equals("1")) markPaid(o);
        if (state.equals("2")) o.payState = "2";
        r.addProperty("orderId", o.businessNo);
        r.addProperty("payState", o.payState);
        log("pay control " + p + " -> payState " + o.payState);
        sendJson(ex, 200, r);
    }

    static void handleOrderControl(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        Driver d = drivers.get(req(p, "driverId"));
        JsonObject r = new JsonObject();
        if (d == null || req(p, "businessNo").isEmpty() || findOrder(req(p, "businessNo")) != null) {
            r.addProperty("error", "need the driverId of a driver and a new businessNo");
            sendJson(ex, 400, r);
            return;
        }
        LocalDateTime time;
        try {
            time = LocalDateTime.parse(req(p, "callTime"), TS);
        } catch (RuntimeException e) {
            time = LocalDateTime.now();
        }
        Order o = addOrder(d, "2", "1", false, "1", "", req(p, "from"), req(p, "fromLat"), req(p, "fromLon"),
                req(p, "to"), req(p, "toLat"), req(p, "toLon"), req(p, "user"), req(p, "phone"), time);
        o.businessNo = req(p, "businessNo");
        r.addProperty("businessNo", o.businessNo);
        log("order control " + p + " -> driver " + d.driverId + " holds " + o.businessNo);
        sendJson(ex, 200, r);
    }

    static void handleStatic(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/static/head.png")) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x3F, 0x8C, 0xE0));
            g.fillOval(0, 0, 96, 96);
            g.setColor(Color.WHITE);
            g.fillOval(30, 16, 36, 36);
            g.fillOval(16, 58, 64, 50);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else if (path.matches("/static/app-.+\\.apk")) {
            // The body is a line of text rather than an installable package, unlike a real release
            // download, which carries the APK. A download started from update or version_check
            // therefore gets a file the package installer cannot open.
            send(ex, 200, "application/vnd.android.package-archive",
                    ("placeholder for " + path.substring(8) + " (stub server)").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/static/protocol.html")) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>服务协议</title></head>"
                    + "<body><h1>服务协议</h1><p>司机注册即表示同意遵守平台的服务规则。</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/static/pay")) {
            send(ex, 200, "text/plain; charset=utf-8", ("stub pay page " + ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ BugHD

    static final Set<String> BUGHD_ENDPOINTS = Set.of("install", "session", "upgrade", "error", "version_check");
    static final List<JsonObject> reports = new ArrayList<>();
    static final Map<String, Integer> retryLater = new HashMap<>(), badResponse = new HashMap<>(), retryStatus = new HashMap<>();

    /** Takes one pending count for endpoint (or "*"); returns true when it applied. */
    static boolean take(Map<String, Integer> m, String endpoint) {
        for (String k : new String[]{endpoint, "*"}) {
            Integer n = m.get(k);
            if (n != null && n > 0) {
                m.put(k, n - 1);
                return true;
            }
        }
        return false;
    }

    static void handleBugHd(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/bughd/".length());
        if (name.equals("_control")) {
            Map<String, String> p = params(ex);
            String ep = p.getOrDefault("endpoint", "error");
            if (!ep.equals("*") && !BUGHD_ENDPOINTS.contains(ep)) {
                sendJson(ex, 400, Map.of("error", "endpoint must be * or one of " + BUGHD_ENDPOINTS));
                return;
            }
            try {
                if (p.containsKey("retryLater")) {
                    retryLater.put(ep, Integer.parseInt(p.get("retryLater")));
                    int st = Integer.parseInt(p.getOrDefault("status", "503"));
                    if (st != 503 && st != 429) throw new NumberFormatException("status must be 503 or 429");
                    retryStatus.put(ep, st);
                }
                if (p.containsKey("badResponse")) badResponse.put(ep, Integer.parseInt(p.get("badResponse")));
            } catch (NumberFormatException e) {
                sendJson(ex, 400, Map.of("error", "bad number: " + e.getMessage()));
                return;
            }
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("retryLater", retryLater);
            state.put("retryStatus", retryStatus);
            state.put("badResponse", badResponse);
            log("[bughd] control " + p + " -> " + GSON.toJson(state));
            sendJson(ex, 200, state);
            return;
        }
        if (name.equals("_reports")) {
            sendJson(ex, 200, reports);
            return;
        }
        if (!BUGHD_ENDPOINTS.contains(name)) {
            sendJson(ex, 404, Map.of("error", "unknown endpoint " + name));
            return;
        }
        if (!ex.getRequestMethod().equals("POST")) {
            sendJson(ex, 405, Map.of("error", "POST only"));
            return;
        }
        String raw = body(ex);
        String retryKey = retryLater.getOrDefault(name, 0) > 0 ? name : "*";
        if (take(retryLater, name)) {
            int status = retryStatus.getOrDefault(retryKey, 503);
            log("[bughd] " + name + " -> " + status + " (retry later, by control)");
            ex.getResponseHeaders().set("Retry-After", "60");
            sendJson(ex, status, Map.of("error", "retry later"));
            return;
        }
        if (take(badResponse, name)) {
            log("[bughd] " + name + " -> 200 with a non-JSON body (bad response, by control)");
            send(ex, 200, "text/html; charset=utf-8", "<html>bad-response-test: not JSON</html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject b;
        try {
            JsonElement e = JsonParser.parseString(raw);
            if (!e.isJsonObject()) throw new IllegalStateException("not an object");
            b = e.getAsJsonObject();
        } catch (RuntimeException e) {
            log("[bughd] " + name + " -> 400, body is not a JSON object: " + raw);
            sendJson(ex, 400, Map.of("error", "body must be a JSON object"));
            return;
        }
        String key = ex.getRequestHeaders().getFirst("X-BugHD-Key");
        if ((key == null || key.isBlank()) && b.has("key") && b.get("key").isJsonPrimitive()) key = b.get("key").getAsString();
        if (key == null || key.isBlank()) {
            log("[bughd] " + name + " -> 401, no key");
            sendJson(ex, 401, Map.of("error", "missing key"));
            return;
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("endpoint", name);
        stored.addProperty("received_at", LocalDateTime.now().format(TS));
        stored.add("body", b);
        reports.add(stored);
        log("[bughd] " + name + " #" + reports.size() + " key=" + key + "\n" + PRETTY.toJson(b));

        JsonObject r = new JsonObject();
        if (name.equals("version_check")) {
            int latestCode = Integer.parseInt(setting("bughd.build", "2"));
            String latestName = setting("bughd.version", "1.1");
            int asked = b.has("version_code") && b.get("version_code").isJsonPrimitive() ? b.get("version_code").getAsInt() : 0;
            r.add("app_id", b.has("app_id") ? b.get("app_id") : null);
            r.addProperty("has_update", asked < latestCode);
            r.addProperty("latest_version_code", latestCode);
            r.addProperty("latest_version_name", latestName);
            r.addProperty("update_url", baseUrl(ex) + "static/app-" + latestName + ".apk");
            r.addProperty("changelog", asked < latestCode ? "版本 " + latestName + " 可用" : "");
        } else {
            r.addProperty("ok", true);
            if (name.equals("error")) r.addProperty("id", "err-" + reports.stream().filter(x -> x.get("endpoint").getAsString().equals("error")).count());
        }
        sendJson(ex, 200, r);
    }

    // ------------------------------------------------------------------ meter price API

    /**
     * place -> vtype -> time segments. Units as AppMeter applies them: pstart yuan, normalmile whole km
     * (start distance included in pstart), normalunit / overunit yuan per km (overunit once the total
     * passes overmile km), lparam the low-speed threshold in the unit ServiceMeter passes speeds in
     * (km/h x 10, so 120 = 12 km/h), lmile km counted per minute of waiting, pcall / pext yuan added
     * to every fare, discount a factor on the distance part. [hourstart, hourend) must cover 0..24.
     */
    static final Map<String, Map<String, List<Map<String, Object>>>> PRICES = new LinkedHashMap<>();

    static Map<String, Object> seg(int from, int to, double pstart, int normalmile, double normalunit, double overmile,
                                   double overunit, double lparam, double lmile, double pcall, double pext, double discount) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("discount", discount); m.put("hourend", to); m.put("hourstart", from); m.put("lmile", lmile);
        m.put("lparam", lparam); m.put("normalmile", normalmile); m.put("normalunit", normalunit); m.put("overmile", overmile);
        m.put("overunit", overunit); m.put("pcall", pcall); m.put("pext", pext); m.put("pstart", pstart);
        return m;
    }

    static List<Map<String, Object>> dayNight(double pstart, double unit, double over, double pcall, double pext, double discount) {
        double nUnit = Math.round(unit * 120) / 100.0, nOver = Math.round(over * 120) / 100.0;   // night: +20 %
        return List.of(
                seg(6, 23, pstart, 3, unit, 10, over, 120, 0.2, pcall, pext, discount),
                seg(23, 24, pstart + 1, 3, nUnit, 10, nOver, 120, 0.2, pcall, pext, discount),
                seg(0, 6, pstart + 1, 3, nUnit, 10, nOver, 120, 0.2, pcall, pext, discount));
    }

    static void seedPrices() {
        PRICES.put("武汉", Map.of("出租车", dayNight(10, 1.8, 2.7, 0, 1, 1.0), "网约车", dayNight(9, 1.6, 2.4, 2, 0, 0.9)));
        PRICES.put("苏州", Map.of("出租车", dayNight(12, 2.0, 3.0, 0, 1, 1.0), "网约车", dayNight(11, 1.8, 2.7, 2, 0, 0.95)));
    }

    static void handlePrice(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        List<Map<String, Object>> data = PRICES.getOrDefault(req(p, "place"), Map.of()).get(req(p, "vtype"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", data == null ? 0 : 1);
        r.put("data", data == null ? List.of() : data);
        log("[meter] GET " + ex.getRequestURI().getPath() + " " + p + " -> code " + r.get("code"));
        sendJson(ex, 200, r);
    }

    // ------------------------------------------------------------------ main

    public static void main(String[] args) throws IOException {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int meterPort = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        System.setProperty("java.awt.headless", "true");
        seed();
        seedPrices();

        // One dispatcher thread per server (no executor set), so the state needs no locking.
        HttpServer api = HttpServer.create(new InetSocketAddress(apiPort), 0);
        api.createContext("/driver/_pay", ex -> guard(ex, () -> handlePayControl(ex)));
        api.createContext("/driver/_order", ex -> guard(ex, () -> handleOrderControl(ex)));
        api.createContext("/driver/", ex -> guard(ex, () -> handleDriver(ex)));
        api.createContext("/bughd/", ex -> guard(ex, () -> handleBugHd(ex)));
        api.createContext("/static/", ex -> guard(ex, () -> handleStatic(ex)));
        api.start();

        HttpServer meter = HttpServer.create(new InetSocketAddress(meterPort), 0);
        meter.createContext("/tzcall_ext/v2/GetVehiclePrice", ex -> guard(ex, () -> handlePrice(ex)));
        meter.start();

        log("driver API + BugHD on :" + apiPort + ", meter price API on :" + meterPort
                + " (MQTT " + setting("MQTT", "127.0.0.1:1883") + ", app.version " + setting("app.version", "1.0")
                + ", bughd.version " + setting("bughd.version", "1.1") + "/" + setting("bughd.build", "2") + ")");
        for (Driver d : drivers.values())
            log("seeded driver " + d.driverId + ": phone " + d.phone + " password " + d.pwd + (d.isCity == 1 ? " (intercity)" : " (taxi)"));
    }

    interface IoAction { void run() throws IOException; }

    static void guard(HttpExchange ex, IoAction a) {
        try {
            a.run();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }
}
