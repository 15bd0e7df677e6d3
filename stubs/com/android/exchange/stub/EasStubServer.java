/*
 * Stand-in for an Exchange ActiveSync server, for tests and local runs: a real HTTP server on
 * 127.0.0.1 (port from the system property "eas.stub.port", 0 or unset = any free port) that
 * answers the EAS commands the client sends (OPTIONS, Provision, FolderSync, Sync, SendMail,
 * SmartReply/SmartForward, ItemOperations (items, search results by LongId, attachments by file
 * reference), MoveItems, Ping, Search (GAL and Mailbox), Settings, ResolveRecipients,
 * MeetingResponse) from per-user state kept in memory; a user with policyRequired gets 449 until
 * provisioned. Written from the client's requests only.
 * Start: new EasStubServer().addUser("user@test", "secret", "User").start(); port(); stop().
 */
package com.android.exchange.stub;

import com.android.exchange.stub.Wbxml.Node;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EasStubServer {
    public static final String PORT_PROPERTY = "eas.stub.port";
    /** Folder types of the default folders, as FolderSync reports them. */
    public static final int INBOX = 2, DRAFTS = 3, DELETED = 4, SENT = 5, OUTBOX = 6, TASKS = 7,
            CALENDAR = 8, CONTACTS = 9, NOTES = 10;
    private static final String[] DEFAULT_FOLDERS = {"Inbox", "Drafts", "Deleted Items",
            "Sent Items", "Outbox", "Tasks", "Calendar", "Contacts", "Notes"};
    private static final long PING_WAIT_MS = Long.getLong("eas.stub.pingWaitMs", 2000);
    /** An email address inside a header such as To or Organizer. */
    private static final Pattern ADDRESS = Pattern.compile("[\\w.+-]+@[\\w.-]+");

    /** One item change in a collection, numbered by the collection's version. */
    private static final class Change {
        final int version;
        final int op; // 7 add, 8 change, 9 delete
        final String serverId;

        Change(int version, int op, String serverId) {
            this.version = version;
            this.op = op;
            this.serverId = serverId;
        }
    }

    /** A folder and its items, with the log of their changes by version. */
    public static final class Folder {
        public final String id;
        public final String name;
        public final int type;
        final Map<String, Node> items = new LinkedHashMap<>();
        final List<Change> log = new ArrayList<>();
        int version;
        int nextItem = 1;
        int clientKey = -1;

        Folder(String id, String name, int type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }

        String put(String serverId, Node appData, int op) {
            if (serverId == null) serverId = id + ":" + nextItem++;
            items.put(serverId, appData);
            log.add(new Change(++version, op, serverId));
            return serverId;
        }

        boolean remove(String serverId) {
            if (items.remove(serverId) == null) return false;
            log.add(new Change(++version, 9, serverId));
            return true;
        }

        public int size() {
            return items.size();
        }

        /** The text of one field (tag) of an item, or null. */
        public String field(String serverId, int tag) {
            return items.containsKey(serverId) ? items.get(serverId).text(tag) : null;
        }

        /** The text of one field (tag, at any depth) of the first item, or null. */
        public String firstItemField(int tag) {
            return items.isEmpty() ? null : items.values().iterator().next().find(tag);
        }
    }

    /** Everything the server keeps for one user. */
    public static final class User {
        final String password;
        final String displayName;
        final Map<String, Folder> folders = new LinkedHashMap<>();
        int folderVersion = 1;
        String policyKey = "";
        /** When set, commands other than Provision need the acknowledged policy key (else 449). */
        public boolean policyRequired;
        /** Attachment contents by file reference. */
        final Map<String, byte[]> attachments = new LinkedHashMap<>();
        public String certificate; // base64 DER, served by ResolveRecipients
        public int oofState;
        public String oofStart, oofEnd;
        /** Out-of-office replies by audience tag (1166 internal, 1167/1168 external): enabled, text. */
        public final Map<Integer, String[]> oofMessages = new LinkedHashMap<>();
        public final List<String[]> templates = new ArrayList<>(); // id, name, description

        User(String password, String displayName) {
            this.password = password;
            this.displayName = displayName;
            for (int i = 0; i < DEFAULT_FOLDERS.length; i++) {
                final String id = String.valueOf(i + 1);
                folders.put(id, new Folder(id, DEFAULT_FOLDERS[i], i + INBOX));
            }
        }

        public Folder folder(int type) {
            for (Folder f : folders.values()) if (f.type == type) return f;
            return null;
        }
    }

    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private HttpServer mServer;

    public synchronized EasStubServer addUser(String email, String password, String displayName) {
        mUsers.put(email.toLowerCase(Locale.US), new User(password, displayName));
        return this;
    }

    public synchronized User user(String email) {
        return mUsers.get(email.toLowerCase(Locale.US));
    }

    public EasStubServer start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.getInteger(PORT_PROPERTY, 0)), 0);
        mServer.createContext("/Microsoft-Server-ActiveSync", this::handle);
        mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        mServer.start();
        return this;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Puts a mail into a user's inbox, as if it had arrived from outside. */
    public synchronized String deliver(String email, String from, String subject, String body) {
        final User u = user(email);
        return u.folder(INBOX).put(null, mail(from, email, subject, body, null), 7);
    }

    /** Puts an item with these fields (tag to text) into a user's folder, as made on the server. */
    public synchronized String addItem(String email, int folderType, Map<Integer, String> fields) {
        return user(email).folder(folderType).put(null, appData(fields), 7);
    }

    /** As addItem, with one block of fields nested at tag (a mail's MeetingRequest: 162). */
    public synchronized String addItem(String email, int folderType, Map<Integer, String> fields,
            int tag, Map<Integer, String> block) {
        return user(email).folder(folderType).put(null, appData(fields).add(node(tag, block)), 7);
    }

    /**
     * A meeting the organizer sends: in the organizer's calendar and in each invitee's (not
     * answered yet), with Organizer, Attendees and UID; returns the organizer's item id.
     */
    public synchronized String invite(String organizer, String subject, String start, String end,
            String... invitees) {
        final Node attendees = Wbxml.node(263);
        for (String email : invitees) {
            attendees.add(Wbxml.node(264).add(265, email).add(266, user(email).displayName)
                    .add(298, "1"));
        }
        final Node item = Wbxml.node(29).add(294, subject).add(295, start).add(274, end)
                .add(281, organizer).add(282, user(organizer).displayName)
                .add(296, subject + "@" + start).add(attendees);
        for (String email : invitees) {
            user(email).folder(CALENDAR).put(null, item.copy().add(310, "5"), 7);
        }
        return user(organizer).folder(CALENDAR).put(null, item.add(310, "1"), 7);
    }

    private static Node appData(Map<Integer, String> fields) {
        return node(29, fields);
    }

    private static Node node(int tag, Map<Integer, String> fields) {
        final Node data = Wbxml.node(tag);
        for (Map.Entry<Integer, String> e : fields.entrySet()) data.add(e.getKey(), e.getValue());
        return data;
    }

    /** Changes these fields of an item of a user's folder, or deletes it (fields null), on the server. */
    public synchronized void change(String email, int folderType, String serverId,
            Map<Integer, String> fields) {
        final Folder f = user(email).folder(folderType);
        if (fields == null) {
            f.remove(serverId);
            return;
        }
        final Node item = f.items.get(serverId);
        merge(item, appData(fields));
        f.put(serverId, item, 8);
    }

    /** Adds an attachment to an item of a user's folder; a fetch of its file reference serves it. */
    public synchronized void attach(String email, int folderType, String serverId, String name,
            byte[] content) {
        final User u = user(email);
        final Node item = u.folder(folderType).items.get(serverId);
        final String fileReference = serverId + ":" + name;
        Node list = item.child(1102);
        if (list == null) item.add(list = Wbxml.node(1102));
        list.add(Wbxml.node(1103).add(1104, name).add(1105, fileReference).add(1106, "1")
                .add(1100, String.valueOf(content.length)));
        u.attachments.put(fileReference, content);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            final User user = authenticate(ex);
            if (user == null) {
                reply(ex, 401, null);
            } else if ("OPTIONS".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().add("MS-ASProtocolVersions", "2.5,12.0,12.1,14.0,14.1,16.0");
                ex.getResponseHeaders().add("MS-ASProtocolCommands", "Sync,SendMail,SmartForward,"
                        + "SmartReply,FolderSync,MoveItems,Ping,Search,Settings,ItemOperations,"
                        + "Provision,ResolveRecipients,MeetingResponse");
                reply(ex, 200, null);
            } else {
                final String cmd = query(ex, "Cmd");
                final Node request = Wbxml.decode(ex.getRequestBody());
                final Node response;
                if (user.policyRequired && !"Provision".equals(cmd)
                        && !user.policyKey.equals(ex.getRequestHeaders().getFirst("X-MS-PolicyKey"))) {
                    reply(ex, 449, null);
                    return;
                } else if ("Ping".equals(cmd)) {
                    response = ping(user, request);
                } else {
                    synchronized (this) {
                        response = command(user, cmd, request);
                    }
                }
                reply(ex, response == null ? 400 : 200, response);
            }
        } catch (RuntimeException e) {
            reply(ex, 500, null);
        } finally {
            ex.close();
        }
    }

    private User authenticate(HttpExchange ex) {
        final String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        final String[] cred = new String(Base64.getDecoder().decode(auth.substring(6)),
                StandardCharsets.UTF_8).split(":", 2);
        final String login = cred[0].substring(cred[0].indexOf('\\') + 1);
        synchronized (this) {
            final User u = user(login);
            return u != null && cred.length == 2 && u.password.equals(cred[1]) ? u : null;
        }
    }

    private static String query(HttpExchange ex, String name) {
        final String q = ex.getRequestURI().getQuery();
        if (q != null) {
            for (String p : q.split("&")) {
                if (p.startsWith(name + "=")) return p.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static void reply(HttpExchange ex, int status, Node body) throws IOException {
        final byte[] bytes = body == null ? new byte[0] : Wbxml.encode(body);
        if (body != null) ex.getResponseHeaders().add("Content-Type", "application/vnd.ms-sync.wbxml");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private Node command(User u, String cmd, Node req) {
        switch (cmd) {
            case "Provision": return provision(u, req);
            case "FolderSync": return folderSync(u, req);
            case "Sync": return sync(u, req);
            case "SendMail": return sendMail(u, req, 1349);
            case "SmartReply": return sendMail(u, req, 1351);
            case "SmartForward": return sendMail(u, req, 1350);
            case "ItemOperations": return itemOperations(u, req);
            case "MoveItems": return moveItems(u, req);
            case "Search": return "Mailbox".equals(req.child(967).text(968)) ? searchMail(u, req) : search(req);
            case "Settings": return settings(u, req);
            case "ResolveRecipients": return resolveRecipients(req);
            case "MeetingResponse": return meetingResponse(u, req);
            default: return null;
        }
    }

    private static Node provision(User u, Node req) {
        final Node policy = req == null ? null : req.child(902) == null ? null : req.child(902).child(903);
        final Node out = Wbxml.node(903).add(904, "MS-EAS-Provisioning-WBXML").add(907, "1");
        if (policy != null && policy.text(905) != null && policy.text(905).equals(u.policyKey)) {
            u.policyKey = String.valueOf(Math.abs(u.policyKey.hashCode()) + 1); // acknowledged
        } else {
            u.policyKey = String.valueOf(System.nanoTime() & 0x7FFFFFFF);
            out.add(Wbxml.node(906).add(Wbxml.node(909)));
        }
        out.add(905, u.policyKey);
        return Wbxml.node(901).add(907, "1").add(Wbxml.node(902).add(out));
    }

    private static Node folderSync(User u, Node req) {
        final String key = req.text(466);
        final Node out = Wbxml.node(470);
        // Folder hierarchy is sent only for key "0", and the key stays at folderVersion, so later
        // FolderSyncs report no changes. Exchange reports folder adds, updates and deletes on
        // later syncs.
        if (!"0".equals(key) && !String.valueOf(u.folderVersion).equals(key)) {
            return out.add(460, "9"); // invalid sync key: client starts over
        }
        out.add(460, "1").add(466, String.valueOf(u.folderVersion));
        final Node changes = Wbxml.node(462);
        if ("0".equals(key)) {
            for (Folder f : u.folders.values()) {
                changes.add(Wbxml.node(463).add(456, f.id).add(457, "0").add(455, f.name)
                        .add(458, String.valueOf(f.type)));
            }
        }
        changes.children.add(0, Wbxml.leaf(471, String.valueOf(changes.children.size())));
        return out.add(changes);
    }

    private static Node sync(User u, Node req) {
        final Node collections = Wbxml.node(28);
        for (Node c : req.child(28).all(15)) {
            final Folder f = u.folders.get(c.text(18));
            final Node out = Wbxml.node(15);
            collections.add(out);
            if (f == null) {
                out.add(18, c.text(18)).add(14, "8"); // object not found
                continue;
            }
            // Key k means the client has seen the folder up to version k - 1; "0" is a first sync
            final String key = c.text(11);
            final int from = "0".equals(key) ? 0 : parseKey(key) - 1;
            if (from < 0 || from > f.version) {
                out.add(11, "0").add(18, f.id).add(14, "3"); // invalid sync key
                continue;
            }
            out.add(11, "1").add(18, f.id).add(14, "1");
            if ("0".equals(key)) {
                f.clientKey = 0;
                continue; // the first sync only hands out a key
            }
            // All changes since the client's key go out in one response, with no WindowSize limit
            // and no MoreAvailable. Exchange caps each response at the requested WindowSize and
            // flags the rest with MoreAvailable.
            final Node serverCommands = changesSince(f, from);
            final Node responses = applyClientCommands(u, f, c.child(22));
            // Fetch requests are answered in Responses too
            if (c.child(22) != null) {
                for (Node fetch : c.child(22).all(10)) {
                    final Node item = f.items.get(fetch.text(13));
                    final Node r = Wbxml.node(10).add(13, fetch.text(13));
                    r.add(14, item == null ? "8" : "1");
                    if (item != null) r.add(item.copy());
                    responses.add(r);
                }
            }
            out.children.get(0).value = String.valueOf(f.version + 1).getBytes(StandardCharsets.UTF_8);
            f.clientKey = f.version;
            if (!responses.children.isEmpty()) out.add(responses);
            if (!serverCommands.children.isEmpty()) out.add(serverCommands);
        }
        return Wbxml.node(5).add(collections);
    }

    private static int parseKey(String key) {
        try {
            return key == null ? -1 : Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The adds, changes and deletes since version from, newest state of each item once. */
    private static Node changesSince(Folder f, int from) {
        final Map<String, Integer> ops = new LinkedHashMap<>();
        for (Change ch : f.log) {
            if (ch.version <= from) continue;
            final Integer prev = ops.get(ch.serverId);
            if (prev != null && prev == 7 && ch.op == 9) ops.remove(ch.serverId); // added and gone
            else ops.put(ch.serverId, prev != null && prev == 7 ? 7 : ch.op);
        }
        final Node commands = Wbxml.node(22);
        for (Map.Entry<String, Integer> e : ops.entrySet()) {
            final Node cmd = Wbxml.node(e.getValue()).add(13, e.getKey());
            if (e.getValue() != 9) cmd.add(f.items.get(e.getKey()).copy());
            commands.add(cmd);
        }
        return commands;
    }

    /** Applies the client's Commands; its own changes are logged but not sent back to it. */
    private static Node applyClientCommands(User u, Folder f, Node commands) {
        final Node responses = Wbxml.node(6);
        if (commands == null) return responses;
        for (Node cmd : commands.children) {
            final String serverId = cmd.text(13);
            if (cmd.tag == 7) {
                final String id = f.put(null, cmd.child(29), 7);
                responses.add(Wbxml.node(7).add(12, cmd.text(12)).add(13, id).add(14, "1"));
            } else if (cmd.tag == 8) {
                final Node item = f.items.get(serverId);
                if (item == null) {
                    responses.add(Wbxml.node(8).add(13, serverId).add(14, "8"));
                    continue;
                }
                merge(item, cmd.child(29));
                f.put(serverId, item, 8);
            } else if (cmd.tag == 9) {
                final Node item = f.items.get(serverId);
                // A deleted item always moves to Deleted Items here, whatever DeletesAsMoves the
                // client sent. Exchange deletes it outright when the client sets DeletesAsMoves to
                // 0.
                if (f.remove(serverId) && f.type != DELETED && item != null) {
                    u.folder(DELETED).put(null, item, 7); // deletes as moves
                }
            }
        }
        return responses;
    }

    /** Replaces each field of item that the change carries. */
    private static void merge(Node item, Node change) {
        if (change == null) return;
        for (Node field : change.children) {
            item.children.removeIf(old -> old.tag == field.tag);
            item.add(field.copy());
        }
    }

    private static Node mail(String from, String to, String subject, String body, String mime) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        final Node data = Wbxml.node(29).add(150, to).add(152, from).add(148, subject)
                .add(143, format.format(new Date())).add(149, "0").add(147, messageClass(mime))
                .add(Wbxml.node(1098).add(1094, "1").add(1099, body));
        if (mime != null) data.add(Wbxml.leaf(-2, mime)); // raw MIME, kept for MIME fetches
        return data;
    }

    /** The class a mail gets by the Content-Type of its MIME: S/MIME signed, S/MIME, or a note. */
    private static String messageClass(String mime) {
        final Matcher type = Pattern.compile("(?im)^Content-Type:\\s*([^;\\s]+)")
                .matcher(mime == null ? "" : mime.split("\r?\n\r?\n", 2)[0]);
        final String t = type.find() ? type.group(1).toLowerCase(Locale.US) : "";
        return t.equals("multipart/signed") ? "IPM.Note.SMIME.MultipartSigned"
                : t.endsWith("pkcs7-mime") ? "IPM.Note.SMIME" : "IPM.Note";
    }

    private static Node protect(Node mail, Node license) {
        return license == null ? mail : mail.add(license.copy());
    }

    private Node sendMail(User u, Node req, int rootTag) {
        final String mime = req.text(1360);
        final Map<String, String> headers = new LinkedHashMap<>();
        final int split = mime.indexOf("\r\n\r\n") >= 0 ? mime.indexOf("\r\n\r\n") : mime.indexOf("\n\n");
        final Matcher m = Pattern.compile("(?m)^([A-Za-z-]+):\\s*(.*(?:\\r?\\n[ \\t].*)*)")
                .matcher(split < 0 ? mime : mime.substring(0, split));
        while (m.find()) headers.put(m.group(1).toLowerCase(Locale.US), m.group(2).trim());
        // SmartReply and SmartForward deliver only the client's own MIME; the original item the
        // request names is never read. Exchange adds the original message unless the client asks
        // to replace it.
        final String body = split < 0 ? "" : mime.substring(split).trim();
        final String from = headers.getOrDefault("from", "");
        final String subject = headers.getOrDefault("subject", "");
        final String to = headers.getOrDefault("to", "");
        final Matcher addr = ADDRESS.matcher(
                to + "," + headers.getOrDefault("cc", "") + "," + headers.getOrDefault("bcc", ""));
        // A rights-management template (TemplateID) protects the mail: it carries the licence
        final Node license = req.text(1556) == null ? null : Wbxml.node(1544).add(1556, req.text(1556));
        while (addr.find()) {
            final User r = user(addr.group());
            if (r != null) r.folder(INBOX).put(null, protect(mail(from, to, subject, body, mime), license), 7);
        }
        // SendMail always keeps a copy in Sent Items here. Exchange saves one only when the
        // request carries SaveInSent, as it does for SmartReply and SmartForward.
        if (req.child(1352) != null || rootTag == 1349) {
            u.folder(SENT).put(null, protect(mail(from, to, subject, body, mime), license), 7);
        }
        return null == req.child(1360) ? Wbxml.node(rootTag).add(1362, "103") : Wbxml.node(rootTag).add(1362, "1");
    }

    private Node itemOperations(User u, Node req) {
        final Node response = Wbxml.node(1294);
        for (Node fetch : req.all(1286)) {
            final Node out = Wbxml.node(1286);
            response.add(out);
            final byte[] attachment = fetch.text(1105) == null ? null : u.attachments.get(fetch.text(1105));
            if (fetch.text(1105) != null) {
                if (attachment == null) {
                    out.add(1293, "15"); // attachment not found
                } else {
                    // Every attachment is reported as application/octet-stream. Exchange gives the
                    // attachment's own content type.
                    out.add(1293, "1").add(1105, fetch.text(1105)).add(Wbxml.node(1291)
                            .add(1111, "application/octet-stream")
                            .add(1292, Base64.getEncoder().encodeToString(attachment)));
                }
                continue;
            }
            // A search result's LongId is its server id, whose folder stands before the colon
            final String itemId = fetch.text(984) != null ? fetch.text(984) : fetch.text(13);
            final Folder f = u.folders.get(fetch.text(984) != null
                    ? itemId.substring(0, Math.max(itemId.indexOf(':'), 0)) : fetch.text(18));
            final Node item = f == null ? null : f.items.get(itemId);
            if (item == null) {
                out.add(1293, "6");
                continue;
            }
            out.add(1293, "1").add(18, f.id).add(13, itemId).add(16, "Email");
            final Node props = Wbxml.node(1291);
            final Node options = fetch.child(1288);
            final boolean mime = options != null && ("2".equals(options.text(34))
                    || (options.child(1093) != null && "4".equals(options.child(1093).text(1094))));
            for (Node field : item.children) {
                if (field.tag == -2) continue;
                if (field.tag == 1098 && mime) {
                    final String raw = item.text(-2) != null ? item.text(-2) : field.text(1099);
                    props.add(Wbxml.node(1098).add(1094, "4").add(1099, raw));
                } else {
                    props.add(field.copy());
                }
            }
            out.add(props);
        }
        return Wbxml.node(1285).add(1293, "1").add(response);
    }

    private static Node moveItems(User u, Node req) {
        final Node out = Wbxml.node(325);
        for (Node move : req.all(326)) {
            final Folder src = u.folders.get(move.text(328));
            final Folder dst = u.folders.get(move.text(329));
            final Node item = src == null ? null : src.items.get(move.text(327));
            final Node r = Wbxml.node(330).add(327, move.text(327));
            if (item == null || dst == null) {
                r.add(331, item == null ? "1" : "2");
            } else {
                src.remove(move.text(327));
                r.add(331, "3").add(332, dst.put(null, item, 7));
            }
            out.add(r);
        }
        return out;
    }

    /**
     * A GAL search returns every matching user and ignores the Range the client asked for.
     * Exchange returns only the requested range.
     */
    private Node search(Node req) {
        final Node store = req.child(967);
        final String query = store.text(969).toLowerCase(Locale.US);
        final Node result = Wbxml.node(967).add(972, "1");
        int total = 0;
        for (Map.Entry<String, User> e : mUsers.entrySet()) {
            final User u = e.getValue();
            if (!e.getKey().contains(query) && !u.displayName.toLowerCase(Locale.US).contains(query)) continue;
            final String[] names = u.displayName.split(" ", 2);
            result.add(Wbxml.node(974).add(Wbxml.node(975).add(1029, u.displayName)
                    .add(1035, names[0]).add(1036, names.length > 1 ? names[1] : "")
                    .add(1039, e.getKey())));
            total++;
        }
        result.add(971, total == 0 ? "0-0" : "0-" + (total - 1)).add(976, String.valueOf(total));
        return Wbxml.node(965).add(972, "1").add(Wbxml.node(973).add(result));
    }

    /** Mail whose subject or body holds the free text, in one folder or all, within the range. */
    private static Node searchMail(User u, Node req) {
        final Node store = req.child(967);
        final Node and = store.child(969).child(979);
        final String text = and.text(981).toLowerCase(Locale.US);
        final String[] range = store.child(970) == null || store.child(970).text(971) == null
                ? new String[] {"0", "99"} : store.child(970).text(971).split("-");
        final int first = Integer.parseInt(range[0]), last = Integer.parseInt(range[1]);
        final Node result = Wbxml.node(967).add(972, "1");
        int total = 0;
        for (Folder f : u.folders.values()) {
            if (f.type > OUTBOX || (and.text(18) != null && !and.text(18).equals(f.id))) continue;
            for (Map.Entry<String, Node> e : f.items.entrySet()) {
                final Node item = e.getValue();
                final String body = item.child(1098) == null ? "" : item.child(1098).text(1099);
                if (!(item.text(148) + " " + body).toLowerCase(Locale.US).contains(text)) continue;
                if (total >= first && total <= last) {
                    final Node props = Wbxml.node(975);
                    for (Node field : item.children) if (field.tag != -2) props.add(field.copy());
                    result.add(Wbxml.node(974).add(16, "Email").add(984, e.getKey())
                            .add(18, f.id).add(props));
                }
                total++;
            }
        }
        result.add(971, first + "-" + Math.min(last, Math.max(total - 1, first)))
                .add(976, String.valueOf(total));
        return Wbxml.node(965).add(972, "1").add(Wbxml.node(973).add(result));
    }

    private static Node settings(User u, Node req) {
        final Node out = Wbxml.node(1157).add(1158, "1");
        final Node oof = req.child(1161);
        if (oof != null && oof.child(1160) != null) {
            final Node set = oof.child(1160);
            u.oofState = Integer.parseInt(set.text(1162));
            u.oofStart = set.text(1163);
            u.oofEnd = set.text(1164);
            for (Node msg : set.all(1165)) {
                for (int audience = 1166; audience <= 1168; audience++) {
                    if (msg.child(audience) != null) {
                        u.oofMessages.put(audience, new String[] {msg.text(1169), msg.text(1170)});
                    }
                }
            }
            out.add(Wbxml.node(1161).add(1158, "1"));
        } else if (oof != null) {
            final Node get = Wbxml.node(1159).add(1162, String.valueOf(u.oofState));
            if (u.oofStart != null) get.add(1163, u.oofStart).add(1164, u.oofEnd);
            for (Map.Entry<Integer, String[]> m : u.oofMessages.entrySet()) {
                final Node msg = Wbxml.node(1165).add(Wbxml.node(m.getKey()))
                        .add(1169, m.getValue()[0]);
                if (m.getValue()[1] != null) msg.add(1170, m.getValue()[1]).add(1171, "Text");
                get.add(msg);
            }
            out.add(Wbxml.node(1161).add(1158, "1").add(get));
        }
        if (req.child(1195) != null) {
            final Node templates = Wbxml.node(1542);
            for (String[] t : u.templates) {
                templates.add(Wbxml.node(1543).add(1556, t[0]).add(1557, t[1]).add(1558, t[2]));
            }
            out.add(Wbxml.node(1195).add(1158, "1").add(Wbxml.node(1159).add(templates)));
        }
        if (req.child(1174) != null) out.add(Wbxml.node(1174).add(1158, "1"));
        return out;
    }

    private Node resolveRecipients(Node req) {
        final Node out = Wbxml.node(645).add(647, "1");
        final Node options = req.child(655);
        final Node availability = options == null ? null : options.child(662);
        // A recipient resolves only when its text is exactly a user's address, in any case.
        // Exchange also matches names in the address book and contacts, and can return several
        // candidates.
        for (Node to : req.all(656)) {
            final User u = user(to.text());
            final Node response = Wbxml.node(646).add(656, to.text());
            if (u == null) {
                out.add(response.add(647, "4"));
                continue;
            }
            final Node recipient = Wbxml.node(649).add(648, "1").add(650, u.displayName)
                    .add(651, to.text());
            if (availability != null) {
                recipient.add(Wbxml.node(662).add(647, "1").add(665,
                        freeBusy(u, availability.text(663), availability.text(664))));
            } else if (u.certificate != null) {
                recipient.add(Wbxml.node(652).add(647, "1").add(661, "1").add(653, u.certificate));
            } else {
                recipient.add(Wbxml.node(652).add(647, "7"));
            }
            out.add(response.add(647, "1").add(658, "1").add(recipient));
        }
        return out;
    }

    /** One digit per 30 minutes: 2 (busy) where a calendar item overlaps, else 0. */
    private static String freeBusy(User u, String start, String end) {
        final long from = time(start), to = time(end), slot = 30 * 60_000L;
        final StringBuilder sb = new StringBuilder();
        for (long t = from; t < to; t += slot) {
            char c = '0';
            for (Node event : u.folder(CALENDAR).items.values()) {
                final String s = event.text(295), e = event.text(274); // StartTime, EndTime
                if (s != null && e != null && time(s) < t + slot && time(e) > t) c = '2';
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private static long time(String value) {
        final String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyyMMdd'T'HHmmss'Z'"};
        for (String p : patterns) {
            final SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(value).getTime();
            } catch (java.text.ParseException e) {
                // next pattern
            }
        }
        return 0;
    }

    /** Records the invitee's answer (ResponseType) on its item and on the organizer's attendee row. */
    private void answer(User u, Folder f, String serverId, String response) {
        final Node item = f.items.get(serverId);
        merge(item, Wbxml.node(29).add(310, response));
        f.put(serverId, item, 8);
        final User organizer = user(item.text(281));
        String email = null;
        for (Map.Entry<String, User> e : mUsers.entrySet()) if (e.getValue() == u) email = e.getKey();
        if (organizer == null || item.text(296) == null) return;
        for (Map.Entry<String, Node> e : organizer.folder(CALENDAR).items.entrySet()) {
            if (!item.text(296).equals(e.getValue().text(296)) || e.getValue().child(263) == null) continue;
            for (Node attendee : e.getValue().child(263).all(264)) {
                if (attendee.text(265).equalsIgnoreCase(email)) merge(attendee, Wbxml.node(264).add(297, response));
            }
            organizer.folder(CALENDAR).put(e.getKey(), e.getValue(), 8);
        }
    }

    private Node meetingResponse(User u, Node req) {
        final Node out = Wbxml.node(519);
        for (Node r : req.all(521)) {
            final Folder f = u.folders.get(r.text(518));
            final Node invite = f == null ? null : f.items.get(r.text(520));
            final Node result = Wbxml.node(522).add(520, r.text(520));
            if (invite == null) {
                out.add(result.add(523, "2"));
                continue;
            }
            final String response = new String[] {"0", "3", "2", "4"}[Integer.parseInt(r.text(524))];
            if (f.type == CALENDAR) { // an invitation in the calendar: answered in place
                answer(u, f, r.text(520), response);
                out.add(result.add(523, "1").add(517, r.text(520)));
                continue;
            }
            final String eventId = "3".equals(r.text(524)) ? null
                    : u.folder(CALENDAR).put(null, meeting(invite, response), 7);
            result.add(523, "1");
            if (eventId != null) result.add(517, eventId);
            out.add(result);
        }
        return out;
    }

    /** The calendar item of an invitation mail the user accepted: its subject and MeetingRequest. */
    private static Node meeting(Node invite, String response) {
        final Node request = invite.child(162);
        final Node item = Wbxml.node(29).add(294, invite.text(148)).add(310, response);
        // StartTime, EndTime, Location, AllDayEvent and GlobalObjId as the calendar's fields
        for (int[] field : new int[][] {{177, 295}, {158, 274}, {161, 279}, {154, 262}, {180, 296}}) {
            if (request.text(field[0]) != null) item.add(field[1], request.text(field[0]));
        }
        final Node attendees = Wbxml.node(263); // the mail's To, the invitees
        for (Matcher to = ADDRESS.matcher(String.valueOf(invite.text(150))); to.find(); ) {
            attendees.add(Wbxml.node(264).add(265, to.group()));
        }
        item.add(attendees);
        final Matcher organizer = ADDRESS.matcher(String.valueOf(request.text(163)));
        return organizer.find() ? item.add(281, organizer.group()) : item;
    }

    /** Answers at once when a watched folder changed since the client's last sync, else waits. */
    private Node ping(User u, Node req) {
        // Here a Ping waits at most PING_WAIT_MS (2000 ms unless eas.stub.pingWaitMs is set),
        // checking every 100 ms, and ignores the HeartbeatInterval the client sends. Exchange
        // holds the request for the client's interval before it answers status 1.
        final long deadline = System.currentTimeMillis() + PING_WAIT_MS;
        while (true) {
            final Node changed = Wbxml.node(841);
            synchronized (this) {
                for (Node folder : req.child(841).all(842)) {
                    final Folder f = u.folders.get(folder.text(843));
                    if (f != null && f.clientKey >= 0 && f.version > f.clientKey) {
                        changed.add(842, f.id);
                    }
                }
            }
            if (!changed.children.isEmpty()) return Wbxml.node(837).add(839, "2").add(changed);
            if (System.currentTimeMillis() >= deadline) return Wbxml.node(837).add(839, "1");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return Wbxml.node(837).add(839, "1");
            }
        }
    }
}
