/*
 * Second step of changing the account: it proves ownership of the stored phone number by SMS code
 * before opening NewAccountActivity. initView reads the phone from Hawk and shows it masked.
 * setListener wires two controls: the send-code label checks the number, starts a 180-second
 * countdown and asks the presenter for a code, and the next button submits the typed code behind a
 * waiting dialog. The presenter answers through the IMessageVerificationView callbacks, which
 * dismiss the dialog and then either move on or toast the server message; a failed send resets the
 * countdown at once.
 */
package com.fennovel.hddparent.pages.main.mine.setting.account.verification.message;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.main.mine.setting.account.verification.account.NewAccountActivity;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.Locale;

/**
 * description: 短信验证界面
 *
 */
public class MessageVerificationActivity extends BaseActivity<MessageVerificationPresenter>
		implements IMessageVerificationView{

	@BindView(R.id.ll_message_verification_layout)
	public LinearLayout llMessageVerificationLayout;

	@BindView(R.id.tv_message_verification_phone)
	public AppCompatTextView tvMessageVerificationPhone;

	@BindView(R.id.edt_message_verification_code)
	public AppCompatEditText edtMessageVerificationCode;

	@BindView(R.id.tv_message_verification_code)
	public TextView tvMessageVerificationCode;

	@BindView(R.id.btn_message_verification_next)
	public AppCompatButton btnMessageVerificationNext;

	public String phone;

	/**
	 * Counts down 180000 ms in 1000 ms steps and keeps the send-code label disabled, so a new code
	 * cannot be requested until the count ends or a send fails.
	 */
	public CountDownTimer countDownTimer = new CountDownTimer(180000L, 1000L) {
		@Override
		public void onFinish() {
			tvMessageVerificationCode.setText(getResources().getString(R.string.all_verification_re_get));
			tvMessageVerificationCode.setEnabled(true);
			this.cancel();
		}

		@Override
		public void onTick(long mills) {
			tvMessageVerificationCode.setEnabled(false);
			// Shows whole seconds left, truncated by integer division: 179600 ms remaining
			// displays 179.
			tvMessageVerificationCode.setText(String.format(Locale.CHINA,
					getResources().getString(R.string.all_verification_re_get_after), mills / 1000));
		}
	};

	@Override
	public int getRootLayoutResID() {
		return R.layout.activity_message_verification;
	}

	@Override
	public boolean isBarDarkFont() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Hawk gives null when nothing is stored under the key; the phone label then keeps its
		// layout text, and a send-code click is refused with the empty-number toast.
		phone = Hawk.get("phone");
		if(!TextUtils.isEmpty(phone)){
			// Keeps the first three and last four digits of an eleven-digit number, so 12345678901
			// becomes 123****8901.
			String replacePhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
			tvMessageVerificationPhone.setText(replacePhone);
		}
	}

	@Override
	public void processLogic(Bundle savedInstanceState) {

	}

	@Override
	public void setListener() {
		edtMessageVerificationCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text enables next; submitVerificationCode still rejects input that
				// trims to empty, such as spaces only.
				btnMessageVerificationNext.setEnabled(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		setOnClick(tvMessageVerificationCode, o->{
			if(TextUtils.isEmpty(phone)){
				ToastUtil.showShort(getResources().getString(R.string.all_no_null_phone_number));
			}else if(!RegexUtil.isPhoneNumber(phone)){
				ToastUtil.showShort(getResources().getString(R.string.all_invalid_phone));
			}else{
				// The countdown starts before the request returns; onCaptchaError resets it if
				// sending fails.
				countDownTimer.start();
				mPresenter.sendCaptcha(phone);
			}
		});

		setOnClick(btnMessageVerificationNext, o->{
			submitVerificationCode();
		});
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitleText(getResources().getString(R.string.activity_message_verification_title));
	}

	/**
	 * 提交验证码信息
	 */
	public final void submitVerificationCode(){
		Editable verificationStr = edtMessageVerificationCode.getText();
		String captcha = (verificationStr != null) ? verificationStr.toString().trim() : "";
		// Blank input stops here with a toast, so no dialog is shown and no request is made.
		if(TextUtils.isEmpty(captcha)){
			ToastUtil.showShort(getResources().getString(R.string.activity_retrieve_password_enter_verification_code));
			return;
		}
		// The dialog stays up until onValidateSuccess or onValidateError dismisses it.
		WaitingDialog.getInstance().show(
				MessageVerificationActivity.this, getResources().getString(R.string.activity_retrieve_password_vail_verification_code));
		mPresenter.validateCaptcha(phone, captcha);
	}

	@Override
	public MessageVerificationPresenter createPresenter() {
		return new MessageVerificationPresenter();
	}

	@Override
	public void onValidateSuccess(String code) {
		WaitingDialog.getInstance().dismiss();
		ActivityUtils.startActivity(NewAccountActivity.class);
	}

	@Override
	public void onCaptchaSent() {
		ToastUtil.showShort(getResources().getString(R.string.all_verification_code_success));
	}

	@Override
	public <T> LifecycleTransformer<T> bindLifecycle() {
		return this.bindToLifecycle();
	}

	@Override
	public void onValidateError(int errorCode, String message) {
		WaitingDialog.getInstance().dismiss();
		ToastUtil.showShort(message);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the countdown must not outlive the page
		countDownTimer.cancel();
	}

	@Override
	public void onCaptchaError(int errorCode, String message) {
		ToastUtil.showShort(message);
		// Calling onFinish directly restores the re-get text, re-enables the label and cancels the
		// running timer, so the user can retry at once.
		countDownTimer.onFinish();
	}
}
