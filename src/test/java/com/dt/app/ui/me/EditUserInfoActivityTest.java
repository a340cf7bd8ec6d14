/*
 * Checks the profile editor against the test server and preferences. editProfileAndAvatar refuses
 * a blank nickname, then changes nickname, signature and gender, picks an avatar through
 * ArtistHeaderActivity's result, and saves. It checks that the member record, the uploaded bytes
 * and the stored preferences all match, and that the picked file is gone. chooseSex picks a dialog
 * item and confirms it. genderFromPlaceholder checks the empty state when the stored gender is 0.
 */
package com.dt.app.ui.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.dt.app.AppTestBase;
import com.dt.app.R;
import com.dt.app.ui.art.ArtistHeaderActivity;
import com.dt.app.utils.Constant;
import com.dt.app.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditUserInfoActivityTest extends AppTestBase {

    // empty nickname refused; gender, texts and a picked avatar saved to the stand-in and preferences
    @Test
    public void editProfileAndAvatar() throws Exception {
        login("13800000001", "123456");
        final EditUserInfoActivity a = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        settle();
        // m is the store's member 1, read after saving to see what the server recorded.
        Store.Member m = server.getStore().member(1);
        EditText name = (EditText) a.findViewById(R.id.et_user_name);
        assertEquals("林风", name.getText().toString());
        assertEquals("男", text(a, R.id.tv_sex));
        // A lone space counts as an empty nickname, so saving shows a toast and the screen stays
        // open.
        name.setText(" ");
        click(a, R.id.tv_confirm);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        name.setText("林小风");
        ((EditText) a.findViewById(R.id.et_user_introduce)).setText("新的签名");
        // Item 1 shows the second label and is saved as gender 2.
        chooseSex(a, 1);
        assertEquals("女", text(a, R.id.tv_sex));

        click(a, R.id.iv_user_icon);
        // Tapping the avatar starts ArtistHeaderActivity for a result.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ArtistHeaderActivity.class.getName(), pick.getComponent().getClassName());
        // The picked file holds the bytes of a stored logo, and its path is returned as "url" with
        // isCustomPic false.
        File photo = File.createTempFile("dtp", ".jpg");
        byte[] png = server.getStore().files.get("logos/2.png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(png);
        out.close();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("url", photo.getPath()).putExtra("isCustomPic", false));
        click(a, R.id.tv_confirm);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("林小风", m.nickname);
        assertEquals("新的签名", m.signature);
        assertEquals(2, m.gender);
        // Removing the base URL and "files/" leaves the upload key, which must sit under logos/1/
        // for member 1 and end in .jpg.
        String key = m.logo.replace(Constant.BASE_URL + "files/", "");
        assertTrue(key, key.startsWith("logos/1/") && key.endsWith(".jpg"));
        // The uploaded bytes must equal those of the picked file.
        assertTrue(Arrays.equals(png, server.getStore().uploads.get(key)));
        assertEquals(m.logo, PreferencesUtils.getString(a, Constant.PrefrencesPt.DTlogo));
        assertEquals("林小风", PreferencesUtils.getString(a, Constant.PrefrencesPt.DTnickname));
        assertEquals("新的签名", PreferencesUtils.getString(a, Constant.PrefrencesPt.DTSignature));
        assertEquals(2, PreferencesUtils.getInt(a, Constant.PrefrencesPt.DTgender));
        // The picked temporary file is deleted once the save completes.
        assertFalse(photo.exists());
    }

    private static void chooseSex(EditUserInfoActivity a, int item) throws Exception {
        click(a, R.id.tv_sex);
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // The item is clicked first and the positive button then confirms it; settling lets the
        // label update.
        shadowOf(sex).clickOnItem(item);
        sex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    // with no gender stored nothing is preselected, so 男 can be chosen
    @Test
    public void genderFromPlaceholder() throws Exception {
        login("13800000001", "123456");
        // A stored gender of 0 means no gender, so the field shows its placeholder and no item is
        // preselected, which leaves item 0 free to choose.
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), Constant.PrefrencesPt.DTgender, 0);
        EditUserInfoActivity a = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        assertEquals("性别", text(a, R.id.tv_sex));
        chooseSex(a, 0);
        assertEquals("男", text(a, R.id.tv_sex));
    }
}
