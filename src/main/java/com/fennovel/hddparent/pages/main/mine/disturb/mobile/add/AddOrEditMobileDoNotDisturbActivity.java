/*
 * Screen for creating a new do-not-disturb period or editing an existing one, made of a start
 * time, an end time and a set of repeat days, which it then submits through the presenter.
 * processLogic reads the intent to choose add or edit mode and turns the passed day list into
 * RepeatBean rows. In edit mode it also fills in the times and checked days from the edited item.
 * The time pickers write into the four hour and minute fields. The repeat row opens
 * RepeatCycleActivity with request code 1, and onActivityResult replaces repeatBeans with the list
 * it returns. The save button checks those fields and calls save(), which shows a waiting dialog
 * that the presenter's success and failure callbacks dismiss.
 */
package com.fennovel.hddparent.pages.main.mine.disturb.mobile.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.dialog.TimePickerDialog;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.pages.entity.MobileDisturbBean;
import com.fennovel.hddparent.pages.entity.RepeatBean;
import com.fennovel.hddparent.pages.main.mine.disturb.mobile.add.repeat.RepeatCycleActivity;
import com.fennovel.hddparent.tools.utils.RegexUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.fennovel.hddparent.view.BarButtonView;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 新增、编辑免打扰功能Activity
 *
 */
public class AddOrEditMobileDoNotDisturbActivity extends BaseActivity<AddOrEditMobileDoNotDisturbPresenter> implements IAddOrEditMobileDoNotDisturbView {

    /**
     * 开始时间
     */
    @BindView(R.id.bbv_add_do_not_disturb_start_time)
    public BarButtonView bbvAddDoNotDisturbStartTime;
    /**
     * 结束时间
     */
    @BindView(R.id.bbv_add_do_not_disturb_end_time)
    public BarButtonView bbvAddDoNotDisturbEndTime;
    /**
     * 重复周期
     */
    @BindView(R.id.bbv_add_do_not_disturb_repeat)
    public BarButtonView bbvAddDoNotDisturbRepeat;
    /**
     * 保存
     */
    @BindView(R.id.btn_add_do_not_disturb_save)
    public AppCompatButton btnAddDoNotDisturbSave;
    @BindView(R.id.ll_add_do_not_disturb_time)
    public LinearLayout llAddDoNotDisturbTime;
    @BindView(R.id.ll_add_do_not_disturb_repeat)
    public LinearLayout llAddDoNotDisturbRepeat;
    /**
     * 设置开始时间
     */
    public TimePickerDialog startTimeDialog;
    /**
     * 设置结束时间
     */
    public TimePickerDialog endTimeDialog;
    /**
     * 开始时间的时分
     */
    public int startHour = -1;
    /**
     * A value of -1 means no time has been picked yet; the save button checks all four hour and
     * minute fields against -1 before saving.
     */
    public int startMinute = -1;
    /**
     * 结束时间的时分
     */
    public int endHour = -1;
    public int endMinute = -1;
    /**
     * Read from Hawk in initView and passed unchanged to the presenter, which includes them in the
     * signed request.
     */
    public String imei;
    public String token;
    /**
     * 当前页面是不是新增加免打扰
     */
    public boolean isAdd = true;
    /**
     * 跳转到当前页面的时候，会携带跳转到RepeatCycleActivity 页面时需要的参数
     */
    public List<MobileDisturbBean.DayListBean> disturbDayBeans = new ArrayList<>();
    /**
     * 如果是修改的就携带要修改的item
     */
    public MobileDisturbBean.ListBean editingBean;
    /**
     * 重复日期列表，传给日期选择页面
     */
    public List<RepeatBean> repeatBeans;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_add_mobile_do_not_disturb;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public AddOrEditMobileDoNotDisturbPresenter createPresenter() {
        return new AddOrEditMobileDoNotDisturbPresenter();
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return this.bindToLifecycle();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        token = Hawk.get("token");
        imei = Hawk.get("imei");
    }

