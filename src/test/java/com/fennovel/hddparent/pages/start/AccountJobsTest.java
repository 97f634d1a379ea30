package com.fennovel.hddparent.pages.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.device.DeviceListActivity;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.pages.main.mine.setting.about.AboutActivity;
import com.fennovel.hddparent.pages.start.clause.ClauseActivity;
import com.fennovel.hddparent.pages.start.guide.GuidePageActivity;
import com.fennovel.hddparent.pages.start.login.LoginActivity;
import com.fennovel.hddparent.pages.start.register.RegisterActivity;
import com.fennovel.hddparent.pages.start.reset.ResetPasswordActivity;
import com.fennovel.hddparent.pages.start.reset.RetrievePasswordActivity;
import com.fennovel.hddparent.pages.start.splash.SplashActivity;
import com.fennovel.hddparent.tools.helper.JPushHelper;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadLayout;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import stubserver.StubServer;

/** Start, agreement, login, register and password reset, driven through the screens. */
public class AccountJobsTest extends AppTestCase {

    /** Taps a view more than 500 ms after the last tap, as NonFastClickListener wants. */
    static void tap(Activity activity, int id) {
        // Advancing by 600 ms rather than exactly 500 leaves a margin over the debounce limit, so
        // two taps in a row both register.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        click(activity, id);
    }

    /** Waits for the next started activity and checks its class. */
    static Intent started(Class<?> cls) {
        // A one-slot array holds the intent because the waitUntil lambda may only capture
        // effectively final locals; the assignment inside the condition both polls nextStarted and
        // keeps the non-null result for the check below.
        Intent[] holder = new Intent[1];
        waitUntil(() -> (holder[0] = nextStarted()) != null);
        // Comparing class names fails the test as soon as the app routes elsewhere; the intent is
        // returned so callers can pass it to launch or read its extras.
        assertEquals(cls.getName(), holder[0].getComponent().getClassName());
        return holder[0];
    }

    static BaseDialog dialog() {
        // Returns whatever dialog Robolectric saw shown last, so the cast fails if that dialog is
        // not a BaseDialog; tests compare these instances to tell whether a new dialog appeared.
        return (BaseDialog) ShadowDialog.getLatestDialog();
    }

    static String text(BaseDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The last alias result the push stand-in reported. */
    static JPushMessage lastPush() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return (JPushMessage) sent.get(sent.size() - 1).getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
    }

    static LoginActivity login(String phone, String password) {
        // Each call launches a fresh login screen, so nothing typed on earlier screens carries
        // over, and it submits with tap so the debounce never swallows the click.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edt_login_input_phone, phone);
        type(login, R.id.edt_login_input_password, password);
        tap(login, R.id.btn_login_sign_in);
        return login;
    }

    @Test
    public void firstLaunchShowsGuideOnce() {
        SplashActivity splash = launch(SplashActivity.class);
        // On a first launch the splash finishes straight away and starts the guide; the guide is
        // then launched from that started intent.
        assertTrue(splash.isFinishing());
        GuidePageActivity guide = launch(GuidePageActivity.class, started(GuidePageActivity.class));
        tap(guide, R.id.btn_guide_page_enter);
        started(LoginActivity.class);
        // The default true would come back if the key had never been written, so false proves that
        // entering from the guide stored it.
        assertFalse(Hawk.get("first", true));

        launch(SplashActivity.class);
        // Idling the main looper for one second lets any routing the splash posts with a delay run
        // before nextStarted is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(LoginActivity.class);
    }

