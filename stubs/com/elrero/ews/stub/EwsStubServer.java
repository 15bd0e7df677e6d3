/*
 * Stand-in for an Exchange Web Services server, for tests and local runs: a real SOAP-over-HTTP
 * server on 127.0.0.1 (port from the system property "ews.stub.port", 0 or unset = any free port),
 * POST /EWS/Exchange.asmx with Basic credentials. It keeps per-mailbox state in memory (folders,
 * mail, the delegate permissions on the Inbox, shared full access) and answers the mail operations
 * the delegated/shared mailbox client sends: GetFolder, FindFolder, SyncFolderHierarchy,
 * SyncFolderItems, GetItem, UpdateItem (read flag, follow-up flag as PR_FLAG_STATUS), MoveItem,
 * DeleteItem and CreateItem with SendAndSaveCopy, with the error codes the client checks
 * (ErrorAccessDenied, ErrorNonExistentMailbox, ErrorItemNotFound, ErrorSendAsDenied, ...).
 * Calendars too: permissions on the owner's Calendar (grantCalendar), calendar items through
 * FindItem (CalendarView), GetItem, SyncFolderItems, CreateItem, UpdateItem and DeleteItem, and
 * meeting answers (AcceptItem, TentativelyAcceptItem, DeclineItem). Also ReplyToItem, ForwardItem,
 * SendItem, CreateAttachment, GetAttachment, FindItem with the client's restrictions, and
 * streaming notifications (Subscribe, then GetStreamingEvents as a chunked response that sends each
 * folder change as it happens, an OK heartbeat every few seconds, and Closed at the end).
 * Written from the client's requests only. Start: new EwsStubServer().addUser("me@test", "pw",
 * "Me").start(); grant(...) / grantCalendar(...) / share(...); port(); stop().
 */
package com.elrero.ews.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers EWS SOAP requests from mailboxes kept in memory, with only part of what Exchange does.
 * Request shapes such as FolderShape, ItemShape and BodyType are ignored. Every reply carries the
 * same fixed ServerVersionInfo, whatever RequestServerVersion asks for.
 */
public class EwsStubServer {
    public static final String PORT_PROPERTY = "ews.stub.port";
    private static final String M = "http://schemas.microsoft.com/exchange/services/2006/messages";
    private static final String T = "http://schemas.microsoft.com/exchange/services/2006/types";
    private static final long HEARTBEAT_MS = 5000;
    private static final String[][] DEFAULT_FOLDERS = {{"inbox", "Inbox"}, {"drafts", "Drafts"},
            {"sentitems", "Sent Items"}, {"deleteditems", "Deleted Items"}, {"outbox", "Outbox"},
            {"junkemail", "Junk Email"}};

    public static class Folder {
        public final String id, name, folderClass, parentId, owner;
        Folder(String id, String name, String folderClass, String parentId, String owner) {
            this.id = id; this.name = name; this.folderClass = folderClass; this.parentId = parentId; this.owner = owner;
        }
    }

    public static class Item {
        public final String id;
        public String folderId, subject, body, from, to;
        /** Message or CalendarItem. */
        public String kind = "Message";
        /** Calendar fields by element name (Start, End, Location, UID, MyResponseType, ...) and "Response.ADDRESS". */
        public final Map<String, String> props = new LinkedHashMap<>();
        /** File attachments: id, name, content type, base64 content. */
        public final List<String[]> attachments = new ArrayList<>();
        public boolean read;
        public int flagStatus; // PR_FLAG_STATUS: 0 none, 1 complete, 2 flagged
        public int changeKey = 1;
        public final Date created = new Date();
        Item(String id) { this.id = id; }
    }

    public static class Mailbox {
        public final String email, password, displayName;
        /** Inbox permission levels granted to delegates, by delegate address. */
        public final Map<String, String> delegates = new LinkedHashMap<>();
        /** Calendar permission levels granted to delegates, by delegate address. */
        public final Map<String, String> calendarDelegates = new LinkedHashMap<>();
        /** Users with full access (shared mailbox). */
        public final List<String> fullAccess = new ArrayList<>();
        public final Map<String, Folder> distinguished = new LinkedHashMap<>();
        Mailbox(String email, String password, String displayName) {
            this.email = email; this.password = password; this.displayName = displayName;
        }
    }

    /** One change of a folder's content, for SyncFolderItems: Create, Update, Delete, ReadFlagChange. */
    private static class Change {
        final String kind, itemId; final boolean read;
        Change(String kind, String itemId, boolean read) { this.kind = kind; this.itemId = itemId; this.read = read; }
    }

    private final Map<String, Mailbox> mailboxes = new LinkedHashMap<>();
    private final Map<String, Folder> folders = new LinkedHashMap<>();
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final Map<String, List<Change>> changes = new LinkedHashMap<>();
    /** Streaming subscriptions by id: the folders watched and the events not yet streamed. */
    private final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
    private int nextId = 1;
    private HttpServer server;
    private ExecutorService executor;
    private boolean stopped;

    private static class Subscription {
        final Set<String> folders = new HashSet<>();
        final StringBuilder events = new StringBuilder();
    }

    public synchronized EwsStubServer addUser(String email, String password, String displayName) {
        Mailbox mailbox = new Mailbox(email.toLowerCase(Locale.US), password, displayName);
        mailboxes.put(mailbox.email, mailbox);
        Folder root = addFolder(mailbox.email, "Top of Information Store", "IPF", null);
        mailbox.distinguished.put("msgfolderroot", root);
        for (String[] f : DEFAULT_FOLDERS) mailbox.distinguished.put(f[0], addFolder(mailbox.email, f[1], "IPF.Note", root.id));
        mailbox.distinguished.put("calendar", addFolder(mailbox.email, "Calendar", "IPF.Appointment", root.id));
        return this;
    }

    /** Gives the delegate a permission level (Editor, Reviewer, Author, ...) on the owner's Inbox. */
    public synchronized EwsStubServer grant(String owner, String delegate, String level) {
        mailbox(owner).delegates.put(delegate.toLowerCase(Locale.US), level);
        return this;
    }

    /** Gives the delegate a permission level on the owner's Calendar. */
    public synchronized EwsStubServer grantCalendar(String owner, String delegate, String level) {
        mailbox(owner).calendarDelegates.put(delegate.toLowerCase(Locale.US), level);
        return this;
    }

