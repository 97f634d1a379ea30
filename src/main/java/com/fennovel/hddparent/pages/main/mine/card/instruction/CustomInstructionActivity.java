/*
 * Lets the user type one instruction text and send it through CustomInstructionPresenter, along
 * with a stored token and imei and an instruction id taken from the launching intent. A text
 * watcher enables the send button as soon as the field is non-empty. A click hands the trimmed
 * text to the presenter, which later calls showSendSuccess or showSendFailed to show a short
 * toast. Token and imei are read once in initView, so every click sends the values loaded at
 * start-up.
 */
package com.fennovel.hddparent.pages.main.mine.card.instruction;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

@Deprecated
public class CustomInstructionActivity extends BaseActivity<CustomInstructionPresenter> implements ICustomInstructionView {

    @BindView(R.id.edt_custom_instruction_name)
    EditText edtCustomInstructionName;


    @BindView(R.id.btn_custom_instruction_send)
    AppCompatButton btnCustomInstructionSend;

    @BindView(R.id.tv_custom_instruction_tips)
    TextView tvCustomInstructionTips;
    private String token;
    private String imei;
    /**
     * Read from the intent extra with a default of 0 and sent as its decimal string.
     */
    private int instructionId;

    @Override
    public void showSendSuccess() {
        //发送成功
        ToastUtil.showShort(getResources().getString(R.string.activity_custom_instruction_send_success));
    }


    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // Ties the presenter's network subscription to this activity's lifecycle, so a reply that
        // arrives after the screen is gone is not delivered.
        return bindToLifecycle();
    }

    /**
     * Shows the failure resource text with the server message appended directly, with no
     * separator; errorCode is not used.
     */
    @Override
    public void showSendFailed(int errorCode, String errorMessage) {
        //发送失败
        ToastUtil.showShort(getResources().getString(R.string.activity_custom_instruction_send_failed) + errorMessage);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.adapter_student_card_setting_custom_instruction);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both values are read from Hawk storage once; if a key is missing the value stays null
        // and is passed to the presenter as it is.
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        instructionId = getIntent().getIntExtra("com.fennovel.qgparent.instructionId",0);
    }

    @Override
    public void setListener() {
        edtCustomInstructionName.addTextChangedListener(sendButtonWatcher);
        // Sends the trimmed field text and instructionId as text; for example, 5 becomes "5".
        setOnClick(btnCustomInstructionSend, v -> mPresenter.sendInstruction(token, imei, edtCustomInstructionName.getText().toString().trim(), String.valueOf(instructionId)));
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public CustomInstructionPresenter createPresenter() {
        return new CustomInstructionPresenter();
    }

    /**
     * the instruction content text watcher.
     */
    private TextWatcher sendButtonWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enables the send button whenever the field holds at least one character and disables
            // it again when the field is emptied.
            btnCustomInstructionSend.setEnabled(s.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_custom_instruction;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }
}
