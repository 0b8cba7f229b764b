/*
 * Covers the forgotten-password flow across its three screens, the checks on its last step, and
 * the change-password screen reached from the mine tab. Each path ends by logging in with the new
 * password or by reading it back from the server's records. reset starts the last step directly
 * with intent extras, after putting a code for the teacher in the server's SMS outbox. change
 * expects a MainActivity already on the mine tab; callers wait for the change screen to finish
 * before relying on the new password.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestSupport {

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() {
        LoginChooseActivity login = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        click(login, R.id.help_textview);
        ForgetPwdFirstActivity first = next(ForgetPwdFirstActivity.class);
        type(first, R.id.forget_pwd_phone_et, PARENT_OF_TWO);
        click(first, R.id.forget_pwd_next_tv);
        // The positive button confirms sending the code, which the server records in smsOutbox
        // under the phone number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.smsOutbox.containsKey(PARENT_OF_TWO));
        ForgetPwdSecondActivity second = next(ForgetPwdSecondActivity.class);
        // A wrong code must not start the third step.
        type(second, R.id.forgetpwd_secondpager_verificode_et, "000000");
        clickText(second.getWindow().getDecorView(), "下一步");
        assertNull(shadowOf(second).getNextStartedActivity());
        // The code the server texted is read back from its outbox and typed in.
        type(second, R.id.forgetpwd_secondpager_verificode_et, server.smsOutbox.get(PARENT_OF_TWO));
        clickText(second.getWindow().getDecorView(), "下一步");
        ForgetPwdThirdActivity third = next(ForgetPwdThirdActivity.class);
        // The last step takes the child's name and the new password twice. After the success
        // toast, the login screen is started and must accept the new password.
        type(third, R.id.forgetpwd_thirdpager_childname_et, "刘二二");
        type(third, R.id.forgetpwd_thirdpager_pwd1_et, "654321");
        type(third, R.id.forgetpwd_thirdpager_pwd2_et, "654321");
        clickText(third.getWindow().getDecorView(), "完成");
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        next(LoginChooseActivity.class);
        login(0, PARENT_OF_TWO, "654321");
    }

    /** Opens the last reset step for the teacher, past the texted code, and sends the name and passwords. */
    private ForgetPwdThirdActivity reset(String name, String password, String again) {
        // Puts a code for the teacher in the outbox, as the second step would have left it.
        server.smsOutbox.put(TEACHER, "123123");
        // The phone, teacher flag 1 and host go in the intent, so the first two screens are
        // skipped.
        ForgetPwdThirdActivity third = Robolectric.buildActivity(ForgetPwdThirdActivity.class,
                new Intent().putExtra("phone", TEACHER).putExtra("isteacher", 1)
                        .putExtra("host", "sms.homeschool.example")).setup().get();
        type(third, R.id.forgetpwd_thirdpager_childname_et, name);
        type(third, R.id.forgetpwd_thirdpager_pwd1_et, password);
        type(third, R.id.forgetpwd_thirdpager_pwd2_et, again);
        clickText(third.getWindow().getDecorView(), "完成");
        return third;
    }

    @Test
    public void aResetNeedsMatchingPasswordsAndTheHoldersName() {
        ForgetPwdThirdActivity third = reset("王丽", "111111", "222222");
        // Mismatched passwords give their toast straight away, with no wait.
        assertEquals("密码不一致！", ShadowToast.getTextOfLatestToast());
        // With matching passwords, a name that does not belong to the account's holder is refused
        // with 姓名与账号不符, and the screen stays open.
        type(third, R.id.forgetpwd_thirdpager_childname_et, "李强");
        type(third, R.id.forgetpwd_thirdpager_pwd2_et, "111111");
        clickText(third.getWindow().getDecorView(), "完成");
        waitFor(() -> "姓名与账号不符".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(third.isFinishing());
    }

    @Test
    public void aResetPasswordMayHoldAnAmpersand() throws Exception {
        reset("王丽", "12&34=5", "12&34=5");
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // & and = would split a form body into fields, so the stored password must equal the typed
        // one exactly.
        assertEquals("12&34=5", server.find("teachers", "mobile", TEACHER).getString("password"));
    }

    /** Opens the password change from the mine tab and sends the old password and the new one twice. */
    private static ChangePwdActivity change(MainActivity main, String old, String password) {
        // The change row lives in the mine tab, so the caller must have shown that tab first.
        click(main, R.id.mine_fragment_changePwd_linear);
        ChangePwdActivity change = next(ChangePwdActivity.class);
        type(change, R.id.old_pwd, old);
        type(change, R.id.new_pwd, password);
        type(change, R.id.vertify_pwd, password);
        click(change, R.id.default_title_right_text);
        return change;
    }

    @Test
    public void changingThePasswordTwiceChecksTheOldOneAndTheNewOneLogsIn() {
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        ChangePwdActivity change = change(main, "000000", "abcdef");
        // A wrong old password gives a toast and keeps the screen. Retyping only the old field
        // resubmits the same new pair.
        assertEquals("原密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(change, R.id.old_pwd, PASSWORD);
        click(change, R.id.default_title_right_text);
        waitFor(change::isFinishing);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        // A second change starting from the new password proves it was stored; the final login
        // uses the third password.
        waitFor(change(main, "abcdef", "ghijkl")::isFinishing);
        login(0, PARENT, "ghijkl");
        // The changes must have gone through the changepass endpoint.
        assertTrue(server.answered.contains("webInterface/changepass"));
    }

    @Test
    public void aNewPasswordWithAmpersandPlusAndSpaceIsStoredAsTyped() throws Exception {
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        waitFor(change(main, PASSWORD, "a&b+c d")::isFinishing);
        // &, + and space must come through form encoding exactly as typed.
        assertEquals("a&b+c d", server.find("parents", "mobile", PARENT).getString("password"));
    }
}
