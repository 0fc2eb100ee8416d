/*
 * Stand-in for the school's server, which can't be had here. It answers the app's requests
 * (util/RequestUtil: a POST of a JSON body to the base address + method; the reply
 * {"code":"0","msg":"...","data":...}) from its own state: accounts with MD5 passwords, tokens,
 * personal info and bank card, orders and the balance that paid charge orders make. News,
 * tuition and the latest version are its data rows. The payment is billing: it answers unpaid
 * unless a test's own call to setPaid(true) says otherwise. Tests and the start command run it
 * on a free port of this machine.
 */
package com.android.ebeijia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SchoolServer {
    private static final String[] USER_FIELDS = {"mobile", "studentName", "studentNo", "idCardNo", "bankAccountNo"};

    private final HttpServer http;
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private boolean paid;

    /** Data rows: the news, the fees every student owes, and the newest version of the app. */
    public final JSONArray news = new JSONArray();
    public final JSONArray fees = new JSONArray();
    public final JSONObject version = new JSONObject();

    public static SchoolServer start() throws IOException {
        return new SchoolServer();
    }

    private SchoolServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        try {
            String[] titles = {"新学期开学通知", "校园一卡通充值说明", "学费缴纳时间安排"};
            for (int i = 0; i < titles.length; i++) {
                news.put(new JSONObject().put("id", i + 1).put("title", titles[i])
                        .put("time", "2026-12-0" + (i + 1)).put("url", url() + "news/" + (i + 1) + ".html"));
            }
            fees.put(new JSONObject().put("item", "学费").put("amount", "4800.00"));
            fees.put(new JSONObject().put("item", "住宿费").put("amount", "1200.00"));
            version.put("name", "com.android.ebeijia.sxjxf").put("versionCode", 1).put("versionName", "1.0")
                    .put("updateinfo", new JSONArray().put("修复已知问题")).put("upTime", "2026-12-01 10:00:00")
                    .put("path", url() + "download/sxjxf.apk");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Billing: only a test's own call switches the payment to paid. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    private void serve(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        String method = exchange.getRequestURI().getPath().substring(1);
        String reply;
        try {
            String text = body.toString("UTF-8");
            reply = handle(method, new JSONObject(text.isEmpty() ? "{}" : text)).toString();
        } catch (JSONException e) {
            reply = "{\"code\":\"1\",\"msg\":\"请求有误\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", "0").put("msg", "成功").put("data", data);
    }

    private static JSONObject fail(String code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject user(JSONObject account) throws JSONException {
        JSONObject user = new JSONObject();
        for (String f : USER_FIELDS) user.put(f, account.opt(f));
        return user;
    }

    private synchronized JSONObject handle(String method, JSONObject in) throws JSONException {
        switch (method) {
            case "register": {
                String mobile = in.optString("userName");
                if (mobile.isEmpty() || in.optString("pwd").isEmpty()) return fail("1", "手机号和密码不能为空");
                if (accounts.containsKey(mobile)) return fail("1", "该手机号已注册");
                accounts.put(mobile, new JSONObject().put("mobile", mobile).put("pwd", in.getString("pwd")));
                return ok(new JSONObject().put("mobile", mobile));
            }
            case "login": {
                JSONObject account = accounts.get(in.optString("userName"));
                if (account == null || !account.getString("pwd").equals(in.optString("pwd"))) {
                    return fail("1", "手机号或密码错误");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, account.getString("mobile"));
                return ok(new JSONObject().put("user", user(account)).put("token", token));
            }
            case "forget_pwd": {
                JSONObject account = accounts.get(in.optString("mobile"));
                if (account == null || !in.optString("idCardNo").equals(account.optString("idCardNo"))
                        || !in.optString("bankAccountNo").equals(account.optString("bankAccountNo"))) {
                    return fail("1", "身份信息不匹配");
                }
                if (in.has("pwd")) account.put("pwd", in.getString("pwd"));
                return ok(new JSONObject().put("mobile", account.get("mobile"))
                        .put("idCardNo", account.get("idCardNo")).put("bankAccountNo", account.get("bankAccountNo")));
            }
            case "newsList":
                return ok(news);
            case "check_version":
                return ok(version);
        }
        String mobile = tokens.get(in.optString("token"));
        if (mobile == null) return fail("2", "登录已失效，请重新登录");
        JSONObject account = accounts.get(mobile);
        switch (method) {
            case "logout":
                tokens.remove(in.getString("token"));
                return ok(new JSONObject());
            case "perfectInfo":
                for (String f : new String[]{"studentName", "studentNo", "idCardNo", "bankAccountNo"}) {
                    if (in.optString(f).isEmpty()) return fail("1", "请填写完整的个人信息");
                    account.put(f, in.getString(f));
                }
                return ok(user(account));
            case "modifyBankCard":
                if (!in.optString("idCardNo").equals(account.optString("idCardNo"))) return fail("1", "身份信息不匹配");
                if (in.optString("bankAccountNo").isEmpty()) return fail("1", "银行卡号不能为空");
                account.put("bankAccountNo", in.getString("bankAccountNo"));
                return ok(user(account));
            case "queryAccountAmt":
                return ok(new JSONObject().put("accountAmt", money(paidTotal(mobile, "02"))));
            case "orderList": {
                JSONArray list = new JSONArray();
                for (JSONObject o : orders) if (o.getString("mobile").equals(mobile)) list.put(o);
                return ok(list);
            }
            case "tuition": {
                if (account.optString("studentNo").isEmpty()) return fail("1", "请先完善个人信息");
                double due = 0;
                for (int i = 0; i < fees.length(); i++) due += fees.getJSONObject(i).getDouble("amount");
                due = Math.max(0, due - paidTotal(mobile, "01"));
                return ok(new JSONObject().put("studentNo", account.get("studentNo"))
                        .put("amount", money(due)).put("details", fees));
            }
            case "pay": {
                double amount;
                try {
                    amount = Double.parseDouble(in.optString("money"));
                } catch (NumberFormatException e) {
                    return fail("1", "金额有误");
                }
                if (amount <= 0) return fail("1", "金额有误");
                if (!paid) return fail("1", "支付未完成");
                JSONObject order = new JSONObject().put("orderNo", String.valueOf(100001 + orders.size()))
                        .put("mobile", mobile).put("money", money(amount)).put("orderType", in.optString("orderType"))
                        .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                orders.add(order);
                return ok(order);
            }
        }
        return fail("1", "未知的请求: " + method);
    }

    private double paidTotal(String mobile, String orderType) throws JSONException {
        double total = 0;
        for (JSONObject o : orders) {
            if (o.getString("mobile").equals(mobile) && o.getString("orderType").equals(orderType)) {
                total += o.getDouble("money");
            }
        }
        return total;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
