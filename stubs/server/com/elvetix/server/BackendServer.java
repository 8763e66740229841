// Stand-in for the app's backend, plain JDK, state in memory (Store, seed.txt).
// Parts that stand in for outside services: /pays/* (payment: always unpaid), wbh_main/activation
// (always refuses), fit/auth and yqing/index.html (captcha), pay_main/code (SMS: the code is printed
// to stdout), /upload/ossUpload and /files/ (object storage), /api/* (ad-position service).
// Run: java -cp target/server:stubs/server com.elvetix.server.BackendServer 8080
package com.elvetix.server;

import com.elvetix.server.Store.Rec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.crypto.Cipher;

public final class BackendServer {
    private static final String RSA_PRIVATE_KEY = ""
            + "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAKbhN88LfrhyLLb1DA2KtSLgR3B9gVAZ1oVJi/rY"
            + "Cl83JRvFtv/yv9nlp76YGLQn8ldT5U3QOW91Qsaw+lPUruBTH+fOEC/L+5Xfa+6IKbWijfP15dqPoume+S7oNfTu"
            + "B5875WwjAHGKfV5p9ey48iawxgTS+TksfgxpRKw7yBwrAgMBAAECgYALpu4eps7SUiaNH88XovfC16YlVJ4S2bsA"
            + "04HSogMXYuJUbhm5BVof/MkZpcUTzzY8or8AD+nyvl1LQlA4SkFri4Tw1EViU23bcixNlThp/3vKO4/+aryZloJl"
            + "jprG8T1s0uHPIwDTvWTDR9puDmOixjzBhaGj95odCUUfGDd+AQJBANAN1csO/TW3otO/LsKo39W0bjvC0if3+uuX"
            + "/MchEJW89bMSeRbT3ArNYfMm9u8s842EL3qYkL416fBpVDyU9dMCQQDNVk136nNvxAMn4ngT7980W6oD28LhrkVa"
            + "GARsQHEZY9VgnuueFAn2Qr7kI6obIVSZb/Ha4s5nOnLXngI3ORFJAkAahHjoXau2SgaN2IM8Okv1L/8QzN7+SyQH"
            + "HSMRukwj2aazQTp/x1b3ZYADfsbgaylLszpd9M4WAEcl5jbfVdkTAkBx/K/Cmt78M2bBFGIuRyG0MhJ+U9eqapDL"
            + "Q7vo0Bk4zAfevDn2Jg+lqkXH5dh/eRA6oT80kGWePn8UHP4D4+UpAkBKVQFJZql6yUsu1Glu/eQ4pynsKzNofQK8"
            + "R4m1Mqae/A+RDHxtKzm1tUZtRzBq66zFHwS9AZSss5zKFmwxtEZC";
    private static final String ANONYMOUS = "token001";
    private static final String SMS_TYPE = "SMS_189550141";
    /** wbh_main endpoints that answer without a login. */
    private static final Set<String> OPEN = Set.of("wbh_main/loginUser", "wbh_main/findByPostId", "wbh_main/notices");
    private static final Set<String> NOT_SERVED = Set.of("wbh_main/createWbhUsers", "pay_main/loginUser");
    private static final Set<String> BACKEND = Set.of("wbh_main", "wbh_token", "pay_main", "pays", "token", "main",
            "fit", "upload", "yqing", "files");

    public final Store store;
    private final HttpServer http;
    private final String signKey = Long.toHexString(Store.RANDOM.nextLong());

    private record Resp(int status, String type, byte[] body) {
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(baseUrl());
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (store) {
                r = dispatch(ex, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = envelope(500, "500", "服务器错误");
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body());
        }
    }

