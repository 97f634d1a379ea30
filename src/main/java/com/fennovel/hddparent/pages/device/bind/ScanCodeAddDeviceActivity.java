/*
 * Binds a device by decoding a code from the camera, with a link to the manual entry page. The
 * camera starts in onStart and stops in onStop. Decoding pauses after each successful scan and
 * resumes only after a non-10030 error (one second later), a confirmed applicant name,
 * onResetState, or onStart when no tips dialog is showing. The decoded text, cut to 15 characters,
 * goes as the IMEI to ScanCodeAddDevicePresenter. On success the page stores the IMEI and opens
 * MainActivity. On error 10030 it opens BindingTipsDialog to send a bind application.
 */
package com.fennovel.hddparent.pages.device.bind;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.enums.StatusBarMode;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.pages.dialog.BindingTipsDialog;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.tools.observer.info.InfoObservable;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.fennovel.zxing.view.JimiZXingView;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own decode delegate and tips-dialog listener, so scan results, camera errors,
 * brightness changes and name confirmations all arrive as callbacks here.
 */
public class ScanCodeAddDeviceActivity extends BaseActivity<ScanCodeAddDevicePresenter>
        implements IScanCodeAddDeviceView, QRCodeView.Delegate, BindingTipsDialog.IOnBindingTipsDialogClickListener {

    @BindView(R.id.zxv_scan_code_box)
    public JimiZXingView zxvScanCodeBox;
    @BindView(R.id.iv_scan_code_back)
    public AppCompatImageView ivScanCodeBack;
    @BindView(R.id.tv_scan_code_manual_enter)
    public AppCompatTextView tvScanCodeManualEnter;

    /**
     * Set by each decoded scan. onBindSuccess persists it and onApplicantNameConfirmed applies
     * with it.
     */
    public String IMEI;

    public String token;

    public String phone;

    public BindingTipsDialog tipsDialog;

    /**
     * 是否从首页添加设备进来的
     */
    public boolean fromMain = false;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_scan_code_add_device;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registers the delegate here, before onStart starts the camera, so no result is lost.
        zxvScanCodeBox.setDelegate(this);
        token = Hawk.get("token");
        phone = Hawk.get("phone");

        fromMain = getIntent().getBooleanExtra("com.fennovel.qgparent.fromMain", false);
    }

    @Override
    public void setListener() {
        setOnClick(ivScanCodeBack, unused -> onBackPressed());

        setOnClick(tvScanCodeManualEnter, unused -> {
            Intent intent = new Intent(this, ManualEnterAddDeviceActivity.class);
            // Forwards fromMain so the manual page opens MainActivity at the same position after a
            // bind.
            intent.putExtra("com.fennovel.qgparent.fromMain", fromMain);
            ActivityUtils.startActivity(intent);
        });
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public StatusBarMode showBarStatus() {
        return StatusBarMode.Screen;
    }

    @Override
    public TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public ScanCodeAddDevicePresenter createPresenter() {
        return new ScanCodeAddDevicePresenter();
    }


    @Override
    public void onResetState() {
        // Resumes decoding when the base class resets the page state.
        zxvScanCodeBox.startSpot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the camera each time the page becomes visible, pairing with stopCamera in
        // onStop.
        zxvScanCodeBox.startCamera();

        zxvScanCodeBox.showScanRect();

        // While the tips dialog is showing, startSpot is not called here. It is called after the
        // applicant name is confirmed instead.
        if (tipsDialog == null || !tipsDialog.isShowing()) {
            zxvScanCodeBox.startSpot();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        zxvScanCodeBox.stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the scanner view. The tips dialog is dismissed too so it does not outlive the
        // activity.
        zxvScanCodeBox.onDestroy();

        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
    }

    @Override
    public void showError(int errorCode, String error) {
        ToastUtil.showShort(error);
    }

    @Override
    public void onBindSuccess() {
        // 友盟自定义事件，绑定设备
        Map<String, Object> value = new HashMap<>();
        value.put("bind_type", "scanning");
        MobclickAgent.onEventObject(this, "bind", value);

        ToastUtil.showShort(getResources().getString(R.string.activity_scan_code_bind_success));
        // Persists the bound IMEI under the key "imei". This page shows no loading dialog, so
        // there is nothing to cancel before leaving.
        Hawk.put("imei", IMEI);

        Intent intent = new Intent(this, MainActivity.class);
        if (fromMain) {
            InfoObservable.get().notifyInfoChanged();
            // 来自于首页设备添加时，指定首页要打开的页面位置
            intent.putExtra("com.fennovel.qgparent.position", 2);
        }

        ActivityUtils.startActivity(intent);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Appends the dark tip once when dark and cuts it off when bright again. For base text T
        // and dark tip D, darkness gives T+D, skipped if D is already present. Brightness keeps
        // the text up to the first D, which gives back T and would also drop anything after D.
        String tipText = zxvScanCodeBox.getScanBoxView().getTipText();
        String ambientBrightnessTip = getResources().getString(R.string.activity_scan_code_dark_tips);
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zxvScanCodeBox.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                zxvScanCodeBox.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibrates on every decode callback, even one with an empty result.
        vibrate();

        if (!TextUtils.isEmpty(result)) {
            // Keeps at most the first 15 characters. A 20-character result gives its first 15, and
            // a 12-character one is used whole.
            if (result.length() > 15) {
                IMEI = result.substring(0, 15);
            } else {
                IMEI = result;
            }

            // stopSpot runs right after the request is sent. startSpot runs again only after a non-10030
            // error (one second later), after the applicant name is confirmed, or from
            // onResetState.
            mPresenter.bindDevice(IMEI, token);
            zxvScanCodeBox.stopSpot();

        } else {
            ToastUtil.showShort(getResources().getString(R.string.activity_scan_code_not_recognized_imei));
            // An empty result sends no request and resumes decoding at once.
            zxvScanCodeBox.startSpot();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only shows a toast. Decoding is not restarted here.
        ToastUtil.showShort(getResources().getString(R.string.activity_scan_code_can_not_open_camera));
    }

    @Override
    public void onApplySuccess() {
        ToastUtil.showShort(getResources().getString(R.string.all_send_apply_success));
    }

    @Override
    public void onApplicantNameConfirmed(BaseDialog dialog, AppCompatEditText etName) {
        CharSequence applyName = etName.getText();
        if (TextUtils.isEmpty(applyName)) {
            ToastUtil.showShort(getResources().getString(R.string.all_empty_name));
        } else if (!RegexUtil.isValidName(applyName)) {
            ToastUtil.showShort(getResources().getString(R.string.all_invalid_name));
        } else {
            // Sends the application, closes the dialog and resumes decoding only for a valid name.
            // On invalid input the dialog stays up and scanning stays paused.
            mPresenter.submitBindApply(IMEI, token, phone, applyName.toString().trim());
            dialog.dismiss();
            zxvScanCodeBox.startSpot();

        }
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void onBindError(int errorCode, String error) {
        // Matches the manual page's handling except that no loading dialog exists, and other
        // errors also schedule a restart of decoding.
        if (errorCode == 10030) {
            // 错误码10030时弹出绑定提示框
            if (tipsDialog != null) {
                tipsDialog.dismiss();
                tipsDialog = null;
            }
            // Builds a new dialog for each 10030 error after dismissing any earlier one. onStart
            // checks isShowing on it to keep decoding paused.
            tipsDialog = new BindingTipsDialog(this);
            tipsDialog.setOnBindingTipsDialogClickListener(this);
            tipsDialog.setMessage(error);
            tipsDialog.show();
        } else {
            ToastUtil.showShort(error);

            // 一秒后重新开始扫描
            new Handler().postDelayed(() -> zxvScanCodeBox.startSpot(), 1000);
        }
    }

    /**
     * 震动
     */
    public final void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // If no Vibrator service is returned, the scan continues without feedback.
        if (vibrator == null) {
            return;
        }

        // On API 26 and later this uses a 200 ms one-shot VibrationEffect at default amplitude.
        // Older versions use the plain 200 ms overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(200);
        }
    }
}
