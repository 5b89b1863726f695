// Stands in for the phone: runs the app on Robolectric against the server stand-in, plays the steps given on the command line, prints each screen and saves it as a PNG.
package zxread.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zxread.server.ServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone. Run it with {@code mvn -q -B test -Dtest=Device -Dsteps="tap:id;type:id=text;back" -Dshots=target/shots}.
 * Steps: tap:id (tap:id#n = the n-th such view on screen, or row n of the list with that id), type:id=text, back,
 * swipe:up / swipe:down (a finger dragged over the middle of the screen), js:method(a,b) (the page's "mobile" interface;
 * {server} in an argument is the server's address), link:url (the page follows a link), launch (close every page, start
 * the app again), wechat:code (WeChat's login answer), wait (more time), wait:N (N seconds more).
 * {@code -Dapps=com.tencent.mm,...} installs other apps on the phone.
 */
@RunWith(Device.Phone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Device {

    /**
     * Starts the server stand-in before Robolectric creates the app, so the app finds its URL. The phone's network
     * reaches this machine only: calls to any other host (the crash-report SDK's uploads) go to a closed local port.
     */
    public static class Phone extends RobolectricTestRunner {
        public Phone(Class<?> test) throws InitializationError {
            super(test);
            if (System.getProperty("zxread.appUrl") == null) {
                System.setProperty("zxread.appUrl", ServerStandIn.start(0).appUrl());
                ProxySelector.setDefault(new ProxySelector() {
                    @Override
                    public List<Proxy> select(URI uri) {
                        String host = String.valueOf(uri.getHost());
                        boolean local = host.equals("localhost") || host.startsWith("127.") || host.contains("::1");
                        return List.of(local ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
                    }

                    @Override
                    public void connectFailed(URI uri, SocketAddress address, IOException e) {
                    }
                });
            }
        }

        /**
         * The phone's external storage stays where it is for the whole run, as the app's paths kept in static fields
         * (StoragePaths, the FileProvider's roots) expect; Robolectric would give each test a new one.
         */
        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped) throws Throwable {
            super.beforeTest(sandbox, method, bootstrapped);
            if (storage == null) storage = Files.createTempDirectory("phone-storage");
            sandbox.getRobolectricClassLoader().loadClass("org.robolectric.shadows.ShadowEnvironment")
                    .getMethod("setExternalStorageDirectory", Path.class).invoke(null, storage);
        }

        private static Path storage;
    }

    private record Page(ActivityController<? extends Activity> controller, Activity caller, Intent forResult) {
        Activity activity() {
            return controller.get();
        }
    }

    private record Away(Intent intent, int requestCode, Activity caller) {
    }

    private static final int SLICES = 35;
    private final List<Page> stack = new ArrayList<>();
    private final Set<String> events = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Answers for the pages that asked for a result, given when the page comes back. */
    private final List<Runnable> results = new ArrayList<>();
    private Application app;
    private Page resumed;
    private Object permissionsAsked;
    private Toast toastSeen;
    /** Another app's page the app opened, over the app's stopped pages until back (null: the app is in front). */
    private Away away;
    /** Views laid over the page since the last report, with their texts; those gone by the report showed for a moment. */
    private final Map<View, String> overlays = new LinkedHashMap<>();
    private final Set<View> overlaysReported = new HashSet<>();
    private Bitmap frame;
    /** The URL each web page has loaded from the server (a new loadUrl of the app's is loaded on the next frame). */
    private final Map<WebView, String> loaded = new WeakHashMap<>();
    private long downloads;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (String other : System.getProperty("apps", "").split(",")) {
            if (!other.isBlank()) install(other.trim());
        }
        File shots = new File(System.getProperty("shots", "target/shots"));
        shots.mkdirs();
        List<String> steps = new ArrayList<>(List.of("launch"));
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isBlank()) steps.add(step.trim());
        }
        for (int n = 0; n < steps.size(); n++) {
            try {
                perform(steps.get(n));
                settle(SLICES);
            } catch (Throwable e) {
                events.add("error: " + brief(e));
            }
            report(n, steps.get(n), new File(shots, String.format("%02d.png", n)));
        }
    }

    /** For the app's tests: one step as a user takes it, then the app's time; gives the page on top. */
    public Activity step(String step) throws Exception {
        if (app == null) app = RuntimeEnvironment.getApplication();
        perform(step);
        settle(SLICES);
        return top() == null ? null : top().activity();
    }

    /** Installs another app on the phone; WeChat carries WeChat's signature, which its SDK checks. */
    public static void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        if (packageName.equals("com.tencent.mm")) {
            Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            signature.setAccessible(true);
            info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** What happened during the steps so far (pages opened and closed, pages leaving the app, errors). */
    public Set<String> events() {
        return events;
    }

    private void perform(String step) throws Exception {
        String verb = step.replaceAll(":.*", "");
        String arg = step.substring(Math.min(step.length(), verb.length() + 1));
        switch (verb) {
            case "launch" -> launch();
            case "back" -> back();
            case "wait" -> settle(arg.isBlank() ? 0 : (int) (Double.parseDouble(arg) * 10));
            case "tap" -> tap(arg);
            case "type" -> type(arg);
            case "swipe" -> swipe(arg);
            case "js" -> js(arg);
            case "link" -> link(arg);
            case "wechat" -> wechat(arg);
            default -> events.add("unknown step '" + step + "' (known: tap:id[#n], type:id=text, back, swipe:up|down,"
                    + " js:method(args), link:url, launch, wechat:code, wait, wait:N)");
        }
    }

    // ---- the steps

    private void launch() throws Exception {
        while (!stack.isEmpty()) close(stack.size() - 1);
        resumed = null;
        away = null;
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            events.add("the manifest names no MAIN/LAUNCHER activity");
        } else {
            open(intent, -1, null);
        }
    }

    private void back() {
        if (away != null) {
            // back from the other app: the page that opened it gets no answer, and the app's page on top comes back
            Away from = away;
            away = null;
            if (from.requestCode() >= 0) {
                results.add(() -> shadowOf(from.caller()).receiveResult(from.intent(), Activity.RESULT_CANCELED, null));
            }
            return;
        }
        List<View> windows = windows();
        if (windows.isEmpty()) {
            events.add("back: no page is open");
            return;
        }
        View top = windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void tap(String target) {
        String[] parts = target.split("#", 2);
        if (parts.length > 1 && !parts[1].trim().matches("\\d+")) {
            events.add("tap: write tap:id or tap:id#n with a number n");
            return;
        }
        int index = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
        List<View> found = find(parts[0].trim());
        if (found.isEmpty()) {
            events.add("tap: no view '" + parts[0] + "' on screen");
            return;
        }
        View view = found.get(0);
        if (parts.length > 1 && view instanceof RecyclerView list) {
            list.scrollToPosition(index);
            tick(50);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(index);
            view = row == null ? null : row.itemView;
        } else if (parts.length > 1 && view instanceof AdapterView<?> list) {
            list.setSelection(index);
            tick(50);
            view = list.getChildAt(index - list.getFirstVisiblePosition());
        } else {
            view = index < found.size() ? found.get(index) : null;
        }
        if (view == null) {
            events.add("tap: '" + target + "' is not on screen");
            return;
        }
        // a finger on the middle of the view
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        WebView page = webView(List.of(view));
        if (page != null && page.getWidth() == 0) {
            // Robolectric lays a WebView out at 0x0: the finger on the page's place reaches the page itself
            window = page;
            x = y = 0;
        } else if (!view.getGlobalVisibleRect(new Rect())) {
            view.performClick();
            return;
        }
        long down = SystemClock.uptimeMillis();
        touch(window, down, MotionEvent.ACTION_DOWN, x, y);
        tick(50);
        touch(window, down, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View window, long down, int action, float x, float y) {
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A finger dragged over the middle of the top window: up moves the page on (or pulls a list at its end), down back. */
    private void swipe(String way) {
        List<View> windows = windows();
        if (windows.isEmpty() || !way.matches("up|down")) {
            events.add(windows.isEmpty() ? "swipe: no page is open" : "swipe: write swipe:up or swipe:down");
            return;
        }
        View window = windows.get(windows.size() - 1);
        float x = window.getWidth() / 2f, from = window.getHeight() * (way.equals("up") ? 0.75f : 0.25f);
        float to = window.getHeight() - from;
        long down = SystemClock.uptimeMillis();
        touch(window, down, MotionEvent.ACTION_DOWN, x, from);
        for (int i = 1; i <= 10; i++) {
            tick(16);
            touch(window, down, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10);
        }
        touch(window, down, MotionEvent.ACTION_UP, x, to);
    }

    private void type(String arg) {
        String[] parts = arg.split("=", 2);
        List<View> found = find(parts[0].trim());
        if (found.isEmpty() || !(found.get(0) instanceof EditText field)) {
            events.add("type: no text field '" + parts[0] + "' on screen");
            return;
        }
        field.requestFocus();
        field.setText(parts.length > 1 ? parts[1] : "");
    }

    /** Calls the page's "mobile" interface the way the page's script does: on the JavaBridge thread. */
    private void js(String call) throws InterruptedException {
        Matcher m = Pattern.compile("(\\w+)\\((.*)\\)").matcher(call.trim());
        WebView web = webView();
        Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface("mobile");
        if (!m.matches() || bridge == null) {
            events.add(bridge == null ? "js: no web page with a 'mobile' interface on screen" : "js: write js:method(a,b)");
            return;
        }
        String[] args = m.group(2).isBlank() ? new String[0] : m.group(2).split(",", -1);
        Method method = null;
        for (Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(m.group(1)) && candidate.getParameterCount() == args.length
                    && candidate.isAnnotationPresent(JavascriptInterface.class)) method = candidate;
        }
        if (method == null) {
            events.add("js: the page interface has no @JavascriptInterface " + m.group(1) + " with " + args.length + " arguments");
            return;
        }
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            String text = withServer(args[i].trim().replaceAll("^['\"]|['\"]$", ""));
            Class<?> type = method.getParameterTypes()[i];
            values[i] = type == int.class ? Integer.valueOf(text) : type == long.class ? Long.valueOf(text)
                    : type == boolean.class ? Boolean.valueOf(text) : type == double.class ? Double.valueOf(text) : text;
        }
        Method chosen = method;
        chosen.setAccessible(true);
        Thread bridgeThread = new Thread(() -> {
            Looper.prepare(); // a WebView's JavaBridge thread has a Looper: the page's calls may show toasts
            try {
                Object answer = chosen.invoke(bridge, values);
                events.add("js " + chosen.getName() + " -> " + (chosen.getReturnType() == void.class ? "done" : answer));
            } catch (Exception e) {
                events.add("js " + chosen.getName() + " failed: " + brief(e));
            }
        }, "JavaBridge");
        bridgeThread.start();
        while (bridgeThread.isAlive()) {
            tick(20);
            bridgeThread.join(20);
        }
    }

    /** {server} stands for the server stand-in's address, which a page from the server knows. */
    private static String withServer(String text) {
        return text.replace("{server}", System.getProperty("zxread.appUrl").replaceAll("(//[^/]+).*", "$1"));
    }

    private WebView webView() {
        return webView(windows());
    }

    private static WebView webView(List<View> windows) {
        for (View window : windows) {
            for (View v : shown(window)) if (v instanceof WebView web) return web;
        }
        return null;
    }

    /** The page on top follows a link as a tap on it would: the app's WebViewClient is asked first, then the page loads it. */
    private void link(String url) throws IOException {
        url = withServer(url.trim());
        WebView web = webView();
        if (web == null) {
            events.add("link: no web page on screen");
        } else if (client(web).shouldOverrideUrlLoading(web, url)) {
            events.add("link: the app takes " + url);
        } else if (!url.startsWith("http")) {
            events.add("link: the page cannot open " + url);
        } else {
            load(web, url);
        }
    }

    private static WebViewClient client(WebView web) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        return client != null ? client : new WebViewClient();
    }

    /**
     * The page loads a URL from the server (the phone reaches this machine only): a page is started, gets its title and
     * finishes; a file goes to the page's DownloadListener and the page stays.
     */
    private void load(WebView web, String url) throws IOException {
        ShadowWebView page = shadowOf(web);
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setConnectTimeout(5000);
        http.setReadTimeout(10000);
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) http.setRequestProperty("Cookie", cookie);
        int code;
        try {
            code = http.getResponseCode();
        } catch (IOException e) {
            events.add("web: " + url + " not reached");
            return;
        }
        String type = String.valueOf(http.getContentType());
        if (code < 400 && !type.startsWith("text/")) {
            events.add("web: a file (" + type + ")" + (page.getDownloadListener() == null ? " the page does not take" : " to download"));
            if (page.getDownloadListener() != null) {
                page.getDownloadListener().onDownloadStart(url, web.getSettings().getUserAgentString(),
                        http.getHeaderField("Content-Disposition"), type, http.getContentLengthLong());
            }
            http.disconnect();
            return;
        }
        String html = code < 400 ? new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : "";
        if (!url.equals(page.getLastLoadedUrl())) web.loadUrl(url);
        loaded.put(web, url);
        client(web).onPageStarted(web, url, null);
        Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(html);
        if (title.find() && page.getWebChromeClient() != null) {
            page.getWebChromeClient().onReceivedTitle(web, Html.fromHtml(title.group(1), Html.FROM_HTML_MODE_LEGACY).toString());
        }
        client(web).onPageFinished(web, url);
    }

    /** WeChat answers a SendAuth request: it starts the app's WXEntryActivity with the response in the extras. */
    private void wechat(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // This WeChat always answers with success. The real app can also answer with a refusal or
        // a cancel, which is why the test checks that case on WXEntryActivity directly.
        resp.errCode = 0;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        Intent intent = new Intent()
                .setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, wechat))
                .putExtra("_wxapi_command_type", resp.getType());
        open(intent, -1, null);
    }

    // ---- the phone's side: time, pages, permissions

    private void tick(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the app work: the clock moves in 100 ms slices while its background calls finish in real time, at least
     * the given slices and then on while the app's network threads are still at work (a slow machine).
     */
    private void settle(int slices) throws Exception {
        int quiet = 0;
        // The phone's clock moves 100 ms per slice however long the slice takes in real time. This
        // is unlike a real phone, where timers and network calls keep pace with each other.
        for (int i = 0; i < slices + 150 && (i < slices || quiet < 3); i++) {
            try {
                tick(100);
                follow();
                frame();
            } catch (RuntimeException | Error | IOException e) {
                events.add("error: " + brief(e));
            }
            Thread.sleep(60);
            quiet = workersBusy() ? 0 : quiet + 1;
        }
    }

    /** The app's background calls still running: RxJava's io threads, xUtils' pool, OkHttp. */
    private static boolean workersBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if (t.getState() == Thread.State.RUNNABLE
                    && (name.startsWith("RxCachedThreadScheduler") || name.startsWith("xTID") || name.startsWith("OkHttp"))) {
                return true;
            }
        }
        return false;
    }

    private void follow() throws Exception {
        Page top = top();
        ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top.activity()).getLastRequestedPermission();
        if (asked != null && asked != permissionsAsked) {
            permissionsAsked = asked;
            events.add("allows " + String.join(", ", asked.requestedPermissions).replace("android.permission.", ""));
            // Every permission the app asks for is granted at once. A real phone shows the system
            // dialog, and there the user may refuse.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            top.controller().pause();
            top.activity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            top.controller().resume();
        }
        Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            shadowOf(app).getNextStartedActivity();
            started.push(next);
        }
        while (!started.isEmpty()) {
            ShadowActivity.IntentForResult next = started.pop();
            // the permission dialog is the phone's own: it was answered above
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                open(next.intent, next.requestCode, top() == null ? null : top().activity());
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().isFinishing()) close(i);
        }
        download();
        top = top();
        boolean back = top != null && top != resumed && away == null;
        if (back) {
            top.controller().restart();
            resumed = top;
        }
        if (away == null) {
            for (Runnable result : results) result.run();
            results.clear();
        }
        if (back) {
            top.controller().resume();
            events.add("back to " + top.activity().getClass().getSimpleName());
        }
    }

    /** The phone's download manager fetches each new request to its destination and shows it done. */
    private void download() {
        ShadowDownloadManager manager = shadowOf(app.getSystemService(DownloadManager.class));
        for (DownloadManager.Request next; (next = manager.getRequest(downloads)) != null; downloads++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(next);
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            // Each request is fetched whole, at once, inside a frame. Android's DownloadManager
            // works in the background and goes through pending and running before it reports
            // success or failure.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                events.add("download done: " + file.getName() + " (" + file.length() + " bytes)");
            } catch (IOException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
                events.add("download failed: " + request.getUri());
            }
        }
    }

    private Page top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void open(Intent intent, int requestCode, Activity caller) throws Exception {
        ComponentName target = intent.getComponent();
        ResolveInfo resolved = target == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (resolved != null) target = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        if (target == null || !target.getPackageName().equals(app.getPackageName())) {
            // another app's page comes over the app, whose page on top pauses and stops until back
            events.add("leaves the app: " + intent);
            if (resumed != null) resumed.controller().pause().stop();
            resumed = null;
            away = new Away(intent, requestCode, caller);
            return;
        }
        away = null;
        Class<? extends Activity> type = Class.forName(target.getClassName()).asSubclass(Activity.class);
        // a singleTask page (or CLEAR_TOP with SINGLE_TOP) already open comes to the top and gets the intent
        boolean reuse = app.getPackageManager().getActivityInfo(target, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP))
                == (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (reuse || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).activity().getClass() == type) {
                    while (stack.size() > i + (reuse ? 1 : 0)) close(stack.size() - 1);
                    if (reuse) {
                        stack.get(i).controller().newIntent(intent);
                        return;
                    }
                    break;
                }
            }
        }
        // a touch screen: windows open in touch mode, where no view takes the focus (and with it the keys) by itself
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Page below = top() == resumed ? resumed : null;
        if (below != null) below.controller().pause();
        Page page = new Page(Robolectric.buildActivity(type, intent), caller, requestCode >= 0 ? intent : null);
        stack.add(page);
        resumed = page;
        events.add("opens " + type.getSimpleName());
        try {
            page.controller().setup();
        } catch (RuntimeException | Error e) {
            // the page crashed while opening: the one below comes back
            stack.remove(page);
            resumed = below;
            if (below != null) below.controller().resume();
            throw e;
        }
        if (below != null) below.controller().stop();
    }

    private void close(int index) {
        Page page = stack.remove(index);
        if (page == resumed) {
            page.controller().pause().stop();
            resumed = null;
        }
        page.controller().destroy();
        events.add("closes " + page.activity().getClass().getSimpleName());
        if (page.forResult() != null && page.caller() != null) {
            results.add(() -> {
                if (!page.caller().isDestroyed()) {
                    ShadowActivity child = shadowOf(page.activity());
                    shadowOf(page.caller()).receiveResult(page.forResult(), child.getResultCode(), child.getResultIntent());
                }
            });
        }
    }

    // ---- what the screen shows

    /** The top page's window and the dialogs and popup shown over it, bottom to top. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Page top = top();
        if (top == null || away != null) return windows;
        windows.add(top.activity().getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Activity owner = owner(dialog.getContext());
            if (dialog.isShowing() && (owner == null || owner == top.activity())) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == top.activity()) {
            windows.add(popup.getContentView().getRootView());
        }
        return windows;
    }

    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper wrapper) context = wrapper.getBaseContext();
        return context instanceof Activity activity ? activity : null;
    }

    /** The views of a window that are shown on the screen, in layout order. */
    private static List<View> shown(View window) {
        List<View> views = new ArrayList<>();
        Deque<View> todo = new ArrayDeque<>(List.of(window));
        Rect rect = new Rect();
        while (!todo.isEmpty()) {
            View view = todo.pop();
            // Robolectric lays a WebView out at 0x0: being shown is enough for it
            if (!view.isShown() || !view.getGlobalVisibleRect(rect) && !(view instanceof WebView)) continue;
            views.add(view);
            if (view instanceof ViewGroup group) {
                for (int i = group.getChildCount() - 1; i >= 0; i--) todo.push(group.getChildAt(i));
            }
        }
        return views;
    }

    /** The views with that id name (the app's, a library's or Android's) on screen, topmost window first. */
    private List<View> find(String idName) {
        List<View> found = new ArrayList<>();
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            for (View view : shown(windows.get(w))) if (idName.equals(idName(view))) found.add(view);
        }
        return found;
    }

    private String idName(View view) {
        try {
            return view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void report(int n, String step, File shot) {
        StringBuilder out = new StringBuilder("\n== " + n + " " + step + " ==\n");
        for (String event : events) out.append("  > ").append(event).append('\n');
        events.clear();
        List<View> windows = windows();
        if (away != null) {
            Intent to = away.intent();
            out.append("screen: another app (").append(to.getComponent() != null ? to.getComponent().getPackageName()
                    : to.getPackage() != null ? to.getPackage() : to.getData() != null ? to.getDataString() : to.getAction())
                    .append("); back returns to the app\n");
        } else if (windows.isEmpty()) {
            out.append("  (no page open: the app is closed; 'launch' starts it again)\n");
        } else {
            Activity below = below();
            out.append("screen: ").append(top().activity().getClass().getSimpleName())
                    .append(below == null ? "" : " (over " + below.getClass().getSimpleName() + ")").append('\n');
            for (int w = 0; w < windows.size(); w++) {
                if (w > 0) out.append(windows.get(w).getLayoutParams() instanceof WindowManager.LayoutParams lp
                        && lp.type == WindowManager.LayoutParams.TYPE_APPLICATION ? "dialog:\n" : "popup:\n");
                describe(windows.get(w), out);
            }
            try (OutputStream png = new FileOutputStream(shot)) {
                draw(windows).compress(Bitmap.CompressFormat.PNG, 100, png);
                out.append("shot: ").append(shot.getPath()).append('\n');
            } catch (RuntimeException | IOException e) {
                out.append("shot: failed: ").append(brief(e)).append('\n');
            }
        }
        overlays.forEach((view, text) -> {
            if (view.getParent() == null && !text.isEmpty()) out.append("moment: ").append(text).append('\n');
        });
        overlays.clear();
        overlaysReported.clear();
        ViewGroup content = windows.isEmpty() ? null : windows.get(0).findViewById(android.R.id.content);
        for (int i = 0; content != null && i < content.getChildCount(); i++) overlaysReported.add(content.getChildAt(i));
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != toastSeen) {
            toastSeen = toast;
            String text = ShadowToast.getTextOfLatestToast();
            if (text == null && toast.getView() != null) text = texts(toast.getView());
            out.append("toast: ").append(text).append('\n');
        }
        System.out.print(out);
        System.out.flush();
    }

    private void describe(View window, StringBuilder out) {
        Set<String> lines = new LinkedHashSet<>(), taps = new LinkedHashSet<>(), pages = new LinkedHashSet<>();
        for (View view : shown(window)) {
            String id = idName(view);
            if (view instanceof TextView field) {
                String text = field.getText().toString().trim().replaceAll("\\s+", " ");
                if (text.length() > 80) text = text.substring(0, 80) + "...";
                if (view instanceof EditText) text = "[" + (text.isEmpty() && field.getHint() != null ? "hint: " + field.getHint() : text) + "]";
                if (!text.isEmpty()) lines.add(text + (id == null ? "" : "  #" + id));
            } else if (view.isClickable() && id != null) {
                taps.add(id);
            }
            if (view instanceof WebView web) {
                ShadowWebView shadow = shadowOf(web);
                ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
                String url = shadow.getLastLoadedUrl();
                if (url != null || data != null) pages.add(url != null ? url : data.baseUrl + " (html)");
            }
        }
        for (String line : lines) out.append("  ").append(line).append('\n');
        if (!taps.isEmpty()) out.append("  taps: ").append(String.join(" ", taps)).append('\n');
        for (String page : pages) out.append("  web: ").append(page).append('\n');
    }

    /** A dialog-like or translucent page lets the page below show through. */
    private static boolean seeThrough(Activity page) {
        TypedArray theme = page.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        boolean translucent = theme.getBoolean(0, false);
        theme.recycle();
        return translucent || page.getWindow().isFloating();
    }

    private Activity below() {
        return stack.size() > 1 && seeThrough(top().activity()) ? stack.get(stack.size() - 2).activity() : null;
    }

    /**
     * A frame of the screen as the phone draws them while time passes (an animation runs from its first frame): web pages
     * load what the app asked them to, views laid over the page on top (a reward for a moment, a guide) are noted with their texts.
     */
    private void frame() throws IOException {
        List<View> windows = windows();
        if (windows.isEmpty()) return;
        for (View window : windows) {
            for (View v : shown(window)) {
                String url = v instanceof WebView web ? shadowOf(web).getLastLoadedUrl() : null;
                if (url != null && !url.equals(loaded.get(v))) {
                    loaded.put((WebView) v, url);
                    if (url.startsWith("http")) load((WebView) v, url);
                }
            }
        }
        ViewGroup content = windows.get(0).findViewById(android.R.id.content);
        for (int i = 1; content != null && i < content.getChildCount(); i++) {
            View laid = content.getChildAt(i);
            if (!overlaysReported.contains(laid)) overlays.put(laid, texts(laid));
        }
        draw(windows);
    }

    /** The texts shown in a view, in layout order. */
    private static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        for (View v : shown(root)) if (v instanceof TextView t && t.length() > 0) texts.append(' ').append(t.getText());
        return texts.toString().trim();
    }

    /** Draws the windows (and a page that shows through below them) bottom to top where the window manager places them. */
    private Bitmap draw(List<View> shown) {
        List<View> windows = new ArrayList<>(shown);
        Activity below = below();
        if (below != null) windows.add(0, below.getWindow().getDecorView());
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        if (frame == null) frame = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(frame);
        for (int w = 0; w < windows.size(); w++) {
            View window = windows.get(w);
            Rect place = new Rect(0, 0, screen.widthPixels, screen.heightPixels);
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams lp) {
                if (w > 0 && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
                }
                Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(place), lp.x, lp.y, place);
            }
            canvas.save();
            canvas.translate(place.left, place.top);
            frameTime(window);
            window.draw(canvas);
            canvas.restore();
        }
        return frame;
    }

    /** The frame's time, which the display sets on a window before it draws (its views' animations run by it). */
    private static void frameTime(View window) {
        try {
            Field attached = View.class.getDeclaredField("mAttachInfo");
            attached.setAccessible(true);
            Object info = attached.get(window);
            Field time = info.getClass().getDeclaredField("mDrawingTime");
            time.setAccessible(true);
            time.setLong(info, SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String brief(Throwable e) {
        while (e.getCause() != null && e.getCause() != e) e = e.getCause();
        StackTraceElement where = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().startsWith(app.getPackageName())) {
                where = frame;
                break;
            }
        }
        return e + (where == null ? "" : " at " + where);
    }
}
