/*
 * Lets a signed-in user move the account to a new phone number. The code link checks the number,
 * starts a resend countdown and asks the presenter for a captcha. Submit then checks the number
 * and code and sends them with the stored token. The presenter callbacks close the waiting dialog
 * or show a toast with the message, and a successful change stores the new phone and opens
 * ExitActivity. The countdown and the waiting dialog are shared by these callbacks, and onDestroy
 * tears both down.
 */
package com.fennovel.hddparent.pages.main.mine.setting.account.verification.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.Locale;

/**
 * 新手机号：身份验证通过后输入新号码和发到新号码的验证码，修改成功后退出登录
 */
public class NewAccountActivity extends BaseActivity<NewAccountPresenter> implements INewAccountView {

    @BindView(R.id.edt_new_account_phone)
    public AppCompatEditText edtNewAccountPhone;
    @BindView(R.id.edt_new_account_code)
    public AppCompatEditText edtNewAccountCode;
    @BindView(R.id.tv_new_account_code)
    public TextView tvNewAccountCode;
    @BindView(R.id.btn_new_account_submit)
    public AppCompatButton btnNewAccountSubmit;

    /**
     * Read once from Hawk in initView and sent unchanged with every phone update.
     */
    public String token;

    /**
     * 180000 ms with 1000 ms ticks locks the link for 180 seconds; each tick shows mills / 1000
     * whole seconds, so 179400 ms shows 179.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(180000L, 1000L) {
        @Override
        public void onFinish() {
            tvNewAccountCode.setText(getResources().getString(R.string.all_verification_re_get));
            tvNewAccountCode.setEnabled(true);
            // Stops the timer when onFinish is called directly from onCaptchaError, so a running
            // countdown cannot tick again and disable the link after it has been restored.
            this.cancel();
        }

        @Override
        public void onTick(long mills) {
            tvNewAccountCode.setEnabled(false);
            tvNewAccountCode.setText(String.format(Locale.CHINA,
                    getResources().getString(R.string.all_verification_re_get_after), mills / 1000));
        }
    };

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_new_account;
    }

    @Override
    public NewAccountPresenter createPresenter() {
        return new NewAccountPresenter();
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_new_account_title);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        token = Hawk.get("token");
    }

    @Override
    public void setListener() {
        edtNewAccountPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 11 位号码才可以获取验证码和提交
                btnNewAccountSubmit.setEnabled(s.length() == 11);
            }
        });
        // The text watcher does not gate the code link, so the link checks for an empty or badly
        // formed number itself. The countdown starts before the request so repeated taps are
        // blocked while it is in flight, and onCaptchaError resets it on failure.
        setOnClick(tvNewAccountCode, v -> {
            String phone = getText(edtNewAccountPhone);
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShort(getString(R.string.all_no_null_phone_number));
            } else if (!RegexUtil.isPhoneNumber(phone)) {
                ToastUtil.showShort(getString(R.string.all_invalid_phone));
            } else {
                countDownTimer.start();
                mPresenter.requestCaptcha(phone);
            }
        });
        setOnClick(btnNewAccountSubmit, v -> submit());
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
    }

    /**
     * Never returns null: a missing Editable gives an empty string, and surrounding spaces are
     * trimmed before any check.
     */
    public static String getText(AppCompatEditText editText) {
        Editable editable = editText.getText();
        return editable != null ? editable.toString().trim() : "";
    }

    /**
     * Checks the phone with RegexUtil again, because the button is enabled by length alone and 11
     * characters do not prove the format. The code is only checked for being non-empty. Both
     * update callbacks dismiss the waiting dialog shown here.
     */
    public final void submit() {
        String phone = getText(edtNewAccountPhone);
        String code = getText(edtNewAccountCode);
        if (!RegexUtil.isPhoneNumber(phone)) {
            ToastUtil.showShort(getString(R.string.all_invalid_phone));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(getString(R.string.activity_retrieve_password_enter_verification_code));
            return;
        }
        WaitingDialog.getInstance().show(this, getString(R.string.dialog_waiting_submitting));
        mPresenter.updatePhone(token, phone, code);
    }

    @Override
    public void onCaptchaSent() {
        ToastUtil.showShort(getString(R.string.all_verification_code_success));
    }

    @Override
    public void onCaptchaError(int errorCode, String message) {
        ToastUtil.showShort(message);
        // Calling onFinish here restores the re-get label and enables the link at once, so the
        // user can retry without waiting out the 180 seconds.
        countDownTimer.onFinish();
    }

    /**
     * 登录页预填新号码；退出页倒计时后退出登录
     */
    @Override
    public void onPhoneChanged(String phone) {
        WaitingDialog.getInstance().dismiss();
        // Stores the number this page submitted, not a value from the response, which the
        // presenter ignores.
        Hawk.put("phone", phone);
        Intent intent = new Intent(this, ExitActivity.class);
        intent.putExtra("com.fennovel.qgparent.fromPassword", false);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public void onPhoneChangeFailed(int errorCode, String message) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(message);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its callbacks no longer touch views of a destroyed activity,
        // and dismisses any dialog left open by a pending submit.
        countDownTimer.cancel();
        WaitingDialog.getInstance().dismiss();
    }
}