    @Test
    public void splashRoutesByStoredSession() {
        Hawk.put("first", false);
        // signIn, from AppTestCase, leaves a session stored; with no imei saved yet the splash
        // routes to the device list, and after the imei is put it routes to the main screen.
        signIn(PHONE, PASSWORD, null);
        launch(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(DeviceListActivity.class);

        Hawk.put("imei", IMEI);
        launch(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(MainActivity.class);

        // on top of an existing task the splash only closes
        Intent front = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity again = launch(SplashActivity.class, front);
        ActivityController<SplashActivity> notRoot = Robolectric.buildActivity(SplashActivity.class);
        // The flag is set before setup so that it is already in place while the activity is
        // created and started.
        shadowOf(notRoot.get()).setIsTaskRoot(false);
        notRoot.setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(again.isFinishing());
        assertTrue(notRoot.get().isFinishing());
        // Neither closing splash may start anything, because a stray route would leave an intent
        // here.
        assertNull(nextStarted());
    }

    @Test
    public void agreementRefusedThenAccepted() {
        LoginActivity login = launch(LoginActivity.class);
        BaseDialog agreement = dialog();
        // Refusing replaces the agreement with a tips dialog that carries the refuse text; its
        // confirm only closes the tips, so the user can read and refuse again.
        agreement.getView(R.id.tv_dialog_agreement_refuse).performClick();
        BaseDialog tips = dialog();
        assertEquals(login.getString(R.string.dialog_refuse_content), text(tips, R.id.tv_dialog_general_content));
        tips.getView(R.id.tv_dialog_general_confirm).performClick();
        assertFalse(tips.isShowing());
        // read again, refuse again, then quit
        dialog().getView(R.id.tv_dialog_agreement_refuse).performClick();
        // On the second refusal, the cancel button of the tips dialog quits and the login screen
        // finishes.
        dialog().getView(R.id.tv_dialog_general_cancel).performClick();
        assertTrue(login.isFinishing());

        login = launch(LoginActivity.class);
        // This is set before agreeing so that, when the permissions are denied later, the app is
        // told a rationale should be shown and answers with its own permission dialog.
        shadowOf(login.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE", true);
        dialog().getView(R.id.tv_dialog_agreement_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Hawk.get("isAgree", false));
        // The newest alias result carries JPushHelper.retrySequence and no alias, and by then no
        // callback is left under that sequence in aliasCallbacks.
        assertEquals(JPushHelper.retrySequence, lastPush().getSequence());
        assertNull(lastPush().getAlias());
        assertNull(JPushHelper.getInstance().aliasCallbacks.get(JPushHelper.retrySequence));

        // the user denies; the rationale brings the permission dialog, whose confirm asks again
        PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        // Three permissions are asked for at once; denying all of them (-1 is PERMISSION_DENIED)
        // while the rationale flag is set brings up the permission dialog.
        assertEquals(3, request.requestedPermissions.length);
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        BaseDialog permission = dialog();
        assertEquals(login.getString(R.string.dialog_permission_app_running_by_has_read_and_write_and_phone_state),
                text(permission, R.id.tv_dialog_general_content));
        permission.getView(R.id.tv_dialog_general_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A different PermissionsRequest object shows that confirming asked for the permissions a
        // second time.
        assertTrue(shadowOf(login).getLastRequestedPermission() != request);

        // once agreed, the next login screen shows no agreement and asks for the permissions at once
        BaseDialog last = dialog();
        login = launch(LoginActivity.class);
        // Getting the same dialog instance back means the new login screen showed no agreement
        // dialog of its own, while it still requested the permissions at once.
        assertSame(last, dialog());
        assertNotNull(shadowOf(login).getLastRequestedPermission());
    }

    @Test
    public void loginOpensDeviceList() {
        LoginActivity login = login(PHONE, PASSWORD);
        started(DeviceListActivity.class);
        // A successful login stores the phone, the user id returned by the server (10001) and both
        // tokens, clears the password field, and sets that user id as the push alias.
        assertEquals(PHONE, Hawk.get("phone"));
        assertEquals("10001", Hawk.get("userId"));
        assertNotNull(Hawk.get("token"));
        assertNotNull(Hawk.get("refreshToken"));
        assertEquals("", login.edtLoginInputPassword.getText().toString());
        assertEquals("10001", lastPush().getAlias());
    }

    @Test
    public void loginWithSavedPhoneAndCardOpensMain() {
        Hawk.put("phone", PHONE);
        Hawk.put("imei", IMEI);
        LoginActivity login = launch(LoginActivity.class);
        // A stored phone is filled into the phone field when the login screen opens.
        assertEquals(PHONE, login.edtLoginInputPhone.getText().toString());
        type(login, R.id.edt_login_input_password, PASSWORD);
        tap(login, R.id.btn_login_sign_in);
        started(MainActivity.class);
        // another phone with the same stored card goes to the device list
        login("13800000002", PASSWORD);
        started(DeviceListActivity.class);
    }

    @Test
    public void loginChecksInputAndShowsServerError() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edt_login_input_phone, PHONE);
        type(login, R.id.edt_login_input_password, "12345");
        // Only lengths enable the button: a 5-character password or a 10-digit phone disables it,
        // while a 6-character password with an 11-digit phone enables it.
        assertFalse(login.btnLoginSignIn.isEnabled());
        type(login, R.id.edt_login_input_password, "123456");
        assertTrue(login.btnLoginSignIn.isEnabled());
        type(login, R.id.edt_login_input_phone, "1380000000");
        assertFalse(login.btnLoginSignIn.isEnabled());

        // Every case passes that length gate (11 phone characters, 6 password characters), so the
        // button is enabled and the check on tap picks the toast: eleven spaces count as an empty
        // phone, 12345678901 is refused as invalid, six spaces count as an empty password, and
        // "12345 " is refused as an invalid password.
        String[][] cases = {
                {"           ", PASSWORD, login.getString(R.string.activity_login_no_null_phone_number)},
                {"12345678901", PASSWORD, login.getString(R.string.activity_login_no_valid_phone_number)},
                {PHONE, "      ", login.getString(R.string.activity_login_no_null_password)},
                {PHONE, "12345 ", login.getString(R.string.activity_login_invalid_password)},
        };
        for (String[] c : cases) {
            type(login, R.id.edt_login_input_phone, c[0]);
            type(login, R.id.edt_login_input_password, c[1]);
            assertTrue(login.btnLoginSignIn.isEnabled());
            tap(login, R.id.btn_login_sign_in);
            assertEquals(c[2], lastToast());
        }
        // A well-formed but wrong password reaches the server, whose reply 密码错误 ("wrong password")
        // is toasted, and no token is saved.
        type(login, R.id.edt_login_input_password, "654321");
        tap(login, R.id.btn_login_sign_in);
        waitUntil(() -> "密码错误".equals(lastToast()));
        assertNull(Hawk.get("token"));
    }

    @Test
    public void registerThenLogIn() {
        String phone = "13900000009";
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.ll_login_register_layout);
        RegisterActivity register = launch(RegisterActivity.class, started(RegisterActivity.class));
        type(register, R.id.edt_register_input_phone, phone);
        // Requesting a code toasts success and leaves the code button disabled;
        // StubServer.lastCaptcha returns the code the server issued for that phone.
        tap(register, R.id.tv_register_get_verification_code);
        waitUntil(() -> register.getString(R.string.all_verification_code_success).equals(lastToast()));
        assertFalse(register.tvRegisterGetVerificationCode.isEnabled());
        type(register, R.id.edt_register_input_verification_code, StubServer.lastCaptcha(phone));
        type(register, R.id.edt_register_input_password, "abc123");
        tap(register, R.id.btn_register_register);

        // Registering opens the go-to-login page with the register wording; its button starts
        // login, and by then the register screen is finishing.
        GoToLoginActivity done = launch(GoToLoginActivity.class, started(GoToLoginActivity.class));
        assertEquals(done.getString(R.string.start_go_to_login_register_operation), done.tvGoToLoginTips.getText().toString());
        tap(done, R.id.btn_go_to_login_button);
        started(LoginActivity.class);
        assertTrue(register.isFinishing());

        // The new account logs in and, with no imei stored, goes to the device list.
        login(phone, "abc123");
        started(DeviceListActivity.class);
    }

    @Test
    public void registerRejectsBadInputAndExistingPhone() {
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.edt_register_input_phone, "12345678901");
        tap(register, R.id.tv_register_get_verification_code);
        // Checks run in a fixed order: the phone is checked when a code is requested; on submit an
        // empty code is reported ahead of the still-empty password, and then a password containing
        // a symbol is refused.
        assertEquals(register.getString(R.string.activity_register_invalid_phone_number), lastToast());
        type(register, R.id.edt_register_input_phone, PHONE);
        tap(register, R.id.btn_register_register);
        assertEquals(register.getString(R.string.activity_register_no_null_verification_code), lastToast());
        type(register, R.id.edt_register_input_verification_code, "000000");
        type(register, R.id.edt_register_input_password, "abc!23");
        tap(register, R.id.btn_register_register);
        assertEquals(register.getString(R.string.activity_register_invalid_password), lastToast());

        // a wrong code: the server's message
        type(register, R.id.edt_register_input_password, "abc123");
        tap(register, R.id.btn_register_register);
        waitUntil(() -> "验证码错误".equals(lastToast()));

        // a phone that has an account: the dialog leads to login
        tap(register, R.id.tv_register_get_verification_code);
        // The code request completes asynchronously, so the test waits until the server has issued
        // a code for PHONE before typing it.
        waitUntil(() -> StubServer.lastCaptcha(PHONE) != null);
        type(register, R.id.edt_register_input_verification_code, StubServer.lastCaptcha(PHONE));
        tap(register, R.id.btn_register_register);
        // This polls until the newest dialog has a general-content view, that is, until the
        // account-exists reply is shown; its confirm then leads to login.
        waitUntil(() -> dialog().findViewById(R.id.tv_dialog_general_content) != null);
        BaseDialog exists = dialog();
        assertEquals(register.getString(R.string.dialog_general_content_exists), text(exists, R.id.tv_dialog_general_content));
        exists.getView(R.id.tv_dialog_general_confirm).performClick();
        started(LoginActivity.class);
    }

