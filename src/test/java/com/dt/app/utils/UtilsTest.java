/*
 * Robolectric tests that drive the app's utility classes through a real Activity and check what
 * comes out: soft-keyboard hiding, file reading, writing and path-name helpers, layout-param
 * helpers, liking and commenting through CommonMenuUtils, paging in PullToRefreshListViewUtils,
 * and the follow database. Tests that need the network or the UI thread lean on login, waitFor,
 * nextStarted, settle and server from AppTestBase.
 */
package com.dt.app.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dt.app.AppTestBase;
import com.dt.app.bean.Page;
import com.dt.app.bean.UserWorks;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UtilsTest extends AppTestBase {

    /**
     * JUnit builds a new test-class instance for each test method, so every test gets its own
     * freshly set-up Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    // hiding the keyboard on a screen whose keyboard is already hidden keeps it hidden
    @Test
    public void hideSoftInputKeepsItHidden() {
        InputMethodUtil.hideSoftInput(activity);
        // Reads the visibility flag kept by the Robolectric shadow of InputMethodManager.
        assertFalse(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    // FileUtils write / read / copy / delete and the name helpers
    @Test
    public void fileUtils() {
        String dir = activity.getCacheDir() + "/fu", f = dir + "/a/b.txt", g = dir + "/c/d.txt";
        // Empty content is expected to make writeFile report false.
        assertFalse(FileUtils.writeFile(f, ""));
        // The true flag appends, and the && means the append only runs after the first write
        // succeeded.
        assertTrue(FileUtils.writeFile(f, "一\n") && FileUtils.writeFile(f, "二", true));
        // The stored text is "一\n二", and readFile is expected to join lines with "\r\n" and leave
        // off the final line break.
        assertEquals("一\r\n二", FileUtils.readFile(f, "UTF-8").toString());
        assertTrue(FileUtils.copyFile(f, g));
        assertEquals(Arrays.asList("一", "二"), FileUtils.readFileToList(g, "UTF-8"));
        assertTrue(FileUtils.writeFile(g, Arrays.asList("x", "y")));
        // Before this, g held both Chinese characters, which take at least six bytes in UTF-8, so
        // a size of 4 shows that the list write replaced the file rather than appending to it.
        assertEquals(4, FileUtils.getFileSize(g));
        // A missing file gives null, not empty text.
        assertNull(FileUtils.readFile(dir + "/none", "UTF-8"));
        // The second delete of an already removed folder must still report true, and the first
        // must remove the nested a and c folders.
        assertTrue(FileUtils.deleteFile(dir) && FileUtils.deleteFile(dir));
        assertFalse(FileUtils.isFolderExist(dir) || FileUtils.isFileExist(f));
        // Only the last extension is cut off, so a.tar.gz gives a.tar.
        assertEquals("a.tar", FileUtils.getFileNameWithoutExtension("/x/a.tar.gz"));
        // A dot in a folder name is not taken as an extension.
        assertEquals("c", FileUtils.getFileNameWithoutExtension("a.b/c"));
        assertEquals("a.png", FileUtils.getFileName("/x/a.png"));
        assertEquals("/x", FileUtils.getFolderName("/x/a.png"));
        // A name with no separator has an empty folder.
        assertEquals("", FileUtils.getFolderName("a.png"));
        assertEquals("png", FileUtils.getFileExtension("/x/a.png"));
        assertEquals("", FileUtils.getFileExtension("d.v/file"));
        assertTrue(FileUtils.createTmpFile(activity).getName().matches("multi_image_\\d{8}_\\d{6}\\.jpg"));
    }

    // ViewUtils gives params of the parent's type, null without a known parent
    @Test
    public void viewUtilsParams() {
        View lone = new View(activity);
        // With no parent and no params, getLayoutParams has no type to choose from and gives null.
        assertNull(ViewUtils.getLayoutParams(lone, 1, 2));
        ViewGroup.LayoutParams abs = ViewUtils.getAbsLayoutParams(lone, 3, 4);
        assertTrue(abs instanceof AbsListView.LayoutParams && abs.width == 3 && abs.height == 4);
        lone.setLayoutParams(abs);
        // When the view already holds params, the same object comes back and the new size is
        // ignored, so width stays 3 rather than 5.
        assertSame(abs, ViewUtils.getAbsLayoutParams(lone, 5, 6));
        assertEquals(3, abs.width);
        for (ViewGroup parent : new ViewGroup[]{new LinearLayout(activity), new RelativeLayout(activity),
                new FrameLayout(activity), new GridLayout(activity)}) {
            View v = new View(activity);
            parent.addView(v);
            ViewGroup.LayoutParams lp = ViewUtils.getLayoutParams(v, 10, 20);
            // A GridLayout parent is expected to give null.
            if (parent instanceof GridLayout) {
                assertNull(lp);
            } else {
                // For the other parents, the view's own params object is resized in place rather
                // than replaced.
                assertSame(v.getLayoutParams(), lp);
                assertTrue(lp.width == 10 && lp.height == 20);
            }
        }
    }

    // CommonMenuUtils likes / unlikes on the stand-in and opens the comment screen
    @Test
    public void commonMenuLikeAndComment() throws Exception {
        login("buyer@dt.com", "buyer1");
        // Gson's lenient parsing accepts the unquoted names and single quotes, and isLiked 0 makes
        // the work start unliked with 5 likes.
        final UserWorks.UserWork work = new Gson().fromJson("{id:102,memberId:2,likedCount:5,me:{isLiked:0},"
                + "member:{logo:'L'},pictures:[{thumbUrl:'T'}]}", UserWorks.UserWork.class);
        final CommonMenuUtils menu = new CommonMenuUtils(activity, activity, work);
        for (final boolean like : new boolean[]{true, false}) {
            // The first pass likes, raising the count to 6, and the second unlikes, bringing it
            // back to 5.
            menu.like();
            // like() finishes asynchronously, so the test polls until getLike reports the expected
            // state.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return menu.getLike() == like;
                }
            });
            assertEquals(like ? 6 : 5, work.getLikedCount());
            // The server's record for (4, 102) is expected to exist only while the work is liked.
            assertEquals(like, server.getStore().like(4, 102) != null);
        }
        menu.click2comment();
        Intent comment = nextStarted(activity);
        // The extras come from the work: worksId from id 102, memberId from memberId 2, and
        // workUserIcon from member.logo "L".
        assertEquals("com.dt.app.ui.works.CommentActivity", comment.getComponent().getClassName());
        assertEquals(102, comment.getLongExtra("worksId", 0));
        assertEquals(2, comment.getLongExtra("memberId", 0));
        assertEquals("L", comment.getStringExtra("workUserIcon"));
    }

    private static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Each row is an action and a progress step out of 2, so a drag from 300 to 50 sends y
        // values 300, 175, 50 and 50, all at x 10.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_MOVE, 2},
                {MotionEvent.ACTION_UP, 2}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, from + (to - from) * e[1] / 2, 0));
        }
    }

    // PullToRefreshListViewUtils counts pages up, ends loading past the last page without asking for it,
    // pull-down restarts at 1
    @Test
    public void pullToRefreshPagingStops() throws Exception {
        PullToRefreshListView view = new PullToRefreshListView(activity);
        // The list holds one item, so it sits both at its top and at its end, and child 1 is the
        // ListView placed between the header and the footer.
        activity.setContentView(view);
        ((android.widget.ListView) view.getChildAt(1)).setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new String[]{"a"}));
        PullToRefreshListViewUtils<View> utils = new PullToRefreshListViewUtils<View>(view);
        utils.init();
        utils.setPage(new Gson().fromJson("{totalPage:2}", Page.class));
        final List<Integer> pages = new ArrayList<Integer>();
        utils.setPullOnRefreshListener(new PullToRefreshListViewUtils.PullOnRefreshListener() {
            public void onPullDownToRefresh(PullToRefreshBase v, int page) {
                pages.add(page);
            }

            public void onPullUpToRefresh(PullToRefreshBase v, int page) {
                pages.add(page);
            }
        });
        // Lets layout run so the list has children, which the pull-up check needs.
        settle();
        TextView footer = view.getFooterLoadingLayout();
        // An upward drag of 250 px should request page 2 and show the loading text.
        drag(view, 300, 50);
        assertEquals("正在加载...", footer.getText().toString());
        utils.onLoadComplete();
        // Page 2 equals totalPage, so this second pull-up must end loading without adding a page.
        drag(view, 300, 50);
        assertEquals("上拉加载更多", footer.getText().toString());
        // A downward drag restarts paging and asks for page 1.
        drag(view, 50, 300);
        // Exactly [2, 1] proves the pull-up after the last page requested nothing.
        assertEquals(Arrays.asList(2, 1), pages);
    }

    // FollowSQLiteOpenHelper makes the follows table in follow.db
    @Test
    public void followTable() {
        SQLiteDatabase db = new FollowSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertTrue(db.getPath().endsWith("follow.db"));
        ContentValues row = new ContentValues();
        row.put("jobid", 7);
        row.put("name", "活动");
        long id = db.insert("follows", null, row);
        Cursor c = db.rawQuery("select id, name from follows where jobid = ?", new String[]{"7"});
        assertTrue(c.moveToFirst());
        // insert returns the new rowid, and the id column is expected to equal it.
        assertEquals(id, c.getLong(0));
        assertEquals("活动", c.getString(1));
        c.close();
        db.close();
    }
}
