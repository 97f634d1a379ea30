/*
 * Shows the card's family numbers, each with an avatar chosen from its name, using
 * FamilyNumberPresenter and the shared IPhoneBookView callbacks. onStart reloads every time the
 * screen becomes visible, so changes saved in AddOrEditPhoneNumberActivity appear on return.
 * onPhoneListLoaded stores the instruction id, the slot count and the list, and openEditor
 * forwards all three as extras. The add button opens the editor only after a load, and only while
 * free slots remain.
 */
package com.fennovel.hddparent.pages.main.mine.card.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.pages.entity.PhoneBean;
import com.fennovel.hddparent.pages.main.mine.card.phone.AddOrEditPhoneNumberActivity;
import com.fennovel.hddparent.pages.main.mine.card.phone.IPhoneBookView;
import com.fennovel.hddparent.tools.factory.ProfilePhotoFactory;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情号：每个号码带关系头像；添加、编辑和删除都在 AddOrEditPhoneNumberActivity 里，回来时重新加载。
 */
public class FamilyNumberActivity extends BaseActivity<FamilyNumberPresenter> implements IPhoneBookView {

    @BindView(R.id.rv_family_number_list)
    public RecyclerView rvFamilyNumberList;
    @BindView(R.id.btn_family_number_add)
    public AppCompatButton btnFamilyNumberAdd;

    public String token;
    public String imei;
    /**
     * Holds the loaded int as a String; it is null until the first load, so an editor opened
     * earlier receives null.
     */
    public String instructionId;
    /**
     * Number slots (name/number pairs); 0 until the first load.
     */
    public int phoneSize = 0;
    /**
     * Replaced by the server list on each load; openEditor sends a copy of it to the editor.
     */
    public List<PhoneBean> phoneBeanList = new ArrayList<>();
    public BaseQuickAdapter<PhoneBean, BaseViewHolder> adapter;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_family_number;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_family_number_title);
    }

    @Override
    public FamilyNumberPresenter createPresenter() {
        return new FamilyNumberPresenter();
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        adapter = new BaseQuickAdapter<PhoneBean, BaseViewHolder>(R.layout.adapter_family_number) {
            @Override
            public void convert(BaseViewHolder helper, PhoneBean item) {
                helper.setImageResource(R.id.iv_family_number_avatar, ProfilePhotoFactory.getAvatarRes(item.getName()));
                helper.setText(R.id.tv_family_number_name, item.getName());
                helper.setText(R.id.tv_family_number_phone, item.getPhone());
            }
        };
        rvFamilyNumberList.setLayoutManager(new LinearLayoutManager(this));
        rvFamilyNumberList.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        // 点一行编辑（编辑页的标题栏右侧可删除）
        adapter.setOnItemClickListener((a, view, position) -> openEditor(false, position));
        setOnClick(btnFamilyNumberAdd, v -> {
            // Zero means the list has not loaded yet, so the button does nothing.
            if (phoneSize == 0) {
                return;
            }
            // Example: with 3 slots and 2 numbers the editor opens in add mode; with 3 numbers a
            // toast reports the limit of 3.
            if (phoneSize > phoneBeanList.size()) {
                openEditor(true, 0);
            } else {
                ToastUtil.showShort(getString(R.string.activity_phone_book_phone_size, phoneSize));
            }
        });
    }

    public final void openEditor(boolean isAdd, int position) {
        Intent intent = new Intent(this, AddOrEditPhoneNumberActivity.class);
        intent.putExtra("com.fennovel.qgparent.isAdd", isAdd);
        intent.putExtra("com.fennovel.qgparent.position", position);
        intent.putExtra("com.fennovel.qgparent.instructionId", instructionId);
        intent.putExtra("com.fennovel.qgparent.phoneSize", phoneSize);
        // putParcelableArrayListExtra needs an ArrayList, so the list is copied into a new one
        // whatever type the server returned.
        intent.putParcelableArrayListExtra("com.fennovel.qgparent.phoneBeanList", new ArrayList<>(phoneBeanList));
        startActivity(intent);
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    /**
     * Reloads whenever the screen shows, so a number saved or deleted in the editor appears.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns from the editor, so the loading layout briefly
        // replaces the list each time.
        showLayout(LoadingCallback.class);
        mPresenter.queryPhoneBookList(token, imei);
    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
        showLayout(LoadingCallback.class);
        mPresenter.queryPhoneBookList(token, imei);
    }

    @Override
    public void onPhoneListLoaded(int instructionId, int phoneSize, List<PhoneBean> phoneBeans) {
        this.instructionId = String.valueOf(instructionId);
        // each number takes two params: name and number
        this.phoneSize = phoneSize / 2;
        this.phoneBeanList = phoneBeans;
        adapter.setNewData(phoneBeans);
        // An empty result shows the adapter's empty view rather than the page's empty layout, so
        // the add button stays reachable.
        if (phoneBeans.isEmpty()) {
            adapter.setEmptyView(R.layout.view_empty_callback);
        } else if (adapter.hasEmptyView()) {
            adapter.removeEmptyView();
        }
        showSuccess();
    }

    @Override
    public void onLoadFailed(int code, String message) {
        // Any failure code shows the error layout, whose retry goes through onNetReload.
        ToastUtil.showShort(message);
        showLayout(ErrorCallback.class);
    }

    /**
     * Not used here: deleting happens in AddOrEditPhoneNumberActivity.
     */
    @Override
    public void onDeleteSuccess() {
        // Reloads the list so the deleted number disappears.
        mPresenter.queryPhoneBookList(token, imei);
    }

    @Override
    public void onUpdateFailed(int code, String message) {
        // Only the server message is shown; the list and layout stay as they were.
        ToastUtil.showShort(message);
    }
}
