/*
 * Shows and edits the baby's profile: it loads the info through the presenter, fills the bar
 * views, and sends changes of nickname, phone number, gender and photo. Nickname and phone are
 * edited in child screens started for result with request codes 1 and 2, and the value each
 * returns is written back into the field and its bar view. Gender goes straight to the presenter
 * from the chooser callback, while a new photo goes through a permission request, the album or
 * camera, a crop and then an upload. The presenter answers through the IBabyInformationView
 * callbacks on the main thread, and a shared WaitingDialog stays up from each request until its
 * callback dismisses it.
 */
package com.fennovel.hddparent.pages.main.mine.info;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.pages.dialog.GenderChooseDialog;
import com.fennovel.hddparent.pages.dialog.PermissionDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.dialog.WarningDialog;
import com.fennovel.hddparent.pages.entity.BabyInfoBean;
import com.fennovel.hddparent.tools.helper.ProfilePictureHelper;
import com.fennovel.hddparent.tools.observer.info.InfoObservable;
import com.fennovel.hddparent.tools.utils.FileUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.fennovel.hddparent.view.BarButtonView;
import com.orhanobut.hawk.Hawk;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.LifecycleTransformer;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 宝贝信息页面
 */
public class BabyInformationActivity extends BaseActivity<BabyInformationPresenter> implements IBabyInformationView, GenderChooseDialog.IOnGenderItemClickListener {

    @BindView(R.id.rl_mine_baby_information_profile_picture) public RelativeLayout rlMineBabyInformationProfilePicture;
    @BindView(R.id.civ_mine_baby_information_profile_picture) public CircleImageView civMineBabyInformationProfilePicture;
    @BindView(R.id.bbv_mine_baby_information_name) public BarButtonView bbvMineBabyInformationName;
    @BindView(R.id.bbv_mine_baby_information_nickname) public BarButtonView bbvMineBabyInformationNickname;
    @BindView(R.id.bbv_mine_baby_information_gender) public BarButtonView bbvMineBabyInformationGender;
    @BindView(R.id.bbv_mine_baby_information_phone_number) public BarButtonView bbvMineBabyInformationPhoneNumber;
    @BindView(R.id.bbv_mine_baby_information_school) public BarButtonView bbvMineBabyInformationSchool;
    @BindView(R.id.bbv_mine_baby_information_class) public BarButtonView bbvMineBabyInformationClass;
    @BindView(R.id.ll_mine_baby_information_msg) public LinearLayout llMineBabyInformationMsg;
    @BindView(R.id.iv_mine_baby_information_next) public AppCompatImageView ivMineBabyInformationNext;

    @BindView(R.id.ll_mine_baby_information_school)
    public LinearLayout llMineBabyInformationSchool;

    @BindView(R.id.fl_mine_baby_information_profile_picture)
    public FrameLayout flMineBabyInformationProfilePicture;

    @BindView(R.id.fl_mine_baby_information_phone)
    public FrameLayout flMineBabyInformationPhone;

    /**
     * Holds the permission subscriptions so that onDestroy can clear them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public ProfilePictureHelper profilePictureHelper;
    /**
     * Kept so that onDestroy can dismiss the photo-source dialog if it is still showing.
     */
    public BaseDialog profileDialog;

    /**
     * 昵称
     */
    public String nickName;

    /**
     * token
     */
    public String token;

    /**
     * imei
     */
    public String imei;

    /**
     * 电话号码
     */
    public String phoneNumber;

    /**
     * 性别
     */
    public String sex;

