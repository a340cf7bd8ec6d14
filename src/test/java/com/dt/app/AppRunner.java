/*
 * Drives the app under Robolectric as a user would, from the semicolon-separated steps in the
 * "steps" property, and saves a PNG of the top screen after each step. It keeps its own stack of
 * activity controllers. open() builds each started screen and stops the one below it.
 * idleAndFollow() idles the main looper, opens screens started meanwhile, tears down finished ones
 * and hands their results back. act() performs one step on the latest dialog or the top screen.
 * After each step the new toasts and the visible texts of the screen and its dialogs are printed.
 */
package com.dt.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric (no test):
 * mvn -q test -Dtest=AppRunner -Dsteps="tap:ID|TEXT; type:ID=TEXT; back; scroll:ID; swipe:ID; photo; allow" -Dshots=DIR
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppTestBase {

    /** An open screen, the screen that asked for its result and the request code (-1: none). */
    private static class Screen {
        /**
         * The controller that built the activity; lifecycle moves in idleAndFollow() and open() go
         * through it.
         */
        ActivityController<?> c;
        Activity requester;
        int requestCode = -1;
    }

    /**
     * Bottom screen first; top() is the last element.
     */
    private final List<Screen> stack = new ArrayList<Screen>();
    private Application app;
    /** The last camera intent the app sent out, and the screen that sent it. */
    private IntentForResult camera;
    private Activity cameraRequester;
    /**
     * Count of toasts already printed, so each step prints only the ones shown since.
     */
    private int toastsShown;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File shots = new File(System.getProperty("shots", "target/shots"));
        shots.mkdirs();
        // With the stack empty the launch screen gets no requester and keeps request code -1.
        open(new IntentForResult(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1));
        // "start;" comes first so step 0 only shows and shoots the launch screen; act() runs from
        // step 1 on. Empty steps are skipped without counting, so "tap:a;;back" gives shots 00, 01
        // and 02.
        String[] steps = ("start;" + System.getProperty("steps", "")).split(";");
        int n = 0;
        for (String step : steps) {
            step = step.trim();
            if (step.length() == 0) {
                continue;
            }
            System.out.println("== [" + n + "] " + step);
            if (n > 0) {
                act(step);
            }
            idleAndFollow();
            List<Toast> toasts = shadowOf(app).getShownToasts();
            // The toast's text is read from the shadow's private field by reflection.
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            for (; toastsShown < toasts.size(); toastsShown++) {
                System.out.println("  toast: " + text.get(Shadow.extract(toasts.get(toastsShown))));
            }
            // When the last screen has finished there is nothing to draw, and the run ends.
            if (stack.isEmpty()) {
                System.out.println("-> app finished");
                return;
            }
            // n grows only here, so each shot's number matches the printed step index.
            File png = new File(shots, String.format("%02d.png", n++));
            System.out.println("-> " + top().getClass().getName() + " (" + png + ")");
            View decor = top().getWindow().getDecorView();
            print(decor);
            for (Dialog dialog : dialogs()) {
                System.out.println("  -- dialog " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView());
            }
            // The bitmap takes the decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // views (and their animations) are drawn as they stand now on the animation clock
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime",
                    SystemClock.uptimeMillis());
            decor.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).c.get();
    }

    /** Dialogs of the top screen showing now, the latest first. */
    private List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<Dialog>();
        // This list can still hold dismissed dialogs and dialogs of other screens, so both are
        // filtered out below.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // A dialog's context can wrap its activity in one or more ContextWrappers; unwrapping
            // finds the owning activity.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == top()) {
                // Inserting at the front reverses the shown order, so index 0 is the latest
                // dialog, which back and the view search use first.
                showing.add(0, dialog);
            }
        }
        return showing;
    }

    private void act(String step) throws Exception {
        // Limit 2 keeps any further ':' inside the argument.
        String[] parts = step.split(":", 2);
        String verb = parts[0].trim();
        String arg = parts.length > 1 ? parts[1].trim() : "";
        // For "type:name=Li" the key is "name" and the text typed is what follows the first '=',
        // "Li".
        String key = verb.equals("type") ? arg.split("=", 2)[0] : arg;
        List<Dialog> dialogs = dialogs();
        if (verb.equals("back")) {
            // Back closes the latest dialog if one shows, else goes to the top screen.
            if (dialogs.isEmpty()) {
                top().onBackPressed();
            } else {
                dialogs.get(0).onBackPressed();
            }
            return;
        }
        if (verb.equals("allow")) {
            // the permission prompt: the user allows what the screen asked for last
            ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
            if (asked == null) {
                throw new IllegalArgumentException("no permission request for step: " + step);
            }
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // new int[n] is all zeros, and zero is PERMISSION_GRANTED, so every permission asked
            // for is reported granted.
            top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            return;
        }
        if (verb.equals("photo")) {
            // the phone's camera: a picture into EXTRA_OUTPUT, RESULT_OK to the screen that asked
            if (camera == null) {
                throw new IllegalArgumentException("no camera intent for step: " + step);
            }
            // A 64x64 solid picture stands for the photo; it is written as JPEG to the Uri the app
            // put in EXTRA_OUTPUT.
            Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(70, 130, 180));
            OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // No result intent is passed, since the picture already sits at the Uri. Clearing
            // camera makes a second photo step fail until the app sends a new capture intent.
            shadowOf(cameraRequester).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
            camera = null;
            return;
        }
        View v = null;
        List<View> roots = new ArrayList<View>();
        for (Dialog dialog : dialogs) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        // Two passes over the roots, dialogs before the screen: first only visible views, then
        // any. With one dialog, i = 0 and 1 search the dialog and screen for shown views, i = 2
        // and 3 search them again including hidden ones.
        for (int i = 0; v == null && i < roots.size() * 2; i++) {
            v = find(roots.get(i % roots.size()), key, i < roots.size());
        }
        if (v == null) {
            throw new IllegalArgumentException("no view '" + key + "' for step: " + step);
        }
        if (verb.equals("type")) {
            ((EditText) v).setText(arg.substring(key.length() + 1));
        } else if (verb.equals("scroll")) {
            // Lists scroll one view height over 300 ms; other views jump one height at once.
            if (v instanceof AbsListView) {
                ((AbsListView) v).smoothScrollBy(v.getHeight(), 300);
            } else {
                v.scrollBy(0, v.getHeight());
            }
        } else if (verb.equals("swipe")) {
            // a finger from 90% to 10% of the view's width, dispatched to its window
            int[] at = new int[2];
            v.getLocationInWindow(at);
            long down = SystemClock.uptimeMillis();
            // Eleven events 20 ms apart at half height, x moving from 0.9 to 0.1 of the width in
            // steps of 0.08; with width 1000 that is 900, 820, … 100. The root gets them so the
            // touch passes through every parent as a finger's would.
            for (int i = 0; i <= 10; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent event = MotionEvent.obtain(down, down + 20 * i, action,
                        at[0] + v.getWidth() * (0.9f - 0.08f * i), at[1] + v.getHeight() / 2f, 0);
                v.getRootView().dispatchTouchEvent(event);
                event.recycle();
            }
        } else if (verb.equals("tap")) {
            // The tap climbs to the nearest clickable ancestor but stops at a list row, a direct
            // child of an AdapterView.
            while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                v = (View) v.getParent();
            }
            // An unclickable row gets the list's item click with its position and id.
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

    /**
     * Idles the main looper while background answers come in; follows started and finished activities
     * and hands a finished screen's result to the screen that asked for it.
     */
    private void idleAndFollow() throws Exception {
        // At most 25 rounds of 50 ms looper time plus 20 ms of real sleep, so background threads
        // can answer; stops early once no screen is left.
        for (int i = 0; i < 25 && !stack.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            List<IntentForResult> started = new ArrayList<IntentForResult>();
            IntentForResult next;
            // Only the top screen's started activities are followed; each is put at the front, so
            // they open in the reverse of the order they are taken out.
            while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            for (IntentForResult intent : started) {
                open(intent);
            }
            // Walking from the top down keeps removal by index from skipping entries not yet
            // checked.
            for (int k = stack.size() - 1; k >= 0; k--) {
                Screen s = stack.get(k);
                Activity finished = s.c.get();
                if (finished.isFinishing()) {
                    stack.remove(k);
                    // After removal, k equals the size only if the finished screen was the top;
                    // the screen below then comes back.
                    boolean wasTop = k == stack.size() && !stack.isEmpty();
                    s.c.pause().stop();
                    if (wasTop) {
                        // The screen below restarts before it gets the result and resumes after
                        // it.
                        stack.get(k - 1).c.restart();
                    }
                    // A result goes back only when one was asked for and the requester is not
                    // finishing itself.
                    if (s.requestCode >= 0 && !s.requester.isFinishing()) {
                        shadowOf(s.requester).callOnActivityResult(s.requestCode,
                                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    }
                    if (wasTop) {
                        stack.get(k - 1).c.resume();
                    }
                    s.c.destroy();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(IntentForResult started) throws Exception {
        Intent intent = started.intent;
        if (intent.getComponent() == null) {
            // no screen of the app handles it: another app would
            System.out.println("  outside the app: " + intent.getAction() + " " + (intent.getData() == null ? "" : intent.getData()));
            // A capture intent is kept with the screen that sent it, for a later photo step.
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                camera = started;
                cameraRequester = top();
            }
            return;
        }
        Screen s = new Screen();
        // A new screen over another records who asked and stops the one below.
        if (!stack.isEmpty()) {
            s.requester = top();
            s.requestCode = started.requestCode;
            stack.get(stack.size() - 1).c.pause().stop();
        }
        // With CLEAR_TASK every earlier screen is destroyed and the new screen is left alone on
        // the stack.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen old : stack) {
                old.c.destroy();
            }
            stack.clear();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        s.c = Robolectric.buildActivity(type, intent).setup();
        stack.add(s);
    }

    /** First view (shown, if asked), depth first, whose id name or text is the key. */
    private static View find(View v, String key, boolean shown) {
        // A hidden view hides its whole subtree from a search for shown views.
        if (shown && v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A view matches when its id's entry name or its whole text equals the key.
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
        // Views not visible or with no area on screen are skipped with their children.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString().replace('\n', ' ');
            // Empty texts are left out, but empty input fields still print so they show on the
            // list.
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
            // Ids with no resource entry make getResourceEntryName throw, and print as "-" like
            // views without an id.
            return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "-";
        }
    }
}
