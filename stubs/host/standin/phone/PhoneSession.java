/* Stand-in for a phone (see Phone): the Robolectric session that runs the app and reads a person's commands. */
package standin.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhoneSession {
    private static final String EOF = "\u0000eof";
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    private final PrintStream out = System.out;
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final Map<ActivityController<?>, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private Application app;
    private String shown = "";
    private int toasts;

    @Test
    public void use() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true); // frames come as the clock goes on, not all at once while idle
        StandIns.start(app, out);
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) lines.put(line);
            } catch (Exception ignored) {
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launch(launcher.setClassName(app, info.activityInfo.name), null);
        pump(300);
        print(true);
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                pump(50);
                print(false);
                continue;
            }
            if (line.equals(EOF) || line.trim().equals("quit")) break;
            try {
                run(line.trim());
            } catch (Exception e) {
                out.println("! " + e);
            }
            pump(400);
            print(true);
        }
        for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).pause().stop().destroy();
    }

    private void run(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap":
            case "longtap":
                View v = find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : -1);
                if (v == null) out.println("! no view " + line.substring(w[0].length()).trim());
                else if (w[0].equals("tap")) v.performClick();
                else v.performLongClick();
                break;
            case "type":
                View e = find(w[1], -1);
                if (e instanceof EditText) ((EditText) e).setText(w.length > 2 ? w[2] : "");
                else out.println("! no text field " + w[1]);
                break;
            case "say":
                if (w.length > 1) StandIns.say(line.substring(3).trim(), out);
                break;
            case "back":
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) d.onBackPressed();
                else if (top() != null) top().get().onBackPressed();
                break;
            case "wait":
                pump(Long.parseLong(w[1]));
                break;
            case "":
                break;
            default:
                out.println("! commands: tap <id> [row], longtap <id> [row], type <id> <text>, say <words>, back, wait <ms>, quit");
        }
    }

    /** Runs the main looper in step with the clock, so that timers, threads and replies go on as on a phone. */
    private void pump(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(Math.min(50, ms - t));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
            follow();
            if (top() != null) top().get().getWindow().getDecorView().draw(canvas); // a frame: scrolls and drawers move on
        }
    }

    /** Starts what the app asked for (activities, services) and closes finished activities. */
    private void follow() {
        StandIns.follow(out);
        ShadowApplication instrumentation = shadowOf(app);
        for (ShadowActivity.IntentForResult next; (next = instrumentation.getNextStartedActivityForResult()) != null; ) {
            launch(next.intent, next);
        }
        instrumentation.clearNextStartedActivities();
        for (Intent next; (next = instrumentation.getNextStartedService()) != null; ) startService(next);
        for (Intent next; (next = instrumentation.getNextStoppedService()) != null; ) {
            ServiceController<?> s = next.getComponent() == null ? null : services.remove(next.getComponent().getClassName());
            if (s != null) s.destroy();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<?> c = stack.get(i);
            if (!c.get().isFinishing() && !c.get().isDestroyed()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
            ShadowActivity.IntentForResult request = requests.remove(c);
            if (request != null && request.requestCode >= 0 && !stack.isEmpty()) {
                ShadowActivity finished = shadowOf(c.get());
                shadowOf(stack.get(stack.size() - 1).get()).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) top().restart().resume();
        }
    }

    private void launch(Intent intent, ShadowActivity.IntentForResult request) {
        if (intent.getComponent() == null) {
            Intent answer = request == null || top() == null ? null : Gallery.answer(app, intent);
            if (answer != null) {
                out.println("-> " + intent.getAction() + " answered by the phone");
                shadowOf(top().get()).receiveResult(intent, Activity.RESULT_OK, answer);
            } else if (request != null && PERMISSIONS.equals(intent.getAction()) && top() != null) {
                String[] names = intent.getStringArrayExtra(PERMISSIONS_NAMES);
                int[] granted = new int[names.length];
                shadowOf(app).grantPermissions(names);
                out.println("-> permission dialog: allowed " + String.join(", ", names));
                top().get().onRequestPermissionsResult(request.requestCode, names, granted);
            } else {
                out.println("-> outside the app: " + describe(intent));
            }
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            int flags = intent.getFlags();
            if ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() != type) continue;
                    ActivityController<?> found = stack.get(i);
                    if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                        while (stack.size() > i + 1) stack.get(stack.size() - 1).get().finish();
                        follow();
                    } else if (i != stack.size() - 1) {
                        top().pause().stop();
                        stack.remove(i);
                        stack.add(found);
                        found.restart();
                    }
                    found.newIntent(intent).resume();
                    return;
                }
            }
            ActivityController<?> previous = top();
            if (previous != null) previous.pause();
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent);
            stack.add(next);
            if (request != null) requests.put(next, request);
            next.setup();
            if (previous != null) previous.stop();
        } catch (ClassNotFoundException e) {
            out.println("! no activity " + intent.getComponent().getClassName());
        }
    }

    private void startService(Intent intent) {
        if (intent.getComponent() == null) return;
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<?> s = services.get(name);
            if (s == null) {
                s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, s);
            }
            s.withIntent(intent).startCommand(0, services.size());
        } catch (Exception e) {
            out.println("! service " + intent.getComponent().getClassName() + ": " + e);
        }
    }

    private ActivityController<?> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return top() == null ? null : top().get().getWindow().getDecorView();
    }

    private View find(String id, int row) {
        View root = root();
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        if (res == 0) res = app.getResources().getIdentifier(id, "id", "android");
        if (root == null) return null;
        List<View> all = new ArrayList<>();
        collect(root, res, id, all);
        if (all.isEmpty()) return null;
        View v = all.get(0);
        if (row < 0) return v;
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
            if (holder == null) {
                list.scrollToPosition(row);
                list.measure(0, 0);
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                holder = list.findViewHolderForAdapterPosition(row);
            }
            return holder == null ? null : holder.itemView;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            View child = list.getChildAt(row - list.getFirstVisiblePosition());
            if (child != null) list.performItemClick(child, row, list.getItemIdAtPosition(row));
            return null == child ? null : new View(app);
        }
        return row < all.size() ? all.get(row) : null;
    }

    /** Views with this id, or, for a view that has none, with this text. */
    private void collect(View v, int id, String text, List<View> into) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText())) into.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, text, into);
        }
    }

    /** Prints the foreground screen after a step or when another screen comes up, and every new toast. */
    private void print(boolean always) {
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            Toast toast = shownToasts.get(toasts); // a toast shown again with a new text shows only that text
            if (shownToasts.lastIndexOf(toast) == toasts) out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        View root = root();
        if (root == null) return;
        StringBuilder screen = new StringBuilder("== ").append(top().get().getClass().getSimpleName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) screen.append(" (dialog)");
        screen.append('\n');
        describe(root, "  ", screen);
        String text = screen.toString(), header = text.substring(0, text.indexOf('\n'));
        if (always || !header.equals(shown)) out.print(text);
        shown = header;
        out.flush();
    }

    /** An intent as the person sees where it goes: action, data, type, package and extras, nothing masked. */
    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getDataString() != null) s.append(' ').append(intent.getDataString());
        if (intent.getType() != null) s.append(" type=").append(intent.getType());
        if (intent.getPackage() != null) s.append(" package=").append(intent.getPackage());
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) s.append(' ').append(key).append('=').append(extras.get(key));
        return s.toString();
    }

    private void describe(View v, String indent, StringBuilder into) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = v.getId() > 0 ? entryName(v.getId()) : null;
        boolean shows = !(v instanceof ViewGroup) || v.isClickable() || v instanceof RecyclerView || v instanceof AdapterView;
        if ((name != null && shows) || (v instanceof TextView && ((TextView) v).length() > 0)) {
            into.append(indent).append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                into.append(" \"").append(t.getText()).append('"');
                if (t.length() == 0 && t.getHint() != null) into.append(" hint=\"").append(t.getHint()).append('"');
            }
            if (v instanceof CompoundButton) into.append(((CompoundButton) v).isChecked() ? " [checked]" : " [unchecked]");
            if (!v.isEnabled()) into.append(" [disabled]");
            into.append('\n');
        }
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                into.append(indent).append("  [").append(list.getChildAdapterPosition(list.getChildAt(i))).append("]\n");
                describe(list.getChildAt(i), indent + "    ", into);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            boolean rows = v instanceof AdapterView;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (rows) into.append(indent).append("  [").append(((AdapterView<?>) v).getFirstVisiblePosition() + i).append("]\n");
                describe(g.getChildAt(i), rows ? indent + "    " : indent, into);
            }
        }
    }

    private String entryName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }
}
