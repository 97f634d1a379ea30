/*
 * Edits the SOS numbers: processLogic loads the "sos" instruction through SosSettingPresenter,
 * onSosLoaded keeps its instructionId and shows one editable row per paramList slot, and save
 * joins the rows with ";" and sends them back under that id. A row's contact icon records
 * pickPosition, asks for READ_CONTACTS, opens the system contact picker, and onActivityResult
 * writes the chosen number into that row. instructionId stays null until a load succeeds, so save
 * does nothing before then. The waiting dialog opened by save is closed by either save callback or
 * by onDestroy.
 */
package com.fennovel.hddparent.pages.main.mine.card.sos;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.pages.adapter.SosSettingRecyclerAdapter;
import com.fennovel.hddparent.pages.dialog.PermissionDialog;
import com.fennovel.hddparent.pages.dialog.PhoneChooseDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.dialog.WarningDialog;
import com.fennovel.hddparent.pages.entity.InstructionBean;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * SOS 号码设置：每个号码位可输入或从通讯录选择，保存时整组下发。
 */
public class SosSettingActivity extends BaseActivity<SosSettingPresenter>
        implements ISosSettingView, SosSettingRecyclerAdapter.IOnPhoneBookClickListener {

    /**
     * onActivityResult compares against this code to pick out results from the contact picker.
     */
    private static final int REQUEST_CODE_PHONE_BOOK = 2;

    @BindView(R.id.rv_sos_setting_list)
    public RecyclerView rvSosSettingList;
    @BindView(R.id.btn_sos_setting_save)
    public AppCompatButton btnSosSettingSave;

    public String token;
    public String imei;
    /**
     * Set only by onSosLoaded; while null, save returns without sending.
     */
    public String instructionId;
    public SosSettingRecyclerAdapter adapter;
    /**
     * 正在从通讯录选号码的号码位
     */
    public int pickPosition;
    /**
     * Holds the permission subscriptions so onDestroy can clear them.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_sos_setting;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_sos_setting_title);
    }

    @Override
    public SosSettingPresenter createPresenter() {
        return new SosSettingPresenter();
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both values come from Hawk storage and are passed to every request on this screen.
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        adapter = new SosSettingRecyclerAdapter(this);
        rvSosSettingList.setLayoutManager(new LinearLayoutManager(this));
        rvSosSettingList.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        adapter.setOnPhoneBookClickListener(this);
        setOnClick(btnSosSettingSave, v -> save());
    }

    /**
     * Loaded once here, not in onStart, so returning from the contact picker keeps the edits.
     */
    @Override
    public void processLogic(Bundle savedInstanceState) {
        // The loading layout stays until onSosLoaded calls showSuccess or onLoadFailed shows the
        // error layout.
        showLayout(LoadingCallback.class);
        mPresenter.loadSosNumbers(token, imei);
    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
        showLayout(LoadingCallback.class);
        // Retry from the error layout repeats the same load.
        mPresenter.loadSosNumbers(token, imei);
    }

    @Override
    public void onSosLoaded(InstructionBean bean) {
        // Kept as a string because saveSosNumbers sends it as a request parameter.
        instructionId = String.valueOf(bean.getInstructionId());
        // The rows are the paramList items themselves; save reads the numbers back from these
        // items through getParamVals.
        adapter.setNewData(bean.getParamList());
        showSuccess();
    }

    @Override
    public void onLoadFailed(int code, String message) {
        ToastUtil.showShort(message);
        showLayout(ErrorCallback.class);
    }

    public final void save() {
        // Nothing has been loaded, so there is no instruction id to send under.
        if (instructionId == null) {
            return;
        }
        StringBuilder param = new StringBuilder();
        List<InstructionBean.ParamListBean> items = adapter.getData();
        for (int i = 0; i < items.size(); i++) {
            // A null or empty value becomes "", so a free slot keeps its place in the joined
            // string.
            String number = TextUtils.isEmpty(items.get(i).getParamVals()) ? "" : items.get(i).getParamVals();
            // Same rule as the phone book: a number has at most 11 characters.
            if (number.length() > 11) {
                ToastUtil.showShort(getString(R.string.all_invalid_phone_number));
                return;
            }
            // Example: slots "123", "" and "456" give "123;;456"; the empty middle keeps the slot
            // count intact.
            param.append(i > 0 ? ";" : "").append(number);
        }
        // Shown only after every slot has passed the length check, so the early returns leave no
        // dialog open.
        WaitingDialog.getInstance().show(this, getString(R.string.dialog_waiting_saving_data));
        mPresenter.saveSosNumbers(token, imei, param.toString(), instructionId);
    }

    @Override
    public void onSaveSuccess() {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getString(R.string.all_save_success));
        finish();
    }

    @Override
    public void onSaveFailed(int code, String message) {
        WaitingDialog.getInstance().dismiss();
        // The screen and its edits stay, so the user can retry.
        ToastUtil.showShort(message);
    }

    /**
     * 号码位的通讯录图标：申请读取通讯录权限后打开通讯录
     */
    @Override
    public void onClick(int position) {
        // Stored first because the picked number arrives later in onActivityResult, which needs to
        // know the target row.
        pickPosition = position;
        requestPermission();
    }

    public final void requestPermission() {
        disposables.add(new RxPermissions(this).requestEachCombined(Manifest.permission.READ_CONTACTS)
                .subscribe(permission -> {
                    // requestEachCombined emits one combined result for the requested permission.
                    if (permission.granted) {
                        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PHONE_BOOK);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        PermissionDialog.getInstance().show(this,
                                getString(R.string.dialog_permission_app_read_contacts),
                                (dialog, which) -> dialog.cancel(),
                                (dialog, which) -> {
                                    requestPermission();
                                    dialog.dismiss();
                                });
                    } else {
                        // Denied with no further prompt allowed: only a warning is shown, and the
                        // picker is not opened.
                        WarningDialog.getInstance().show(this, getString(R.string.dialog_permission_warning_read_contact));
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and missing data are all ignored.
        if (requestCode != REQUEST_CODE_PHONE_BOOK || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<String> phones = queryContactPhones(data.getData());
        // No number gives a toast, one number is used directly, and several open a chooser that
        // calls setPickedNumber with the choice.
        if (phones.isEmpty()) {
            ToastUtil.showShort(getString(R.string.activity_sos_setting_contact_no_number));
        } else if (phones.size() == 1) {
            setPickedNumber(phones.get(0));
        } else {
            PhoneChooseDialog.getInstance().show(this, phones, this::setPickedNumber);
        }
    }

    /**
     * Spaces and dashes go, and with a "+" the country code (first three characters) is cut.
     */
    public final void setPickedNumber(String phone) {
        // Example: "+86 123-4567" becomes "+861234567" and then "1234567" after the first three
        // characters are cut.
        phone = phone.replaceAll(" ", "").replaceAll("-", "");
        if (phone.contains("+")) {
            phone = phone.substring(3);
        }
        // Writes only when the recorded row still exists in the current data.
        if (pickPosition < adapter.getData().size()) {
            adapter.setText(pickPosition, phone);
        }
    }

    /**
     * 该联系人的各个号码（去重）
     */
    public final List<String> queryContactPhones(Uri contactUri) {
        List<String> phones = new ArrayList<>();
        // A null URI or a failed query leaves the list empty, which onActivityResult turns into
        // the no-number toast.
        Cursor cursor = contactUri == null ? null : getContentResolver().query(contactUri, null, null, null, null);
        if (cursor == null) {
            return phones;
        }
        if (cursor.moveToFirst()) {
            // Only the first row of the picked contact is read, for its _ID; the numbers come from
            // a second query on the phone table by CONTACT_ID.
            String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
            if (phone != null) {
                while (phone.moveToNext()) {
                    String number = phone.getString(phone.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Skips empty values and exact duplicates; numbers that differ only in spaces
                    // or dashes are both kept, since they are compared before formatting.
                    if (!TextUtils.isEmpty(number) && !phones.contains(number)) {
                        phones.add(number);
                    }
                }
                phone.close();
            }
        }
        // The phone cursor was closed above; this closes the contact cursor on every path past the
        // null check.
        cursor.close();
        return phones;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing stops a pending permission result from opening the picker after the screen is
        // gone.
        disposables.clear();
        // These dialogs are shared instances, so each is dismissed here so that none outlives the
        // screen.
        WaitingDialog.getInstance().dismiss();
        PermissionDialog.getInstance().dismiss();
        WarningDialog.getInstance().dismiss();
        PhoneChooseDialog.getInstance().dismiss();
    }
}
