/*
 * Stand-in for the school platform's file store and a course's shared resources: the pad asks for
 * ids for the files it will upload (saveListByEmptyData, names + sizes), uploads each one
 * (saveOne, checked against its id, url and size), shares them with the course, to all or to some
 * groups (sendCourseListResource), then tells the classroom PC (26040), which shows them.
 * Shared files can be taken back (revokeCourseListResource) and are listed per course.
 * Stored files are served at /upload/<id>/<name>, the name percent-encoded in their urls.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformFiles {

    public static final class Stored {
        public final String id, name, fileUrl;
        public final long size;
        public volatile byte[] bytes;

        Stored(String id, String name, long size) {
            this.id = id;
            this.name = name;
            this.size = size;
            this.fileUrl = "/upload/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        }
    }

    /** A file shared with a course; no group ids = the whole class; type 3 = on the big screen. */
    public static final class Shared {
        public final Stored file;
        public final String courseListId, type, createDate;
        public final List<String> groupIds;

        Shared(Stored file, String courseListId, List<String> groupIds, String type) {
            this.file = file;
            this.courseListId = courseListId;
            this.groupIds = groupIds;
            this.type = type;
            this.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, Stored> stored = new ConcurrentHashMap<>();
    private final List<Shared> shared = new CopyOnWriteArrayList<>();
    /** class code -> what its PC was told to show */
    private final Map<String, List<Shared>> shown = new ConcurrentHashMap<>();

    /** Ids and urls for files still to be uploaded, one per name; null if names and sizes differ. */
    JsonArray reserve(List<String> names, List<String> sizes) {
        if (names.isEmpty() || names.size() != sizes.size()) return null;
        JsonArray out = new JsonArray();
        for (int i = 0; i < names.size(); i++) {
            Stored f = new Stored("F" + ids.incrementAndGet(), names.get(i), Long.parseLong(sizes.get(i)));
            stored.put(f.id, f);
            JsonObject o = new JsonObject();
            o.addProperty("id", f.id);
            o.addProperty("fileUrl", f.fileUrl);
            out.add(o);
        }
        return out;
    }

    /** Keeps an upload for its id; false when the id, url or size do not match what was reserved. */
    boolean store(String id, String url, byte[] bytes) {
        Stored f = id == null ? null : stored.get(id);
        if (f == null || bytes == null || !f.fileUrl.equals(url) || bytes.length != f.size) return false;
        f.bytes = bytes;
        return true;
    }

    /** Shares uploaded files with the course; false if one of them was never uploaded. */
    boolean share(String courseListId, List<String> fileIds, List<String> groupIds, String type) {
        List<Shared> add = new ArrayList<>();
        for (String id : fileIds) {
            Stored f = stored.get(id);
            if (f == null || f.bytes == null) return false;
            add.add(new Shared(f, courseListId, new ArrayList<>(groupIds), type));
        }
        shared.addAll(add);
        return !add.isEmpty();
    }

    /** Takes files back out of the course; false if none of them was shared with it. */
    boolean revoke(String courseListId, List<String> fileIds) {
        return shared.removeIf(s -> s.courseListId.equals(courseListId) && fileIds.contains(s.file.id));
    }

    /** What is shared with the course now, oldest first. */
    public List<Shared> shared(String courseListId) {
        List<Shared> list = new ArrayList<>();
        for (Shared s : shared) {
            if (s.courseListId.equals(courseListId)) list.add(s);
        }
        return list;
    }

    /** The latest uploaded file of that name, or null. */
    public Stored latest(String name) {
        Stored last = null;
        for (int i = 1; i <= ids.get(); i++) {
            Stored f = stored.get("F" + i);
            if (f != null && f.name.equals(name) && f.bytes != null) last = f;
        }
        return last;
    }

    /** 26040: the PC of class code shows the files of that name last shared with its course. */
    void announce(String code, String courseListId, List<String> names) {
        for (String name : names) {
            Shared last = null;
            for (Shared s : shared) {
                if (s.courseListId.equals(courseListId) && s.file.name.equals(name)) last = s;
            }
            if (last != null) shown.computeIfAbsent(code, k -> new CopyOnWriteArrayList<>()).add(last);
        }
    }

    /** What the PC of class code has shown, oldest first. */
    public List<Shared> shown(String code) {
        List<Shared> list = shown.get(code);
        return list == null ? Collections.<Shared>emptyList() : new ArrayList<>(list);
    }

    /** GET /upload/<id>/<name>, by its decoded path */
    byte[] download(String path) {
        String[] part = path.split("/", 4);
        Stored f = part.length == 4 ? stored.get(part[2]) : null;
        return f != null && path.equals("/upload/" + f.id + "/" + f.name) ? f.bytes : null;
    }
}
