/*
 * Opens WelcomeVideoActivity from the My tab of MainActivity and checks three things: the clip is
 * copied from assets to a file and started, each of the four pages seeks to its quarter of the
 * clip and enables every dot but its own, and tearing down the activity ends its progress thread.
 * The finally block interrupts any VideoThread still running, so a failed assertion does not leave
 * one alive for later tests.
 */
package com.dt.app.ui.main;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.VideoView;

import com.dt.app.AppTestBase;
import com.dt.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeVideoActivityTest extends AppTestBase {

    // the clip is copied from assets and plays; each page seeks to its quarter and lights its dot;
    // leaving the screen ends the progress thread
    @Test
    public void pagesSeekToTheirQuarterAndDotsFollow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_tab_bottom_my);
        click(main, R.id.btn_welcome);
        // The activity is built from the intent MainActivity started, so it receives the same
        // extras as in the app.
        ActivityController<WelcomeVideoActivity> controller =
                Robolectric.buildActivity(WelcomeVideoActivity.class, nextStarted(main)).setup();
        WelcomeVideoActivity welcome = controller.get();
        try {
            VideoView view = (VideoView) welcome.findViewById(R.id.vv_welcome);
            ShadowVideoView video = shadowOf(view);
            File clip = new File(video.getVideoPath());
            assertEquals("start.mp4", clip.getName());
            // The size of the asset stream must equal the copied file's length, so the whole clip
            // was copied.
            assertEquals(welcome.getAssets().open("start.mp4").available(), clip.length());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
            // With a 20000 ms duration, page p is expected at p * 5000; for example, page 3 seeks
            // to 15000.
            video.setDuration(20000);
            ViewPager pager = (ViewPager) welcome.findViewById(R.id.video_pager);
            ViewGroup dots = (ViewGroup) welcome.findViewById(R.id.guid_view_linear);
            assertEquals(4, dots.getChildCount());
            // The pages are visited out of order, so each seek must be worked out from the page
            // and not from the previous position.
            for (int page : new int[]{2, 1, 3, 0}) {
                pager.setCurrentItem(page);
                assertEquals(page * 5000, view.getCurrentPosition());
                for (int i = 0; i < 4; i++) {
                    // Dot i is disabled only when i is the current page.
                    assertEquals(i != page, dots.getChildAt(i).isEnabled());
                }
            }
            // the login page's name field lets DONE, which has no key event, pass
            pager.setCurrentItem(3);
            ((TextView) welcome.findViewById(R.id.et_guid_username)).onEditorAction(EditorInfo.IME_ACTION_DONE);
            // The private thread is read by reflection before teardown, so it can still be checked
            // after destroy.
            Thread progress = ReflectionHelpers.getField(welcome, "videoThread");
            controller.pause().stop().destroy();
            // The join is bounded, so a thread that never ends fails the assertion instead of
            // hanging the test.
            progress.join(2000);
            assertFalse(progress.isAlive());
        } finally {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof WelcomeVideoActivity.VideoThread) {
                    t.interrupt();
                }
            }
        }
    }
}
