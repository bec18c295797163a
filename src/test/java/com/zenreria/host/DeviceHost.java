/*
 * Drives the app under Robolectric from a line-based script. run reads each line, puts in the
 * latest SMS code and hands the split words to act, which starts activities, sends broadcasts, or
 * finds views to click, type into or scroll. After each action, settle runs the main looper until
 * the stub server and the app's network threads are quiet. The host keeps its own back stack of
 * ActivityControllers, with each one's request intent and request code at the same index in two
 * parallel lists. This lets follow start the activities the app launches and lets finishDone tear
 * down finished ones and hand results to the one below. A failing line is printed and the script
 * goes on.
 */
package com.zenreria.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenreria.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device host: Robolectric runs the app, started from its launcher, and this class reads user
 * actions from a script file (-Dscript=FILE), one a line:
 * launch | open Activity [extras] | broadcast action [extras] | tap id-name|text (a pager: its page shown) | press id-name|text (long) |
 * type id-name text | enter id-name (the keyboard's action key) | item list-or-pager-id-name n (scrolled to) |
 * back | wait (4 s) | show | shot file.png | link text (of the web page shown).
 * "$sms" stands for the code of the last SMS the backend stand-in sent. Lines starting with # are skipped.
 * Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceHost {
    /**
     * Back stack, top last; stack, requests and requestCodes are always added to and removed from
     * together at one index, because finishDone pairs them by position.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    /**
     * -1 marks an activity not started for a result; finishDone hands back a result only for codes
     * >= 0.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    private StubServer server;
    /**
     * The app's package name, used to look up ids by name and to keep started intents within the
     * app.
     */
    private String pkg;

    @Test
    public void run() throws Exception {
        server = StubServer.start();
        pkg = RuntimeEnvironment.getApplication().getPackageName();
        String script = System.getProperty("script");
        // With no script property, or with "-", the script is read from standard input, so lines
        // can be typed as it runs.
        BufferedReader in = new BufferedReader(script == null || script.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(script));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The substitution happens only once a code has been sent; before that "$sms" stays as
            // written.
            if (server.backend().lastSms() != null) line = line.replace("$sms", server.backend().lastSms());
            try {
                // Splits into at most three words, so the third keeps its spaces: "type name_field
                // hello world" gives type, name_field and "hello world".
                act(line.split("\\s+", 3));
                settle();
            } catch (Throwable e) {
                System.out.println("! " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    private void act(String[] words) throws Exception {
        // rest joins everything after the action word back together: for "tap Sign in" it is "Sign
        // in".
        String rest = words.length > 1 ? words[1] + (words.length > 2 ? " " + words[2] : "") : "";
        switch (words[0]) {
            case "launch":
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
                List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
                if (launchers.isEmpty()) throw new IllegalStateException("the manifest names no launcher");
                // Of several launcher activities, only the first one the package manager returns
                // is started.
                ResolveInfo info = launchers.get(0);
                start(main.setComponent(new ComponentName(pkg, info.activityInfo.name)), main, -1);
                break;
            case "open":
                String[] parts = rest.split("\\s+");
                // A name containing a dot is taken as fully qualified; otherwise the manifest's
                // activities are searched by simple name.
                String name = parts[0].contains(".") ? parts[0] : findActivity(parts[0]);
                // parts[0] is the activity name, so extras reads its words from index 1 on.
                Intent open = extras(new Intent().setComponent(new ComponentName(pkg, name)), parts);
                start(open, open, -1);
                break;
            case "broadcast":
                String[] bits = rest.split("\\s+");
                // bits[0] is the broadcast action, and the words after it are extras.
                RuntimeEnvironment.getApplication().sendBroadcast(extras(new Intent(bits[0]), bits));
                break;
            case "tap":
                View view = find(rest);
                if (view == null) throw new IllegalArgumentException("no view " + rest);
                if (view instanceof ViewPager) view = tapped(shownPage((ViewPager) view)); // a pager hands the touch to its page
                clickable(view).performClick(); // the touch goes to the clickable view under it
                break;
            case "press":
                View pressed = find(rest);
                // The press climbs to the nearest long-clickable ancestor; when none is
                // long-clickable, the top of the climb gets performLongClick.
                if (pressed == null) throw new IllegalArgumentException("no view " + rest);
                while (!pressed.isLongClickable() && pressed.getParent() instanceof View) pressed = (View) pressed.getParent();
                pressed.performLongClick();
                break;
            case "type":
                EditText field = first(find(words[1]), EditText.class); // a view that is no field types into the first field in it (InputPwd)
                if (field == null) throw new IllegalArgumentException("no field " + words[1]);
                // With no text word, the field is cleared.
                field.setText(words.length > 2 ? words[2] : "");
                if (!stack.isEmpty()) shadowOf(top()).setCurrentFocus(field); // typing focuses the field
                break;
            case "enter":
                View key = find(rest);
                // IME_MASK_ACTION keeps only the action bits of imeOptions, and a view that is no
                // TextView gets 0. Only actions above NONE (GO, SEARCH, SEND, NEXT, DONE...) go
                // through onEditorAction; otherwise an Enter key down is dispatched to the view.
                int action = key instanceof TextView ? ((TextView) key).getImeOptions() & EditorInfo.IME_MASK_ACTION : 0;
                if (action > EditorInfo.IME_ACTION_NONE) ((TextView) key).onEditorAction(action); // the keyboard's action key
                else key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;
            case "item":
                // words[2] must be a whole number, the 0-based adapter position of the row.
                item(find(words[1]), Integer.parseInt(words[2]));
                break;
            case "link":
                link(top(), rest);
                break;
            case "back":
                // A showing dialog takes the back, the newest first; only when none is showing
                // does the top activity get onBackPressed.
                if (!dialogs().isEmpty()) dialogs().get(0).dismiss();
                else if (stack.isEmpty()) System.out.println("(no activity)");
                else top().onBackPressed();
                break;
            case "wait":
                // Repeats settle for four seconds of wall time; a single settle can take up to
                // eight, so the wait may run longer.
                for (long until = System.currentTimeMillis() + 4000; System.currentTimeMillis() < until; ) settle();
                break;
            case "show":
                show();
                break;
            case "shot":
                shot(rest);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + words[0]);
        }
    }

    /**
     * Taps the link with this text on the page that the activity's WebView shows: the page is read
     * from the backend stand-in, and the link's javascript:zenreria.method(args) is called on the
     * object the app added as "zenreria", as the page would (Robolectric's WebView runs no script).
     */
    public static void link(Activity activity, String text) throws Exception {
        WebView web = first(activity.getWindow().getDecorView(), WebView.class);
        if (web == null) throw new IllegalStateException("no web page on " + activity.getClass().getSimpleName());
        String url = shadowOf(web).getLastLoadedUrl();
        // Falls back to the intent's "url" extra when nothing was loaded yet or the last load was
        // a javascript: call, which names no page.
        if (url == null || url.startsWith("javascript:")) url = activity.getIntent().getStringExtra("url");
        String page;
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes next() return the whole stream as one token.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The link text is quoted so its regex characters match literally; the arguments are taken
        // lazily up to the first ")\">" that comes before that text.
        Matcher call = Pattern.compile("href=\"javascript:zenreria\\.(\\w+)\\((.*?)\\)\">" + Pattern.quote(text) + "</a>").matcher(page);
        if (!call.find()) throw new IllegalArgumentException("no link " + text + " on " + url);
        List<String> args = new ArrayList<>();
        // "&quot;" is turned back into quote characters first. Each argument is then either a
        // single-quoted string, which may hold commas and backslash escapes, or a run without
        // commas or quotes: 'x\'y',3 yields x'y and 3.
        Matcher arg = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'|([^,']+)").matcher(call.group(2).replace("&quot;", "\""));
        while (arg.find()) args.add(arg.group(1) != null ? arg.group(1).replaceAll("\\\\(.)", "$1") : arg.group(2));
        // The object the app registered on this WebView under that name, as the shadow recorded
        // it.
        Object bridge = shadowOf(web).getJavascriptInterface("zenreria");
        for (Method method : bridge.getClass().getMethods()) {
            // Methods are told apart only by name and argument count; the first public one
            // returned that matches both is called.
            if (!method.getName().equals(call.group(1)) || method.getParameterTypes().length != args.size()) continue;
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Only int and boolean parameters are converted; any other parameter gets the raw
                // string.
                values[i] = type == int.class ? Integer.valueOf(args.get(i)) : type == boolean.class ? Boolean.valueOf(args.get(i)) : args.get(i);
            }
            // Needed to invoke a public method of a class that is not public itself, such as an
            // inner or anonymous bridge class.
            method.setAccessible(true);
            method.invoke(bridge, values);
            return;
        }
        throw new IllegalArgumentException("zenreria has no " + call.group(0));
    }

    /** The view itself or the first view in it of this type. */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // Depth-first in child order, so a match deep in an early branch wins over a shallower one
        // in a later branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private String findActivity(String simple) {
        for (android.content.pm.ActivityInfo a : activities()) {
            // The dot in the suffix keeps "Login" from matching a.b.PhoneLogin while still
            // matching a.b.Login; the first manifest entry that matches wins.
            if (a.name.endsWith("." + simple)) return a.name;
        }
        throw new IllegalArgumentException("no activity " + simple);
    }

    private android.content.pm.ActivityInfo[] activities() {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(pkg, android.content.pm.PackageManager.GET_ACTIVITIES).activities;
        } catch (Exception e) {
            // getPackageInfo's checked exception is rethrown unchecked, so callers need not
            // declare it.
            throw new IllegalStateException(e);
        }
    }

    /** Extras: key=text, key:int=5, key:long=5, key:bool=true, key:double=1.5, key:bytes=text, or key:a.b.Bean={json} (no spaces); a word scheme://... is the intent's data (ACTION_VIEW). */
    private static Intent extras(Intent intent, String[] parts) throws Exception {
        for (int i = 1; i < parts.length; i++) {
            // A word with a scheme and :// sets the data and ACTION_VIEW, replacing any action set
            // before, including a broadcast's.
            if (parts[i].matches("[a-z][a-z0-9+.-]*://.*")) {
                intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(parts[i]));
                continue;
            }
            int eq = parts[i].indexOf('=');
            // A word without "=", or one starting with it, is skipped.
            if (eq <= 0) continue;
            // Splits at the first colon only, so a class name keeps its dots: "count:int=5" gives
            // key count, type int and value 5.
            String[] key = parts[i].substring(0, eq).split(":", 2);
            String value = parts[i].substring(eq + 1);
            switch (key.length == 1 ? "" : key[1]) {
                case "": intent.putExtra(key[0], value); break;
                case "int": intent.putExtra(key[0], Integer.parseInt(value)); break;
                case "long": intent.putExtra(key[0], Long.parseLong(value)); break;
                case "bool": intent.putExtra(key[0], Boolean.parseBoolean(value)); break;
                case "double": intent.putExtra(key[0], Double.parseDouble(value)); break;
                case "bytes": intent.putExtra(key[0], value.getBytes(java.nio.charset.StandardCharsets.UTF_8)); break;
                // Any other type word is taken as a class name; Gson parses the JSON into that
                // class, and the cast fails when the class is not Serializable.
                default: intent.putExtra(key[0], (Serializable) new Gson().fromJson(value, Class.forName(key[1])));
            }
        }
        return intent;
    }

    private Activity top() {
        // Throws on an empty stack; back and show check first, and elsewhere the exception reaches
        // run and is printed.
        return stack.get(stack.size() - 1).get();
    }

    /**
     * request is the intent as the app sent it, kept so a result can be matched to it; intent is
     * the resolved one the activity is built with.
     */
    private void start(Intent intent, Intent request, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The covered activity is paused and stopped before the new one is set up, the order a
        // device uses.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requests.add(request);
        requestCodes.add(requestCode);
        // setup drives the new activity through create, start, postCreate, resume and visible.
        controller.setup();
    }

    /** Runs the main looper, its clock moving on with real time (animations end), following activities as they start and finish, until the app's background work and the stand-in server are quiet. */
    private void settle() throws Exception {
        // A cap of eight seconds of wall time, so a server that never goes quiet still lets the
        // script continue.
        long end = System.currentTimeMillis() + 8000;
        // The first pass moves the looper clock 500 ms in 10 ms slices, later passes 100 ms; a
        // post delayed 300 ms therefore runs in the first pass.
        long step = 500;
        do {
            for (int slice = 0; slice < step; slice += 10) {
                follow(); // a screen that finishes hands back at once, as on a device
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            step = 100;
            // The real sleep gives background threads time to post their results to the main
            // looper before it is idled again.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end && (server.busy(200) || appWorking()));
        follow();
    }

    /** True while a Volley or OkHttp thread of the app is handling a request (not waiting for one). */
    public static boolean appWorking() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean request = false;
            for (StackTraceElement frame : stack) {
                String name = frame.getClassName();
                // Stack traces list the innermost frame first, so a thread parked in
                // BlockingQueue.take is met at the take frame and its dispatcher frames further
                // down are never checked.
                if (name.endsWith("BlockingQueue") && frame.getMethodName().equals("take")) break;
                if (name.startsWith("com.android.volley.") && frame.getMethodName().equals("processRequest")
                        || name.equals("okhttp3.RealCall$AsyncCall")) request = true;
            }
            if (request) return true;
        }
        return false;
    }

    private void follow() throws Exception {
        // At most 20 rounds, so an app that keeps starting activities cannot loop forever; each
        // round handles one started activity or one sweep of finished ones.
        for (int guard = 0; guard < 20 && !stack.isEmpty(); guard++) {
            // Only the top activity's recorded starts are read.
            ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
            if (started != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Intent target = resolve(started.intent);
                // An intent that leaves the app is dropped after resolve prints it, and the rounds
                // go on.
                if (target != null) start(target, started.intent, started.requestCode);
            } else if (!finishDone()) {
                // Nothing started and nothing finished: the stack has settled.
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Ends the finished activities of the stack, handing a result to the one that asked for it. */
    private boolean finishDone() {
        boolean any = false;
        // Walks from the top down, so removing index i leaves the indexes still to visit
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) continue;
            any = true;
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> done = stack.remove(i);
            Intent request = requests.remove(i);
            int requestCode = requestCodes.remove(i);
            // Only the top was resumed, so only it needs a pause; lower entries were already
            // stopped by start.
            if (wasTop) done.pause();
            done.stop().destroy();
            // The result goes to the entry just below (i - 1 after removal), and only when the
            // finished one was started with a request code >= 0.
            if (requestCode >= 0 && i > 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(stack.get(i - 1).get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
            }
            // The newly exposed top is restarted and resumed; if it is finishing too, the next
            // iteration removes it as the top again.
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        }
        if (stack.isEmpty()) System.out.println("(no activity left)");
        return any;
    }

    /** The intent with its component resolved within the app, or null when it goes elsewhere. */
    private Intent resolve(Intent intent) {
        // An explicit component is kept only when it names this package.
        if (intent.getComponent() != null) {
            return intent.getComponent().getPackageName().equals(pkg) ? intent : null;
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null || !info.activityInfo.packageName.equals(pkg)) {
            System.out.println("(leaves the app: " + intent + ")");
            return null;
        }
        // A copy, so the intent the app sent stays as it was in the request list.
        return new Intent(intent).setComponent(new ComponentName(pkg, info.activityInfo.name));
    }

    /**
     * The order decides which match find returns: dialogs newest first, then the latest popup,
     * then the top activity's window, so a view in a dialog wins over one with the same id behind
     * it.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) roots.add(dialog.getWindow().getDecorView());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) roots.add(popup.getContentView());
        if (!stack.isEmpty()) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The dialogs showing over screens that are still there, the latest first (a dialog may open over another). */
    private static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Unwraps ContextWrappers such as theme wrappers down to the owning activity; dialogs
            // of destroyed activities are left out.
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            boolean gone = owner instanceof Activity && ((Activity) owner).isDestroyed();
            // add(0, ...) reverses the shown order so the newest comes first, and contains keeps a
            // dialog recorded twice from showing up twice.
            if (dialog.isShowing() && dialog.getWindow() != null && !gone && !showing.contains(dialog)) showing.add(0, dialog);
        }
        return showing;
    }

    private View find(String key) {
        // getIdentifier gives 0 when no id has this name, and then the key is matched only as
        // text; an id name that finds nothing under a root is tried as text as well.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(key, "id", pkg);
        for (View root : roots()) {
            View found = id != 0 ? byId(root, id) : null;
            if (found == null) found = byText(root, key);
            if (found != null) return found;
        }
        return null;
    }

    /** The view with this id, preferring one that is on screen (two pages of a pager may use the same id). */
    private static View byId(View view, int id) {
        View first = view.getId() == id ? view : null;
        if (onScreen(first)) return first;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byId(((ViewGroup) view).getChildAt(i), id);
            if (onScreen(found)) return found;
            // first keeps the first match, shown or not, as the answer when no match is on screen.
            if (first == null) first = found;
        }
        return first;
    }

    private static boolean onScreen(View view) {
        // getGlobalVisibleRect is false when no part of the view is visible within its parents,
        // which leaves out pager pages scrolled off to the side.
        return view != null && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private static View byText(View view, String text) {
        // Hidden or gone subtrees are skipped as a whole.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                // A match below the root is lifted to its nearest clickable ancestor at each level
                // on the way up; a root that matches itself is returned as it is.
                if (found != null) return clickable(found);
            }
        }
        return null;
    }

    private static View clickable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) return v;
        }
        // With no clickable ancestor, the view itself comes back, so performClick still runs on
        // it.
        return view;
    }

    /** The row, or the first view in it that listens for taps when the row itself does not (a cover image...). */
    private static View tapped(View row) {
        // Searched only while the row has no click listener; a child is returned only if it or a
        // view inside it listens.
        for (int i = 0; !row.hasOnClickListeners() && row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            View child = tapped(((ViewGroup) row).getChildAt(i));
            if (child.hasOnClickListeners()) return child;
        }
        return row;
    }

    /** The page a pager shows: the one at its scroll position. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is shown when its left edge, less the pager's left padding, equals the scroll
            // offset: with 1080 px pages and no padding, page 2 starts at 2160 and is shown when
            // getScrollX() is 2160.
            if (page.getLeft() - pager.getPaddingLeft() == pager.getScrollX()) return page;
        }
        throw new IllegalArgumentException("no page shown by " + pager);
    }

    /** Scrolls the list to row n, as a user would, lays it out and taps the row. */
    private static void item(View list, int n) {
        if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.setSelection(n);
            layout(list);
            // The child index is the position less the first visible one: row 12 with row 10 first
            // visible is child 2.
            View row = adapterView.getChildAt(n - adapterView.getFirstVisiblePosition());
            if (row == null) throw new IllegalArgumentException("no row " + n);
            if (row.hasOnClickListeners()) row.performClick(); // a row that listens itself
            else adapterView.performItemClick(row, n, adapterView.getItemIdAtPosition(n));
        } else if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(n);
            // scrollToPosition only asks for a layout, so layout runs it before the holder is
            // looked up.
            layout(list);
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            if (holder == null) throw new IllegalArgumentException("no row " + n);
            // RecyclerView has no item click of its own, so the row, or the first view in it that
            // listens, is clicked.
            tapped(holder.itemView).performClick();
        } else if (list instanceof ViewPager) {
            ((ViewPager) list).setCurrentItem(n);
        } else if (list instanceof ViewGroup && ((ViewGroup) list).getChildCount() > 0) {
            item(((ViewGroup) list).getChildAt(0), n); // the list a view wraps (PullToZoomListView)
        } else {
            throw new IllegalArgumentException("not a list: " + list);
        }
    }

    private static void layout(View list) {
        // Idles first so posted work runs, then measures at the view's current size exactly and
        // lays it out in place, which brings the rows the scroll asked for on screen.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private void show() {
        System.out.println("activity: " + (stack.isEmpty() ? "none" : top().getClass().getName()));
        WebView web = stack.isEmpty() ? null : first(top().getWindow().getDecorView(), WebView.class);
        // Prints the last loaded URL beside the intent's url extra, since the loaded one may be a
        // javascript: call.
        if (web != null) System.out.println("page: " + shadowOf(web).getLastLoadedUrl() + " (" + top().getIntent().getStringExtra("url") + ")");
        for (View root : roots()) {
            print(root, "  ");
        }
        if (!dialogs().isEmpty()) System.out.println("dialog: " + dialogs().get(0).getClass().getName());
        String toast = ShadowToast.getTextOfLatestToast();
        android.widget.Toast latest = ShadowToast.getLatestToast();
        // When the shadow gives no text but the toast has a view, the texts inside that view are
        // joined instead.
        if (toast == null && latest != null && latest.getView() != null) toast = texts(latest.getView());
        if (toast != null) System.out.println("toast: " + toast);
    }

    /** The text of a custom-view toast (ToastUtils'). */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String text = "";
        // Child texts are joined depth-first with no separator.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) text += texts(((ViewGroup) view).getChildAt(i));
        return text;
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids in the app's resource package (top byte 0x7f) are looked up by name; views with
        // other ids print "-" when they have text and nothing when they have neither.
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!name.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + (name.isEmpty() ? "-" : name) + " " + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        // Each side is at least 1 because a bitmap needs a positive size, and a window not laid
        // out yet measures 0 by 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(wrote " + file + ")");
    }
}
