/*
 * Lets the user pick a relationship title from a preset list or type a custom one, and returns it
 * to the caller as the activity result. initView reads the current title from the intent, fills
 * the list from the relationship_titles array and puts a custom current title into the input box.
 * setListener sends both routes, a row tap and the save button, to returnRelationship, which sets
 * RESULT_OK and finishes.
 */
package com.fennovel.hddparent.pages.main.mine.card.phone.relationship;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.tools.factory.ProfilePhotoFactory;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选择与宝贝的关系：点一个预设称呼直接返回，或输入自定义称呼后确定。
 * 入参 …name（当前称呼，可为 ""），结果 RESULT_OK + …relationship。
 */
public class RelationshipChooseActivity extends BaseActivity {

    @BindView(R.id.rv_relationship_list)
    public RecyclerView rvRelationshipList;
    @BindView(R.id.edt_relationship_custom)
    public AppCompatEditText edtRelationshipCustom;
    @BindView(R.id.btn_relationship_save)
    public AppCompatButton btnRelationshipSave;

    /**
     * Current title from the caller; null if the extra is missing, and then no row is ticked.
     */
    public String name;
    public BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_relationship_choose;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_relationship_choose_title);
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created because this screen makes no requests.
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        name = getIntent().getStringExtra("com.fennovel.qgparent.name");
        // 预设称呼与 ProfilePhotoFactory 的头像一一对应，当前称呼打勾
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_relationship,
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.relationship_titles)))) {
            @Override
            public void convert(BaseViewHolder helper, String title) {
                // Each preset title picks its own avatar, so the array entries must match what
                // ProfilePhotoFactory knows.
                helper.setImageResource(R.id.iv_relationship_avatar, ProfilePhotoFactory.getAvatarRes(title));
                helper.setText(R.id.tv_relationship_title, title);
                // Evaluated on every bind, so only the row whose text equals name shows the tick;
                // TextUtils.equals also handles a null name.
                helper.setVisible(R.id.iv_relationship_check, TextUtils.equals(title, name));
            }
        };
        rvRelationshipList.setLayoutManager(new LinearLayoutManager(this));
        rvRelationshipList.setAdapter(adapter);
        // 原来是自定义称呼的，放进输入框
        if (ProfilePhotoFactory.isCustomTitle(name)) {
            edtRelationshipCustom.setText(name);
            // The cursor goes to the end so typing continues after the existing title.
            edtRelationshipCustom.setSelection(edtRelationshipCustom.length());
        }
    }

    @Override
    public void setListener() {
        // A preset returns at once, with no validation and no save button press.
        adapter.setOnItemClickListener((a, view, position) -> returnRelationship(adapter.getItem(position)));
        setOnClick(btnRelationshipSave, v -> {
            // Trimmed, so a title of only spaces counts as empty and gets the first toast.
            String title = String.valueOf(edtRelationshipCustom.getText()).trim();
            if (TextUtils.isEmpty(title)) {
                ToastUtil.showShort(getString(R.string.all_no_null_name));
            } else if (!RegexUtil.isValidName(title)) {
                ToastUtil.showShort(getString(R.string.all_invalid_name));
            } else {
                returnRelationship(title);
            }
        });
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    /**
     * The extra key must match the one the caller reads; finish right after setResult delivers the
     * result exactly once.
     */
    public final void returnRelationship(String relationship) {
        Intent data = new Intent();
        data.putExtra("com.fennovel.qgparent.relationship", relationship);
        setResult(RESULT_OK, data);
        finish();
    }
}
