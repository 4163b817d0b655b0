// Stand-in chat server (test scope): a minimal XMPP server (domain fydj, group component linktimegroup.fydj) plus the chat's HTTP plugin paths, written from the app's calls.
package backend;

/*
 * What it serves (state in <data copy>/chat/messages.json and chat/groups.json; accounts from users.json):
 *  XMPP (what Smack 3.2.1 uses here): stream, SASL PLAIN (user id + password of users.json), bind, session, roster
 *    (empty), presence (ignored), chat messages. A message to <id>@fydj goes to that user's sessions; a message to
 *    <groupid>@linktimegroup.fydj goes to every member as from <groupid>@linktimegroup.fydj/<sender>. Every message
 *    is archived: the original, and for a group each member's copy with <fromid> = the sender (the app hides the
 *    copies of its own messages by that fromid).
 *  HTTP (any host/port):
 *    /plugins/linktimegroup/linktimegroup?act=createGroup|updateGroup (groupid, groupname, members a$b, managers)
 *        -> {"result":"true"}; act=getGroupsAndUsers&owner -> {"groups":[{groupid, groupname, members:[{userid,
 *        username, usertype (1 = manager), avatarid}]}]}
 *    /plugins/linktimechathistory/linktimechathistory?act=msglist&owner&wither&count&page -> XML
 *        <messages><message from to id><body/>[media: protocol url size type name voicetime latiude longiude
 *        loctionaddress detailadress]<fromname/><sendtime/>[<fromid/>]</message>...</messages>, newest first, page 1
 *        = newest; act=userlist&owner&count -> [{id, name, type (user|group), lasttime, lastmsg, avatarid}]
 *    /public/app/inputSelectPeople.action?page=N | userName=<text> -> [{cractCode, cractName, unid}], 20 a page
 * Hooks for BackendServer (one ChatServer per data copy: ChatServer.of(dir)); XMPP shares the HTTP port:
 *   in route():  Object chat = ChatServer.of(dir).route(path, p); if (chat != null) return chat;
 *   in relay():  InputStream ci = ChatServer.of(dir).xmppOrHttp(in); if (ci == null) return;
 */

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ChatServer {
    static final String DOMAIN = "fydj";
    static final String GROUP_DOMAIN = "linktimegroup." + DOMAIN;
    private static final String[] MEDIA = {"protocol", "url", "size", "type", "name", "voicetime", "latiude", "longiude",
            "loctionaddress", "detailadress"};

    private final Path dir;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

    private static final Map<Path, ChatServer> SERVERS = new LinkedHashMap<>();

    public ChatServer(Path dataDir) {
        dir = dataDir;
    }

    /** The chat server working on this data copy. */
    public static synchronized ChatServer of(Path dataDir) {
        return SERVERS.computeIfAbsent(dataDir, ChatServer::new);
    }

    // ---------------------------------------------------------------- state

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> load(String name) throws IOException {
        Path f = dir.resolve(name);
        if (!Files.isRegularFile(f)) return new ArrayList<>();
        return (List<Map<String, Object>>) Json.parse(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
    }

    private void save(String name, Object value) throws IOException {
        Files.createDirectories(dir.resolve(name).getParent());
        Files.write(dir.resolve(name), (Json.write(value, 0) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> user(String id) throws IOException {
        for (Map<String, Object> u : load("users.json")) if (id.equals(u.get("id"))) return u;
        return null;
    }

    private String nameOf(String id) throws IOException {
        Map<String, Object> u = user(id);
        return u == null ? id : str(u.get("name"));
    }

    private Map<String, Object> group(List<Map<String, Object>> groups, String id) {
        for (Map<String, Object> g : groups) if (id.equals(g.get("groupid"))) return g;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static String local(String jid) {
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }

    private static String bare(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    // ---------------------------------------------------------------- HTTP

    /** Answers a chat path, or null when the path is not the chat's. */
    public synchronized Object route(String path, Map<String, String> p) throws IOException {
        String act = str(p.get("act"));
        switch (path) {
            case "/plugins/linktimegroup/linktimegroup":
                if (act.equals("createGroup") || act.equals("updateGroup")) return saveGroup(act, p);
                if (act.equals("getGroupsAndUsers")) return groupsOf(str(p.get("owner")));
                return result(false);
            case "/plugins/linktimechathistory/linktimechathistory":
                if (act.equals("msglist")) return history(p);
                if (act.equals("userlist")) return conversations(str(p.get("owner")), count(p, 50));
                return result(false);
            case "/public/app/inputSelectPeople.action":
                return people(p);
            default:
                return null;
        }
    }

    private static Map<String, Object> result(boolean ok) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", String.valueOf(ok));
        return m;
    }

    private static int count(Map<String, String> p, int def) {
        try {
            return Integer.parseInt(str(p.get("count")));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static List<Object> ids(String joined) {
        List<Object> ids = new ArrayList<>();
        for (String id : joined.split("[$|,]")) {
            id = local(id.trim());
            if (!id.isEmpty() && !ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    private Object saveGroup(String act, Map<String, String> p) throws IOException {
        String id = local(str(p.get("groupid")));
        List<Map<String, Object>> groups = load("chat/groups.json");
        Map<String, Object> g = group(groups, id);
        if (id.length() < 32 || (act.equals("createGroup") ? g != null : g == null)) return result(false);
        if (g == null) {
            g = new LinkedHashMap<>();
            g.put("groupid", id);
            groups.add(g);
        }
        g.put("groupname", str(p.get("groupname")));
        List<Object> managers = ids(str(p.get("managers")));
        List<Object> members = ids(str(p.get("members")));
        for (Object m : managers) if (!members.contains(m)) members.add(0, m);
        g.put("members", members);
        g.put("managers", managers);
        save("chat/groups.json", groups);
        return result(true);
    }

    private Object groupsOf(String owner) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : load("chat/groups.json")) {
            if (!list(g.get("members")).contains(owner)) continue;
            List<Object> members = new ArrayList<>();
            for (Object m : list(g.get("members"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userid", m);
                row.put("username", nameOf(str(m)));
                row.put("usertype", list(g.get("managers")).contains(m) ? "1" : "0");
                row.put("avatarid", str(m));
                members.add(row);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("groupid", g.get("groupid"));
            row.put("groupname", g.get("groupname"));
            row.put("members", members);
            out.add(row);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("groups", out);
        return m;
    }

    /** The archived messages between owner and wither (a user or a group id), newest first. */
    private List<Map<String, Object>> between(String owner, String wither) throws IOException {
        String me = owner + "@" + DOMAIN;
        String other = wither + "@" + (wither.length() >= 32 ? GROUP_DOMAIN : DOMAIN);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : load("chat/messages.json")) {
            String from = str(m.get("from")), to = str(m.get("to"));
            if (from.equals(me) && to.equals(other) || from.equals(other) && to.equals(me)) out.add(m);
        }
        Collections.reverse(out);
        return out;
    }

    private Object history(Map<String, String> p) throws IOException {
        List<Map<String, Object>> msgs = between(local(str(p.get("owner")).toLowerCase()), local(str(p.get("wither"))));
        int count = count(p, 20), page;
        try {
            page = Math.max(1, Integer.parseInt(str(p.get("page"))));
        } catch (NumberFormatException e) {
            page = 1;
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><messages>");
        for (int i = (page - 1) * count; i < msgs.size() && i < page * count; i++) {
            Map<String, Object> m = msgs.get(i);
            x.append("<message from=\"").append(esc(str(m.get("from")))).append("\" to=\"").append(esc(str(m.get("to"))))
                    .append("\" id=\"").append(esc(str(m.get("id")))).append("\">");
            x.append("<body>").append(esc(str(m.get("body")))).append("</body>");
            for (String k : MEDIA) {
                if (m.containsKey(k)) x.append('<').append(k).append('>').append(esc(str(m.get(k)))).append("</").append(k).append('>');
            }
            x.append("<fromname>").append(esc(nameOf(str(m.get("sender"))))).append("</fromname>");
            x.append("<sendtime>").append(esc(str(m.get("time")))).append("</sendtime>");
            if (m.containsKey("fromid")) x.append("<fromid>").append(esc(str(m.get("fromid")))).append("</fromid>");
            x.append("</message>");
        }
        return x.append("</messages>").toString();
    }

    private static String preview(Map<String, Object> m) {
        String type = str(m.get("type"));
        if (!m.containsKey("type")) return str(m.get("body"));
        return type.equals("amr") ? "[语音]" : type.equals("location") ? "[位置]" : type.equals("file") ? "[文件]" : "[图片]";
    }

    private Object conversations(String owner, int count) throws IOException {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        List<Map<String, Object>> msgs = load("chat/messages.json");
        String me = owner + "@" + DOMAIN;
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Map<String, Object> m = msgs.get(i);
            String from = str(m.get("from")), to = str(m.get("to"));
            String peer = from.equals(me) ? to : to.equals(me) ? from : null;
            // a group's copies to me come from the group; my own group message goes to it
            if (peer == null || rows.containsKey(peer)) continue;
            boolean isGroup = peer.endsWith("@" + GROUP_DOMAIN);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", local(peer));
            row.put("name", isGroup ? "" : nameOf(local(peer)));
            row.put("type", isGroup ? "group" : "user");
            row.put("lasttime", str(m.get("time")));
            row.put("lastmsg", preview(m));
            row.put("avatarid", local(peer));
            rows.put(peer, row);
        }
        for (Map<String, Object> g : load("chat/groups.json")) {
            if (!list(g.get("members")).contains(owner)) continue;
            String jid = g.get("groupid") + "@" + GROUP_DOMAIN;
            Map<String, Object> row = rows.get(jid);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("id", g.get("groupid"));
                row.put("type", "group");
                row.put("lasttime", "");
                row.put("lastmsg", "");
                row.put("avatarid", g.get("groupid"));
                rows.put(jid, row);
            }
            row.put("name", g.get("groupname"));
        }
        // a conversation with a group the owner has left is no longer listed
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> groups = load("chat/groups.json");
        for (Map.Entry<String, Map<String, Object>> e : rows.entrySet()) {
            Map<String, Object> g = group(groups, local(e.getKey()));
            if (e.getKey().endsWith(GROUP_DOMAIN) && (g == null || !list(g.get("members")).contains(owner))) continue;
            if (out.size() < count) out.add(e.getValue());
        }
        return out;
    }

    private Object people(Map<String, String> p) throws IOException {
        String q = str(p.get("userName"));
        int page;
        try {
            page = Math.max(1, Integer.parseInt(str(p.get("page"))));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Object> matches = new ArrayList<>();
        for (Map<String, Object> u : load("users.json")) {
            if (!q.isEmpty() && !str(u.get("id")).contains(q) && !str(u.get("name")).contains(q)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("cractCode", u.get("id"));
            row.put("cractName", u.get("name"));
            row.put("unid", u.get("uuid"));
            matches.add(row);
        }
        if (!q.isEmpty()) return matches;
        int from = (page - 1) * BackendServer.PAGE;
        return from >= matches.size() ? new ArrayList<>() : matches.subList(from, Math.min(matches.size(), from + BackendServer.PAGE));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- XMPP

    public void stop() throws IOException {
        for (Session s : sessions) s.close();
    }

    /**
     * A connection on the shared port: an XMPP client speaks first with '<' and is served here (null is returned
     * when it ends); for anything else the input to read the HTTP request from is returned.
     */
    public InputStream xmppOrHttp(Socket socket) throws IOException {
        PushbackInputStream in = new PushbackInputStream(socket.getInputStream());
        int first = in.read();
        if (first >= 0) in.unread(first);
        if (first != '<') return in;
        serve(socket, in);
        return null;
    }

    /** Runs one XMPP connection until the stream ends. */
    public void serve(Socket socket, InputStream in) {
        Session s = new Session(socket);
        try {
            s.run(new InputStreamReader(in != null ? in : socket.getInputStream(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // the client went away
        } finally {
            sessions.remove(s);
            s.close();
        }
    }

    /** Delivers a stanza to every bound session of the bare JID. */
    private void deliver(String bareJid, String stanza) {
        for (Session s : sessions) if (bareJid.equals(s.bare())) s.send(stanza);
    }

    private synchronized void archive(Map<String, Object> record) throws IOException {
        List<Map<String, Object>> msgs = load("chat/messages.json");
        msgs.add(record);
        save("chat/messages.json", msgs);
    }

    private synchronized List<Object> membersOf(String groupId) throws IOException {
        Map<String, Object> g = group(load("chat/groups.json"), groupId);
        return g == null ? new ArrayList<>() : list(g.get("members"));
    }

    /** A chat message from a bound user: archived, then sent to the user or fanned out to the group's members. */
    private void onMessage(Session from, Element msg, String raw) throws IOException {
        String to = bare(msg.getAttribute("to"));
        Element body = child(msg, "body");
        // A message with no body or no to address is dropped without reply, unlike an XMPP server
        // under RFC 6120 and RFC 6121, which routes message stanzas whatever their payload, so
        // bodiless stanzas such as chat states never reach the peer here.
        if (body == null || to.isEmpty()) return;
        String id = msg.getAttribute("id").isEmpty() ? UUID.randomUUID().toString() : msg.getAttribute("id");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", id);
        record.put("from", from.bare());
        record.put("to", to);
        record.put("sender", from.user);
        record.put("body", body.getTextContent());
        record.put("time", time);
        Element x = child(msg, "x");
        Element media = x == null ? null : child(x, "mediadata");
        if (media != null) {
            for (String k : MEDIA) {
                Element e = child(media, k);
                if (e != null) record.put(k, e.getTextContent());
            }
        }
        archive(record);
        String inner = raw.substring(raw.indexOf('>') + 1, raw.lastIndexOf("</"));
        if (to.endsWith("@" + GROUP_DOMAIN)) {
            String group = local(to);
            for (Object member : membersOf(group)) {
                String memberJid = member + "@" + DOMAIN;
                Map<String, Object> copy = new LinkedHashMap<>(record);
                copy.put("id", UUID.randomUUID().toString());
                copy.put("from", to);
                copy.put("to", memberJid);
                copy.put("fromid", from.user);
                archive(copy);
                deliver(memberJid, "<message from=\"" + to + "/" + from.user + "\" to=\"" + memberJid
                        + "\" type=\"chat\" id=\"" + copy.get("id") + "\">" + inner + "</message>");
            }
        } else {
            deliver(to, "<message from=\"" + from.jid + "\" to=\"" + to + "\" type=\"chat\" id=\"" + esc(id) + "\">"
                    + inner + "</message>");
        }
    }

    private static Element child(Element e, String name) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name.equals(n.getNodeName()) || n.getNodeName().endsWith(":" + name))) return (Element) n;
        }
        return null;
    }

    private boolean checkPassword(String user, String password) throws IOException {
        Map<String, Object> u = user(user);
        return u != null && !str(u.get("password")).isEmpty() && str(u.get("password")).equals(password)
                && !"banned".equals(u.get("status"));
    }

    /** One client connection: reads the stream's top-level stanzas and answers them. */
    private class Session {
        private final Socket socket;
        private OutputStream out;
        String user;
        String jid;
        private boolean bound;

        Session(Socket socket) {
            this.socket = socket;
        }

        String bare() {
            return bound ? user + "@" + DOMAIN : null;
        }

        synchronized void send(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        private void streamHeader() {
            // The features offer no STARTTLS, so the stream always stays in plain text, unlike RFC
            // 6120, under which servers must implement TLS negotiation.
            StringBuilder f = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' from='" + DOMAIN + "' id='" + UUID.randomUUID()
                    .toString().substring(0, 8) + "' version='1.0'><stream:features>");
            if (user == null) {
                f.append("<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>");
            } else {
                f.append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
            }
            send(f.append("</stream:features>").toString());
        }

        void run(Reader in) throws Exception {
            out = socket.getOutputStream();
            sessions.add(this);
            StanzaReader reader = new StanzaReader(in);
            for (String token; (token = reader.next()) != null; ) {
                if (token.startsWith("<stream:stream")) {
                    streamHeader();
                    continue;
                }
                if (token.startsWith("</stream:stream")) {
                    send("</stream:stream>");
                    return;
                }
                Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(token.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
                stanza(e, token);
            }
        }

        private void stanza(Element e, String raw) throws IOException {
            String name = e.getNodeName(), id = e.getAttribute("id");
            if (name.equals("auth")) {
                // SASL PLAIN carries authzid NUL authcid NUL password (RFC 4616). This stub reads
                // only the second and third fields and ignores any authorization identity, where a
                // server following RFC 4616 checks that the authenticated user may act as that
                // identity.
                String[] parts = new String(Base64.getDecoder().decode(e.getTextContent().trim()), StandardCharsets.UTF_8).split("\0", -1);
                String authcid = parts.length > 1 ? local(parts[1]) : "", password = parts.length > 2 ? parts[2] : "";
                if (checkPassword(authcid, password)) {
                    user = authcid;
                    send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                } else {
                    send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                }
            } else if (user == null) {
                send("<stream:error><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                close();
            } else if (name.equals("iq")) {
                Element bind = child(e, "bind"), query = child(e, "query");
                if (bind != null) {
                    Element res = child(bind, "resource");
                    // A client that binds without a resource always gets the fixed resource "app",
                    // and a resource already bound is accepted again. Under RFC 6120 a
                    // server-generated resource must be unique and a conflict must be resolved, so
                    // two sessions of one user here can hold the same full JID, and both receive
                    // what deliver() sends.
                    jid = user + "@" + DOMAIN + "/" + (res == null ? "app" : res.getTextContent());
                    bound = true;
                    send("<iq type='result' id='" + esc(id) + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                            + esc(jid) + "</jid></bind></iq>");
                } else if (child(e, "session") != null) {
                    send("<iq type='result' id='" + esc(id) + "'/>");
                } else if (query != null && "jabber:iq:roster".equals(query.getAttribute("xmlns"))) {
                    // The roster is always answered as empty and nothing is stored, unlike an XMPP
                    // server under RFC 6121, which returns the user's saved contacts.
                    send("<iq type='result' id='" + esc(id) + "' to='" + esc(jid) + "'><query xmlns='jabber:iq:roster'/></iq>");
                } else if ("get".equals(e.getAttribute("type")) || "set".equals(e.getAttribute("type"))) {
                    send("<iq type='error' id='" + esc(id) + "'><error type='cancel'><service-unavailable"
                            + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                }
            } else if (name.equals("message") && bound) {
                onMessage(this, e, raw);
            }
            // presence: nobody subscribes to it here
        }
    }

    /** Splits the XMPP stream into the stream's own tags and its complete top-level stanzas. */
    static class StanzaReader {
        private final Reader in;
        private int depth;

        StanzaReader(Reader in) {
            this.in = in;
        }

        String next() throws IOException {
            StringBuilder stanza = new StringBuilder();
            for (int c; (c = in.read()) >= 0; ) {
                if (c != '<') {
                    if (depth > 0) stanza.append((char) c);
                    continue;
                }
                StringBuilder tag = new StringBuilder("<");
                char quote = 0;
                for (int d; (d = in.read()) >= 0; ) {
                    tag.append((char) d);
                    if (quote != 0) {
                        if (d == quote) quote = 0;
                    } else if (d == '"' || d == '\'') {
                        quote = (char) d;
                    } else if (d == '>') {
                        break;
                    }
                }
                String t = tag.toString();
                // Processing instructions are skipped wherever they appear, even inside a stanza.
                // Under RFC 6120 only the XML declaration may open the stream, and a server
                // answers any other processing instruction with a restricted-xml stream error.
                if (t.startsWith("<?")) continue;
                if (t.startsWith("<stream:stream") || t.startsWith("</stream:stream")) return t;
                stanza.append(t);
                if (t.startsWith("</")) depth--;
                else if (!t.endsWith("/>")) depth++;
                if (depth == 0) return stanza.toString();
            }
            return null;
        }
    }
}
