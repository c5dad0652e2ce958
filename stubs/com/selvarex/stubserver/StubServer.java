// Stand-in for the app's own server (https://www.app-server.example/, and the pay and account hosts
// the app names whole), which no registry serves: a JDK HttpServer on loopback with real state in
// memory. Point the app at it with the system property lr.server = url() (see net.Api).
//
// In a test (TestSupport.startServer() gives the running server):
//   addAccount(phone, password)   creates an account, returns its user id
//   tokenFor(phone)               a logged-in token, as a login would give it
//   smsCode(phone)                the last SMS code sent to phone (null if none)
//   account(phone)                the account: password, nickname, introduction, avatar bytes
//   setSwitches(command, version) what the start-up switch fetch answers (default "1", 1)
//   markPaid(deviceId)            the payment provider's notice: the device becomes VIP and its
//                                 orders paid; nothing else marks a device paid
//   orders(), statistics()        the orders created and the statistics reported, in order
//   reset()                       back to the start state (no accounts, orders, VIPs)
// Standalone: java ... com.selvarex.stubserver.StubServer [port]
package com.selvarex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {

    private static final int OK = 1;
    private static final int ERROR = -1;
    private static final int NOT_LOGGED_IN = 401;

    public static class Account {
        public final String userId;
        public final String phone;
        public String password;
        public String nickname = "";
        public String introduction = "";
        /** Path of the uploaded avatar on this server, "" when none. */
        public String avatar = "";
        public byte[] avatarBytes;
        /** Set by an account-deletion request, cleared by the next login. */
        public boolean deletionRequested;

        Account(String userId, String phone, String password) {
            this.userId = userId;
            this.phone = phone;
            this.password = password;
        }
    }

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> vips = new HashSet<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> statistics = new ArrayList<>();
    private String command;
    private int version;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        reset();
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes any free port.
     */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.url() + " (run the app with -Dlr.server=" + server.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void reset() {
        accounts.clear();
        sessions.clear();
        smsCodes.clear();
        uploads.clear();
        vips.clear();
        orders.clear();
        statistics.clear();
        command = "1";
        version = 1;
    }

    public synchronized String addAccount(String phone, String password) {
        Account account = new Account(String.valueOf(accounts.size() + 1), phone, password);
        accounts.put(phone, account);
        return account.userId;
    }

    public synchronized String tokenFor(String phone) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, phone);
        return token;
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    public synchronized void setSwitches(String command, int version) {
        this.command = command;
        this.version = version;
    }

    public synchronized void markPaid(String deviceId) {
        vips.add(deviceId);
        for (Map<String, String> order : orders) {
            if (deviceId.equals(order.get("device_id"))) {
                order.put("status", "paid");
            }
        }
    }

    public synchronized boolean isPaid(String deviceId) {
        return vips.contains(deviceId);
    }

    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<Map<String, String>> statistics() {
        return new ArrayList<>(statistics);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            byte[] upload = path.startsWith("/uploads/") ? upload(path) : null;
            if (upload != null) {
                reply = upload;
                type = "image/jpeg";
            } else {
                Map<String, String> fields = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                read(exchange, fields, files);
                Object answer = route(path, fields, files, exchange.getRequestHeaders().getFirst("token"));
                if (answer == null) {
                    status = 404;
                    answer = error(ERROR, "not found");
                }
                reply = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = gson.toJson(error(ERROR, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    private synchronized Object route(String path, Map<String, String> in, Map<String, byte[]> files, String token) {
        Account account;
        switch (path) {
            case "/api/index/switch": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("command", command);
                data.put("version", version);
                return ok("", data);
            }
            case "/api/vip/getAllVip": {
                String device = in.get("device_id");
                if (!vips.contains(device)) {
                    return ok("", "");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("device_id", device);
                data.put("vip", 1);
                return ok("", data);
            }
            case "/api/user/login":
                account = accounts.get(in.get("mobile"));
                if (account == null || !account.password.equals(in.get("password"))) {
                    return error(ERROR, "账号或密码错误");
                }
                account.deletionRequested = false;
                return ok("登录成功", singleton("token", tokenFor(account.phone)));
            case "/api/user/info": {
                account = accounts.get(sessions.get(token));
                if (account == null) {
                    return error(NOT_LOGGED_IN, "请先登录");
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("avatar", account.avatar);
                info.put("nickname", account.nickname);
                info.put("introduction", account.introduction);
                return ok("", singleton("user_info", info));
            }
            case "/api/user/edit":
                account = accounts.get(sessions.get(token));
                if (account == null) {
                    return error(NOT_LOGGED_IN, "请先登录");
                }
                if (in.containsKey("nickname")) {
                    account.nickname = in.get("nickname");
                }
                if (in.containsKey("introduction")) {
                    account.introduction = in.get("introduction");
                }
                if (files.containsKey("avatar")) {
                    account.avatarBytes = files.get("avatar");
                    account.avatar = "/uploads/" + account.userId + "_" + (uploads.size() + 1) + ".jpg";
                    uploads.put(account.avatar, account.avatarBytes);
                }
                return ok("修改成功", "");
            case "/api/sms/send": {
                String phone = in.get("mobile");
                if ("3".equals(in.get("event")) && !accounts.containsKey(phone)) {
                    return error(ERROR, "该手机号未注册");
                }
                // No message leaves this server: the six-digit code is only stored, for the app's
                // check and for a test's smsCode(phone).
                smsCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
                return ok("验证码已发送", "");
            }
            case "/api/sms/check": {
                String phone = in.get("mobile");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(in.get("code")) || !accounts.containsKey(phone)) {
                    return error(ERROR, "验证码错误");
                }
                smsCodes.remove(phone);
                return ok("", singleton("user_id", accounts.get(phone).userId));
            }
            case "/api/user/resetpwd":
                for (Account each : accounts.values()) {
                    if (each.userId.equals(in.get("user_id"))) {
                        each.password = in.get("password");
                        return ok("密码修改成功", "");
                    }
                }
                return error(ERROR, "用户不存在");
            case "/api/user/logoff":
                account = accounts.get(in.get("mobile"));
                if (account == null || !account.password.equals(in.get("password"))) {
                    return error(ERROR, "账号或密码错误");
                }
                account.deletionRequested = true;
                return ok("success", "");
            case "/index/Pay/wx_pay":
            case "/index/Pay/ali_pay": {
                boolean wx = path.endsWith("wx_pay");
                Map<String, String> order = new LinkedHashMap<>();
                order.put("order_no", "LR" + (orders.size() + 1));
                order.put("device_id", in.get("device_id"));
                order.put("price", in.get("price"));
                order.put("body", in.get("body"));
                order.put("time_expire", in.get("time_expire"));
                order.put("pay_type", wx ? "wx" : "ali");
                order.put("status", "unpaid");
                orders.add(order);
                if (!wx) {
                    // The order string carries only these few fields, and its sign comes from
                    // sign(order) rather than an RSA signature, so the Alipay app could not verify
                    // it.
                    return ok("", "app_id=stub&out_trade_no=" + order.get("order_no")
                            + "&total_amount=" + order.get("price") + "&sign=" + sign(order));
                }
                Map<String, String> data = new LinkedHashMap<>();
                data.put("appid", "YOUR_WECHAT_APP_ID");
                data.put("partnerid", "stub-partner");
                data.put("prepayid", "prepay_" + order.get("order_no"));
                data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // This sign is a hash of the order map, not a signature made with a merchant key,
                // so WeChat could not verify a payment built from these fields.
                data.put("sign", sign(order));
                return ok("", data);
            }
            case "/api/order/statistics": {
                Map<String, String> entry = new LinkedHashMap<>();
                for (String key : new String[]{"device_id", "package", "price", "channel", "pay_type"}) {
                    entry.put(key, in.get(key));
                }
                statistics.add(entry);
                return ok("", "");
            }
            default:
                return null;
        }
    }

    private static String sign(Map<String, String> order) {
        return Integer.toHexString(order.toString().hashCode());
    }

    private static Map<String, Object> singleton(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", OK);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", "");
        return answer;
    }

    /**
     * Reads the query and a form or multipart body into fields (text) and files (bytes).
     */
    private static void read(HttpExchange exchange, Map<String, String> fields, Map<String, byte[]> files)
            throws IOException {
        decodeForm(exchange.getRequestURI().getRawQuery(), fields);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            readMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), fields, files);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), fields);
        }
    }

    private static void decodeForm(String form, Map<String, String> fields) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void readMultipart(byte[] body, byte[] boundary, Map<String, String> fields,
                                      Map<String, byte[]> files) {
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                files.put(name, content);
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
