/*
 * Lets a signed-in user change their password through three masked fields, each with a checkbox
 * that reveals its text. The save button checks the input locally before ModifyPasswordPresenter
 * sends it. initView reads the token and phone from Hawk and creates the DelayHandler. A waiting
 * dialog covers the request and is dismissed by showError or onModifySuccess; success opens
 * ExitActivity. The countdown fields, the handler and the exit-dialog listener share duration,
 * button and exitDialog, and onDestroy clears the handler's queue and the dialog.
 */
package com.fennovel.hddparent.pages.main.mine.setting.modify;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.MyApplication;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.main.mine.setting.account.verification.account.ExitActivity;
import com.fennovel.hddparent.tools.NonFastClickListener;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.lang.ref.WeakReference;

public class ModifyPasswordActivity extends BaseActivity<ModifyPasswordPresenter> implements IModifyPasswordView {

    @BindView(R.id.ll_modify_pwd_layout)
    public LinearLayout llModifyPwdLayout;

    @BindView(R.id.edt_modify_password_old)
    public AppCompatEditText edtModifyPasswordOld;
    @BindView(R.id.cb_modify_password_old_switch)
    public AppCompatCheckBox cbModifyPasswordOldSwitch;
    @BindView(R.id.edt_modify_password_new)
    public AppCompatEditText edtModifyPasswordNew;
    @BindView(R.id.cb_modify_password_new_switch)
    public AppCompatCheckBox cbModifyPasswordNewSwitch;
    @BindView(R.id.edt_modify_password_new_again)
    public AppCompatEditText edtModifyPasswordNewAgain;
    @BindView(R.id.cb_modify_password_new_again_switch)
    public AppCompatCheckBox cbModifyPasswordNewAgainSwitch;
    @BindView(R.id.btn_modify_password_save)
    public AppCompatButton btnModifyPasswordSave;

    public String token;
    /**
     * Sent to the presenter with the token; read from Hawk, so it is null if nothing was stored.
     */
    public String phone;

    @Override
    public ModifyPasswordPresenter createPresenter() {
        return new ModifyPasswordPresenter();
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_modify_password;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleView) {
        titleView.setTitleText(getResources().getString(R.string.activity_modify_password_title));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        token = Hawk.get("token");
        phone = Hawk.get("phone");

        handler = new DelayHandler(this);
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        // All three toggles follow one pattern: checked shows plain text and unchecked masks it.
        // The cursor is then put back at the end of the text so typing continues there.
        cbModifyPasswordOldSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                edtModifyPasswordOld.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                edtModifyPasswordOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            edtModifyPasswordOld.setSelection(edtModifyPasswordOld.length());
        });
        cbModifyPasswordNewSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                edtModifyPasswordNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                edtModifyPasswordNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            edtModifyPasswordNew.setSelection(edtModifyPasswordNew.length());
        });
        cbModifyPasswordNewAgainSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                edtModifyPasswordNewAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                edtModifyPasswordNewAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            edtModifyPasswordNewAgain.setSelection(edtModifyPasswordNewAgain.length());
        });

        // Checks run in a fixed order and stop at the first failure, each showing one toast: old
        // empty, new empty, new fails RegexUtil.isPassword, confirmation empty, confirmation
        // differs, new equals old. Nothing is trimmed, so spaces count as characters.
        setOnClick(btnModifyPasswordSave, v -> {
            Editable editable = edtModifyPasswordOld.getText();
            String oldPassword = "";
            if (null != editable) {
                oldPassword = editable.toString();
            }

            editable = edtModifyPasswordNew.getText();
            String newPassword = "";
            if (null != editable) {
                newPassword = editable.toString();
            }

            editable = edtModifyPasswordNewAgain.getText();
            String passwordAgain = "";
            if (null != editable) {
                passwordAgain = editable.toString();
            }

            if (TextUtils.isEmpty(oldPassword)) {
                ToastUtil.showShort(getResources().getString(R.string.all_empty_password));
                return;
            }

            if (TextUtils.isEmpty(newPassword)) {
                ToastUtil.showShort(getResources().getString(R.string.all_empty_password));
                return;
            }

            // The format check comes before the confirmation checks, so a badly formed new
            // password is reported even if the two new entries also differ.
            if (!RegexUtil.isPassword(newPassword)) {
                ToastUtil.showShort(getResources().getString(R.string.all_invalid_password));
                return;
            }

            if (TextUtils.isEmpty(passwordAgain)) {
                ToastUtil.showShort(getResources().getString(R.string.all_empty_password));
                return;
            }

            if (!TextUtils.equals(newPassword, passwordAgain)) {
                ToastUtil.showShort(getString(R.string.all_error_different_password));
                return;
            }

            // Checked last. If old and new are both "abc123", typed the same in both new fields,
            // and the format check passes, the request is stopped here.
            if (TextUtils.equals(oldPassword, newPassword)) {
                ToastUtil.showShort(getString(R.string.all_error_same_password_new_old));
                return;
            }

            WaitingDialog.getInstance().show(ModifyPasswordActivity.this, this.getString(R.string.dialog_waiting_modify_password));

            // Plain passwords are passed on; the presenter hashes them before sending.
            mPresenter.submitPasswordChange(token, phone, oldPassword, newPassword);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared waiting dialog, any queued handler messages and the exit dialog are all
        // released here, so nothing fires or stays on screen after the activity is gone.
        WaitingDialog.getInstance().dismiss();

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }

        if (null != exitDialog) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    @Override
    public void showError(int code, String msg) {
        WaitingDialog.getInstance().dismiss();
        // The server message is appended directly after the local failure text.
        ToastUtil.showShort(getResources().getString(R.string.all_modify_failed) + msg);
    }

    @Override
    public void onModifySuccess() {
        WaitingDialog.getInstance().dismiss();

        // ExitActivity gets a boolean extra saying it was opened after a password change; this
        // screen is not finished here.
        Intent intent = new Intent(this, ExitActivity.class);
        intent.putExtra("com.fennovel.qgparent.fromPassword", true);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    /**
     * Countdown in seconds, which DelayHandler lowers by one per message. Starting at 3, the
     * button shows 2, then 1, and the third message signs out.
     */
    public int duration = 3;
    public AppCompatButton button;
    public BaseDialog exitDialog;
    public DelayHandler handler;
    /**
     * Click handler for the exit dialog. It dismisses the dialog and clears the handler's queue so
     * the countdown cannot sign out a second time, then signs out at once.
     */
    public class ExitDialogClickListener extends NonFastClickListener {

        @Override
        public void onSingleClick(View v) {
            exitDialog.dismiss();

            handler.removeCallbacksAndMessages(null);
            MyApplication.getInstance().signOut();
        }
    }

    /**
     * Static, holding the activity only through a weak reference, so queued messages do not keep a
     * destroyed activity in memory.
     */
    static class DelayHandler extends Handler {
        public WeakReference<ModifyPasswordActivity> activityRef;

        public DelayHandler(ModifyPasswordActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            ModifyPasswordActivity act = activityRef.get();
            // While more than one second remains, it counts down, puts the new number on the
            // button and schedules itself again one second later. When the count is 1, it signs
            // out instead of rescheduling.
            if( act.duration > 1 ){
                act.duration--;
                act.button.setText(act.getResources().getString(R.string.main_logout_to_login_btn_return_text, act.duration));
                sendEmptyMessageDelayed(0, 1000);
            }
            else{
                MyApplication.getInstance().signOut();
            }
        }
    }
}
