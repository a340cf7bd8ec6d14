/*
 * Drives MainActivity under Robolectric and provides static helpers that the other tab tests
 * reuse. openTab builds the activity, taps one bottom tab and settles around the tap. drag
 * synthesizes a touch gesture, and toEnd, cell and rows read ListView positions. mainScreen checks
 * three things: each tab button moves the pager and selects itself, the bottom bar's animation
 * follows the drag direction, and back finishes the activity only on a second press inside the
 * toast window.
 */
package com.dt.app;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.dt.app.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    /**
     * The array order is the pager order: mainScreen asserts that tapping TABS[i] makes page i
     * current.
     */
    static final int[] TABS = {R.id.btn_tab_bottom_recommend, R.id.btn_tab_bottom_work, R.id.btn_tab_bottom_activity, R.id.btn_tab_bottom_my};

    public static MainActivity openTab(int tab) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main, TABS[tab]);
        settle();
        return main;
    }

    /**
     * Every event shares downTime t, and each MOVE advances the event time by 500 ms and y by 10
     * px at x 50. For example, from 300 to 100 sends moves at y 300, 290, …, 110 (20 moves) and
     * then UP at 100. The distance from `from` to `to` must be a multiple of 10, or y never equals
     * `to` and the loop does not stop.
     */
    public static void drag(View v, int from, int to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int y = from; y != to; y += to > from ? 10 : -10) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /**
     * Drags upward at most 30 times and stops as soon as the last adapter position (headers and
     * footers included) is visible. It can therefore return without reaching the end.
     */
    public static void toEnd(ListView l) {
        for (int i = 0; i < 30 && l.getLastVisiblePosition() < l.getCount() - 1; i++) {
            drag(l, 400, 100);
        }
    }

    /**
     * row counts from the first non-header row, and subtracting the first visible position turns
     * the adapter position into a child index. With 1 header, row 2 and first visible 1, that
     * gives child 2. The row must currently be on screen.
     */
    public static View cell(ListView l, int row, int col) {
        return ((ViewGroup) l.getChildAt(l.getHeaderViewsCount() + row - l.getFirstVisiblePosition())).getChildAt(col);
    }

    /**
     * ListView.getCount includes footers, so any footer row is still counted here.
     */
    public static int rows(ListView l) {
        return l.getCount() - l.getHeaderViewsCount();
    }

    /**
     * Sampling at time 0 fixes the animation's start time at 0, so the sample at 1000 is taken
     * 1000 ms into it; the Y translation is read from the resulting matrix. The bar must have an
     * animation set when this is called.
     */
    private static float barEndY(View bar) {
        Animation a = bar.getAnimation();
        a.initialize(100, 100, 100, 100);
        Transformation t = new Transformation();
        a.getTransformation(0, t);
        a.getTransformation(1000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return m[Matrix.MTRANS_Y];
    }

    // tabs switch pages, the bottom bar follows drags of the daily list, double back exits
    @Test
    public void mainScreen() throws Exception {
        MainActivity main = openTab(3);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vg_viewPager);
        for (int i = 0; i < 4; i++) {
            click(main, TABS[i]);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(main.findViewById(TABS[i]).isSelected());
        }
        click(main, TABS[0]);
        View list = main.findViewById(R.id.pinterest), bar = main.findViewById(R.id.rl_bottom_navigation);
        // An upward drag followed by a short downward drag leaves the bar's animation ending at 0.
        // Another upward drag makes it end at 100.
        drag(list, 300, 100);
        drag(list, 100, 150);
        assertEquals(0f, barEndY(bar), 0);
        drag(list, 300, 100);
        assertEquals(100f, barEndY(bar), 0);

        // The first press only shows the toast. After 2100 ms the second press is treated as a
        // first press again, so only the third press finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
