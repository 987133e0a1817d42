// Stand-in for the maker's cloud pairing service: a small HTTP server on 127.0.0.1. GET <url()>pair
// answers with the device that waits to be set up (the first of the SDK stand-in's "newDevices") as
// URL-encoded JSON {"serialNumber":..,"deviceType":..}, or {} when none waits. Point the app at it with
// the system property "pairing.server" = url().
package com.lib;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PairingServer {
    private final HttpServer server;

    public PairingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/pair", this::pair);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void pair(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject(true);
        synchronized (FunSDK.class) {
            JSONArray waiting = FunSDK.state().getJSONArray("newDevices");
            if (waiting != null && !waiting.isEmpty()) {
                reply.put("serialNumber", waiting.getJSONObject(0).getString("sn"));
                reply.put("deviceType", waiting.getJSONObject(0).getIntValue("type"));
            }
        }
        byte[] body = URLEncoder.encode(reply.toJSONString(), "UTF-8").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
