/*
 * Checks the artist center screen against the test server. For another artist it covers the header
 * counts, paging through their works, and following and unfollowing; for the signed-in member's
 * own page it covers the profile editor and the header reload on its result. open builds the
 * screen with a memberId extra and settles; rows counts list rows, leaving out header views.
 */
package com.dt.app.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.dt.app.AppTestBase;
import com.dt.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ArtistCenterActivityTest extends AppTestBase {

    /**
     * Settling after setup lets the first header and works requests finish before the test reads
     * the screen.
     */
    private ArtistCenterActivity open(long memberId) throws Exception {
        ArtistCenterActivity a = Robolectric.buildActivity(ArtistCenterActivity.class,
                new Intent().putExtra("memberId", memberId)).setup().get();
        settle();
        return a;
    }

    private static void waitText(final Activity a, final int id, final String want) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return want.equals(text(a, id));
            }
        });
    }

    private static int rows(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.pinterest_works);
        // getCount includes header views, so they are taken away to count rows only.
        return list.getCount() - list.getHeaderViewsCount();
    }

    // header, works paging to the last page, follow; unfollow through the confirm dialog
    @Test
    public void artistPageHeaderPagingAndFollow() throws Exception {
        Store store = server.getStore();
        // Three extra works for member 2, reusing the pictures of work 102, make the works list
        // run past its first page.
        for (int i = 0; i < 3; i++) {
            Store.Work w = new Store.Work();
            w.id = 200 + i;
            w.memberId = 2;
            w.title = "旧作" + i;
            w.createTime = "2015-01-0" + (i + 1) + " 00:00:00";
            w.pictures = store.work(102).pictures;
            store.works.add(w);
        }
        // The buyer is member 4, the follower in the store checks below.
        login("buyer@dt.com", "buyer1");
        ArtistCenterActivity a = open(2);
        assertEquals("苏小画", text(a, R.id.tv_user_name));
        assertEquals("作品11", text(a, R.id.tv_work_num));
        assertEquals("喜欢3", text(a, R.id.tv_like_num));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_if_sign).getVisibility());
        assertEquals("关注", text(a, R.id.tv_follow_he));
        // The first load shows 5 rows. Each scroll to the bottom, followed by settling, asks for
        // more, and after two scrolls the list holds 6 rows.
        assertEquals(5, rows(a));
        for (int i = 0; i < 2; i++) {
            ((ScrollView) a.findViewById(R.id.scroll_view)).scrollTo(0, 100000);
            settle();
        }
        assertEquals(6, rows(a));

        click(a, R.id.tv_follow_he);
        waitText(a, R.id.tv_follow_he, "取消关注");
        assertNotNull(store.follow(4, 2));
        // Member 4 already follows member 1, so this page opens with the unfollow label, and
        // unfollowing goes through a confirm dialog.
        ArtistCenterActivity b = open(1);
        assertEquals("取消关注", text(b, R.id.tv_follow_he));
        click(b, R.id.tv_follow_he);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_image_confirm).performClick();
        waitText(b, R.id.tv_follow_he, "关注");
        assertNull(store.follow(4, 1));
    }

    // own page edits the profile, and the editor's RESULT_OK reloads the header
    @Test
    public void ownPageOpensEditorAndReloads() throws Exception {
        login("13800000001", "123456");
        ArtistCenterActivity a = open(1);
        assertEquals("林风", text(a, R.id.tv_user_name));
        // On the signed-in member's own page the follow button becomes the edit-profile button.
        assertEquals("编辑资料", text(a, R.id.tv_follow_he));
        click(a, R.id.tv_follow_he);
        final EditUserInfoActivity edit = follow(a, EditUserInfoActivity.class);
        ((android.widget.EditText) edit.findViewById(R.id.et_user_name)).setText("林风新");
        settle();
        click(edit, R.id.tv_confirm);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // The editor's result is delivered by hand, pairing the request intent with the result
        // code the editor set.
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(req, shadowOf(edit).getResultCode(), null);
        // The header reloads only after that result, so the new nickname appears once the reload
        // completes.
        waitText(a, R.id.tv_user_name, "林风新");
    }
}
