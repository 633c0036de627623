// The start: a console host that boots the app under Robolectric and plays Unity's side from standard input.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import stubs.ejyx.EjyxServer;
import stubs.ylink.YLinkServer;
import stubs.yyrh.YyrhServer;

/**
 * Reads `<method> <args…>` (a public method of the launcher activity, called as Unity does),
 * `screen`, `type <id> <text>`, `tap <id|text|link>[#n]`, `back`, `grant` / `deny` (the oldest
 * permission prompt), `pick <file>` (the oldest pick outside the app), `js <bridge> <method>
 * <args…>` (a page's script calls the top window's web view), `agent <user id> <channel type>
 * <text>` (the chat's agent writes) and `wait [ms]` from standard input and prints every
 * UnitySendMessage as `msg <CallBack> <payload>` and every toast as `toast <text>`. Between lines the main looper runs in step with the clock;
 * activities the app starts are launched, and finished ones destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private static final String EOF = "\u0000eof";
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> stackIntents = new ArrayList<>();
    private final List<Integer> stackCodes = new ArrayList<>();
    private final List<Intent> asked = new ArrayList<>();
    private final List<Activity> askers = new ArrayList<>();
    private final List<Intent> picks = new ArrayList<>();
    private final List<Activity> pickers = new ArrayList<>();
    private Activity unity;
    private long clock;
    private boolean killed;
    private int toasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityHost.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        if (System.getenv("UNITY_HOST_LOG") != null) ShadowLog.stream = System.err;
        YyrhServer.start();
        EjyxServer.start();
        YLinkServer.start();
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        UnityPlayer.listeners.add((obj, method, msg) -> System.out.println("msg " + method + " " + msg));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) lines.put(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();

        Application app = RuntimeEnvironment.getApplication();
        clock = System.currentTimeMillis();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        System.out.println("ready");
        for (String line; !EOF.equals(line = lines.poll(10, TimeUnit.MILLISECONDS)); ) {
            pump();
            if (line == null || line.trim().isEmpty() || line.startsWith("#")) continue;
            try {
                command(line.trim());
            } catch (Throwable e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("! " + cause);
            }
            pump();
        }
    }

    private void command(String line) throws Exception {
        String[] words = line.split(" +");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        switch (words[0]) {
            case "screen":
                View top = topWindow();
                System.out.println("window " + (top == null ? "none" : ((WindowManager.LayoutParams) top.getLayoutParams()).getTitle()));
                if (top != null) print(top, "  ");
                return;
            case "type":
                ((TextView) find(words[1])).setText(rest.substring(words[1].length()).trim());
                return;
            case "tap":
                View view = find(rest);
                ClickableSpan link = link(view, rest.replaceAll("#\\d+$", ""));
                if (link != null) {
                    link.onClick(view);
                } else {
                    tap(view);
                }
                return;
            case "back":
                View root = topWindow();
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            case "grant":
            case "deny":
                String[] names = asked.get(0).getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[names.length];
                Arrays.fill(results, words[0].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (words[0].equals("grant")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                shadowOf(askers.remove(0)).receiveResult(asked.remove(0), Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                return;
            case "pick":
                // the device's gallery answers with that file's content uri
                shadowOf(pickers.remove(0)).receiveResult(picks.remove(0), Activity.RESULT_OK,
                        new Intent().setData(Gallery.uri(new File(rest))));
                return;
            case "js":
                // Robolectric's WebView runs no page script: the bridge object is called as a page would
                WebView web = webView(topWindow());
                if (web == null) throw new IllegalArgumentException("no web view in the top window");
                Object bridge = shadowOf(web).getJavascriptInterface(words[1]);
                if (bridge == null) throw new IllegalArgumentException("no bridge " + words[1]);
                String jsRest = rest.substring(words[1].length()).trim();
                call(bridge, words[2], Arrays.copyOfRange(words, 3, words.length), jsRest.substring(words[2].length()).trim());
                return;
            case "agent":
                String said = rest.substring(words[1].length()).trim().substring(words[2].length()).trim();
                if (!YLinkServer.agentSay(words[1], Integer.parseInt(words[2]), said)) {
                    System.out.println("! no open channel " + words[2] + " of " + words[1]);
                }
                return;
            case "wait":
                long end = System.currentTimeMillis() + (words.length > 1 ? Long.parseLong(words[1]) : 1000);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                    pump();
                }
                return;
            default:
                call(unity, words[0], Arrays.copyOfRange(words, 1, words.length), rest);
        }
    }

    /** Calls the target's public method by name, as Unity's AndroidJavaObject.Call does. */
    private static void call(Object target, String name, String[] args, String rest) throws Exception {
        Method chosen = null;
        int chosenRank = 0;
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name)) continue;
            int n = m.getParameterCount();
            Class<?> last = n == 0 ? null : m.getParameterTypes()[n - 1];
            boolean fits = n == args.length || (last != null && (last.isArray() || last == String.class) && args.length >= n - 1);
            // the target's own method before one it inherits, then the one with as many parameters
            int rank = (m.getDeclaringClass() == target.getClass() ? 2 : 0) + (n == args.length ? 1 : 0);
            if (fits && (chosen == null || rank > chosenRank)) {
                chosen = m;
                chosenRank = rank;
            }
        }
        if (chosen == null) throw new NoSuchMethodException(name + " with " + args.length + " arguments");
        Class<?>[] types = chosen.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            boolean last = i == types.length - 1;
            if (last && types[i].isArray()) {
                values[i] = Arrays.copyOfRange(args, i, Math.max(i, args.length));
            } else if (last && types[i] == String.class && args.length > types.length) {
                // the last text takes the rest of the line, spaces included
                String tail = rest;
                for (int j = 0; j < i; j++) tail = tail.substring(args[j].length()).trim();
                values[i] = convert(tail, types[i]);
            } else {
                values[i] = convert(args[i], types[i]);
            }
        }
        Object result = chosen.invoke(target, values);
        if (chosen.getReturnType() != void.class) {
            System.out.println("= " + (result != null && result.getClass().isArray() ? arrayText(result) : result));
        }
    }

    private static Object convert(String arg, Class<?> type) {
        if (arg.equals("\"\"")) return "";
        if (type == int.class) return Integer.parseInt(arg);
        if (type == float.class) return Float.parseFloat(arg);
        if (type == boolean.class) return Boolean.parseBoolean(arg);
        return arg;
    }

    private static String arrayText(Object array) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < Array.getLength(array); i++) {
            Object item = Array.get(array, i);
            items.add(item instanceof String ? "\"" + item + "\"" : item);
        }
        return items.toString();
    }

    /** Runs what is due on the main looper, then launches started activities and ends finished ones. */
    private void pump() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Math.max(0, now - clock), TimeUnit.MILLISECONDS);
        clock = now;
        // the list of started activities is the app's, whichever activity is asked
        for (ShadowActivity.IntentForResult started; (started = shadowOf(unity).getNextStartedActivityForResult()) != null; ) {
            launch(started.intent, started.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) continue;
            System.out.println("finished " + activity.getClass().getName());
            if (!activity.isDestroyed()) stack.get(i).pause().stop().destroy();
            if (i > 0 && stackCodes.get(i) >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(stack.get(i - 1).get()).receiveResult(stackIntents.get(i), shadow.getResultCode(), shadow.getResultIntent());
            }
            stack.remove(i);
            stackIntents.remove(i);
            stackCodes.remove(i);
            if (i == stack.size() && i > 0) stack.get(i - 1).resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        if (!killed && ShadowProcess.wasKilled(android.os.Process.myPid())) {
            killed = true;
            System.out.println("process killed");
        }
    }

    private void launch(Intent intent, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // the device's permission prompt: answered by `grant` or `deny`
            asked.add(intent);
            askers.add(stack.get(stack.size() - 1).get());
            System.out.println("asks " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (grant / deny)");
            return;
        }
        if (intent.getComponent() == null) {
            if (requestCode >= 0) {
                // a pick for an answer (the gallery): answered by `pick <file>`
                picks.add(intent);
                pickers.add(stack.get(stack.size() - 1).get());
            }
            System.out.println("started " + intent + " (outside the app)");
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("! no activity " + intent.getComponent().getClassName());
            return;
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        System.out.println("started " + type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        stackIntents.add(intent);
        stackCodes.add(requestCode);
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) unity = controller.get();
        controller.setup();
    }

    /**
     * The window on top: of the top activity (windows of no activity above all), its dialogs and
     * popups above its own window, the last added first.
     */
    private View topWindow() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View top = null;
        int topRank = -1;
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root == null || root.getVisibility() != View.VISIBLE) continue;
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() != null) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            int owner = context instanceof Activity ? -1 : stack.size();
            for (int i = 0; i < stack.size(); i++) {
                Activity activity = stack.get(i).get();
                if (activity == context || activity.getWindow().peekDecorView() == root) owner = i;
            }
            if (owner < 0) continue;
            boolean base = ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            int rank = owner * 2 + (base ? 0 : 1);
            if (rank >= topRank) {
                top = root;
                topRank = rank;
            }
        }
        return top;
    }

    /** The view of that id, text or link words; `key#n` picks the n-th of several (from 1). */
    private View find(String key) {
        int n = 1;
        if (key.matches(".*#\\d+")) {
            n = Integer.parseInt(key.substring(key.lastIndexOf('#') + 1));
            key = key.substring(0, key.lastIndexOf('#'));
        }
        List<View> found = new ArrayList<>();
        find(topWindow(), key, found);
        if (found.size() < n) throw new IllegalArgumentException("no view " + key + " #" + n + " in the top window");
        return found.get(n - 1);
    }

    private static void find(View view, String key, List<View> found) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (key.equals(idName(view)) || (view instanceof TextView && key.equals(((TextView) view).getText().toString()))
                || link(view, key) != null) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) find(group.getChildAt(i), key, found);
        }
    }

    /** The link (ClickableSpan) over exactly these words of the view's text, or null. */
    private static ClickableSpan link(View view, String words) {
        if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned)) return null;
        Spanned text = (Spanned) ((TextView) view).getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (words.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) return span;
        }
        return null;
    }

    /** The view, or its first clickable parent, is clicked; a list row that takes no clicks of its
     * own is picked through its list. */
    private static void tap(View view) {
        View target = view;
        while (!target.isClickable() && !(target.getParent() instanceof AdapterView) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target.getParent() instanceof AdapterView && !target.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            return;
        }
        target.performClick();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(idName(view) == null ? "-" : idName(view)).append(' ');
        Class<?> type = view.getClass();
        while (type.getSimpleName().isEmpty()) type = type.getSuperclass();
        line.append(type.getSimpleName());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) line.append(" \"").append(text.getText()).append('"');
            if (view instanceof EditText && text.getHint() != null) line.append(" hint=\"").append(text.getHint()).append('"');
            if (view instanceof CompoundButton) line.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
        }
        if (view instanceof WebView) {
            line.append(' ').append(((WebView) view).getUrl());
            int reloads = shadowOf((WebView) view).getReloadInvocations();
            if (reloads > 0) line.append(" (reloaded ").append(reloads).append("x)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    /** The first web view shown in the view's tree, or null. */
    private static WebView webView(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
