/*
 * Stand-in server: the people side of the stand-in: the hosts it holds (seeded once, with avatars
 * it draws itself), follows and blocks, profile visits, reports, system notices with their read
 * state, uploaded files ("medias": avatars, photos, videos, voices) and what users told it (app
 * ratings, ad attribution). Guarded by the Store's lock.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Social {

    /** An uploaded (or seeded) file; url is "files/<key>". type 1 image, 2 video, 3 voice. */
    public static final class Media {
        public final long id;
        public final long uid;
        public final String key;
        public final int type;
        public final byte[] bytes;
        public final String mimeType;
        public int width;
        public int height;
        public int duration;
        public final long time = System.currentTimeMillis();

        Media(long id, long uid, String key, int type, byte[] bytes, String mimeType) {
            this.id = id;
            this.uid = uid;
            this.key = key;
            this.type = type;
            this.bytes = bytes;
            this.mimeType = mimeType;
        }

        public String url() {
            return "files/" + key;
        }
    }

    public static final class Notice {
        public final long id;
        /** 0 = for everyone. */
        public final long uid;
        public final String title;
        public final String content;
        public final String imageUrl;
        public final String schemeUrl;
        /** 1 = system notice, 2 = activity notice. */
        public final int category;
        public final long time = System.currentTimeMillis();

        Notice(long id, long uid, String title, String content, String imageUrl, String schemeUrl, int category) {
            this.id = id;
            this.uid = uid;
            this.title = title;
            this.content = content;
            this.imageUrl = imageUrl;
            this.schemeUrl = schemeUrl;
            this.category = category;
        }
    }

    public static final class Report {
        public final long from;
        public final long target;
        public final int type;
        public final String reason;

        Report(long from, long target, int type, String reason) {
            this.from = from;
            this.target = target;
            this.type = type;
            this.reason = reason;
        }
    }

    private final Store store;
    private long nextMedia = 1;
    private long nextNotice = 1;
    private boolean seeded;
    private final Map<Long, Media> medias = new LinkedHashMap<>();
    private final Map<String, Media> byKey = new HashMap<>();
    /** host uid -> visitor uid -> last visit time (last visit last). */
    private final Map<Long, LinkedHashMap<Long, Long>> visits = new HashMap<>();
    /** host uid -> when the host last listed the visitors. */
    private final Map<Long, Long> visitsSeen = new HashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Set<String> noticesRead = new HashSet<>();
    public final List<Report> reports = new ArrayList<>();
    public final Map<Long, Float> ratings = new HashMap<>();
    public final Map<Long, String> adInfo = new HashMap<>();

    Social(Store store) {
        this.store = store;
    }

    // ---- seeds ----

    /** Seeds the hosts, their avatars and the catalogue's images once. */
    public void seedDefaults() {
        synchronized (store) {
            if (seeded) {
                return;
            }
            seeded = true;
            String[][] hosts = {
                    {"US", "Emma", "1999-04-12"}, {"US", "Olivia", "1997-09-30"}, {"US", "Ava", "2000-01-05"},
                    {"IN", "Priya", "1998-06-21"}, {"IN", "Ananya", "2001-02-14"},
                    {"PH", "Maria", "1996-11-03"}, {"PH", "Angel", "1999-08-08"},
                    {"AR", "Layla", "1998-03-17"}, {"AR", "Noor", "2000-12-01"}};
            int color = 0;
            for (String[] h : hosts) {
                Account a = store.seedUser(h[1], 2, h[0], true);
                a.birthday = h[2];
                a.signature = "Hi, I am " + h[1];
                a.chatPrice = 40;
                Media m = putImage(a.uid, "seed/avatar-" + a.uid + ".png", png(96, 96, PALETTE[color++ % PALETTE.length]));
                a.avatarId = m.id;
                a.avatarUrl = m.url();
                if ("US".equals(h[0])) {
                    for (Catalog.Feature f : store.catalog.features) {
                        if ("US".equals(f.regionCode)) {
                            f.uids.add(a.uid);
                        }
                    }
                }
            }
            for (Catalog.Gift g : store.catalog.gifts) {
                seedImage(g.icon, 64, 64);
            }
            for (List<Catalog.Banner> list : store.catalog.banners.values()) {
                for (Catalog.Banner b : list) {
                    seedImage(b.imageUrl, 320, 120);
                }
            }
            for (Catalog.Feature f : store.catalog.features) {
                seedImage(f.coverUrl, 160, 160);
            }
            for (String url : store.catalog.randomAvatars) {
                seedImage(url, 96, 96);
            }
            addNotice(0, "Welcome", "Welcome! Finish your profile to meet people.", "", "", 1);
        }
    }

    private static final int[] PALETTE = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x9575CD};

    private void seedImage(String url, int w, int h) {
        if (url != null && url.startsWith("files/") && !byKey.containsKey(url.substring(6))) {
            Media m = putImage(0, url.substring(6), png(w, h, PALETTE[(int) (nextMedia % PALETTE.length)]));
            m.width = w;
            m.height = h;
        }
    }

    private Media putImage(long uid, String key, byte[] png) {
        Media m = putMedia(uid, key, 1, png, "image/png");
        m.width = 96;
        m.height = 96;
        return m;
    }

    /** A PNG of one colour, made without any imaging library. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                int shade = (x + y) * 40 / (w + h);
                raw[p++] = (byte) Math.min(255, ((rgb >> 16) & 0xFF) + shade);
                raw[p++] = (byte) Math.min(255, ((rgb >> 8) & 0xFF) + shade);
                raw[p++] = (byte) Math.min(255, (rgb & 0xFF) + shade);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- medias ----

    public Media putMedia(long uid, String key, int type, byte[] bytes, String mimeType) {
        synchronized (store) {
            Media m = new Media(nextMedia++, uid, key, type, bytes, mimeType);
            medias.put(m.id, m);
            byKey.put(key, m);
            return m;
        }
    }

    public Media media(long id) {
        synchronized (store) {
            return medias.get(id);
        }
    }

    public Media mediaByKey(String key) {
        synchronized (store) {
            return byKey.get(key);
        }
    }

    // ---- follows and blocks ----

    public void follow(long uid, long target, boolean yes) {
        synchronized (store) {
            Account me = store.account(uid);
            Account other = store.account(target);
            if (other == null || target == uid) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such user");
            }
            if (yes) {
                me.follows.add(target);
                other.followers.add(uid);
            } else {
                me.follows.remove(target);
                other.followers.remove(uid);
            }
        }
    }

    /** Blocking also ends the follows between the two. */
    public void block(long uid, long target, boolean yes) {
        synchronized (store) {
            Account me = store.account(uid);
            if (store.account(target) == null || target == uid) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such user");
            }
            if (yes) {
                me.blocked.add(target);
                follow(uid, target, false);
                follow(target, uid, false);
            } else {
                me.blocked.remove(target);
            }
        }
    }

    public void report(long uid, long target, int type, String reason) {
        synchronized (store) {
            if (store.account(target) == null) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such user");
            }
            reports.add(new Report(uid, target, type, reason));
        }
    }

    // ---- visits ----

    /** Records that visitor opened host's profile (not one's own, not by a user host blocked). */
    public void visit(long visitor, long host) {
        synchronized (store) {
            Account h = store.account(host);
            if (visitor == host || h == null || h.blocked.contains(visitor)) {
                return;
            }
            LinkedHashMap<Long, Long> v = visits.computeIfAbsent(host, k -> new LinkedHashMap<>());
            v.remove(visitor);
            v.put(visitor, System.currentTimeMillis());
        }
    }

    /** host's visitors, latest first: (visitor uid, time). */
    public List<long[]> visitors(long host) {
        synchronized (store) {
            List<long[]> out = new ArrayList<>();
            visits.getOrDefault(host, new LinkedHashMap<>()).forEach((uid, t) -> out.add(0, new long[]{uid, t}));
            return out;
        }
    }

    /** Visits since the host last listed its visitors. */
    public int newVisits(long host) {
        synchronized (store) {
            long seen = visitsSeen.getOrDefault(host, 0L);
            int n = 0;
            for (long t : visits.getOrDefault(host, new LinkedHashMap<>()).values()) {
                if (t > seen) {
                    n++;
                }
            }
            return n;
        }
    }

    public void visitorsSeen(long host) {
        synchronized (store) {
            visitsSeen.put(host, System.currentTimeMillis());
        }
    }

    // ---- notices ----

    public Notice addNotice(long uid, String title, String content, String imageUrl, String schemeUrl, int category) {
        synchronized (store) {
            Notice n = new Notice(nextNotice++, uid, title, content, imageUrl, schemeUrl, category);
            notices.add(n);
            return n;
        }
    }

    /** The notices uid sees of a category (0 = all), newest first. */
    public List<Notice> notices(long uid, int category) {
        synchronized (store) {
            List<Notice> out = new ArrayList<>();
            for (int i = notices.size() - 1; i >= 0; i--) {
                Notice n = notices.get(i);
                if ((n.uid == 0 || n.uid == uid) && (category == 0 || n.category == category)) {
                    out.add(n);
                }
            }
            return out;
        }
    }

    public boolean isRead(long uid, Notice n) {
        synchronized (store) {
            return noticesRead.contains(uid + "/" + n.id);
        }
    }

    public void markRead(long uid, List<Notice> list) {
        synchronized (store) {
            for (Notice n : list) {
                noticesRead.add(uid + "/" + n.id);
            }
        }
    }
}