    /**
     * 选择重复的日期的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the result of the repeat-day screen, which setListener starts with request
        // code 1; a cancelled result leaves repeatBeans unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            // The returned list replaces repeatBeans wholesale, so it is what hasCheckedRepeat()
            // and save() read next.
            repeatBeans = data.getParcelableArrayListExtra("com.fennovel.qgparent.repeatBeans");
            if (repeatBeans != null) {
                int checkedCount = 0;
                StringBuilder stringBuilder = new StringBuilder();
                for (RepeatBean repeatBean : repeatBeans) {
                    if (repeatBean.isChecked()) {
                        checkedCount++;
                        stringBuilder.append(repeatBean.getDay());
                        stringBuilder.append("/");
                    }
                }
                // When all seven days are checked, a fixed label replaces the day list. Otherwise
                // the checked day names are joined with "/" and the trailing slash is removed,
                // e.g. days A and C checked gives "A/" then "C/" and finally "A/C".
                if (checkedCount == 7) {
                    bbvAddDoNotDisturbRepeat.setEndText("\u6bcf\u5929");
                } else {
                    if (stringBuilder.lastIndexOf("/") != -1) {
                        stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("/"));
                        bbvAddDoNotDisturbRepeat.setEndText(stringBuilder.toString());
                    } else {
                        // No day checked: the label keeps its old text, but repeatBeans now holds
                        // the all-unchecked list, so hasCheckedRepeat() blocks the save button
                        // until days are chosen again.
                        ToastUtil.showShort(getResources().getString(R.string.activity_repeat_at_least_one_is_checked));
                    }
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (startTimeDialog != null) {
            startTimeDialog.dismiss();
        }
        if (endTimeDialog != null) {
            endTimeDialog.dismiss();
        }
        WaitingDialog.getInstance().dismiss();
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        Intent intent = getIntent();
        isAdd = intent.getBooleanExtra("com.fennovel.qgparent.isAdd", true);
        // May be null when the extra is absent; the loop below skips it, and the repeat row then
        // shows a toast instead of opening the picker.
        disturbDayBeans = intent.getParcelableArrayListExtra("com.fennovel.qgparent.disturbDayBeans");
        if (!isAdd) {
            mTitleBar.setTitleText(getResources().getString(R.string.activity_modify_do_not_disturb_title));
            // In edit mode only, this item's time and days pre-fill the form, and save() later
            // sends its indexs and original days.
            editingBean = intent.getParcelableExtra("com.fennovel.qgparent.listDayBean");
        } else {
            editingBean = null;
            mTitleBar.setTitleText(getResources().getString(R.string.activity_add_do_not_disturb_title));
        }
        // Builds one RepeatBean per passed day, copying the day name and using the flag as enable.
        // This loop sets no checked state, so in add mode the user must pick days.
        repeatBeans = new ArrayList<>();
        if (disturbDayBeans != null) {
            for (MobileDisturbBean.DayListBean dayBean : disturbDayBeans) {
                RepeatBean repeatBean = new RepeatBean();
                repeatBean.setDay(dayBean.getDay());
                repeatBean.setEnable(dayBean.isFlag());
                repeatBeans.add(repeatBean);
            }
        }
        if (editingBean != null) {
            // Only a time string accepted by RegexUtil.isTimeRange is parsed; otherwise the times
            // stay -1 and must be picked. Example: "08:30-11:45" gives startHour 8, startMinute
            // 30, endHour 11, endMinute 45 and end labels "08:30" and "11:45".
            if (RegexUtil.isTimeRange(editingBean.getTime())) {
                String[] items = editingBean.getTime().split("-");
                String[] startTimeSplits = items[0].split(":");
                String[] endTimeSplits = items[1].split(":");
                startHour = Integer.parseInt(startTimeSplits[0]);
                startMinute = Integer.parseInt(startTimeSplits[1]);
                endHour = Integer.parseInt(endTimeSplits[0]);
                endMinute = Integer.parseInt(endTimeSplits[1]);
                bbvAddDoNotDisturbStartTime.setEndText(items[0]);
                bbvAddDoNotDisturbEndTime.setEndText(items[1]);
            }
            // The stored days string is split on "、", and every row whose day equals one part is
            // marked selected and checked; count tallies these matches.
            String[] days = editingBean.getDays().split("、");
            int count = 0;
            if (days.length != 0) {
                for (RepeatBean repeatBean : repeatBeans) {
                    for (String day : days) {
                        if (TextUtils.equals(repeatBean.getDay(), day)) {
                            count++;
                            repeatBean.setSelect(true);
                            repeatBean.setChecked(true);
                        }
                    }
                }
            }
            // Seven matches show the fixed every-day label; otherwise the stored days string is
            // shown with "、" replaced by "/".
            if (count == 7) {
                bbvAddDoNotDisturbRepeat.setEndText("\u6bcf\u5929");
            } else {
                bbvAddDoNotDisturbRepeat.setEndText(editingBean.getDays().replaceAll("、", "/"));
            }
        }
    }

    /**
     * 判断是否有选中日期
     *
     * @return true 有， false 没有
     */
    public final boolean hasCheckedRepeat() {
        // Stops at the first checked row; a null list gives false.
        boolean result = false;
        if (repeatBeans != null) {
            for (RepeatBean repeatBean : repeatBeans) {
                if (repeatBean.isChecked()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Requires at least one checked row, since with none the builder is empty and deleting at
     * index -1 throws; the save button guarantees this through hasCheckedRepeat().
     */
    public final void save() {
        StringBuilder builder = new StringBuilder();
        for (RepeatBean repeatBean : repeatBeans) {
            if (repeatBean.isChecked()) {
                builder.append(repeatBean.getDay());
                builder.append("、");
            }
        }
        // Removes the trailing separator, e.g. checked days A and B build "A、B、", which becomes
        // "A、B".
        builder.deleteCharAt(builder.length() - 1);
        // Locale.ENGLISH keeps ASCII digits; 8 and 5 become "08:05".
        String start = String.format(Locale.ENGLISH, "%02d:%02d", startHour, startMinute);
        String end = String.format(Locale.ENGLISH, "%02d:%02d", endHour, endMinute);
        // Dismissed by whichever success or failure callback the presenter invokes, or by
        // onDestroy.
        WaitingDialog.getInstance().show(this, getResources().getString(R.string.dialog_waiting_saving_data));
        if (isAdd) {
            mPresenter.addDoNotDisturb(token, imei, builder.toString(), start, end);
        } else {
            // Edit mode sends the edited item's indexs and original days string along with the new
            // days and times.
            String indexs = editingBean.getIndexs();
            String oldDays = editingBean.getDays();
            mPresenter.updateDoNotDisturb(token, imei, builder.toString(), indexs, start, end, oldDays);
        }
    }

    @Override
    public void setListener() {
        // 设置开始时间
        setOnClick(bbvAddDoNotDisturbStartTime, o -> {
            // A new dialog is made on each click, and the field keeps only the latest one so that
            // onDestroy can dismiss it. The dialog starts at the current values, which are -1
            // before the first pick.
            startTimeDialog = new TimePickerDialog(this, getResources().getString(R.string.main_add_do_not_disturb_start_time_text));
            startTimeDialog.setHour(startHour);
            startTimeDialog.setMinute(startMinute);
            startTimeDialog.setOnTimePickerDialogListener((dialog, hour, minute) -> {
                this.startHour = hour;
                this.startMinute = minute;
                bbvAddDoNotDisturbStartTime.setEndText(String.format(Locale.ENGLISH, "%02d:%02d", hour, minute));
                dialog.dismiss();
            });
            startTimeDialog.show();
        });
        // 设置结束时间
        setOnClick(bbvAddDoNotDisturbEndTime, o -> {
            endTimeDialog = new TimePickerDialog(this, getResources().getString(R.string.main_add_do_not_disturb_end_time_text));
            endTimeDialog.setHour(endHour);
            endTimeDialog.setMinute(endMinute);
            endTimeDialog.setOnTimePickerDialogListener((dialog, hour, minute) -> {
                this.endHour = hour;
                this.endMinute = minute;
                bbvAddDoNotDisturbEndTime.setEndText(String.format(Locale.ENGLISH, "%02d:%02d", hour, minute));
                dialog.dismiss();
            });
            endTimeDialog.show();
        });
        // 选择日期
        setOnClick(bbvAddDoNotDisturbRepeat, o -> {
            // The picker opens only when the intent supplied days. It receives a new ArrayList
            // holding the current repeatBeans.
            if (disturbDayBeans != null && disturbDayBeans.size() > 0) {
                Intent intent = new Intent(this, RepeatCycleActivity.class);
                intent.putParcelableArrayListExtra("com.fennovel.qgparent.repeatBeans", new ArrayList<>(this.repeatBeans));
                startActivityForResult(intent, 1);
            } else {
                ToastUtil.showShort("");
            }
        });
        setOnClick(btnAddDoNotDisturbSave, o -> {
            // Checks run in this order: unset times, then an end that is not after the start, then
            // no repeat day. For example, 22:00 to 07:00 is rejected because 22 > 7, and 09:30 to
            // 09:30 is rejected because the minutes are equal, so a period cannot cross midnight.
            if (startHour == -1 || endHour == -1 || startMinute == -1 || endMinute == -1) {
                ToastUtil.showShort(getResources().getString(R.string.activity_add_do_not_disturb_empty_time_tips));
            } else if ((startHour > endHour) || (startHour == endHour && startMinute >= endMinute)) {
                ToastUtil.showShort(getResources().getString(R.string.activity_do_not_disturb_invalid_end_time));
            } else if (!hasCheckedRepeat()) {
                ToastUtil.showShort(getResources().getString(R.string.activity_do_not_disturb_not_empty_repeat_date));
            } else {
                save();
            }
        });
    }

    @Override
    public void onAddSuccess() {
        // Add and update success behave the same: close the waiting dialog, confirm, and close the
        // screen.
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getResources().getString(R.string.all_save_success));
        finish();
    }

    @Override
    public void onUpdateSuccess() {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getResources().getString(R.string.all_save_success));
        finish();
    }

    @Override
    public void onAddFailed(int errorCode, String errorMsg) {
        // Failure shows the server message and leaves the screen open with the entered values, so
        // the user can try again.
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(errorMsg);
    }

    @Override
    public void onUpdateFailed(int errorCode, String errorMsg) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(errorMsg);
    }
}
