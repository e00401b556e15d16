// Stand-in for the app's backend, which can't be had here: one plain HTTP server (JDK HttpServer + Gson) that
// answers what the app calls on its servers -- the JSON POSTs to <server>/api/PublicApi/<Name>, the shop's
// GETs to <shop>/mall|ybmmall/wp-content/themes/wpapp/api/*.php, the multipart uploads to <upload>/upload/upload.php
// and the update check (PublicApi/GetAppVersion + GET /apk/<file>). It keeps users, family members, bound serials
// and every record type in memory and answers from them; uploads are stored under its data folder; the food table
// is read from foods.tsv beside this file. It does not send SMS (SendCode returns the code), keep anything across
// restarts, or do the shop's pages (login.php, wallet.php). Binds 127.0.0.1 only.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** A record type: the Set/Add and Get names, the id key(s) the Set answers, the time key, the fields (name:type). */
    static class RecordKind {
        String m_kind, m_set_name, m_get_name, m_time_key;
        String[] m_id_keys;
        String[] m_fields;

        RecordKind(String kind, String setName, String getName, String[] idKeys, String timeKey, String... fields) {
            m_kind = kind;
            m_set_name = setName;
            m_get_name = getName;
            m_id_keys = idKeys;
            m_time_key = timeKey;
            m_fields = fields;
        }
    }

    // i = int, d = double, s = string. Values are stored with these types whatever the app sent (CloudDataBase sends
    // numbers of the urine-glucose record as strings) and answered with them.
    static final RecordKind[] RECORD_KINDS = {
        new RecordKind("Glycosuria", "AddGlycosuriaResult", "GetGlycosuriaResult", new String[]{"GlycosuriaId"}, "RecogTime",
            "PatientID:i", "PatientFamilyID:i", "RecogTime:s",
            "ProteinIndex:i", "ProteinValue:d", "ProteinResult:s", "ProteinAbnormal:i",
            "KetonesIndex:i", "KetonesValue:d", "KetonesResult:s", "KetonesAbnormal:i",
            "GlucoseIndex:i", "GlucoseValue:d", "GlucoseResult:s", "GlucoseAbnormal:i",
            "MicroalbuminIndex:i", "MicroalbuminValue:d", "MicroalbuminResult:s", "MicroalbuminAbnormal:i"),
        new RecordKind("BloodSugar", "SetBloodSugarResult", "GetBloodSugarResult", new String[]{"BloodSugarID"}, "RecogTime",
            "PatientID:i", "PatientFamilyID:i", "RecogTime:s", "BloodSugarValue:d", "Result:s", "Abnormal:i", "Period:i"),
        new RecordKind("MealTime", "SetMealTime", "GetMealTime", new String[]{"ID"}, "MealTime",
            "PatientID:i", "PatientFamilyID:i", "MealTime:s", "MealType:i"),
        new RecordKind("Sports", "SetSportsRecords", "GetSportsRecords", new String[]{"ID"}, "SportTime",
            "PatientID:i", "PatientFamilyID:i", "SportTime:s", "SportType:i", "MealType:i", "StartSport:i", "HowlongSport:i"),
        new RecordKind("Urinalysis", "SetUrinalysisResult", "GetUrinalysisResult", new String[]{"UrinalysisID"}, "RecogTime",
            "PatientID:i", "PatientFamilyID:i", "RecogTime:s",
            "UrineProteinValue:d", "UrineProteinResult:s", "UrineProteinAbnormal:i", "UrineVolume:i"),
        new RecordKind("BMI", "SetBMIResult", "GetBMIResult", new String[]{"BMIID"}, "RecogTime",
            "PatientID:i", "PatientFamilyID:i", "RecogTime:s", "Weight:d"),
        // CloudDataBase_BloodDetect reads the new id of AddHospBloodTest as "GlycosuriaId"; the list items carry BloodtestID.
        new RecordKind("HospBloodTest", "AddHospBloodTest", "GetHospBloodTest", new String[]{"BloodtestID", "GlycosuriaId"}, "RecogTime",
            "PatientID:i", "PatientFamilyID:i", "RecogTime:s",
            "BloodfatValue:d", "BloodfatResult:s", "BloodfatAbnormal:i",
            "CreatinineValue:d", "CreatinineResult:s", "CreatinineAbnormal:i",
            "GlucoseValue:d", "GlucoseResult:s", "GlucoseAbnormal:i",
            "HemoglobinValue:d", "HemoglobinResult:s", "HemoglobinAbnormal:i",
            "ProteinValue:d", "ProteinResult:s", "ProteinAbnormal:i",
            "UreophilValue:d", "UreophilResult:s", "UreophilAbnormal:i"),
    };

    static final String[] FAMILY_FIELDS = {"PatientID:i", "PatientFamilyID:i", "PatientFamilyName:s", "PatientFamilysex:i",
        "PatientFamilyBirthday:s", "PatientFamilyHeight:i", "PatientFamilyWeight:i"};

    static class User {
        int m_id;
        String m_name, m_password, m_token, m_invite_code;
        String m_role = "customer";
        String m_promo_code = "";
        boolean m_mall_registered = false;
        List<JsonObject> m_families = new ArrayList<>();
        List<String> m_serials = new ArrayList<>();
    }

    static class Part {
        String m_name, m_file_name;
        byte[] m_data;
    }

    private final Object m_lock = new Object();
    private final Gson m_gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random m_random = new SecureRandom();
    private final Map<String, User> m_users = new LinkedHashMap<>();
    private final Map<Integer, User> m_users_by_id = new HashMap<>();
    private final Map<String, String> m_sent_codes = new HashMap<>();
    private final Map<String, Integer> m_serial_owner = new HashMap<>();
    private final Map<String, List<JsonObject>> m_records = new HashMap<>();
    private final List<JsonObject> m_foods = new ArrayList<>();
    private int m_next_user_id = 10001;
    private int m_next_family_id = 1;
    private int m_next_record_id = 1;
    private int m_version_code = 0;
    private String m_version_name = "";
    private File m_apk = null;
    private boolean m_verbose = false;
    private File m_data_dir;
    private HttpServer m_server;
    private ExecutorService m_executor;

    // ------------------------------------------------------------------ start / stop

    /** Starts on 127.0.0.1:port (0 = any free port) with a new data folder under the system temp dir. */
    public static BackendServer start(int port) throws IOException {
        return start(port, Files.createTempDirectory("backend-server-").toFile());
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        BackendServer s = new BackendServer();
        s.m_data_dir = dataDir;
        if (!dataDir.isDirectory() && !dataDir.mkdirs())
            throw new IOException("cannot create data folder " + dataDir);
        s.LoadFoods();
        s.m_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.m_server.createContext("/api/PublicApi/", s.Handler("api"));
        s.m_server.createContext("/mall/", s.Handler("shop"));
        s.m_server.createContext("/ybmmall/", s.Handler("shop"));
        s.m_server.createContext("/upload/", s.Handler("upload"));
        s.m_server.createContext("/apk/", s.Handler("apk"));
        s.m_executor = Executors.newCachedThreadPool();
        s.m_server.setExecutor(s.m_executor);
        s.m_server.start();
        return s;
    }

    public void stop() {
        try {
            m_server.stop(0);
            m_executor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8081;
        File data = new File(System.getProperty("java.io.tmpdir"), "backend-server-data");
        String apk = null, versionName = "";
        int versionCode = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--data")) data = new File(args[i + 1]);
            else if (args[i].equals("--apk")) apk = args[i + 1];
            else if (args[i].equals("--version-code")) versionCode = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--version-name")) versionName = args[i + 1];
            else if (args[i].equals("--foods")) System.setProperty("server.foods", args[i + 1]);
            else throw new IllegalArgumentException("unknown option " + args[i]);
        }
        if (args.length % 2 != 0)
            throw new IllegalArgumentException("options: --port N --data DIR --apk FILE --version-code N --version-name X --foods FILE");
        BackendServer s = start(port, data);
        s.m_verbose = true;
        s.setAppVersion(versionCode, versionName, apk == null ? null : new File(apk));
        System.out.println("BackendServer listening on " + s.getBaseUrl() + ", data folder " + data.getAbsolutePath()
            + ", " + s.m_foods.size() + " foods, app version " + versionCode + (apk == null ? "" : " (" + apk + ")"));
    }

    // ------------------------------------------------------------------ API for tests

    public int getPort() { return m_server.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

    public File getDataDir() { return m_data_dir; }

    /** Where upload.php stores the uploaded files, under their form file names. */
    public File getUploadDir() { return new File(m_data_dir, "upload"); }

    /** The newest app version GetAppVersion answers; apk (may be null) is served as /apk/<its name>. */
    public void setAppVersion(int versionCode, String versionName, File apk) {
        synchronized (m_lock) {
            m_version_code = versionCode;
            m_version_name = versionName == null ? "" : versionName;
            m_apk = apk;
        }
    }

    /** Adds an account as Register does; returns its ID (the app's patient id), or -1 if the name is taken. */
    public int addUser(String loginName, String password) {
        synchronized (m_lock) {
            User u = NewUser(loginName, password);
            return u == null ? -1 : u.m_id;
        }
    }

    /** Adds a family member as SetFamilyMember with SetType 1 does; returns its PatientFamilyID, or -1 if no such user. */
    public int addFamilyMember(int patientId, String name, int sex, String birthday, int height, int weight) {
        JsonObject o = new JsonObject();
        o.addProperty("PatientFamilyName", name);
        o.addProperty("PatientFamilysex", sex);
        o.addProperty("PatientFamilyBirthday", birthday);
        o.addProperty("PatientFamilyHeight", height);
        o.addProperty("PatientFamilyWeight", weight);
        synchronized (m_lock) {
            User u = m_users_by_id.get(patientId);
            if (u == null) return -1;
            JsonObject m = Typed(FAMILY_FIELDS, o);
            m.addProperty("PatientID", patientId);
            m.addProperty("PatientFamilyID", m_next_family_id++);
            u.m_families.add(m);
            return m.get("PatientFamilyID").getAsInt();
        }
    }

    public int getUserId(String loginName) { synchronized (m_lock) { User u = m_users.get(loginName); return u == null ? -1 : u.m_id; } }

    public String getPassword(String loginName) { synchronized (m_lock) { User u = m_users.get(loginName); return u == null ? null : u.m_password; } }

    public String getToken(String loginName) { synchronized (m_lock) { User u = m_users.get(loginName); return u == null ? null : u.m_token; } }

    /** The user's invite code, answered by Login as UserID. */
    public String getInviteCode(String loginName) { synchronized (m_lock) { User u = m_users.get(loginName); return u == null ? null : u.m_invite_code; } }

    public String getRole(String loginName) { synchronized (m_lock) { User u = m_users.get(loginName); return u == null ? null : u.m_role; } }

    /** Sets the shop role role.php answers: customer (new users), vip0, vip1, ... */
    public void setRole(String loginName, String role) { synchronized (m_lock) { User u = m_users.get(loginName); if (u != null) u.m_role = role; } }

    /** The promo (invite) code the user entered through invite.php, "" if none. */
    public String getPromoCode(String loginName) { synchronized (m_lock) { User u = m_users.get(loginName); return u == null ? null : u.m_promo_code; } }

    public boolean isMallRegistered(String loginName) { synchronized (m_lock) { User u = m_users.get(loginName); return u != null && u.m_mall_registered; } }

    /** The last code SendCode gave for this mobile, or null. */
    public String getSentCode(String mobile) { synchronized (m_lock) { return m_sent_codes.get(mobile); } }

    public List<JsonObject> getFamilyMembers(int patientId) {
        synchronized (m_lock) {
            List<JsonObject> out = new ArrayList<>();
            User u = m_users_by_id.get(patientId);
            if (u != null) for (JsonObject m : u.m_families) out.add(m.deepCopy());
            return out;
        }
    }

    public List<String> getBoundSerials(int patientId) {
        synchronized (m_lock) {
            User u = m_users_by_id.get(patientId);
            return u == null ? new ArrayList<String>() : new ArrayList<>(u.m_serials);
        }
    }

    /**
     * Stored records of one family member, in upload order. kind: Glycosuria, BloodSugar, MealTime, Sports, Urinalysis,
     * BMI, HospBloodTest, or the name of its Set/Add or Get call (e.g. SetBloodSugarResult).
     */
    public List<JsonObject> getRecords(String kind, int patientId, int familyId) {
        RecordKind k = Kind(kind);
        synchronized (m_lock) {
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> all = m_records.get(k.m_kind);
            if (all != null)
                for (JsonObject r : all)
                    if (r.get("PatientID").getAsInt() == patientId && r.get("PatientFamilyID").getAsInt() == familyId)
                        out.add(r.deepCopy());
            return out;
        }
    }

    /** Stores a record as its Set call does (fields as the app sends them); returns its id. kind as for getRecords. */
    public int addRecord(String kind, JsonObject fields) {
        RecordKind k = Kind(kind);
        synchronized (m_lock) {
            return StoreRecord(k, fields);
        }
    }

    private static RecordKind Kind(String kind) {
        for (RecordKind k : RECORD_KINDS)
            if (k.m_kind.equals(kind) || k.m_set_name.equals(kind) || k.m_get_name.equals(kind)) return k;
        throw new IllegalArgumentException("unknown record kind " + kind);
    }

    /** vCode as the app builds it from vKey: lowercase hex SHA-256 of vKey, characters [0,10) + [20,30). */
    public static String vCodeOf(String vKey) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(vKey.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            String h = sb.toString();
            return h.substring(0, 10) + h.substring(20, 30);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private HttpHandler Handler(final String what) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    if (m_verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
                    if (what.equals("api")) HandleApi(ex);
                    else if (what.equals("shop")) HandleShop(ex);
                    else if (what.equals("upload")) HandleUpload(ex);
                    else HandleApk(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    Send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        };
    }

    private void Send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private void SendJson(HttpExchange ex, JsonObject o) throws IOException {
        if (m_verbose) System.out.println("  -> " + m_gson.toJson(o));
        Send(ex, 200, "application/json; charset=utf-8", m_gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] ReadAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static JsonObject Reply(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ResultCode", code);
        o.addProperty("Msg", msg);
        return o;
    }

    // ------------------------------------------------------------------ PublicApi

    private void HandleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // RegisterActivity's URL ends in "SetFamilyMember " (OkHttp trims it, a %20 would decode to a space).
        String name = path.substring(path.lastIndexOf('/') + 1).trim();
        JsonObject req;
        try {
            JsonElement e = new JsonParser().parse(new String(ReadAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            req = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            req = null;
        }
        JsonObject reply;
        if (req == null) {
            reply = Reply(0, "参数错误");
        } else if ((req.has("vKey") || req.has("vCode")) && !vCodeOf(Str(req, "vKey")).equals(Str(req, "vCode"))) {
            reply = Reply(0, "签名错误");
        } else {
            synchronized (m_lock) {
                String host = ex.getRequestHeaders().getFirst("Host");
                reply = Api(name, req, "http://" + (host == null ? "127.0.0.1:" + getPort() : host));
            }
            if (reply == null) {
                Send(ex, 404, "text/plain; charset=utf-8", ("no such api: " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        // Keys some callers read before looking at ResultCode are present on every answer.
        if (name.equals("SendCode") && !reply.has("Code")) reply.addProperty("Code", "");
        if (name.equals("Register") && !reply.has("ID")) { reply.addProperty("ID", 0); reply.addProperty("BoundNtbNum", 0); }
        if (name.startsWith("Get") && !name.equals("GetAppVersion") && !reply.has("List")) reply.add("List", new JsonArray());
        SendJson(ex, reply);
    }

    /** Answers one PublicApi call; null for an unknown name. base is the server's address as the caller used it. Called under m_lock. */
    private JsonObject Api(String name, JsonObject req, String base) {
        for (RecordKind k : RECORD_KINDS) {
            if (k.m_set_name.equals(name)) {
                int id = StoreRecord(k, req);
                JsonObject r = Reply(1, "成功");
                for (String key : k.m_id_keys) r.addProperty(key, id);
                return r;
            }
            if (k.m_get_name.equals(name)) return GetRecords(k, req);
        }
        switch (name) {
            case "SendCode": {
                String mobile = Str(req, "mobile");
                if (mobile.isEmpty()) return Reply(0, "手机号不能为空");
                String code = String.format("%04d", m_random.nextInt(10000));
                m_sent_codes.put(mobile, code);
                JsonObject r = Reply(1, "发送成功");
                r.addProperty("Code", code);
                return r;
            }
            case "Register": {
                String loginName = Str(req, "loginName"), password = Str(req, "password");
                if (loginName.isEmpty() || password.isEmpty()) return Reply(0, "用户名和密码不能为空");
                if (m_users.containsKey(loginName)) return Reply(3, "账户已存在");
                User u = NewUser(loginName, password);
                JsonObject r = Reply(1, "注册成功");
                r.addProperty("ID", u.m_id);
                r.addProperty("BoundNtbNum", 0);
                r.addProperty("token", u.m_token);
                r.addProperty("UserID", u.m_invite_code);
                return r;
            }
            case "Login": {
                User u = m_users.get(Str(req, "loginName"));
                if (u == null) return Reply(0, "账户不存在");
                if (!u.m_password.equals(Str(req, "password"))) return Reply(0, "密码错误");
                JsonObject r = Reply(1, "登录成功");
                r.addProperty("ID", u.m_id);
                r.addProperty("BoundNtbNum", u.m_serials.size());
                r.addProperty("token", u.m_token);
                r.addProperty("UserID", u.m_invite_code);
                return r;
            }
            case "ResetPassword": {
                User u = m_users.get(Str(req, "loginName"));
                if (u == null) return Reply(0, "账户不存在");
                if (Str(req, "password").isEmpty()) return Reply(0, "密码不能为空");
                u.m_password = Str(req, "password");
                return Reply(1, "修改成功");
            }
            case "GetFamilyMemberList": {
                User u = m_users_by_id.get(Int(req, "PatientID"));
                if (u == null) return Reply(0, "账户不存在");
                JsonObject r = Reply(1, "");
                JsonArray list = new JsonArray();
                for (JsonObject m : u.m_families) list.add(m.deepCopy());
                r.add("List", list);
                return r;
            }
            case "SetFamilyMember": {
                User u = m_users_by_id.get(Int(req, "PatientID"));
                if (u == null) return Reply(0, "账户不存在");
                int setType = Int(req, "SetType");
                JsonObject member;
                if (setType == 1) {
                    member = Typed(FAMILY_FIELDS, req);
                    member.addProperty("PatientFamilyID", m_next_family_id++);
                    u.m_families.add(member);
                } else if (setType == 2) {
                    member = null;
                    for (JsonObject m : u.m_families)
                        if (m.get("PatientFamilyID").getAsInt() == Int(req, "PatientFamilyID")) member = m;
                    if (member == null) return Reply(0, "家庭成员不存在");
                    JsonObject typed = Typed(FAMILY_FIELDS, req);
                    for (String f : FAMILY_FIELDS) {
                        String key = f.substring(0, f.indexOf(':'));
                        if (req.has(key) && !key.equals("PatientID") && !key.equals("PatientFamilyID")) member.add(key, typed.get(key));
                    }
                } else {
                    return Reply(0, "SetType错误");
                }
                JsonObject r = Reply(1, "成功");
                r.addProperty("PatientFamilyID", member.get("PatientFamilyID").getAsInt());
                return r;
            }
            case "BindingNtb": {
                User u = m_users_by_id.get(Int(req, "PatientID"));
                if (u == null) return Reply(0, "账户不存在");
                String serial = Str(req, "NtbNumber").trim();
                if (serial.isEmpty()) return Reply(2, "序列号为空");
                int setType = Int(req, "SetType");
                if (setType == 1) {
                    Integer owner = m_serial_owner.get(serial);
                    if (owner != null && owner != u.m_id) return Reply(0, "该设备已被其他账户绑定");
                    if (owner == null) {
                        m_serial_owner.put(serial, u.m_id);
                        u.m_serials.add(serial);
                    }
                } else if (setType == 2) {
                    if (!u.m_serials.remove(serial)) return Reply(0, "该设备未绑定");
                    m_serial_owner.remove(serial);
                } else {
                    return Reply(0, "SetType错误");
                }
                JsonObject r = Reply(1, "成功");
                r.addProperty("BoundNtbNum", u.m_serials.size());
                return r;
            }
            case "GetFoodGI": {
                JsonArray list = new JsonArray();
                for (JsonObject f : m_foods) {
                    if (req.has("TypeID")) {
                        if (f.get("TypeID").getAsInt() != Int(req, "TypeID")) continue;
                    } else if (req.has("FoodKeyword")) {
                        if (!f.get("FoodName").getAsString().contains(Str(req, "FoodKeyword").trim())) continue;
                    }
                    list.add(f.deepCopy());
                }
                JsonObject r = Reply(1, "");
                r.add("List", list);
                return r;
            }
            case "GetAppVersion": {
                JsonObject r = Reply(1, "");
                r.addProperty("VersionCode", m_version_code);
                r.addProperty("VersionName", m_version_name);
                r.addProperty("Url", m_apk == null ? "" : base + "/apk/" + UrlEncode(m_apk.getName()));
                return r;
            }
            default:
                return null;
        }
    }

    private User NewUser(String loginName, String password) {
        if (m_users.containsKey(loginName)) return null;
        User u = new User();
        u.m_id = m_next_user_id++;
        u.m_name = loginName;
        u.m_password = password;
        u.m_token = RandomString("0123456789abcdef", 32);
        String code;
        do {
            code = RandomString("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (InviteOwner(code) != null);
        u.m_invite_code = code;
        m_users.put(loginName, u);
        m_users_by_id.put(u.m_id, u);
        return u;
    }

    private User InviteOwner(String code) {
        for (User u : m_users.values()) if (u.m_invite_code.equals(code)) return u;
        return null;
    }

    private String RandomString(String chars, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(chars.charAt(m_random.nextInt(chars.length())));
        return sb.toString();
    }

    private int StoreRecord(RecordKind k, JsonObject req) {
        JsonObject rec = Typed(k.m_fields, req);
        if (k.m_kind.equals("Glycosuria")) {
            // GetGlycosuriaResult answers Abnormal, which AddGlycosuriaResult does not send: the count of abnormal items.
            rec.addProperty("Abnormal", rec.get("ProteinAbnormal").getAsInt() + rec.get("KetonesAbnormal").getAsInt()
                + rec.get("GlucoseAbnormal").getAsInt() + rec.get("MicroalbuminAbnormal").getAsInt());
        }
        int id = m_next_record_id++;
        rec.addProperty(k.m_id_keys[0], id);
        List<JsonObject> all = m_records.get(k.m_kind);
        if (all == null) m_records.put(k.m_kind, all = new ArrayList<>());
        all.add(rec);
        return id;
    }

    private JsonObject GetRecords(RecordKind k, JsonObject req) {
        int pid = Int(req, "PatientID"), fid = Int(req, "PatientFamilyID");
        String from = Digits8(Str(req, "StartTime")), to = Digits8(Str(req, "EndTime"));
        JsonArray list = new JsonArray();
        List<JsonObject> all = m_records.get(k.m_kind);
        if (all != null) {
            // Newest first; the app walks the list from its end.
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i);
                if (r.get("PatientID").getAsInt() != pid || r.get("PatientFamilyID").getAsInt() != fid) continue;
                String day = Digits8(r.get(k.m_time_key).getAsString());
                if (day.length() == 8 && from.length() == 8 && day.compareTo(from) < 0) continue;
                if (day.length() == 8 && to.length() == 8 && day.compareTo(to) > 0) continue;
                list.add(r.deepCopy());
            }
        }
        JsonObject r = Reply(1, "");
        r.add("List", list);
        return r;
    }

    /** The date of a time as yyyyMMdd, whatever the separators ("2019-05-01 08:00:00", "20190501-0800"); "" if too short. */
    private static String Digits8(String time) {
        String d = time.replaceAll("[^0-9]", "");
        return d.length() >= 8 ? d.substring(0, 8) : "";
    }

    /** The fields of spec (name:type) taken from req and stored with their type; missing ones get 0 / 0.0 / "". */
    private static JsonObject Typed(String[] spec, JsonObject req) {
        JsonObject o = new JsonObject();
        for (String f : spec) {
            String[] nameType = f.split(":");
            String key = nameType[0];
            if (nameType[1].equals("i")) o.addProperty(key, Int(req, key));
            else if (nameType[1].equals("d")) o.addProperty(key, Dbl(req, key));
            else o.addProperty(key, Str(req, key));
        }
        return o;
    }

    private static String Str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double Dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(Str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int Int(JsonObject o, String key) {
        return (int) Dbl(o, key);
    }

    private static String UrlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ shop (wpapp api/*.php)

    private void HandleShop(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String php = path.substring(path.lastIndexOf('/') + 1);
        if (!path.matches("/(mall|ybmmall)/wp-content/themes/wpapp/api/[^/]+\\.php")) {
            Send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> q = Query(ex.getRequestURI().getRawQuery());
        JsonObject r = new JsonObject();
        synchronized (m_lock) {
            User u = m_users.get(q.containsKey("user_name") ? q.get("user_name") : "");
            boolean known = u != null && !u.m_token.isEmpty() && u.m_token.equals(q.get("token"));
            switch (php) {
                case "role.php":
                    if (!known) { Shop(r, 0, "用户验证失败"); r.addProperty("role", ""); break; }
                    Shop(r, 1, "");
                    r.addProperty("role", u.m_role);
                    break;
                case "promocode.php":
                    if (!known) { Shop(r, 0, "用户验证失败"); r.addProperty("promocode", ""); break; }
                    if (u.m_promo_code.isEmpty()) Shop(r, 0, "未使用优惠码");
                    else Shop(r, 1, "");
                    r.addProperty("promocode", u.m_promo_code);
                    break;
                case "invite.php": {
                    if (!known) { Shop(r, 0, "用户验证失败"); break; }
                    String code = q.containsKey("code") ? q.get("code").trim() : "";
                    // An invite code is a user's UserID; InviteActivity shows it only to roles other than customer and vip0.
                    User inviter = InviteOwner(code);
                    if (!u.m_promo_code.isEmpty()) Shop(r, 8, "已使用过优惠码");
                    else if (inviter == null || inviter == u || inviter.m_role.equals("customer") || inviter.m_role.equals("vip0"))
                        Shop(r, 2, "优惠码无效");
                    else {
                        u.m_promo_code = code;
                        Shop(r, 1, "成功");
                    }
                    break;
                }
                case "loginybm.php":
                    if (!known) { Shop(r, 0, "用户验证失败"); break; }
                    if (!u.m_password.equals(q.get("user_pwd"))) { Shop(r, 0, "密码错误"); break; }
                    u.m_mall_registered = true;
                    Shop(r, 1, "成功");
                    break;
                default:
                    r = null;
            }
        }
        if (r == null) Send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
        else SendJson(ex, r);
    }

    private static void Shop(JsonObject r, int code, String msg) {
        r.addProperty("code", code);
        r.addProperty("msg", msg);
    }

    private static Map<String, String> Query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            try {
                if (eq < 0) m.put(URLDecoder.decode(kv, "UTF-8"), "");
                else m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                m.put(kv.substring(0, Math.max(eq, 0)), eq < 0 ? "" : kv.substring(eq + 1));
            }
        }
        return m;
    }

    // ------------------------------------------------------------------ upload.php

    private void HandleUpload(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.equals("/upload/upload.php")) {
            Send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject r = new JsonObject();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        int saved = 0;
        if (type != null && type.startsWith("multipart/form-data") && m.find()) {
            File dir = getUploadDir();
            dir.mkdirs();
            for (Part p : Multipart(ReadAll(ex.getRequestBody()), m.group(1))) {
                if (p.m_file_name == null) continue;
                String fileName = new File(p.m_file_name.replace('\\', '/')).getName();
                if (fileName.isEmpty() || fileName.equals("..")) continue;
                FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
                try {
                    fos.write(p.m_data);
                } finally {
                    fos.close();
                }
                saved++;
            }
        }
        r.addProperty("status", saved > 0 ? 1 : 0);
        r.addProperty("msg", saved > 0 ? "上传成功" : "没有上传文件");
        SendJson(ex, r);
    }

    private static List<Part> Multipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = IndexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = IndexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headEnd = IndexOf(body, crlf2, start);
            if (headEnd >= 0 && headEnd <= end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Part p = new Part();
                Matcher n = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
                if (n.find()) p.m_name = n.group(1);
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (f.find()) p.m_file_name = f.group(1);
                p.m_data = Arrays.copyOfRange(body, Math.min(headEnd + 4, end), end);
                parts.add(p);
            }
            pos = next;
        }
        return parts;
    }

    private static int IndexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ /apk/<file>

    private void HandleApk(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/apk/".length());
        File apk;
        synchronized (m_lock) {
            apk = m_apk;
        }
        if (apk == null || !apk.getName().equals(name) || !apk.isFile()) {
            Send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data;
        FileInputStream in = new FileInputStream(apk);
        try {
            data = ReadAll(in);
        } finally {
            in.close();
        }
        Send(ex, 200, "application/vnd.android.package-archive", data);
    }

    // ------------------------------------------------------------------ foods.tsv

    /** Reads the food table: classpath server/foods.tsv, else -Dserver.foods / --foods, else stubs/server/foods.tsv from the working folder. */
    private void LoadFoods() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/server/foods.tsv");
        if (in == null) {
            String[] tries = {System.getProperty("server.foods"), "stubs/server/foods.tsv"};
            for (String t : tries)
                if (in == null && t != null && new File(t).isFile()) in = new FileInputStream(t);
        }
        if (in == null)
            throw new IOException("foods.tsv not found: put it on the class path as server/foods.tsv, pass --foods / -Dserver.foods, or run from the project folder");
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] c = line.split("\t");
                JsonObject f = new JsonObject();
                f.addProperty("FoodName", c[0]);
                f.addProperty("GI", Double.parseDouble(c[1]));
                f.addProperty("GIGrade", Integer.parseInt(c[2]));
                f.addProperty("GL", Double.parseDouble(c[3]));
                f.addProperty("GLGrade", Integer.parseInt(c[4]));
                f.addProperty("FoodUnits", c[5]);
                f.addProperty("TypeID", Integer.parseInt(c[6]));
                m_foods.add(f);
            }
        } finally {
            r.close();
        }
    }
}
