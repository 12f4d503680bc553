// Stand-in for the dispatch backend (a server that commands other machines; not available here):
// it talks MQTT to the driver app the way PushService expects. It subscribes to every topic the app
// publishes (AA AC AE AF AP AR AS AU AW AX AZ on "<type>/A1", and Driver/keepalive), answers on
// "<type>/<driverId>" (AB AD AG AK AO AQ) and keeps the drivers, their positions and the orders.
// Payloads are Base64 of UTF-8 text with "|"-separated fields (keepalive is plain text).
// Run: java -cp <paho.jar> stubs/dispatch/Dispatch.java [tcp://127.0.0.1:1883]; type "help".
// An order a driver grabs is handed to the API stand-in (-Dapi=<base URL of /driver/>, default
// http://127.0.0.1:8080/driver/), as the real backends share their orders, so startBuss/endBuss know it.

import org.eclipse.paho.client.mqttv3.*;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

public class Dispatch {
    static final String OTHER = "another-driver";
    static class Driver { String id, line = "0", lat = "0", lon = "0", time = "", speed = "0", status = ""; boolean in; }
    static class Order {
        String id, no, from, to, fromLat, fromLon, callTime, user = "乘客", phone = "13800000000", remark = "无";
        String takenBy, confirmedBy, state = "open"; List<String> sentTo = new ArrayList<>();
    }
    static final Map<String, Driver> drivers = new TreeMap<>();
    static final Map<String, Order> orders = new LinkedHashMap<>();
    static final Map<String, double[]> places = new LinkedHashMap<>();
    static int nextOrder = 5001, nextRent = 1, nextMsg = 1;
    static MqttAsyncClient client; // async: a blocking publish inside messageArrived deadlocks Paho

    public static void main(String[] args) throws Exception {
        String url = args.length > 0 ? args[0] : "tcp://127.0.0.1:1883";
        loadPlaces();
        client = new MqttAsyncClient(url, "Dispatch-" + ProcessHandle.current().pid(), new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setAutomaticReconnect(true);
        o.setCleanSession(true);
        client.setCallback(new MqttCallbackExtended() {
            public void connectComplete(boolean reconnect, String uri) { subscribe(); }
            public void connectionLost(Throwable t) { log("connection lost: " + t); }
            public void messageArrived(String topic, MqttMessage m) {
                try { synchronized (Dispatch.class) { received(topic, m.getPayload()); } }
                catch (Exception e) { log("error handling " + topic + ": " + e); }
            }
            public void deliveryComplete(IMqttDeliveryToken t) {}
        });
        client.connect(o).waitForCompletion();
        log("connected to " + url + "; type help");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try { synchronized (Dispatch.class) { if (!command(tokens(line))) break; } }
            catch (Exception e) { log("error: " + e); }
        }
        client.disconnect().waitForCompletion(2000);
        client.close();
    }

    static void subscribe() {
        try {
            client.subscribe(new String[]{"+/A1", "Driver/keepalive"}, new int[]{0, 0});
        } catch (MqttException e) { log("subscribe failed: " + e); }
    }

