package com.dt.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.dt.app.common.DTFactoryApi;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Map;
import java.util.concurrent.Callable;

import server.DTServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs in-process and the app's base-URL setting
 * points at it; the host's nativeLibraryDir is set (Fresco needs it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static DTServer server;

    @BeforeClass
    public static void startServer() {
        // One server for every test class in this JVM, started once on a free port.
        if (server == null) {
            server = DTServer.start(0);
            // Set before any screen starts, so the app's requests go to this server.
            System.setProperty("dt.base.url", server.getBaseUrl());
        }
    }

    @Before
    public void resetState() throws Exception {
        // Each test starts with server state reset and no cookies, so no login carries over.
        server.reset();
        if (CookieHandler.getDefault() instanceof CookieManager) {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
        File libs = new File(System.getProperty("java.io.tmpdir"), "dt-native-libs");
        libs.mkdirs();
        // Set on every test because each test gets a new application.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        // FileProvider keeps the first application's folders; each test has a new application
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (background network answers arrive). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 10 s wall-clock limit. The condition is checked after each idle, so one that already
        // holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Idles the main looper a while, so that pending requests finish. */
    protected static void settle() throws Exception {
        // 15 rounds of idle plus 20 ms sleep, about 300 ms for background threads to post their
        // answers.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a seeded member in through the app's own login call. */
    protected static void login(final String loginname, String password) throws Exception {
        // onFailure leaves done unset, so a failed login waits for the 10 s timeout.
        final Object[] done = new Object[1];
        DTFactoryApi.loginData(RuntimeEnvironment.getApplication(), loginname, password, new com.dt.app.common.ResultLinstener() {
            @Override
            public void onSuccess(Object obj) {
                done[0] = obj;
            }

            @Override
            public void onFailure(String obj) {
            }

            @Override
            public void onException(String exception) {
                // An exception also counts as done; login() does not tell it apart from success.
                done[0] = exception;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
        // the login opens the main screen; tests start their own screens
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity that the given one started last, as the app opened it. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = nextStarted(from);
        // Fails if the activity started nothing since the last such call.
        assertTrue("nothing started", intent != null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns false when the view has no click listener.
        assertTrue("view not clickable", view.performClick());
    }
}
