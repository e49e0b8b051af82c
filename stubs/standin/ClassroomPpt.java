/*
 * Stand-in for PowerPoint on the classroom PC, as the teacher pad drives it over the socket (keys
 * 21001-21020) and as the teacher at the PC drives it (pcOpens, pcTurnsPage, pcCloses). The PPT files
 * on the PC's Desktop and USB disk come from the classroom's "ppt" entry in standin-data.json:
 * path, title, slide size, colour and, per page, how many animation steps it has. The PC exports the
 * pages as pictures served over HTTP at /pc/ppt/<class code>/<file id>/<page>.png.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import javax.imageio.ImageIO;

public class ClassroomPpt {

    /** The PPT open on one classroom's PC. */
    public static final class Show {
        public final JsonObject file;
        /** 1-based page, and how many of its animation steps have played */
        public volatile int page = 1, step;
        public volatile boolean playing, pen;
        /** pen colour: 1 red, 2 blue, 3 gray */
        public volatile int colour = 1;
        /** page -> strokes drawn on it with the pen, each a list of {x, y} in slide pixels */
        public final Map<Integer, List<List<float[]>>> strokes = new ConcurrentHashMap<>();

        Show(JsonObject file) {
            this.file = file;
        }

        int pages() {
            return file.getAsJsonArray("steps").size();
        }

        int steps(int page) {
            return file.getAsJsonArray("steps").get(page - 1).getAsInt();
        }
    }

    private final StandInServer server;
    private final Map<String, Show> shows = new ConcurrentHashMap<>();

    ClassroomPpt(StandInServer server) {
        this.server = server;
    }

    /** What the PC in class code has open, or null. */
    public Show show(String code) {
        return shows.get(code);
    }

    /** A packet the pad in class code sent; reply answers that pad. */
    synchronized void onPacket(String code, JsonObject packet, BiConsumer<Integer, Object> reply) {
        JsonObject room = server.classroom(code);
        if (room == null || !room.has("ppt")) return;
        Show show = shows.get(code);
        switch (packet.get("key").getAsInt()) {
            case 21017:   // what is playing
                reply.accept(21017, state(show));
                break;
            case 21018: { // the files under root "desktop" or "u"
                JsonObject list = new JsonObject();
                JsonArray files = new JsonArray();
                JsonArray under = room.getAsJsonObject("ppt").getAsJsonArray(StandInServer.str(packet, "root"));
                for (JsonElement e : under == null ? new JsonArray() : under) {
                    JsonObject f = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("fileUrl", StandInServer.str(f, "path"));
                    item.addProperty("fileName", StandInServer.str(f, "fileName"));
                    item.addProperty("thumbnailUrl", picture(code, f, 1));
                    files.add(item);
                }
                list.add("data", files);
                reply.accept(21018, list);
                break;
            }
            case 21013: { // open a file and export its pages; the same file playing keeps its page
                JsonObject file = find(room, "path", StandInServer.str(packet, "fileUrl"));
                JsonObject back = new JsonObject();
                if (file == null) {
                    back.addProperty("success", false);
                    back.addProperty("msg", server.message("pptNotFound"));
                    reply.accept(21013, back);
                    break;
                }
                if (show == null || show.file != file) {
                    show = new Show(file);
                    shows.put(code, show);
                }
                back.addProperty("success", true);
                back.addProperty("msg", "");
                back.addProperty("pageCount", show.pages());
                back.addProperty("pageIndex", show.page);
                back.addProperty("title", StandInServer.str(file, "title"));
                back.addProperty("pptWidth", file.get("width").getAsFloat());
                back.addProperty("pptHeight", file.get("height").getAsFloat());
                JsonArray pages = new JsonArray();
                for (int n = 1; n <= show.pages(); n++) {
                    JsonObject page = new JsonObject();
                    page.addProperty("fileUrl", picture(code, file, n));
                    page.addProperty("pageNum", n);
                    pages.add(page);
                }
                back.add("pageList", pages);
                reply.accept(21013, back);
                break;
            }
            case 21014:   // play the open file
                if (show != null) show.playing = true;
                break;
            case 21010:   // end the show and close the file
                if (show != null) {
                    shows.remove(code);
                    reply.accept(21011, null);
                }
                break;
            default:
                if (show != null && show.playing) onShowPacket(show, packet, reply);
        }
    }

    /** Keys that act on a playing show. */
    private void onShowPacket(Show show, JsonObject packet, BiConsumer<Integer, Object> reply) {
        switch (packet.get("key").getAsInt()) {
            case 21001: { // go to page
                int page = packet.get("pageNumber").getAsInt();
                if (page < 1 || page > show.pages()) return;
                show.page = page;
                show.step = 0;
                reply.accept(21002, pageNumber(page));
                break;
            }
            case 21009:   // next (1) or previous (2) step: an animation, else the page
                if (packet.get("pptStepType").getAsInt() == 1) {
                    if (show.step < show.steps(show.page)) {
                        show.step++;
                    } else if (show.page < show.pages()) {
                        show.page++;
                        show.step = 0;
                    } else {
                        reply.accept(21019, pageNumber(show.page));
                        return;
                    }
                } else if (show.step > 0) {
                    show.step--;
                } else if (show.page > 1) {
                    show.page--;
                    show.step = show.steps(show.page);
                }
                reply.accept(21009, pageNumber(show.page));
                break;
            case 21020:   // pen on
                show.pen = true;
                break;
            case 21012:   // pen off, back to turning pages
                show.pen = false;
                break;
            case 21003:
                if (show.pen) show.colour = packet.get("selcetColorType").getAsInt();
                break;
            case 21005: { // stroke: 1 begin, 2 move, 3 end
                if (!show.pen) return;
                List<List<float[]>> page = show.strokes.computeIfAbsent(show.page, k -> new ArrayList<>());
                if (packet.get("brushType").getAsInt() == 1 || page.isEmpty()) page.add(new ArrayList<>());
                page.get(page.size() - 1).add(new float[]{packet.get("x").getAsFloat(), packet.get("y").getAsFloat()});
                break;
            }
            case 21007:   // clear the page's strokes
                if (show.pen) show.strokes.remove(show.page);
                break;
            default:
        }
    }

    // ---------------------------------------------------------------- the teacher at the PC

    /** The teacher opens and plays a file on the PC; the pads hear 21015. */
    public synchronized void pcOpens(String code, String path) {
        Show show = new Show(find(server.classroom(code), "path", path));
        show.playing = true;
        shows.put(code, show);
        server.toClass(code, 21015, null);
    }

    /** The teacher turns the page on the PC; the pads hear 21002. */
    public synchronized void pcTurnsPage(String code, int page) {
        Show show = shows.get(code);
        show.page = page;
        show.step = 0;
        server.toClass(code, 21002, pageNumber(page));
    }

    /** The teacher ends the show and closes the file on the PC; the pads hear 21011 and 21016. */
    public synchronized void pcCloses(String code) {
        shows.remove(code);
        server.toClass(code, 21011, null);
        server.toClass(code, 21016, state(null));
    }

    // ---------------------------------------------------------------- page pictures

    /** GET /pc/ppt/<code>/<file id>/<page>.png: the page as exported, or null if there is none. */
    byte[] picture(String path) throws IOException {
        String[] part = path.split("/");   // "", pc, ppt, code, id, n.png
        JsonObject room = part.length == 6 ? server.classroom(part[3]) : null;
        JsonObject file = room == null || !room.has("ppt") ? null : find(room, "id", part[4]);
        if (file == null || !part[5].matches("[0-9]+\\.png")) return null;
        int page = Integer.parseInt(part[5].substring(0, part[5].length() - 4));
        int pages = file.getAsJsonArray("steps").size();
        if (page < 1 || page > pages) return null;
        // the slide at 320 px wide: its colour, a white title band and one white mark per page number
        int w = 320, h = Math.round(320 * file.get("height").getAsFloat() / file.get("width").getAsFloat());
        // PowerPoint would export each slide's own content. This paints only the placeholder
        // above, so the pictures show no slide text, images or pen strokes.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(StandInServer.str(file, "colour")));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillRect(16, 16, w - 32, h / 6);
        for (int i = 0; i < page; i++) g.fillRect(16 + i * 20, h - 32, 12, 12);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String picture(String code, JsonObject file, int page) {
        return server.baseUrl() + "/pc/ppt/" + code + "/" + StandInServer.str(file, "id") + "/" + page + ".png";
    }

    // ---------------------------------------------------------------- data

    private static JsonArray all(JsonObject room) {
        JsonArray files = new JsonArray();
        for (Map.Entry<String, JsonElement> root : room.getAsJsonObject("ppt").entrySet()) {
            files.addAll(root.getValue().getAsJsonArray());
        }
        return files;
    }

    /** The room's PPT file whose field has that value, or null. */
    private static JsonObject find(JsonObject room, String field, String value) {
        for (JsonElement e : all(room)) {
            if (StandInServer.str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject state(Show show) {
        JsonObject state = new JsonObject();
        state.addProperty("success", true);
        state.addProperty("state", show != null && show.playing ? "open" : "close");
        if (show != null && show.playing) {
            state.addProperty("fileUrl", StandInServer.str(show.file, "path"));
            state.addProperty("title", StandInServer.str(show.file, "title"));
        }
        return state;
    }

    private static JsonObject pageNumber(int page) {
        JsonObject o = new JsonObject();
        o.addProperty("pageNumber", page);
        return o;
    }
}