    private Resp dispatch(HttpExchange ex, byte[] body) {
        // The raw target: a path starting with "//" would otherwise be read as a host.
        String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/").replaceFirst("^/", "");
        Map<String, String> f = new HashMap<>();
        form(q < 0 ? null : target.substring(q + 1), f);
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!contentType.startsWith("multipart/")) {
            form(new String(body, StandardCharsets.UTF_8), f);
        }
        String token = f.containsKey("token") ? f.get("token") : ex.getRequestHeaders().getFirst("token");
        Rec me = ANONYMOUS.equals(token) ? null : store.userByToken(token);
        if (NOT_SERVED.contains(path)) {
            return new Resp(404, "text/plain", new byte[0]);
        }
        if (path.startsWith("wbh_main/") && !OPEN.contains(path) && me == null) {
            return envelope(200, "401", "请先登录");
        }
        if (path.startsWith("files/")) {
            byte[] data = store.files.get(path.substring(6));
            return data == null ? new Resp(404, "text/plain", new byte[0])
                    : new Resp(200, path.endsWith(".png") ? "image/png" : "image/jpeg", data);
        }
        if (path.equals("upload/ossUpload")) {
            return upload(body, contentType);
        }
        Resp r = route(path, f, me);
        if (r != null) {
            return r;
        }
        if (BACKEND.contains(path.split("/")[0])) {
            return new Resp(404, "text/plain", new byte[0]);
        }
        // Event uploads of the ad-position service: acknowledged, nothing kept.
        return json(Map.of("code", "200"));
    }

    private Resp route(String path, Map<String, String> f, Rec me) {
        String id = f.get("id");
        switch (path) {
            case "main/version":
                return found(first(store.versions, "likeName", f.get("likeName")), "暂无版本信息");
            case "wbh_token/main":
                return ok(page(liked(published("0"), f.get("likeName")).map(p -> postView(p, me)), f));
            case "wbh_token/recommend":
                return ok(page(liked(published("1"), f.get("likeName")).map(p -> postView(p, me)), f));
            case "wbh_token/oneNotice":
                return found(Store.newest(store.notices.stream()).findFirst().orElse(null), "暂无公告");
            case "wbh_main/notices":
                return ok(page(Store.newest(store.notices.stream()), f));
            case "wbh_token/queryFindByIdRecommend":
            case "wbh_main/findByPostId": {
                Rec p = store.post(id);
                boolean recommend = path.startsWith("wbh_token");
                if (p == null || (recommend ? !p.is("type", "1") || !p.is("bpOrderState", "1")
                        : !p.is("bpOrderState", "1") && !owns(me, p))) {
                    return no("帖子不存在");
                }
                p.put("bpClickNumber", String.valueOf(num(p.s("bpClickNumber"), 0) + 1));
                return ok(postView(p, me));
            }
            case "pay_main/banner":
                return ok(store.banners.stream().filter(b -> blank(f.get("type")) || b.is("type", f.get("type")))
                        .collect(Collectors.toList()));
            case "wbh_token/dictData":
                return found(first(store.dicts, "likeName", f.get("likeName")), "暂无数据");
            case "wbh_token/comments":
                return ok(page(Store.newest(store.comments.stream()
                        .filter(c -> c.is("_post", String.valueOf(id)) && c.is("comentId", ""))), f).stream()
                        .map(c -> {
                            Map<String, Object> v = new LinkedHashMap<>(commentView(c));
                            List<Rec> replies = new ArrayList<>(Store.newest(store.comments, "comentId", c.s("id")));
                            java.util.Collections.reverse(replies);
                            v.put("replyList", replies.stream().map(this::commentView).collect(Collectors.toList()));
                            return v;
                        }).collect(Collectors.toList()));
            case "wbh_main/addCommend":
                return addComment(f, me);
            case "wbh_main/addCollect": {
                Rec p = store.post(f.get("postId"));
                if (p == null) {
                    return no("帖子不存在");
                }
                Rec c = store.collects.stream().filter(r -> r.is("_user", me.s("_id")) && r.is("_post", p.s("id")))
                        .findFirst().orElse(null);
                if (c != null) {
                    store.collects.remove(c);
                    return ok("取消收藏");
                }
                store.add(store.collects, rec("_user", me.s("_id"), "_post", p.s("id")), null);
                return ok("收藏成功");
            }
            case "wbh_main/insertReport": {
                Rec p = store.post(f.get("postId"));
                if (p == null) {
                    return no("帖子不存在");
                }
                if (blank(f.get("wrReason"))) {
                    return no("请填写举报原因");
                }
                store.add(store.reports, rec("_user", me.s("_id"), "postId", p.s("id"), "wrType",
                        String.valueOf(f.get("wrType")), "wrReason", f.get("wrReason")), "id");
                return ok("举报成功");
            }
            case "wbh_main/loginUser": {
                Rec u = store.userByAccount(f.get("phone"));
                String plain = decrypt(f.get("password"));
                if (u == null || plain == null || !Store.checkPassword(u, plain)) {
                    return no("账号或密码错误");
                }
                String token = Long.toHexString(Store.RANDOM.nextLong()) + Long.toHexString(Store.RANDOM.nextLong());
                store.tokens.put(token, u.s("_id"));
                Map<String, String> v = profile(u);
                v.put("buToken", token);
                return ok(v);
            }
            case "yqing/index.html":
                return html("人机验证", "<button onclick=\"verify()\">点击完成验证</button><script>function verify(){"
                        + "var r=Date.now().toString(36)+Math.random().toString(36).slice(2);"
                        + "window.vaptchaInterface.signal('cs-'+r,'nc-'+r,'sig-'+r);}</script>");
            case "pays/payP":
                return html("支付", "<p>支付服务暂不可用</p><button onclick=\"if(window.testInterface)"
                        + "testInterface.getSlideData()\">返回</button>");
            case "fit/auth":
                return blank(f.get("nc_token")) || blank(f.get("csessionid")) || blank(f.get("sig"))
                        ? no("验证失败") : ok("成功");
            case "token/isActivationUser":
                if (blank(f.get("email"))) {
                    return no("请输入账号");
                }
                return store.userByAccount(f.get("email")) == null ? ok("通过") : no("该账号已被注册");
            case "pay_main/registerm2":
                return register(f);
            case "pay_main/code": {
                String phone = f.get("phone");
                if (blank(phone)) {
                    return no("请输入手机号");
                }
                String code = String.format("%06d", Store.RANDOM.nextInt(1_000_000));
                store.smsCodes.put(phone + "|" + (blank(f.get("type")) ? SMS_TYPE : f.get("type")), code);
                System.out.println("SMS code for " + phone + ": " + code);
                return ok("验证码已发送，请注意查收");
            }
            case "pay_main/getPassword": {
                String key = f.get("phone") + "|" + SMS_TYPE;
                if (blank(f.get("code")) || !f.get("code").equals(store.smsCodes.get(key))) {
                    return no("验证码错误");
                }
                Rec u = store.userByAccount(f.get("phone"));
                if (u == null) {
                    return no("用户不存在");
                }
                String plain = decrypt(f.get("password"));
                if (blank(plain)) {
                    return no("密码无效");
                }
                store.smsCodes.remove(key);
                u.put("_pwd", Store.hash(plain));
                return ok("保存成功！");
            }
            case "wbh_main/insertPost": {
                if (blank(f.get("bpContent")) && blank(f.get("bpImg"))) {
                    return no("内容和图片不能同时为空");
                }
                Rec p = rec("_owner", me.s("_id"), "bpTitle", String.valueOf(f.getOrDefault("bpTitle", "")),
                        "bpContent", String.valueOf(f.getOrDefault("bpContent", "")),
                        "bpImg", String.valueOf(f.getOrDefault("bpImg", "")), "type", blank(f.get("type")) ? "0"
                        : f.get("type"), "bpClickNumber", "0", "bpOrderState", "0");
                store.add(store.posts, p, "id");
                return ok(payView(openOrder(p, me), me));
            }
            case "wbh_main/onePost":
            case "wbh_main/onePostRefresh": {
                Rec p = store.post(id);
                if (p == null || !owns(me, p)) {
                    return no("帖子不存在");
                }
                return ok(payView(path.endsWith("Refresh") ? openOrder(p, me) : p, me));
            }
            case "pays/payPostOrderId":
                return store.order(f.get("bpOrderId")) == null ? no("订单不存在") : no("支付失败，请稍后重试");
            case "wbh_main/myPost":
                return ok(page(Store.newest(store.posts.stream().filter(p -> owns(me, p) && !p.is("_deleted", "1"))),
                        f));
            case "wbh_main/deletePost": {
                Rec p = store.post(id);
                if (p == null || !owns(me, p)) {
                    return no("帖子不存在");
                }
                p.put("_deleted", "1");
                return ok("删除成功");
            }
            case "wbh_main/userInfo":
            case "wbh_main/getUsers":
                return ok(profile(me));
            case "wbh_main/postOrders":
                return ok(page(Store.newest(store.postOrders, "_user", me.s("_id")).stream(), f));
            case "wbh_token/postOrder": {
                Rec o = me == null ? null : store.postOrders.stream()
                        .filter(r -> r.is("id", String.valueOf(id)) && r.is("_user", me.s("_id"))).findFirst().orElse(null);
                return found(o, "订单不存在");
            }
            case "wbh_main/taskCount":
                return ok(taskCount(me));
            case "wbh_main/tasks":
                return ok(page(Store.newest(store.tasks, "_user", me.s("_id")).stream(), f));
            case "wbh_main/addTask": {
                Map<String, String> t = taskCount(me);
                if (num(t.get("num"), 0) >= num(t.get("clickNum"), 0) || t.get("clickFlag").equals("0")) {
                    return no("保存失败");
                }
                me.put("_coupons", String.valueOf(num(me.s("_coupons"), 0) + 1));
                store.add(store.tasks, rec("_user", me.s("_id"), "wtoCount", "1", "wtoType",
                        blank(f.get("wtoType")) ? "折扣券" : f.get("wtoType"), "wtoState", "1"), "id");
                return ok("1");
            }
            case "wbh_main/queryListCollect":
                return ok(page(Store.newest(store.collects, "_user", me.s("_id")).stream()
                        .map(c -> store.post(c.s("_post"))).filter(p -> p != null).map(p -> {
                            Map<String, String> v = postView(p, me);
                            return rec("id", p.s("id"), "title", p.s("bpTitle"), "nickname", v.get("nickname"),
                                    "createTime", p.s("createTimeStr"), "url", p.s("bpImg").split(",")[0]);
                        }), f));
            case "wbh_main/queryOrder":
                return ok(page(Store.newest(store.orders, "_user", me.s("_id")).stream(), f));
            case "wbh_main/activation":
                return no("激活码无效");
            case "wbh_main/getUsersCount":
                return ok(page(store.users.stream().filter(u -> u.is("_parent", me.s("_id")))
                        .map(u -> rec("name", shownName(u), "count", money(commission(me, u.s("_id"))),
                                "vip", u.s("wbVip"))), f));
            case "wbh_main/queryBill": {
                String index = f.get("index");
                String day = f.get("createTimeStr");
                return ok(page(Store.newest(store.bills, "_user", me.s("_id")).stream()
                        .filter(b -> blank(index) || b.is("bbType", index))
                        .filter(b -> blank(day) || b.s("createTimeStr").startsWith(day)), f));
            }
            case "wbh_main/getInfoWith":
                return found(store.withdrawals.stream().filter(w -> w.is("_user", me.s("_id"))
                        && w.is("bbName", String.valueOf(f.get("type")))).findFirst().orElse(null), "暂无提现信息");
            case "wbh_main/addBill":
                return addBill(f, me);
            case "wbh_main/updateUsers": {
                boolean changed = false;
                for (String key : new String[]{"wbNickname", "wbUrl"}) {
                    if (!blank(f.get(key))) {
                        me.put(key, f.get(key));
                        changed = true;
                    }
                }
                return changed ? ok("保存成功") : no("没有要保存的内容");
            }
            case "api/adList": {
                Map<String, Object> percentage = new LinkedHashMap<>();
                store.ads.forEach((k, v) -> {
                    if (!k.equals("ids") && !k.equals("owners")) {
                        percentage.put(k, Integer.parseInt(v));
                    }
                });
                return json(Map.of("data", Map.of("ids", List.of(store.ads.s("ids").split(",")),
                        "owners", List.of(store.ads.s("owners").split(",")), "percentage", percentage)));
            }
            case "api/appid":
                return json(Map.of("data", positions(f.get("owner"))));
            default:
                return null;
        }
    }

    private Resp addComment(Map<String, String> f, Rec me) {
        String text = f.get("wcContent");
        Rec p = store.post(f.get("id"));
        if (blank(text)) {
            return no("评论内容不能为空");
        }
        if (p == null || !p.is("bpOrderState", "1") && !owns(me, p)) {
            return no("帖子不存在");
        }
        String parentId = "";
        if (!blank(f.get("comentId"))) {
            Rec parent = store.comments.stream().filter(c -> c.is("id", f.get("comentId")) && c.is("_post", p.s("id")))
                    .findFirst().orElse(null);
            if (parent == null) {
                return no("评论不存在");
            }
            parentId = parent.is("comentId", "") ? parent.s("id") : parent.s("comentId");
        }
        if (commentsToday(me) >= num(store.settings.s("commentQuota"), 0)) {
            return no("今日评论已上限");
        }
        Rec c = store.add(store.comments, rec("_post", p.s("id"), "_user", me.s("_id"), "comentId", parentId,
                "wcContent", text), "id");
        Map<String, String> v = commentView(c);
        v.put("num", String.valueOf(commentsToday(me)));
        return ok(v);
    }

    private Resp register(Map<String, String> f) {
        String account = f.get("buMail");
        String plain = decrypt(f.get("password"));
        if (blank(account)) {
            return no("请输入账号");
        }
        if (blank(plain)) {
            return no("密码无效");
        }
        if (store.userByAccount(account) != null) {
            return no("该账号已被注册");
        }
        String code = f.get("pbucode");
        if (blank(code)) {
            do {
                code = Long.toString(Store.RANDOM.nextInt(1 << 30), 36).toUpperCase(Locale.ROOT);
            } while (store.userByCode(code) != null);
        } else if (store.userByCode(code) != null) {
            return no("邀请码已被使用");
        }
        Rec parent = store.userByCode(f.get("bucode"));
        String number;
        do {
            number = "WB" + (10_000_000 + Store.RANDOM.nextInt(90_000_000));
        } while (first(store.users, "wbAcountNumber", number) != null);
        String name = String.valueOf(f.getOrDefault("buName", ""));
        Rec u = rec("_id", store.nextId(), "_pwd", Store.hash(plain), "_parent", parent == null ? "" : parent.s("_id"),
                "_coupons", "0", "buMail", account, "phone", "", "buName", name, "name", name, "wbNickname", "",
                "buCard", String.valueOf(f.getOrDefault("buCard", "")), "pbucode", code,
                "bucode", parent == null ? "" : parent.s("pbucode"), "wbAcountNumber", number, "wbMoney", "0",
                "wbPrice", "0", "wbUrl", "", "wbVip", "0", "wbActivationTimeStr", "",
                "buCertification", blank(f.get("buCard")) ? "0" : "1");
        store.add(store.users, u, null);
        return ok("注册成功");
    }

    private Resp addBill(Map<String, String> f, Rec me) {
        double amount;
        try {
            amount = Double.parseDouble(String.valueOf(f.get("bbPriceE")).trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            return no("请输入正确的提现金额");
        }
        double balance = Double.parseDouble(blank(me.s("wbPrice")) ? "0" : me.s("wbPrice"));
        if (amount > balance + 1e-9) {
            return no("可提现余额不足");
        }
        String channel = String.valueOf(f.getOrDefault("bbName", ""));
        store.withdrawals.removeIf(w -> w.is("_user", me.s("_id")) && w.is("bbName", channel));
        store.add(store.withdrawals, rec("_user", me.s("_id"), "bbName", channel, "type", channel,
                "wwName", f.getOrDefault("wwName", ""), "wwPhone", f.getOrDefault("wwPhone", ""),
                "wwAccount", f.getOrDefault("wwAccount", ""), "wwQrcode", f.getOrDefault("wwQrcode", "")), "id");
        store.add(store.bills, rec("_user", me.s("_id"), "bbName", channel, "bbPhone", f.getOrDefault("wwPhone", ""),
                "bbType", "1", "bbState", "0", "bbPrice", money(amount)), "bbId");
        me.put("wbPrice", money(balance - amount));
        return ok("申请成功");
    }

    /** Opens a new pay order for the post and keeps it as the post's current order. */
    private Rec openOrder(Rec p, Rec me) {
        double price = Double.parseDouble(store.settings.s("postPrice"));
        double fee = me.is("wbVip", "1") || num(me.s("_coupons"), 0) > 0 ? price / 2 : price;
        long now = System.currentTimeMillis();
        String orderId = "WB" + Store.time(now).replaceAll("\\D", "") + store.nextId();
        String sign = Store.digest("MD5", orderId + "&" + money(fee) + "&" + now + "&" + signKey);
        store.add(store.orders, rec("woOrderId", orderId, "woType", "发布帖子", "woPrice", money(fee),
                "time", String.valueOf(now), "sgin", sign, "_post", p.s("id"), "_user", me.s("_id"), "_paid", "0"), null);
        p.putAll(rec("bpOrderId", orderId, "price", money(price), "bpFee", money(fee), "sgin", sign,
                "time", String.valueOf(now)));
        return p;
    }

    /** The post as the pay screens read it: bpClickNumber carries the caller's coupons. */
    private Map<String, String> payView(Rec p, Rec me) {
        Map<String, String> v = new LinkedHashMap<>(p);
        v.put("vip", me.s("wbVip"));
        v.put("bpClickNumber", String.valueOf(num(me.s("_coupons"), 0)));
        return v;
    }

    private Map<String, String> postView(Rec p, Rec me) {
        Map<String, String> v = new LinkedHashMap<>(p);
        Rec owner = store.user(p.s("_owner"));
        if (owner != null) {
            v.put("nickname", shownName(owner));
            v.put("wbUrl", owner.s("wbUrl"));
            v.put("vip", owner.s("wbVip"));
        }
        for (String k : new String[]{"nickname", "wbUrl", "vip"}) {
            v.putIfAbsent(k, k.equals("vip") ? "0" : "");
        }
        v.put("createTime", p.s("createTimeStr"));
        v.put("collect", me != null && store.collects.stream()
                .anyMatch(c -> c.is("_user", me.s("_id")) && c.is("_post", p.s("id"))) ? "1" : "0");
        v.put("clickNumberSum", String.valueOf(num(store.settings.s("commentQuota"), 0)));
        v.put("wbClickNumSend", String.valueOf(me == null ? 0 : commentsToday(me)));
        return v;
    }

    private Map<String, String> commentView(Rec c) {
        Map<String, String> v = new LinkedHashMap<>(c);
        Rec author = store.user(c.s("_user"));
        if (author != null) {
            v.put("nickName", shownName(author));
            v.put("wbUrl", author.s("wbUrl"));
        }
        v.putIfAbsent("nickName", "");
        v.putIfAbsent("wbUrl", "");
        return v;
    }

    private Map<String, String> profile(Rec u) {
        Map<String, String> v = new LinkedHashMap<>(u);
        String id = u.s("_id");
        v.put("countResion", String.valueOf(store.users.stream().filter(x -> x.is("_parent", id)).count()));
        v.put("wbPriceCount", money(commission(u, null)));
        v.put("wbPostCount", String.valueOf(store.posts.stream()
                .filter(p -> p.is("_owner", id) && !p.is("_deleted", "1")).count()));
        v.put("wbCollectionCount", String.valueOf(store.collects.stream().filter(c -> c.is("_user", id)).count()));
        return v;
    }

    private Map<String, String> taskCount(Rec me) {
        List<Rec> today = Store.newest(store.tasks, "_user", me.s("_id")).stream()
                .filter(t -> t.s("createTimeStr").startsWith(Store.today())).collect(Collectors.toList());
        long remaining = today.isEmpty() ? 0 : Long.parseLong(today.get(0).s("_ms"))
                + num(store.settings.s("cooldownMs"), 0) - System.currentTimeMillis();
        boolean cooling = remaining > 0;
        return rec("price", String.valueOf(num(me.s("_coupons"), 0)), "remark", store.settings.s("rewardText"),
                "num", String.valueOf(today.size()), "clickNum", String.valueOf(num(store.settings.s("videoLimit"), 0)),
                "clickFlag", cooling ? "0" : "1", "clickNum1", cooling ? String.valueOf(today.size()) : "0",
                "dateLong", String.valueOf(cooling ? remaining : 0));
    }

    private int commentsToday(Rec me) {
        String day = Store.today();
        return (int) store.comments.stream()
                .filter(c -> c.is("_user", me.s("_id")) && c.s("createTimeStr").startsWith(day)).count();
    }

    /** Commission received by the user, from one invitee or (from = null) from all. */
    private double commission(Rec u, String from) {
        return store.bills.stream().filter(b -> b.is("_user", u.s("_id")) && b.is("bbType", "0")
                && (from == null || b.is("_from", from))).mapToDouble(b -> Double.parseDouble(b.s("bbPrice"))).sum();
    }

    /** Ad positions "<TYPE>-<owner>-<posId>" for an owner request like "JL-o1_LDY-o2". */
    private String positions(String owner) {
        String fallback = store.ads.s("owners").split(",")[0];
        return Arrays.stream((blank(owner) ? "JL-" + fallback : owner).split("_")).map(part -> {
            int dash = part.indexOf('-');
            String type = dash < 0 ? part : part.substring(0, dash);
            String o = dash < 0 || dash == part.length() - 1 ? fallback : part.substring(dash + 1);
            return type + "-" + o + "-" + (1_000_000 + Math.floorMod((type + "-" + o).hashCode(), 9_000_000));
        }).collect(Collectors.joining(","));
    }

    private Resp upload(byte[] body, String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return no("未找到文件");
        }
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, gap, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0 || head.toLowerCase(Locale.ROOT).contains("content-type:")) {
                String original = fn < 0 ? "" : head.substring(fn + 10, head.indexOf('"', fn + 10));
                String ext = original.contains(".") ? original.substring(original.lastIndexOf('.'))
                        .toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "") : ".jpg";
                String name = "u" + store.nextId() + ext;
                store.files.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
                return ok(store.base + "files/" + name);
            }
            pos = next;
        }
        return no("未找到文件");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Decrypts an RSA/ECB/PKCS1Padding Base64 password; null when it cannot be read. */
    static String decrypt(String cipherText) {
        if (blank(cipherText)) {
            return null;
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] raw = Base64.getDecoder().decode(cipherText.replace(' ', '+').replaceAll("[\\s]", ""));
            return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Stream<Rec> published(String type) {
        return Store.newest(store.posts.stream()
                .filter(p -> p.is("type", type) && p.is("bpOrderState", "1") && !p.is("_deleted", "1")));
    }

    private static Stream<Rec> liked(Stream<Rec> posts, String like) {
        return blank(like) ? posts : posts.filter(p -> p.s("bpTitle").contains(like) || p.s("bpContent").contains(like));
    }

    private static <T> List<T> page(Stream<T> all, Map<String, String> f) {
        int current = Math.max(1, num(f.get("current"), 1));
        int size = num(f.get("size"), 10);
        size = size < 1 ? 10 : size;
        return all.skip((long) (current - 1) * size).limit(size).collect(Collectors.toList());
    }

    private static Rec first(List<Rec> list, String key, String value) {
        return list.stream().filter(r -> r.is(key, String.valueOf(value))).findFirst().orElse(null);
    }

    private static boolean owns(Rec me, Rec p) {
        return me != null && p.is("_owner", me.s("_id"));
    }

    private static String shownName(Rec u) {
        return blank(u.s("wbNickname")) ? u.s("name") : u.s("wbNickname");
    }

    private static Rec rec(String... kv) {
        Rec r = new Rec();
        for (int i = 0; i < kv.length; i += 2) {
            r.put(kv[i], kv[i + 1]);
        }
        return r;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static Resp ok(Object data) {
        return envelope(200, "200", data);
    }

    private static Resp no(String text) {
        return envelope(200, "400", text);
    }

    private static Resp found(Map<String, String> r, String otherwise) {
        return r == null ? no(otherwise) : ok(r);
    }

    private static Resp envelope(int status, String code, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", data instanceof String s ? s : "成功");
        m.put("timetamp", String.valueOf(System.currentTimeMillis()));
        m.put("datalist", data);
        return new Resp(status, "application/json;charset=utf-8", Json.write(m).getBytes(StandardCharsets.UTF_8));
    }

    private static Resp json(Object o) {
        return new Resp(200, "application/json;charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Resp html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        return new Resp(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
