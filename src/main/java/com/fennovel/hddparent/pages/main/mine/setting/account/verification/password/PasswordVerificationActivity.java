/*
 * Instead of an SMS code, this page proves ownership by having the user re-enter the account
 * password before opening NewAccountActivity. initView loads the token and phone from Hawk.
 * setListener gates the next button on length and lets a checkbox reveal the password. On click,
 * it sends the trimmed password to the presenter behind a waiting dialog. Presenter callbacks
 * dismiss the dialog, then either move on or toast the server message.
 */
package com.fennovel.hddparent.pages.main.mine.setting.account.verification.password;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.main.mine.setting.account.verification.account.NewAccountActivity;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * description:密码验证界面
 *
 */
public class PasswordVerificationActivity extends BaseActivity<PasswordVerificationPresenter>
		implements IPasswordVerificationView {
	@BindView(R.id.ll_password_verification_layout)
	public LinearLayout llPasswordVerificationLayout;

	@BindView(R.id.edt_password_verification_password)
	public AppCompatEditText edtPasswordVerificationPassword;

	@BindView(R.id.chk_password_verification_password)
	public AppCompatCheckBox chkPasswordVerificationPassword;

	@BindView(R.id.btn_password_verification_next)
	public AppCompatButton btnPasswordVerificationNext;

	/**
	 * Both are read from Hawk in initView and passed unchanged to validatePassword; either is null
	 * if nothing was stored.
	 */
	public String token;
	public String phone;

	@Override
	public int getRootLayoutResID() {
		return R.layout.activity_password_verification;
	}

	@Override
	public boolean isBarDarkFont() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		this.token = Hawk.get("token");
		this.phone = Hawk.get("phone");
	}

	@Override
	public void processLogic(Bundle savedInstanceState) {

	}

	@Override
	public void setListener() {
		edtPasswordVerificationPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Next is enabled from six characters on, counted before trimming, so six spaces
				// enable it and the click handler then rejects them as empty.
				btnPasswordVerificationNext.setEnabled(s.length()>=6);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		chkPasswordVerificationPassword.setOnCheckedChangeListener(((compoundButton, isChecked) -> {
			if(isChecked){
				// Checked shows the plain text; unchecked masks it again.
				edtPasswordVerificationPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				edtPasswordVerificationPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// Changing the transformation method can move the cursor, so it is put back after the
			// last character.
			edtPasswordVerificationPassword.setSelection(edtPasswordVerificationPassword.getText().length());
		}));

		setOnClick(btnPasswordVerificationNext, o->{
			Editable passwordStr = edtPasswordVerificationPassword.getText();
			// Trimming means leading or trailing spaces are never part of the sent password.
			String password = (passwordStr != null) ? passwordStr.toString().trim() : "";
			if(TextUtils.isEmpty(password)){
				ToastUtil.showShort(getResources().getString(R.string.all_empty_password));
				return;
			}
			WaitingDialog.getInstance().show(this,
					getString(R.string.activity_password_verification_verify_password));
			// The password goes to the presenter as typed after trimming; hashing happens there.
			mPresenter.validatePassword(token, phone, password);
		});
	}

	@Override
	public PasswordVerificationPresenter createPresenter() {
		return new PasswordVerificationPresenter();
	}

	@Override
	public void onPasswordValidated() {
		WaitingDialog.getInstance().dismiss();
		ActivityUtils.startActivity(NewAccountActivity.class);
	}

	@Override
	public <T> LifecycleTransformer<T> bindLifecycle() {
		return this.bindToLifecycle();
	}

	@Override
	public void onPasswordError(int errorCode, String message) {
		WaitingDialog.getInstance().dismiss();
		ToastUtil.showShort(message);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the shared dialog in case the page closes while a request is pending, since
		// the lifecycle binding drops the callback that would have dismissed it.
		WaitingDialog.getInstance().dismiss();
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitleText(getResources().getString(R.string.activity_password_verification_title));
	}
}
