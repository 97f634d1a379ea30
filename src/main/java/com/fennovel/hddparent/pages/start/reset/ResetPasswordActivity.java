/*
 * Second step of password recovery: it takes the phone and verification code passed in the
 * launching Intent, collects a new password twice, and submits them through
 * ResetPasswordPresenter. Two text watchers keep the done button enabled only while both trimmed
 * fields hold at least six characters. One shared checkbox listener toggles masking for each field
 * by view id. submitReset validates locally, shows a non-cancelable loading dialog, then calls the
 * presenter, which answers through onPasswordResetSuccess or onPasswordResetError; both close that
 * dialog, and success opens GoToLoginActivity.
 */
package com.fennovel.hddparent.pages.start.reset;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.enums.StatusBarMode;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.pages.start.GoToLoginActivity;
import com.fennovel.hddparent.tools.NonFastClickListener;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.trello.rxlifecycle3.LifecycleTransformer;

public class ResetPasswordActivity extends BaseActivity<ResetPasswordPresenter> implements IResetPasswordView {

    @BindView(R.id.iv_reset_back)
    public AppCompatImageView ivResetBack;
    @BindView(R.id.tv_reset_tips)
    public AppCompatTextView tvResetTips;
    @BindView(R.id.edt_reset_input_password)
    public AppCompatEditText edtResetInputPassword;
    @BindView(R.id.chk_reset_show_or_hide_password)
    public AppCompatCheckBox chkResetShowOrHidePassword;
    @BindView(R.id.edt_reset_input_password_again)
    public AppCompatEditText edtResetInputPasswordAgain;
    @BindView(R.id.chk_reset_show_or_hide_password_again)
    public AppCompatCheckBox chkResetShowOrHidePasswordAgain;
    @BindView(R.id.btn_reset_done)
    public AppCompatButton btnResetDone;

    /**
     * Built anew on each submission in submitReset and closed by the result callbacks; it stays
     * null until the first submit, which is why onDestroy checks it before dismissing.
     */
    public BaseDialog loadingDialog;

    /**
     * Both come from the Intent extras read in initView, under the keys RetrievePasswordActivity
     * writes. Either may be null if the screen is opened without them, and submitReset reports
     * that before any request is sent.
     */
    public String phone;
    public String code;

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
        return R.layout.activity_reset;
    }

    @Override
    public ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenter();
    }

    /**
     * Runs after each edit of the first field and re-reads the second, so the button reflects both
     * fields. Example: "abc123" and "abc123 " both trim to six characters and enable the button,
     * while "abc12" in either field disables it. Equality is not checked here; submitReset does
     * that.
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
            final String password = s.toString().trim();
            Editable confirmPasword = edtResetInputPasswordAgain.getText();
            final String confirmString = confirmPasword != null ? confirmPasword.toString().trim() : "";

            if (password.length() >= 6 && confirmString.length() >= 6) {
                btnResetDone.setEnabled(true);
            } else {
                btnResetDone.setEnabled(false);
            }
        }
    };

    /**
     * Mirror of passwordWatcher on the confirmation field; both are needed because an edit to
     * either field can change whether both reach the six-character minimum.
     */
    public TextWatcher confirmPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Editable pwd = edtResetInputPassword.getText();
            String password = pwd != null ? pwd.toString().trim() : "";
            final String confirmString = s.toString().trim();


            if (password.length() >= 6 && confirmString.length() >= 6) {
                btnResetDone.setEnabled(true);
            } else {
                btnResetDone.setEnabled(false);
            }
        }
    };

    /**
     * Shared by both checkboxes and dispatched on the view id; any other id is ignored.
     */
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.chk_reset_show_or_hide_password:
                    if (isChecked) {
                        // A checked box reveals the text by switching to a transformation that
                        // hides only line breaks; unchecked restores dot masking.
                        edtResetInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        edtResetInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Changing the transformation can move the cursor, so it is put back at the
                    // end of the text.
                    edtResetInputPassword.setSelection(edtResetInputPassword.length());
                    break;
                case R.id.chk_reset_show_or_hide_password_again:
                    if (isChecked) {
                        edtResetInputPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        edtResetInputPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    edtResetInputPasswordAgain.setSelection(edtResetInputPasswordAgain.length());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initView(Bundle bundle) {
        // The keys must match those RetrievePasswordActivity uses when it starts this screen; a
        // mismatch leaves phone and code null.
        phone = getIntent().getStringExtra("com.fennovel.qgparent.phone");
        code = getIntent().getStringExtra("com.fennovel.qgparent.verificationCode");
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        // NonFastClickListener routes taps to onSingleClick; the back arrow behaves like the
        // system back button.
        ivResetBack.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        edtResetInputPassword.addTextChangedListener(passwordWatcher);
        edtResetInputPasswordAgain.addTextChangedListener(confirmPasswordWatcher);

        chkResetShowOrHidePassword.setOnCheckedChangeListener(onCheckedChangeListener);
        chkResetShowOrHidePasswordAgain.setOnCheckedChangeListener(onCheckedChangeListener);

        btnResetDone.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                submitReset();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast: missing phone or code, a
     * phone rejected by RegexUtil.isPhoneNumber, mismatched passwords, then the password pattern.
     * The loading dialog appears only after every check passes, so an early return leaves no
     * dialog open.
     */
    public final void submitReset() {
        Editable pwd = edtResetInputPassword.getText();
        Editable confirmPwd = edtResetInputPasswordAgain.getText();
        String password = pwd != null ? pwd.toString().trim() : "";
        String confirmString = confirmPwd != null ? confirmPwd.toString().trim() : "";

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_reset_password_no_null_phone_number));
            return;
        }

        if (!RegexUtil.isPhoneNumber(phone)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_reset_password_invalid_phone_number));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_reset_password_invalid_verification_code));
            return;
        }

        // Compares trimmed texts, so "abc123" and " abc123" count as the same password.
        if (!password.equals(confirmString)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_reset_password_not_the_same));
            return;
        }

        if (!RegexUtil.isPassword(password)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_reset_password_invalid_password));
            return;
        }

        if (!RegexUtil.isPassword(confirmString)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_reset_password_invalid_password));
            return;
        }

        // Not cancelable, so the user cannot close it while the request is pending; only the
        // presenter callbacks or onDestroy close it.
        loadingDialog = new BaseDialog.Builder(this)
                .setContentView(R.layout.dialog_loading)
                .setWidthMatchParent()
                .setText(R.id.tv_loading_message, getResources().getString(R.string.dialog_loading_reset))
                .setCancelable(false)
                .show();

        // Sends the trimmed password; the raw field text with its surrounding spaces is never
        // sent.
        mPresenter.resetPassword(phone, password, code);
    }

    @Override
    public void onPasswordResetSuccess() {
        // This callback is reached only through resetPassword, which only submitReset calls after
        // creating the dialog.
        loadingDialog.dismiss();
        // This screen is not finished here, so it stays on the back stack beneath the login
        // screen.
        Intent intentToLogin = new Intent(this, GoToLoginActivity.class);
        intentToLogin.putExtra("com.fennovel.qgparent.isRegister", false);
        startActivity(intentToLogin);
    }

    @Override
    public void onPasswordResetError(int errorCode, String errorMessage) {
        // Closes the dialog and shows the server's message, leaving the entered passwords in place
        // so the user can edit them and retry.
        loadingDialog.cancel();
        ToastUtil.showShort(errorMessage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes a dialog that is still open when the screen goes away, for example before the
        // request has answered, and drops the reference.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Exposes the base activity's RxLifecycle binding so the presenter can tie each request to
     * this screen's lifecycle.
     */
    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }
}
