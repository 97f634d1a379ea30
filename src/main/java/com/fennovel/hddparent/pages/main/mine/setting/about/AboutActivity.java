/*
 * About screen that shows the app version through a formatted string resource and opens
 * ClauseActivity from two rows. Both rows launch the same activity with one boolean extra under
 * the same key, so that value is the only thing that tells the two requests apart.
 */
package com.fennovel.hddparent.pages.main.mine.setting.about;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.start.clause.ClauseActivity;
import com.fennovel.hddparent.view.BarButtonView;

public class AboutActivity extends BaseActivity<AboutPresenter> implements IAboutView {
    @BindView(R.id.ll_about_layout)
    public LinearLayout llAboutLayout;
    @BindView(R.id.bbv_about_user_agreement)
    public BarButtonView bbvAboutUserAgreement;
    @BindView(R.id.bbv_about_privacy_policy)
    public BarButtonView bbvAboutPrivacyPolicy;
    @BindView(R.id.iv_about_logo)
    public AppCompatImageView ivAboutLogo;
    @BindView(R.id.tv_about_version_text)
    public AppCompatTextView tvAboutVersionText;

    @Override
    public AboutPresenter createPresenter() {
        return new AboutPresenter();
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_about;
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(getResources().getString(R.string.activity_about_title));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The version is a fixed 1.0.1 inserted as the argument of main_about_tv_version_text.
        tvAboutVersionText.setText(getResources().getString(R.string.main_about_tv_version_text, "1.0.1"));
    }

    @Override
    public void setListener() {
        setOnClick(bbvAboutUserAgreement, unused ->{
            Intent intent = new Intent(this, ClauseActivity.class);
            // The user agreement row sends true here; the privacy policy row below sends false
            // under the same key.
            intent.putExtra("com.fennovel.qgparent.clause",true);
            startActivity(intent);
        });
        setOnClick(bbvAboutPrivacyPolicy,unused ->{
            Intent intent = new Intent(this, ClauseActivity.class);
            intent.putExtra("com.fennovel.qgparent.clause",false);
            startActivity(intent);
        });
    }
}