    @Override
    public BabyInformationPresenter createPresenter() {
        return new BabyInformationPresenter();
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_baby_information_title);
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_baby_information;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // token and imei are read once from Hawk storage here and passed to every presenter call
        // on this screen, so they must be set before loadBabyInfo runs at the end of initView.
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        bbvMineBabyInformationNickname.getEndTextView().setMaxEms(10);
        profilePictureHelper = new ProfilePictureHelper(this);
        loadBabyInfo();
    }

    /**
     * 加载宝贝信息方法
     */
    public final void loadBabyInfo() {
        // The waiting dialog opened here is closed by onBabyInfoLoaded or onInfoLoadFailed.
        WaitingDialog.getInstance().show(this, getResources().getString(R.string.dialog_waiting_loading_baby_information));
        mPresenter.loadBabyInfo(token, imei);
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        setOnClick(rlMineBabyInformationProfilePicture, o -> showProfilePictureDialog());
        setOnClick(bbvMineBabyInformationNickname, o -> {
            // 更改宝贝昵称页面
            Intent intent = new Intent(BabyInformationActivity.this, BabyNameActivity.class);
            intent.putExtra("com.fennovel.qgparent.name", nickName);
            // Request code 1 routes the returned nickname in onActivityResult, and the current
            // nickname is passed so the child screen can prefill it.
            startActivityForResult(intent, 1);
        });
        setOnClick(bbvMineBabyInformationGender, o -> showGenderDialog());
        setOnClick(bbvMineBabyInformationPhoneNumber, o -> {
            Intent intent = new Intent(BabyInformationActivity.this, BabyPhoneNumberActivity.class);
            intent.putExtra("com.fennovel.qgparent.phone", phoneNumber);
            // Request code 2 routes the returned phone number in onActivityResult, and the current
            // number is passed for prefilling.
            startActivityForResult(intent, 2);
        });
    }

    public final void showGenderDialog() {
        // The current sex is passed so the chooser can mark it. This activity is the listener, so
        // the choice arrives in onGenderSelected.
        GenderChooseDialog.get().showChooser(this, sex, this);
    }

    /**
     * 显示头像上传对话框
     */
    public final void showProfilePictureDialog() {
        // Each source option starts its permission request and then dismisses the dialog. The
        // outcome of the request arrives later through the subscription, not here.
        profileDialog = new BaseDialog.Builder(this)
                .setContentView(R.layout.dialog_profile_picture)
                .setDefaultStyle()
                .setCancelable(true)
                .setOnClickListener(R.id.tv_profile_picture_form_album, (dialog, which) -> {
                    requestAlbumPermission();
                    dialog.dismiss();
                })
                .setOnClickListener(R.id.tv_profile_picture_take_photo, (dialog, which) -> {
                    requestCameraPermission();
                    dialog.dismiss();
                })
                .setOnClickListener(R.id.tv_profile_picture_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * 请求打开相机权限
     */
    public final void requestCameraPermission() {
        // requestEachCombined emits one combined result for the three permissions. It is granted
        // only when all are granted, and it carries a rationale when a denied one may still be
        // asked for again. Otherwise the warning dialog is shown, because the system prompt will
        // not appear again.
        Disposable disposable = new RxPermissions(this).requestEachCombined(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if(permission.granted) {
                        profilePictureHelper.openCamera();
                    } else if(permission.shouldShowRequestPermissionRationale) {
                        showCameraPermissionDialog();
                    } else {
                        WarningDialog.getInstance().show(this, getResources().getString(R.string.dialog_permission_warning_read_and_write_and_camera));
                    }
                });
        // Added so that the subscription is cleared in onDestroy.
        disposables.add(disposable);
    }

    /**
     * 请求打开相册权限
     */
    public final void requestAlbumPermission() {
        // Uses the same three-way handling as the camera request, but for the storage permissions
        // only. When granted, it opens the album, whose result returns in onActivityResult under
        // REQUEST_CODE_ALBUM.
        Disposable disposable = new RxPermissions(this).requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        profilePictureHelper.openAlbum();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showAlbumPermissionDialog();
                    } else {
                        WarningDialog.getInstance().show(BabyInformationActivity.this, getResources().getString(R.string.dialog_permission_warning_read_and_write_album));
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 显示打开相机权限对话框
     */
    public final void showCameraPermissionDialog() {
        // Confirming runs requestCameraPermission again, so the rationale and the request can
        // repeat until the user grants or permanently denies. Cancelling only closes the dialog.
        PermissionDialog.getInstance()
                .show(this,
                        getResources().getString(R.string.dialog_permission_upload_profile_picture_by_use_camera_and_read_and_write),
                        (dialog, which) -> dialog.cancel(),
                        (dialog, which) -> {
                            requestCameraPermission();
                            dialog.dismiss();
                        });
    }

    /**
     * 显示打开相册权限对话框
     */
    public final void showAlbumPermissionDialog() {
        // Mirrors the camera rationale dialog: confirming asks for the storage permissions again.
        PermissionDialog.getInstance()
                .show(this,
                        getResources().getString(R.string.dialog_permission_upload_profile_picture_by_use_album),
                        (dialog, which) -> dialog.cancel(),
                        (dialog, which) -> {
                            requestAlbumPermission();
                            dialog.dismiss();
                        });
    }

    /**
     * 用于显示宝贝信息到界面
     */
    public void showBabyInfo(BabyInfoBean babyInfoBean) {
        // These values are cached so the nickname, phone and gender editors can prefill the
        // current values.
        nickName = babyInfoBean.getNickName();
        sex = babyInfoBean.getSex();
        phoneNumber = babyInfoBean.getSim();
        String photoAddr = babyInfoBean.getPhotoAddr();
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_loading)
                .error(R.drawable.icon_profile_picture_list);
        Glide.with(this)
                .asBitmap()
                .apply(options)
                .load(TextUtils.isEmpty(photoAddr) ? R.drawable.icon_profile_picture_list : Uri.parse(photoAddr))
                .into(civMineBabyInformationProfilePicture);
        bbvMineBabyInformationName.setEndText(babyInfoBean.getStudentName());
        // An empty nickname or phone number shows the unset hint text, while name, gender, school
        // and class are shown exactly as received.
        String hintText = getResources().getString(R.string.all_unset_hint_text);
        bbvMineBabyInformationNickname.setEndText(TextUtils.isEmpty(nickName) ? hintText : nickName);
        bbvMineBabyInformationGender.setEndText(babyInfoBean.getSex());
        bbvMineBabyInformationPhoneNumber.setEndText(TextUtils.isEmpty(phoneNumber) ? hintText : phoneNumber);
        bbvMineBabyInformationSchool.setEndText(babyInfoBean.getSchoolName());
        bbvMineBabyInformationClass.setEndText(babyInfoBean.getClassName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing here.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Cases 1 and 2 are the literal codes from setListener. The ProfilePictureHelper constants
        // must be compile-time constants that differ from them, or this switch would not compile.
        switch (requestCode) {
            case 1:
                // 昵称页面返回的数值
                if (data != null) {
                    nickName = data.getStringExtra("com.fennovel.qgparent.name");
                    bbvMineBabyInformationNickname.setEndText(nickName);
                }
                break;
            case 2:
                if (data != null) {
                    phoneNumber = data.getStringExtra("com.fennovel.qgparent.phone");
                    bbvMineBabyInformationPhoneNumber.setEndText(phoneNumber);
                }
                break;
            case ProfilePictureHelper.REQUEST_CODE_ALBUM:
                // 从相册获取照片
                if (data == null) {
                    // Without a result intent there is no picked image URI to crop.
                    return;
                }
                profilePictureHelper.startCrop(data.getData());
                break;
            case ProfilePictureHelper.REQUEST_CODE_CAMERA:
                // The camera result is read from the helper's source URI rather than from the
                // result intent, so data is not checked in this case.
                profilePictureHelper.startCrop(profilePictureHelper.getSourceUri());
                break;
            case ProfilePictureHelper.REQUEST_CODE_CROP:
                // 上传头像
                Uri outPutUri = profilePictureHelper.getOutputUri();
                String fileName = FileUtil.getFileName(this, outPutUri);
                byte[] bytes = FileUtil.readUriBytes(this, outPutUri);
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "profile_picture.jpg";
                }
                if (bytes == null) {
                    ToastUtil.showShort("无法获取到图片文件！");
                    return;
                }
                // This dialog stays open through the upload and the reload that follows it:
                // onInfoRefreshed changes its message and reloads, and onBabyInfoLoaded finally
                // dismisses it.
                WaitingDialog.getInstance().show(this, getResources().getString(R.string.dialog_waiting_update_profile_picture));
                mPresenter.uploadPhoto(token, imei, fileName, bytes);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends any pending permission subscriptions, then dismisses each dialog this screen may
        // have shown so none is left attached to the finished activity.
        disposables.clear();
        PermissionDialog.getInstance().dismiss();
        WarningDialog.getInstance().dismiss();
        WaitingDialog.getInstance().dismiss();
        GenderChooseDialog.get().dismiss();
        if (profileDialog != null) {
            profileDialog.dismiss();
            profileDialog = null;
        }
    }

    /**
     * Toggles only the photo, nickname and gender rows; the phone number row keeps its click
     * state.
     */
    public final void setEditableEnabled(boolean enabled) {
        rlMineBabyInformationProfilePicture.setClickable(enabled);
        bbvMineBabyInformationNickname.setClickable(enabled);
        bbvMineBabyInformationGender.setClickable(enabled);
    }

    @Override
    public void onBabyInfoLoaded(BabyInfoBean babyInfoBean) {
        WaitingDialog.getInstance().dismiss();
        // A null result locks the editable rows, so no update can be started without loaded info.
        if (babyInfoBean == null) {
            ToastUtil.showShort(getResources().getString(R.string.activity_baby_information_null_information));
            setEditableEnabled(false);
        } else {
            setEditableEnabled(true);
            showBabyInfo(babyInfoBean);
            // 通知宝贝信息已更新
            InfoObservable.get().notifyInfoReset();
        }
    }

    @Override
    public void onInfoLoadFailed(int code, String message) {
        ToastUtil.showShort(message);
        WaitingDialog.getInstance().dismiss();
    }

    @Override
    public void onInfoRefreshed() {
        // 当宝贝信息完成上传时。
        WaitingDialog.getInstance().setMessage(getResources().getString(R.string.dialog_waiting_upload_success));
        // Reloads so the new photo address comes back from the server and is shown by
        // showBabyInfo.
        mPresenter.loadBabyInfo(token, imei);
    }

    @Override
    public void onInfoUpdateFailed(int code, String message) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getResources().getString(R.string.activity_baby_information_upload_failed) + message);
    }

    @Override
    public void onInfoTextUpdated(String sex) {
        // Only the gender is changed locally. No reload follows a sex update, unlike the photo
        // upload.
        this.sex = sex;
        bbvMineBabyInformationGender.setEndText(sex);
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getResources().getString(R.string.activity_baby_information_modify_success));
    }

    @Override
    public void onInfoError(int code, String message) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getResources().getString(R.string.activity_baby_information_modify_failed) + message);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onGenderSelected(BaseDialog baseDialog, String gender) {
        // This dialog is dismissed by onInfoTextUpdated or onInfoError.
        WaitingDialog.getInstance().show(this, getResources().getString(R.string.dialog_waiting_refresh_data));
        mPresenter.updateSex(token, imei, gender);
        baseDialog.dismiss();
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // The presenter composes this transformer into each request, so RxLifecycle ends the
        // subscription with this activity's lifecycle.
        return bindToLifecycle();
    }
}
