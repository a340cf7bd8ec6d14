/*
 * Runs MainActivity's four tabs against the test server's store, reusing MainActivityTest's
 * openTab, drag, toEnd, cell and rows. Data loads asynchronously, so each check first polls with
 * waitFor (waitRows for list sizes) before reading views. Some tests change the store or the login
 * first, by duplicating works or clearing activities, to steer which branch a screen takes.
 */
package com.dt.app.fragment.navigation;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dt.app.AppTestBase;
import com.dt.app.R;
import com.dt.app.adapter.WorkFragmentAdapter;
import com.dt.app.order.MyOrderActivity;
import com.dt.app.ui.login.DTGuideLogin;
import com.dt.app.ui.main.MainActivity;
import com.dt.app.ui.main.WelcomeVideoActivity;
import com.dt.app.ui.me.MyFollowActivity;
import com.dt.app.ui.me.MyLikeActivity;
import com.dt.app.ui.me.UserCenterActivity;
import com.dt.app.ui.menu.UploadActivity;
import com.dt.app.ui.points.AddressManageActivity;
import com.dt.app.ui.set.SetActivity;
import com.dt.app.ui.test.GifTest;
import com.dt.app.ui.test.WaterFall;
import com.dt.app.utils.PreferencesUtils;
import com.zf.myzxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