    /** Gives the user full access to the owner's mailbox, as to a shared mailbox. */
    public synchronized EwsStubServer share(String owner, String user) {
        mailbox(owner).fullAccess.add(user.toLowerCase(Locale.US));
        return this;
    }

    public synchronized Mailbox mailbox(String email) {
        return mailboxes.get(email.toLowerCase(Locale.US));
    }

    public synchronized Folder addFolder(String owner, String name, String folderClass, String parentId) {
        Folder folder = new Folder("F" + nextId++, name, folderClass, parentId, owner.toLowerCase(Locale.US));
        folders.put(folder.id, folder);
        changes.put(folder.id, new ArrayList<>());
        return folder;
    }

    public synchronized Folder folder(String owner, String distinguishedName) {
        return mailbox(owner).distinguished.get(distinguishedName);
    }

    /** Puts a new mail into the owner's Inbox (or another folder id) and returns its id. */
    public synchronized String deliver(String folderId, String from, String to, String subject, String body) {
        return newItem(folderId, "Message", from, to, subject, body).id;
    }

    /**
     * Puts a meeting organized by organizer into its Calendar and, as an invitation awaiting an
     * answer, into the Calendar of each attendee who has a mailbox here; returns the organizer's copy.
     */
    public synchronized String schedule(String organizer, String attendees, String subject, String start, String end) {
        Item meeting = newItem(mailbox(organizer).distinguished.get("calendar").id, "CalendarItem", organizer, attendees, subject, "");
        meeting.props.put("Start", start);
        meeting.props.put("End", end);
        invite(meeting);
        return meeting.id;
    }

    private Item newItem(String folderId, String kind, String from, String to, String subject, String body) {
        Item item = new Item("I" + nextId++);
        item.folderId = folderId; item.kind = kind; item.from = from; item.to = to; item.subject = subject; item.body = body;
        if ("CalendarItem".equals(kind)) {
            item.props.put("UID", "U" + item.id);
            item.props.put("MyResponseType", "Organizer");
        }
        items.put(item.id, item);
        log(folderId, new Change("Create", item.id, false));
        return item;
    }

    /** Copies the meeting into each known attendee's Calendar, not yet answered. */
    private void invite(Item meeting) {
        for (String address : meeting.to == null ? new String[0] : meeting.to.split(",")) {
            Mailbox attendee = mailboxes.get(address.trim().toLowerCase(Locale.US));
            if (attendee == null || attendee.email.equals(meeting.from)) continue;
            Item copy = newItem(attendee.distinguished.get("calendar").id, "CalendarItem", meeting.from, meeting.to, meeting.subject, meeting.body);
            copy.props.putAll(meeting.props);
            copy.props.put("MyResponseType", "NoResponseReceived");
        }
    }

    /** Records a folder change for SyncFolderItems and streams it to the subscriptions watching the folder. */
    private void log(String folderId, Change change) {
        changes.get(folderId).add(change);
        String event = "Create".equals(change.kind) ? "CreatedEvent" : "Delete".equals(change.kind) ? "DeletedEvent" : "ModifiedEvent";
        for (Subscription subscription : subscriptions.values()) {
            if (!subscription.folders.contains(folderId)) continue;
            // Streamed events carry the fixed ChangeKey CK rather than the item's current change
            // key, which Exchange would report.
            subscription.events.append("<t:").append(event).append("><t:TimeStamp>").append(date(new Date())).append("</t:TimeStamp><t:ItemId Id=\"")
                    .append(change.itemId).append("\" ChangeKey=\"CK\"/><t:ParentFolderId Id=\"").append(folderId).append("\" ChangeKey=\"FK")
                    .append(folderId).append("\"/></t:").append(event).append(">");
        }
        notifyAll();
    }

    public synchronized Item item(String id) {
        return items.get(id);
    }

    public synchronized List<Item> itemsIn(String folderId) {
        List<Item> result = new ArrayList<>();
        for (Item item : items.values()) if (item.folderId.equals(folderId)) result.add(item);
        return result;
    }

