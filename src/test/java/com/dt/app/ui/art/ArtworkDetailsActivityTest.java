/*
 * Checks ArtworkDetailsActivity for work 101 while logged in as member 2, using the server store
 * to confirm that each action reached the server. until polls the store's like record for member 2
 * on work 101 and its follow record for member 2 on author 1, then settles. Each click is
 * therefore followed by waiting for the expected pair of states. The test covers details and
 * comments, liking, following and unfollowing through a confirm dialog, the buy and comment
 * intents, and a work id whose details never load.
 */
package com.dt.app.ui.art;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dt.app.AppTestBase;
import com.dt.app.R;
import com.dt.app.pay.ChooseGoodsSizeActivity;
import com.dt.app.ui.works.CommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ArtworkDetailsActivityTest extends AppTestBase {

    private static Store store() {
        return server.getStore();
    }

    private static void until(final boolean liked, final boolean followed) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold at once; a non-null record means the like or follow
                // exists.
                return (store().like(2, 101) != null) == liked && (store().follow(2, 1) != null) == followed;
            }
        });
        settle();
    }

    // work 101 seen by member 2: details, comments, like toggle, follow/unfollow, buy, comment box.
    @Test
    public void detailsLikeFollowBuyComment() throws Exception {
        login("artist@dt.com", "dt2016");
        // Any existing follow is removed so the test starts unfollowed.
        store().follows.remove(store().follow(2, 1));
        final ArtworkDetailsActivity a = Robolectric.buildActivity(ArtworkDetailsActivity.class,
                new Intent().putExtra("workId", 101L)).setup().get();
        final ListView comments = (ListView) a.findViewById(R.id.lv_only_2_item);
        // Comments and details come back in separate replies, so the wait covers both the comment
        // count and the title.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments.getAdapter().getCount() == 2 && text(a, R.id.tv_work_title).length() > 0;
            }
        });
        settle();
        assertEquals("《春山》", text(a, R.id.tv_work_title));
        assertEquals("林风", text(a, R.id.tv_work_details_user_name));
        assertEquals("春山，布面丙烯，2015年作。", text(a, R.id.tv_work_details_desc));
        assertEquals("(2)", text(a, R.id.art_work_details_desc_num));
        TextView first = (TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.tv_comment_content);
        assertEquals("颜色很温柔", first.getText().toString());

        // Tapping the first image must not create a like: the state stays unliked and the like
        // count stays 2. Only the like icon raises it to 3.
        click(a, R.id.po_image0);
        until(false, false);
        assertEquals(2, store().likedCount(101));
        click(a, R.id.iv_artwork_details_like);
        until(true, false);
        assertEquals(3, store().likedCount(101));

        click(a, R.id.iv_follow);
        until(true, true);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // A second follow tap asks for confirmation, and confirming removes the follow and
        // dismisses the dialog.
        click(a, R.id.iv_follow);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_image_confirm).performClick());
        until(true, false);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(a, R.id.btn_work_details_buy);
        Intent buy = nextStarted(a);
        assertEquals(ChooseGoodsSizeActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(101L, buy.getLongExtra("workId", 0));
        assertEquals("春山", buy.getStringExtra("workName"));
        assertEquals("林风", buy.getStringExtra("memberNickname"));
        assertTrue(buy.getStringExtra("imgUrl").endsWith("works/101/1.png"));
        // Both the comment box and the more-comments link open CommentActivity with work 101 and
        // author 1.
        for (int id : new int[]{R.id.ev_work_your_desc, R.id.tv_more_comment}) {
            click(a, id);
            Intent comment = nextStarted(a);
            assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
            assertEquals(101L, comment.getLongExtra("worksId", 0));
            assertEquals(1L, comment.getLongExtra("memberId", 0));
        }
        // a work whose details never arrive: the comment icon opens nothing
        ArtworkDetailsActivity none = Robolectric.buildActivity(ArtworkDetailsActivity.class,
                new Intent().putExtra("workId", 999L)).setup().get();
        settle();
        click(none, R.id.iv_artwork_details_commend);
        assertNull(nextStarted(none));
    }
}
