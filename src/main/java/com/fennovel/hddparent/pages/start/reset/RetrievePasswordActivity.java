/*
 * First step of password recovery: the user enters a phone number, requests a code, types it in,
 * and has it checked before moving on to ResetPasswordActivity. The phone field is prefilled from
 * Hawk storage, and a watcher enables both actions only at exactly eleven characters.
 * requestCaptcha starts a two-minute countdown that keeps the request link disabled, and a request
 * error ends it early. verifyCaptcha shows WaitingDialog and calls the presenter, whose callbacks
 * close the dialog and either report the error or pass phone and code on through Intent extras.
 */
package com.fennovel.hddparent.pages.start.reset;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.enums.StatusBarMode;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.tools.NonFastClickListener;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.Locale;

public class RetrievePasswordActivity extends BaseActivity<RetrievePasswordPresenter> implements IRetrievePasswordView {

    @BindView(R.id.iv_retrieve_back)
    public AppCompatImageView ivRetrieveBack;
    @BindView(R.id.tv_retrieve_tips)
    public AppCompatTextView tvRetrieveTips;

    @BindView(R.id.edt_retrieve_input_phone)
    public AppCompatEditText edtRetrieveInputPhone;
    @BindView(R.id.ll_retrieve_verification_code)
    public LinearLayout llRetrieveVerificationCode;
    @BindView(R.id.edt_retrieve_input_verification_code)
    public AppCompatEditText edtRetrieveInputVerificationCode;
    @BindView(R.id.tv_retrieve_get_verification_code)
    public AppCompatTextView tvRetrieveGetVerificationCode;
    @BindView(R.id.btn_retrieve_next)
    public AppCompatButton btnRetrieveNext;

    /**
     * Set by both requestCaptcha and verifyCaptcha from the trimmed field and read by
     * onCodeValidated when it builds the Intent.
     */
    public String phone;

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

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_retrieve;
    }

    @Override
    public RetrievePasswordPresenter createPresenter() {
        return new RetrievePasswordPresenter();
    }


    /**
     * Counts raw characters without trimming, so eleven characters that include a space still
     * enable the buttons; the click handlers then trim and apply RegexUtil.isPhoneNumber, which
     * makes the final decision.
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
            final int length = s.length();
            if (length == 11) {
                tvRetrieveGetVerificationCode.setEnabled(true);
                btnRetrieveNext.setEnabled(true);
            } else {
                tvRetrieveGetVerificationCode.setEnabled(false);
                btnRetrieveNext.setEnabled(false);
            }
        }
    };

    @Override
    public void initView(Bundle bundle) {

    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        // Hawk returns null when the key phone is absent, and setText(null) then leaves the field
        // empty.
        String phoneFromLog = Hawk.get("phone");
        edtRetrieveInputPhone.setText(phoneFromLog);
    }

    @Override
    public void setListener() {
        ivRetrieveBack.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        edtRetrieveInputPhone.addTextChangedListener(phoneWatcher);
        tvRetrieveGetVerificationCode.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                requestCaptcha();
            }
        });
        btnRetrieveNext.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                verifyCaptcha();
            }
        });
    }

    /**
     * Trims both fields, then stops at the first failure with a toast: empty phone, a phone
     * rejected by RegexUtil.isPhoneNumber, or an empty code. The waiting dialog is shown only
     * after these checks, so each early return leaves nothing to dismiss.
     */
    public final void verifyCaptcha() {
        Editable phoneEditable = edtRetrieveInputPhone.getText();
        phone = phoneEditable != null ? phoneEditable.toString().trim() : "";

        Editable codeEditable = edtRetrieveInputVerificationCode.getText();
        String code = codeEditable != null ? codeEditable.toString().trim() : "";

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_retrieve_password_not_null_phone));
            return;
        }

        if (!RegexUtil.isPhoneNumber(phone)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_retrieve_password_invalid_phone));
            return;
        }


        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_retrieve_password_enter_verification_code));
            return;
        }

        WaitingDialog.getInstance().show(this, getResources().getString(R.string.activity_retrieve_password_vail_verification_code));
        // The result arrives in onCodeValidated or onValidateCodeError, and each of them dismisses
        // the waiting dialog.
        mPresenter.validateCaptcha(phone, code);
    }

    /**
     * The code comes from validateCaptcha's captured argument, not from the field, so edits made
     * during the request do not change what is forwarded.
     */
    @Override
    public void onCodeValidated(final String code) {
        WaitingDialog.getInstance().dismiss();
        Intent intentToReset = new Intent(this, ResetPasswordActivity.class);
        // These keys must match the ones ResetPasswordActivity.initView reads.
        intentToReset.putExtra("com.fennovel.qgparent.phone", phone);
        intentToReset.putExtra("com.fennovel.qgparent.verificationCode", code);
        startActivity(intentToReset);
    }

    @Override
    public void onValidateCodeError(int errorCode, String errorMessage) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(errorMessage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // WaitingDialog is reached through getInstance rather than a field, so it is dismissed
        // here whether or not a validation is pending.
        WaitingDialog.getInstance().dismiss();
    }


    // Two-minute countdown before a new verification code may be requested
    public CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
        // Fires about once a second; integer division turns the remaining milliseconds into whole
        // seconds, so 119400 ms shows 119. Disabling on every tick overrides phoneWatcher, which
        // re-enables the link whenever the phone field reaches eleven characters. Locale.CHINA
        // fixes number formatting regardless of the device locale.
        @Override
        public void onTick(long millisUntilFinished) {
            tvRetrieveGetVerificationCode.setEnabled(false);
            tvRetrieveGetVerificationCode.setText(String.format(Locale.CHINA, getResources().getString(R.string.activity_retrieve_password_re_get_format), millisUntilFinished / 1000));
        }

        // Restores the re-request label and re-enables the link. onCaptchaError also calls this
        // directly to end the wait early, and the cancel call stops any remaining ticks in that
        // case.
        @Override
        public void onFinish() {
            tvRetrieveGetVerificationCode.setText(R.string.activity_retrieve_password_re_get);
            tvRetrieveGetVerificationCode.setEnabled(true);
            this.cancel();
        }
    };

    @Override
    public void onCaptchaError(int errorCode, String errorMessage) {
        ToastUtil.showShort(errorMessage);
        // Ending the countdown immediately means a failed request does not keep the link locked
        // for the full two minutes.
        countDownTimer.onFinish();
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showShort(message);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }


    /**
     * After validating the phone, it fires the request and starts the countdown at once, without
     * waiting for the answer; a later failure ends the countdown through onCaptchaError.
     */
    public final void requestCaptcha() {
        Editable phoneEditable = edtRetrieveInputPhone.getText();
        phone = phoneEditable != null ? phoneEditable.toString().trim() : "";

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_retrieve_password_not_null_phone));
            return;
        }

        if (!RegexUtil.isPhoneNumber(phone)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_retrieve_password_invalid_phone));
            return;
        }

        mPresenter.requestCaptcha(phone);

        countDownTimer.start();
    }
}
