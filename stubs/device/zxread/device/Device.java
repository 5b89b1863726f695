// Stands in for the phone: runs the app on Robolectric against the server stand-in, plays the steps given on the command line, prints each screen and saves it as a PNG.
package zxread.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zxread.server.ServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone. Run it with {@code mvn -q -B test -Dtest=Device -Dsteps="tap:id;type:id=text;back" -Dshots=target/shots}.
 * Steps: tap:id (tap:id#n = the n-th such view on screen, or row n of the list with that id), type:id=text, back,
 * js:method(a,b) (the page's "mobile" interface; {server} in an argument is the server's address), launch (close every page, start the app again), wechat:code
 * (WeChat's login answer), wait (more time).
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

    private static final int SLICES = 35;
    private final List<Page> stack = new ArrayList<>();
    private final Set<String> events = Collections.synchronizedSet(new LinkedHashSet<>());
    private final List<Page> results = new ArrayList<>();
    private Application app;
    private Page resumed;
    private Object permissionsAsked;
    private Toast toastSeen;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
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
            case "wait" -> { }
            case "tap" -> tap(arg);
            case "type" -> type(arg);
            case "js" -> js(arg);
            case "wechat" -> wechat(arg);
            default -> events.add("unknown step '" + step
                    + "' (known: tap:id[#n], type:id=text, back, js:method(args), launch, wechat:code, wait)");
        }
    }

    // ---- the steps

    private void launch() throws Exception {
        while (!stack.isEmpty()) close(stack.size() - 1);
        resumed = null;
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            events.add("the manifest names no MAIN/LAUNCHER activity");
        } else {
            open(intent, -1, null);
        }
    }

    private void back() {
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
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            view.performClick();
            return;
        }
        // a finger on the middle of the view
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        tick(50);
        view.getRootView().dispatchTouchEvent(
                MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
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
        WebView web = null;
        for (View window : windows()) {
            for (View v : shown(window)) if (web == null && v instanceof WebView w) web = w;
        }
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
            // {server} stands for the server stand-in's address, which a page from the server knows
            String text = args[i].trim().replaceAll("^['\"]|['\"]$", "")
                    .replace("{server}", System.getProperty("zxread.appUrl").replaceAll("(//[^/]+).*", "$1"));
            Class<?> type = method.getParameterTypes()[i];
            values[i] = type == int.class ? Integer.valueOf(text) : type == long.class ? Long.valueOf(text)
                    : type == boolean.class ? Boolean.valueOf(text) : type == double.class ? Double.valueOf(text) : text;
        }
        Method chosen = method;
        chosen.setAccessible(true);
        Object page = bridge;
        Thread bridgeThread = new Thread(() -> {
            Looper.prepare(); // a WebView's JavaBridge thread has a Looper: the page's calls may show toasts
            try {
                Object answer = chosen.invoke(page, values);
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

    /** WeChat answers a SendAuth request: it starts the app's WXEntryActivity with the response in the extras. */
    private void wechat(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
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
        for (int i = 0; i < slices + 150 && (i < slices || quiet < 3); i++) {
            try {
                tick(100);
                follow();
            } catch (RuntimeException | Error e) {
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
        top = top();
        boolean back = top != null && top != resumed;
        if (back) {
            top.controller().restart();
            resumed = top;
        }
        for (Page done : results) {
            if (!done.caller().isDestroyed()) {
                ShadowActivity child = shadowOf(done.activity());
                shadowOf(done.caller()).receiveResult(done.forResult(), child.getResultCode(), child.getResultIntent());
            }
        }
        results.clear();
        if (back) {
            top.controller().resume();
            events.add("back to " + top.activity().getClass().getSimpleName());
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
            events.add("leaves the app: " + intent);
            return;
        }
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
        if (page.forResult() != null && page.caller() != null) results.add(page);
    }

    // ---- what the screen shows

    /** The top page's window and the dialogs and popup shown over it, bottom to top. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Page top = top();
        if (top == null) return windows;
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
        if (windows.isEmpty()) {
            out.append("  (no page open: the app is closed; 'launch' starts it again)\n");
        } else {
            Activity below = stack.size() > 1 && seeThrough(top().activity()) ? stack.get(stack.size() - 2).activity() : null;
            out.append("screen: ").append(top().activity().getClass().getSimpleName())
                    .append(below == null ? "" : " (over " + below.getClass().getSimpleName() + ")").append('\n');
            for (int w = 0; w < windows.size(); w++) {
                if (w > 0) out.append(windows.get(w).getLayoutParams() instanceof WindowManager.LayoutParams lp
                        && lp.type == WindowManager.LayoutParams.TYPE_APPLICATION ? "dialog:\n" : "popup:\n");
                describe(windows.get(w), out);
            }
            try {
                List<View> layers = new ArrayList<>(windows);
                if (below != null) layers.add(0, below.getWindow().getDecorView());
                draw(layers, shot);
                out.append("shot: ").append(shot.getPath()).append('\n');
            } catch (RuntimeException | IOException e) {
                out.append("shot: failed: ").append(brief(e)).append('\n');
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != toastSeen) {
            toastSeen = toast;
            String text = ShadowToast.getTextOfLatestToast();
            if (text == null && toast.getView() != null) {
                StringBuilder texts = new StringBuilder();
                for (View v : shown(toast.getView())) if (v instanceof TextView t) texts.append(t.getText()).append(' ');
                text = texts.toString().trim();
            }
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

    /** Draws the windows bottom to top where the window manager places them, into a PNG. */
    private void draw(List<View> windows, File shot) throws IOException {
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int w = 0; w < windows.size(); w++) {
            View window = windows.get(w);
            Rect frame = new Rect(0, 0, screen.widthPixels, screen.heightPixels);
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams lp) {
                if (w > 0 && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
                }
                Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(frame), lp.x, lp.y, frame);
            }
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream png = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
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
