/*
 * Drives the settings screens end to end under Robolectric: each test signs in, launches an
 * activity, types and clicks as a user would, then checks toasts, the next started intent, Hawk
 * storage and the JSON returned by StubServer.data(). The static helpers read view text, follow or
 * peek at the next started activity, confirm the shared TipsDialog and find an account by phone in
 * the server data. changeToNewPhone is shared by both phone-change tests and takes over once
 * NewAccountActivity is queued. Steps that depend on a server reply wait for a toast, an intent or
 * a data change before asserting.
 */
package com.fennovel.hddparent.pages.main.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.main.mine.alarm.AlarmMessageSettingActivity;
import com.fennovel.hddparent.pages.main.mine.setting.about.AboutActivity;
import com.fennovel.hddparent.pages.main.mine.setting.account.ChangeAccountActivity;
import com.fennovel.hddparent.pages.main.mine.setting.account.verification.account.ExitActivity;
import com.fennovel.hddparent.pages.main.mine.setting.account.verification.account.NewAccountActivity;
import com.fennovel.hddparent.pages.main.mine.setting.account.verification.message.MessageVerificationActivity;
import com.fennovel.hddparent.pages.main.mine.setting.account.verification.password.PasswordVerificationActivity;
import com.fennovel.hddparent.pages.main.mine.setting.feedback.FeedbackActivity;
import com.fennovel.hddparent.pages.main.mine.setting.modify.ModifyPasswordActivity;
import com.fennovel.hddparent.pages.main.mine.setting.notification.NotificationActivity;
import com.fennovel.hddparent.pages.start.clause.ClauseActivity;
import com.fennovel.hddparent.pages.start.login.LoginActivity;
import com.fennovel.hddparent.view.BarButtonView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import stubserver.StubServer;

/**
 * Settings jobs: each screen driven as a user would against the server stand-in.
 */
public class SettingJobsTest extends AppTestCase {

    /**
     * Casts straight to TextView, so an id missing from the layout gives a NullPointerException
     * and a non-TextView id gives a ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Settings rows show their state, such as notification status, cache size and version, in the
     * end text of a BarButtonView, so this reads that text rather than the row label.
     */
    static String endText(Activity a, int id) {
        return ((BarButtonView) a.findViewById(id)).getEndTextView().getText().toString();
    }

