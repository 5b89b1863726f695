// Stands in for the zxread server's data and rules: users, articles, comments, collects, rewards and the task wall.
package zxread.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class State {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static final class Art {
        String id, type, classify = "0", picmode = "M_TL_PR", comment = "1", source = "", sqq = "0", title, desc = "", bold = "0", hot = "0", body = "";
        List<String> pics = new ArrayList<>();
        int reads, min;
        transient long time;
    }

    static final class Task {
        int pid, reward, rewardtype, successnum, waittimemax, waittimemin;
        String name, tipmsg1, tipmsg2, intercepttip, interceptdomain;
    }

    static final class User {
        String openid, usercode, mobile, pwd, wxcode, name, day = "", signDay = "";
        int gold, fen, incomeFen, todayGold, todayFen, signs;
        Set<String> guides = new HashSet<>(), collects = new LinkedHashSet<>();
        Set<Integer> liked = new HashSet<>(), clicked = new HashSet<>();
        Map<Integer, Integer> turns = new HashMap<>();
        Map<String, Set<String>> hudong = new HashMap<>();
        List<JsonObject> shares = new ArrayList<>();
        JsonObject device;
    }

    static final class Comment {
        int id, top, ups;
        String art, by, content;
        long time = System.currentTimeMillis();
    }

    static final class Seed {
        String appPackage;
        int pageSize = 3;
        List<JsonObject> artTypes, videoTypes, signs;
        List<Art> articles;
        List<User> users;
        List<Comment> comments;
        List<Task> tasks;
        JsonObject config, splash, mine, invite, signShare, pages, hudong;
        Map<String, String> redPackets, sharePackages;
    }

    final Seed seed;
    final String token;
    /** The scheme and host of the request being answered; "{base}" in replies is replaced with it. */
    String base = "http://127.0.0.1";
    final Map<String, Art> arts = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    private int commentSeq, reqSeq;

    State(Seed seed) {
        this.seed = seed;
        this.token = md5Hex(seed.appPackage);
        long now = System.currentTimeMillis();
        seed.articles.forEach(a -> a.time = now - a.min * 60_000L);
        seed.articles.stream().sorted(Comparator.comparingLong((Art a) -> -a.time)).forEach(a -> arts.put(a.id, a));
        seed.users.forEach(u -> users.put(u.openid, u));
        comments.addAll(seed.comments);
        comments.forEach(c -> commentSeq = Math.max(commentSeq, c.id));
    }

    static Seed readSeed() {
        try {
            String path = System.getProperty("zxread.seed");
            InputStream in = path != null ? Files.newInputStream(Path.of(path)) : State.class.getResourceAsStream("seed.json");
            if (in == null) in = Files.newInputStream(Path.of("stubs/server/zxread/server/seed.json"));
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return GSON.fromJson(r, Seed.class);
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
    }

    String ser(Object o) {
        return GSON.toJson(o).replace("{base}", base);
    }

    // ---- form calls (opttype + jdata) ----

    JsonObject call(String op, JsonObject req) {
        JsonObject p = req.has("pars") && req.get("pars").isJsonObject() ? req.getAsJsonObject("pars") : new JsonObject();
        String oid = first(string(p, "openid"), string(p, "openID"), string(req, "userID"));
        switch (op) {
            case "LOGIN_MB": return loginMb(p);
            case "LOGIN_WX": return loginWx(p);
            case "ART_TYPE": return ok(seed.artTypes);
            case "VIDEO_TYPE": return p.has("video") ? ok(seed.videoTypes) : ok(seed.splash);
            case "ART_LIST": return list(p, seed.artTypes);
            case "VIDEO_LIST": return list(p, seed.videoTypes);
        }
        User u = users.get(oid);
        if (!USER_OPS.contains(op)) return fail("未知的请求:" + op);
        if (u == null) return fail("用户不存在,请重新登录");
        Art art = arts.get(string(p, "art_id"));
        switch (op) {
            case "BIND_MOBILE": return bind(u, p);
            case "INF_ME": return ok(mine(u));
            case "INF_ST": u.guides.add("fxst"); return ok(with(seed.invite, "url", "{base}/zxyd/h5/invite.html?code=" + u.usercode + "&target=" + string(p, "shareTarget")));
            case "MENU_CONFIG": return ok(menu(u));
            case "SIGN_SHARE": return ok(seed.signShare);
            case "SIGN_JIFEI": return sign(u);
            case "EXIT_DIALOG": return exit(u);
            case "UPLOAD_INFO": u.device = p; return ok(null);
            case "COLLECT_LIST": return collects(u, p);
            case "HUDONG_REWARD": return hudong(u, p);
            case "OPEN_RED_PACKET": return redPacket(u, string(p, "type"));
            case "OTHER_ART_SHARE": return otherShare(u, p);
            case "OTHER_ART_SHARE_SAVE": u.shares.add(p); return ok(null);
            case "COMMENT_TWO_GET": return replies(u, p);
            case "COMMENT_TWO_ADD": return addReply(u, p);
            case "PRAISE_UP": return praise(u, string(p, "comment_id"));
        }
        if (art == null) return fail("文章不存在");
        switch (op) {
            case "ART_DETAIL":
                return ok(obj("storeStt", u.collects.contains(art.id) ? "1" : "0", "commentCount", count(c -> c.art.equals(art.id))));
            case "ART_COLLECT":
                return u.collects.add(art.id) ? ok(null) : fail("已收藏");
            case "ART_REMOVE_COLLECT":
                return u.collects.remove(art.id) ? ok(null) : fail("未收藏");
            case "COMMENT_ONE_GET": {
                List<Comment> list = comments.stream().filter(c -> c.top == 0 && c.art.equals(art.id)).collect(Collectors.toList());
                return commentPage(list, p, c -> commentJson(u, c, "commentCount", count(r -> r.top == c.id)));
            }
            default: { // COMMENT_ONE_ADD (every op is named in USER_OPS)
                if (string(p, "content").trim().isEmpty()) return fail("评论内容不能为空");
                Comment c = newComment(u, art.id, 0, string(p, "content"));
                return ok(obj("uname", u.name, "upic", HEAD, "content", c.content, "intime", fmt(c.time), "isCommentUp", "0",
                        "allcomment", 0, "allup", 0, "cid", c.id));
            }
        }
    }

    private static final Set<String> USER_OPS = new HashSet<>(Arrays.asList("BIND_MOBILE", "INF_ME", "INF_ST", "MENU_CONFIG",
            "SIGN_SHARE", "SIGN_JIFEI", "EXIT_DIALOG", "UPLOAD_INFO", "COLLECT_LIST", "HUDONG_REWARD", "OPEN_RED_PACKET",
            "OTHER_ART_SHARE", "OTHER_ART_SHARE_SAVE", "COMMENT_TWO_GET", "COMMENT_TWO_ADD", "PRAISE_UP", "ART_DETAIL",
            "ART_COLLECT", "ART_REMOVE_COLLECT", "COMMENT_ONE_GET", "COMMENT_ONE_ADD"));
    static final String HEAD = "{base}/zxyd/img/head.png";

    // ---- raw JSON calls, told apart by "code" ----

    JsonObject raw(JsonObject body) {
        if ("C007".equals(string(body, "code")))
            return obj("umengShareId", users.containsKey(string(body, "openid")) ? shareIds() : "");
        if (!"C003".equals(string(body, "code"))) return fail("未知的请求:" + string(body, "code"));
        String pkg = decode("", string(body, "sharepackage"));
        String appId = pkg == null ? null : seed.sharePackages.get(pkg);
        return appId == null ? new JsonObject() : obj("shareappid", encode("", pkg) + "," + encode("", appId), "wxappid", appId);
    }

    private String shareIds() {
        return seed.sharePackages.keySet().stream().map(k -> encode("", k)).collect(Collectors.joining(","));
    }

    // ---- login ----

    private JsonObject loginMb(JsonObject p) {
        String mobile = string(p, "mobile"), pwd = decode(PWD_KEY, string(p, "pwd"));
        if (!mobile.matches("\\d{11}")) return fail("手机号格式不正确");
        if (pwd == null || pwd.isEmpty()) return fail("密码格式不正确");
        User u = byMobile(mobile);
        if (u == null) {
            u = newUser("用户" + mobile.substring(7));
            u.mobile = mobile;
            u.pwd = pwd;
        } else if (!pwd.equals(u.pwd)) return fail("密码错误");
        return loginReply(u);
    }

    private JsonObject loginWx(JsonObject p) {
        String code = string(p, "wxcode");
        if (code.isEmpty()) return fail("微信授权失败");
        User u = users.values().stream().filter(x -> code.equals(x.wxcode)).findFirst().orElse(null);
        if (u == null) {
            u = newUser("微信用户");
            u.wxcode = code;
            u.name += u.usercode;
        }
        return loginReply(u);
    }

    private JsonObject bind(User u, JsonObject p) {
        String mobile = string(p, "mobile");
        if (!mobile.matches("\\d{11}")) return fail("手机号格式不正确");
        User other = byMobile(mobile);
        if (other != null && other != u) return fail("该手机号已绑定其他账号");
        String pwd = decode(PWD_KEY, string(p, "pwd"));
        if (pwd != null && !pwd.isEmpty()) u.pwd = pwd;
        u.mobile = mobile;
        return loginReply(u);
    }

    private JsonObject loginReply(User u) {
        return ok(obj("openid", u.openid, "usercode", u.usercode, "umengShareId", shareIds(), "gotoBindMobile", u.mobile == null ? 1 : 0));
    }

    private User byMobile(String mobile) {
        return users.values().stream().filter(x -> mobile.equals(x.mobile)).findFirst().orElse(null);
    }

    private User newUser(String name) {
        User u = new User();
        u.openid = "zx" + UUID.randomUUID().toString().replace("-", "");
        u.usercode = String.valueOf(100001 + users.size());
        u.name = name;
        users.put(u.openid, u);
        return u;
    }

    // ---- article and video lists: "down" = newer than the cursor, "up" = next page below it ----

    private JsonObject list(JsonObject p, List<JsonObject> types) {
        String type = string(p, "art_type");
        if (types.stream().noneMatch(t -> type.equals(string(t, "art_typeid")))) return fail("分类不存在");
        JsonObject cur = new JsonObject();
        if (p.has("last_req") && p.get("last_req").isJsonArray())
            for (JsonElement e : p.getAsJsonArray("last_req"))
                if (type.equals(string(e.getAsJsonObject(), "art_type"))) cur = e.getAsJsonObject();
        String filter = string(cur, "filter_id");
        long reqTime = num(string(cur, "req_time"), 0);
        List<Art> all = arts.values().stream().filter(a -> a.type.equals(type)).collect(Collectors.toList());
        int size = seed.pageSize, page = (int) num(string(p, "page"), 1);
        List<Art> out;
        String tip = "";
        if (!"up".equals(string(p, "touch_action"))) {
            int at = all.indexOf(arts.get(filter));
            List<Art> newer = at < 0 ? all : all.subList(0, at);
            out = newer.subList(0, Math.min(size, newer.size()));
            tip = out.isEmpty() ? "暂无新内容" : "为您推荐" + out.size() + "条新内容";
            if (!out.isEmpty()) filter = out.get(0).id;
            reqTime = System.currentTimeMillis();
        } else {
            long until = reqTime;
            List<Art> older = all.stream().filter(a -> until == 0 || a.time <= until).collect(Collectors.toList());
            out = slice(older, page, size);
        }
        String rid = String.valueOf(++reqSeq);
        JsonObject r = ok(out.stream().map(a -> artJson(a, rid)).collect(Collectors.toList()));
        r.add("next", obj("start_id", out.isEmpty() ? "" : out.get(out.size() - 1).id, "last_time", String.valueOf(reqTime), "page", page));
        r.add("last_req", GSON.toJsonTree(Collections.singletonList(obj("art_type", type, "filter_id", filter, "req_time", reqTime == 0 ? "" : String.valueOf(reqTime)))));
        r.add("ads", new JsonArray());
        r.addProperty("tip", tip);
        return r;
    }

    private JsonObject collects(User u, JsonObject p) {
        List<Art> all = u.collects.stream().map(arts::get).collect(Collectors.toList());
        Collections.reverse(all);
        int page = (int) num(string(p, "page"), 1);
        String rid = String.valueOf(++reqSeq);
        JsonObject r = ok(slice(all, page, (int) num(string(p, "pagesize"), 10)).stream().map(a -> artJson(a, rid)).collect(Collectors.toList()));
        r.add("next", obj("page", page));
        return r;
    }

    JsonObject artJson(Art a, String rid) {
        return obj("art_id", a.id, "read_desc", a.desc, "read_bold", a.bold, "read_hot", a.hot, "art_typename", typeName(a.type),
                "art_classify", a.classify, "art_typeid", a.type, "read_cnt", a.reads, "allow_comment", a.comment, "source", a.source,
                "art_url", artUrl(a, rid), "art_title", a.title, "show_read_or_time", "1", "art_timestr", fmt(a.time),
                "art_timeago", Math.max(1, (System.currentTimeMillis() - a.time) / 60_000) + "分钟前", "art_picmode", a.picmode,
                "art_pic", a.pics.stream().map(State::img).collect(Collectors.toList()));
    }

    String artUrl(Art a, String rid) {
        if ("bd".equals(a.source)) return "{base}/cpu.baidu.com/detail/" + a.id + ".html?from=list";
        return "{base}/zxyd/art/" + a.id + ".html?articleID=" + a.id + "&requestID=" + rid + "&readprice=" + URLEncoder.encode(a.desc, StandardCharsets.UTF_8)
                + "&artClassify=" + a.classify + "&sqq=" + a.sqq + "&bfzyap=1&allowcomment=" + a.comment;
    }

    static String img(String name) {
        return "{base}/zxyd/img/" + name + ".png";
    }

    String typeName(String id) {
        return Stream.concat(seed.artTypes.stream(), seed.videoTypes.stream()).filter(t -> id.equals(string(t, "art_typeid"))).map(t -> string(t, "art_typename")).findFirst().orElse("");
    }

    // ---- comments: newest first, pages from 1 (0 counts as 1); next.page is the page served, or the last one past the end ----

    private JsonObject replies(User u, JsonObject p) {
        Comment top = comment(string(p, "top_id"));
        if (top == null || top.top != 0) return fail("评论不存在");
        List<Comment> list = comments.stream().filter(c -> c.top == top.id).collect(Collectors.toList());
        return commentPage(list, p, c -> commentJson(u, c, "topId", c.top));
    }

    private JsonObject commentPage(List<Comment> list, JsonObject p, java.util.function.Function<Comment, JsonObject> json) {
        list.sort(Comparator.comparingInt((Comment c) -> -c.id));
        int size = Math.max(1, (int) num(string(p, "pagesize"), 10)), page = Math.max(1, (int) num(string(p, "page"), 1));
        List<JsonObject> out = slice(list, page, size).stream().map(json).collect(Collectors.toList());
        int last = Math.max(1, (list.size() + size - 1) / size);
        JsonObject r = ok(out);
        r.add("next", obj("start_id", "", "last_time", 0, "page", Math.min(page, last)));
        return r;
    }

    private JsonObject commentJson(User u, Comment c, String key, int value) {
        User by = users.get(c.by);
        Art a = arts.get(c.art);
        return obj("artId", c.art, key, value, "artTypId", a == null ? "" : a.type, "pid", c.id, "content", c.content,
                "userName", by == null ? "匿名" : by.name, "upCount", c.ups, "time", fmt(c.time), "headImg", HEAD, "isZan", u.liked.contains(c.id) ? 1 : 0);
    }

    private JsonObject addReply(User u, JsonObject p) {
        Comment top = comment(string(p, "top_id"));
        if (top == null || top.top != 0) return fail("评论不存在");
        if (string(p, "content").trim().isEmpty()) return fail("评论内容不能为空");
        Comment c = newComment(u, top.art, top.id, string(p, "content"));
        return ok(obj("uname", u.name, "upic", HEAD, "content", c.content, "intime", fmt(c.time), "cid", c.id));
    }

    private Comment newComment(User u, String art, int top, String content) {
        Comment c = new Comment();
        c.id = ++commentSeq;
        c.art = art;
        c.top = top;
        c.by = u.openid;
        c.content = content.trim();
        comments.add(c);
        return c;
    }

    private JsonObject praise(User u, String id) {
        Comment c = comment(id);
        if (c == null) return fail("评论不存在");
        if (!u.liked.add(c.id)) return fail("您已赞过");
        c.ups++;
        return ok(null);
    }

    Comment comment(String id) {
        return comments.stream().filter(c -> String.valueOf(c.id).equals(id)).findFirst().orElse(null);
    }

    int count(Predicate<Comment> which) {
        return (int) comments.stream().filter(which).count();
    }

    // ---- user pages: mine, menu, sign-in, rewards ----

    private JsonObject mine(User u) {
        today(u);
        JsonObject m = seed.mine;
        JsonObject info = with(m.getAsJsonObject("info"), "username", u.name, "headurl", HEAD, "usercode", u.usercode);
        JsonObject score = with(m.getAsJsonObject("score"), "value", String.valueOf(u.gold));
        JsonObject account = with(m.getAsJsonObject("account"), "account", yuan(u.fen), "income", yuan(u.incomeFen), "todayAccount", yuan(u.todayFen));
        return obj("userInfo", obj("msg", m.get("msg"), "info", info, "score", score, "account", account), "menu", m.get("menu"));
    }

    private JsonObject menu(User u) {
        int done = signedDays(u);
        List<JsonObject> signs = new ArrayList<>();
        for (int i = 0; i < seed.signs.size(); i++) signs.add(with(seed.signs.get(i), "check", i < done ? 1 : 0));
        JsonObject guide = seed.config.getAsJsonObject("guide");
        List<String> types = Stream.concat(seed.artTypes.stream(), seed.videoTypes.stream()).map(t -> string(t, "art_typeid")).collect(Collectors.toList());
        // the seven-day card is offered until today's sign-in is done, then the popup tasks are
        return with(seed.config, "signs", LocalDate.now().toString().equals(u.signDay) ? null : signs, "cacheArtType", types, "guide", with(guide, "xrhb", guides(u, "xrhb"),
                "fxst", guides(u, "fxst"), "fxwz", guides(u, "fxwz")));
    }

    /** Releases an app version ({version, force, message, newapkpath}): the config reply offers it; gives the one offered before. */
    JsonObject release(JsonObject version) {
        JsonObject before = seed.config.getAsJsonObject("version");
        seed.config.add("version", version);
        return before;
    }

    /** A guide is done (1) once its red packet is opened ("xrhb", "fxwz") or, for "fxst", once an invite link was asked for. */
    private static int guides(User u, String key) {
        return u.guides.contains(key) ? 1 : 0;
    }

    /** Days ticked on the seven-day card: a cycle of seven, the last one stays ticked for the day it was signed. */
    private int signedDays(User u) {
        boolean signedToday = LocalDate.now().toString().equals(u.signDay);
        return u.signs == 0 ? 0 : signedToday ? (u.signs - 1) % 7 + 1 : u.signs % 7;
    }

    private JsonObject sign(User u) {
        if (LocalDate.now().toString().equals(u.signDay)) return fail("今日已签到");
        int gold = (int) num(string(seed.signs.get(u.signs % 7), "gold"), 0);
        u.signs++;
        u.signDay = LocalDate.now().toString();
        earn(u, gold, 0);
        return ok("签到成功+" + gold + "金币");
    }

    private JsonObject exit(User u) {
        today(u);
        String n = String.valueOf(u.todayGold), g = string(seed.signs.get(u.signs % 7), "gold");
        String done = "今天已赚" + n + "金币", predict = "明天签到可领" + g + "金币";
        return ok(obj("done", done, "doneNumStIdx", 4, "doneNumEndIdx", 4 + n.length(), "predict", predict,
                "predictNumStIdx", 6, "predictNumEndIdx", 6 + g.length(), "opttype", "home"));
    }

    private JsonObject hudong(User u, JsonObject p) {
        Set<String> seen = u.hudong.computeIfAbsent(string(p, "hpid"), k -> new HashSet<>());
        int room = seed.hudong.get("max").getAsInt() - seen.size(), n = 0;
        if (p.has("url") && p.get("url").isJsonArray())
            for (JsonElement e : p.getAsJsonArray("url")) if (n < room && seen.add(e.getAsString())) n++;
        if (n == 0) return fail("本次互动奖励已领完");
        int gold = n * seed.hudong.get("gold").getAsInt();
        earn(u, gold, 0);
        return ok(obj("msg", "+" + gold + "金币"));
    }

    private JsonObject redPacket(User u, String type) {
        String profit = seed.redPackets.get(type);
        if (profit == null) return fail("没有这个红包");
        if (!u.guides.add(type)) return fail("红包已领取");
        earn(u, 0, (int) Math.round(Double.parseDouble(profit) * 100));
        return ok(obj("profit", profit));
    }

    private JsonObject otherShare(User u, JsonObject p) {
        Art a = arts.get(string(p, "artId"));
        if (a == null) return fail("文章不存在");
        String url = first(string(p, "url"), artUrl(a, "0"));
        return ok(obj("title", a.title, "text", a.body.substring(0, Math.min(30, a.body.length())), "image", a.pics.isEmpty() ? "" : img(a.pics.get(0)),
                "url", url, "wxurl", url + (url.contains("?") ? "&" : "?") + "share=" + u.usercode, "artTypID", a.type, "shareTimeLineDomain", "{base}",
                "shareGroupmessageDomain", "{base}", "sharekey", md5Hex(u.openid + a.id).substring(0, 8), "artID", a.id));
    }

    void today(User u) {
        String d = LocalDate.now().toString();
        if (!d.equals(u.day)) {
            u.day = d;
            u.todayGold = 0;
            u.todayFen = 0;
        }
    }

    void earn(User u, int gold, int fen) {
        today(u);
        u.gold += gold;
        u.todayGold += gold;
        u.fen += fen;
        u.incomeFen += fen;
        u.todayFen += fen;
    }

    // ---- task wall: pars encrypted with the token; list and click bodies encrypted, jifei body plain ----

    JsonObject task(String name, JsonObject req) {
        String plain = decode(token, string(req, "pars"));
        if (plain == null) return wrap("fail", "参数错误");
        JsonObject p = GSON.fromJson(plain, JsonObject.class);
        User u = users.get(first(string(p, "openid"), string(req, "userID")));
        if (u == null) return wrap("fail", "用户不存在");
        if (name.equals("list")) {
            today(u);
            List<JsonObject> list = new ArrayList<>();
            for (Task t : seed.tasks)
                list.add(obj("pid", t.pid, "taskurl", "{base}/zxyd/task/click.action?pid=" + t.pid, "name", t.name, "reward", t.reward,
                        "rewardtype", t.rewardtype, "successnum", t.successnum, "turnindex", u.turns.getOrDefault(t.pid, 0)));
            JsonObject top = obj("todayAcount", u.todayGold, "topDesc", "完成任务领金币,今日已赚" + u.todayGold + "金币", "listtime", String.valueOf(System.currentTimeMillis()));
            return wrap("ok", encode(token, ser(obj("top", top, "taskList", list))));
        }
        Task t = seed.tasks.stream().filter(x -> String.valueOf(x.pid).equals(string(p, "pid"))).findFirst().orElse(null);
        if (t == null) return wrap("fail", "任务不存在");
        int turn = u.turns.getOrDefault(t.pid, 0);
        switch (name) {
            case "click": {
                if (turn >= t.successnum) return wrap("fail", "任务已完成");
                u.clicked.add(t.pid);
                JsonObject b = obj("pid", t.pid, "name", t.name, "advurl", "{base}/zxyd/task/ad.html?pid=" + t.pid, "exporturl", "/zxyd/task/ad.html",
                        "interceptdomain", t.interceptdomain, "intercepttip", t.intercepttip, "tipmsg1", t.tipmsg1, "tipmsg2", t.tipmsg2,
                        "replaceua", 0, "uavalue", "", "clearcookie", 0, "reward", t.reward, "rewardtype", t.rewardtype, "successnum", t.successnum,
                        "turnindex", turn, "waittimemax", t.waittimemax, "waittimemin", t.waittimemin,
                        "jifeiurl", "{base}/zxyd/task/jifei.action", "closeurl", "{base}/zxyd/task/close.action");
                return wrap("ok", encode(token, ser(b)));
            }
            case "jifei": {
                if (!u.clicked.contains(t.pid)) return wrap("fail", "请先领取任务");
                if (turn >= t.successnum) return wrap("fail", "任务已完成");
                u.turns.put(t.pid, ++turn);
                if (turn == t.successnum) earn(u, t.rewardtype == 0 ? t.reward : 0, t.rewardtype == 0 ? 0 : t.reward);
                return wrap("ok", ser(obj("successnum", String.valueOf(t.successnum), "turnindex", String.valueOf(turn), "reward", String.valueOf(t.reward))));
            }
            default: // close
                u.clicked.remove(t.pid);
                return wrap("ok", "");
        }
    }

    private static JsonObject wrap(String retCode, String body) {
        return obj("retCode", retCode, "body", body);
    }

    // ---- the cipher of the contract: AES/ECB/PKCS5Padding, key = MD5(UTF-8 key), Base64 ----

    static final String PWD_KEY = "zxyd_pwd";

    static String encode(String key, String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decode(String key, String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(String s) {
        StringBuilder b = new StringBuilder();
        for (byte x : md5(s)) b.append(String.format("%02x", x));
        return b.toString();
    }

    // ---- small helpers ----

    static JsonObject ok(Object datas) {
        JsonObject o = obj("ret", "ok", "err_code", "", "return_msg", "成功");
        if (datas != null) o.add("datas", GSON.toJsonTree(datas));
        return o;
    }

    static JsonObject fail(String msg) {
        return obj("ret", "fail", "err_code", "1", "return_msg", msg);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A copy of a seed object with computed fields set. */
    static JsonObject with(JsonObject seedPart, Object... kv) {
        JsonObject o = seedPart.deepCopy();
        obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    static String string(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String first(String... values) {
        for (String v : values) if (!v.isEmpty()) return v;
        return "";
    }

    static long num(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String yuan(int fen) {
        return String.format(Locale.ROOT, "%.2f", fen / 100.0);
    }

    static String fmt(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(time));
    }

}