    // ---------------------------------------------------------------- from the app
    static void received(String topic, byte[] payload) {
        String type = topic.split("/")[0];
        String text = type.equals("Driver") ? new String(payload, StandardCharsets.UTF_8) : decode(payload);
        log("<- " + topic + " " + text);
        String[] f = text.split("\\|", -1);
        String uid = f[0];
        Driver d = type.equals("Driver") ? drivers.get(uid) : drivers.computeIfAbsent(uid, k -> { Driver n = new Driver(); n.id = k; return n; });
        switch (type) {
            case "AA": { // uid|status|lineNo|reason|bussNo ; status 2 check-in, 0 check-in confirmed, 1 check-out
                String st = at(f, 1);
                if (st.equals("2") || st.equals("0")) {
                    d.in = true; d.line = at(f, 2);
                    note("driver " + uid + " checked in on line " + d.line);
                } else if (st.equals("1")) {
                    d.in = false;
                    note("driver " + uid + " checked out (reason " + at(f, 3) + ", order " + at(f, 4) + ")");
                } else { note("unknown check status " + st); return; }
                send("AB", uid, "1");
                break;
            }
            case "AC": // uid|lat|lon|time|speed|status (status 0 = rest)
                d.lat = at(f, 1); d.lon = at(f, 2); d.time = at(f, 3); d.speed = at(f, 4); d.status = at(f, 5);
                note("position " + uid + ": lat " + d.lat + " lon " + d.lon + " at " + d.time + ", " + d.speed + " km/h, " + (d.status.equals("0") ? "resting" : "listening"));
                break;
            case "AE": { // uid|businessId  grab
                Order o = orders.get(at(f, 1));
                if (o == null) { note("grab of unknown order " + at(f, 1)); send("AK", uid, msg(uid, "订单不存在")); break; }
                if (o.takenBy == null || o.takenBy.equals(uid)) {
                    o.takenBy = uid; o.state = "taken";
                    note("order " + o.id + " taken by " + uid);
                    toApi(o, uid);
                    send("AG", uid, String.join("|", o.id, o.no, "1", o.fromLon, o.fromLat, clean(o.from), clean(o.to), "1",
                            clean(o.user), clean(o.phone), o.callTime, clean(o.remark)));
                } else {
                    note("order " + o.id + " already taken by " + o.takenBy + ": " + uid + " lost it");
                    send("AK", uid, msg(uid, "已被其他司机抢单"));
                }
                break;
            }
            case "AF": { // uid|businessId  confirms the order after AG
                Order o = orders.get(at(f, 1));
                if (o == null) note("confirm of unknown order " + at(f, 1));
                else { o.confirmedBy = uid; o.state = "confirmed";
                    note("order " + o.id + " confirmed by " + uid + (uid.equals(o.takenBy) ? "" : " (but taken by " + o.takenBy + ")")); }
                break;
            }
            case "AZ": note("driver " + uid + " acknowledged " + at(f, 1)); break;
            case "AW": note("driver " + uid + (at(f, 1).equals("0") ? " started" : " ended") + " the trip on line " + at(f, 2)); break;
            case "AU": note("driver " + uid + ": passengers of " + at(f, 1) + " on board (" + at(f, 4) + ") at " + at(f, 3) + "," + at(f, 2)); break;
            case "AX": note("driver " + uid + ": passengers of " + at(f, 1) + " dropped at " + at(f, 3) + "," + at(f, 2) + ", price " + at(f, 4)); break;
            case "AS": note("driver " + uid + " added " + at(f, 2) + " walk-in passenger(s) on line " + at(f, 1)); break;
            case "Driver": note("keepalive from " + uid + (d == null ? " (unknown driver)" : "")); break;
            default: note("no handler for " + type + "; not answered");
        }
    }

