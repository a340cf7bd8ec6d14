/*
 * Covers the My follows and My likes screens for member 1. open logs in, opens tab 3 of
 * MainActivity and follows the link to the screen. list finds the tab's fragment and waits until
 * its ListView shows the expected number of rows. The tests check the listed items, the tab
 * switching, what a tapped row starts, and when each screen reloads after a started screen
 * returns.
 */
package com.dt.app.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dt.app.AppTestBase;
import com.dt.app.R;
import com.dt.app.fragment.my.MyFollowArtistFragment;
import com.dt.app.fragment.my.MyFollowFragment;
import com.dt.app.ui.art.ArtworkDetailsActivity;
import com.dt.app.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static com.dt.app.MainActivityTest.cell;
import static com.dt.app.MainActivityTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFollowLikeTest extends AppTestBase {

    private static <T> T open(int link, Class<T> screen) throws Exception {
        login("13800000001", "123456");
        MainActivity main = openTab(3);
        click(main, link);
        // A raw Class is passed to follow, so the result is cast back unchecked.
        return (T) follow(main, (Class) screen);
    }

    private static ListView artists(MyFollowActivity a, int n) throws Exception {
        return list(a, MyFollowArtistFragment.class, n);
    }

    private static ListView list(MyFollowActivity a, Class<?> tab, final int n) throws Exception {
        Fragment found = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // If several fragments match, the last one in the manager's list is used.
            if (tab.isInstance(f)) found = f;
        }
        final ListView l = (ListView) found.getView().findViewById(R.id.lv_follow);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait counts the child views the ListView has laid out, not the adapter's
                // items.
                return l.getChildCount() == n;
            }
        });
        return l;
    }

    private static void waitText(final Activity a, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, id).equals(text);
            }
        });
    }

    // my follows: followed activities listed, tabs switch, followed artists listed, a tap opens the artist
    @Test
    public void myFollows() throws Exception {
        // Member 1 follows two activities, listed in this order, and one artist.
        MyFollowActivity a = open(R.id.rl_my_task, MyFollowActivity.class);
        ListView activities = list(a, MyFollowFragment.class, 2);
        assertEquals("小小画家周末课", ((TextView) activities.getChildAt(0)).getText().toString());
        assertEquals("社区墙绘志愿者", ((TextView) activities.getChildAt(1)).getText().toString());
        ViewPager pager = (ViewPager) a.findViewById(R.id.my_follow_viewpager);
        click(a, R.id.tv_title_artist);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(a.findViewById(R.id.v_artist).isShown());
        // Switching to the artist tab moves the pager to page 1 and hides the activity content.
        assertEquals(View.GONE, a.findViewById(R.id.ll_content_follow).getVisibility());
        // The single followed artist's row shows the follow state, and tapping it opens
        // ArtistCenterActivity for member 2.
        View row = artists(a, 1).getChildAt(0);
        assertEquals("苏小画", ((TextView) row.findViewById(R.id.tv_follow_artist_nickname)).getText().toString());
        assertTrue(row.findViewById(R.id.tv_follow_artist_state).isShown());
        assertTrue(row.performClick());
        Intent intent = nextStarted(a);
        assertEquals(ArtistCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra("memberId", 0));
        // Switching back returns the pager to page 0 and hides the artist tab's marker.
        click(a, R.id.tv_title_activity);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(a.findViewById(R.id.v_activity).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.v_artist).getVisibility());

        login("buyer@dt.com", "buyer1");
        MyFollowActivity none = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        settle();
        // The buyer follows no activities, so the adapter is empty rather than merely showing no
        // rows.
        assertEquals(0, list(none, MyFollowFragment.class, 0).getAdapter().getCount());
    }

    // my likes: liked works and their count, a tap opens the work's details
    @Test
    public void myLikes() throws Exception {
        MyLikeActivity a = open(R.id.rl_my_like, MyLikeActivity.class);
        // The count text is set from the server's answer, so the test waits for it and then
        // settles for the grid cells.
        waitText(a, R.id.tv_work_num, "作品(3)");
        settle();
        ListView l = (ListView) a.findViewById(R.id.MCPTL_my_like);
        // cell picks row 0, column 0 of the grid; tapping it opens the details of work 125.
        View work = cell(l, 0, 0);
        assertEquals("星河", ((TextView) work.findViewById(R.id.tv_every_daily_title)).getText().toString());
        assertEquals("梅影", ((TextView) cell(l, 0, 1).findViewById(R.id.tv_every_daily_title)).getText().toString());
        assertTrue(work.performClick());
        Intent intent = nextStarted(a);
        assertEquals(ArtworkDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(125L, intent.getLongExtra("workId", 0));
    }

    // back from an artist the follow list reloads; back from details the likes reload only on RESULT_OK
    @Test
    public void listsReloadOnReturn() throws Exception {
        login("13800000001", "123456");
        MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        MyLikeActivity likes = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
        assertTrue(artists(follows, 1).getChildAt(0).performClick());
        Intent artist = nextStarted(follows);
        waitText(likes, R.id.tv_work_num, "作品(3)");
        settle();
        assertTrue(cell((ListView) likes.findViewById(R.id.MCPTL_my_like), 0, 0).performClick());
        Intent details = nextStarted(likes);
        // Follows and likes are cleared after both child screens have started, so only a reload
        // can change what is shown.
        server.getStore().follows.clear();
        server.getStore().likes.clear();
        // The follow list reloads even on RESULT_CANCELED, so it drops to no rows.
        shadowOf(follows).receiveResult(artist, Activity.RESULT_CANCELED, null);
        artists(follows, 0);
        shadowOf(likes).receiveResult(details, Activity.RESULT_CANCELED, null);
        settle();
        // On RESULT_CANCELED the likes count is unchanged; only RESULT_OK reloads it, and it then
        // drops to 0.
        assertEquals("作品(3)", text(likes, R.id.tv_work_num));
        shadowOf(likes).receiveResult(details, Activity.RESULT_OK, null);
        waitText(likes, R.id.tv_work_num, "作品(0)");
    }
}
