// Stand-in for the app's backend: its in-memory state, seeded at start from seed.txt beside this
// class. Nothing is saved; a restart drops login tokens and everything made since.
// Records are string maps holding the wire fields; keys starting with "_" are internal
// (_id user id, _user/_owner/_post links, _ms creation time, _seq order, _deleted, _paid, _pwd ...).
package com.elvetix.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Store {
    /** One record: wire fields plus internal "_" fields. */
    public static final class Rec extends LinkedHashMap<String, String> {
        public String s(String key) {
            String v = get(key);
            return v == null ? "" : v;
        }

        public boolean is(String key, String value) {
            return s(key).equals(value);
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneId.systemDefault());
    static final SecureRandom RANDOM = new SecureRandom();

    /** postPrice, commentQuota, videoLimit, cooldownMs, rewardText. */
    public final Rec settings = new Rec();
    public final List<Rec> users = new ArrayList<>();
    public final List<Rec> posts = new ArrayList<>();
    public final List<Rec> comments = new ArrayList<>();
    public final List<Rec> notices = new ArrayList<>();
    public final List<Rec> banners = new ArrayList<>();
    public final List<Rec> dicts = new ArrayList<>();
    public final List<Rec> versions = new ArrayList<>();
    /** Pay orders (WbhOrderVo): woOrderId, woType, woPrice, time, sgin, _post, _user, _paid ("0"/"1"). */
    public final List<Rec> orders = new ArrayList<>();
    /** Post payment records (WbhPostOrder), _user = the paying user. */
    public final List<Rec> postOrders = new ArrayList<>();
    public final List<Rec> collects = new ArrayList<>();
    public final List<Rec> reports = new ArrayList<>();
    public final List<Rec> tasks = new ArrayList<>();
    /** Ledger (BillVo): bbType "1" withdrawal, "0" commission (_from = the invitee it came from). */
    public final List<Rec> bills = new ArrayList<>();
    public final List<Rec> withdrawals = new ArrayList<>();
    /** Ad-position service: ids, owners and the percentage numbers. */
    public final Rec ads = new Rec();
    /** Login token → user _id. */
    public final Map<String, String> tokens = new HashMap<>();
    /** phone + "|" + type → SMS code. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded and placeholder files by name, served at base + "files/" + name. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final String base;
    private final AtomicLong seq = new AtomicLong(100);

    Store(String base) {
        this.base = base;
        Map<String, Rec> keys = new HashMap<>();
        try (InputStream in = Store.class.getResourceAsStream("seed.txt")) {
            if (in == null) {
                throw new IllegalStateException("seed.txt missing beside " + Store.class.getName());
            }
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    seed(line.split("\t"), keys);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void seed(String[] parts, Map<String, Rec> keys) {
        Rec r = new Rec();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) {
                String value = parts[i].substring(eq + 1).replace("{base}", base).replace("\\n", "\n");
                r.put(parts[i].substring(0, eq), value);
            }
        }
        String ago = r.remove("ago");
        if (ago != null) {
            stamp(r, System.currentTimeMillis() - Long.parseLong(ago) * 60_000L);
        }
        String key = r.remove("key");
        switch (parts[0]) {
            case "setting" -> settings.putAll(r);
            case "ad" -> ads.putAll(r);
            case "file" -> files.put(r.s("name"), png(Integer.parseInt(r.s("w")), Integer.parseInt(r.s("h")),
                    Integer.parseInt(r.s("color"), 16)));
            case "user" -> {
                r.put("_id", nextId());
                r.put("_pwd", hash(r.remove("password")));
                r.putIfAbsent("_coupons", "0");
                users.add(r);
            }
            case "notice" -> add(notices, r, "id");
            case "banner" -> banners.add(r);
            case "dict" -> dicts.add(r);
            case "version" -> versions.add(r);
            case "post" -> {
                Rec owner = userByAccount(r.remove("owner"));
                r.put("_owner", owner == null ? "" : owner.s("_id"));
                r.putIfAbsent("bpOrderState", "1");
                r.putIfAbsent("bpImg", "");
                r.putIfAbsent("bpClickNumber", "0");
                add(posts, r, "id");
            }
            case "comment" -> {
                Rec author = userByAccount(r.remove("author"));
                r.put("_user", author == null ? "" : author.s("_id"));
                r.put("_post", keys.get(r.remove("post")).s("id"));
                String parent = r.remove("parent");
                r.put("comentId", parent == null ? "" : keys.get(parent).s("id"));
                add(comments, r, "id");
            }
            default -> throw new IllegalStateException("unknown seed line " + parts[0]);
        }
        if (key != null) {
            keys.put(key, r);
        }
    }

    String nextId() {
        return String.valueOf(seq.incrementAndGet());
    }

    /** Sets the creation time fields of a record. */
    Rec stamp(Rec r, long ms) {
        r.put("_ms", String.valueOf(ms));
        r.put("_seq", nextId());
        r.put("createTimeStr", time(ms));
        return r;
    }

    /** Stamps a record now (unless stamped), gives it a fresh id under idKey and adds it. */
    public Rec add(List<Rec> list, Rec r, String idKey) {
        if (!r.containsKey("_ms")) {
            stamp(r, System.currentTimeMillis());
        }
        if (idKey != null) {
            r.put(idKey, nextId());
        }
        list.add(r);
        return r;
    }

    static String time(long ms) {
        return TIME.format(Instant.ofEpochMilli(ms));
    }

    static String today() {
        return time(System.currentTimeMillis()).substring(0, 10);
    }

    /** Newest first. */
    static Stream<Rec> newest(Stream<Rec> s) {
        return s.sorted(Comparator.comparingLong((Rec r) -> Long.parseLong(r.s("_ms")))
                .thenComparingLong(r -> Long.parseLong(r.s("_seq"))).reversed());
    }

    static List<Rec> newest(List<Rec> list, String key, String value) {
        return newest(list.stream().filter(r -> r.is(key, value))).collect(Collectors.toList());
    }

    public Rec user(String id) {
        return id == null || id.isEmpty() ? null
                : users.stream().filter(u -> u.is("_id", id)).findFirst().orElse(null);
    }

    public Rec userByAccount(String account) {
        return account == null || account.isEmpty() ? null : users.stream()
                .filter(u -> u.is("buMail", account) || u.is("phone", account)).findFirst().orElse(null);
    }

    public Rec userByToken(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    public Rec userByCode(String code) {
        return code == null || code.isEmpty() ? null
                : users.stream().filter(u -> u.is("pbucode", code)).findFirst().orElse(null);
    }

    /** A post that is not deleted. */
    public Rec post(String id) {
        return id == null ? null : posts.stream()
                .filter(p -> p.is("id", id) && !p.is("_deleted", "1")).findFirst().orElse(null);
    }

    public Rec order(String orderId) {
        return orderId == null ? null
                : orders.stream().filter(o -> o.is("woOrderId", orderId)).findFirst().orElse(null);
    }

    static String hash(String plain) {
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        String s = HexFormat.of().formatHex(salt);
        return s + ":" + digest("SHA-256", s + plain);
    }

    static boolean checkPassword(Rec user, String plain) {
        String[] p = user.s("_pwd").split(":");
        return p.length == 2 && MessageDigest.isEqual(p[1].getBytes(StandardCharsets.UTF_8),
                digest("SHA-256", p[0] + plain).getBytes(StandardCharsets.UTF_8));
    }

    static String digest(String algorithm, String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm)
                    .digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid-colour RGB PNG, the placeholder art the seed names. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
