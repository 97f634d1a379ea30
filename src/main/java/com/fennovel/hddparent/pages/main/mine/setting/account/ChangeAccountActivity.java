/*
 * Shows the logged-in phone number with its middle digits hidden. It offers two ways to prove
 * identity before changing the number: an SMS code or the login password. Each row only starts its
 * verification screen; this activity sends no requests and waits for no result.
 */
package com.fennovel.hddparent.pages.main.mine.setting.account;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.main.mine.setting.account.verification.message.MessageVerificationActivity;
import com.fennovel.hddparent.pages.main.mine.setting.account.verification.password.PasswordVerificationActivity;
import com.fennovel.hddparent.view.BarButtonView;
import com.orhanobut.hawk.Hawk;

/**
 * 修改手机号：显示当前号码，选择用短信验证码或登录密码验证身份
 */
public class ChangeAccountActivity extends BaseActivity {

    @BindView(R.id.tv_change_account_phone)
    public AppCompatTextView tvChangeAccountPhone;
    @BindView(R.id.bbv_change_account_message)
    public BarButtonView bbvChangeAccountMessage;
    @BindView(R.id.bbv_change_account_password)
    public BarButtonView bbvChangeAccountPassword;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_change_account;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_change_account_title);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The "" default means a missing number shows as an empty string instead of failing on
        // null.
        String phone = Hawk.get("phone", "");
        tvChangeAccountPhone.setText(getString(R.string.activity_change_account_phone,
                phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")));
    }

    @Override
    public void setListener() {
        setOnClick(bbvChangeAccountMessage, v -> ActivityUtils.startActivity(MessageVerificationActivity.class));
        setOnClick(bbvChangeAccountPassword, v -> ActivityUtils.startActivity(PasswordVerificationActivity.class));
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
    }
}
