/*
 * Stand-in for the cloud server the app talks to (the cmd.do hosts of service.example, api.example,
 * device-api.example and data-server.example, the ECG file upload and download, the glucose API of
 * glucose-api.example and the FOTA check with its firmware download). It is not that server: one
 * JDK HttpServer on 127.0.0.1 keeps users, devices, bindings, settings and the health data in
 * memory and answers every request the app makes from what earlier requests stored. The app is
 * pointed at it with the system property service.host (for example http://127.0.0.1:18080).
 * Alone: java stubs/server/cloudserver/CloudServer.java PORT [FIRMWARE_DIR]
 *
 * What the real server does that no request of the app defines is done here in a plain way:
 * - watch files: an ECG file (after its 4-byte timestamp) is read as big-endian 16-bit samples and
 *   served as one float a line; a position file as 13-byte records (time 4, lat 4, lng 4 in
 *   millionths of a degree, battery 1); a sleep file as 9-byte segments (start 4, end 4, type 1);
 *   times are seconds, shown as yyyy-MM-dd HH:mm:ss in UTC.
 * - a reverse geocode answers the coordinates as text; there is no weather service (10311 answers 2).
 * - the glucose meter photo is read as text holding "bloodSugar salivaGlucose".
 * - firmware images are the files FIRMWARE_DIR/MODEL_VERSION.bin (cloudserver.firmware property);
 *   one whose name differs from the version the watch reports is offered.
 * - each blood-pressure and ECG record gets a one-line summary of its values (blood pressure against
 *   the watch's warning range, when one is saved) and a report page on this server,
 *   /report/bp/ID or /report/ecg/NUMBER, that shows the record's values and that summary.
 */
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

public class CloudServer {

    private static final String NAME_TIME = "yyyy-MM-dd HH:mm:ss";

    private final HttpServer http;
    private final Map<String, Map<String, Object>> users = new HashMap<>();     // by user_name
    private final Map<String, Map<String, Object>> devices = new HashMap<>();   // by upper-cased IMEI
    private final List<Map<String, Object>> bindings = new ArrayList<>();       // user, imei, family_name, family_role, isAdmin
    private final List<Map<String, Object>> applies = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> series = new HashMap<>(); // "imei kind" -> records
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> glucose = new HashMap<>(); // by userId
    private final File firmwareDir;
    private int nextId = 1000;

    public CloudServer(int port) throws IOException {
        this(port, new File(System.getProperty("cloudserver.firmware", "firmware")));
    }

