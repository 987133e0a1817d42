// Stand-in for the maker's device share server: a small HTTP server on 127.0.0.1 that keeps shares in
// memory and answers the endpoints app.share.api.ShareApi declares (POST <url()><endpoint>/<version>/
// <time>/<signature>.rs) with URL-encoded JSON {"code":..,"data":..}; 2000 is success. Each request
// signs in with uname/upass against the SDK stand-in's accounts. The values are read as the app sends
// them: mdshareadd and mdshareadd2 carry the device id in shareUuid, its name in acceptId, its
// {"devInfo":..} in powers and the other account in permissions; mdshareaccept, mdsharerefuse and
// mdsharedel carry the share id in devId. Accepting a share and then mdshareadd2 puts the device in the
// accepting account's devices. Point the app at it with the system property "share.server" = url().
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShareServer {
    /** Error codes: bad sign-in, no such account, sharing with oneself, no such share. */
    public static final int SIGN_IN_FAILED = 4000;
    public static final int NO_SUCH_ACCOUNT = 4100;
    public static final int OWN_ACCOUNT = 4101;
    public static final int NO_SUCH_SHARE = 4124;
    private final HttpServer server;
    private final JSONArray shares = new JSONArray();
    private int nextId = 1;

    public ShareServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String endpoint = exchange.getRequestURI().getPath().split("/")[1];
        JSONObject reply = new JSONObject(true);
        synchronized (FunSDK.class) {
            answer(endpoint, query, reply);
        }
        byte[] body = URLEncoder.encode(reply.toJSONString(), "UTF-8").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private void answer(String endpoint, Map<String, String> query, JSONObject reply) {
        String user = query.get("uname");
        JSONObject account = FunSDK.account("user", user);
        if (account == null || !account.getString("password").equals(query.get("upass"))) {
            reply.put("code", SIGN_IN_FAILED);
            return;
        }
        Object data = null;
        int code = 2000;
        JSONObject share;
        switch (endpoint) {
            case "usersearch":
                if (FunSDK.account("user", query.get("search")) != null) {
                    data = new JSONObject().fluentPut("account", query.get("search"));
                } else {
                    code = NO_SUCH_ACCOUNT;
                }
                break;
            case "mdshareadd":
                String to = query.get("permissions");
                code = user.equals(to) ? OWN_ACCOUNT : FunSDK.account("user", to) == null ? NO_SUCH_ACCOUNT : 2000;
                if (code == 2000) {
                    share = new JSONObject(true);
                    share.put("shareId", String.valueOf(nextId++));
                    share.put("devId", query.get("shareUuid"));
                    share.put("devName", query.get("acceptId"));
                    share.put("devInfo", query.get("powers"));
                    share.put("owner", user);
                    share.put("account", to);
                    share.put("permissions", "{}");
                    share.put("shareState", 0);
                    shares.add(share);
                    data = share;
                }
                break;
            case "mdsharemylist":
            case "mdsharelist":
                JSONArray found = new JSONArray();
                for (Object each : shares) {
                    share = (JSONObject) each;
                    if (endpoint.equals("mdsharelist") ? user.equals(share.getString("account"))
                            : user.equals(share.getString("owner")) && (query.get("shareUuid") == null
                            || query.get("shareUuid").equals(share.getString("devId")))) {
                        found.add(share);
                    }
                }
                data = found;
                break;
            case "mdsharesetpermission":
            case "mdsharedel":
                share = share(query.get(endpoint.equals("mdsharedel") ? "devId" : "shareId"), "owner", user);
                if (share != null && endpoint.equals("mdsharedel")) {
                    shares.remove(share);
                } else if (share != null) {
                    share.put("permissions", query.get("permissions"));
                }
                data = share;
                break;
            case "mdshareaccept":
            case "mdsharerefuse":
                share = share(query.get("devId"), "account", user);
                if (share != null) {
                    share.put("shareState", endpoint.equals("mdshareaccept") ? 1 : 2);
                }
                data = share;
                break;
            case "mdshareadd2":
                data = share = null;
                for (Object each : shares) {
                    JSONObject accepted = (JSONObject) each;
                    if (accepted.getString("devId").equals(query.get("shareUuid"))
                            && user.equals(accepted.getString("account")) && accepted.getIntValue("shareState") == 1) {
                        data = share = accepted;
                    }
                }
                if (share != null && !account.getJSONArray("devices").contains(share.getString("devId"))) {
                    account.getJSONArray("devices").add(share.getString("devId"));
                }
                break;
            default:
                code = NO_SUCH_SHARE;
        }
        reply.put("code", data == null && code == 2000 ? NO_SUCH_SHARE : code);
        reply.put("data", data);
    }

    /** The share with this id whose side (owner or account) is user, else null. */
    private JSONObject share(String shareId, String side, String user) {
        for (Object each : shares) {
            JSONObject share = (JSONObject) each;
            if (share.getString("shareId").equals(shareId) && user.equals(share.getString(side))) {
                return share;
            }
        }
        return null;
    }
}
