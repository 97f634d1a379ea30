/*
 * Shows the result screen after a registration or a password reset and leads the user back to
 * login. processLogic reads a boolean intent extra and uses it to pick one of two pairs of texts.
 * The only button opens LoginActivity and then asks ActivityUtils to finish the other activities.
 * The screen creates no presenter and shows no top bar.
 */
package com.fennovel.hddparent.pages.start;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.common.enums.StatusBarMode;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.start.login.LoginActivity;
import com.fennovel.hddparent.tools.NonFastClickListener;

public class GoToLoginActivity extends BaseActivity {

    @BindView(R.id.iv_go_to_login_img)
    public AppCompatImageView ivGoToLoginImg;
    @BindView(R.id.tv_go_to_login_tips)
    public AppCompatTextView tvGoToLoginTips;
    @BindView(R.id.tv_go_to_login_text)
    public AppCompatTextView tvGoToLoginText;
    @BindView(R.id.btn_go_to_login_button)
    public AppCompatButton btnGoToLoginButton;

    @Override
    public BasePresenter createPresenter() {
        // The screen makes no requests, so it hands the base class no presenter.
        return null;
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_go_to_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        btnGoToLoginButton.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View v) {
                // NonFastClickListener sends only single clicks here. Login is started first, so
                // finishOtherActivities has a LoginActivity to keep while it closes this and
                // earlier screens.
                ActivityUtils.startActivity(LoginActivity.class);
                ActivityUtils.finishOtherActivities(LoginActivity.class);
            }
        });
    }


    @Override
    public void processLogic(Bundle savedInstanceState) {
        // A missing extra counts as a registration, so a caller coming from password retrieval has
        // to pass false. The same flag selects both the tips text and the success text below.
        boolean isRegister = getIntent().getBooleanExtra("com.fennovel.qgparent.isRegister", true);
        tvGoToLoginTips.setText(isRegister ?
                R.string.start_go_to_login_register_operation :
                R.string.start_go_to_login_retrieve_operation);
        tvGoToLoginText.setText(isRegister ?
                R.string.start_go_to_login_register_operation_successful :
                R.string.start_go_to_login_retrieve_operation_successful);
    }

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
}