    @Test
    public void resetPasswordThenLogIn() {
        Hawk.put("phone", PHONE);
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.tv_login_retrieve_password);
        RetrievePasswordActivity retrieve = launch(RetrievePasswordActivity.class, started(RetrievePasswordActivity.class));
        // The stored phone is carried into the retrieve screen, so only the code has to be
        // entered.
        assertEquals(PHONE, retrieve.edtRetrieveInputPhone.getText().toString());
        tap(retrieve, R.id.tv_retrieve_get_verification_code);
        waitUntil(() -> "验证码已发送".equals(lastToast()));
        type(retrieve, R.id.edt_retrieve_input_verification_code, StubServer.lastCaptcha(PHONE));
        tap(retrieve, R.id.btn_retrieve_next);

        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, started(ResetPasswordActivity.class));
        type(reset, R.id.edt_reset_input_password, "654321");
        // Done stays disabled until both password fields are filled.
        assertFalse(reset.btnResetDone.isEnabled());
        type(reset, R.id.edt_reset_input_password_again, "654321");
        tap(reset, R.id.btn_reset_done);
        GoToLoginActivity done = launch(GoToLoginActivity.class, started(GoToLoginActivity.class));
        // The same go-to-login page shows the retrieve wording here.
        assertEquals(done.getString(R.string.start_go_to_login_retrieve_operation), done.tvGoToLoginTips.getText().toString());

        // The server now refuses the old password, and only the new one, 654321, logs in.
        login(PHONE, PASSWORD);
        waitUntil(() -> "密码错误".equals(lastToast()));
        login(PHONE, "654321");
        started(DeviceListActivity.class);
    }

    @Test
    public void resetRejectsWrongCodeAndBadPasswords() {
        RetrievePasswordActivity retrieve = launch(RetrievePasswordActivity.class);
        type(retrieve, R.id.edt_retrieve_input_phone, PHONE);
        tap(retrieve, R.id.btn_retrieve_next);
        assertEquals(retrieve.getString(R.string.activity_retrieve_password_enter_verification_code), lastToast());
        type(retrieve, R.id.edt_retrieve_input_verification_code, "000000");
        tap(retrieve, R.id.btn_retrieve_next);
        waitUntil(() -> "验证码错误".equals(lastToast()));
        // Neither the missing code nor the server's rejection moves on to the reset screen.
        assertNull(nextStarted());

        // The reset screen is opened directly with the extras it reads, and they carry a code the
        // server rejects, so the local password checks can be run on their own.
        Intent intent = new Intent(retrieve, ResetPasswordActivity.class)
                .putExtra("com.fennovel.qgparent.phone", PHONE)
                .putExtra("com.fennovel.qgparent.verificationCode", "000000");
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, intent);
        type(reset, R.id.edt_reset_input_password, "654321");
        type(reset, R.id.edt_reset_input_password_again, "654322");
        tap(reset, R.id.btn_reset_done);
        // The local checks run first: mismatching entries (654321 against 654322) are reported,
        // then matching entries that contain a symbol are refused as invalid.
        assertEquals(reset.getString(R.string.activity_reset_password_not_the_same), lastToast());
        type(reset, R.id.edt_reset_input_password, "65432!");
        type(reset, R.id.edt_reset_input_password_again, "65432!");
        tap(reset, R.id.btn_reset_done);
        assertEquals(reset.getString(R.string.activity_reset_password_invalid_password), lastToast());
        type(reset, R.id.edt_reset_input_password, "654321");
        type(reset, R.id.edt_reset_input_password_again, "654321");
        tap(reset, R.id.btn_reset_done);
        // Valid matching passwords go to the server together with the code from the extras, and
        // the server rejects that code.
        waitUntil(() -> "验证码错误".equals(lastToast()));
        tap(reset, R.id.iv_reset_back);
        assertTrue(reset.isFinishing());
    }

    @Test
    public void serverSwitchAndDoubleBack() {
        LoginActivity login = launch(LoginActivity.class);
        for (int i = 0; i < 5; i++) {
            // click is used rather than tap, so no time passes; five clicks at the same instant
            // switch to the test server, confirmed by the toast 已为你切换为测试专用服务器 ("switched to the
            // test server").
            click(login, R.id.tv_login_tips);
        }
        assertTrue(ApiManager.getInstance().isTestServer());
        assertEquals("已为你切换为测试专用服务器！", lastToast());
        // Five clicks 200 ms apart span 800 ms and do not toggle the server; the extra second
        // afterwards separates them from the next burst, which switches back.
        for (int i = 0; i < 5; i++) {
            click(login, R.id.tv_login_tips);
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        }
        assertTrue(ApiManager.getInstance().isTestServer());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        for (int i = 0; i < 5; i++) {
            click(login, R.id.tv_login_tips);
        }
        assertFalse(ApiManager.getInstance().isTestServer());

        // The first back press only toasts the press-again hint; a second press one second later
        // still falls inside the exit window and finishes the screen.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(login.getString(R.string.all_click_again_exit), lastToast());
        assertFalse(login.isFinishing());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }

    @Test
    public void clausePagesLoadWithLoadingErrorAndReload() {
        String extra = "com.fennovel.qgparent.clause";
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.tv_login_privacy_policy);
        ClauseActivity privacy = launch(ClauseActivity.class, started(ClauseActivity.class));
        assertEquals("http://clause.example:8879/parentPrivacyPolicy.html", shadowOf(privacy.wvClauseView).getLastLoadedUrl());
        RegisterActivity register = launch(RegisterActivity.class);
        tap(register, R.id.tv_register_terms_of_service);
        // Each read uses the opposite default, so a missing extra fails the check: the terms of
        // service and user agreement entries send true, and the privacy policy entry sends false.
        assertTrue(started(ClauseActivity.class).getBooleanExtra(extra, false));
        AboutActivity about = launch(AboutActivity.class);
        tap(about, R.id.bbv_about_privacy_policy);
        assertFalse(started(ClauseActivity.class).getBooleanExtra(extra, true));
        tap(about, R.id.bbv_about_user_agreement);
        assertTrue(started(ClauseActivity.class).getBooleanExtra(extra, false));
        tap(login, R.id.tv_login_user_user_agreement);
        ClauseActivity clause = launch(ClauseActivity.class, started(ClauseActivity.class));

        WebView web = clause.wvClauseView;
        String url = "http://clause.example:8879/parentAgreement.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the client callbacks are called by hand; the
        // load service follows them, showing loading on start and error after a main-frame error,
        // even once the page has finished.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        assertEquals(LoadingCallback.class, clause.mBaseLoadService.getCurrentCallback());
        client.onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            // The request is marked as main-frame, so it stands for the page itself failing rather
            // than one of its resources.
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        client.onPageFinished(web, url);
        assertEquals(ErrorCallback.class, clause.mBaseLoadService.getCurrentCallback());

        // tapping the error page loads the page again; this time it arrives
        web.loadUrl("about:blank");
        LoadLayout layout = clause.mBaseLoadService.getLoadLayout();
        // The error page is the last child of the load layout; clicking it reloads, and a start
        // and finish with no error in between leave the success state.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals(SuccessCallback.class, clause.mBaseLoadService.getCurrentCallback());
    }
}