import static com.dt.app.MainActivityTest.cell;
import static com.dt.app.MainActivityTest.drag;
import static com.dt.app.MainActivityTest.openTab;
import static com.dt.app.MainActivityTest.rows;
import static com.dt.app.MainActivityTest.toEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabFragmentsTest extends AppTestBase {

    /**
     * Waits for an exact count. A list that jumps past n never satisfies the condition.
     */
    private static void waitRows(final ListView l, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(l) == n;
            }
        });
    }

    /**
     * Reads the title from column 0 of a data row, so the row must be visible, as cell requires.
     */
    private static String title(ListView l, int row) {
        return ((TextView) cell(l, row, 0).findViewById(R.id.tv_every_daily_title)).getText().toString();
    }

    // daily picks page 1, load more up to the last page, refresh replaces; the QR button asks for the
    // camera and opens the scanner once it is allowed
    @Test
    public void dailyPicks() throws Exception {
        MainActivity main = openTab(0);
        ListView l = (ListView) main.findViewById(R.id.pinterest);
        // Pages load 5 rows at a time: the first page gives 5, the next gives 10, and the last
        // page adds only 3 for 13.
        waitRows(l, 5);
        assertEquals("星河", title(l, 0));
        toEnd(l);
        waitRows(l, 10);
        toEnd(l);
        waitRows(l, 13);
        // The works are doubled after the last page has arrived. The row count staying at 13 shows
        // that reaching the end stops further load-more requests even when the server now has
        // more.
        server.getStore().works.addAll(server.getStore().works);
        toEnd(l);
        settle();
        assertEquals(13, rows(l));
        // Downward drags scroll back to the top. The extra drag from 50 to 400 is a pull past the
        // top that refreshes, and the refresh replaces the rows with the first page of 5.
        while (l.getFirstVisiblePosition() > 0) {
            drag(l, 100, 400);
        }
        drag(l, 50, 400);
        waitRows(l, 5);
        assertEquals("星河", title(l, 0));
        // The QR button first starts the permission request and nothing else. Two grants are
        // passed back for the requested permissions, and only then does the scanner activity
        // start.
        click(main, R.id.rl_QR_code);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(main).getAction());
        assertNull(nextStarted(main));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(CaptureActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Returns the view of the fragment the adapter holds at position i; it is null until that
     * fragment's view has been created.
     */
    private static View card(ViewPager vp, int i) {
        return ((WorkFragmentAdapter) vp.getAdapter()).getItem(i).getView();
    }

    // activity cards, followed ones marked, paging near the end, booking a task from a card
    @Test
    public void activities() throws Exception {
        login("13800000001", "123456");
        Store store = server.getStore();
        MainActivity main = openTab(1);
        final ViewPager vp = (ViewPager) main.findViewById(R.id.vp_work);
        // The first page of activities has 10 cards.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return vp.getAdapter().getCount() == 10;
            }
        });
        settle();
        View card = card(vp, 0);
        // The first card is for an activity the logged-in member follows, so its followed label
        // shows; the second card's label is hidden.
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_work_item_followed).getVisibility());
        assertEquals(View.GONE, card(vp, 1).findViewById(R.id.tv_work_item_followed).getVisibility());
        assertEquals("小小画家周末课", ((TextView) card.findViewById(R.id.tv_work_item_title)).getText().toString());
        final View row = ((ListView) card.findViewById(R.id.lv_work_item_tasks)).getChildAt(0);
        final TextView book = (TextView) row.findViewById(R.id.tv_look_task);
        assertEquals("已经有4人预约了", ((TextView) row.findViewById(R.id.tv_order_task_num)).getText().toString());
        // Tapping the book button opens a confirm dialog. Confirming sends the booking and the
        // button text changes once the reply arrives. The store's recruit count goes from 4 to 5,
        // and the row's count text is redrawn to match.
        assertTrue(book.performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.btn_dialog_custom_positive).performClick());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已预约".equals(book.getText().toString());
            }
        });
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(5, store.task(1011).recruited);
        assertTrue(store.ordered(1, 1011));
        assertEquals("已经有5人预约了", ((TextView) row.findViewById(R.id.tv_order_task_num)).getText().toString());

        // Moving to card 8 of 10 loads the next page and brings the total to 12. Moving on to card
        // 10 loads nothing more, so the count stays 12.
        vp.setCurrentItem(8);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return vp.getAdapter().getCount() == 12;
            }
        });
        vp.setCurrentItem(10);
        settle();
        assertEquals(12, vp.getAdapter().getCount());
    }

    // the list tab shows its page
    @Test
    public void listTab() throws Exception {
        MainActivity main = openTab(0);
        View list = main.findViewById(R.id.lv_msg_list);
        // getGlobalVisibleRect returns false for a view that is not on screen. The message list,
        // which belongs to the third tab, is hidden while the first tab is shown and visible after
        // switching, when the daily list becomes hidden.
        assertFalse(list.getGlobalVisibleRect(new Rect()));
        click(main, R.id.btn_tab_bottom_activity);
        assertTrue(list.getGlobalVisibleRect(new Rect()));
        assertFalse(main.findViewById(R.id.pinterest).getGlobalVisibleRect(new Rect()));
    }

    // Me tab shows member 1's profile, counts and badge; links open their screens; logout
    @Test
    public void meTab() throws Exception {
        login("13800000001", "123456");
        final MainActivity main = openTab(3);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(main, R.id.tv_user_name).equals("林风");
            }
        });
        assertEquals("作品9", text(main, R.id.tv_work_num));
        assertEquals("喜欢3", text(main, R.id.tv_like_num));
        assertTrue(main.findViewById(R.id.iv_artist_sign).isShown());
        // links and screens are parallel arrays: each click must start exactly the matching
        // activity. Only the user icon passes a memberId, which is 1 for this login.
        int[] links = {R.id.civ_user_icon, R.id.btn_upload_photo, R.id.iv_setting, R.id.rl_my_task, R.id.rl_my_order,
                R.id.rl_my_like, R.id.rl_my_address, R.id.btn_welcome, R.id.btn_gif, R.id.waterFall};
        Class[] screens = {UserCenterActivity.class, UploadActivity.class, SetActivity.class, MyFollowActivity.class,
                MyOrderActivity.class, MyLikeActivity.class, AddressManageActivity.class, WelcomeVideoActivity.class,
                GifTest.class, WaterFall.class};
        for (int i = 0; i < links.length; i++) {
            click(main, links[i]);
            Intent intent = nextStarted(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i == 0) {
                assertEquals(1L, intent.getLongExtra("memberId", 0));
            }
        }
        click(main, R.id.btn_my_video);
        assertEquals("video/mp4", nextStarted(main).getType());
        // Logout clears the stored id and nickname but keeps the phone number. It then opens the
        // login guide and finishes the main screen.
        click(main, R.id.btn_logout);
        assertEquals(0, PreferencesUtils.getLong(main, "DTid"));
        assertNull(PreferencesUtils.getString(main, "DTnickname"));
        assertEquals("13800000001", PreferencesUtils.getString(main, "DTmobilephone"));
        assertEquals(DTGuideLogin.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    // a member without works sees the signature instead of counts, no badge unless signed; no activities shows a blank card
    @Test
    public void emptyBranches() throws Exception {
        login("buyer@dt.com", "buyer1");
        // Activities are cleared before the activity tab loads. The pager then holds a single
        // placeholder card whose empty text shows while its card layout is hidden.
        server.getStore().activities.clear();
        final MainActivity main = openTab(3);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(main, R.id.tv_user_name).equals("看画的人");
            }
        });
        assertTrue(main.findViewById(R.id.tv_user_sign).isShown());
        // For a member with no works, the work and like counts, the divider and the badge are all
        // hidden, and the signature is shown instead.
        for (int id : new int[]{R.id.tv_work_num, R.id.tv_like_num, R.id.v_row, R.id.iv_artist_sign}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        ViewPager vp = (ViewPager) main.findViewById(R.id.vp_work);
        assertEquals(1, vp.getAdapter().getCount());
        View card = card(vp, 0);
        assertEquals("暂无活动", ((TextView) card.findViewById(R.id.tv_work_item_empty)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.ll_work_item_card).getVisibility());
    }
}
