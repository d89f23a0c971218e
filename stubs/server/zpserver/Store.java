// Stands in for the app's newsroom backend (test stand-in): the in-memory state, seeded from a plain JSON data file.
package zpserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/** All state lives here. Fields are public so Gson can fill them from the seed file. */
public class Store {
    public static class User {
        public String id, username, name, phone, password, position, level, orgId, telephone, thumb;
        public List<Integer> permissions = new ArrayList<>();
        public Double locationX, locationY;
        public String marker, bactive;
    }
    public static class Org { public String id, name, parentId; }
    public static class Photo { public String id, url, desc; }
    public static class Video { public String id, url, desc, thumbUrl; }
    public static class Log {
        public String userId, actionName, description, createDate;
    }
    public static class Doc {
        public String id, title, subTitle, author, content, mediaType, priority, selectedSystem, publishType,
                location, contentUrl, source, channelType, createUserId, createDate, modifyUserId, modifyDate,
                lockedUserId, handlerId;
        public int flowStatus;
        public List<Photo> photoInfo;
        public Video videoInfo;
        public List<Log> logs = new ArrayList<>();
    }
    public static class Comment {
        public String id, nickname, title, pcomment, comment, data, bbstitle, content, time;
        public int type, status;
    }
    public static class Attach { public String image, url; }
    public static class Report {
        public String id, nickname, createtime, data, phone;
        public String status = "0";
        public List<Attach> images = new ArrayList<>(), videos = new ArrayList<>();
    }
    public static class Member { public String userId, location, mission; }
    public static class Live {
        public String id, contentId, title, creatorId, startTime, endTime, thumbUrl, shareCode, showWaterMark;
        public int type, state;
        public List<Member> userInfos = new ArrayList<>();
    }
    public static class LiveItem {
        public String id, liveId, contentId, userId, content;
        public long time;
    }
    public static class Folder { public String id, userId, name, category; }
    public static class Resource {
        public String id, userId, folderId, resType, resUrl, coverUrl, oriFileName, createDate;
        public long fileSize;
    }
    public static class Delegate {
        public String id, fromUserId, toUserId, startTime, endTime, createDate;
        public int status;
    }
    public static class PushSetting {
        public String beginTime, endTime;
        public List<String> appConfigs = new ArrayList<>();
    }
    public static class Version { public String appType, appVersion, name, description, file; }

    public List<User> users = new ArrayList<>();
    public List<Org> orgs = new ArrayList<>();
    public Map<String, List<String>> frequent = new LinkedHashMap<>();
    public List<JsonObject> systems = new ArrayList<>();
    public List<Doc> manuscripts = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Report> reports = new ArrayList<>();
    public List<Live> lives = new ArrayList<>();
    public List<LiveItem> liveContents = new ArrayList<>();
    public List<Folder> folders = new ArrayList<>();
    public List<Resource> resources = new ArrayList<>();
    public List<Delegate> delegates = new ArrayList<>();
    public Map<String, PushSetting> pushSettings = new LinkedHashMap<>();
    public List<Version> versions = new ArrayList<>();

    /** Directory of the data file; relative file paths in it resolve against this. */
    public transient Path dir;
    private transient long lastTime;
    private transient int seq = 10000;

    static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final Pattern NOW = Pattern.compile("\\{now(ms)?([+-]\\d+)?([dhm])?\\}");

