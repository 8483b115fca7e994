package com.garbevia.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the push (XMPP) server, which cannot be had here. It speaks the part of XMPP the app
 * uses: a stream that requires STARTTLS (with a self-signed certificate for its domain, made by
 * keytool), in-band registration (jabber:iq:register, 409 for an existing account), non-SASL
 * authentication (jabber:iq:auth, 401 for a wrong password), the roster, presence and the
 * groupsiq IQ (qztc:iq:group), answered with a result. A run sends a notification IQ
 * (qztc:iq:notification) or a latencynotifications batch (qztc:iq:latencynotification) to a
 * logged-in user. Accounts live in the stand-in while it runs.
 */
public class XmppServerStub {

    private static final Pattern ROOT = Pattern.compile("^<([\\w:]+)([^>]*?)/?>");
    private static final Pattern CHILD_NS = Pattern.compile("^<[^>]*>\\s*<([\\w:]+)[^>]*xmlns=[\"']([^\"']+)[\"']");

    /** One client stream. */
    private final class Session {
        final Socket plain;
        Reader in;
        Writer out;
        String user;
        String resource;

        Session(Socket plain) {
            this.plain = plain;
        }

        synchronized void send(String xml) throws IOException {
            out.write(xml);
            out.flush();
        }
    }

    public final String domain;
    /** account -> password */
    public final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    /** The accounts in the order they logged in. */
    public final List<String> logins = new CopyOnWriteArrayList<String>();
    /** The groupsiq IQs the users sent, as XML. */
    public final List<String> groups = new CopyOnWriteArrayList<String>();
    private final Map<String, Session> online = new ConcurrentHashMap<String, Session>();
    private final SSLContext tls;
    private ServerSocket server;

    public XmppServerStub(String domain) throws Exception {
        this.domain = domain;
        this.tls = tlsFor(domain);
    }

