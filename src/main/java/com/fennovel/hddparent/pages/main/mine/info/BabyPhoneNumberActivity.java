/*
 * Screen for editing a student's phone number. It is prefilled from the calling screen's intent
 * and checks the input locally before asking the presenter to save it. On success it returns the
 * saved number to the caller through the result intent and closes; on failure it stays open and
 * shows the server message.
 */
package com.fennovel.hddparent.pages.main.mine.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.fennovel.hddparent.view.BarInputButtonView;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * @Description: 编辑宝贝电话号码
 */
public class BabyPhoneNumberActivity extends BaseActivity<BabyPhoneNumberPresenter> implements IBabyPhoneNumberView {

    @BindView(R.id.fl_baby_phone_layout)
    public FrameLayout flBabyPhoneLayout;
    @BindView(R.id.bbv_baby_phone_layout)
    public BarInputButtonView bbvBabyPhoneLayout;
    @BindView(R.id.btn_baby_phone_save)
    public AppCompatButton btnBabyPhoneSave;
    /**
     * Read from Hawk in initView and passed unchanged to every save request.
     */
    public String token;
    public String imei;

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.main_baby_tv_phone_number_text);
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_baby_phone;
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        // 获取上个页面传递过来的电话号码
        Intent intent = getIntent();
        // Uses the same extra key that onPhoneSaved writes back, so the caller reads and receives
        // the number under one key.
        String phone = intent.getStringExtra("com.fennovel.qgparent.phone");
        //设置输入框的最大宽度
        bbvBabyPhoneLayout.getEditText().setMaxEms(11);
        bbvBabyPhoneLayout.setEditText(phone);
        // Moves the cursor to the end of the prefilled number so typing continues after it.
        bbvBabyPhoneLayout.getEditText().setSelection(bbvBabyPhoneLayout.getEditText().length());
    }

    @Override
    public void setListener() {
        setOnClick(btnBabyPhoneSave, v -> {
            // 电话号码点击保存按钮
            Editable text = bbvBabyPhoneLayout.getEditText().getText();
            // A null Editable becomes an empty string, so it takes the same "required" message as
            // an empty field.
            String phoneNumber = text != null ? text.toString() : "";
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.showShort(getResources().getString(R.string.all_no_null_phone_number));
            } else {
                // Only input that passes the empty check and then the format check is sent; the
                // two failures show different messages.
                if (RegexUtil.isPhoneNumber(phoneNumber)) {
                    mPresenter.updatePhoneNumber(token, imei, phoneNumber);
                } else {
                    ToastUtil.showShort(getResources().getString(R.string.all_invalid_phone));
                }
            }
        });
    }

    @Override
    public BabyPhoneNumberPresenter createPresenter() {
        return new BabyPhoneNumberPresenter();
    }

    @Override
    public void onPhoneSaved(String phone) {
        // 修改成功
        Intent intent = new Intent();
        intent.putExtra("com.fennovel.qgparent.phone", phone);
        // The result must be set before finish(), or the caller would not receive the new number.
        setResult(RESULT_OK, intent);
        ToastUtil.showShort(getResources().getString(R.string.activity_baby_info_modify_success));
        finish();
    }

    /**
     * The dialog stays open here, so the user can correct the number and save again.
     */
    @Override
    public void onSaveFailed(int statusCode, String message) {
        // 保存失败
        ToastUtil.showShort(getResources().getString(R.string.activity_baby_info_modify_failed) + message);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // Requests composed with this transformer are stopped by RxLifecycle when the activity's
        // lifecycle ends.
        return bindToLifecycle();
    }
}
