/*
 * Shows the device's phone book as a list and reloads it through PhoneBookPresenter each time the
 * screen starts and after a successful delete. Loaded data is kept in instructionId, phoneSize and
 * phoneBeanList, which the add button, item edit clicks and item delete clicks all read. The add
 * and edit paths pass the list and the slot count to AddOrEditPhoneNumberActivity, while a delete
 * goes through a confirmation dialog to the presenter. Loading, error and content layouts are
 * switched with showLayout and showSuccess, and the shared waiting and tips dialogs are closed on
 * destroy.
 */
package com.fennovel.hddparent.pages.main.mine.card.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.pages.adapter.PhoneNumberRecyclerAdapter;
import com.fennovel.hddparent.pages.adapter.decoration.LinearLayoutDecoration;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnPhoneNumberItemClickListener;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.entity.PhoneBean;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * PhoneBook 电话本Activity
 */
public class PhoneBookActivity extends BaseActivity<PhoneBookPresenter>
        implements IPhoneBookView, IOnPhoneNumberItemClickListener {

    @BindView(R.id.rv_phone_number_list)
    public RecyclerView rvPhoneNumberList;
    @BindView(R.id.btn_phone_number_add)
    public AppCompatButton btnPhoneNumberAdd;

    public String token;
    public String imei;
    /**
     * Holds the instruction id from the last load as a string and is sent back with each update.
     * It is null until the first load finishes.
     */
    public String instructionId;
    public PhoneNumberRecyclerAdapter adapter;
    /**
     * Number of contact slots, which is the server value halved. It stays zero until a load
     * finishes, and while it is zero the add button does nothing.
     */
    public int phoneSize = 0;
    /**
     * Replaced by the loaded list on each load, so it is the same list the adapter shows.
     */
    public List<PhoneBean> phoneBeanList = new ArrayList<>();

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_phone_number;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_phone_book_title);
    }

    @Override
    public PhoneBookPresenter createPresenter() {
        return new PhoneBookPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Token and imei are read from Hawk once, here, and reused for every request from this
        // screen.
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        adapter = new PhoneNumberRecyclerAdapter();
        rvPhoneNumberList.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutDecoration decoration = new LinearLayoutDecoration(this,
                16, 0, 16, 12, 0);
        decoration.setItemSpace(8);
        rvPhoneNumberList.addItemDecoration(decoration);
        rvPhoneNumberList.setAdapter(adapter);
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are shared singletons, so they are closed here to keep them from outliving
        // this activity.
        WaitingDialog.getInstance().dismiss();
        TipsDialog.getInstance().dismiss();
    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
        // Retries after the error layout by showing the loading layout and querying again.
        showLayout(LoadingCallback.class);
        mPresenter.queryPhoneBookList(token, imei);
    }

    @Override
    public void setListener() {
        adapter.setOnPhoneNumberItemClickListener(this);
        setOnClick(btnPhoneNumberAdd, o -> {
            // Zero means no list has loaded yet, or the device reported no slots, so the tap is
            // ignored.
            if (phoneSize == 0) {
                return;
            }
            // Adding opens the edit screen only while a free slot remains. Otherwise a toast shows
            // the slot limit.
            if (phoneSize > phoneBeanList.size()) {
                Intent intent = new Intent(this, AddOrEditPhoneNumberActivity.class);
                intent.putExtra("com.fennovel.qgparent.instructionId", instructionId);
                intent.putExtra("com.fennovel.qgparent.isAdd", true);
                intent.putExtra("com.fennovel.qgparent.phoneSize", phoneSize);
                intent.putParcelableArrayListExtra("com.fennovel.qgparent.phoneBeanList", new ArrayList<>(phoneBeanList));
                ActivityUtils.startActivity(intent);
            } else {
                ToastUtil.showShort(getString(R.string.activity_phone_book_phone_size, phoneSize));
            }
        });
    }


    @Override
    public void onStart() {
        // Loading in onStart also refreshes the list on return from the add/edit screen.
        super.onStart();
        showLayout(LoadingCallback.class);
        mPresenter.queryPhoneBookList(token, imei);
    }

    @Override
    public void onPhoneListLoaded(int instructionId, int phoneSize, List<PhoneBean> phoneBeans) {
        // Stored as a string because the update requests take instructionId as a string parameter.
        this.instructionId = String.valueOf(instructionId);
        // each contact takes two params: name and number
        this.phoneSize = phoneSize / 2;

        this.phoneBeanList = phoneBeans;
        adapter.setNewData(phoneBeans);
        // The empty view is shown when there are no contacts and removed once contacts exist, so
        // it never sits alongside real items.
        if (this.phoneBeanList == null || this.phoneBeanList.size() == 0) {
            adapter.setEmptyView(R.layout.view_phone_number_adapter_empty);
        } else if (adapter.hasEmptyView()) {
            adapter.removeEmptyView();
        }
        showSuccess();
    }

    @Override
    public void onLoadFailed(int code, String message) {
        // Shows the server message and switches to the error layout. The list is not cleared.
        ToastUtil.showShort(message);
        showLayout(ErrorCallback.class);
    }

    @Override
    public void onDeleteSuccess() {
        // Closes the waiting dialog opened by the delete confirmation, then reloads so the list
        // matches the server.
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getResources().getString(R.string.activity_phone_book_deleted_success));
        showLayout(LoadingCallback.class);
        mPresenter.queryPhoneBookList(token, imei);
    }

    @Override
    public void onUpdateFailed(int code, String message) {
        // Only the waiting dialog is closed, and the list stays as it was with no reload.
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(message);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    /**
     * 开始编辑号码
     */
    @Override
    public void onEditClick(int position, List<PhoneBean> phoneBeans) {
        // Passes the tapped position and the adapter's current list, along with the slot count and
        // instructionId the edit screen needs to resend the full list.
        Intent intent = new Intent(this, AddOrEditPhoneNumberActivity.class);
        intent.putExtra("com.fennovel.qgparent.isAdd", false);
        intent.putExtra("com.fennovel.qgparent.position", position);
        intent.putExtra("com.fennovel.qgparent.instructionId", instructionId);
        intent.putExtra("com.fennovel.qgparent.phoneSize", phoneSize);
        intent.putParcelableArrayListExtra("com.fennovel.qgparent.phoneBeanList", new ArrayList<>(phoneBeans));
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(int position, List<PhoneBean> phoneBeans) {
        // Cancel only closes the dialog. Confirm shows a waiting dialog and asks the presenter to
        // resend the list without this position, and onDeleteSuccess or onUpdateFailed later
        // closes the waiting dialog.
        TipsDialog.getInstance()
                .show(this, R.drawable.img_dialog_deleted,
                        getResources().getString(R.string.dialog_deleted_phone_number_title),
                        getResources().getString(R.string.dialog_deleted_phone_number_content),
                        (dialog, which) -> dialog.cancel(),
                        (dialog, which) -> {
                            WaitingDialog.getInstance().show(this,
                                    getResources().getString(R.string.dialog_deleted_deleting));
                            // The presenter sizes this request by its own phoneSize from
                            // parsePhoneBook, not by this activity's halved value.
                            mPresenter.updatePhoneBookList(token, imei, position, phoneBeans, instructionId);
                            dialog.dismiss();
                        });
    }
}
