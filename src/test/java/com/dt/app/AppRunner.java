package com.dt.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric (no test): mvn -q test -Dtest=AppRunner -Dsteps="tap:ID|TEXT; type:ID=TEXT; back; scroll:ID" -Dshots=DIR
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppTestBase {

    private final List<ActivityController<?>> stack = new ArrayList<ActivityController<?>>();
    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File shots = new File(System.getProperty("shots", "target/shots"));
        shots.mkdirs();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String[] steps = ("start;" + System.getProperty("steps", "")).split(";");
        int n = 0;
        for (String step : steps) {
            step = step.trim();
            if (step.length() == 0) {
                continue;
            }
            if (n > 0) {
                act(top().getWindow().getDecorView(), step);
            }
            idleAndFollow();
            if (stack.isEmpty()) {
                System.out.println("== [" + n + "] " + step + " -> app finished");
                return;
            }
            File png = new File(shots, String.format("%02d.png", n));
            System.out.println("== [" + n++ + "] " + step + " -> " + top().getClass().getName() + " (" + png + ")");
            View decor = top().getWindow().getDecorView();
            print(decor);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void act(View decor, String step) {
        String[] parts = step.split(":", 2);
        String verb = parts[0].trim();
        String arg = parts.length > 1 ? parts[1].trim() : "";
        String key = verb.equals("type") ? arg.split("=", 2)[0] : arg;
        if (verb.equals("back")) {
            top().onBackPressed();
            return;
        }
        View v = find(decor, key, true);
        v = v != null ? v : find(decor, key, false);
        if (v == null) {
            throw new IllegalArgumentException("no view '" + key + "' for step: " + step);
        }
        if (verb.equals("type")) {
            ((EditText) v).setText(arg.substring(key.length() + 1));
        } else if (verb.equals("scroll")) {
            if (v instanceof AbsListView) {
                ((AbsListView) v).smoothScrollBy(v.getHeight(), 300);
            } else {
                v.scrollBy(0, v.getHeight());
            }
        } else if (verb.equals("tap")) {
            while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                v = (View) v.getParent();
            }
            if (!v.isClickable() && v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
            } else {
                v.performClick();
            }
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** Idles the main looper while background answers come in; follows started and finished activities. */
    private void idleAndFollow() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                open(intent);
            }
            for (int k = stack.size() - 1; k >= 0; k--) {
                ActivityController<?> c = stack.get(k);
                if (c.get().isFinishing()) {
                    stack.remove(k);
                    if (k == stack.size()) {
                        c.pause().stop();
                        if (!stack.isEmpty()) {
                            stack.get(k - 1).restart().resume();
                        }
                    }
                    c.destroy();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<?> c : stack) {
                c.destroy();
            }
            stack.clear();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** First view (shown, if asked), depth first, whose id name or text is the key. */
    private static View find(View v, String key, boolean shown) {
        if (shown && v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), key, shown);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Prints id name and text of each TextView on screen. */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString().replace('\n', ' ');
            if (text.length() > 0 || v instanceof EditText) {
                System.out.println("  " + idName(v) + ": " + text);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i));
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "-";
        }
    }
}
