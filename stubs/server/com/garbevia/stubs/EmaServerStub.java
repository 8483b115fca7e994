package com.garbevia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the EMA office server, the update server and the crash-log server, which cannot be
 * had here. It is a small HTTP server (the JDK's) that answers what the app asks of them, from the
 * data under stubs/server/data:
 * <ul>
 * <li>POST /android/CookieLoginCheck: STAFFID (Base64 of the account), PWD, DEVICEID; a matching
 * account in accounts.txt gets the cookies loginStaffId, loginCompanyName (URL-encoded) and
 * loginStaffDeptType, a wrong one none.</li>
 * <li>POST /android/DownloadFileName: type and id; the URL-encoded name of that attachment
 * (attachments/&lt;type&gt;/&lt;id&gt;/&lt;name&gt;), or -1.</li>
 * <li>GET of a URL containing ModelDocShow or mail/fileread (id after the last '='): the
 * attachment's bytes, only with a logged-in loginStaffId cookie.</li>
 * <li>GET /oa/*.jsp: the OA page with the session cookie, else a redirect to /login.jsp.</li>
 * <li>GET /images/&lt;name&gt;: an image from images/, or 404.</li>
 * <li>GET /android_update/emaNaEdu/&lt;file&gt;: sysinfo.xml and the file it names, from update/.</li>
 * <li>POST /MobileCrashLog/AndroidCrashLog: APKID, ANDROIDCRASH, DEVICEID; the report is kept and
 * "true" answered.</li>
 * <li>POST with XBREQUEST: the request XML the app wrote; answered with a ReturnRequest XML.</li>
 * </ul>
 */
public class EmaServerStub {

    /** A crash report as the server received it. */
    public static class CrashReport {
        public final String apkId;
        public final String crash;
        public final String deviceId;

        CrashReport(String apkId, String crash, String deviceId) {
            this.apkId = apkId;
            this.crash = crash;
            this.deviceId = deviceId;
        }
    }

    private final File dataDir;
    private File updateDir;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    /** account -> {password, company, deptType} */
    private final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private final List<String> loggedIn = new CopyOnWriteArrayList<String>();
    public final List<CrashReport> crashReports = new CopyOnWriteArrayList<CrashReport>();
    public final List<String> xmlRequests = new CopyOnWriteArrayList<String>();

    public EmaServerStub(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.updateDir = new File(dataDir, "update");
        for (String line : Files.readAllLines(new File(dataDir, "accounts.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split(",");
            if (f.length == 4 && !line.startsWith("#")) {
                accounts.put(f[0], new String[] { f[1], f[2], f[3] });
            }
        }
    }

    /** The data under stubs/server/data of this checkout. */
    public static EmaServerStub fromCheckout() throws IOException {
        return new EmaServerStub(new File("stubs/server/data"));
    }

    /** Serves the update files from another folder (sysinfo.xml and the file it names). */
    public void setUpdateDir(File updateDir) {
        this.updateDir = updateDir;
    }

    /**
     * Listens on the given port of this machine; 0 takes a free one. Several ports may be opened,
     * they all answer alike.
     *
     * @return the port
     */
    public int listen(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        servers.add(server);
        return server.getAddress().getPort();
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String full = path + (query == null ? "" : "?" + query);
            Map<String, String> form = "POST".equals(exchange.getRequestMethod()) ? readForm(exchange)
                    : Collections.<String, String>emptyMap();
            if (path.equals("/android/CookieLoginCheck")) {
                login(exchange, form);
            } else if (path.equals("/android/DownloadFileName")) {
                File file = attachment(form.get("type"), form.get("id"));
                send(exchange, 200, "text/plain", (file == null ? "-1" : encode(file.getName())).getBytes(StandardCharsets.UTF_8));
            } else if (full.contains("ModelDocShow") || full.contains("mail/fileread")) {
                File file = attachment(full.contains("ModelDocShow") ? "ModelDocShow" : "mail", full.substring(full.lastIndexOf('=') + 1));
                if (staff(exchange) == null) {
                    send(exchange, 403, "text/plain", "login required".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendFile(exchange, file, "application/octet-stream");
                }
            } else if (path.startsWith("/oa/")) {
                page(exchange, path);
            } else if (path.startsWith("/images/")) {
                sendFile(exchange, new File(new File(dataDir, "images"), path.substring("/images/".length())), "image/png");
            } else if (path.startsWith("/android_update/emaNaEdu/")) {
                sendFile(exchange, new File(updateDir, path.substring("/android_update/emaNaEdu/".length())), "application/octet-stream");
            } else if (path.equals("/MobileCrashLog/AndroidCrashLog")) {
                crashReports.add(new CrashReport(decode(form.get("APKID")), decode(form.get("ANDROIDCRASH")), decode(form.get("DEVICEID"))));
                send(exchange, 200, "text/plain", "true".getBytes(StandardCharsets.UTF_8));
            } else if (form.containsKey("XBREQUEST")) {
                String xml = decode(form.get("XBREQUEST"));
                xmlRequests.add(xml);
                send(exchange, 200, "text/plain", encode(reply(xml)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        String staffId = form.get("STAFFID");
        String account = staffId == null ? "" : new String(Base64.getMimeDecoder().decode(staffId), StandardCharsets.UTF_8);
        String[] known = accounts.get(account);
        if (known != null && known[0].equals(form.get("PWD"))) {
            loggedIn.add(account);
            exchange.getResponseHeaders().add("Set-Cookie", "loginStaffId=" + encode(account) + "; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "loginCompanyName=" + encode(known[1]) + "; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "loginStaffDeptType=" + known[2] + "; Path=/");
            send(exchange, 200, "text/plain", "1".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/plain", "0".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The logged-in account named by the request's loginStaffId cookie, or null. */
    private String staff(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals("loginStaffId") && loggedIn.contains(decode(pair[1]))) {
                        return decode(pair[1]);
                    }
                }
            }
        }
        return null;
    }

    private void page(HttpExchange exchange, String path) throws IOException {
        String account = staff(exchange);
        if (account == null) {
            exchange.getResponseHeaders().add("Location", "/login.jsp");
            send(exchange, 302, "text/plain", new byte[0]);
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><title>").append(path).append("</title></head><body>");
        html.append("<p>").append(accounts.get(account)[1]).append("</p>");
        for (String type : new String[] { "ModelDocShow", "mail" }) {
            File[] ids = new File(new File(dataDir, "attachments"), type).listFiles();
            for (int i = 0; ids != null && i < ids.length; i++) {
                String href = type.equals("mail") ? "/oa/mail/fileread.jsp?id=" : "/oa/ModelDocShow.jsp?id=";
                html.append("<a href=\"").append(href).append(ids[i].getName()).append("\">").append(ids[i].getName()).append("</a><br/>");
            }
        }
        send(exchange, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The attachment file of that type and id, or null. */
    private File attachment(String type, String id) {
        if (type == null || id == null || id.contains("..") || id.contains("/")) {
            return null;
        }
        File[] files = new File(new File(new File(dataDir, "attachments"), type), id).listFiles();
        return files == null || files.length == 0 ? null : files[0];
    }

    /**
     * The answer to an XBREQUEST: a ReturnRequest with the request's id; ret is 1 for an
     * AuthorityRequest whose account (password field) is known, and the count of telephone numbers
     * for an SmsShareRequest.
     */
    private String reply(String xml) {
        int ret;
        if (xml.startsWith("<AuthorityRequest>")) {
            ret = accounts.containsKey(field(xml, "password")) ? 1 : 0;
        } else if (xml.startsWith("<SmsShareRequest>")) {
            ret = xml.split("<string>", -1).length - 1;
        } else {
            ret = -1;
        }
        return "<ReturnRequest><requestId>" + field(xml, "requestId") + "</requestId><ret>" + ret + "</ret></ReturnRequest>";
    }

    private static String field(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(decode(kv[0]), decode(kv[1]));
            }
        }
        return form;
    }

    private static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
