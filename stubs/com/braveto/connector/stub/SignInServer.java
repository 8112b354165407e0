package com.braveto.connector.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Helo cloud sign-in service that com.braveto.connector.Connector calls through
 * APIService (POST /helologin.php, POST /helopin.php, form fields). Not the service: a plain
 * loopback HTTP server that lets the login run. A login (e-mail, or prefix and phone) is always
 * answered with a PIN request; the server makes a 6-digit PIN per login, writes it to its log
 * (System.out and getLastPin()) and accepts only that PIN for that login's session.
 *
 * Start: new SignInServer(0).start(), then point the app at it with
 * System.setProperty(Connector.API_URL_PROPERTY, server.getUrl()). Or run main [port].
 */
public final class SignInServer {
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextUserId = new AtomicLong(1000);
    private final Map<String, Long> userIds = new ConcurrentHashMap<>();
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private volatile String lastPin;

    public SignInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/helologin.php", this::login);
        server.createContext("/helopin.php", this::verifyPin);
    }

    public SignInServer start() {
        server.start();
        log("listening on " + getUrl());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The base URL of this server, ending in "/".
     */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * The PIN issued by the latest login, or null.
     */
    public String getLastPin() {
        return lastPin;
    }

    private void login(HttpExchange exchange) throws IOException {
        final Map<String, String> form = readForm(exchange);
        if (form == null) {
            return;
        }
        final String email = form.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
        final String phone = form.getOrDefault("prefix", "").replaceAll("\\D", "") + form.getOrDefault("phone", "").replaceAll("\\D", "");
        final String user = email.isEmpty() ? phone : email;
        if (form.getOrDefault("appkey", "").isEmpty() || form.getOrDefault("token", "").isEmpty()) {
            reply(exchange, "{\"success\":0,\"description\":\"Unknown app key or token\"}");
        } else if (user.isEmpty()) {
            reply(exchange, "{\"success\":0,\"description\":\"Enter an e-mail address or a phone number\"}");
        } else {
            final String pin = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            final String session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            sessions.put(session, new String[]{user, pin});
            lastPin = pin;
            log("PIN for " + user + ": " + pin);
            reply(exchange, "{\"success\":2,\"description\":\"PIN sent\",\"session\":\"" + session + "\"}");
        }
    }

    private void verifyPin(HttpExchange exchange) throws IOException {
        final Map<String, String> form = readForm(exchange);
        if (form == null) {
            return;
        }
        final String session = form.getOrDefault("session", "");
        final String[] login = sessions.get(session);
        if (login != null && login[1].equals(form.get("pin"))) {
            sessions.remove(session);
            final long userId = userIds.computeIfAbsent(login[0], k -> nextUserId.incrementAndGet());
            log("PIN accepted for " + login[0] + ", user id " + userId);
            reply(exchange, "{\"success\":1,\"description\":\"Logged in\",\"userid\":" + userId + "}");
        } else {
            log("PIN refused");
            reply(exchange, "{\"success\":0,\"description\":\"Invalid pin code\"}");
        }
    }

    /**
     * The url-encoded form of a POST, or null after answering 405 to any other method.
     */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return null;
        }
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        final Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void log(String message) {
        System.out.println("[sign-in stand-in] " + message);
    }

    public static void main(String[] args) throws IOException {
        new SignInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
    }
}
