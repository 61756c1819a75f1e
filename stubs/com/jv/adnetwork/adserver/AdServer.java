package com.jv.adnetwork.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad network's server, an ad service that is not rebuilt here. It listens on
 * 127.0.0.1 at a port picked when it starts, answers each endpoint the library calls with the
 * fields its data managers read, and serves, under images/, a PNG of the size and colour that the
 * image's name gives (WIDTHxHEIGHT_RRGGBB.png). Ids are made from the request. An answer can be
 * replaced per endpoint with answer(), its HTTP status with status(), and every request is kept in
 * requests().
 */
public class AdServer {

    /** One request: its endpoint, its form fields and the answer given. */
    public static class Request {
        public final String endpoint;
        public final Map<String, String> params;
        public final String answer;

        Request(String endpoint, Map<String, String> params, String answer) {
            this.endpoint = endpoint;
            this.params = params;
            this.answer = answer;
        }

        @Override
        public String toString() {
            return endpoint + " " + params + " -> " + answer;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, Integer> statuses = Collections.synchronizedMap(new HashMap<String, Integer>());
    private final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers the endpoint with this JSON from now on instead of building its answer. */
    public void answer(String endpoint, String json) {
        answers.put(endpoint, json);
    }

    /** Answers the endpoint with this HTTP status from now on instead of 200. */
    public void status(String endpoint, int code) {
        statuses.put(endpoint, code);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json";
        if (endpoint.startsWith("images/")) {
            body = image(endpoint.substring(endpoint.lastIndexOf('/') + 1));
            type = "image/png";
        } else {
            Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"));
            String answer = answers.get(endpoint);
            if (answer == null) {
                try {
                    answer = build(endpoint, params).toString();
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
            requests.add(new Request(endpoint, params, answer));
            body = answer.getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(statuses.getOrDefault(endpoint, 200), body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "ISO-8859-1"),
                        URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
            }
        }
        return params;
    }

    private JSONObject build(String endpoint, Map<String, String> params) throws JSONException {
        JSONObject json = new JSONObject();
        if (endpoint.equals("startsession")) {
            String appId = params.get("app_id");
            if (appId == null || params.get("signature") == null) {
                return error(json, "app_id and signature are required");
            }
            String sessionId = "session-" + appId + "-" + (sessions.size() + 1);
            sessions.put(sessionId, appId);
            return json.put("responsecode", "200").put("session_id", sessionId)
                    .put("image_serverurl", getBaseUrl() + "images/");
        }
        String appId = sessions.get(params.get("session_id"));
        if (appId == null) {
            return error(json, "unknown session");
        }
        json.put("responsecode", "200");
        int serial = requests.size() + 1;
        if (endpoint.equals("advert_request")) {
            String adType = params.get("ad_type");
            json.put("source_appid", appId).put("target_appid", "app-" + adType + "-" + serial)
                    .put("click_url", "http://127.0.0.1/click/" + adType + "/" + serial).put("duration", "60");
            if ("504".equals(adType)) {
                return json.put("popupad_id", "popup-" + serial).put("popupgroup_id", "popupgroup-" + adType)
                        .put("popup_title", "Text popup " + serial)
                        .put("popup_description", "A text advert for " + appId)
                        .put("popup_button1", button("Open", 1)).put("popup_button2", button("Close", 2));
            }
            String size = "501".equals(adType) ? "320x50" : "503".equals(adType) ? "200x200" : "300x250";
            String colour = "501".equals(adType) ? "1565c0" : "503".equals(adType) ? "6a1b9a" : "2e7d32";
            return json.put("publisher_id", "publisher-" + adType).put("banner_id", "banner-" + serial)
                    .put("bannergroup_id", "bannergroup-" + adType)
                    .put("pimage_name", size + "_" + colour + ".png")
                    .put("limage_name", size + "_" + colour + ".png");
        }
        if (endpoint.equals("moreappspage_request")) {
            json.put("source_appid", appId).put("moreapps_pageid", "page-" + serial).put("lastupdate_no_moreapps", serial);
            String[] colours = { "c62828", "00838f", "f9a825" };
            for (int i = 1; i <= colours.length; i++) {
                json.put("n" + i, new JSONObject().put("publisher_id", "publisher-apps").put("target_appid", "app-" + i)
                        .put("click_url", "http://127.0.0.1/apps/" + i).put("icon_image_name", "48x48_" + colours[i - 1] + ".png")
                        .put("row_id", "row-" + i).put("line1", "App " + i).put("line2", "The app at row " + i));
            }
            return json;
        }
        if (endpoint.equals("getratemyapp")) {
            return json.put("review_url", "http://127.0.0.1/review/" + appId).put("popup_button_align_vert", "0")
                    .put("rma_popup_title", font().put("title_text", "Rate " + appId))
                    .put("rma_popup_description", font().put("description_text", "Do you like " + appId + "?"))
                    .put("rma_popup_button1", font().put("action_code", "102").put("caption_text", "Rate now"))
                    .put("rma_popup_button2", font().put("action_code", "103").put("caption_text", "Later"))
                    .put("rma_popup_button3", font().put("action_code", "104").put("caption_text", "No, thanks"));
        }
        return json;
    }

    private static JSONObject error(JSONObject json, String message) throws JSONException {
        return json.put("responsecode", "401").put("errormessage", message);
    }

    private static JSONObject font() throws JSONException {
        return new JSONObject().put("font_weight", "bold").put("font_family", "arial").put("font_align", "center")
                .put("font_size", "14px").put("font_color", "#000000");
    }

    private static JSONObject button(String text, int code) throws JSONException {
        return font().put("button_text", text).put("action_code", code).put("required", 1);
    }

    private static byte[] image(String name) throws IOException {
        String[] parts = name.replace(".png", "").split("[x_]");
        BufferedImage image = new BufferedImage(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(parts[2], 16)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
