/*
 * A bottom-styled dialog with two number wheels, one for hour and one for minute. The constructor
 * inflates the layout, configures both wheels, presets them to the current time, and wires the
 * cancel and confirm buttons. Callers can then override either value with setHour()/setMinute()
 * and register a listener. Confirm only reports the wheels' current values and leaves the dialog
 * open, while cancel closes it.
 */
package com.fennovel.hddparent.pages.dialog;

import android.content.Context;
import android.widget.TextView;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.view.CustomNumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时、分选择框。未设置的值（-1）显示为当前时间。
 */
public class TimePickerDialog extends BaseDialog {

    public CustomNumberPicker hourPicker;
    public CustomNumberPicker minutePicker;
    public IOnTimePickerDialogListener listener;

    public TimePickerDialog(Context context, String title) {
        super(context);
        setContentView(R.layout.dialog_time_picker);
        ((TextView) getView(R.id.tv_dialog_time_picker_title)).setText(title);
        hourPicker = (CustomNumberPicker) getView(R.id.np_dialog_time_picker_hour);
        minutePicker = (CustomNumberPicker) getView(R.id.np_dialog_time_picker_minute);
        // The ranges are set before any value is applied, so the preset time falls within 0–23 and
        // 0–59.
        initPicker(hourPicker, 23);
        initPicker(minutePicker, 59);
        Calendar now = Calendar.getInstance();
        setHour(now.get(Calendar.HOUR_OF_DAY));
        setMinute(now.get(Calendar.MINUTE));
        getView(R.id.tv_dialog_time_picker_cancel).setOnClickListener(v -> cancel());
        getView(R.id.tv_dialog_time_picker_confirm).setOnClickListener(v -> {
            // With no listener registered, confirm does nothing.
            if (listener != null) {
                listener.onTimeSelected(this, hourPicker.getValue(), minutePicker.getValue());
            }
        });
        applyStyle(STYLE_BOTTOM);
    }

    public final void initPicker(CustomNumberPicker picker, int max) {
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Wrapping lets the wheel roll from the maximum straight back to 0, for example from 59 to
        // 00.
        picker.setWrapSelectorWheel(true);
        // Zero-padded to two digits, so 7 shows as "07"; the English locale keeps ASCII digits
        // whatever the device language.
        picker.setFormatter(value -> String.format(Locale.ENGLISH, "%02d", value));
    }

    /** hour 为 -1 时保持当前时间 */
    public void setHour(int hour) {
        // Any negative value is ignored, not just -1. setHour(8) shows 08, while setHour(-1) keeps
        // the preset current hour.
        if (hour >= 0) {
            hourPicker.setValue(hour);
        }
    }

    /** minute 为 -1 时保持当前时间 */
    public void setMinute(int minute) {
        if (minute >= 0) {
            minutePicker.setValue(minute);
        }
    }

    public void setOnTimePickerDialogListener(IOnTimePickerDialogListener listener) {
        this.listener = listener;
    }

    /**
     * 点击确定时回调所选时间，由回调方关闭对话框。
     */
    public interface IOnTimePickerDialogListener {
        void onTimeSelected(TimePickerDialog dialog, int hour, int minute);
    }
}