    /** Launches the next started activity of the given class. */
    static <T extends Activity> T follow(Class<T> cls) {
        // Consumes the intent from the queue. If nothing was started, intent is null and
        // getComponent throws. If a different activity was started, the assertion fails before
        // anything is launched.
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** Class name of the next started activity, left for follow(). */
    static String peekNext() {
        // Only peeks and does not remove the intent, so a later follow() or nextStarted() still
        // sees it. Returns null when nothing is queued, which tests pair with assertNull to show
        // that no navigation happened.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Confirms the open TipsDialog. */
    static void confirmDialog() {
        // Relies on TipsDialog.getInstance() still holding the dialog opened by the preceding
        // click. settle() then lets the confirm action run before callers assert.
        TipsDialog.getInstance().dialog.getView(R.id.tv_dialog_general_confirm).performClick();
        settle();
    }

    static JsonObject account(String phone) {
        // Linear scan that returns the first account whose phone matches, or null. Tests use a
        // non-null result to show an account was created and null to show it was removed.
        for (JsonElement e : StubServer.data().getAsJsonArray("accounts")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void settingsShowStateAndOpenEachScreen() {
        signIn();
        SettingActivity s = launch(SettingActivity.class);
        // With nothing cached, the cache row reads "0.00B". The clear-cache test shows the 2 KB
        // case.
        assertEquals("已开启", endText(s, R.id.bbv_setting_notification));
        assertEquals("0.00B", endText(s, R.id.bbv_setting_clear_cache));
        assertEquals("V1.0.1", endText(s, R.id.bbv_setting_version));
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i]. Each
        // nextStarted() consumes its intent, so every iteration checks only the activity its own
        // click started.
        int[] rows = {R.id.bbv_setting_notification, R.id.bbv_setting_change_number, R.id.bbv_setting_change_password,
                R.id.bbv_setting_feedback, R.id.bbv_setting_about};
        Class<?>[] screens = {NotificationActivity.class, ChangeAccountActivity.class, ModifyPasswordActivity.class,
                FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(s, rows[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void notificationsShowSystemStateAndOpenSettings() {
        signIn();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Disabled before the launch, so the first state the screen displays is the disabled one.
        shadowOf(nm).setNotificationsEnabled(false);
        NotificationActivity n = launch(NotificationActivity.class);
        assertEquals("已关闭", endText(n, R.id.bbv_notification_permission));
        click(n, R.id.bbv_notification_permission);
        Intent intent = nextStarted();
        // The permission row opens the system per-app notification settings for this package, not
        // an in-app screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals("com.fennovel.hddparent", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        click(n, R.id.bbv_notification_alarm_message);
        assertEquals(AlarmMessageSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void alarmSwitchSavesOnServer() {
        signIn();
        AlarmMessageSettingActivity a = launch(AlarmMessageSettingActivity.class);
        RecyclerView list = a.findViewById(R.id.rv_alarm_message_setting_list);
        // Waits for at least six bound rows so getChildAt(5) exists. The test relies on list order
        // matching the server's alarmPush order, because the same index 5 is read back below.
        waitUntil(() -> list.getChildCount() > 5);
        // row 5 is 关机, off on the server
        View row = list.getChildAt(5);
        assertEquals("关机", ((TextView) row.findViewById(R.id.tv_alarm_message_setting_name)).getText().toString());
        SwitchCompat sw = row.findViewById(R.id.sc_alarm_message_setting_switch);
        assertFalse(sw.isChecked());
        sw.performClick();
        waitUntil(() -> "设置成功".equals(lastToast()));
        JsonObject type = StubServer.data().getAsJsonArray("cards").get(0).getAsJsonObject()
                .getAsJsonArray("alarmPush").get(5).getAsJsonObject();
        // After the click the server entry at index 5 holds alarmStatus 1, matching the
        // now-checked switch.
        assertEquals(1, type.get("alarmStatus").getAsInt());
        assertTrue(sw.isChecked());
    }

    @Test
    public void alarmSwitchFailedSaveSwitchesBack() {
        signIn();
        AlarmMessageSettingActivity a = launch(AlarmMessageSettingActivity.class);
        RecyclerView list = a.findViewById(R.id.rv_alarm_message_setting_list);
        waitUntil(() -> list.getChildCount() > 0);
        // the server no longer knows the first alarm type, so the save fails
        StubServer.data().getAsJsonArray("cards").get(0).getAsJsonObject().getAsJsonArray("alarmPush").remove(0);
        SwitchCompat sw = list.getChildAt(0).findViewById(R.id.sc_alarm_message_setting_switch);
        assertTrue(sw.isChecked());
        sw.performClick();
        waitUntil(() -> "设置失败".equals(lastToast()));
        // After the failure toast, settle() lets the switch revert render. The switch is looked up
        // again rather than reusing sw, in case the row was rebound.
        settle();
        assertTrue(((SwitchCompat) list.getChildAt(0)
                .findViewById(R.id.sc_alarm_message_setting_switch)).isChecked());
    }

    @Test
    public void changePhoneBySmsCodeThenNewPhoneLogsIn() {
        signIn();
        ChangeAccountActivity c = launch(ChangeAccountActivity.class);
        click(c, R.id.bbv_change_account_message);
        MessageVerificationActivity m = follow(MessageVerificationActivity.class);
        // The screen shows PHONE masked, keeping the first three and last four digits around four
        // asterisks.
        assertEquals("138****0001", text(m, R.id.tv_message_verification_phone));
        click(m, R.id.tv_message_verification_code);
        waitUntil(() -> StubServer.lastCaptcha(PHONE) != null && "验证码已发送".equals(lastToast()));
        // While the countdown runs, the code button shows the countdown suffix and stays disabled,
        // so a second send is blocked.
        assertTrue(text(m, R.id.tv_message_verification_code).endsWith("秒后重新获取"));
        assertFalse(m.findViewById(R.id.tv_message_verification_code).isEnabled());
        // Picks a code that cannot match the real one: "111111" if the sent code is "000000",
        // otherwise "000000".
        type(m, R.id.edt_message_verification_code, "000000".equals(StubServer.lastCaptcha(PHONE)) ? "111111" : "000000");
        click(m, R.id.btn_message_verification_next);
        waitUntil(() -> "验证码错误".equals(lastToast()));
        // A rejected code must not start the next screen.
        assertNull(peekNext());
        type(m, R.id.edt_message_verification_code, StubServer.lastCaptcha(PHONE));
        click(m, R.id.btn_message_verification_next);
        // Waits with peekNext so the NewAccountActivity intent stays queued for follow() inside
        // changeToNewPhone.
        waitUntil(() -> NewAccountActivity.class.getName().equals(peekNext()));
        changeToNewPhone(false);
    }

    @Test
    public void changePhoneByPasswordRejectsWrongPasswordAndTakenPhone() {
        signIn();
        PasswordVerificationActivity p = launch(PasswordVerificationActivity.class);
        // A five-character password keeps the next button disabled. The six-character "654321"
        // below enables it and reaches the server, which rejects it.
        type(p, R.id.edt_password_verification_password, "12345");
        assertFalse(p.findViewById(R.id.btn_password_verification_next).isEnabled());
        type(p, R.id.edt_password_verification_password, "654321");
        click(p, R.id.btn_password_verification_next);
        waitUntil(() -> "密码错误".equals(lastToast()));
        assertNull(nextStarted());
        type(p, R.id.edt_password_verification_password, PASSWORD);
        click(p, R.id.btn_password_verification_next);
        waitUntil(() -> NewAccountActivity.class.getName().equals(peekNext()));
        changeToNewPhone(true);
    }

    /** On NewAccountActivity: change to a new phone (first trying one that is taken), then ExitActivity signs out. */
    void changeToNewPhone(boolean tryTaken) {
        // Precondition: the caller only peeked, so the NewAccountActivity intent is still queued.
        NewAccountActivity n = follow(NewAccountActivity.class);
        if (tryTaken) {
            type(n, R.id.edt_new_account_phone, "12345678901");
            click(n, R.id.tv_new_account_code);
            // Asserted without waiting: an 11-digit number in the wrong format is refused on the
            // device before any code is requested.
            assertEquals("手机号码格式不正确", lastToast());
            // This number must already belong to an account in the server data. A code is still
            // sent for it, and the phone is refused only at submit.
            String taken = "13800000002";
            type(n, R.id.edt_new_account_phone, taken);
            click(n, R.id.tv_new_account_code);
            waitUntil(() -> StubServer.lastCaptcha(taken) != null);
            type(n, R.id.edt_new_account_code, StubServer.lastCaptcha(taken));
            click(n, R.id.btn_new_account_submit);
            waitUntil(() -> "该手机号已注册".equals(lastToast()));
            assertNull(peekNext());
        }
        String newPhone = "13900000009";
        type(n, R.id.edt_new_account_phone, newPhone);
        click(n, R.id.tv_new_account_code);
        waitUntil(() -> StubServer.lastCaptcha(newPhone) != null);
        type(n, R.id.edt_new_account_code, StubServer.lastCaptcha(newPhone));
        click(n, R.id.btn_new_account_submit);
        // Waits on the server data, not a toast. settle() then lets the ExitActivity start be
        // queued before follow().
        waitUntil(() -> account(newPhone) != null);
        settle();
        ExitActivity e = follow(ExitActivity.class);
        assertEquals("手机号修改成功", text(e, R.id.tv_exit_title));
        assertEquals("返回登录（3秒）", text(e, R.id.btn_exit_return));
        // The exit screen counts down three seconds. Idling the main looper for three seconds lets
        // the countdown finish and start LoginActivity with no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(Hawk.get("token"));
        // Sign-in state is gone, but the stored phone is already the new number.
        assertEquals(newPhone, Hawk.get("phone"));
        signIn(newPhone, PASSWORD, null);
        // The account moved to the new phone, so signing in with the old one must throw.
        assertThrows(RuntimeException.class, () -> signIn(PHONE, PASSWORD, null));
    }

    @Test
    public void modifyPasswordThenNewPasswordLogsIn() {
        signIn();
        ModifyPasswordActivity m = launch(ModifyPasswordActivity.class);
        type(m, R.id.edt_modify_password_old, PASSWORD);
        type(m, R.id.edt_modify_password_new, "abc888");
        type(m, R.id.edt_modify_password_new_again, "abc888");
        click(m, R.id.btn_modify_password_save);
        waitUntil(() -> ExitActivity.class.getName().equals(peekNext()));
        ExitActivity e = follow(ExitActivity.class);
        assertEquals("密码修改成功", text(e, R.id.tv_exit_title));
        // Tapping return leaves at once instead of waiting out the countdown.
        click(e, R.id.btn_exit_return);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(Hawk.get("token"));
        signIn(PHONE, "abc888", null);
        assertThrows(RuntimeException.class, () -> signIn(PHONE, PASSWORD, null));
    }

    @Test
    public void modifyPasswordRulesAndWrongOldPassword() {
        signIn();
        ModifyPasswordActivity m = launch(ModifyPasswordActivity.class);
        // Each case is {old, new, repeat, expected toast}. Every case before the last fails a
        // rule, and only the last sends a wrong old password to the server.
        String[][] cases = {
                {"", "abc888", "abc888", "请输入密码"},
                {PASSWORD, "", "abc888", "请输入密码"},
                {PASSWORD, "abc", "abc", "密码格式不正确"},
                {PASSWORD, "abc888", "", "请输入密码"},
                {PASSWORD, "abc888", "abc889", "两次输入的新密码不一致"},
                {PASSWORD, PASSWORD, PASSWORD, "新密码不能与旧密码相同"},
                {"654321", "abc888", "abc888", "修改失败：原密码错误"}};
        for (String[] c : cases) {
            type(m, R.id.edt_modify_password_old, c[0]);
            type(m, R.id.edt_modify_password_new, c[1]);
            type(m, R.id.edt_modify_password_new_again, c[2]);
            click(m, R.id.btn_modify_password_save);
            waitUntil(() -> c[3].equals(lastToast()));
            // Resetting is needed because consecutive cases expect the same toast. Without it, the
            // second empty-field case could match the first case's toast without its own save ever
            // running.
            ShadowToast.reset();
        }
        assertNull(nextStarted());
        // No case navigated, and the original password still works, so none of them changed it.
        signIn(PHONE, PASSWORD, null);
    }

    @Test
    public void feedbackIsStoredOnServer() {
        signIn();
        FeedbackActivity f = launch(FeedbackActivity.class);
        click(f, R.id.rbtn_feedback_suggestions);
        type(f, R.id.edt_feedback_content, "希望增加夜间模式");
        // The counter counts characters: the eight-character text gives "8/100字".
        assertEquals("8/100字", text(f, R.id.tv_feedback_count));
        // Submit is the title bar's right button. The activity finishing is the sign that the
        // server accepted it.
        f.mTitleBar.getRightCtv().performClick();
        waitUntil(f::isFinishing);
        assertEquals("提交成功，感谢您的反馈", lastToast());
        JsonArray all = StubServer.data().getAsJsonArray("feedback");
        // The newest feedback is the last element of the server array.
        JsonObject stored = all.get(all.size() - 1).getAsJsonObject();
        // The suggestions radio button is stored on the server as "product_suggestion".
        assertEquals("product_suggestion", stored.get("type").getAsString());
        assertEquals("希望增加夜间模式", stored.get("opinionContent").getAsString());
    }

    @Test
    public void feedbackLimitsLengthRefusesEmojiAndEmptyText() {
        signIn();
        FeedbackActivity f = launch(FeedbackActivity.class);
        // The surrogate pair is an emoji. It is stripped from typed input and the rest is kept.
        type(f, R.id.edt_feedback_content, "好\uD83D\uDE00");
        assertEquals("好", text(f, R.id.edt_feedback_content));
        assertEquals("不支持输入第三方表情符号！", lastToast());
        // styled text pasted with an emoji keeps the rest and its style
        SpannableString pasted = new SpannableString("\uD83D\uDE00好");
        pasted.setSpan(new StyleSpan(Typeface.BOLD), 0, pasted.length(), 0);
        ((TextView) f.findViewById(R.id.edt_feedback_content)).setText(pasted);
        Spanned shown = (Spanned) ((TextView) f.findViewById(R.id.edt_feedback_content)).getText();
        assertEquals("好", shown.toString());
        // The bold span set over the whole pasted text still covers the one remaining character
        // after the emoji is removed.
        assertEquals(1, shown.getSpans(0, 1, StyleSpan.class).length);
        type(f, R.id.edt_feedback_content, "");
        f.mTitleBar.getRightCtv().performClick();
        // Asserted without waiting: empty text is refused before any request.
        assertEquals("请输入您的问题或建议", lastToast());
        // new char[120] is all '\0'; replace turns it into 120 'a's. The field keeps 100, and the
        // counter shows "100/100字".
        type(f, R.id.edt_feedback_content, new String(new char[120]).replace('\0', 'a'));
        assertEquals(100, text(f, R.id.edt_feedback_content).length());
        assertEquals("100/100字", text(f, R.id.tv_feedback_count));
    }

    @Test
    public void aboutShowsVersionAndOpensClauses() {
        // No signIn here: the about screen is shown without a session.
        AboutActivity a = launch(AboutActivity.class);
        assertEquals("版本号：V1.0.1", text(a, R.id.tv_about_version_text));
        click(a, R.id.bbv_about_user_agreement);
        Intent agreement = nextStarted();
        assertEquals(ClauseActivity.class.getName(), agreement.getComponent().getClassName());
        // The clause extra picks the document, true for the user agreement. The second check reads
        // it with default true, so it passes only if the privacy policy intent carries the extra
        // set to false.
        assertTrue(agreement.getBooleanExtra("com.fennovel.qgparent.clause", false));
        click(a, R.id.bbv_about_privacy_policy);
        assertFalse(nextStarted().getBooleanExtra("com.fennovel.qgparent.clause", true));
    }

    @Test
    public void clearCacheDeletesItAndShowsZero() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        // The file is written before SettingActivity is launched so the size shown at launch
        // includes it. 2048 bytes divided by 1024 gives "2.00KB".
        File cached = new File(app.getCacheDir(), "img/photo.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity s = launch(SettingActivity.class);
        assertEquals("2.00KB", endText(s, R.id.bbv_setting_clear_cache));
        click(s, R.id.bbv_setting_clear_cache);
        confirmDialog();
        // Checked right after confirming, with no wait: the delete and the reset to "0.00B" are
        // done by the time confirmDialog returns.
        assertFalse(cached.exists());
        assertEquals("缓存已清理", lastToast());
        assertEquals("0.00B", endText(s, R.id.bbv_setting_clear_cache));
    }

    @Test
    public void signOutEndsSessionOnServerAndKeepsPhone() {
        signIn();
        String token = Hawk.get("token");
        // A second open activity shows that sign-out finishes every open screen, not only the
        // settings one.
        NotificationActivity other = launch(NotificationActivity.class);
        SettingActivity s = launch(SettingActivity.class);
        click(s, R.id.btn_setting_sign_out);
        confirmDialog();
        waitUntil(() -> LoginActivity.class.getName().equals(peekNext()));
        assertNull(Hawk.get("token"));
        assertNull(Hawk.get("refreshToken"));
        assertEquals(PHONE, Hawk.get("phone"));
        assertTrue(s.isFinishing() && other.isFinishing());
        // Looks through all sent broadcasts for one carrying a JPushMessage with a null alias. Any
        // single match sets the flag through |=.
        boolean aliasDeleted = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            JPushMessage msg = (JPushMessage) i.getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
            aliasDeleted |= msg != null && msg.getAlias() == null;
        }
        assertTrue(aliasDeleted);
        // the old token no longer works on the server
        Hawk.put("token", token);
        FeedbackActivity f = launch(FeedbackActivity.class);
        type(f, R.id.edt_feedback_content, "x");
        f.mTitleBar.getRightCtv().performClick();
        waitUntil(() -> "登录已失效，请重新登录".equals(lastToast()));
    }

    @Test
    public void deleteAccountClearsEverythingAndAccountNoLongerLogsIn() {
        signIn();
        SettingActivity s = launch(SettingActivity.class);
        click(s, R.id.tv_setting_logout);
        confirmDialog();
        waitUntil(() -> LoginActivity.class.getName().equals(peekNext()));
        assertEquals("账号已注销", lastToast());
        // Deleting the account empties Hawk entirely, unlike sign-out, which keeps the phone.
        assertEquals(0, Hawk.count());
        assertTrue(s.isFinishing());
        assertNull(account(PHONE));
        assertThrows(RuntimeException.class, () -> signIn(PHONE, PASSWORD, null));
    }

    @Test
    public void alarmListEmptyCardShowsEmptyViewOtherErrorsTheErrorPage() {
        // The third argument selects this imei. A card with no alarm data shows the empty view and
        // not the error view.
        signIn(PHONE, PASSWORD, "865000000000002");
        AlarmMessageSettingActivity empty = launch(AlarmMessageSettingActivity.class);
        waitUntil(() -> "暂无数据".equals(lastToast()));
        assertNotNull(empty.findViewById(R.id.tv_empty_callback_text));
        assertNull(empty.findViewById(R.id.tv_error_callback_text));
        // Switching the stored imei before the second launch makes the request name a card this
        // account is not bound to, which brings up the error page.
        Hawk.put("imei", "865000000000003");
        AlarmMessageSettingActivity notMember = launch(AlarmMessageSettingActivity.class);
        waitUntil(() -> "您未绑定该学生卡".equals(lastToast()));
        assertNotNull(notMember.findViewById(R.id.tv_error_callback_text));
    }

    @Test
    public void signOutAndDeleteAccountOfflineKeepTheSession() {
        signIn();
        SettingActivity s = launch(SettingActivity.class);
        // With StubServer stopped, both the sign-out and the delete request fail. The toast is
        // reset between them so the second wait cannot match the first failure.
        StubServer.stop();
        click(s, R.id.btn_setting_sign_out);
        confirmDialog();
        waitUntil(() -> "网络连接失败，请检查网络后重试".equals(lastToast()));
        ShadowToast.reset();
        click(s, R.id.tv_setting_logout);
        confirmDialog();
        waitUntil(() -> "网络连接失败，请检查网络后重试".equals(lastToast()));
        // Neither failure navigates or finishes the screen, and the token and imei stay stored.
        assertNull(peekNext());
        assertFalse(s.isFinishing());
        assertTrue(Hawk.contains("token") && Hawk.contains("imei"));
    }
}
