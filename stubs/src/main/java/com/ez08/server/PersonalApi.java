// Stand-in for the maker's backend: the personal centre (image upload and serving, collections, feedback, the start-up/update information, usage statistics).
package com.ez08.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Images: POST /upload/image (form: name, image = the bytes in Base64) stores a PNG, JPEG or GIF and
 * answers {"code":0,"errmsg":"","imageid":id}; GET /image?id=id serves it back. Collections are kept
 * per account, newest first, and paged by the last id the app holds. Feedback is kept in the order
 * it came. The start-up information names the newest release (Store.release*).
 */
public final class PersonalApi {

    static final String UPLOAD_PATH = "/upload/image";
    static final String IMAGE_PATH = "/image";
    static final String FEEDBACK_PATH = "/app/feedback.php";
    static final String INIT_PATH = "/app/init";
    static final String EMPTY_FEEDBACK = "反馈内容不能为空";

    private PersonalApi() {
    }

    /** Uploaded images, collections, feedback, the newest release and the statistics received. */
    public static final class Store {
        private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
        private final AtomicInteger nextImage = new AtomicInteger(1);
        private final Map<String, List<Msg>> collects = new ConcurrentHashMap<String, List<Msg>>();
        public final List<String> feedback = new CopyOnWriteArrayList<String>();
        public final List<String> statis = new CopyOnWriteArrayList<String>();
        /** The newest release the start-up information offers. */
        public volatile String releaseVersion = "1.0";
        public volatile String releaseInfo = "修复已知问题，提升稳定性";

        public byte[] image(String id) {
            return id == null ? null : images.get(id);
        }

        /** An account's collections, newest first (the live list; synchronize on it). */
        public synchronized List<Msg> collects(String account) {
            List<Msg> l = collects.get(account);
            if (l == null) {
                l = new ArrayList<Msg>();
                collects.put(account, l);
            }
            return l;
        }

        /**
         * Adds a collection (msg.znt.collect: id, title, url, imageid, content, category, time,
         * type) in front; an id already collected is moved to the front. Tests use it too.
         */
        public void addCollect(String account, Msg item) {
            List<Msg> l = collects(account);
            synchronized (l) {
                removeId(l, item.str("id", ""));
                l.add(0, item);
            }
        }

        private static boolean removeId(List<Msg> l, String id) {
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).str("id", "").equals(id)) {
                    l.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    static void register(Backend b) {
        b.onPath(UPLOAD_PATH, PersonalApi::upload);
        b.onPath(IMAGE_PATH, PersonalApi::image);
        b.onPath(FEEDBACK_PATH, PersonalApi::feedback);
        b.onPath(INIT_PATH, PersonalApi::init);
        b.on("ez08.znt.collect.query.q", PersonalApi::collectQuery);
        b.on("ez08.znt.collect.del.q", PersonalApi::collectDel);
        b.on("ez08.znt.collect.is.q", PersonalApi::collectIs);
        b.on("ez08.znt.collect.add.q", PersonalApi::collectAdd);
        b.on("ez08.statis.upload.q", PersonalApi::statis);
    }

    private static Store store(Backend b) {
        return b.state(Store.class);
    }

    /** {name, image: Base64}: stores a picture; code 1 for no picture, 2 for bytes that are no picture. */
    static String upload(HttpCall call) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(call.param("image", ""));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        StringBuilder json = new StringBuilder();
        if (bytes.length == 0) {
            return json.append("{\"code\":1,\"errmsg\":\"图片为空\",\"imageid\":\"\"}").toString();
        }
        if (imageType(bytes) == null) {
            return json.append("{\"code\":2,\"errmsg\":\"不支持的图片格式\",\"imageid\":\"\"}").toString();
        }
        Store s = store(call.backend);
        String id = String.valueOf(s.nextImage.getAndIncrement());
        s.images.put(id, bytes);
        return json.append("{\"code\":0,\"errmsg\":\"\",\"imageid\":\"").append(id).append("\"}").toString();
    }

    /** ?id: the stored picture; 404 for an unknown id. */
    static String image(HttpCall call) {
        byte[] bytes = store(call.backend).image(call.param("id", null));
        if (bytes == null) {
            return null;
        }
        call.contentType = imageType(bytes);
        call.bytes = bytes;
        return "";
    }

