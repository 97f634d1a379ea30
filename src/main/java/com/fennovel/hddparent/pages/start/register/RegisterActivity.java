/*
 * Registers an account from a phone number, a verification code and a password. The get-code
 * button checks the phone, starts a 180-second countdown and asks RegisterPresenter for a code.
 * The register button validates all three fields, shows a loading dialog and calls
 * RegisterPresenter.register. The presenter answers through the IRegisterView methods here, which
 * close that dialog, end the countdown early when the code request fails, or move on to the login
 * flow. The countdown timer and the loading dialog are shared by these handlers and released in
 * onDestroy.
 */
package com.fennovel.hddparent.pages.start.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.enums.StatusBarMode;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.pages.start.GoToLoginActivity;
import com.fennovel.hddparent.pages.start.clause.ClauseActivity;
import com.fennovel.hddparent.pages.start.login.LoginActivity;
import com.fennovel.hddparent.tools.NonFastClickListener;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <p>描述：注册页面</p>
 *
 */
public class RegisterActivity extends BaseActivity<RegisterPresenter> implements IRegisterView {


    @BindView(R.id.iv_register_back)
    public AppCompatImageView ivRegisterBack;
    @BindView(R.id.tv_register_tips)
    public AppCompatTextView tvRegisterTips;
    @BindView(R.id.edt_register_input_phone)
    public AppCompatEditText edtRegisterInputPhone;
    @BindView(R.id.ll_register_password)
    public LinearLayout llRegisterPassword;
    @BindView(R.id.edt_register_input_verification_code)
    public AppCompatEditText edtRegisterInputVerificationCode;
    @BindView(R.id.tv_register_get_verification_code)
    public AppCompatTextView tvRegisterGetVerificationCode;
    @BindView(R.id.ll_register_verification_code)
    public LinearLayout llRegisterVerificationCode;
    @BindView(R.id.edt_register_input_password)
    public AppCompatEditText edtRegisterInputPassword;
    @BindView(R.id.chk_register_show_or_hide_password)
    public AppCompatCheckBox chkRegisterShowOrHidePassword;
    @BindView(R.id.btn_register_register)
    public AppCompatButton btnRegisterRegister;
    @BindView(R.id.tv_register_mean_agree)
    public AppCompatTextView tvRegisterMeanAgree;
    @BindView(R.id.tv_register_terms_of_service)
    public AppCompatTextView tvRegisterTermsOfService;
    @BindView(R.id.tv_register_and)
    public AppCompatTextView tvRegisterAnd;
    @BindView(R.id.tv_register_privacy_policy)
    public AppCompatTextView tvRegisterPrivacyPolicy;
    @BindView(R.id.ll_register_login_layout)
    public LinearLayout llRegisterLoginLayout;
    //对号码进行监听
    public TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both buttons are enabled only at exactly 11 characters. With 10 digits they stay
            // off, the 11th enables them and a 12th disables them again. The full phone pattern is
            // still checked on click.
            if (editable.length() == 11) {
                tvRegisterGetVerificationCode.setEnabled(true);
                btnRegisterRegister.setEnabled(true);
            } else {
                tvRegisterGetVerificationCode.setEnabled(false);
                btnRegisterRegister.setEnabled(false);
            }
        }
    };
    //倒计时器  共180s  间隔1s  即每秒更新1次
    public CountDownTimer countDownTimer = new CountDownTimer(180000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is locked again on every tick. The label shows whole seconds left, so
            // with 179999 ms remaining it shows 179999 / 1000 = 179.
            tvRegisterGetVerificationCode.setEnabled(false);
            tvRegisterGetVerificationCode.setText(String.format(Locale.CHINA, getResources().getString(R.string.all_verification_re_get_after), millisUntilFinished / 1000));

        }

        @Override
        public void onFinish() {
            // Restores the label and unlocks the button. onCaptchaError and onDestroy call this
            // method directly, and this.cancel() then stops a countdown that may still be running.
            tvRegisterGetVerificationCode.setText(getResources().getString(R.string.all_verification_re_get));
            tvRegisterGetVerificationCode.setEnabled(true);
            this.cancel();
        }
    };
    //多按钮的状态的监听
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
        // Switches between plain and masked text for the password field. The cursor is then moved
        // back to the end of the text, so switching does not leave it elsewhere.
        if (isChecked) {
            // 如果选中，显示密码
            edtRegisterInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // 否则隐藏密码
            edtRegisterInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // 设置光标跟随
        edtRegisterInputPassword.setSelection(edtRegisterInputPassword.length());
    };
    /**
     * Created in submitRegister just before the register request. showRegisterSuccess and
     * onRegisterError close it and expect it to be set, which holds because they only follow that
     * request.
     */
    public BaseDialog loadingDialog;


    @Override
    public StatusBarMode showBarStatus() {
        return StatusBarMode.Screen;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        // All click, text and check listeners are attached here. The phone watcher must be added
        // for the two buttons to ever become enabled.
        setOnClick(ivRegisterBack, v -> onBackPressed());
        edtRegisterInputPhone.addTextChangedListener(phoneTextWatcher);
        //获取验证码
        tvRegisterGetVerificationCode.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                Editable editable = edtRegisterInputPhone.getText();
                // A null Editable is treated as empty input. Surrounding spaces are trimmed before
                // validation.
                String phoneStr = editable != null ? editable.toString().trim() : "";
                if (TextUtils.isEmpty(phoneStr)) {
                    ToastUtil.showShort(RegisterActivity.this.getResources().getString(R.string.activity_register_no_null_phone_number));
                } else if (!RegexUtil.isPhoneNumber(phoneStr)) {
                    ToastUtil.showShort(RegisterActivity.this.getResources().getString(R.string.activity_register_invalid_phone_number));
                } else {
                    // 符合规则 开始倒计时并请求验证码
                    countDownTimer.start();
                    // The countdown starts before the request so the button locks at once. If the
                    // request fails, onCaptchaError ends the countdown early.
                    mPresenter.requestCaptcha(phoneStr);
                }
            }
        });
        //注册按钮
        btnRegisterRegister.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                submitRegister();
            }
        });
        //返回登录
        llRegisterLoginLayout.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        //跳转 条款页面
        tvRegisterTermsOfService.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Terms and privacy share ClauseActivity. The boolean extra is true here and false
                // for the privacy link below.
                Intent intent = new Intent(RegisterActivity.this, ClauseActivity.class);
                intent.putExtra("com.fennovel.qgparent.clause", true);
                startActivity(intent);
            }
        });
        //跳转 隐私协议页面
        tvRegisterPrivacyPolicy.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, ClauseActivity.class);
                intent.putExtra("com.fennovel.qgparent.clause", false);
                startActivity(intent);
            }
        });

        //密码显示与隐藏
        chkRegisterShowOrHidePassword.setOnCheckedChangeListener(onCheckedChangeListener);

    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public void showRegisterSuccess(String userId) {
        // Closes the dialog opened by submitRegister before leaving the page.
        loadingDialog.dismiss();
        Map<String, Object> params = new HashMap<>();
        params.put("userID", userId);
        // Sends a "register" analytics event to MobclickAgent carrying the user id that the
        // presenter received.
        MobclickAgent.onEventObject(this, "register", params);
        // 注册成功后  跳转登录页面
        Intent intent = new Intent(this, GoToLoginActivity.class);
        // The isRegister flag is set to true so GoToLoginActivity receives the register path.
        intent.putExtra("com.fennovel.qgparent.isRegister", true);
        startActivity(intent);
    }

    @Override
    public void showCodeSent() {
        ToastUtil.showShort(getResources().getString(R.string.all_verification_code_success));
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void onCaptchaError(int code, String msg) {
        ToastUtil.showShort(msg);
        // Calls onFinish directly rather than waiting out the timer, so the label resets and the
        // user can request a code again at once.
        countDownTimer.onFinish();
    }

    @Override
    public void onRegisterError(int code, String msg) {
        // The loading dialog is always closed first. Only code 11002 gets the non-cancelable
        // dialog, and any other code just shows the server message as a toast.
        loadingDialog.cancel();
        if (code == 11002) {
            BaseDialog dialog = new BaseDialog.Builder(this)
                    .setContentView(R.layout.dialog_general)
                    .setCancelable(false)
                    .setText(R.id.tv_dialog_general_title, getString(R.string.dialog_general_title_tips))
                    .setText(R.id.tv_dialog_general_content, getString(R.string.dialog_general_content_exists))
                    .setText(R.id.tv_dialog_general_cancel, getString(R.string.cancel))
                    .setText(R.id.tv_dialog_general_confirm, getString(R.string.re_login))
                    .setOnClickListener(R.id.tv_dialog_general_cancel, (baseDialog, view) -> baseDialog.cancel())
                    .setOnClickListener(R.id.tv_dialog_general_confirm, (baseDialog, view) -> {
                        // Confirm opens LoginActivity and then dismisses this dialog. Cancel only
                        // closes it.
                        ActivityUtils.startActivity(LoginActivity.class);
                        baseDialog.dismiss();
                    })
                    .show();
            ((AppCompatImageView) dialog.getView(R.id.iv_dialog_general_img)).setImageResource(R.drawable.img_dialog_user_already_exists);
        } else {
            ToastUtil.showShort(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels and resets the timer so no further tick touches the views of a destroyed
        // activity. It is then cleared.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        if (loadingDialog != null) {
            // A dialog still showing is cancelled before the reference is dropped.
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            loadingDialog = null;
        }
    }

    /**
     * Reads all three fields, treating a null Editable as an empty string and trimming the text.
     * The fields are then checked in a fixed order.
     */
    public final void submitRegister() {
        Editable editable = edtRegisterInputPhone.getText();
        String phoneStr = editable != null ? editable.toString().trim() : "";
        String password = "";
        Editable editablePassword = edtRegisterInputPassword.getText();
        if (editablePassword != null) {
            password = editablePassword.toString().trim();
        }
        String verificationCode = "";
        Editable editableVerificationCode = edtRegisterInputVerificationCode.getText();
        if (editableVerificationCode != null) {
            verificationCode = editableVerificationCode.toString().trim();
        }

        // The first failing check shows its toast and stops, in this order: phone empty, phone
        // pattern, code empty, password empty, password pattern. For example, a valid phone with
        // an empty code reports only the missing code, even if the password is also empty.
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_register_no_null_phone_number));
        } else if (!RegexUtil.isPhoneNumber(phoneStr)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_register_invalid_phone_number));
        } else if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_register_no_null_verification_code));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_register_no_null_password));
        } else if (!RegexUtil.isPassword(password)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_register_invalid_password));
        } else {
            // 说明注册按钮符合条件 弹出窗口
            loadingDialog = new BaseDialog.Builder(this)
                    .setContentView(R.layout.dialog_loading)
                    .setLoadingStyle()
                    .setText(R.id.tv_loading_message, getResources().getString(R.string.dialog_register_message))
                    .setCancelable(false)
                    .show();
            // Sends the raw trimmed password. RegisterPresenter passes it through SecurityUtil.MD5
            // before signing and sending.
            mPresenter.register(phoneStr, password, verificationCode);
        }

    }
}
