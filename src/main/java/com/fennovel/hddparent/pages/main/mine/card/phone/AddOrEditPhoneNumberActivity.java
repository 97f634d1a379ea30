/*
 * Adds a phone entry, or edits or deletes one at a given position, in a PhoneBean list handed in
 * by the launching intent, and submits the whole list through AddOrEditPhoneNumberPresenter. The
 * name comes from RelationshipChooseActivity, and the number is typed or picked from the device
 * contacts after a READ_CONTACTS request. Both return through onActivityResult, keyed by request
 * code. Saving copies the list, appends or replaces one entry and sends it with the stored token,
 * imei, phoneSize and instructionId. The presenter answers through callbacks that close the
 * waiting dialog and show a toast.
 */
package com.fennovel.hddparent.pages.main.mine.card.phone;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.dialog.PermissionDialog;
import com.fennovel.hddparent.pages.dialog.PhoneChooseDialog;
import com.fennovel.hddparent.pages.dialog.TipsDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.dialog.WarningDialog;
import com.fennovel.hddparent.pages.entity.PhoneBean;
import com.fennovel.hddparent.pages.main.mine.card.phone.relationship.RelationshipChooseActivity;
import com.fennovel.hddparent.tools.NonFastClickListener;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AddOrEditPhoneNumberActivity extends BaseActivity<AddOrEditPhoneNumberPresenter> implements IAddOrEditPhoneNumberView {

    @BindView(R.id.ll_add_phone_number_layout)
    LinearLayout llAddPhoneNumberLayout;


    @BindView(R.id.ll_add_phone_number_name)
    LinearLayout llAddPhoneNumberName;


    @BindView(R.id.tv_add_phone_number_name)
    AppCompatTextView tvAddPhoneNumberName;


    @BindView(R.id.edt_add_phone_number_number)
    AppCompatEditText edtAddPhoneNumberNumber;


    @BindView(R.id.iv_add_phone_number_contact)
    AppCompatImageView ivAddPhoneNumberContact;


    @BindView(R.id.btn_add_phone_number_save)
    AppCompatButton btnAddPhoneNumberSave;
    /**
     * Set from the intent in processLogic; true, which is also the default when the extra is
     * absent, appends a new entry, while false edits or deletes the entry at position.
     */
    private boolean isAdd = true;

    /**
     * Index into phoneBeans of the entry being edited or deleted; read from the intent only in
     * edit mode and checked against the list size before each use.
     */
    private int position = 0;
    /**
     * Relationship name shown in the name field; it is filled from the edited entry or from
     * RelationshipChooseActivity, and passed back to that picker as the current value.
     */
    private String name;
    private String instructionId;
    /**
     * List received from the intent; save works on a copy of it, while delete replaces an item in
     * this list itself.
     */
    private List<PhoneBean> phoneBeans;
    /**
     * Holds the permission-request subscriptions so that onDestroy can dispose them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private String token;
    private String imei;
    /**
     * Taken from the intent with a default of 0 and passed unchanged to the presenter with every
     * save and delete.
     */
    private int phoneSize = 0;//电话个数

    /**
     * Request codes that onActivityResult uses to tell the relationship picker's reply from the
     * contact picker's.
     */
    private static final int REQUEST_CODE_RELATION = 1;
    private static final int REQUEST_CODE_PHONE_BOOK = 2;

    /**
     * Closes the waiting dialog opened by save, confirms with a toast and finishes the screen.
     */
    @Override
    public void onPhoneSettingSuccess() {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getResources().getString(R.string.activity_add_or_edit_phone_setting_success));
        finish();
    }

    @Override
    public void onPhoneDeleteSuccess() {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getResources().getString(R.string.activity_phone_book_deleted_success));
        finish();
    }


    /**
     * Shows the server message as it is, unlike onSettingFailed, which wraps it in a format
     * string.
     */
    @Override
    public void onOperationFailed(int errorCode, String errorMessage) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(errorMessage);
    }

    @Override
    public void onSettingFailed(int errorCode, String errorMessage) {
        // An error code of -1 is shown with the local text for an empty list instead of the given
        // message; every message is then placed into the setting-failed format string.
        if (errorCode == -1) {
            errorMessage = getResources().getString(R.string.activity_add_or_edit_phone_list_size_was_zero);
        }
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getString(R.string.dialog_waiting_setting_Failed, errorMessage));
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // Prepares the right title bar text in the dangerous text color; processLogic gives it the
        // delete label only in edit mode.
        titleBar.getRightCtv().setVisibility(View.VISIBLE);
        titleBar.getRightCtv().setTextSize(14);
        titleBar.getRightCtv().setTextColor(ContextCompat.getColor(this, R.color.text_general_dangerous_color));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Read from Hawk once and sent with every save and delete.
        token = Hawk.get("token");
        imei = Hawk.get("imei");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns nothing to apply, so the current name and number stay as they
        // were.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_RELATION:
                if (data == null) {
                    break;
                }
                // The chosen relationship replaces both the shown text and the name field that is
                // passed to later picker launches.
                name = data.getStringExtra("com.fennovel.qgparent.relationship");
                tvAddPhoneNumberName.setText(name);
                break;
            case REQUEST_CODE_PHONE_BOOK:
                if (data == null) return;
                // A contact can have several numbers: none gives a toast, one is cleaned and
                // filled in directly, and more than one opens a chooser that cleans the picked
                // number the same way.
                List<String> phones = queryContactPhones(data.getData());
                if (phones.isEmpty()) {
                    ToastUtil.showShort("该联系人号码为空!");
                } else if (phones.size() == 1) {
                    // Spaces and hyphens are removed before the prefix check; for example, "+86
                    // 123-4567-8901" becomes "+8612345678901" and then "12345678901", which is 11
                    // characters and passes save's length limit.
                    String phone = phones.get(0).replaceAll(" ", "")
                            .replaceAll("-", "");
                    if (phone.startsWith("+86")){
                        // Only the China country code +86 is dropped; other numbers stay whole.
                        phone = phone.substring(3, phone.length());
                    }
                    // Stripping can leave nothing; for example, a number stored as just "+86"
                    // becomes empty here.
                    if (TextUtils.isEmpty(phone)){
                        ToastUtil.showShort("该联系人号码为空!");
                    }
                    edtAddPhoneNumberNumber.setText(phone);
                    edtAddPhoneNumberNumber.setSelection(edtAddPhoneNumberNumber.length());
                } else {
                    // The chooser lists the raw numbers, and cleaning happens only after one is
                    // chosen.
                    PhoneChooseDialog.getInstance().show(this, phones, phone -> {
                        phone = phone.replaceAll(" ", "")
                                .replaceAll("-", "");
                        if (phone.startsWith("+86")){
                            phone = phone.substring(3, phone.length());
                        }
                        edtAddPhoneNumberNumber.setText(phone);
                        edtAddPhoneNumberNumber.setSelection(edtAddPhoneNumberNumber.length());
                    });
                }
                break;
        }
    }

    @Override
    public void onClickRightCtv() {
        super.onClickRightCtv();
        //删除该号码
        TipsDialog.getInstance().show(
                this,
                R.drawable.img_dialog_deleted,
                getResources().getString(R.string.dialog_deleted_phone_number_title),
                getResources().getString(R.string.dialog_deleted_phone_number_content),
                (dialog, which) -> dialog.cancel(),
                (dialog, which) -> {
                    // Deletion replaces the entry with a blank PhoneBean instead of removing it,
                    // so the list keeps its length and the other entries keep their positions;
                    // this changes phoneBeans itself before the request is sent.
                    PhoneBean phoneBean = new PhoneBean();
                    if (position < phoneBeans.size()) {
                        phoneBeans.set(position, phoneBean);
                    } else {
                        //索引越界,提示操作失败
                        ToastUtil.showShort(getResources().getString(R.string.activity_add_or_edit_phone_index_out_of_bounds));
                        return;
                    }
                    // The waiting dialog is closed by onPhoneDeleteSuccess or by a failure
                    // callback.
                    WaitingDialog.getInstance().show(this, getResources().getString(R.string.dialog_deleted_deleting));
                    mPresenter.deletePhoneNumber(token, imei, phoneSize, phoneBeans, instructionId);
                    dialog.dismiss();
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes pending permission subscriptions and closes any shared dialog still showing, so
        // none outlives the activity.
        disposables.clear();
        WaitingDialog.getInstance().dismiss();
        PermissionDialog.getInstance().dismiss();
        WarningDialog.getInstance().dismiss();
        TipsDialog.getInstance().dismiss();
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // All extras are read here rather than in initView; when the list extra is absent,
        // phoneBeans stays null, which the edit branch checks.
        isAdd = intent.getBooleanExtra("com.fennovel.qgparent.isAdd", true);
        instructionId = intent.getStringExtra("com.fennovel.qgparent.instructionId");
        phoneBeans = intent.getParcelableArrayListExtra("com.fennovel.qgparent.phoneBeanList");
        phoneSize = intent.getIntExtra("com.fennovel.qgparent.phoneSize", 0);
        if (!isAdd) {
            //操作模式为编辑
            mTitleBar.setTitleText(R.string.activity_edit_phone_title);
            mTitleBar.getRightCtv().setText(R.string.delete);
            position = intent.getIntExtra("com.fennovel.qgparent.position", 0);
            // In edit mode the fields are prefilled only when the list is non-empty and position
            // lies within it; for example, position 2 with a two-item list shows the out-of-bounds
            // toast and leaves the fields blank.
            if (phoneBeans != null && phoneBeans.size() > 0) {
                if (position < phoneBeans.size()) {
                    name = phoneBeans.get(position).getName();
                    tvAddPhoneNumberName.setText(name);
                    edtAddPhoneNumberNumber.setText(phoneBeans.get(position).getPhone());
                    edtAddPhoneNumberNumber.setSelection(edtAddPhoneNumberNumber.length());
                } else {
                    //索引越界,提示操作失败
                    ToastUtil.showShort(getResources().getString(R.string.activity_add_or_edit_phone_index_out_of_bounds));
                }
            }
        } else {
            //操作模式为添加
            mTitleBar.setTitleText(R.string.activity_add_phone_title);
        }
    }


    @Override
    public void setListener() {
        setOnClick(llAddPhoneNumberName,
                v -> {
                    Intent intent = new Intent(this, RelationshipChooseActivity.class);
                    // Passes the current name, or an empty string when none is set.
                    intent.putExtra("com.fennovel.qgparent.name", TextUtils.isEmpty(name) ? "" : name);
                    startActivityForResult(intent, REQUEST_CODE_RELATION);
                });


        ivAddPhoneNumberContact.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View view) {
                //申请读取通讯录权限
                requestPermission();
            }
        });


        btnAddPhoneNumberSave.setOnClickListener(new NonFastClickListener() {
            @Override
            public void onSingleClick(View view) {
                save();
            }
        });

    }


    @Override
    public AddOrEditPhoneNumberPresenter createPresenter() {
        return new AddOrEditPhoneNumberPresenter();
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_add_phone_number;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }


    private void requestPermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        // requestEachCombined emits one result for the permission. If granted, the contact picker
        // opens. If denied but still askable, the rationale dialog appears, and its confirm button
        // calls this method again. If denied with do-not-ask-again, a warning is shown instead.
        Disposable subscribe = rxPermission.requestEachCombined(Manifest.permission.READ_CONTACTS)
                .subscribe(permission -> {
                    if (permission.granted) {
                        //同意权限
                        pickContact();
                    } else {
                        if (permission.shouldShowRequestPermissionRationale) {
                            //拒绝权限
                            showReadContactsRationale();
                        } else {
                            //不再询问
                            WarningDialog.getInstance()
                                    .show(this, getResources().getString(R.string.dialog_permission_warning_read_contact));
                        }
                    }
                });
        // Kept so that onDestroy can dispose it if the activity closes while the system prompt is
        // pending.
        disposables.add(subscribe);
    }

    private void pickContact() {
        // ACTION_PICK on the contacts list returns the chosen contact's URI to onActivityResult
        // under REQUEST_CODE_PHONE_BOOK.
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_PHONE_BOOK);

    }

    /**
     * 打开通讯录的权限说明界面
     */
    private void showReadContactsRationale() {
        PermissionDialog.getInstance().show(this,
                getResources().getString(R.string.dialog_permission_app_read_contacts),
                (dialog, which) -> dialog.cancel(),
                (dialog, which) -> {
                    requestPermission();
                    dialog.dismiss();
                });
    }


    private void save() {
        // Checks run in order and stop at the first failure: empty name, a name RegexUtil rejects,
        // empty number, then a number longer than 11 characters; for example, 12 characters is
        // refused and 11 accepted.
        CharSequence tvName = tvAddPhoneNumberName.getText();
        CharSequence edtPhone = edtAddPhoneNumberNumber.getText();
        if (TextUtils.isEmpty(tvName)) {
            ToastUtil.showShort(getResources().getString(R.string.all_no_null_name));
            return;
        } else if (!RegexUtil.isValidName(tvName)) {
            ToastUtil.showShort(getResources().getString(R.string.all_invalid_name));
            return;
        }

        if (edtPhone == null || TextUtils.isEmpty(edtPhone)) {
            ToastUtil.showShort(getResources().getString(R.string.all_no_null_phone));
            return;
        }
        // Only the length is checked here; no digit or format check is made on the number.
        if (edtPhone.length() > 11) {
            ToastUtil.showShort(getString(R.string.all_invalid_phone_number));
            return;
        }

        //正在保存电话号码
        WaitingDialog.getInstance().show(this, getResources().getString(R.string.activity_add_or_edit_phone_saving_phone));
        // Works on a copy, so a failed request leaves phoneBeans as received; add appends a new
        // entry at the end, and edit replaces the entry at position.
        List<PhoneBean> phoneBeanList = new ArrayList<>(phoneBeans);

        if (isAdd) {
            //填充号码列表
            PhoneBean phoneBean = new PhoneBean();
            phoneBean.setName(tvName.toString());
            phoneBean.setPhone(edtPhone.toString());
            phoneBeanList.add(phoneBean);
        } else {
            PhoneBean phoneBean = new PhoneBean();
            phoneBean.setName(tvName.toString());
            phoneBean.setPhone(edtPhone.toString());
            if (position < phoneBeanList.size()) {
                phoneBeanList.set(position, phoneBean);
            } else {
                //索引越界,提示设置失败
                WaitingDialog.getInstance().dismiss();
                ToastUtil.showShort(getResources().getString(R.string.activity_add_or_edit_phone_index_out_of_bounds));
                return;
            }
        }
        // The full list, including unchanged entries, is submitted together with phoneSize and
        // instructionId.
        mPresenter.savePhoneNumbers(token, imei, phoneSize, phoneBeanList, instructionId);
    }


    /**
     * 查询对应联系人的电话号码
     */
    private List<String> queryContactPhones(Uri contactUri) {
        // Returns an empty list when the contact cannot be read or has no numbers, which
        // onActivityResult reports with a toast.
        List<String> phones = new ArrayList<>();
        // 得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        // 取得电话本中联系人记录的游标
        Cursor cursor = cr.query(contactUri, null, null, null, null);
        if (cursor != null) {
            // 默认情况下，cursor从-1开始
            if (cursor.moveToFirst()) {
                // 取得联系人ID
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                // HAS_PHONE_NUMBER is read as text and parsed; only a value above 0 leads to the
                // second query.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    // 取得联系人的电话
                    Cursor phone = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + "=?", new String[]{contactId}, null);
                    if (phone != null) {
                        while (phone.moveToNext()) { // 一个电话多条数据，一个Phone可以有多个参数
                            String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            int type = phone.getInt(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            Log.d("TAG", "getPhoneContacts: " + strPhoneNumber + "type: " + type);
                            // Skips empty numbers and exact duplicates; the same number written
                            // with different spacing counts as distinct, because cleaning happens
                            // later.
                            if (!TextUtils.isEmpty(strPhoneNumber) && !phones.contains(strPhoneNumber)) {
                                phones.add(strPhoneNumber);
                            }
                        }
                        // Both cursors are closed once they have been read.
                        phone.close();
                    }
                }
            }
            cursor.close();
        }
        return phones;
    }

}
