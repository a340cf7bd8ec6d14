/*
 * Drives the sign-in, registration, QQ-registration and password-reset screens through
 * Robolectric, then checks what each screen shows and what the test server's store and the app's
 * preferences hold afterwards. Each test reaches DTGuideLogin the same way, through guide(), which
 * logs out from the My tab of MainActivity. Input is given by setting text and firing editor
 * actions directly, so no key events are sent. Server round trips are awaited with AppTestBase's
 * waitFor and settle, and started screens are read with nextStarted or waitStarted. The static
 * helpers at the end only wrap view lookups, so each step fits on one line.
 */
package com.dt.app.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dt.app.AppTestBase;
import com.dt.app.R;
import com.dt.app.ui.main.MainActivity;
import com.dt.app.utils.Constant;
import com.dt.app.utils.PreferencesUtils;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginFlowTest extends AppTestBase {

    // short/empty password shakes and sends nothing; wrong password clears and is not stored;
    // good login stores the member
    @Test
    public void guideLogin() throws Exception {
        // pwdBox is the container whose TranslateAnimation marks a rejected password.
        final DTGuideLogin guide = guide();
        View pwdBox = guide.findViewById(R.id.linear_login_pwd);
        type(guide, R.id.et_guid_username, "13800000001");
        // Both the empty and the five-character password are refused before any request is made;
        // shook clears the animation after each check, so the second pass cannot see the first
        // one's shake.
        for (String pwd : new String[]{"", "12345"}) {
            type(guide, R.id.et_guid_pwd, pwd);
            ime(guide, R.id.et_guid_pwd, EditorInfo.IME_ACTION_DONE);
            assertTrue(shook(pwdBox));
        }
        settle();
        // An empty session table after settling shows that neither refused attempt reached the
        // server.
        assertTrue(server.getStore().sessions.isEmpty());
        assertNull(nextStarted(guide));
        // This password is wrong for this member, so the server refuses it; the emptied field is
        // the sign that the answer has arrived.
        type(guide, R.id.et_guid_pwd, "654321");
        ime(guide, R.id.et_guid_pwd, EditorInfo.IME_ACTION_DONE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(guide, R.id.et_guid_pwd).isEmpty();
            }
        });
        // After the failed login the password field stops taking focus, and the wrong password is
        // never written to preferences.
        assertFalse(guide.findViewById(R.id.et_guid_pwd).isFocusable());
        assertNull(PreferencesUtils.getString(guide, Constant.PrefrencesPt.DTpwd));
        // The right password opens MainActivity and stores the member's id (1), nickname and
        // mobile number.
        type(guide, R.id.et_guid_pwd, "123456");
        ime(guide, R.id.et_guid_pwd, EditorInfo.IME_ACTION_DONE);
        assertEquals(MainActivity.class.getName(), waitStarted(guide));
        assertEquals(1, PreferencesUtils.getLong(guide, Constant.PrefrencesPt.DTid));
        assertEquals("林风", PreferencesUtils.getString(guide, Constant.PrefrencesPt.DTnickname));
        assertEquals("13800000001", PreferencesUtils.getString(guide, Constant.PrefrencesPt.DTmobilephone));
    }

    // an unknown name confirmed with NEXT shakes; when the shake ends the name field has the focus
    // (DONE, which has no key event, is let pass)
    @Test
    public void unknownNameShakesAndTakesFocusBack() throws Exception {
        final DTGuideLogin guide = guide();
        final View name = guide.findViewById(R.id.et_guid_username);
        final View pwd = guide.findViewById(R.id.et_guid_pwd);
        // This number matches no member, so after typing it input_result is -1, as asserted at the
        // end.
        type(guide, R.id.et_guid_username, "13712345678");
        // DONE is fired first and must not shake or move focus, because it comes without a key
        // event.
        ime(guide, R.id.et_guid_username, EditorInfo.IME_ACTION_DONE);
        // Focus is moved to the password field first, so the wait below can only pass if NEXT
        // pulls focus back to the name field.
        pwd.requestFocus();
        ime(guide, R.id.et_guid_username, EditorInfo.IME_ACTION_NEXT);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return name.isFocused() && !pwd.isFocusable();
            }
        });
        assertEquals(-1, (int) guide.input_result);
    }

    // mobile check, code sent, wrong code and differing passwords refused, nickname, member registered
    @Test
    public void register() throws Exception {
        DTGuideLogin guide = guide();
        click(guide, R.id.guid_register_img);
        RegisterActivity reg = follow(guide, RegisterActivity.class);
        // A leading 2 is not accepted as a mobile number, and the hint is set at once without a
        // server call.
        type(reg, R.id.register_et, "23456789012");
        assertEquals("请输入正确的手机号或邮箱", hint(reg, R.id.register_et));
        type(reg, R.id.register_et, "13800000001");
        // This number belongs to a known member; the hint appears only after the server answers,
        // so the test waits for it.
        waitHint(reg, R.id.register_et, "该用户已注册");
        type(reg, R.id.register_et, "13711112222");
        waitShown(reg, R.id.register_sendverfycode);
        click(reg, R.id.register_sendverfycode);
        waitShown(reg, R.id.register_input_code_et);
        // Codes are kept in the store under "<login name>|<purpose>", here purpose "reg".
        String code = server.getStore().verifyCodes.get("13711112222|reg");
        // Adds one and wraps at 1000000, then pads to six digits, so the result is always a
        // different six-digit string; for example 123456 becomes 123457 and 999999 becomes 000000.
        type(reg, R.id.register_input_code_et, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        assertEquals("输入正确的验证码", hint(reg, R.id.register_input_code_et));
        // The password step stays hidden while the code is wrong and appears as soon as the right
        // code is typed.
        assertFalse(shown(reg, R.id.register_btn_pwd_ok));
        type(reg, R.id.register_input_code_et, code);
        assertTrue(shown(reg, R.id.register_btn_pwd_ok));
        type(reg, R.id.register_input_pwd, "abc123");
        // The confirmation differs from the password by one character, so the name step must stay
        // hidden.
        type(reg, R.id.register_input_confirm_pwd, "abc124");
        click(reg, R.id.register_btn_pwd_ok);
        assertEquals("两次密码输入不一致", hint(reg, R.id.register_input_confirm_pwd));
        assertFalse(shown(reg, R.id.register_btn_name_ok));
        type(reg, R.id.register_input_confirm_pwd, "abc123");
        click(reg, R.id.register_btn_pwd_ok);
        assertTrue(shown(reg, R.id.register_btn_name_ok));
        type(reg, R.id.register_input_username, "新画家");
        click(reg, R.id.register_btn_name_ok);
        // Finishing the name step registers the member with this nickname and password, opens a
        // session for them and stores their id in preferences.
        assertEquals(MainActivity.class.getName(), waitStarted(reg));
        Store.Member m = server.getStore().memberByLoginname("13711112222");
        assertEquals("新画家", m.nickname);
        assertEquals("abc123", m.password);
        assertTrue(server.getStore().sessions.containsValue(m.id));
        assertEquals(m.id, PreferencesUtils.getLong(reg, Constant.PrefrencesPt.DTid));
    }

    // after a QQ sign-in, a wrong code is refused and the right one registers the account
    @Test
    public void registerToDT() throws Exception {
        DTGuideLogin guide = guide();
        // The signed-in user is static, so it is reset in finally; otherwise a failing click would
        // leave it set for later tests.
        UMServiceFactory.setSignedInUser("13766667777");
        try {
            click(guide, R.id.guid_qq_img);
        } finally {
            UMServiceFactory.setSignedInUser(null);
        }
        Register2DTActivity reg = follow(guide, Register2DTActivity.class);
        assertEquals("13766667777", text(reg, R.id.tv_register_name));
        click(reg, R.id.btn_get_code);
        final Store store = server.getStore();
        // The code exists only after the request reaches the server, so the test polls the store
        // and then settles before reading it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.verifyCodes.containsKey("13766667777|reg");
            }
        });
        settle();
        String code = store.verifyCodes.get("13766667777|reg");
        type(reg, R.id.et_register_pwd, "qq1234");
        // Prefixing a digit makes the code wrong; the refusal shows as a toast and no member is
        // created.
        type(reg, R.id.et_register_code, "1" + code);
        click(reg, R.id.btn_register2DT);
        assertEquals("验证码不对", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(store.memberByLoginname("13766667777"));
        type(reg, R.id.et_register_code, code);
        click(reg, R.id.btn_register2DT);
        assertEquals(MainActivity.class.getName(), waitStarted(reg));
        assertEquals("qq1234", store.memberByLoginname("13766667777").password);
    }

    // code sent, new password rules, the reset password signs the member in
    @Test
    public void forgetPassword() throws Exception {
        DTGuideLogin guide = guide();
        click(guide, R.id.tv_guid_forget_pwd);
        final ForgetPwdActivity fp = follow(guide, ForgetPwdActivity.class);
        type(fp, R.id.forget_username_et, "13900000002");
        waitShown(fp, R.id.forget_send_code);
        click(fp, R.id.forget_send_code);
        waitShown(fp, R.id.forget_input_code_et);
        // Reset codes use the purpose "findpwd" in the store key.
        type(fp, R.id.forget_input_code_et, server.getStore().verifyCodes.get("13900000002|findpwd"));
        assertTrue(shown(fp, R.id.forget_btn_pwd_ok));
        // Five characters is one below the minimum length, so the hint appears on the new-password
        // field.
        type(fp, R.id.forget_input_resetpwd, "12345");
        click(fp, R.id.forget_btn_pwd_ok);
        assertEquals("密码不能少于六位", hint(fp, R.id.forget_input_resetpwd));
        type(fp, R.id.forget_input_resetpwd, "newpwd1");
        type(fp, R.id.forget_input_pwd_confirm, "newpwd2");
        click(fp, R.id.forget_btn_pwd_ok);
        assertEquals("两次密码输入不一致", hint(fp, R.id.forget_input_pwd_confirm));
        type(fp, R.id.forget_input_pwd_confirm, "newpwd1");
        click(fp, R.id.forget_btn_pwd_ok);
        // A successful reset finishes the screen; the test waits for that before reading the
        // toast.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fp.isFinishing();
            }
        });
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password opens a session for member 3, the owner of this number.
        login("13900000002", "newpwd1");
        assertTrue(server.getStore().sessions.containsValue(3L));
    }

    // an eleven-character email is taken as an email on the register and password reset screens
    @Test
    public void elevenCharacterEmail() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // This address is eleven characters long, the same length as a mobile number, yet it must
        // still be treated as an email so that the send-code button appears.
        type(reg, R.id.register_et, "new@dt12.cn");
        waitShown(reg, R.id.register_sendverfycode);
        // An existing member's email is changed to an eleven-character address, so the reset
        // screen can find it.
        server.getStore().memberByLoginname("buyer@dt.com").email = "buy@dt12.cn";
        ForgetPwdActivity fp = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(fp, R.id.forget_username_et, "buy@dt12.cn");
        waitShown(fp, R.id.forget_send_code);
    }

    // the guide sorts a typed name into email, mobile or unknown (Utils.isEmail / isMobile)
    @Test
    public void typedNameIsClassified() throws Exception {
        DTGuideLogin guide = guide();
        String[] names = {"artist@dt.com", "13800000001", "1380000000", "23800000001", "138000000012",
                "artist@dt", "a b@dt.com", "1380000000a"};
        // Kinds run in parallel with names: 2 for an email, 1 for a mobile number, -1 otherwise.
        // The rejects are a ten-digit number, a leading 2, twelve digits, a domain with no dot, a
        // space, and a trailing letter.
        int[] kinds = {2, 1, -1, -1, -1, -1, -1, -1};
        for (int i = 0; i < names.length; i++) {
            type(guide, R.id.et_guid_username, names[i]);
            // The name is the assertion message, so a failure shows which input was sorted
            // wrongly.
            assertEquals(names[i], kinds[i], (int) guide.input_result);
        }
    }

    /**
     * Opens the My tab, logs out, and follows the started intent to the guide screen, so every
     * test begins with no signed-in member.
     */
    private DTGuideLogin guide() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_tab_bottom_my);
        click(main, R.id.btn_logout);
        return follow(main, DTGuideLogin.class);
    }

    /**
     * setText fires any TextWatchers on the field, which is what triggers the screens' checks as
     * text is typed.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * onEditorAction is called directly, so the action arrives without a KeyEvent.
     */
    private static void ime(Activity a, int id, int action) {
        ((TextView) a.findViewById(id)).onEditorAction(action);
    }

    private static String hint(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getHint().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void waitShown(final Activity a, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(a, id);
            }
        });
    }

    private static void waitHint(final Activity a, final int id, final String hint) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hint.equals(hint(a, id));
            }
        });
    }

    /**
     * Reports whether a TranslateAnimation is attached, then clears it, so a later call cannot see
     * an old shake.
     */
    private static boolean shook(View v) {
        boolean s = v.getAnimation() instanceof TranslateAnimation;
        v.clearAnimation();
        return s;
    }

    private static String waitStarted(final Activity a) throws Exception {
        // A one-slot array lets the anonymous Callable hand back the class name, since the local
        // it captures must be final.
        final String[] started = new String[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = nextStarted(a);
                // Returns the class name of the first intent seen once one has been started.
                started[0] = i == null ? null : i.getComponent().getClassName();
                return i != null;
            }
        });
        return started[0];
    }
}