    // ---------------------------------------------------------------- commands
    static boolean command(List<String> t) throws Exception {
        if (t.isEmpty()) return true;
        String c = t.get(0);
        switch (c) {
            case "order": { // order <driverId|@line|*> <from> <to> [callTime]
                if (t.size() < 4) { log("usage: order <driverId|@lineNo|*> <from> <to> [callTime]"); break; }
                Order o = new Order();
                o.id = String.valueOf(nextOrder++); o.no = "B" + o.id;
                o.from = t.get(2); o.to = t.get(3);
                o.callTime = time(t.size() > 4 ? String.join(" ", t.subList(4, t.size())) : "");
                double[] p = places.get(find(o.from));
                Driver near = drivers.get(t.get(1));
                o.fromLat = p != null ? fmt(p[0]) : near != null ? near.lat : "0.000000";
                o.fromLon = p != null ? fmt(p[1]) : near != null ? near.lon : "0.000000";
                orders.put(o.id, o);
                for (String id : targets(t.get(1))) {
                    Driver d = drivers.get(id);
                    if (d != null && !d.in) log("   note: driver " + id + " is not checked in; the app drops AD then");
                    o.sentTo.add(id);
                    send("AD", id, String.join("|", o.id, o.no, o.callTime, clean("新订单,从" + o.from + "到" + o.to),
                            clean(o.from).replace("$", "＄") + "$" + clean(o.to).replace("$", "＄")));
                }
                if (o.sentTo.isEmpty()) log("   no driver matched " + t.get(1) + "; order " + o.id + " stays open");
                break;
            }
            case "rent": rent(t); break;
            case "msg": { // msg <driverId> <title> <text...>   (title "-" = plain warning text)
                if (t.size() < 4) { log("usage: msg <driverId> <title|-> <text>"); break; }
                String title = t.get(2).replace("#", "＃"), body = String.join(" ", t.subList(3, t.size())).replace("#", "＃");
                send("AK", t.get(1), msg(t.get(1), title.equals("-") ? body : title + "#" + body));
                break;
            }
            case "cancel": { // cancel <orderId>: tells the driver holding it (message containing 取消)
                Order o = orders.get(t.size() > 1 ? t.get(1) : "");
                if (o == null) { log("no such order"); break; }
                o.state = "cancelled";
                String who = o.takenBy != null && !o.takenBy.equals(OTHER) ? o.takenBy : null;
                if (who != null) send("AK", who, msg(who, "订单" + o.no + "已被乘客取消"));
                else log("   order " + o.id + " cancelled (no app driver holds it)");
                break;
            }
            case "force": { // force <driverId>: checks the driver out (AB "2")
                Driver d = drivers.get(t.size() > 1 ? t.get(1) : "");
                if (d == null) { log("no such driver"); break; }
                d.in = false;
                send("AB", d.id, "2");
                break;
            }
            case "take": {
                Order o = orders.get(t.size() > 1 ? t.get(1) : "");
                if (o == null) { log("no such order"); break; }
                o.takenBy = OTHER; o.state = "taken";
                log("   order " + o.id + " marked taken by " + OTHER);
                break;
            }
            case "list":
                for (Driver d : drivers.values())
                    log("   driver " + d.id + (d.in ? " checked in" : " off duty") + ", line " + d.line + ", lat " + d.lat
                            + " lon " + d.lon + " at " + d.time + ", " + d.speed + " km/h" + (d.status.equals("0") ? ", resting" : ""));
                for (Order o : orders.values())
                    log("   order " + o.id + " (" + o.no + ") " + o.from + " -> " + o.to + " at " + o.callTime + ": " + o.state
                            + (o.takenBy != null ? " by " + o.takenBy : "") + ", sent to " + o.sentTo);
                if (drivers.isEmpty() && orders.isEmpty()) log("   nothing yet");
                break;
            case "quit": case "exit": return false;
            case "help": default:
                log("commands: order <driverId|@lineNo|*> <from> <to> [callTime] | rent <driverId> line <lineNo> <lineName> [lineTime]"
                        + " | rent <driverId> <from> <to> <name> <phone> <people> <price> [charter 0|1] [bookTime] [, <from> <to> ...]"
                        + " | msg <driverId> <title|-> <text> | force <driverId> | take <orderId> | cancel <orderId> | list | quit   (\"quote\" words with spaces)");
        }
        return true;
    }

    // rent <driverId> line <lineNo> <lineName> [lineTime]          -> AO  (RentDialog)
    // rent <driverId> <from> <to> <name> <phone> <people> <price> [charter] [bookTime] [, ...] -> AQ (NewRentOrderDialog)
    static void rent(List<String> t) {
        if (t.size() < 3) { log("usage: see help"); return; }
        String uid = t.get(1);
        if (t.get(2).equals("line")) {
            if (t.size() < 5) { log("usage: rent <driverId> line <lineNo> <lineName> [lineTime]"); return; }
            send("AO", uid, String.join("|", clean(time(t.size() > 5 ? String.join(" ", t.subList(5, t.size())) : "")), clean(t.get(3)), clean(t.get(4))));
            return;
        }
        List<String> parts = new ArrayList<>();
        List<String> cur = new ArrayList<>();
        for (String s : t.subList(2, t.size()) ) {
            if (s.equals(",")) { parts.add(rentOrder(cur)); cur = new ArrayList<>(); } else cur.add(s);
        }
        if (!cur.isEmpty()) parts.add(rentOrder(cur));
        if (parts.contains(null)) { log("usage: rent <driverId> <from> <to> <name> <phone> <people> <price> [charter 0|1] [bookTime] [, ...]"); return; }
        Driver d = drivers.get(uid);
        send("AQ", uid, (d != null ? d.line : "0") + "|" + String.join("|", parts));
    }

    static String rentOrder(List<String> a) {
        if (a.size() < 6 || !a.get(4).matches("\\d+")) return null;
        String charter = a.size() > 6 ? a.get(6) : "0";
        String book = time(a.size() > 7 ? String.join(" ", a.subList(7, a.size())) : "");
        return String.join("$", "R" + (nextRent++), book, point(a.get(0)), point(a.get(1)),
                rclean(a.get(2)), rclean(a.get(3)), a.get(4), rclean(a.get(5)), charter);
    }

