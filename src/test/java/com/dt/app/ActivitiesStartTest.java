/*
 * Starts every activity declared in the app's package under Robolectric, first signed in with the
 * server reachable, then with each connection sent through a proxy at a port nothing listens on.
 * All screens get one shared intent of extras. Any failure while building or settling a screen is
 * rethrown as an AssertionError naming the activity class and the phase, so the first failing
 * screen stops the test.
 */
package com.dt.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public class ActivitiesStartTest extends AppTestBase {

    private static void startAll(String how) throws Exception {
        // One intent carries the extras that any caller passes, so each screen finds the keys it
        // reads, and other screens' keys sit unread.
        Intent extras = new Intent().putExtra("memberId", 2L).putExtra("workId", 102L).putExtra("worksId", 102L)
                .putExtra("workUserIcon", "").putExtra("imgUrl", "").putExtra("smallImgUrl", "")
                .putExtra("workName", "夜雨").putExtra("memberNickname", "苏小画").putExtra("memberLogo", "")
                .putExtra("goodsProperty", "白木纹17.5cm*17.5cm").putExtra("sku", "241:261").putExtra("skuId", 201)
                .putExtra("productId", 2L).putExtra("productName", "夜雨·装裱画").putExtra("price", 99.0)
                .putExtra("goodsNumber", 1).putExtra("sn", "DT1").putExtra("videoUrl", "")
                .putExtra("userName", "微博用户").putExtra("title", "夜雨").putExtra("desc", "").putExtra("workid", 102L);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_ACTIVITIES fills activities with each activity the package declares in its manifest.
        for (ActivityInfo info : pm.getPackageInfo("com.dt.app", PackageManager.GET_ACTIVITIES).activities) {
            try {
                // setup() takes the activity through create, start and resume and makes it
                // visible; settle() then lets pending requests answer, so failures in their
                // callbacks are charged to this activity.
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), extras).setup();
                settle();
            } catch (Throwable t) {
                throw new AssertionError(info.name + " " + how, t);
            }
        }
    }

    // every declared screen starts signed in (one intent holds every extra its callers give), server up and down
    @Test
    public void everyActivityStarts() throws Exception {
        login("13800000001", "123456");
        startAll("server up");
        // Port 0 binds a free port; closing it at once leaves a local port that refuses
        // connections.
        ServerSocket closed = new ServerSocket(0);
        final SocketAddress nowhere = new InetSocketAddress("localhost", closed.getLocalPort());
        closed.close();
        ProxySelector old = ProxySelector.getDefault();
        // Clients that ask the default ProxySelector get this closed port as their HTTP proxy for
        // every URI, so their requests fail to connect.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, nowhere));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            startAll("server down");
        } finally {
            // The old selector comes back even when a screen fails, so later tests in the same JVM
            // reach the server.
            ProxySelector.setDefault(old);
        }
    }
}
