// Stands in for the zxread app server over HTTP: call.action, the task wall, article and H5 pages, images and the update APK.
package zxread.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static zxread.server.State.GSON;
import static zxread.server.State.string;

public final class ServerStandIn {
    private static ServerStandIn running;
    private final HttpServer http;
    private final State state;

    private ServerStandIn(HttpServer http, State state) {
        this.http = http;
        this.state = state;
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one) with fresh state; while one runs, start(0) returns it. */
    public static synchronized ServerStandIn start(int port) {
        if (running != null && (port == 0 || port == running.port())) return running;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ServerStandIn server = new ServerStandIn(http, new State(State.readSeed()));
            http.createContext("/", server::handle);
            Thread starter = new Thread(http::start); // the dispatcher thread inherits daemon status from its starter
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return running = server;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String appUrl() {
        return "http://127.0.0.1:" + port() + "/zxyd/call.action";
    }

    private int port() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            state.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if (path.startsWith("/zxyd/task/") && path.endsWith(".action"))
                send(ex, 200, JSON, state.ser(state.task(path.substring(11, path.length() - 7), GSON.fromJson(body, JsonObject.class))));
            else if (path.startsWith("/zxyd/img/")) send(ex, 200, "image/png", png(path.substring(10).replace(".png", "")));
            else if (path.equals("/zxyd/admin/version")) send(ex, 200, JSON, GSON.toJson(state.release(GSON.fromJson(body, JsonObject.class))));
            else if (path.startsWith("/zxyd/download/")) send(ex, 200, "application/vnd.android.package-archive", apk());
            else if (path.endsWith(".html")) {
                String html = page(path, form(ex.getRequestURI().getRawQuery()), cookieUser(ex.getRequestHeaders().getFirst("Cookie")));
                if (html == null) send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
                else send(ex, 200, "text/html; charset=utf-8", html.replace("{base}", state.base));
            } else send(ex, 200, JSON, state.ser(call(ex, body)));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A form call (opttype + jdata, from the body or the query) or a raw JSON call told apart by its "code". */
    private JsonObject call(HttpExchange ex, String body) {
        Map<String, String> form = form(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        boolean json = type.contains("json") || body.trim().startsWith("{");
        if (!json) form.putAll(form(body));
        String op = form.get("opttype"), jdata = json ? body : form.get("jdata");
        JsonObject req = jdata == null || jdata.isEmpty() ? new JsonObject() : GSON.fromJson(jdata, JsonObject.class);
        return op == null ? state.raw(req) : state.call(op, req);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
            }
        return map;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The user of the app's session cookie "zxyd_cid=<openid>!android!<versionCode>". */
    private State.User cookieUser(String cookie) {
        if (cookie != null)
            for (String c : cookie.split(";\\s*"))
                if (c.startsWith("zxyd_cid=")) return state.users.get(c.substring(9).split("!")[0]);
        return null;
    }

    // ---- pages ----

    private String page(String path, Map<String, String> q, State.User u) {
        String[] parts = path.split("/");
        String name = parts[parts.length - 1].replace(".html", "");
        if (path.startsWith("/zxyd/art/") || path.startsWith("/cpu.baidu.com/detail/")) {
            State.Art a = state.arts.get(name);
            if (a == null) return null;
            a.reads++;
            return article(a, !path.startsWith("/cpu"));
        }
        if (path.startsWith("/zxyd/task/")) return taskPage(path, q);
        String title = string(state.seed.pages, name);
        if (title.isEmpty()) return null;
        StringBuilder b = new StringBuilder("<h2>").append(esc(title)).append("</h2>");
        if (u != null)
            b.append("<p>").append(esc(u.name)).append(" · 邀请码 ").append(u.usercode).append(" · 金币 ").append(u.gold)
                    .append(" · 余额 ").append(State.yuan(u.fen)).append("元</p>");
        if (q.containsKey("code")) b.append("<p>邀请码: ").append(esc(q.get("code"))).append("</p>");
        if (name.equals("quest")) {
            b.append("<p><a id=\"task\" href=\"#\" onclick=\"if(window.mobile&&mobile.openUserTask)mobile.openUserTask('{base}/zxyd/task/list.action');return false\">福利任务</a></p><ul>");
            state.arts.values().stream().filter(a -> !"bd".equals(a.source)).forEach(a ->
                    b.append("<li><a href=\"").append(esc(state.artUrl(a, "quest"))).append("\">").append(esc(a.title)).append("</a></li>"));
            b.append("</ul>");
        }
        return html(title, b.toString());
    }

    private String article(State.Art a, boolean own) {
        StringBuilder b = new StringBuilder("<h2>").append(esc(a.title)).append("</h2><p>").append(esc(state.typeName(a.type)))
                .append(" · ").append(a.reads).append("阅读</p>");
        String pic = a.pics.isEmpty() ? "" : State.img(a.pics.get(0));
        if ("1".equals(a.classify)) b.append("<video id=\"v\" controls poster=\"").append(pic).append("\"></video>");
        else a.pics.forEach(p -> b.append("<img src=\"").append(State.img(p)).append("\">"));
        b.append("<p>").append(esc(a.body)).append("</p>");
        if (own && "1".equals(a.comment)) {
            b.append("<div id=\"comments\"><h3>评论</h3><ul id=\"list\">");
            state.comments.stream().filter(c -> c.top == 0 && c.art.equals(a.id)).sorted((x, y) -> y.id - x.id).forEach(c -> {
                b.append("<li id=\"c").append(c.id).append("\">").append(esc(author(c))).append(": ").append(esc(c.content))
                        .append(" <a href=\"#\" data-n=\"").append(esc(author(c))).append("\" data-c=\"").append(c.id)
                        .append("\" onclick=\"reply(this);return false\">回复</a>");
                state.comments.stream().filter(r -> r.top == c.id).forEach(r -> b.append("<p>").append(esc(author(r))).append(": ").append(esc(r.content)).append("</p>"));
                b.append("</li>");
            });
            b.append("</ul><a href=\"#\" onclick=\"if(window.mobile&&mobile.openAllComments)mobile.openAllComments('").append(a.id)
                    .append("');return false\">查看全部评论</a></div>");
        }
        b.append("<script>var share=").append(GSON.toJson(State.obj("title", a.title, "text", a.body, "pic", pic, "artId", a.id)))
                .append(";\n").append(ARTICLE_JS).append("</script>");
        return html(a.title, b.toString());
    }

    private static final String ARTICLE_JS = String.join("\n",
            "function autoPlayVideo(){var v=document.getElementById('v');if(v&&v.play)v.play();}",
            "function srcollTocom(){var c=document.getElementById('comments');if(c)c.scrollIntoView();}",
            "function initAndroidShareParmFunc(t,c){"
                    + "if(window.mobile&&mobile.shareWithParams)mobile.shareWithParams(t,share.title,share.text,location.href,share.pic);}",
            "function reply(a){if(window.mobile&&mobile.replyComment)mobile.replyComment(a.getAttribute('data-n'),a.getAttribute('data-c'));}",
            "function refreshCommentList(s){var d=JSON.parse(s),li=document.createElement('li');li.id='c'+d.cid;"
                    + "li.textContent=d.uname+': '+d.content;var l=document.getElementById('list');if(l)l.insertBefore(li,l.firstChild);}",
            "function replyBack(s){var d=JSON.parse(s),p=document.createElement('p');p.textContent=d.reply_name+': '+d.reply_comtent;"
                    + "(document.getElementById('c'+d.commentid)||document.body).appendChild(p);}");

    /** The task wall's reading pages: the list (advurl, exporturl), articles ("/detail/"), ads and a search page (interceptdomain). */
    private String taskPage(String path, Map<String, String> q) {
        String pid = q.getOrDefault("pid", "1");
        if (path.equals("/zxyd/task/ad.html"))
            return html("任务列表", "<ul><li><a href=\"/zxyd/task/detail/" + pid + ".html\">今日资讯</a></li><li><a href=\"/zxyd/task/promo/"
                    + pid + ".html\">精选推荐</a></li></ul>");
        if (path.startsWith("/zxyd/task/detail/")) return html("资讯详情", "<p>资讯正文</p>");
        if (path.startsWith("/zxyd/task/promo/")) return html("精选推荐", "<p><a href=\"/zxyd/task/search.html?q=" + pid + "\">搜索更多</a></p>");
        return path.equals("/zxyd/task/search.html") ? html("搜索", "<p>搜索结果</p>") : null;
    }

    private String author(State.Comment c) {
        State.User by = state.users.get(c.by);
        return by == null ? "匿名" : by.name;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.chars().mapToObj(c -> c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : c == '"' ? "&quot;" : String.valueOf((char) c))
                .collect(Collectors.joining());
    }

    // ---- bytes ----

    private static final String JSON = "application/json; charset=utf-8";
    /** Images that stand alone as a button, with the word they show. */
    private static final Map<String, String> WORDS = Map.of("float_lt", "Tasks", "float_rt", "Events", "float_rb", "Invite",
            "tab_center", "Invite", "msg", "Msg", "banner", "Tasks", "popup", "Events");

    /**
     * A stand-in picture for each name: one solid disc in a colour of the name's own (grey for a tab's off state), a full
     * sheet for the sign-in posters; a button's picture carries its word.
     */
    private static byte[] png(String name) throws IOException {
        boolean poster = name.startsWith("sign_");
        int[] size = poster ? new int[] {750, 1334} : name.matches("[av]\\d+[a-z]?") ? new int[] {480, 320}
                : name.equals("banner") ? new int[] {720, 160} : new int[] {192, 192};
        int w = size[0], h = size[1], d = Math.min(w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color colour = name.endsWith("_off") ? Color.GRAY : Color.getHSBColor((name.hashCode() * 0x9E3779B9 >>> 8) / 16777216f, 0.6f, 0.75f);
        g.setColor(colour);
        if (poster) g.fillRect(0, 0, w, h);
        else g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        String word = WORDS.get(name);
        if (word != null) {
            g.setColor(colour.getRed() * 299 + colour.getGreen() * 587 + colour.getBlue() * 114 > 140_000 ? Color.BLACK : Color.WHITE);
            Font font = new Font(Font.SANS_SERIF, Font.BOLD, 100);
            g.setFont(font.deriveFont(Math.min(0.4f, 0.75f / g.getFontMetrics(font).stringWidth(word) * 100) * d));
            g.drawString(word, (w - g.getFontMetrics().stringWidth(word)) / 2, h / 2 + g.getFontMetrics().getAscent() / 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A small zip standing for the update APK. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.galvitro.zxread\"/>".getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