    static String point(String name) {
        double[] p = places.get(find(name));
        return rclean(name).replace(";", "；") + ";" + (p != null ? fmt(p[1]) : "0.000000") + ";" + (p != null ? fmt(p[0]) : "0.000000");
    }

    // ---------------------------------------------------------------- helpers
    static List<String> targets(String who) {
        List<String> r = new ArrayList<>();
        if (who.equals("*") || who.startsWith("@")) {
            for (Driver d : drivers.values()) if (d.in && (who.equals("*") || d.line.equals(who.substring(1)))) r.add(d.id);
        } else r.add(who);
        return r;
    }

    static String msg(String uid, String text) {
        return String.join("|", String.valueOf(nextMsg++), uid, now(), clean(text).replace("\n", "\\n"));
    }

    static void send(String type, String uid, String text) {
        String topic = type + "/" + uid;
        try {
            client.publish(topic, Base64.getEncoder().encode(text.getBytes(StandardCharsets.UTF_8)), 0, false);
            log("-> " + topic + " " + text);
        } catch (MqttException e) { log("publish to " + topic + " failed: " + e); }
    }

    static String decode(byte[] payload) {
        String raw = new String(payload, StandardCharsets.UTF_8).trim();
        try { return new String(Base64.getMimeDecoder().decode(raw), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return raw; } // the app, too, falls back to the raw text
    }

    /** "" -> now; "HH:mm" -> today; else "yyyy-MM-dd HH:mm[:ss]". Always yyyy-MM-dd HH:mm:ss. */
    static String time(String s) {
        s = s.trim();
        if (s.isEmpty()) return now();
        if (s.matches("\\d{1,2}:\\d{2}")) return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + (s.length() == 4 ? "0" : "") + s + ":00";
        if (s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) return s + ":00";
        return s;
    }

    static void toApi(Order o, String uid) {
        double[] to = places.getOrDefault(find(o.to), new double[]{0, 0});
        String q = "businessNo=" + o.no + "&driverId=" + enc(uid) + "&from=" + enc(o.from) + "&fromLat=" + o.fromLat
                + "&fromLon=" + o.fromLon + "&to=" + enc(o.to) + "&toLat=" + fmt(to[0]) + "&toLon=" + fmt(to[1])
                + "&callTime=" + enc(o.callTime) + "&user=" + enc(o.user) + "&phone=" + o.phone;
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    System.getProperty("api", "http://127.0.0.1:8080/driver/") + "_order").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(q.getBytes(StandardCharsets.UTF_8));
            note("order " + o.no + " handed to the API: HTTP " + c.getResponseCode());
        } catch (IOException e) { note("order " + o.no + " not handed to the API: " + e); }
    }

    static String enc(String s) { return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8); }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    static String fmt(double v) { return String.format(Locale.ROOT, "%.6f", v); }
    static String at(String[] f, int i) { return i < f.length ? f[i] : ""; }
    /** A field may not hold "|", nor be empty when it is the last one (split drops it). */
    static String clean(String s) { s = s.replace("|", "｜"); return s.isEmpty() ? "-" : s; }
    static String rclean(String s) { return clean(s).replace("$", "＄"); }
    static void note(String s) { log("   " + s); }
    static void log(String s) { System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + s); }

    static void loadPlaces() {
        Path p = Paths.get(System.getProperty("amap.places", "stubs/places.csv"));
        try {
            for (String l : Files.readAllLines(p, StandardCharsets.UTF_8)) {
                String[] f = l.split(",");
                if (f.length >= 5 && !f[0].equals("name"))
                    try { places.put(f[0], new double[]{Double.parseDouble(f[3]), Double.parseDouble(f[4])}); } catch (NumberFormatException ignored) {}
            }
        } catch (IOException ignored) { }
    }

    static String find(String name) {
        for (String k : places.keySet()) if (k.contains(name) || name.contains(k)) return k;
        return "";
    }

    static List<String> tokens(String line) {
        List<String> r = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        boolean q = false, any = false;
        for (char ch : line.trim().toCharArray()) {
            if (ch == '"') { q = !q; any = true; }
            else if (ch == ' ' && !q) { if (any) r.add(b.toString()); b.setLength(0); any = false; }
            else { b.append(ch); any = true; }
        }
        if (any) r.add(b.toString());
        return r;
    }
}