    /**
     * Reads the data file. "{base}" becomes the server's base URL; "{now}", "{now-2d}", "{now+3h}" become
     * a date "yyyy-MM-dd HH:mm:ss" relative to start-up, "{nowms-10m}" the same in epoch milliseconds.
     */
    public static Store load(Path file, String base) throws Exception {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{base}", base);
        long now = System.currentTimeMillis();
        Matcher m = NOW.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long n = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
            String u = m.group(3) == null ? "m" : m.group(3);
            long t = now + n * (u.equals("d") ? 86400000L : u.equals("h") ? 3600000L : 60000L);
            m.appendReplacement(sb, m.group(1) != null ? String.valueOf(t) : fmt(t));
        }
        m.appendTail(sb);
        Store s = new Gson().fromJson(sb.toString(), Store.class);
        s.dir = file.toAbsolutePath().getParent();
        s.fill(base);
        return s;
    }

    /** Fields the seed may leave out: they follow from the others. */
    private void fill(String base) {
        for (Doc d : manuscripts) {
            User u = user(d.createUserId);
            if (d.author == null && u != null) d.author = u.username;
            if (d.priority == null) d.priority = "2";
            if (d.channelType == null) d.channelType = channel(d.publishType);
            if (d.createDate == null) d.createDate = d.logs.isEmpty() ? fmt(System.currentTimeMillis()) : d.logs.get(0).createDate;
            if (d.modifyDate == null) d.modifyDate = d.logs.isEmpty() ? d.createDate : d.logs.get(d.logs.size() - 1).createDate;
            if (d.modifyUserId == null) d.modifyUserId = d.logs.isEmpty() ? d.createUserId : d.logs.get(d.logs.size() - 1).userId;
        }
        for (Live l : lives) {
            if (l.thumbUrl == null) l.thumbUrl = base + "files/seed/" + l.id + ".png";
            if (l.shareCode == null) l.shareCode = String.format("%06X", l.id.hashCode() & 0xffffff);
            if (l.showWaterMark == null) l.showWaterMark = "0";
        }
        for (Resource r : resources) {
            if (r.coverUrl == null) r.coverUrl = "1".equals(r.resType) ? r.resUrl : base + "files/seed/cover-" + r.id + ".png";
            if (r.oriFileName == null) r.oriFileName = r.resUrl.substring(r.resUrl.lastIndexOf('/') + 1);
            if (r.createDate == null) r.createDate = fmt(System.currentTimeMillis());
        }
        for (Report r : reports) for (Attach a : r.images) if (a.image == null) a.image = a.url;
    }

    /** The public-library channel of a manuscript, from its publish type. */
    static String channel(String publishType) {
        return "3".equals(publishType) ? "NP" : "2".equals(publishType) ? "CNNB" : "YP";
    }

    static String fmt(long t) {
        synchronized (DATE) { return DATE.format(new Date(t)); }
    }

    static long parse(String d) {
        if (d == null || d.isEmpty()) return 0;
        String s = d.replace('T', ' ');
        if (s.length() > 19) s = s.substring(0, 19);
        if (s.length() == 16) s += ":00";
        try {
            synchronized (DATE) { return DATE.parse(s).getTime(); }
        } catch (Exception e) {
            return -1;
        }
    }

    /** A strictly increasing clock, so items posted in the same millisecond still page apart. */
    synchronized long tick() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    String now() { return fmt(System.currentTimeMillis()); }

    synchronized String newId(String prefix) { return prefix + (++seq); }

    // ---------------------------------------------------------------- look-ups
    static <T> T find(List<T> list, Predicate<T> p) {
        for (T x : list) if (p.test(x)) return x;
        return null;
    }
    User user(String id) { return find(users, u -> u.id.equals(id)); }
    User userByName(String name) { return find(users, u -> u.username.equals(name)); }
    User userByPhone(String phone) { return find(users, u -> phone.equals(u.phone)); }
    Org org(String id) { return find(orgs, o -> o.id.equals(id)); }
    boolean hasChildOrgs(String id) { return find(orgs, o -> id.equals(o.parentId)) != null; }
    Doc doc(String id) { return find(manuscripts, d -> d.id.equals(id)); }
    Live live(String id) { return find(lives, l -> l.id.equals(id)); }
    Live liveByContent(String contentId) { return find(lives, l -> contentId.equals(l.contentId)); }
    Delegate delegate(String id) { return find(delegates, d -> d.id.equals(id)); }
    Resource resource(String id) { return find(resources, r -> r.id.equals(id)); }
    String userName(String id) {
        User u = id == null ? null : user(id);
        return u == null ? null : u.name;
    }
    String orgName(String id) {
        Org o = id == null ? null : org(id);
        return o == null ? null : o.name;
    }
    List<String> frequentOf(String userId) { return frequent.computeIfAbsent(userId, k -> new ArrayList<>()); }

    /** Marks delegations whose window has ended: an unanswered one has timed out, an accepted one is done. */
    void ageDelegates() {
        long now = System.currentTimeMillis();
        for (Delegate d : delegates) {
            long end = parse(d.endTime);
            if (end > 0 && end < now) {
                if (d.status == 0) d.status = 4;
                else if (d.status == 1) d.status = 3;
            }
        }
    }

    /** Own permission codes plus those of users who delegated to this user, while the delegation is running. */
    Set<Integer> perms(User u) {
        Set<Integer> p = new HashSet<>(u.permissions);
        for (String from : delegators(u.id)) {
            User f = user(from);
            if (f != null) p.addAll(f.permissions);
        }
        return p;
    }

    /** Ids of users whose accepted delegation to this user is running now. */
    List<String> delegators(String userId) {
        ageDelegates();
        long now = System.currentTimeMillis();
        List<String> out = new ArrayList<>();
        for (Delegate d : delegates)
            if (d.status == 1 && userId.equals(d.toUserId) && parse(d.startTime) <= now) out.add(d.fromUserId);
        return out;
    }

    /** Lives move to "finished" (3) once their end time has passed. */
    void ageLives() {
        long now = System.currentTimeMillis();
        for (Live l : lives) {
            long end = parse(l.endTime);
            if (l.state != 3 && end > 0 && end < now) l.state = 3;
        }
    }

    /** Names of the systems whose ids appear in ";id;id;". */
    String systemNames(String selected) {
        if (selected == null) return null;
        List<String> names = new ArrayList<>();
        for (String id : selected.split(";")) {
            if (id.isEmpty()) continue;
            String n = systemName(systems, id);
            if (n != null && !names.contains(n)) names.add(n);
        }
        return String.join(",", names);
    }

    private String systemName(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (id.equals(o.get("id").getAsString())) return o.get("name").getAsString();
            if (o.has("childSystem")) {
                List<JsonObject> kids = new Gson().fromJson(o.get("childSystem"), new TypeToken<List<JsonObject>>() {}.getType());
                String n = systemName(kids, id);
                if (n != null) return n;
            }
        }
        return null;
    }
}
