/*
 * Handles sign-in with phone and password, plus the steps around it: consent to the agreement,
 * runtime permissions, push alias updates and the choice of screen after login. initView restores
 * the last phone from Hawk and calls checkAgreement, whose accept path runs initPush and then
 * requestPermission. Refusing leads to a tips dialog that either quits or asks again. attemptLogin
 * validates the input and passes it to LoginPresenter, and the result comes back through
 * onLoginSuccess or onLoginFailed. These methods share the Hawk keys phone, isAgree, userId,
 * token, refreshToken and imei.
 */
package com.fennovel.hddparent.pages.start.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.enums.StatusBarMode;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.device.DeviceListActivity;
import com.fennovel.hddparent.pages.dialog.AgreementDialog;
import com.fennovel.hddparent.pages.dialog.PermissionDialog;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.dialog.WarningDialog;
import com.fennovel.hddparent.pages.entity.LoginBean;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.pages.start.clause.ClauseActivity;
import com.fennovel.hddparent.pages.start.register.RegisterActivity;
import com.fennovel.hddparent.pages.start.reset.RetrievePasswordActivity;
import com.fennovel.hddparent.tools.NonFastClickListener;
import com.fennovel.hddparent.tools.helper.JPushHelper;
import com.fennovel.hddparent.tools.utils.ConstraintUtil;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.SoftKeyBoardUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.fennovel.hddparent.tools.utils.ViewUtil;
import com.orhanobut.hawk.Hawk;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class LoginActivity extends BaseActivity<LoginPresenter> implements ILoginView {

    @BindView(R.id.cl_login_root)
    public ConstraintLayout clLoginRoot;
    @BindView(R.id.tv_login_tips)
    public AppCompatTextView tvLoginTips;
    @BindView(R.id.edt_login_input_phone)
    public AppCompatEditText edtLoginInputPhone;
    @BindView(R.id.edt_login_input_password)
    public AppCompatEditText edtLoginInputPassword;
    @BindView(R.id.chk_login_show_or_hide_password)
    public AppCompatCheckBox chkLoginShowOrHidePassword;
    @BindView(R.id.btn_login_sign_in)
    public AppCompatButton btnLoginSignIn;
    @BindView(R.id.tv_login_retrieve_password)
    public AppCompatTextView tvLoginRetrievePassword;
    @BindView(R.id.ll_login_password_layout)
    public LinearLayout llLoginPasswordLayout;
    @BindView(R.id.ll_login_register_layout)
    public LinearLayout llLoginRegisterLayout;
    @BindView(R.id.tv_login_user_user_agreement)
    public AppCompatTextView tvLoginUserUserAgreement;
    @BindView(R.id.tv_login_privacy_policy)
    public AppCompatTextView tvLoginPrivacyPolicy;
    @BindView(R.id.tv_login_and)
    public AppCompatTextView tvLoginAnd;
    @BindView(R.id.tv_login_login_mean_agree)
    public AppCompatTextView tvLoginLoginMeanAgree;

    /**
     * Holds the permission-request subscriptions. They are cleared in onDestroy so that a late
     * result does not reach a destroyed screen.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public SoftKeyBoardUtil softKeyBoardUtil;

    /**
     * Enables sign-in only when the phone field holds exactly 11 characters and the password at
     * least 6. Each watcher fires only for its own field, so it reads the other field directly.
     * Example: with a phone of 11 characters and a password of 5, the button stays off; a sixth
     * password character turns it on through passwordWatcher.
     */
    public TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Editable passwordEditable = edtLoginInputPassword.getText();
            String passwordText = passwordEditable != null ? passwordEditable.toString() : "";
            if (passwordText.length() >= 6 && s.length() == 11) {
                btnLoginSignIn.setEnabled(true);
            } else {
                btnLoginSignIn.setEnabled(false);
            }
        }
    };

    /**
     * Mirrors phoneWatcher with the field roles swapped, so an edit in either field re-evaluates
     * the button. These counts are untrimmed; attemptLogin trims the text and checks it again.
     */
    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Editable phoneNumberEditable = edtLoginInputPhone.getText();
            String phoneNumberText = phoneNumberEditable != null ? phoneNumberEditable.toString() : "";
            if (phoneNumberText.length() == 11 && s.length() >= 6) {
                btnLoginSignIn.setEnabled(true);
            } else {
                btnLoginSignIn.setEnabled(false);
            }
        }
    };

    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
        if (isChecked) {
            edtLoginInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edtLoginInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character so that typing continues at the end after the
        // visibility switch.
        edtLoginInputPassword.setSelection(edtLoginInputPassword.length());
    };

    public ConstraintUtil.Builder builder;

    /**
     * Trimmed phone from the latest attemptLogin. onLoginSuccess compares it with savedPhone.
     */
    public String phoneNumber;
    /**
     * Phone read from Hawk at creation or on a new intent. It is read before attemptLogin
     * overwrites the stored value.
     */
    public String savedPhone;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    public long lastBackPressTime = 0L;

    /* 开发环境和生产环境切换 */
    public long[] clickTimes = new long[5];


    /**
     * Shown when the agreement is refused. The first button closes this activity. The second
     * reopens the agreement through checkAgreement, so the user cannot go on without agreeing.
     */
    public final void showRefuseTips() {
        TipsDialog.getInstance().showDialog(
                this,
                getString(R.string.dialog_tips),
                getString(R.string.dialog_refuse_content),
                getString(R.string.dialog_refuse_cancel),
                getString(R.string.dialog_refuse_confirm),
                (dialog, which) -> {
                    dialog.cancel();
                    finish();
                }, (dialog, which) -> {
                    dialog.dismiss();
                    checkAgreement();
                });
    }

    /**
     * Appears only when a permission was denied but can still be requested. Confirming calls
     * requestPermission again, which can bring this dialog back after another denial. Cancelling
     * only closes it.
     */
    public final void showPermissionDialog() {
        PermissionDialog.getInstance().show(
                this,
                getResources().getString(R.string.dialog_permission_app_running_by_has_read_and_write_and_phone_state),
                (dialog, which) -> dialog.cancel(),
                (dialog, which) -> {
                    requestPermission();
                    dialog.dismiss();
                });
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        softKeyBoardUtil = new SoftKeyBoardUtil(this, R.id.cl_login_root);
        // builder is later used by the keyboard listener in setListener to change the top margins
        // of the layout.
        builder = new ConstraintUtil(clLoginRoot).builder();
        // The watchers are attached before the saved phone is filled in, so that setText runs
        // phoneWatcher and the button state matches the fields from the start.
        edtLoginInputPhone.addTextChangedListener(phoneWatcher);
        edtLoginInputPassword.addTextChangedListener(passwordWatcher);
        if (Hawk.contains("phone")) {
            savedPhone = Hawk.get("phone");
            if (!TextUtils.isEmpty(savedPhone)) {
                edtLoginInputPhone.setText(savedPhone);
            }
        }
        // Runs on each creation, so the agreement dialog keeps appearing until isAgree is stored
        // as true. After that, push setup and the permission request run directly.
        checkAgreement();
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        tvLoginTips.setOnClickListener(v -> {
            // Hidden switch between servers; toggleServerEnvironment needs five quick taps.
            toggleServerEnvironment();
        });
        btnLoginSignIn.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                attemptLogin();
            }
        });

        llLoginRegisterLayout.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                ActivityUtils.startActivity(RegisterActivity.class);
            }
        });

        tvLoginRetrievePassword.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                ActivityUtils.startActivity(RetrievePasswordActivity.class);
            }
        });

        chkLoginShowOrHidePassword.setOnCheckedChangeListener(onCheckedChangeListener);

        tvLoginUserUserAgreement.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent clause = new Intent(LoginActivity.this, ClauseActivity.class);
                // true selects the user agreement in ClauseActivity; the privacy link below passes
                // false.
                clause.putExtra("com.fennovel.qgparent.clause", true);
                startActivity(clause);
            }
        });

        tvLoginPrivacyPolicy.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent clause = new Intent(LoginActivity.this, ClauseActivity.class);
                clause.putExtra("com.fennovel.qgparent.clause", false);
                startActivity(clause);
            }
        });

        softKeyBoardUtil.setOnSoftKeyBoardListener(new SoftKeyBoardUtil.IOnSoftKeyBoardListener() {

            @Override
            public void onShow() {
                // While the keyboard is shown, the top margins shrink from 24, 40 and 24 dp to 16,
                // 16 and 8 dp, and the tips text is hidden to make room. commit applies the
                // margins, and onHide restores the larger values and the text.
                builder.setTopMargin(R.id.ll_login_password_layout, ViewUtil.dpToPx(getResources(), 16));
                builder.setTopMargin(R.id.btn_login_sign_in, ViewUtil.dpToPx(getResources(), 16));
                builder.setTopMargin(R.id.ll_login_register_layout, ViewUtil.dpToPx(getResources(), 8));
                builder.commit();
                tvLoginTips.setVisibility(View.GONE);
            }

            @Override
            public void onHide() {
                builder.setTopMargin(R.id.ll_login_password_layout, ViewUtil.dpToPx(getResources(), 24));
                builder.setTopMargin(R.id.btn_login_sign_in, ViewUtil.dpToPx(getResources(), 40));
                builder.setTopMargin(R.id.ll_login_register_layout, ViewUtil.dpToPx(getResources(), 24));
                builder.commit();
                tvLoginTips.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 开发环境和生产环境切换
     */
    public final void toggleServerEnvironment() {
        // Shifts the five stored tap times left and appends the current one, so clickTimes[0]
        // becomes the fifth most recent tap. The switch fires only when five taps fall within 500
        // ms. Example: taps at 1000, 1100, 1200, 1300 and 1400 ms leave 1000 in slot 0, and 1400 -
        // 1000 = 400, which is no more than 500.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if ((SystemClock.uptimeMillis() - clickTimes[0]) > 500L) {
            return;
        }
        // A fresh zeroed array means the next switch again needs five new quick taps.
        clickTimes = null;
        clickTimes = new long[5];
        // Asks ApiManager which server is active and flips to the other one; the toast names the
        // new target.
        if (ApiManager.getInstance().isTestServer()) {
            ApiManager.getInstance().switchToOnlineServer();
            ToastUtil.showLong("已为你切换为线上专用服务器！");
        } else {
            ApiManager.getInstance().switchToTestServer();
            ToastUtil.showLong("已为你切换为测试专用服务器！");
        }
    }

    public final void initPush() {
        // retrySequence is raised before each alias request so that each call gets a new sequence
        // number. Here the bean carries action 2 and no alias. The permission request follows, so
        // it runs only after consent is recorded.
        JPushHelper.retrySequence++;
        JPushHelper.JPushBean jPushBean = new JPushHelper.JPushBean();
        jPushBean.setAction(2);
        JPushHelper.getInstance().applyAlias(this, JPushHelper.retrySequence, jPushBean);
        requestPermission();
    }

    public final void attemptLogin() {
        Editable phoneNumberEditable = edtLoginInputPhone.getText();
        Editable passwordEditable = edtLoginInputPassword.getText();
        // The text is trimmed before the checks, so leading or trailing spaces count neither
        // toward the phone nor toward the 6-character minimum.
        String phoneNumber = phoneNumberEditable != null ? phoneNumberEditable.toString().trim() : "";
        String password = passwordEditable != null ? passwordEditable.toString().trim() : "";

        // Stored for onLoginSuccess before validation, so it is set even when a check below fails.
        this.phoneNumber = phoneNumber;

        // The checks run in order and stop at the first failure with one toast: empty phone, a
        // phone RegexUtil rejects, empty password, then a password shorter than 6.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_login_no_null_phone_number));
            return;
        }
        if (!RegexUtil.isPhoneNumber(phoneNumber)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_login_no_valid_phone_number));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_login_no_null_password));
            return;
        }
        if (password.length() < 6) {
            ToastUtil.showShort(getResources().getString(R.string.activity_login_invalid_password));
            return;
        }

        WaitingDialog.getInstance().show(this, getString(R.string.dialog_waiting_for_login));
        // The phone is saved before the server answers, so the next start prefills it even if this
        // login fails. savedPhone still holds the value read earlier, and onLoginSuccess compares
        // against it.
        Hawk.put("phone", phoneNumber);
        mPresenter.login(phoneNumber, password);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending permission request and closes the shared dialog instances this
        // screen shows, so they do not outlive it.
        disposables.clear();
        AgreementDialog.getInstance().dismiss();
        WaitingDialog.getInstance().dismiss();
        PermissionDialog.getInstance().dismiss();
        WarningDialog.getInstance().dismiss();
        softKeyBoardUtil.removeListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit. Example: a press at t shows the toast and
            // records t; a second press at t+1500 finishes all activities; a press at t+2500 only
            // shows the toast again. Returning true keeps the default back handling from closing
            // just this screen.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                ToastUtil.showShort(getResources().getString(R.string.all_click_again_exit));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ActivityUtils.finishAllActivities();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //清空输入框
        edtLoginInputPhone.setText("");
        // Both fields are cleared first, so no old password stays when the screen is brought back;
        // the saved phone is then restored.
        edtLoginInputPassword.setText("");
        if (Hawk.contains("phone")) {
            savedPhone = Hawk.get("phone");
            if (!TextUtils.isEmpty(savedPhone)) {
                edtLoginInputPhone.setText(savedPhone);
            }
        }
        // Applies the action-2 alias again as initPush does, but asks for no permissions.
        JPushHelper.retrySequence++;
        JPushHelper.JPushBean jPushBean = new JPushHelper.JPushBean();
        jPushBean.setAction(2);
        JPushHelper.getInstance().applyAlias(this, JPushHelper.retrySequence, jPushBean);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Resets the keyboard tracker each time the activity comes back after being stopped.
        softKeyBoardUtil.reset();
    }

    public final void checkAgreement() {
        // A missing key and a stored false both count as not agreed.
        boolean notAgreed = !Hawk.contains("isAgree") || !Hawk.get("isAgree", false);
        if (notAgreed) {
            AgreementDialog.getInstance().showDialog(
                    this,
                    (dialog, which) -> {
                        // Refusing opens the tips dialog, which either finishes the activity or
                        // calls checkAgreement again.
                        showRefuseTips();
                        dialog.cancel();
                    },
                    (dialog, which) -> {
                        dialog.dismiss();
                        // Consent is stored before initPush, so later starts skip the dialog.
                        Hawk.put("isAgree", true);
                        initPush();
                    });
        } else {
            initPush();
        }
    }

    public final void requestPermission() {
        // requestEachCombined emits one combined result for the three permissions, granted only if
        // all three are. If any is denied and the system still allows asking, the permission
        // dialog offers a retry. If the denial is permanent, nothing is shown.
        Disposable disposable = new RxPermissions(this)
                .requestEachCombined(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                ).subscribe(permission -> {
                    if (!permission.granted) {
                        if (permission.shouldShowRequestPermissionRationale) {
                            showPermissionDialog();
                        }
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        // Closes the waiting dialog opened by attemptLogin and clears the password so it does not
        // stay in the field.
        WaitingDialog.getInstance().dismiss();
        edtLoginInputPassword.setText("");
        MobclickAgent.onProfileSignIn(loginBean.getUserId());
        // Stores the session data from the response in Hawk under userId, token and refreshToken.
        Hawk.put("userId", loginBean.getUserId());
        Hawk.put("token", loginBean.getToken());
        Hawk.put("refreshToken", loginBean.getRefreshToken());
        // This alias call uses action 1 with the user id as the alias, unlike the action-2 calls
        // made before sign-in.
        JPushHelper.retrySequence++;
        JPushHelper.JPushBean jPushBean = new JPushHelper.JPushBean();
        jPushBean.setAction(1);
        jPushBean.setAlias(loginBean.getUserId());
        JPushHelper.getInstance().applyAlias(this, JPushHelper.retrySequence, jPushBean);
        // Goes to MainActivity only when the same phone signed in before and an imei is stored.
        // Any other case goes to the device list. Example: on a first install savedPhone is null,
        // so TextUtils.equals is false and DeviceListActivity opens.
        if (TextUtils.equals(savedPhone, phoneNumber) && Hawk.contains("imei")) {
            ActivityUtils.startActivity(MainActivity.class);
        } else {
            ActivityUtils.startActivity(DeviceListActivity.class);
        }
    }

    @Override
    public void onLoginFailed(int errorCode, String errorMsg) {
        // Only errorMsg is shown; errorCode is ignored.
        ToastUtil.showShort(errorMsg);
        // Closes the waiting dialog so the user can try again.
        WaitingDialog.getInstance().dismiss();
    }

    @Override
    public TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public StatusBarMode showBarStatus() {
        return StatusBarMode.Screen;
    }
}
