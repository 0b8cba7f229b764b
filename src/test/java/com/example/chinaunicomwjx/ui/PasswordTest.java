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
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.smsOutbox.containsKey(PARENT_OF_TWO));
        ForgetPwdSecondActivity second = next(ForgetPwdSecondActivity.class);
        type(second, R.id.forgetpwd_secondpager_verificode_et, "000000");
        clickText(second.getWindow().getDecorView(), "下一步");
        assertNull(shadowOf(second).getNextStartedActivity());
        type(second, R.id.forgetpwd_secondpager_verificode_et, server.smsOutbox.get(PARENT_OF_TWO));
        clickText(second.getWindow().getDecorView(), "下一步");
        ForgetPwdThirdActivity third = next(ForgetPwdThirdActivity.class);
        type(third, R.id.forgetpwd_thirdpager_childname_et, "刘二二");
        type(third, R.id.forgetpwd_thirdpager_pwd1_et, "654321");
        type(third, R.id.forgetpwd_thirdpager_pwd2_et, "654321");
        clickText(third.getWindow().getDecorView(), "完成");
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        next(LoginChooseActivity.class);
        login(0, PARENT_OF_TWO, "654321");
    }

    @Test
    public void aResetNeedsMatchingPasswordsAndTheHoldersName() {
        server.smsOutbox.put(TEACHER, "123123");
        ForgetPwdThirdActivity third = Robolectric.buildActivity(ForgetPwdThirdActivity.class,
                new Intent().putExtra("phone", TEACHER).putExtra("isteacher", 1)
                        .putExtra("host", "sms.homeschool.example")).setup().get();
        type(third, R.id.forgetpwd_thirdpager_childname_et, "王丽");
        type(third, R.id.forgetpwd_thirdpager_pwd1_et, "111111");
        type(third, R.id.forgetpwd_thirdpager_pwd2_et, "222222");
        clickText(third.getWindow().getDecorView(), "完成");
        assertEquals("密码不一致！", ShadowToast.getTextOfLatestToast());
        type(third, R.id.forgetpwd_thirdpager_childname_et, "李强");
        type(third, R.id.forgetpwd_thirdpager_pwd2_et, "111111");
        clickText(third.getWindow().getDecorView(), "完成");
        waitFor(() -> "姓名与账号不符".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(third.isFinishing());
    }

    @Test
    public void aResetPasswordMayHoldAnAmpersand() throws Exception {
        server.smsOutbox.put(TEACHER, "123123");
        ForgetPwdThirdActivity third = Robolectric.buildActivity(ForgetPwdThirdActivity.class,
                new Intent().putExtra("phone", TEACHER).putExtra("isteacher", 1)
                        .putExtra("host", "sms.homeschool.example")).setup().get();
        type(third, R.id.forgetpwd_thirdpager_childname_et, "王丽");
        type(third, R.id.forgetpwd_thirdpager_pwd1_et, "12&34=5");
        type(third, R.id.forgetpwd_thirdpager_pwd2_et, "12&34=5");
        clickText(third.getWindow().getDecorView(), "完成");
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12&34=5", server.find("teachers", "mobile", TEACHER).getString("password"));
    }

    @Test
    public void changingThePasswordTwiceChecksTheOldOneAndTheNewOneLogsIn() {
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        click(main, R.id.mine_fragment_changePwd_linear);
        ChangePwdActivity change = next(ChangePwdActivity.class);
        type(change, R.id.old_pwd, "000000");
        type(change, R.id.new_pwd, "abcdef");
        type(change, R.id.vertify_pwd, "abcdef");
        click(change, R.id.default_title_right_text);
        assertEquals("原密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(change, R.id.old_pwd, PASSWORD);
        click(change, R.id.default_title_right_text);
        waitFor(change::isFinishing);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        click(main, R.id.mine_fragment_changePwd_linear);
        change = next(ChangePwdActivity.class);
        type(change, R.id.old_pwd, "abcdef");
        type(change, R.id.new_pwd, "ghijkl");
        type(change, R.id.vertify_pwd, "ghijkl");
        click(change, R.id.default_title_right_text);
        waitFor(change::isFinishing);
        login(0, PARENT, "ghijkl");
        assertTrue(server.answered.contains("webInterface/changepass"));
    }

    @Test
    public void aNewPasswordWithAmpersandPlusAndSpaceIsStoredAsTyped() throws Exception {
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        click(main, R.id.mine_fragment_changePwd_linear);
        ChangePwdActivity change = next(ChangePwdActivity.class);
        type(change, R.id.old_pwd, PASSWORD);
        type(change, R.id.new_pwd, "a&b+c d");
        type(change, R.id.vertify_pwd, "a&b+c d");
        click(change, R.id.default_title_right_text);
        waitFor(change::isFinishing);
        assertEquals("a&b+c d", server.find("parents", "mobile", PARENT).getString("password"));
    }
}
