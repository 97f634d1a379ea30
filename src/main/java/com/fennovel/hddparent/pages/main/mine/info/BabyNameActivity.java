/*
 * Edits the baby's nickname: it prefills the value passed by the caller, checks the input and asks
 * the presenter to save it. Once the name is saved, it is returned as the activity result under
 * the same extra key the caller reads. If the save fails, a toast is shown and the screen stays
 * open.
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
import com.fennovel.hddparent.tools.observer.info.InfoObservable;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.fennovel.hddparent.view.BarInputButtonView;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

public class BabyNameActivity extends BaseActivity<BabyNamePresenter> implements IBabyNameView {

    @BindView(R.id.fl_baby_name_layout) public FrameLayout flBabyNameLayout;
    @BindView(R.id.bbv_baby_name_layout) public BarInputButtonView bbvBabyNameLayout;
    @BindView(R.id.btn_baby_name_save) public AppCompatButton btnBabyNameSave;

    public String token;
    public String imei;

    @Override
    public BabyNamePresenter createPresenter() {
        return new BabyNamePresenter();
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.main_baby_tv_nickname_text);
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_baby_name;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        String babyName = getIntent().getStringExtra("com.fennovel.qgparent.name");
        bbvBabyNameLayout.setEditText(babyName);
        bbvBabyNameLayout.getEditText().setMaxEms(10);
        // Places the cursor after the prefilled text.
        bbvBabyNameLayout.getEditText().setSelection(bbvBabyNameLayout.getEditText().length());
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        setOnClick(btnBabyNameSave, o -> {
            // 用于更改宝贝名称
            Editable text = bbvBabyNameLayout.getEditText().getText();
            // A null Editable is treated as an empty name.
            String name = text != null ? text.toString(): "";
            // An empty name skips both checks and is sent as an empty string. A non-empty name
            // must pass RegexUtil.isValidName and be at most six String characters long, so a
            // seven-character name such as abcdefg is rejected.
            if (TextUtils.isEmpty(name)) {
                name = "";
            } else {
                if (!RegexUtil.isValidName(name)) {
                    ToastUtil.showShort(getResources().getString(R.string.all_invalid_name));
                    return;
                }
                if (name.length() > 6) {
                    ToastUtil.showShort("昵称过长！");
                    return;
                }
            }
            mPresenter.updateBabyName(token, imei, name);
        });
    }

    @Override
    public void onNameSaved(String name) {
        // 通知宝贝信息已更新
        InfoObservable.get().notifyInfoReset();
        // The saved name goes back to the caller's onActivityResult under request code 1 before
        // this screen closes.
        Intent data = new Intent();
        data.putExtra("com.fennovel.qgparent.name", name);
        setResult(RESULT_OK, data);
        ToastUtil.showShort(getResources().getString(R.string.activity_baby_info_modify_success));
        finish();
    }

    @Override
    public void onNameSaveFailed(int errorCode, String msg) {
        ToastUtil.showShort(getResources().getString(R.string.activity_baby_info_modify_failed) + msg);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // bindToLifecycle gives a transformer that ends bound streams with this activity's
        // lifecycle.
        return bindToLifecycle();
    }
}
