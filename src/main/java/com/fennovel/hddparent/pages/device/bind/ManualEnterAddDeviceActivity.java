/*
 * Lets the user type a device IMEI and bind it to the logged-in account. initView reads the token
 * and phone from Hawk storage and the fromMain flag from the intent. The add button calls
 * submitImei, which shows a blocking loading dialog and asks ManualEnterPresenter to bind. The
 * presenter answers on the main thread through onBindSuccess or onBindError. Error 10030 opens a
 * BindingTipsDialog, and a confirmed applicant name there goes back to the presenter as a bind
 * application for the same IMEI.
 */
package com.fennovel.hddparent.pages.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.pages.dialog.BindingTipsDialog;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.tools.observer.info.InfoObservable;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 手动输入IMEI添加设备
 */
public class ManualEnterAddDeviceActivity extends BaseActivity<ManualEnterPresenter> implements IManualEnterView, BindingTipsDialog.IOnBindingTipsDialogClickListener {

    /**
     * Acts as the tips-dialog listener itself, so a confirmed applicant name comes back here
     * through onApplicantNameConfirmed.
     */
    @BindView(R.id.iv_manual_enter_top)
    public AppCompatImageView ivManualEnterTop;
    @BindView(R.id.edt_manual_enter_imei)
    public AppCompatEditText edtManualEnterImei;
    @BindView(R.id.btn_manual_enter_add)
    public AppCompatButton btnManualEnterAdd;

    public BaseDialog loadingDialog;

    /**
     * Holds the last value passed to bindDevice. onBindSuccess stores it and
     * onApplicantNameConfirmed applies with it, so submitImei must have set it first.
     */
    public String IMEI;

    public String token;

    public String phone;

    /**
     * Recreated on each 10030 error, and any previous instance is dismissed first, so this page
     * shows at most one at a time.
     */
    public BindingTipsDialog tipsDialog;

    /**
     * 是否从首页添加设备进来的
     */
    public boolean fromMain = false;

    /**
     * IMEI编辑框监听器
     */
    public TextWatcher imeiWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables the button only for two or more characters. For example, "8" leaves it
            // disabled and "86" enables it. A whitespace-only entry can still enable it, so
            // submitImei checks the trimmed text again.
            if (s.length() > 1) {
                btnManualEnterAdd.setEnabled(true);
            } else {
                btnManualEnterAdd.setEnabled(false);
            }
        }
    };

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_manual_enter_add_device;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(getResources().getString(R.string.activity_manual_enter_title));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Not cancelable, so the user cannot close it while a bind request is pending.
        // onBindSuccess and onBindError cancel it when the answer arrives.
        loadingDialog = new BaseDialog.Builder(this).setContentView(R.layout.dialog_loading)
                .setCancelable(false).create();
        token = Hawk.get("token");
        phone = Hawk.get("phone");

        // Uses the same intent key that ScanCodeAddDeviceActivity uses to forward its own flag
        // when it opens this page.
        fromMain = getIntent().getBooleanExtra("com.fennovel.qgparent.fromMain", false);
    }

    @Override
    public void setListener() {
        // 获得焦点时隐藏提示文字并暂存到tag中，失去焦点时恢复
        edtManualEnterImei.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Parks the hint in the view's tag on focus so the field looks empty while typing.
                // The blur branch reads the tag back, so it relies on this branch having run
                // first.
                edtManualEnterImei.setTag(edtManualEnterImei.getHint().toString());
                edtManualEnterImei.setHint(null);
            } else {
                edtManualEnterImei.setHint(edtManualEnterImei.getTag().toString());
            }
        });

        edtManualEnterImei.addTextChangedListener(imeiWatcher);

        // Clicks are routed through BaseActivity.setOnClick rather than a listener on the button.
        setOnClick(btnManualEnterAdd, unused -> submitImei());
    }

    @Override
    public ManualEnterPresenter createPresenter() {
        return new ManualEnterPresenter();
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    /**
     * 提交IMEI
     */
    public final void submitImei() {
        Editable imeiEdt = edtManualEnterImei.getText();
        // Treats a null Editable as an empty string, so the empty check below covers both cases.
        IMEI = imeiEdt != null ? imeiEdt.toString().trim() : "";

        if (TextUtils.isEmpty(IMEI)) {
            ToastUtil.showShort(getResources().getString(R.string.activity_manual_enter_empty_imei));
            return;
        }

        // Shows the dialog before the request so it covers the whole round trip until a callback
        // cancels it.
        loadingDialog.show();
        mPresenter.bindDevice(IMEI, token);

    }

    @Override
    public void showError(int errorCode, String error) {
        ToastUtil.showShort(error);
    }

    @Override
    public void onBindSuccess() {
        // Persists the bound IMEI under the key "imei" before leaving the page.
        Hawk.put("imei", IMEI);

        // 友盟自定义事件，绑定设备
        Map<String, Object> value = new HashMap<>();
        value.put("bind_type", "manually");
        MobclickAgent.onEventObject(this, "bind", value);

        // Closes the loading dialog before starting MainActivity.
        loadingDialog.cancel();

        ToastUtil.showShort(getResources().getString(R.string.activity_manual_enter_bind_success));
        Intent intent = new Intent(this, MainActivity.class);

        if (fromMain) {
            // Notifies info observers only when the page was opened from the main screen. A plain
            // open of MainActivity skips this step.
            InfoObservable.get().notifyInfoChanged();

            // 来自于首页设备添加时，指定首页要打开的页面位置
            intent.putExtra("com.fennovel.qgparent.position", 2);
        }
        ActivityUtils.startActivity(intent);
    }

    @Override
    public void onApplySuccess() {
        ToastUtil.showShort(getResources().getString(R.string.all_send_apply_success));
    }

    @Override
    public void onApplicantNameConfirmed(BaseDialog dialog, AppCompatEditText etName) {
        // Checks for an empty name first and then RegexUtil.isValidName. On either failure the
        // dialog stays open so the name can be corrected.
        CharSequence applyName = etName.getText();
        if (TextUtils.isEmpty(applyName)) {
            ToastUtil.showShort(getResources().getString(R.string.all_empty_name));
        } else if (!RegexUtil.isValidName(applyName)) {
            ToastUtil.showShort(getResources().getString(R.string.all_invalid_name));
        } else {
            // Uses the IMEI from the failed bind together with the stored token and phone.
            mPresenter.submitBindApply(IMEI, token, phone, applyName.toString().trim());
            dialog.dismiss();
        }
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // bindToLifecycle from RxLifecycle lets the presenter's subscriptions end with this
        // activity.
        return bindToLifecycle();
    }

    @Override
    public void onBindError(int errorCode, String error) {
        loadingDialog.cancel();
        // Only error code 10030 opens the tips dialog. Any other code shows the message as a
        // toast.
        if (errorCode == 10030) {
            // 错误码10030时弹出绑定提示框
            if (tipsDialog != null) {
                tipsDialog.dismiss();
                tipsDialog = null;
            }
            tipsDialog = new BindingTipsDialog(this);
            tipsDialog.setOnBindingTipsDialogClickListener(this);
            tipsDialog.setMessage(error);
            tipsDialog.show();
        } else {
            ToastUtil.showShort(error);
        }
    }

    @Override
    public void onResetState() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a loading dialog that is still showing so it does not outlive the activity, then
        // drops the reference.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }

            loadingDialog = null;
        }

        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
    }
}
