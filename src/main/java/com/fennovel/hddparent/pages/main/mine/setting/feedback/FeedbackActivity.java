/*
 * Collects a free-text feedback message of at most 100 characters and a category picked with radio
 * buttons, then sends both through FeedbackPresenter when the title bar's right button is tapped.
 * The login token is read from Hawk once in initView. The category lives in the type field, which
 * the radio listener rewrites. submit() combines the token, the type and the trimmed text, and
 * shows a waiting dialog before the request. The presenter then calls showError or
 * showSubmitSuccess, which dismiss that dialog; success also closes the screen.
 */
package com.fennovel.hddparent.pages.main.mine.setting.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.dialog.WaitingDialog;
import com.fennovel.hddparent.tools.utils.EditUtil;
import com.fennovel.hddparent.tools.utils.ToastUtil;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

public class FeedbackActivity extends BaseActivity<FeedbackPresenter> implements IFeedbackView, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.edt_feedback_content)
    public AppCompatEditText edtFeedbackContent;
    @BindView(R.id.tv_feedback_count)
    public AppCompatTextView tvFeedbackCount;
    @BindView(R.id.ll_feedback_content)
    public LinearLayout llFeedbackContent;
    @BindView(R.id.rg_feedback_group)
    public RadioGroup rgFeedbackGroup;
    @BindView(R.id.rbtn_feedback_feedback)
    public AppCompatRadioButton rbtnFeedbackFeedback;
    @BindView(R.id.rbtn_feedback_suggestions)
    public AppCompatRadioButton rbtnFeedbackSuggestions;

    /**
     * Read from Hawk in initView and passed to the presenter unchanged; it is null if nothing was
     * stored under that key.
     */
    public String token;
    /**
     * Category sent with the feedback. It starts as the problem value, so a user who never touches
     * the radio group still sends a valid type; onCheckedChanged rewrites it.
     */
    public String type = "problem_feedback";

    /**
     * Rewrites the counter label on every edit, so 37 characters shows "37/100字". The 100 is fixed
     * text that matches the limit passed to addLengthFilter in setListener, so changing one means
     * changing the other.
     */
    public TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = String.format("%s/100字", s.length());
            tvFeedbackCount.setText(text);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public FeedbackPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_feedback;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(getResources().getString(R.string.activity_feedback_title));

        titleBar.getRightCtv().setText(R.string.main_feedback_btn_submit_text);
        titleBar.getRightCtv().setTextSize(14);
        titleBar.getRightCtv().setTextColor(ContextCompat.getColor(this, R.color.text_general_link_color));
        titleBar.getRightCtv().setVisibility(View.VISIBLE);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        token = Hawk.get("token");
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        // The counter is only rewritten on edits, so before the first change the label keeps its
        // initial text.
        edtFeedbackContent.addTextChangedListener(countWatcher);
        // Input beyond 100 characters, typed or pasted, is cut off by the filter, so the counter
        // never goes past 100.
        addLengthFilter(edtFeedbackContent, 100);
        rgFeedbackGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves type unchanged, including -1, which RadioGroup reports when the
        // selection is cleared.
        switch (checkedId) {
            case R.id.rbtn_feedback_feedback:
                type = "problem_feedback";
                break;
            case R.id.rbtn_feedback_suggestions:
                type = "product_suggestion";
                break;
        }
    }

    @Override
    public void onClickRightCtv() {
        super.onClickRightCtv();

        // The parent's handling runs first; then the form is checked and sent.
        submit();
    }

    public final void submit() {

        // Trimming makes whitespace-only input count as empty. That case is rejected with the hint
        // text as a toast, and neither the dialog nor the presenter is touched.
        Editable editable = edtFeedbackContent.getText();
        String content = "";
        if (null != editable) {
            content = editable.toString().trim();
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(getString(R.string.main_feedback_edt_content_hint_text));
            return;
        }
        // The dialog is a shared instance. It stays up until the presenter reports back, or until
        // onDestroy dismisses it if the screen closes first.
        WaitingDialog.getInstance().show(this, getResources().getString(R.string.dialog_waiting_submitting));
        mPresenter.submitFeedback(token, content, type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WaitingDialog.getInstance().dismiss();
    }

    @Override
    public void showError(int code, String msg) {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(msg);
    }

    @Override
    public void showSubmitSuccess() {
        WaitingDialog.getInstance().dismiss();
        ToastUtil.showShort(getResources().getString(R.string.activity_feedback_submit_successful));
        // Only success closes the screen; on error the typed text stays so the user can send it
        // again.
        finish();
    }

    /**
     * 给EditText控件添加 长度、禁止输入Emoji 过滤器
     *
     * @param maxLength 最大长度
     */
    public void addLengthFilter(EditText editText, int maxLength) {
        // Filters run in array order, so characters removed by the emoji filter do not count
        // toward the 100. setFilters replaces any filters the view already had.
        InputFilter[] filters = {EditUtil.createEmojiFilter(), new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // Lets the presenter bind its request to this activity's lifecycle, so the subscription
        // ends when the screen is torn down.
        return bindToLifecycle();
    }
}