    /** The MIME type of a PNG, JPEG or GIF, else null. */
    static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        return null;
    }

    /** {content, from}: keeps the text; ret OK, or ERROR with a URL-encoded errmsg for an empty text. */
    static String feedback(HttpCall call) throws UnsupportedEncodingException {
        String content = call.param("content", "").trim();
        if (content.isEmpty()) {
            return "{\"ret\":\"ERROR\",\"errmsg\":\"" + URLEncoder.encode(EMPTY_FEEDBACK, "UTF-8") + "\"}";
        }
        store(call.backend).feedback.add(content);
        return "{\"ret\":\"OK\",\"errmsg\":\"\"}";
    }

    /** The start-up information: {server, imageupload, date, info, url, version} of the newest release. */
    static String init(HttpCall call) {
        Store s = store(call.backend);
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("server", "/eznet");
        o.addProperty("imageupload", UPLOAD_PATH);
        o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        o.addProperty("info", s.releaseInfo);
        o.addProperty("url", "/app/download/compass-" + s.releaseVersion + ".apk");
        o.addProperty("version", s.releaseVersion);
        return o.toString();
    }

    /** {lastid when paging on, num}: "list" of the next num collections after lastid, newest first. */
    static void collectQuery(Call call) {
        if (call.needLogin()) {
            return;
        }
        List<Msg> all = store(call.backend()).collects(call.account());
        String lastId = call.req().str("lastid");
        int num = call.req().i32("num", 10);
        List<Msg> page = new ArrayList<Msg>();
        synchronized (all) {
            int start = 0;
            if (lastId != null) {
                start = all.size();
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).str("id", "").equals(lastId)) {
                        start = i + 1;
                        break;
                    }
                }
            }
            for (int i = start; i < all.size() && page.size() < num; i++) {
                page.add(all.get(i));
            }
        }
        call.reply().put("list", page);
    }

    /** {ids: "&"-joined}: removes those collections; result true when every id was there. */
    static void collectDel(Call call) {
        if (call.needLogin()) {
            return;
        }
        List<Msg> all = store(call.backend()).collects(call.account());
        boolean allFound = true;
        int n = 0;
        synchronized (all) {
            for (String id : call.req().str("ids", "").split("&")) {
                if (id.isEmpty()) {
                    continue;
                }
                n++;
                allFound &= Store.removeId(all, id);
            }
        }
        call.reply().put("result", n > 0 && allFound);
    }

    /** {id}: result true, retype 0 when the account has collected it, 1 when not. */
    static void collectIs(Call call) {
        if (call.needLogin()) {
            return;
        }
        List<Msg> all = store(call.backend()).collects(call.account());
        String id = call.req().str("id", "");
        boolean found = false;
        synchronized (all) {
            for (Msg m : all) {
                found |= m.str("id", "").equals(id);
            }
        }
        call.reply().put("result", true).put("retype", found ? 0 : 1);
    }

    /** {id, content, imageid, title, time, url, category, type}: collects an article (1) or video (2). */
    static void collectAdd(Call call) {
        if (call.needLogin()) {
            return;
        }
        Msg r = call.req();
        String id = r.str("id", "");
        if (id.isEmpty()) {
            call.reply().put("result", false);
            return;
        }
        Msg item = new Msg("msg.znt.collect").put("id", id).put("title", r.str("title", ""))
                .put("url", r.str("url", "")).put("imageid", r.str("imageid", ""))
                .put("content", r.str("content", "")).put("category", r.str("category", ""))
                .put("time", r.i64("time", System.currentTimeMillis())).put("type", r.i32("type", 1));
        store(call.backend()).addCollect(call.account(), item);
        call.reply().put("result", true);
    }

    /** {list: "event,type,value,time" records}: keeps them; count is how many came. */
    static void statis(Call call) {
        String[] list = call.req().strs("list");
        int n = 0;
        if (list != null) {
            for (String s : list) {
                store(call.backend()).statis.add(s);
                n++;
            }
        }
        call.reply().put("count", n);
    }
}