    /** A TLS context whose self-signed certificate names the domain, as XMPP clients check. */
    private static SSLContext tlsFor(String domain) throws Exception {
        File store = File.createTempFile("xmpp-stub", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "xmpp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + domain, "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        store.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Listens on the given port of this machine; 0 takes a free one. */
    public int listen(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread session = new Thread(() -> serve(new Session(socket)), "xmpp-stub-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "xmpp-stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Session session : online.values()) {
            session.plain.close();
        }
    }

    /** Sends a notification IQ with these fields (id, msgtype, title, message, uri, ...) to the user. */
    public void sendNotification(String account, Map<String, String> fields) throws IOException {
        sendIq(account, "<notification xmlns=\"qztc:iq:notification\">" + elements(fields) + "</notification>");
    }

    /** Sends a latencynotifications batch with one latencynotification per entry to the user. */
    public void sendLatencyNotifications(String account, List<Map<String, String>> entries) throws IOException {
        StringBuilder batch = new StringBuilder("<latencynotifications xmlns=\"qztc:iq:latencynotification\">");
        for (Map<String, String> entry : entries) {
            batch.append("<latencynotification>").append(elements(entry)).append("</latencynotification>");
        }
        sendIq(account, batch.append("</latencynotifications>").toString());
    }

    private void sendIq(String account, String child) throws IOException {
        Session session = online.get(account);
        if (session == null) {
            throw new IllegalStateException(account + " is not online");
        }
        session.send("<iq type=\"set\" id=\"push-" + UUID.randomUUID() + "\" from=\"" + domain + "\" to=\"" + account + "@"
                + domain + "/" + escape(session.resource) + "\">" + child + "</iq>");
    }

    private static String elements(Map<String, String> fields) {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            xml.append('<').append(field.getKey()).append('>').append(escape(field.getValue())).append("</")
                    .append(field.getKey()).append('>');
        }
        return xml.toString();
    }

    private void serve(Session session) {
        try {
            session.in = new InputStreamReader(session.plain.getInputStream(), StandardCharsets.UTF_8);
            session.out = new OutputStreamWriter(session.plain.getOutputStream(), StandardCharsets.UTF_8);
            openStream(session, "<starttls xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"><required/></starttls>");
            String starttls = readStanza(session.in);
            if (starttls == null || !starttls.startsWith("<starttls")) {
                session.send("<stream:error><policy-violation xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
                return;
            }
            session.send("<proceed xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"/>");
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(session.plain, null, session.plain.getPort(), true);
            secure.setUseClientMode(false);
            secure.startHandshake();
            session.in = new InputStreamReader(secure.getInputStream(), StandardCharsets.UTF_8);
            session.out = new OutputStreamWriter(secure.getOutputStream(), StandardCharsets.UTF_8);
            openStream(session, "");
            // When the client sends its closing stream tag, the loop ends and the socket is closed
            // without a closing tag of the server's own, which RFC 6120 expects in reply.
            for (String stanza; (stanza = readStanza(session.in)) != null;) {
                handle(session, stanza);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (session.user != null) {
                online.remove(session.user, session);
            }
            try {
                session.plain.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /** Reads the client's stream header and answers with ours and the features. */
    private void openStream(Session session, String tlsFeature) throws IOException {
        String header = readTag(session.in);
        while (header != null && header.startsWith("<?")) {
            header = readTag(session.in);
        }
        if (header == null || !header.startsWith("<stream:stream")) {
            throw new IOException("no stream");
        }
        // The features offer only non-SASL iq-auth and in-band registration, with no SASL
        // mechanisms, whereas an RFC 6120 server must offer SASL after STARTTLS.
        session.send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
                + "xmlns:stream='http://etherx.jabber.org/streams' from='" + domain + "' id='" + UUID.randomUUID()
                + "' version='1.0'><stream:features>" + tlsFeature
                + "<auth xmlns=\"http://jabber.org/features/iq-auth\"/>"
                + "<register xmlns=\"http://jabber.org/features/iq-register\"/></stream:features>");
    }

    private void handle(Session session, String stanza) throws IOException {
        Matcher root = ROOT.matcher(stanza);
        if (!root.find()) {
            return;
        }
        String name = root.group(1);
        String attributes = root.group(2);
        // Presence is never routed or broadcast to other users, unlike on an RFC 6121 server; only
        // type unavailable has an effect here, taking the sender off the online map.
        if (name.equals("presence")) {
            if (session.user != null && "unavailable".equals(attribute(attributes, "type"))) {
                online.remove(session.user, session);
            }
            return;
        }
        if (!name.equals("iq")) {
            return;
        }
        String id = attribute(attributes, "id");
        String type = attribute(attributes, "type");
        if (!"get".equals(type) && !"set".equals(type)) {
            return;
        }
        Matcher child = CHILD_NS.matcher(stanza);
        String namespace = child.find() ? child.group(2) : "";
        String reply;
        if (namespace.equals("jabber:iq:register")) {
            reply = register(type, id, stanza);
        } else if (namespace.equals("jabber:iq:auth")) {
            reply = authenticate(session, type, id, stanza);
        } else if (namespace.equals("jabber:iq:roster")) {
            // The roster is always empty and nothing of it is stored, unlike an RFC 6121 server,
            // which returns the user's saved contacts.
            reply = "<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:roster\"/></iq>";
        } else if (namespace.equals("qztc:iq:group") && session.user != null) {
            groups.add(stanza);
            reply = result(id);
        } else {
            // Any other get or set, including qztc:iq:group before authentication, gets 501
            // feature-not-implemented, where RFC 6120 asks for service-unavailable for a namespace
            // that is not understood.
            reply = error(id, "501", "cancel", "feature-not-implemented");
        }
        session.send(reply);
    }

    private String register(String type, String id, String stanza) {
        if (type.equals("get")) {
            return "<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:register\"><username/><password/></query></iq>";
        }
        String username = text(stanza, "username");
        String password = text(stanza, "password");
        if (username == null || username.isEmpty() || password == null) {
            return error(id, "406", "modify", "not-acceptable");
        }
        if (accounts.putIfAbsent(username, password) != null) {
            return "<iq type=\"error\" id=\"" + id + "\"><query xmlns=\"jabber:iq:register\"><username>" + escape(username)
                    + "</username></query><error code=\"409\" type=\"cancel\"><conflict "
                    + "xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>";
        }
        return result(id);
    }

    private String authenticate(Session session, String type, String id, String stanza) {
        String username = text(stanza, "username");
        if (type.equals("get")) {
            return "<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:auth\"><username>"
                    + escape(username == null ? "" : username) + "</username><password/><resource/></query></iq>";
        }
        String password = text(stanza, "password");
        if (username == null || password == null || !password.equals(accounts.get(username))) {
            return error(id, "401", "auth", "not-authorized");
        }
        session.user = username;
        session.resource = text(stanza, "resource");
        online.put(username, session);
        logins.add(username);
        return result(id);
    }

    private static String result(String id) {
        return "<iq type=\"result\" id=\"" + id + "\"/>";
    }

    private static String error(String id, String code, String type, String condition) {
        return "<iq type=\"error\" id=\"" + id + "\"><error code=\"" + code + "\" type=\"" + type + "\"><" + condition
                + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>";
    }

    private static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=[\"']([^\"']*)[\"']").matcher(attributes);
        return m.find() ? unescape(m.group(1)) : null;
    }

    /** The text of the first element with that name, or null. */
    private static String text(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?(?:/>|>([^<]*)</" + name + ">)").matcher(xml);
        return m.find() ? unescape(m.group(1) == null ? "" : m.group(1)) : null;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /** Reads one tag, "<...>", skipping text before it; null at the end of the stream. */
    private static String readTag(Reader in) throws IOException {
        int c;
        do {
            c = in.read();
        } while (c != -1 && c != '<');
        return c == -1 ? null : readTagAfterLt(in);
    }

    /**
     * Reads one top-level element with its content; null when the client closes the stream.
     */
    private static String readStanza(Reader in) throws IOException {
        String first = readTag(in);
        if (first == null || first.startsWith("</")) {
            return null;
        }
        StringBuilder stanza = new StringBuilder(first);
        int depth = first.endsWith("/>") ? 0 : 1;
        while (depth > 0) {
            int c = in.read();
            if (c == -1) {
                return null;
            }
            if (c != '<') {
                stanza.append((char) c);
                continue;
            }
            String tag = readTagAfterLt(in);
            if (tag == null) {
                return null;
            }
            stanza.append(tag);
            if (tag.startsWith("</")) {
                depth--;
            } else if (!tag.endsWith("/>")) {
                depth++;
            }
        }
        return stanza.toString();
    }

    /** Reads the rest of a tag whose "<" was read. */
    private static String readTagAfterLt(Reader in) throws IOException {
        StringBuilder tag = new StringBuilder("<");
        char quote = 0;
        for (int c; (c = in.read()) != -1;) {
            tag.append((char) c);
            if (quote != 0) {
                quote = c == quote ? 0 : quote;
            } else if (c == '"' || c == '\'') {
                quote = (char) c;
            } else if (c == '>') {
                return tag.toString();
            }
        }
        return null;
    }
}