    public EwsStubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(PORT_PROPERTY, 0)), 0);
        server.createContext("/EWS/Exchange.asmx", this::handle);
        // Streaming requests hang for minutes, so each request gets its own thread.
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            String user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                status = 401;
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"ews\"");
                answer = new byte[0];
            } else {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
                Element body = child(request.getDocumentElement(), "Body");
                Element operation = firstElement(body);
                String name = operation.getLocalName();
                if ("GetStreamingEvents".equals(name)) {
                    stream(exchange, operation);
                    return;
                }
                String messages;
                synchronized (this) {
                    messages = answer(user, name, operation);
                }
                answer = envelope(name + "Response", messages).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            answer = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>"
                    + esc(String.valueOf(e)) + "</faultstring></s:Fault></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * Answers GetStreamingEvents as one chunked response of whole SOAP envelopes, each sent alone:
     * the pending events of the subscriptions, else an OK heartbeat, and Closed when the
     * ConnectionTimeout (minutes) runs out or the server stops.
     */
    private void stream(HttpExchange exchange, Element op) throws IOException {
        List<String> ids = new ArrayList<>();
        for (Element id : elements(child(op, "SubscriptionIds"), "SubscriptionId")) ids.add(text(id));
        long end = System.currentTimeMillis() + 60_000L * Math.max(1, parseInt(text(child(op, "ConnectionTimeout"))));
        exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            boolean closed = false;
            while (!closed) {
                StringBuilder notifications = new StringBuilder();
                synchronized (this) {
                    long heartbeat = System.currentTimeMillis() + HEARTBEAT_MS;
                    while (!stopped && notifications.length() == 0 && System.currentTimeMillis() < Math.min(heartbeat, end)) {
                        for (String id : ids) {
                            Subscription subscription = subscriptions.get(id);
                            if (subscription == null || subscription.events.length() == 0) continue;
                            notifications.append("<m:Notification><t:SubscriptionId>").append(id).append("</t:SubscriptionId>")
                                    .append(subscription.events).append("</m:Notification>");
                            subscription.events.setLength(0);
                        }
                        if (notifications.length() == 0) wait(Math.max(1, Math.min(heartbeat, end) - System.currentTimeMillis()));
                    }
                    closed = notifications.length() == 0 && (stopped || System.currentTimeMillis() >= end);
                }
                String content = notifications.length() > 0 ? "<m:Notifications>" + notifications + "</m:Notifications>"
                        : "<m:ConnectionStatus>" + (closed ? "Closed" : "OK") + "</m:ConnectionStatus>";
                out.write(envelope("GetStreamingEventsResponse", ok("GetStreamingEvents", content)).getBytes(StandardCharsets.UTF_8));
                out.flush();
                // The client reads each envelope with a reader of its own: keep envelopes apart.
                Thread.sleep(300);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized String authenticate(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        String[] pair = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        String login = pair[0].contains("\\") ? pair[0].substring(pair[0].indexOf('\\') + 1) : pair[0];
        Mailbox mailbox = mailboxes.get(login.toLowerCase(Locale.US));
        return mailbox != null && pair.length == 2 && mailbox.password.equals(pair[1]) ? mailbox.email : null;
    }

    private String answer(String user, String name, Element op) {
        StringBuilder out = new StringBuilder();
        switch (name) {
            case "GetFolder":
                for (Element id : folderIds(child(op, "FolderIds"))) {
                    Object target = resolveFolder(user, id);
                    out.append(target instanceof String ? error(name, (String) target, "<m:Folders/>")
                            : ok(name, "<m:Folders>" + folderXml((Folder) target, user) + "</m:Folders>"));
                }
                break;
            case "FindFolder": {
                Object parent = resolveFolder(user, folderIds(child(op, "ParentFolderIds")).get(0));
                if (parent instanceof String) { out.append(error(name, (String) parent, "")); break; }
                StringBuilder found = new StringBuilder();
                int count = 0;
                for (Folder f : folders.values()) {
                    // Only IPF.Note folders and folders named Conversation History are listed,
                    // whereas Exchange's FindFolder returns child folders of every class.
                    if (((Folder) parent).id.equals(f.parentId) && ("IPF.Note".equals(f.folderClass) || "Conversation History".equals(f.name))) {
                        found.append(folderXml(f, user));
                        count++;
                    }
                }
                out.append(ok(name, "<m:RootFolder TotalItemsInView=\"" + count + "\" IncludesLastItemInRange=\"true\"><t:Folders>"
                        + found + "</t:Folders></m:RootFolder>"));
                break;
            }
            case "SyncFolderHierarchy": {
                Object root = resolveFolder(user, folderIds(child(op, "SyncFolderId")).get(0));
                if (root instanceof String) { out.append(error(name, (String) root, "")); break; }
                // SyncState here is a plain count of the folders below the root, and only Create
                // changes are ever returned. Exchange uses an opaque sync state and also reports
                // folder updates and deletes.
                int known = parseInt(text(child(op, "SyncState")));
                List<Folder> below = new ArrayList<>();
                collect(((Folder) root).id, below);
                StringBuilder created = new StringBuilder();
                for (int i = known; i < below.size(); i++) created.append("<t:Create>").append(folderXml(below.get(i), user)).append("</t:Create>");
                out.append(ok(name, "<m:SyncState>" + below.size() + "</m:SyncState><m:IncludesLastFolderInRange>true</m:IncludesLastFolderInRange><m:Changes>"
                        + created + "</m:Changes>"));
                break;
            }
            case "SyncFolderItems": {
                Object target = resolveFolder(user, folderIds(child(op, "SyncFolderId")).get(0));
                if (target instanceof String) { out.append(error(name, (String) target, "")); break; }
                List<Change> log = changes.get(((Folder) target).id);
                // SyncState is an index into this folder's change log, and each change carries
                // only the item id, creation time and End, whatever ItemShape asks for. Exchange
                // returns an opaque state and the requested properties.
                int from = parseInt(text(child(op, "SyncState")));
                int max = Math.max(1, parseInt(text(child(op, "MaxChangesReturned"))));
                int to = Math.min(log.size(), from + max);
                StringBuilder list = new StringBuilder();
                for (Change c : log.subList(from, to)) {
                    Item item = items.get(c.itemId);
                    String itemId = "<t:ItemId Id=\"" + c.itemId + "\" ChangeKey=\"" + (item == null ? "0" : "CK" + item.changeKey) + "\"/>";
                    if ("Delete".equals(c.kind)) list.append("<t:Delete>").append(itemId).append("</t:Delete>");
                    else if ("ReadFlagChange".equals(c.kind)) list.append("<t:ReadFlagChange>").append(itemId).append("<t:IsRead>").append(c.read).append("</t:IsRead></t:ReadFlagChange>");
                    else if (item != null) list.append("<t:").append(c.kind).append("><t:").append(item.kind).append(">").append(itemId)
                            .append("<t:DateTimeCreated>").append(date(item.created)).append("</t:DateTimeCreated>")
                            .append(item.props.containsKey("End") ? "<t:End>" + item.props.get("End") + "</t:End><t:CalendarItemType>Single</t:CalendarItemType>" : "")
                            .append("</t:").append(item.kind).append("></t:").append(c.kind).append(">");
                }
                out.append(ok(name, "<m:SyncState>" + to + "</m:SyncState><m:IncludesLastItemInRange>" + (to == log.size())
                        + "</m:IncludesLastItemInRange><m:Changes>" + list + "</m:Changes>"));
                break;
            }
            case "GetItem":
                for (Element id : elements(child(op, "ItemIds"), "ItemId")) {
                    Object item = resolveItem(user, id.getAttribute("Id"), false);
                    out.append(item instanceof String ? error(name, (String) item, "<m:Items/>")
                            : ok(name, "<m:Items>" + itemXml((Item) item) + "</m:Items>"));
                }
                break;
            case "UpdateItem":
                for (Element change : elements(child(op, "ItemChanges"), "ItemChange")) {
                    Object target = resolveItem(user, child(change, "ItemId").getAttribute("Id"), true);
                    if (target instanceof String) { out.append(error(name, (String) target, "<m:Items/>")); continue; }
                    Item item = (Item) target;
                    Element read = descendant(change, "IsRead");
                    if (read != null && item.read != Boolean.parseBoolean(text(read))) {
                        item.read = !item.read;
                        log(item.folderId, new Change("ReadFlagChange", item.id, item.read));
                    }
                    // Only SetItemField is applied. DeleteItemField and AppendToItemField updates
                    // are ignored here, unlike Exchange, which applies them.
                    for (Element set : elements(child(change, "Updates"), "SetItemField")) {
                        for (Element field : folderIds(elements(set, item.kind).isEmpty() ? null : elements(set, item.kind).get(0))) {
                            String value = text(field);
                            if ("Subject".equals(field.getLocalName())) item.subject = value;
                            else if ("Body".equals(field.getLocalName())) item.body = value;
                            else if (folderIds(field).isEmpty()) item.props.put(field.getLocalName(), value);
                        }
                    }
                    for (Element property : elements(change, "ExtendedProperty")) {
                        String tag = child(property, "ExtendedFieldURI").getAttribute("PropertyTag");
                        if ("0x1090".equalsIgnoreCase(tag) || "4240".equals(tag)) item.flagStatus = parseInt(text(child(property, "Value")));
                    }
                    item.changeKey++;
                    out.append(ok(name, "<m:Items>" + idXml(item) + "</m:Items><m:ConflictResults><t:Count>0</t:Count></m:ConflictResults>"));
                }
                break;
            case "MoveItem": {
                Object dest = resolveFolder(user, folderIds(child(op, "ToFolderId")).get(0));
                for (Element id : elements(child(op, "ItemIds"), "ItemId")) {
                    Object target = dest instanceof String ? dest : resolveItem(user, id.getAttribute("Id"), true);
                    if (target instanceof String) { out.append(error(name, (String) target, "<m:Items/>")); continue; }
                    Item item = (Item) target;
                    log(item.folderId, new Change("Delete", item.id, false));
                    items.remove(item.id);
                    // The moved copy gets a new id but keeps only the message fields. Its kind
                    // falls back to Message, and calendar props and attachments are lost, whereas
                    // Exchange moves the whole item.
                    Item moved = new Item("I" + nextId++);
                    moved.folderId = ((Folder) dest).id; moved.from = item.from; moved.to = item.to; moved.subject = item.subject;
                    moved.body = item.body; moved.read = item.read; moved.flagStatus = item.flagStatus;
                    items.put(moved.id, moved);
                    log(moved.folderId, new Change("Create", moved.id, false));
                    out.append(ok(name, "<m:Items><t:Message><t:ItemId Id=\"" + moved.id + "\" ChangeKey=\"CK1\"/></t:Message></m:Items>"));
                }
                break;
            }
            case "DeleteItem":
                for (Element id : elements(child(op, "ItemIds"), "ItemId")) {
                    Object target = resolveItem(user, id.getAttribute("Id"), true);
                    if (target instanceof String) { out.append(error(name, (String) target, "")); continue; }
                    // DeleteType is ignored and the item is removed outright, while in Exchange
                    // MoveToDeletedItems and SoftDelete keep it recoverable.
                    items.remove(((Item) target).id);
                    log(((Item) target).folderId, new Change("Delete", ((Item) target).id, false));
                    out.append(ok(name, ""));
                }
                break;
            case "CreateItem":
                for (Element item : folderIds(child(op, "Items"))) out.append(create(user, name, op, item));
                break;
            case "SendItem":
                for (Element id : elements(child(op, "ItemIds"), "ItemId")) {
                    Object target = resolveItem(user, id.getAttribute("Id"), true);
                    if (target instanceof String) { out.append(error(name, (String) target, "")); continue; }
                    Item draft = (Item) target;
                    Mailbox owner = mailboxes.get(draft.from);
                    if (owner == null || !maySendFor(owner, user)) { out.append(error(name, "ErrorSendAsDenied", "")); continue; }
                    items.remove(draft.id);
                    log(draft.folderId, new Change("Delete", draft.id, false));
                    // The sent copy always goes to Sent Items. SaveItemToFolder and
                    // SavedItemFolderId are ignored here, unlike Exchange.
                    dispatch(owner, draft.to, draft.subject, draft.body, draft.attachments);
                    out.append(ok(name, ""));
                }
                break;
            case "FindItem": {
                Element view = child(op, "CalendarView"), paged = child(op, "IndexedPageItemView"), restriction = child(op, "Restriction");
                for (Element id : folderIds(child(op, "ParentFolderIds"))) {
                    Object target = resolveFolder(user, id);
                    if (target instanceof String) { out.append(error(name, (String) target, "")); continue; }
                    List<Item> found = new ArrayList<>();
                    for (Item item : itemsIn(((Folder) target).id)) {
                        if (restriction != null && !matches(item, firstElement(restriction))) continue;
                        // A calendar view keeps the items that overlap its range.
                        if (view != null && (stamp(item.props.get("Start")).compareTo(stamp(view.getAttribute("EndDate"))) >= 0
                                || stamp(item.props.get("End")).compareTo(stamp(view.getAttribute("StartDate"))) <= 0)) continue;
                        found.add(item);
                    }
                    // Only IndexedPageItemView limits the list. A CalendarView's
                    // MaxEntriesReturned is not applied, and items are never expanded as
                    // recurring.
                    int offset = paged == null ? 0 : Math.min(found.size(), parseInt(paged.getAttribute("Offset")));
                    int max = paged == null || paged.getAttribute("MaxEntriesReturned").isEmpty() ? found.size() : parseInt(paged.getAttribute("MaxEntriesReturned"));
                    int to = Math.min(found.size(), offset + max);
                    StringBuilder list = new StringBuilder();
                    for (Item item : found.subList(offset, to)) list.append(itemXml(item));
                    out.append(ok(name, "<m:RootFolder IndexedPagingOffset=\"" + to + "\" TotalItemsInView=\"" + found.size()
                            + "\" IncludesLastItemInRange=\"" + (to == found.size()) + "\"><t:Items>" + list + "</t:Items></m:RootFolder>"));
                }
                break;
            }
            case "CreateAttachment": {
                Object target = resolveItem(user, child(op, "ParentItemId").getAttribute("Id"), true);
                for (Element file : folderIds(child(op, "Attachments"))) {
                    if (target instanceof String) { out.append(error(name, (String) target, "")); continue; }
                    Item item = (Item) target;
                    String[] attachment = {"A" + nextId++, text(child(file, "Name")), text(child(file, "ContentType")), text(child(file, "Content"))};
                    item.attachments.add(attachment);
                    item.changeKey++;
                    out.append(ok(name, "<m:Attachments><t:FileAttachment><t:AttachmentId Id=\"" + attachment[0] + "\" RootItemId=\"" + item.id
                            + "\" RootItemChangeKey=\"CK" + item.changeKey + "\"/></t:FileAttachment></m:Attachments>"));
                }
                break;
            }
            case "GetAttachment":
                for (Element id : elements(child(op, "AttachmentIds"), "AttachmentId")) {
                    String found = "ErrorAttachmentNotFound";
                    for (Item item : items.values()) {
                        for (String[] a : item.attachments) {
                            if (!a[0].equals(id.getAttribute("Id"))) continue;
                            Object readable = resolveItem(user, item.id, false);
                            found = readable instanceof String ? (String) readable : "<m:Attachments><t:FileAttachment><t:AttachmentId Id=\"" + a[0]
                                    + "\"/><t:Name>" + esc(a[1]) + "</t:Name><t:ContentType>" + esc(a[2]) + "</t:ContentType><t:Content>" + a[3]
                                    + "</t:Content></t:FileAttachment></m:Attachments>";
                        }
                    }
                    out.append(found.startsWith("<") ? ok(name, found) : error(name, found, ""));
                }
                break;
            case "Subscribe": {
                Element request = child(op, "StreamingSubscriptionRequest");
                // Only streaming subscriptions exist here, and pull or push requests get
                // ErrorInvalidSubscriptionRequest. The EventTypes asked for are not applied, so
                // every create, delete and modify in a watched folder is streamed.
                if (request == null) { out.append(error(name, "ErrorInvalidSubscriptionRequest", "")); break; }
                Subscription subscription = new Subscription();
                Object failed = null;
                for (Element id : folderIds(child(request, "FolderIds"))) {
                    Object target = resolveFolder(user, id);
                    if (target instanceof String) failed = target; else subscription.folders.add(((Folder) target).id);
                }
                if (failed != null) { out.append(error(name, (String) failed, "")); break; }
                String id = "S" + nextId++;
                subscriptions.put(id, subscription);
                out.append(ok(name, "<m:SubscriptionId>" + id + "</m:SubscriptionId>"));
                break;
            }
            // Operations not listed here, such as Unsubscribe, CopyItem or CreateFolder, get
            // ErrorInvalidRequest, though Exchange supports them.
            default:
                out.append(error(name, "ErrorInvalidRequest", ""));
        }
        return out.toString();
    }

    /**
     * CreateItem of one item: a new message (sent as the caller or as a mailbox it may send for), a
     * calendar item (with invitations unless SendToNone), a meeting answer, or a reply or forward
     * (saved with SaveOnly as a draft in the caller's Drafts, else sent).
     */
    private String create(String user, String name, Element op, Element element) {
        boolean saveOnly = "SaveOnly".equals(op.getAttribute("MessageDisposition"));
        String kind = element.getLocalName();
        switch (kind) {
            case "Message": {
                Element fromBox = descendant(child(element, "From"), "EmailAddress");
                Mailbox owner = mailboxes.get(fromBox == null ? user : text(fromBox).toLowerCase(Locale.US));
                // A Message is always sent, even with MessageDisposition SaveOnly, where Exchange
                // would save it as a draft without sending it.
                if (owner == null || !maySendFor(owner, user)) return error(name, "ErrorSendAsDenied", "<m:Items/>");
                dispatch(owner, recipients(element), text(child(element, "Subject")), text(child(element, "Body")), new ArrayList<>());
                return ok(name, "<m:Items/>");
            }
            case "CalendarItem": {
                Element saved = child(op, "SavedItemFolderId");
                Object target = saved == null ? mailbox(user).distinguished.get("calendar") : resolveFolder(user, firstElement(saved));
                if (target instanceof String) return error(name, (String) target, "<m:Items/>");
                Folder calendar = (Folder) target;
                if (!canEdit(level(calendar, user))) return error(name, "ErrorAccessDenied", "<m:Items/>");
                Item item = newItem(calendar.id, kind, calendar.owner, recipients(element), text(child(element, "Subject")), text(child(element, "Body")));
                for (Element field : folderIds(element)) {
                    String property = field.getLocalName();
                    if (folderIds(field).isEmpty() && !"Subject".equals(property) && !"Body".equals(property)) item.props.put(property, text(field));
                }
                if (!"SendToNone".equals(op.getAttribute("SendMeetingInvitations"))) invite(item);
                return ok(name, "<m:Items>" + idXml(item) + "</m:Items>");
            }
            case "AcceptItem":
            case "TentativelyAcceptItem":
            case "DeclineItem": {
                Object target = resolveItem(user, child(element, "ReferenceItemId").getAttribute("Id"), true);
                if (target instanceof String) return error(name, (String) target, "<m:Items/>");
                Item meeting = (Item) target;
                Mailbox attendee = mailboxes.get(folders.get(meeting.folderId).owner);
                if (!maySendFor(attendee, user)) return error(name, "ErrorSendAsDenied", "<m:Items/>");
                String answer = kind.startsWith("Accept") ? "Accept" : kind.startsWith("Tentative") ? "Tentative" : "Decline";
                meeting.props.put("MyResponseType", answer);
                meeting.changeKey++;
                log(meeting.folderId, new Change("Update", meeting.id, false));
                // The organizer's copy keeps each attendee's answer.
                for (Item other : items.values()) {
                    if (other != meeting && "Organizer".equals(other.props.get("MyResponseType")) && meeting.props.get("UID").equals(other.props.get("UID"))) {
                        other.props.put("Response." + attendee.email, answer);
                    }
                }
                if (!saveOnly) {
                    dispatch(attendee, meeting.from, (answer.equals("Tentative") ? "Tentative" : answer + "ed") + ": " + meeting.subject,
                            text(child(element, "Body")), new ArrayList<>());
                }
                if (!answer.equals("Decline")) return ok(name, "<m:Items>" + idXml(meeting) + "</m:Items>");
                items.remove(meeting.id);
                log(meeting.folderId, new Change("Delete", meeting.id, false));
                return ok(name, "<m:Items/>");
            }
            case "ReplyToItem":
            case "ReplyAllToItem":
            case "ForwardItem": {
                Object target = resolveItem(user, child(element, "ReferenceItemId").getAttribute("Id"), false);
                if (target instanceof String) return error(name, (String) target, "<m:Items/>");
                Item original = (Item) target;
                Mailbox owner = mailboxes.get(folders.get(original.folderId).owner);
                if (!maySendFor(owner, user)) return error(name, "ErrorSendAsDenied", "<m:Items/>");
                boolean forward = "ForwardItem".equals(kind);
                String to = forward ? recipients(element) : "ReplyToItem".equals(kind) ? original.from : original.from + "," + original.to;
                String subject = (forward ? "FW: " : "RE: ") + original.subject, body = text(child(element, "NewBodyContent")) + original.body;
                List<String[]> attachments = forward ? original.attachments : new ArrayList<>();
                if (!saveOnly) {
                    dispatch(owner, to, subject, body, attachments);
                    return ok(name, "<m:Items/>");
                }
                // The draft goes to the caller's own Drafts, still from the original's mailbox.
                Item draft = newItem(mailbox(user).distinguished.get("drafts").id, "Message", owner.email, to, subject, body);
                copyAttachments(attachments, draft);
                return ok(name, "<m:Items>" + idXml(draft) + "</m:Items>");
            }
            default:
                return error(name, "ErrorInvalidRequest", "<m:Items/>");
        }
    }

    /** Delivers a mail from the owner to each recipient that has a mailbox here; a read copy goes to the owner's Sent Items. */
    private void dispatch(Mailbox owner, String to, String subject, String body, List<String[]> attachments) {
        List<String> targets = new ArrayList<>();
        for (String address : to == null ? new String[0] : to.split(",")) {
            Mailbox recipient = mailboxes.get(address.trim().toLowerCase(Locale.US));
            if (recipient != null) targets.add(recipient.distinguished.get("inbox").id);
        }
        targets.add(owner.distinguished.get("sentitems").id);
        for (String folderId : targets) {
            Item copy = newItem(folderId, "Message", owner.email, to, subject, body);
            copyAttachments(attachments, copy);
            copy.read = folderId.equals(owner.distinguished.get("sentitems").id);
        }
    }

    /** Each copy of an attachment gets an id of its own. */
    private void copyAttachments(List<String[]> attachments, Item into) {
        for (String[] a : attachments) into.attachments.add(new String[]{"A" + nextId++, a[1], a[2], a[3]});
    }

    /** The addresses of the item's recipients or attendees, joined by commas. */
    private static String recipients(Element element) {
        List<String> to = new ArrayList<>();
        for (String list : new String[]{"ToRecipients", "CcRecipients", "BccRecipients", "RequiredAttendees", "OptionalAttendees"}) {
            for (Element address : elements(child(element, list), "EmailAddress")) to.add(text(address));
        }
        return String.join(",", to);
    }

    private void collect(String parentId, List<Folder> into) {
        for (Folder f : folders.values()) {
            if (parentId.equals(f.parentId)) {
                into.add(f);
                collect(f.id, into);
            }
        }
    }

    /** The folder, or the error code the caller gets for it. */
    private Object resolveFolder(String user, Element id) {
        Folder folder;
        String owner;
        if ("DistinguishedFolderId".equals(id.getLocalName())) {
            Element address = descendant(id, "EmailAddress");
            owner = address == null ? user : text(address).toLowerCase(Locale.US);
            Mailbox mailbox = mailboxes.get(owner);
            if (mailbox == null) return "ErrorNonExistentMailbox";
            folder = mailbox.distinguished.get(id.getAttribute("Id"));
        } else {
            folder = folders.get(id.getAttribute("Id"));
        }
        if (folder == null) return "ErrorFolderNotFound";
        Mailbox mailbox = mailboxes.get(folder.owner);
        String level = level(folder, user);
        if (level != null && !"None".equals(level)) return folder;
        if ("None".equals(mailbox.delegates.getOrDefault(user, "None")) && "None".equals(mailbox.calendarDelegates.getOrDefault(user, "None"))) {
            return "ErrorAccessDenied";
        }
        // A delegate sees the Inbox or Calendar granted and what lies below; the rest of the mailbox is not found.
        return "ErrorItemNotFound";
    }

    /**
     * The user's permission level on the folder: Owner for the owner and for full access, else the
     * delegate's level on the Inbox or Calendar tree the folder lies in (null outside them).
     */
    private String level(Folder folder, String user) {
        Mailbox mailbox = mailboxes.get(folder.owner);
        if (folder.owner.equals(user) || mailbox.fullAccess.contains(user)) return "Owner";
        for (Folder f = folder; f != null; f = folders.get(f.parentId)) {
            if (f == mailbox.distinguished.get("inbox")) return mailbox.delegates.get(user);
            if (f == mailbox.distinguished.get("calendar")) return mailbox.calendarDelegates.get(user);
        }
        return null;
    }

    private static boolean canEdit(String level) {
        return "Editor".equals(level) || "Owner".equals(level);
    }

    /** Whether the user may send mail or meeting answers for the mailbox: its owner, full access or an editing delegate. */
    private boolean maySendFor(Mailbox owner, String user) {
        return canEdit(level(owner.distinguished.get("inbox"), user)) || canEdit(level(owner.distinguished.get("calendar"), user));
    }

    private Object resolveItem(String user, String id, boolean write) {
        Item item = items.get(id);
        if (item == null) return "ErrorItemNotFound";
        Object folder = resolveFolder(user, idElement(item.folderId));
        if (folder instanceof String) return folder;
        return write && !canEdit(level((Folder) folder, user)) ? "ErrorAccessDenied" : item;
    }

    private Element idElement(String folderId) {
        try {
            Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElementNS(T, "t:FolderId");
            e.setAttribute("Id", folderId);
            return e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String folderXml(Folder f, String user) {
        Mailbox mailbox = mailboxes.get(f.owner);
        int total = 0, unread = 0;
        for (Item item : items.values()) {
            if (item.folderId.equals(f.id)) { total++; if (!item.read) unread++; }
        }
        // A calendar folder lists its delegates as CalendarPermissions.
        boolean calendar = f == mailbox.distinguished.get("calendar");
        String kind = calendar ? "Calendar" : "";
        Map<String, String> granted = calendar ? mailbox.calendarDelegates
                : f == mailbox.distinguished.get("inbox") ? mailbox.delegates : new LinkedHashMap<>();
        StringBuilder permissions = new StringBuilder("<t:PermissionSet><t:" + kind + "Permissions>");
        for (Map.Entry<String, String> d : granted.entrySet()) {
            boolean edit = canEdit(d.getValue());
            permissions.append("<t:").append(kind).append("Permission><t:UserId><t:PrimarySmtpAddress>").append(esc(d.getKey()))
                    .append("</t:PrimarySmtpAddress></t:UserId><t:CanCreateItems>").append(edit)
                    .append("</t:CanCreateItems><t:CanCreateSubFolders>false</t:CanCreateSubFolders><t:IsFolderOwner>false</t:IsFolderOwner>")
                    .append("<t:IsFolderVisible>true</t:IsFolderVisible><t:IsFolderContact>false</t:IsFolderContact><t:EditItems>")
                    .append(edit ? "All" : "None").append("</t:EditItems><t:DeleteItems>").append(edit ? "All" : "None")
                    .append("</t:DeleteItems><t:ReadItems>FullDetails</t:ReadItems><t:").append(kind).append("PermissionLevel>")
                    .append(d.getValue()).append("</t:").append(kind).append("PermissionLevel></t:").append(kind).append("Permission>");
        }
        permissions.append("</t:").append(kind).append("Permissions></t:PermissionSet>");
        boolean edit = canEdit(level(f, user));
        // ChildFolderCount is always 0 here, whatever lies below the folder, unlike Exchange.
        return "<t:" + kind + "Folder><t:FolderId Id=\"" + f.id + "\" ChangeKey=\"FK" + f.id + "\"/>"
                + (f.parentId == null ? "" : "<t:ParentFolderId Id=\"" + f.parentId + "\" ChangeKey=\"FK" + f.parentId + "\"/>")
                + "<t:FolderClass>" + f.folderClass + "</t:FolderClass><t:DisplayName>" + esc(f.name) + "</t:DisplayName><t:TotalCount>" + total
                + "</t:TotalCount><t:ChildFolderCount>0</t:ChildFolderCount><t:EffectiveRights>" + rights(edit) + "</t:EffectiveRights>"
                + permissions + (calendar ? "" : "<t:UnreadCount>" + unread + "</t:UnreadCount>") + "</t:" + kind + "Folder>";
    }

    private static String rights(boolean edit) {
        return "<t:CreateAssociated>" + edit + "</t:CreateAssociated><t:CreateContents>" + edit + "</t:CreateContents><t:CreateHierarchy>false</t:CreateHierarchy><t:Delete>"
                + edit + "</t:Delete><t:Modify>" + edit + "</t:Modify><t:Read>true</t:Read>";
    }

    private static String idXml(Item item) {
        return "<t:" + item.kind + "><t:ItemId Id=\"" + item.id + "\" ChangeKey=\"CK" + item.changeKey + "\"/></t:" + item.kind + ">";
    }

    private String itemXml(Item item) {
        StringBuilder attachments = new StringBuilder("<t:HasAttachments>" + !item.attachments.isEmpty() + "</t:HasAttachments><t:Attachments>");
        for (String[] a : item.attachments) {
            attachments.append("<t:FileAttachment><t:AttachmentId Id=\"").append(a[0]).append("\"/><t:Name>").append(esc(a[1])).append("</t:Name><t:ContentType>")
                    .append(esc(a[2])).append("</t:ContentType><t:Size>").append(Base64.getDecoder().decode(a[3]).length).append("</t:Size></t:FileAttachment>");
        }
        attachments.append("</t:Attachments>");
        if ("CalendarItem".equals(item.kind)) return calendarXml(item, attachments);
        // Message EffectiveRights always grant editing through rights(true), even to a read-only
        // delegate. The body is always labelled HTML. Cc and Bcc are always empty because all
        // recipients sit in one list, whereas Exchange reports rights per caller and keeps
        // separate recipient lists.
        return "<t:Message><t:ItemId Id=\"" + item.id + "\" ChangeKey=\"CK" + item.changeKey + "\"/><t:ParentFolderId Id=\"" + item.folderId
                + "\"/><t:ItemClass>IPM.Note</t:ItemClass><t:Subject>" + esc(item.subject) + "</t:Subject><t:Sensitivity>Normal</t:Sensitivity>"
                + "<t:Body BodyType=\"HTML\">" + esc(item.body) + "</t:Body>" + attachments + "<t:DateTimeReceived>" + date(item.created)
                + "</t:DateTimeReceived><t:DateTimeCreated>" + date(item.created) + "</t:DateTimeCreated><t:Importance>Normal</t:Importance>"
                + "<t:ExtendedProperty><t:ExtendedFieldURI PropertyTag=\"0x1090\" PropertyType=\"Integer\"/><t:Value>" + item.flagStatus
                + "</t:Value></t:ExtendedProperty><t:EffectiveRights>" + rights(true) + "</t:EffectiveRights><t:ToRecipients>" + boxes(item.to)
                + "</t:ToRecipients><t:CcRecipients/><t:BccRecipients/><t:ConversationId Id=\"C" + item.id + "\"/><t:ConversationTopic>"
                + esc(item.subject) + "</t:ConversationTopic><t:From>" + boxes(item.from) + "</t:From><t:IsRead>" + item.read
                + "</t:IsRead><t:Sender>" + boxes(item.from) + "</t:Sender><t:ReplyTo/></t:Message>";
    }

    /** A calendar item with the fields the delegated calendar sync reads; attendees answer as the organizer's copy recorded. */
    private String calendarXml(Item item, CharSequence attachments) {
        Map<String, String> p = item.props;
        StringBuilder attendees = new StringBuilder();
        for (String a : item.to == null ? new String[0] : item.to.split(",")) {
            if (!a.isEmpty()) attendees.append("<t:Attendee>").append(boxes(a)).append("<t:ResponseType>")
                    .append(p.getOrDefault("Response." + a.toLowerCase(Locale.US), "Unknown")).append("</t:ResponseType></t:Attendee>");
        }
        boolean organizer = "Organizer".equals(p.get("MyResponseType"));
        // Every attendee is listed as required, the item is never recurring, StartTimeZone is
        // always UTC, and EffectiveRights always grant editing, whatever Exchange would report for
        // the caller.
        return "<t:CalendarItem><t:ItemId Id=\"" + item.id + "\" ChangeKey=\"CK" + item.changeKey + "\"/><t:ParentFolderId Id=\"" + item.folderId
                + "\"/><t:ItemClass>IPM.Appointment</t:ItemClass><t:Subject>" + esc(item.subject) + "</t:Subject><t:Sensitivity>"
                + p.getOrDefault("Sensitivity", "Normal") + "</t:Sensitivity><t:Body BodyType=\"HTML\">" + esc(item.body) + "</t:Body>" + attachments
                + "<t:DateTimeCreated>" + date(item.created) + "</t:DateTimeCreated><t:ReminderIsSet>" + p.getOrDefault("ReminderIsSet", "false")
                + "</t:ReminderIsSet><t:ReminderMinutesBeforeStart>" + p.getOrDefault("ReminderMinutesBeforeStart", "15")
                + "</t:ReminderMinutesBeforeStart><t:EffectiveRights>" + rights(true) + "</t:EffectiveRights><t:UID>" + p.get("UID") + "</t:UID><t:Start>"
                + p.get("Start") + "</t:Start><t:End>" + p.get("End") + "</t:End><t:StartTimeZone Id=\"UTC\" Name=\"UTC\"/><t:IsAllDayEvent>" + p.getOrDefault("IsAllDayEvent", "false")
                + "</t:IsAllDayEvent><t:LegacyFreeBusyStatus>" + p.getOrDefault("LegacyFreeBusyStatus", "Busy") + "</t:LegacyFreeBusyStatus><t:Location>"
                + esc(p.getOrDefault("Location", "")) + "</t:Location><t:IsMeeting>" + (attendees.length() > 0) + "</t:IsMeeting><t:IsRecurring>false"
                + "</t:IsRecurring><t:IsResponseRequested>true</t:IsResponseRequested><t:CalendarItemType>Single</t:CalendarItemType><t:MyResponseType>"
                + p.get("MyResponseType") + "</t:MyResponseType><t:Organizer>" + boxes(item.from) + "</t:Organizer><t:RequiredAttendees>" + attendees
                + "</t:RequiredAttendees><t:AppointmentState>" + (attendees.length() == 0 ? 0 : organizer ? 1 : 3) + "</t:AppointmentState></t:CalendarItem>";
    }

    /** Whether the item passes a FindItem restriction (And, Or, Not, Contains, IsEqualTo on the fields the client searches). */
    private static boolean matches(Item item, Element filter) {
        // Only And, Or, Not, Contains and IsEqualTo are understood, and any other filter fails the
        // item. Contains is always a case-insensitive substring test, whatever ContainmentMode and
        // ContainmentComparison say. IsEqualTo compares lowercased text rather than typed values.
        switch (filter.getLocalName()) {
            case "Or":
                for (Element f : folderIds(filter)) if (matches(item, f)) return true;
                return false;
            case "And":
                for (Element f : folderIds(filter)) if (!matches(item, f)) return false;
                return true;
            case "Not":
                return !matches(item, firstElement(filter));
            case "Contains":
            case "IsEqualTo": {
                String uri = child(filter, "FieldURI") == null ? "" : child(filter, "FieldURI").getAttribute("FieldURI");
                String field = uri.substring(uri.indexOf(':') + 1);
                String value = "Subject".equals(field) ? item.subject : "Body".equals(field) ? item.body : "DisplayTo".equals(field) ? item.to : item.props.get(field);
                String constant = descendant(filter, "Constant").getAttribute("Value").toLowerCase(Locale.US);
                value = value == null ? "" : value.toLowerCase(Locale.US);
                return "Contains".equals(filter.getLocalName()) ? value.contains(constant) : value.equals(constant);
            }
            default:
                return false;
        }
    }

    /** An xs:dateTime cut to seconds, so that times written with and without fractions compare as text. */
    private static String stamp(String dateTime) {
        return dateTime == null ? "" : dateTime.length() > 19 ? dateTime.substring(0, 19) : dateTime;
    }

    private String boxes(String addresses) {
        StringBuilder sb = new StringBuilder();
        for (String a : addresses == null ? new String[0] : addresses.split(",")) {
            if (a.isEmpty()) continue;
            Mailbox known = mailboxes.get(a.toLowerCase(Locale.US));
            sb.append("<t:Mailbox><t:Name>").append(esc(known == null ? a : known.displayName)).append("</t:Name><t:EmailAddress>")
                    .append(esc(a)).append("</t:EmailAddress><t:RoutingType>SMTP</t:RoutingType><t:MailboxType>")
                    .append(known == null ? "OneOff" : "Mailbox").append("</t:MailboxType></t:Mailbox>");
        }
        return sb.toString();
    }

    private static String ok(String op, String content) {
        return "<m:" + op + "ResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>" + content + "</m:" + op + "ResponseMessage>";
    }

    private static String error(String op, String code, String content) {
        return "<m:" + op + "ResponseMessage ResponseClass=\"Error\"><m:MessageText>" + code + "</m:MessageText><m:ResponseCode>" + code
                + "</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey>" + content + "</m:" + op + "ResponseMessage>";
    }

    private static String envelope(String response, String messages) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Header>"
                + "<h:ServerVersionInfo MajorVersion=\"14\" MinorVersion=\"3\" MajorBuildNumber=\"123\" MinorBuildNumber=\"0\" Version=\"Exchange2010_SP2\""
                + " xmlns:h=\"" + T + "\"/></s:Header><s:Body><m:" + response + " xmlns:m=\"" + M + "\" xmlns:t=\"" + T + "\"><m:ResponseMessages>"
                + messages + "</m:ResponseMessages></m:" + response + "></s:Body></s:Envelope>";
    }

    private static List<Element> folderIds(Element parent) {
        List<Element> ids = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) ids.add((Element) n);
        }
        return ids;
    }

    private static Element firstElement(Element parent) {
        return folderIds(parent).get(0);
    }

    private static Element child(Element parent, String localName) {
        for (Element e : folderIds(parent)) if (localName.equals(e.getLocalName())) return e;
        return null;
    }

    private static Element descendant(Element parent, String localName) {
        List<Element> all = elements(parent, localName);
        return all.isEmpty() ? null : all.get(0);
    }

    private static List<Element> elements(Element parent, String localName) {
        List<Element> result = new ArrayList<>();
        if (parent == null) return result;
        NodeList list = parent.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < list.getLength(); i++) result.add((Element) list.item(i));
        return result;
    }

    private static String text(Element e) {
        return e == null ? "" : e.getTextContent();
    }

    private static int parseInt(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String date(Date d) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(d);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
