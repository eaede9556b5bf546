package com.torrerio.online;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the online sign-in service and the online scene services, which cannot be
 * reached here; no real accounts. One account, the one it is started with; a new login ends its
 * earlier session. On 127.0.0.1: port 443 (HTTPS, both hosts) serves the sign-in form, its POST
 * (302 to the ticket at the form's service address) and logout, the ticket with the session
 * cookie, the user info and the user's data list; port 80 (HTTP, the online host) serves the
 * public services list and the scene services ({@code /services/<path>/realspace/scenes.json}
 * and {@code .../scenes/<name>.xml}; a private service's only with a session cookie). The test
 * JVM reaches it by name through {@code stubs/online/hosts} and trusts its certificate (for both
 * hosts) through {@code stubs/online/truststore.p12}.
 */
public class OnlineServer {
    public static final String ONLINE_HOST = "www.geoonline.example";
    static final String KEYSTORE = "stubs/online/server.p12";
    static final char[] PASSWORD = "changeit".toCharArray();

    /** A scene service: its scenes by name, and whether only a session may read them. */
    public static class Service {
        final boolean isPrivate;
        final Map<String, String> scenes = new LinkedHashMap<String, String>();

        Service(boolean isPrivate) {
            this.isPrivate = isPrivate;
        }

        public Service scene(String name, String xml) {
            scenes.put(name, xml);
            return this;
        }
    }

    private final String password;
    private final String nickname;
    private final String email;
    private final Map<String, Service> services = new ConcurrentHashMap<String, Service>();
    /** the public services list's entries, as JSON */
    private final List<String> publicList = new ArrayList<String>();
    /** the user's data items, as JSON */
    private final List<String> dataList = new ArrayList<String>();
    private final Set<String> tickets = ConcurrentHashMap.newKeySet();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final AtomicInteger logins = new AtomicInteger();
    private HttpsServer sso;
    private HttpServer online;

    /** Starts the server for one account, which logs in by its nickname or its e-mail. */
    public static OnlineServer start(String nickname, String email, String password) throws Exception {
        OnlineServer server = new OnlineServer(nickname, email, password);
        server.listen();
        return server;
    }

    private OnlineServer(String nickname, String email, String password) {
        this.nickname = nickname;
        this.email = email;
        this.password = password;
    }

    public static String serviceUrl(String path) {
        return "http://" + ONLINE_HOST + "/services/" + path;
    }

    /** A service in the public services list, under the type and title given. */
    public Service addPublicService(String type, String resTitle, String path) {
        publicList.add("{\"type\":" + quote(type) + ",\"resTitle\":" + quote(resTitle) + ",\"proxiedUrl\":"
                + quote(serviceUrl(path)) + "}");
        return service(path, false);
    }

    /** A service of the user's own data, read only with a session. */
    public Service addPrivateService(String serviceName, String path) {
        dataList.add("{\"dataItemServices\":[{\"serviceName\":" + quote(serviceName) + ",\"address\":"
                + quote(serviceUrl(path)) + "}]}");
        return service(path, true);
    }

    private Service service(String path, boolean isPrivate) {
        Service service = new Service(isPrivate);
        services.put(path, service);
        return service;
    }

    /** A data item of the user's that is published as no service. */
    public void addData(String fileName) {
        dataList.add("{\"fileName\":" + quote(fileName) + "}");
    }

    /** How many times the account has logged in. */
    public int logins() {
        return logins.get();
    }

    private void listen() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        sso = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        sso.setHttpsConfigurator(new HttpsConfigurator(tls));
        sso.createContext("/login", this::login);
        sso.createContext("/shiro-cas", this::ticket);
        sso.createContext("/web/users/online.rjson", this::userInfo);
        sso.createContext("/web/mycontent/datas.rjson", exchange -> json(exchange, session(exchange)
                ? "{\"content\":[" + String.join(",", dataList) + "]}" : null));
        online = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        online.createContext("/web/services.rjson", exchange ->
                json(exchange, "{\"content\":[" + String.join(",", publicList) + "]}"));
        online.createContext("/services/", this::sceneService);
        sso.start();
        online.start();
    }

    public void stop() {
        sso.stop(0);
        online.stop(0);
    }

    /** GET: the form (or, with popup=true, logout); POST: checks the account, 302 to a ticket. */
    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String service = params.get("service");
        if (exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String name = form.get("username");
            boolean known = nickname.equals(name) || email.equals(name);
            if (known && password.equals(form.get("password")) && tickets.remove(form.get("lt"))) {
                String ticket = "ST-" + UUID.randomUUID();
                tickets.add(ticket);
                exchange.getResponseHeaders().add("Location", service + "?ticket=" + ticket);
                send(exchange, 302, "");
                return;
            }
        }
        if ("true".equals(params.get("popup"))) {
            send(exchange, 200, "<html><body>logged out</body></html>");
            return;
        }
        String lt = "LT-" + UUID.randomUUID();
        tickets.add(lt);
        send(exchange, 200, "<html><body>\n<form id=\"fm1\" action=\"/login?service="
                + URLEncoder.encode(service, StandardCharsets.UTF_8)
                + "\" method=\"post\">\n<input type=\"text\" name=\"username\"/>\n"
                + "<input type=\"password\" name=\"password\"/>\n<input type=\"hidden\" name=\"lt\" value=\"" + lt
                + "\" />\n</form>\n</body></html>");
    }

    /** A valid ticket gives a session cookie. */
    private void ticket(HttpExchange exchange) throws IOException {
        if (!tickets.remove(query(exchange.getRequestURI().getRawQuery()).get("ticket"))) {
            send(exchange, 403, "");
            return;
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.clear();
        sessions.add(session);
        logins.incrementAndGet();
        putExact(exchange.getResponseHeaders(), "Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        exchange.getResponseHeaders().add("Location", "http://" + ONLINE_HOST + "/");
        send(exchange, 302, "");
    }

    private void userInfo(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        boolean found = email.equals(query.get("email")) || nickname.equals(query.get("nickname"));
        json(exchange, session(exchange) && found
                ? "{\"nickname\":" + quote(nickname) + ",\"email\":" + quote(email) + "}" : null);
    }

    /** /services/<path>/realspace/scenes.json and /services/<path>/realspace/scenes/<name>.xml */
    private void sceneService(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring("/services/".length());
        int realspace = rest.indexOf("/realspace/");
        Service service = realspace < 0 ? null : services.get(rest.substring(0, realspace));
        if (service == null || (service.isPrivate && !session(exchange))) {
            send(exchange, 404, "");
            return;
        }
        String file = rest.substring(realspace + "/realspace/".length());
        if (file.equals("scenes.json")) {
            List<String> names = new ArrayList<String>();
            for (String name : service.scenes.keySet()) {
                names.add(quote(name));
            }
            json(exchange, "[" + String.join(",", names) + "]");
        } else if (file.startsWith("scenes/") && file.endsWith(".xml")
                && service.scenes.containsKey(file.substring(7, file.length() - 4))) {
            send(exchange, 200, service.scenes.get(file.substring(7, file.length() - 4)));
        } else {
            send(exchange, 404, "");
        }
    }

    /**
     * The JDK server writes a header's name as "Set-cookie"; the JVM's HttpURLConnection looks
     * "Set-Cookie" up exactly, as real servers spell it. (Needs --add-opens
     * jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED.)
     */
    @SuppressWarnings("unchecked")
    private static void putExact(Headers headers, String name, String value) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(headers)).put(name, List.of(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return false;
        }
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("JSESSIONID") && sessions.contains(pair[1])) {
                return true;
            }
        }
        return false;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(String query) {
        Map<String, String> values = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        if (body == null) {
            send(exchange, 404, "");
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