    public CloudServer(int port, File firmwareDir) throws IOException {
        this.firmwareDir = firmwareDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CloudServer s = args.length > 1 ? new CloudServer(Integer.parseInt(args[0]), new File(args[1]))
                : new CloudServer(Integer.parseInt(args[0]));
        System.out.println("cloud server stand-in on http://127.0.0.1:" + s.getPort());
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.endsWith("/cmd.do")) {
                Map<String, Object> req = obj(Json.parse(new String(body, StandardCharsets.UTF_8)));
                reply(ex, 200, Json.write(command(toInt(req.get("command")), obj(req.get("data")), base)));
            } else if (path.endsWith("/fileUpload.do")) {
                Map<String, Object> p = form(type, body);
                String id = String.valueOf(nextId++);
                files.put(id, ecgText((byte[]) p.get("profile_file")));
                reply(ex, 200, Json.write(map("result", 1, "fileId", id)));
            } else if (path.endsWith("/fileDownload.do")) {
                String q = String.valueOf(ex.getRequestURI().getQuery());
                byte[] f = files.get(q.startsWith("fileId=") ? q.substring(7) : "");
                if (f == null) reply(ex, 404, "{\"result\":2}");
                else reply(ex, 200, f);
            } else if (path.endsWith("/glucose/list")) {
                reply(ex, 200, Json.write(glucoseList(form(type, body))));
            } else if (path.endsWith("/glucose/data/upload")) {
                reply(ex, 200, Json.write(glucoseUpload(form(type, body))));
            } else if (path.endsWith("/api/iot/connect")) {
                reply(ex, 200, Json.write(fota(obj(Json.parse(new String(body, StandardCharsets.UTF_8))), base)));
            } else if (path.startsWith("/report/")) {
                String page = report(path.substring(8));
                if (page == null) reply(ex, 404, "{\"result\":0}");
                else reply(ex, 200, page);
            } else if (path.startsWith("/firmware/") && new File(firmwareDir, path.substring(10)).isFile()) {
                reply(ex, 200, Files.readAllBytes(new File(firmwareDir, path.substring(10)).toPath()));
            } else {
                reply(ex, 404, "{\"result\":0}");
            }
        } catch (RuntimeException e) {
            reply(ex, 500, "{\"result\":0,\"msg\":\"" + e + "\"}");
        }
    }

    private static void reply(HttpExchange ex, int status, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream"
                : body.toString().startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    // ---------------------------------------------------------------- commands

    private Map<String, Object> command(int cmd, Map<String, Object> d, String base) {
        String imei = str(d.get("device_imei")).toUpperCase(Locale.ROOT);
        String phone = str(d.get("user_phone"));
        Map<String, Object> dev = devices.get(imei);
        Map<String, Object> bind = binding(phone, imei);
        Map<String, Object> r = map("result", 1);
        switch (cmd) {
            // ---- account
            case 10101: {
                String name = str(d.get("user_name"));
                if (users.containsKey(name)) return map("result", -3);
                users.put(name, map("user_name", name, "user_password", str(d.get("user_password")),
                        "zoneNum", str(d.get("zoneNum")), "user_id", String.valueOf(nextId++), "user_head", "",
                        "realName", "", "nickName", "", "sex", "1", "birthday", "", "height", "", "weight", "", "mail",
                        name.contains("@") ? name : ""));
                return r;
            }
            case 10102: {
                Map<String, Object> u = users.get(str(d.get("user_name")));
                if (u == null) return map("result", -2, "msg", "user not registered");
                if (!u.get("user_password").equals(str(d.get("user_password"))))
                    return map("result", -3, "msg", "wrong password");
                u.put("token", UUID.randomUUID().toString().replace("-", ""));
                return map("result", 1, "user_id", u.get("user_id"), "user_head", u.get("user_head"),
                        "user_phone", u.get("user_name"), "user_token", u.get("token"));
            }
            case 10141: case 10161: {
                Map<String, Object> u = users.get(str(d.get("user_name")));
                if (u == null || cmd == 10161 && !u.get("user_password").equals(str(d.get("user_password"))))
                    return map("result", -2);
                u.put("user_password", str(d.get(cmd == 10161 ? "new_password" : "user_password")));
                return r;
            }
            case 10173:
                return map("result", users.containsKey(str(d.get("user_name"))) ? 1 : 0);
            case 10106: {
                Map<String, Object> u = users.get(str(d.get("user_name")));
                if (u == null) return map("result", -2);
                for (String k : new String[]{"realName", "nickName", "height", "weight", "sex", "birthday", "mail"})
                    if (d.containsKey(k)) u.put(k, str(d.get(k)));
                u.put("user_head", image(d.get("user_head"), str(u.get("user_head")), base));
                r.put("head", u.get("user_head"));
                return r;
            }
            case 10107: {
                Map<String, Object> u = users.get(str(d.get("user_name")));
                if (u == null) return map("result", -2);
                r.put("user_phone", u.get("user_name"));
                for (String k : new String[]{"sex", "weight", "height", "realName", "nickName", "mail", "user_head", "birthday"})
                    r.put(k, u.get(k));
                return r;
            }
            // ---- devices and bindings
            case 10099:
                return r;
            case 10306: case 10123: {
                if (dev == null) {
                    if (cmd == 10123) return map("result", -2);
                    devices.put(imei, dev = map("device_memberid", String.valueOf(nextId++), "device_phone", "",
                            "device_head", "", "maptype", 1, "isGPS", 0, "timeZone", ""));
                }
                for (String k : new String[]{"device_name", "device_birthday", "device_mcc"})
                    if (d.containsKey(k)) dev.put(k, str(d.get(k)));
                for (String k : new String[]{"device_sex", "device_height", "device_weight", "device_reach"})
                    if (d.containsKey(k)) dev.put(k, toInt(d.get(k)));
                dev.put("device_head", image(d.get("device_head"), str(dev.get("device_head")), base));
                return r;
            }
            case 10103: {
                if (dev == null) return map("result", -9);
                if (!users.containsKey(phone)) return map("result", -2);
                if (bind != null) return map("result", -3);
                if (admin(imei) == null) {
                    bindings.add(map("user", phone, "imei", imei, "family_name", str(d.get("family_name")),
                            "family_role", toInt(d.get("family_role")), "isAdmin", 1));
                    return r;
                }
                for (Map<String, Object> a : applies)
                    if (a.get("imei").equals(imei) && a.get("user_phone").equals(phone) && toInt(a.get("status")) == 0)
                        return map("result", 2);
                applies.add(map("apply_id", String.valueOf(nextId++), "imei", imei, "user_phone", phone,
                        "family_name", str(d.get("family_name")), "time", now(), "status", 0));
                message(imei, 2, phone + " applies to join the family");
                return map("result", 2);
            }
            case 10135: {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> b : bindings) {
                    if (!b.get("user").equals(phone)) continue;
                    Map<String, Object> v = devices.get(b.get("imei"));
                    list.add(map("id", v.get("device_memberid"), "sn", b.get("imei"), "imei", b.get("imei"),
                            "deviceName", str(v.get("device_name")).isEmpty() ? b.get("family_name") : v.get("device_name"),
                            "isShare", toInt(b.get("isAdmin")) == 1 ? "0" : "1", "deviceHeadImg", v.get("device_head"),
                            "maptype", v.get("maptype")));
                }
                r.put("deviceList", list);
                return r;
            }
            case 10122:
                if (bind == null) return map("result", 2);
                for (String k : new String[]{"device_name", "device_phone", "device_head", "device_sex", "device_birthday",
                        "device_height", "device_weight", "device_reach", "isGPS", "timeZone", "maptype", "device_memberid"})
                    if (dev.containsKey(k)) r.put(k, dev.get(k));
                return r;
            case 10121:
                if (bind == null) return map("result", 2);
                bindings.remove(bind);
                return r;
            case 10130:
                if (bind == null || toInt(bind.get("isAdmin")) != 1) return map("result", -2);
                bindings.removeIf(b -> b.get("imei").equals(imei));
                applies.removeIf(a -> a.get("imei").equals(imei));
                series.keySet().removeIf(k -> k.startsWith(imei + " "));
                dev.keySet().retainAll(Arrays.asList("device_memberid", "device_phone", "device_head", "device_name",
                        "device_sex", "device_birthday", "device_height", "device_weight", "device_reach", "device_mcc"));
                dev.putAll(map("maptype", 1, "isGPS", 0, "timeZone", ""));
                return r;
            case 10178:
                if (bind == null) return map("result", 2);
                r.put("isAdmin", bind.get("isAdmin"));
                return r;
            // ---- settings (a set stores the fields under their names, the get answers them; 2 = not set)
            case 10180: return set(dev, d, r, "timeZone", "isDST");
            case 10181: return get(dev, r, "timeZone", "isDST");
            case 10177: return set(dev, d, r, "isGPS");
            case 10176: return get(dev, r, "isGPS");
            case 10118: return set(dev, d, r, "music", "vibrates", "time", "interval");
            case 10132: return get(dev, r, "music", "vibrates", "time", "interval");
            case 10316: return set(dev, d, r, "startTime", "endTime");
            case 10317: return get(dev, r, "startTime", "endTime");
            case 10111: return set(dev, d, r, "targetStep", "calories");
            case 10185:
                if (dev == null || !dev.containsKey("targetStep")) return map("result", 2);
                return map("result", 1, "targNum", dev.get("targetStep"), "targCalory", dev.get("calories"));
            case 10162: return set(dev, d, r, "monitoronoff", "period", "heartratemin", "heartratemax");
            case 10163: return get(dev, r, "monitoronoff", "period", "heartratemax", "heartratemin");
            case 10191: return set(dev, d, r, "systolicvalmin", "systolicvalmax", "diastolicvalmin", "diastolicvalmax");
            case 10192: return get(dev, r, "systolicvalmin", "systolicvalmax", "diastolicvalmin", "diastolicvalmax");
            case 10164: return set(dev, d, r, "healthyrem", "heartratemin", "heartratemax", "systolicvalmin",
                    "systolicvalmax", "diastolicvalmin", "diastolicvalmax");
            case 10165: return get(dev, r, "healthyrem", "heartratemin", "heartratemax", "systolicvalmin",
                    "systolicvalmax", "diastolicvalmin", "diastolicvalmax");
            case 10314: {
                List<Map<String, Object>> list = list(imei, "remind");
                Map<String, Object> old = find(list, "remind_id", str(d.get("remind_id")));
                int op = toInt(d.get("operType"));
                if (op != 1 && old == null) return map("result", -2);
                if (op == 3) {
                    list.remove(old);
                    return r;
                }
                if (op == 1) list.add(old = map("remind_id", String.valueOf(nextId++)));
                for (String k : new String[]{"mon", "tues", "wed", "thur", "fri", "sat", "sun"})
                    old.put(k, toInt(d.get(k)));
                for (String k : new String[]{"time", "eventType", "remContext"}) old.put(k, str(d.get(k)));
                return r;
            }
            case 10315:
                return named(r, "remindList", list(imei, "remind"));
            // ---- uploads from the watch
            case 10301:
                for (Map<String, Object> h : items(d.get("heartList"))) {
                    put(imei, "heart", map("time", str(h.get("time")), "heart", toInt(h.get("heart"))));
                    int v = toInt(h.get("heart"));
                    if (dev != null && toInt(dev.get("healthyrem")) == 1 && (v < toInt(dev.get("heartratemin"))
                            || v > toInt(dev.get("heartratemax"))))
                        message(imei, 0, "heart rate " + v, str(h.get("time")));
                }
                return r;
            case 10302:
                for (Map<String, Object> b : items(d.get("bloPrsInfoList"))) {
                    String id = String.valueOf(nextId++);
                    int sys = toInt(b.get("systolicVal")), dia = toInt(b.get("diastolicVal"));
                    put(imei, "bp", map("id", id, "time", str(b.get("time")), "systolicVal", sys, "diastolicVal", dia,
                            "aysRptResume", bpResume(dev, sys, dia), "aysRptUrl", base + "/report/bp/" + id));
                }
                return r;
            case 10303:
                for (Map<String, Object> s : items(d.get("sportsList")))
                    put(imei, "step", map("time", str(s.get("time")), "steps", toInt(s.get("steps")),
                            "calory", toInt(s.get("calory"))));
                return r;
            case 10304:
                for (Map<String, Object> s : items(d.get("sleepList"))) sleep(imei, s);
                return r;
            case 10305:
                for (Map<String, Object> e : items(d.get("ekgList"))) {
                    Map<String, Object> old = find(list(imei, "ecg"), "time", str(e.get("time")));
                    Map<String, Object> rec = map("number", old == null ? String.valueOf(nextId++) : old.get("number"),
                            "time", str(e.get("time")), "pressureIndex", toInt(e.get("pressureIndex")),
                            "fatigueIndex", toInt(e.get("fatigueIndex")), "HRV", toInt(e.get("HRV")),
                            "biologicalAge", toInt(e.get("biologicalAge")));
                    rec.put("rptUrl", base + "/report/ecg/" + rec.get("number"));
                    rec.put("resume", ecgResume(rec));
                    Object file = e.containsKey("fileId") ? e.get("fileId") : old == null ? null : old.get("fileID");
                    if (file != null) rec.put("fileID", str(file));
                    put(imei, "ecg", rec);
                }
                return r;
            case 10312:
                message(imei, 2, "SOS");
                return r;
            case 10309:
                for (Map<String, Object> p : items(d.get("positionList"))) {
                    byte[] b = Base64.getMimeDecoder().decode(str(p.get("data")));
                    for (int i = 0; i + 13 <= b.length; i += 13)
                        put(imei, "pos", map("time", time(int32(b, i)), "lat", String.valueOf(int32(b, i + 4) / 1e6),
                                "lng", String.valueOf(int32(b, i + 8) / 1e6), "battery", String.valueOf(b[i + 12] & 0xff),
                                "type", "1", "maptype", dev == null ? 1 : dev.get("maptype")));
                }
                return r;
            // ---- queries
            case 10152: {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> h : range(imei, "heart", d, "startTime", "endTime"))
                    out.add(map("date", h.get("time"), "heart", h.get("heart")));
                r.put("heartList", out);
                return r;
            }
            case 10160: {
                Map<String, int[]> days = new TreeMap<>();
                for (Map<String, Object> h : days(imei, "heart", d)) {
                    int v = toInt(h.get("heart"));
                    int[] a = days.computeIfAbsent(str(h.get("time")).substring(0, 10), k -> new int[]{0, 0, v, v});
                    a[0] += v;
                    a[1]++;
                    a[2] = Math.min(a[2], v);
                    a[3] = Math.max(a[3], v);
                }
                List<Map<String, Object>> out = new ArrayList<>();
                days.forEach((k, a) -> out.add(map("date", k, "avgHeart", a[0] / a[1], "minHeart", a[2], "maxHeart", a[3])));
                return page(r, "heartList", out, d);
            }
            case 10151:
                return page(r, "bloPrsInfoList", range(imei, "bp", d, "startTime", "endTime"), d);
            case 10153:
                return page(r, "ekgInfoList", range(imei, "ecg", d, "startTime", "endTime"), d);
            case 10168: {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> s : range(imei, "sleep", d, "startTime", "endTime")) {
                    Map<String, Object> v = new LinkedHashMap<>(s);
                    v.remove("details");
                    out.add(v);
                }
                return page(r, "sleepList", out, d);
            }
            case 10169:
                for (List<Map<String, Object>> l : series.values()) {
                    Map<String, Object> s = find(l, "id", str(d.get("id")));
                    if (s != null && s.containsKey("details")) return named(r, "sleepDetailList", obj2(s.get("details")));
                }
                return map("result", 2);
            case 10159: {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> s : range(imei, "step", d, "startTime", "endTime")) {
                    String t = str(s.get("time"));
                    Map<String, Object> prev = previousHour(imei, t);
                    out.add(map("date", t.substring(0, 10), "hour", Integer.parseInt(t.substring(11, 13)), "sportType", 1,
                            "qty", toInt(s.get("steps")) - (prev == null ? 0 : toInt(prev.get("steps"))),
                            "calory", toInt(s.get("calory")) - (prev == null ? 0 : toInt(prev.get("calory")))));
                }
                r.put("sportInfoList", out);
                return r;
            }
            case 10158: {
                Map<String, Map<String, Object>> last = new TreeMap<>();   // the day's highest cumulative hour
                for (Map<String, Object> s : days(imei, "step", d)) last.put(str(s.get("time")).substring(0, 10), s);
                List<Object> out = new ArrayList<>();
                last.forEach((k, s) -> out.add(map("date", k, "sportType", 1, "qty", s.get("steps"), "calory", s.get("calory"))));
                r.put("sportInfoList", out);
                if (dev != null && dev.containsKey("targetStep")) r.put("targetQty", dev.get("targetStep"));
                return r;
            }
            case 10145:
                return page(r, "msgList", range(imei, "msg", d, "startTime", "endTime"), d);
            // ---- location and safe areas
            case 10104:
                r.put("locationList", range(imei, "pos", d, "start_time", "end_time"));
                return r;
            case 10204:
                return map("result", dev == null ? 2 : 1);
            case 10205: {
                List<Object> out = new ArrayList<>();
                for (Object p : (List<?>) d.get("positions"))
                    out.add(map("desc", str(obj(p).get("lat")) + ", " + str(obj(p).get("lng"))));
                r.put("locationList", out);
                return r;
            }
            case 10311:
                return map("result", 2);
            case 10124: {
                List<Map<String, Object>> list = list(imei, "safe");
                boolean add = toInt(d.get("type")) == 1;
                Map<String, Object> area = add ? null : find(list, "device_safe_id", str(d.get("device_safe_id")));
                if (!add && area == null) return map("result", -2);
                for (Map<String, Object> a : list) {
                    if (a == area) continue;
                    if (a.get("device_safe_name").equals(str(d.get("device_safe_name")))) return map("result", -7);
                    if (num(a.get("lat")) == num(d.get("lat")) && num(a.get("lng")) == num(d.get("lng")))
                        return map("result", -8);
                }
                if (add) list.add(area = map("device_safe_id", String.valueOf(nextId++), "device_safe_state", 1));
                area.putAll(map("lat", num(d.get("lat")), "lng", num(d.get("lng")),
                        "device_safe_range", toInt(d.get("device_safe_range")), "device_safe_name",
                        str(d.get("device_safe_name")), "device_safe_addr", str(d.get("device_safe_addr")),
                        "maptype", toInt(d.get("maptype"))));
                return r;
            }
            case 10133:
                return named(r, "safeList", list(imei, "safe"));
            case 10125: case 10126: {
                Map<String, Object> area = find(list(imei, "safe"), "device_safe_id", str(d.get("device_safe_id")));
                if (area == null) return map("result", -2);
                if (cmd == 10125) list(imei, "safe").remove(area);
                else area.put("device_safe_state", toInt(d.get("device_safe_state")));
                return r;
            }
            // ---- family
            case 10134: {
                String to = str(d.get("to_user_phone"));
                if (bind == null || toInt(bind.get("isAdmin")) != 1) return map("result", -4);
                if (!users.containsKey(to)) return map("result", -2);
                if (binding(to, imei) != null) return map("result", -3);
                bindings.add(map("user", to, "imei", imei, "family_name", str(d.get("family_name")),
                        "family_role", toInt(d.get("family_role")), "isAdmin", 0));
                return r;
            }
            case 10139: {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> b : bindings) {
                    if (!b.get("imei").equals(imei)) continue;
                    Map<String, Object> u = users.get(b.get("user"));
                    out.add(map("user_id", u.get("user_id"), "user_phone", u.get("user_name"), "family_name",
                            b.get("family_name"), "isAdmin", b.get("isAdmin"), "head", u.get("user_head"),
                            "family_role", b.get("family_role"), "realName", u.get("realName"), "nickName",
                            u.get("nickName"), "birthday", u.get("birthday"), "sex", toInt(u.get("sex")),
                            "height", toInt(u.get("height")), "weight", toInt(u.get("weight")), "mail", u.get("mail")));
                }
                return named(r, "userList", out);
            }
            case 10116: {
                Map<String, Object> to = binding(str(d.get("to_user")), imei);
                if (bind == null || toInt(bind.get("isAdmin")) != 1) return map("result", -4);
                if (to == null) return map("result", -2);
                bind.put("isAdmin", 0);
                to.put("isAdmin", 1);
                return r;
            }
            case 10307: {
                Map<String, Object> b = binding(str(d.get("unbind_phone")), imei);
                if (bind == null || toInt(bind.get("isAdmin")) != 1) return map("result", -4);
                if (b == null) return map("result", -2);
                bindings.remove(b);
                return r;
            }
            case 10137: {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> a : applies) {
                    if (!a.get("imei").equals(imei) || toInt(a.get("status")) != 0) continue;
                    Map<String, Object> u = users.get(a.get("user_phone"));
                    Map<String, Object> v = new LinkedHashMap<>(a);
                    v.remove("status");
                    v.putAll(map("realName", u.get("realName"), "nickname", u.get("nickName"), "mail", u.get("mail"),
                            "user_head", u.get("user_head")));
                    out.add(v);
                }
                return named(r, "applyList", out);
            }
            case 10138: {
                Map<String, Object> a = find(applies, "apply_id", str(d.get("apply_id")));
                if (a == null || !a.get("imei").equals(imei)) return map("result", -2);
                if (toInt(a.get("status")) != 0) return map("result", -3);
                a.put("status", toInt(d.get("operType")));
                if (toInt(d.get("operType")) == 1)
                    bindings.add(map("user", a.get("user_phone"), "imei", imei, "family_name", a.get("family_name"),
                            "family_role", 0, "isAdmin", 0));
                return r;
            }
            default:
                return map("result", 0, "msg", "unknown command " + cmd);
        }
    }

    private Map<String, Object> binding(String user, String imei) {
        for (Map<String, Object> b : bindings)
            if (b.get("user").equals(user) && b.get("imei").equals(imei)) return b;
        return null;
    }

    private Map<String, Object> admin(String imei) {
        for (Map<String, Object> b : bindings)
            if (b.get("imei").equals(imei) && toInt(b.get("isAdmin")) == 1) return b;
        return null;
    }

    private static Map<String, Object> set(Map<String, Object> dev, Map<String, Object> d, Map<String, Object> r,
                                           String... keys) {
        if (dev == null) return map("result", 2);
        for (String k : keys) dev.put(k, d.get(k));
        return r;
    }

    private static Map<String, Object> get(Map<String, Object> dev, Map<String, Object> r, String... keys) {
        if (dev == null || !dev.containsKey(keys[0])) return map("result", 2);
        for (String k : keys) if (dev.get(k) != null) r.put(k, dev.get(k));
        return r;
    }

    /** Stores a new image given as base64 ("0000" or empty keeps the old one) and answers its URL. */
    private String image(Object base64, String old, String base) {
        String s = str(base64);
        if (s.startsWith("http")) return s;
        if (s.isEmpty() || s.equals("0000")) return old;
        String id = String.valueOf(nextId++);
        files.put(id, Base64.getMimeDecoder().decode(s));
        return base + "/DeviceServer/fileDownload.do?fileId=" + id;
    }

    /** A blood-pressure reading's summary: against the watch's warning range, when one is saved. */
    private static String bpResume(Map<String, Object> dev, int sys, int dia) {
        String s = "Blood pressure " + sys + "/" + dia + " mmHg";
        if (dev == null || dev.get("systolicvalmax") == null) return s + ".";
        int sMin = toInt(dev.get("systolicvalmin")), sMax = toInt(dev.get("systolicvalmax"));
        int dMin = toInt(dev.get("diastolicvalmin")), dMax = toInt(dev.get("diastolicvalmax"));
        String range = " the warning range " + sMin + "-" + sMax + "/" + dMin + "-" + dMax + " mmHg.";
        if (sys > sMax || dia > dMax) return s + ", above" + range;
        if (sys < sMin || dia < dMin) return s + ", below" + range;
        return s + ", within" + range;
    }

    /** An ECG record's summary: its HRV level (0 low, 1 normal, 2 high) and its indexes. */
    private static String ecgResume(Map<String, Object> e) {
        int hrv = toInt(e.get("HRV"));
        return "HRV " + (hrv >= 0 && hrv < 3 ? new String[]{"low", "normal", "high"}[hrv] : String.valueOf(hrv))
                + ", pressure index " + e.get("pressureIndex") + ", fatigue index " + e.get("fatigueIndex")
                + ", biological age " + e.get("biologicalAge") + ".";
    }

    /** The report page of "bp/ID" or "ecg/NUMBER": the record's values and its summary; null if there is none. */
    private String report(String kindAndId) {
        String[] k = kindAndId.split("/");
        if (k.length != 2 || !(k[0].equals("bp") || k[0].equals("ecg"))) return null;
        boolean bp = k[0].equals("bp");
        for (Map.Entry<String, List<Map<String, Object>>> s : series.entrySet()) {
            Map<String, Object> rec = s.getKey().endsWith(" " + k[0]) ? find(s.getValue(), bp ? "id" : "number", k[1]) : null;
            if (rec == null) continue;
            StringBuilder b = new StringBuilder("<html><body><h1>").append(bp ? "Blood pressure" : "ECG")
                    .append(" report</h1><table>");
            for (String v : bp ? new String[]{"time", "systolicVal", "diastolicVal"}
                    : new String[]{"time", "pressureIndex", "fatigueIndex", "HRV", "biologicalAge"})
                b.append("<tr><td>").append(v).append("</td><td>").append(rec.get(v)).append("</td></tr>");
            return b.append("</table><p>").append(rec.get(bp ? "aysRptResume" : "resume")).append("</p></body></html>")
                    .toString();
        }
        return null;
    }

    private void message(String imei, int type, String text, String... time) {
        put(imei, "msg", map("id", String.valueOf(nextId++), "date", time.length > 0 ? time[0] : now(),
                "context", text, "type", type));
    }

    private List<Map<String, Object>> list(String imei, String kind) {
        return series.computeIfAbsent(imei + " " + kind, k -> new ArrayList<>());
    }

    /** Adds a record to a time series kept sorted by time; a record at the same time is replaced. */
    private void put(String imei, String kind, Map<String, Object> rec) {
        String key = kind.equals("msg") ? "date" : kind.equals("sleep") ? "startTime" : "time";
        List<Map<String, Object>> l = list(imei, kind);
        Map<String, Object> old = kind.equals("msg") ? null : find(l, key, str(rec.get(key)));
        if (old != null) l.remove(old);
        l.add(rec);
        l.sort(Comparator.comparing(m -> str(m.get(key))));
    }

    private List<Map<String, Object>> range(String imei, String kind, Map<String, Object> d, String from, String to) {
        String a = str(d.get(from)), b = str(d.get(to));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list(imei, kind)) {
            String t = str(m.get(kind.equals("msg") ? "date" : kind.equals("sleep") ? "startTime" : "time"));
            if (t.compareTo(a) >= 0 && t.compareTo(b) <= 0) out.add(m);
        }
        return out;
    }

    /** Records whose day lies between the yyyy-MM-dd startTime and endTime. */
    private List<Map<String, Object>> days(String imei, String kind, Map<String, Object> d) {
        Map<String, Object> w = map("startTime", str(d.get("startTime")).substring(0, 10) + " 00:00:00",
                "endTime", str(d.get("endTime")).substring(0, 10) + " 23:59:59");
        return range(imei, kind, w, "startTime", "endTime");
    }

    private Map<String, Object> previousHour(String imei, String time) {
        Map<String, Object> prev = null;
        for (Map<String, Object> s : list(imei, "step")) {
            String t = str(s.get("time"));
            if (t.compareTo(time) < 0 && t.startsWith(time.substring(0, 10))) prev = s;
        }
        return prev;
    }

    private void sleep(String imei, Map<String, Object> s) {
        Map<String, Object> rec = map("id", String.valueOf(nextId++), "startTime", str(s.get("startTime")),
                "sleepTime", toInt(s.get("sleepTime")), "deepTime", toInt(s.get("deepTime")),
                "noSleepTime", toInt(s.get("noSleepTime")), "resume", "", "details", new ArrayList<>());
        byte[] b = Base64.getMimeDecoder().decode(str(s.get("data")));
        if (b.length >= 9) {
            int[] sum = new int[3];
            List<Object> details = new ArrayList<>();
            for (int i = 0; i + 9 <= b.length; i += 9) {
                int minutes = (int) ((int32(b, i + 4) - int32(b, i)) / 60);
                sum[Math.min(b[i + 8] & 0xff, 2)] += minutes;
                details.add(map("startTime", time(int32(b, i)), "endTime", time(int32(b, i + 4)), "type", b[i + 8] & 0xff));
            }
            rec.putAll(map("startTime", time(int32(b, 0)), "sleepTime", sum[0] + sum[1] + sum[2], "deepTime", sum[1],
                    "noSleepTime", sum[2], "details", details));
        }
        put(imei, "sleep", rec);
    }

    private static Map<String, Object> page(Map<String, Object> r, String key, List<Map<String, Object>> all,
                                            Map<String, Object> d) {
        int p = Math.max(1, toInt(d.get("pageIndex")));
        r.put(key, new ArrayList<>(all.subList(Math.min(all.size(), (p - 1) * 100), Math.min(all.size(), p * 100))));
        r.put("totalRecords", all.size());
        return r;
    }

    private static Map<String, Object> named(Map<String, Object> r, String key, List<Map<String, Object>> list) {
        if (list.isEmpty()) return map("result", 2);
        r.put(key, list);
        return r;
    }

    // ---------------------------------------------------------------- files, glucose, FOTA

    private static byte[] ecgText(byte[] raw) {
        StringBuilder sb = new StringBuilder();
        for (int i = 4; raw != null && i + 2 <= raw.length; i += 2)
            sb.append((float) (short) ((raw[i] & 0xff) << 8 | raw[i + 1] & 0xff)).append('\n');
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Map<String, Object> glucoseList(Map<String, Object> p) {
        List<Map<String, Object>> all = glucose.getOrDefault(str(p.get("userId")), new ArrayList<>());
        Map<String, Object> view = obj(Json.parse(str(p.get("pageView"))));
        int size = Math.max(1, toInt(view.get("pageSize"))), now = Math.max(1, toInt(view.get("pageNow")));
        List<Map<String, Object>> records = all.subList(Math.min(all.size(), (now - 1) * size), Math.min(all.size(), now * size));
        return map("result", "SUCCESS", "data", map("pageCount", Math.max(1, (all.size() + size - 1) / size),
                "pageNow", now, "records", new ArrayList<>(records)));
    }

    private Map<String, Object> glucoseUpload(Map<String, Object> p) {
        Object file = p.get("upload_file");
        String[] v = file instanceof byte[] ? new String((byte[]) file, StandardCharsets.UTF_8).trim().split("\\s+") : new String[0];
        if (v.length < 2 || !v[0].matches("[0-9.]+") || !v[1].matches("[0-9.]+"))
            return map("result", "FAIL", "msg", "no reading found in the photo");
        String t = now() + ".0";
        Map<String, Object> rec = map("id", String.valueOf(nextId++), "userId", str(p.get("userId")), "bloodSugar", v[0],
                "salivaGlucose", v[1], "remark", "", "createTime", t, "lastUpdateTime", t);
        glucose.computeIfAbsent(str(p.get("userId")), k -> new ArrayList<>()).add(0, rec);
        return map("result", "SUCCESS", "data", map("bloodSugar", num(v[0]), "salivaGlucose", num(v[1])));
    }

    private Map<String, Object> fota(Map<String, Object> req, String base) {
        String model = str(req.get("m")), current = str(req.get("sv"));
        File[] list = firmwareDir.listFiles((dir, n) -> n.startsWith(model + "_") && n.endsWith(".bin"));
        Map<String, Object> r = map("url", "", "md5", "", "tv", current, "did", str(obj(req.get("device")).get("sn")),
                "cid", "", "wo", false, "mode", "by-user", "fp", false, "size", 0, "rn", "");
        for (File f : list == null ? new File[0] : list) {
            String version = f.getName().substring(0, f.getName().length() - 4);
            if (version.equals(current)) continue;
            try {
                byte[] b = Files.readAllBytes(f.toPath());
                StringBuilder md5 = new StringBuilder();
                for (byte x : MessageDigest.getInstance("MD5").digest(b)) md5.append(String.format("%02x", x));
                r.putAll(map("url", base + "/firmware/" + f.getName(), "md5", md5.toString(), "tv", version,
                        "size", b.length));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return r;
    }

    /** Form fields of a urlencoded or multipart body; file parts come back as byte[]. */
    private static Map<String, Object> form(String type, byte[] body) {
        Map<String, Object> out = new HashMap<>();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        if (!type.startsWith("multipart/")) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) out.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            return out;
        }
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] value = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            out.put(name, head.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    // ---------------------------------------------------------------- small helpers

    private static long int32(byte[] b, int i) {
        return (b[i] << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | b[i + 3] & 0xff);
    }

    private static String time(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(NAME_TIME, Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000));
    }

    private static String now() {
        return time(System.currentTimeMillis() / 1000);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) if (str(m.get(key)).equals(value)) return m;
        return null;
    }

    /** A list field that the app sends either as a JSON array or as a string holding one. */
    private static List<Map<String, Object>> items(Object v) {
        return obj2(v instanceof String ? Json.parse((String) v) : v);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> obj2(Object v) {
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(Object v) {
        if (v == null) return "";
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v.toString();
    }

    private static double num(Object v) {
        try {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(str(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toInt(Object v) {
        return (int) num(v);
    }

    /** Just enough JSON: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            Json j = new Json(s);
            Object v = j.value();
            j.ws();
            if (j.i != s.length()) throw new IllegalArgumentException("JSON ends at " + j.i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    ws();
                    String k = (String) value();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char x = s.charAt(i);
                    if (x != '\\') { b.append(x); continue; }
                    x = s.charAt(++i);
                    if (x == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                    else b.append(x == 'n' ? '\n' : x == 't' ? '\t' : x == 'r' ? '\r' : x == 'b' ? '\b' : x == 'f' ? '\f' : x);
                }
                i++;
                return b.toString();
            }
            int st = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(st, i);
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            if (t.equals("null")) return null;
            return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(e.getKey(), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    b.append(sep);
                    write(o, b);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(v);
            }
        }
    }
}
