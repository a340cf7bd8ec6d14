/*
 * Walks the print purchase flow one screen at a time. ChooseGoodsSizeActivity picks a frame and a
 * size and prepares an order. ConfirmOfferActivity shows totals and an address, then submits.
 * ChoosePayWayActivity pays through PayTask or the WeChat API, and AddressManageActivity changes
 * the default address. Each screen is built directly from hand-made intent extras after open logs
 * in with the 13800000001 account, rather than by following the previous screen's intent. Orders
 * are added straight into the server store by order(). Assertions read both the views and the
 * store, while PayTask.setNextResult and WXAPIFactory.setWXAppInstalled steer the payment answers.
 */
package com.dt.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.dt.app.AppTestBase;
import com.dt.app.R;
import com.dt.app.ui.points.AddAddressActivity;
import com.dt.app.ui.points.AddressDatas;
import com.dt.app.ui.points.AddressManageActivity;
import com.dt.app.utils.ImageMosaic;
import com.dt.app.view.TagView;
import com.dt.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayFlowTest extends AppTestBase {

    private static Store store() {
        return server.getStore();
    }

    /**
     * The sn is "DT" plus the current order count, so it is unique while orders are only appended.
     * The order is fixed to member 1, work 101 and SKU 103 with count 2, and its amount is 478 = 2
     * × 239, matching the extras used in confirmOrder.
     */
    private static String order(String state) {
        Store.Order o = new Store.Order();
        o.sn = "DT" + store().orders.size();
        o.state = state;
        o.memberId = 1;
        o.worksId = 101;
        o.productId = 1;
        o.skuId = 103;
        o.count = 2;
        o.amount = 478;
        store().orders.add(o);
        return o.sn;
    }

    /**
     * Logs in before building, so the screen's requests are made as that account.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        login("13800000001", "123456");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the size screen for work 101 and waits until the price text is non-empty, which shows
     * the product data has arrived.
     */
    private static ChooseGoodsSizeActivity sizeScreen() throws Exception {
        final ChooseGoodsSizeActivity a = open(ChooseGoodsSizeActivity.class, new Intent()
                .putExtra("workId", 101L).putExtra("workName", "春山").putExtra("imgUrl", "u"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, R.id.tv_goods_price).length() > 0;
            }
        });
        return a;
    }

    /**
     * The property container holds three children per group, and a group's tag row is the child at
     * offset 1. Group 1 (sizes) is child 4, and group 0 holds the frames.
     */
    private static TagView tag(Activity a, int group, int i) {
        ViewGroup tags = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_goods_property)).getChildAt(group * 3 + 1);
        return (TagView) tags.getChildAt(i);
    }

    /**
     * Reads, through the Robolectric shadow, the resource id the picture's drawable was created
     * from, so the frame image can be compared with an R.mipmap id.
     */
    private static int frame(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.iv_goods_picture)).getDrawable()).getCreatedFromResId();
    }

    private static void waitFinished(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    // default tags, another tag's SKU/price/frame, quantity floor 1, confirm extras.
    @Test
    public void sizeChoice() throws Exception {
        ChooseGoodsSizeActivity a = sizeScreen();
        assertEquals("《春山》", text(a, R.id.tv_goods_name));
        // The defaults are the first frame and the first size, at ¥199.0 with the 175x175 frame
        // image. Picking the third size unchecks the first and switches the price to ¥239.0 and
        // the frame to 20x15.
        assertTrue(tag(a, 0, 0).getTagData().isChecked() && tag(a, 1, 0).getTagData().isChecked());
        assertFalse(tag(a, 1, 2).getTagData().isChecked());
        assertEquals("¥199.0", text(a, R.id.tv_goods_price));
        assertEquals(R.mipmap.icon_frame_w_175x175_3x, frame(a));
        tag(a, 1, 2).performClick();
        assertTrue(tag(a, 1, 2).getTagData().isChecked() && !tag(a, 1, 0).getTagData().isChecked());
        assertEquals("¥239.0", text(a, R.id.tv_goods_price));
        assertEquals(R.mipmap.icon_frame_w_20x15_3x, frame(a));
        // Minus at 1 stays at 1; then come 2, 3, 2, 1, minus again staying at 1, and plus to 2.
        // The quantity shown after each click builds "1232112", and 2 is carried into the order.
        int[] clicks = {R.id.iv_buy_num_minus, R.id.iv_buy_num_plus, R.id.iv_buy_num_plus, R.id.iv_buy_num_minus,
                R.id.iv_buy_num_minus, R.id.iv_buy_num_minus, R.id.iv_buy_num_plus};
        String shown = "";
        for (int id : clicks) {
            click(a, id);
            shown += text(a, R.id.tv_buy_num);
        }
        assertEquals("1232112", shown);
        // Confirming appends a prepared order to the store and starts the confirm screen with that
        // order's sn and the chosen SKU, product, price, quantity and property text. The size
        // screen then finishes.
        click(a, R.id.btn_confirm_order);
        Intent next = nextStarted(a);
        assertEquals(ConfirmOfferActivity.class.getName(), next.getComponent().getClassName());
        Store.Order prepared = store().orders.get(store().orders.size() - 1);
        assertEquals(101, prepared.worksId);
        assertEquals(prepared.sn, next.getStringExtra("sn"));
        assertEquals(103, next.getIntExtra("skuId", 0));
        assertEquals(1L, next.getLongExtra("productId", 0));
        assertEquals(239.0, next.getDoubleExtra("price", 0), 0);
        assertEquals(2, next.getIntExtra("goodsNumber", 0));
        assertEquals("白木纹20cm*15cm", next.getStringExtra("goodsProperty"));
        assertTrue(a.isFinishing());
    }

    // a combination without a SKU leaves no SKU and no price for the order
    @Test
    public void combinationWithoutSku() throws Exception {
        // Removing the SKU at index 2 leaves the third size without a SKU. The -1 defaults below
        // make sure a 0 result means the extras were written as 0, not left out.
        store().products.get(0).skus.remove(2);
        ChooseGoodsSizeActivity a = sizeScreen();
        tag(a, 1, 2).performClick();
        click(a, R.id.btn_confirm_order);
        Intent next = nextStarted(a);
        assertEquals(0, next.getIntExtra("skuId", -1));
        assertEquals(0, next.getDoubleExtra("price", -1), 0);
    }

    // a work with no prints for sale shows the server's answer, and confirming opens nothing
    @Test
    public void workNotForSale() throws Exception {
        // Only a work id is given, and work 103 has nothing for sale, so the test waits for any
        // toast. Confirming afterwards must start nothing and must not finish the screen.
        final ChooseGoodsSizeActivity a = open(ChooseGoodsSizeActivity.class, new Intent().putExtra("workId", 103L));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("该作品暂不出售", ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_confirm_order);
        assertNull(nextStarted(a));
        assertFalse(a.isFinishing());
    }

    // totals from the extras, the stand-in's default address, submit opens pay; no address opens the add screen.
    @Test
    public void confirmOrder() throws Exception {
        String sn = order("prepared");
        Intent extras = new Intent().putExtra("sn", sn).putExtra("workId", 101L).putExtra("skuId", 103)
                .putExtra("productId", 1L).putExtra("price", 239.0).putExtra("goodsNumber", 2)
                .putExtra("goodsProperty", "白木纹20cm*15cm").putExtra("productName", "春山·装裱画");
        final ConfirmOfferActivity a = open(ConfirmOfferActivity.class, extras);
        // The totals come from the extras: 239 × 2 = 478, shown with two decimals.
        assertEquals("¥239.0", text(a, R.id.tv_confirm_price_small));
        assertEquals("数量x2", text(a, R.id.tv_confirm_goods_num));
        assertEquals("共2件商品  合计:", text(a, R.id.tv_total_num));
        assertEquals("¥478.00", text(a, R.id.tv_total_price));
        assertEquals("¥478.00", text(a, R.id.tv_really_need2pay_num));
        assertEquals("春山·装裱画", text(a, R.id.tv_confirm_work_name));
        // The default address arrives in a separate request, so the test waits for its text before
        // submitting.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, R.id.tv_user_details_address).equals("浙江省杭州市西湖区文三路100号");
            }
        });
        assertEquals("林风", text(a, R.id.tv_offer_user_name));
        // Submitting finishes this screen and starts the payment screen with the same sn. The
        // stored order becomes "submitted" with address 1 and amount 478.
        click(a, R.id.btn_upload_offer);
        waitFinished(a);
        Intent pay = nextStarted(a);
        assertEquals(ChoosePayWayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(sn, pay.getStringExtra("sn"));
        Store.Order o = store().order(sn);
        assertEquals("submitted", o.state);
        assertEquals(1, o.addressId);
        assertEquals(478.0, o.amount, 0);

        // Both the server's addresses and the static AddressDatas cache are emptied, so neither
        // can supply an address. The screen then shows the no-address image, hides the address
        // block, and its tap opens the add-address screen.
        store().addresses.clear();
        AddressDatas.getAddresses().clear();
        ConfirmOfferActivity none = Robolectric.buildActivity(ConfirmOfferActivity.class, extras).setup().get();
        settle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.iv_address_img).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.ll_layout1).getVisibility());
        click(none, R.id.layout2);
        assertEquals(AddAddressActivity.class.getName(), nextStarted(none).getComponent().getClassName());
    }

    // Job: the address book lists the member's addresses with the default marked; a tap makes another the default;
    // a member without addresses sees the empty note.
    @Test
    public void addressBook() throws Exception {
        // The static cache is cleared first so addresses left by earlier tests do not appear
        // before the server's list arrives.
        AddressDatas.getAddresses().clear();
        AddressManageActivity a = open(AddressManageActivity.class, new Intent());
        final ListView list = (ListView) a.findViewById(R.id.lv_address);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_address_default).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.tv_address_default).isShown());
        // Tapping the second row makes it the server's default and clears the first. It also
        // updates the cached default address and finishes the screen.
        assertTrue(list.performItemClick(list.getChildAt(1), 1, 1));
        waitFinished(a);
        assertEquals(0, store().addresses.get(0).isDefault);
        assertEquals(1, store().addresses.get(1).isDefault);
        assertEquals("浙江省杭州市滨江区江南大道88号3楼", AddressDatas.getDefaultAddress().getAddressAll());

        // Logging in as a member without addresses makes the reloaded cache empty, and the empty
        // note is shown.
        login("buyer@dt.com", "buyer1");
        AddressManageActivity none = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AddressDatas.getAddresses().isEmpty();
            }
        });
        assertTrue(none.findViewById(R.id.tv_address_empty).isShown());
    }

    // Alipay and WeChat stand-ins leave the order unpaid; a set 9000 answer shows success.
    @Test
    public void pay() throws Exception {
        String sn = order("submitted");
        Intent extras = new Intent().putExtra("sn", sn);
        ChoosePayWayActivity ali = open(ChoosePayWayActivity.class, extras);
        // No result is preset for PayTask here, and the payment ends with the failure toast.
        click(ali, R.id.ll_pay_by_ali);
        waitFinished(ali);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // With the app reported as installed, the WeChat branch runs and eventually starts an
        // intent. The flag is reset right after the wait so later tests see the default again. The
        // store's prepayId starting with "wx" shows the prepay request went through.
        WXAPIFactory.setWXAppInstalled(true);
        final ChoosePayWayActivity wx = Robolectric.buildActivity(ChoosePayWayActivity.class, extras).setup().get();
        click(wx, R.id.ll_pay_by_wx);
        final Intent[] answer = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (answer[0] = nextStarted(wx)) != null;
            }
        });
        WXAPIFactory.setWXAppInstalled(false);
        assertTrue(store().order(sn).prepayId.startsWith("wx"));
        // Delivering the captured intent to WXPayEntryActivity reports failure and finishes the
        // payment screen.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());

        // Presetting status 9000 makes the next Alipay payment report success.
        PayTask.setNextResult("resultStatus={9000};memo={};result={success=\"true\"}");
        ChoosePayWayActivity paid = Robolectric.buildActivity(ChoosePayWayActivity.class, extras).setup().get();
        click(paid, R.id.ll_pay_by_ali);
        waitFinished(paid);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    // Rule: PayResult parsing (braces inside result, missing parts) and the 8000 / other status branches.
    @Test
    public void payResultBranches() throws Exception {
        // Each key's value is read between braces. Braces nested inside result are kept, key order
        // does not matter, a missing result is null, and an empty string gives a null status.
        PayResult r = new PayResult("resultStatus={9000};memo={处理成功};result={partner=\"2088\"&sign={ab}}");
        assertEquals("9000", r.getResultStatus());
        assertEquals("partner=\"2088\"&sign={ab}", r.getResult());
        r = new PayResult("memo={};resultStatus={4000}");
        assertEquals("4000", r.getResultStatus());
        assertNull(r.getResult());
        assertNull(new PayResult("").getResultStatus());
        // Status 8000 shows the pending toast, while 4000 and an unparseable answer both show
        // failure. pay is called directly, with no extras on the screen.
        String[] raw = {"resultStatus={8000};memo={};result={}", "resultStatus={4000};memo={};result={}", "oops"};
        String[] toast = {"支付结果确认中", "支付失败", "支付失败"};
        for (int i = 0; i < raw.length; i++) {
            PayTask.setNextResult(raw[i]);
            ChoosePayWayActivity a = Robolectric.buildActivity(ChoosePayWayActivity.class).setup().get();
            a.pay("order");
            waitFinished(a);
            assertEquals(toast[i], ShadowToast.getTextOfLatestToast());
        }
    }

    // Rule: the SKU key "frame:size" picks price and frame; changeOutline sizes; ImageMosaic.changePexl per size.
    @Test
    public void skuKeyFrameSizes() throws Exception {
        ChooseGoodsSizeActivity a = sizeScreen();
        int[][] frames = {{R.mipmap.icon_frame_w_175x175_3x, R.mipmap.icon_frame_w_25x25_3x, R.mipmap.icon_frame_w_20x15_3x,
                R.mipmap.icon_frame_w_15x20_3x, R.mipmap.icon_frame_w_42x32_3x, R.mipmap.icon_frame_w_32x42_3x},
                {R.mipmap.icon_frame_b_175x175_3x, R.mipmap.icon_frame_b_25x25_3x, R.mipmap.icon_frame_b_20x15_3x,
                R.mipmap.icon_frame_b_15x20_3x, R.mipmap.icon_frame_b_42x32_3x, R.mipmap.icon_frame_b_32x42_3x}};
        // Size s costs prices[s], plus 20 for the second frame; the black 32x42 combination, for
        // example, costs 599 + 20 = 619. Both the background and the small picture get the same
        // pixel size px[s].
        int[] prices = {199, 299, 239, 239, 599, 599};
        int[][] px = {{91, 91}, {80, 80}, {93, 60}, {60, 93}, {190, 132}, {130, 189}};
        for (int f = 0; f < 2; f++) {
            tag(a, 0, f).performClick();
            for (int s = 0; s < 6; s++) {
                tag(a, 1, s).performClick();
                assertEquals("¥" + (prices[s] + 20 * f) + ".0", text(a, R.id.tv_goods_price));
                assertEquals(frames[f][s], frame(a));
                for (int id : new int[]{R.id.v_bg, R.id.iv_goods_picture_small}) {
                    ViewGroup.LayoutParams p = a.findViewById(id).getLayoutParams();
                    assertArrayEquals(px[s], new int[]{p.width, p.height});
                }
            }
        }
        // The last selection is the second frame with the sixth size, so its SKU key, id and
        // property text are sent.
        click(a, R.id.btn_confirm_order);
        Intent next = nextStarted(a);
        assertEquals("242:266", next.getStringExtra("sku"));
        assertEquals(112, next.getIntExtra("skuId", 0));
        assertEquals("黑木纹32cm*42cm", next.getStringExtra("goodsProperty"));

        String[] sizes = {"17.5cm*17.5cm", "25cm*25cm", "20cm*15cm", "15cm*20cm", "42cm*32cm", "32cm*42cm", "10cm*10cm"};
        double[][] pexl = {{206.06, 206.06}, {124.8, 124.8}, {182, 117}, {117, 182}, {179.52, 123.81}, {123.81, 179.52}, {0, 0}};
        // changePexl returns a width and height for each known size string. The unlisted
        // "10cm*10cm" gives {0, 0}, and values are compared within 0.01.
        for (int s = 0; s < sizes.length; s++) {
            assertArrayEquals(pexl[s], ImageMosaic.changePexl(1, 130f, sizes[s]), 0.01);
        }
    }
}
