/*
 * Shows the user agreement dialog through one shared instance. showDialog first closes any earlier
 * dialog, then shows a non-cancelable BaseDialog whose two buttons forward to the caller's
 * listeners as negative and positive clicks. It then builds the body text with two clickable
 * links. appendLink wraps the text it appends in a ClickableSpan that opens ClauseActivity with a
 * boolean extra that chooses the page. The instance keeps the dialog until dismiss is called.
 */
package com.fennovel.hddparent.pages.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.base.dialog.BaseDialog;
import com.fennovel.hddparent.pages.start.clause.ClauseActivity;

/**
 * 用户协议与隐私政策对话框：正文中的两个链接打开 ClauseActivity，按钮为“不同意”和“同意”。
 */
public class AgreementDialog {

    /**
     * Created lazily by getInstance, without any locking.
     */
    public static AgreementDialog instance;
    public BaseDialog dialog;

    public static AgreementDialog getInstance() {
        if (instance == null) {
            instance = new AgreementDialog();
        }
        return instance;
    }

    public void showDialog(Context context, DialogInterface.OnClickListener refuse, DialogInterface.OnClickListener agree) {
        // Closing any earlier dialog first means only one is ever shown.
        dismiss();
        dialog = new BaseDialog.Builder(context)
                .setContentView(R.layout.dialog_agreement)
                .setCancelable(false)
                .setOnClickListener(R.id.tv_dialog_agreement_refuse, (d, v) -> refuse.onClick(d, DialogInterface.BUTTON_NEGATIVE))
                .setOnClickListener(R.id.tv_dialog_agreement_agree, (d, v) -> agree.onClick(d, DialogInterface.BUTTON_POSITIVE))
                .show();
        // The body text is built in this order: start, terms link, the joining word, privacy link,
        // end.
        SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.dialog_agreement_content_start));
        appendLink(text, context, context.getString(R.string.dialog_agreement_terms), true);
        text.append(context.getString(R.string.dialog_agreement_and));
        appendLink(text, context, context.getString(R.string.dialog_agreement_privacy), false);
        text.append(context.getString(R.string.dialog_agreement_content_end));
        TextView content = (TextView) dialog.getView(R.id.tv_dialog_agreement_content);
        content.setText(text);
        // Without LinkMovementMethod the clickable spans would not react to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 追加一段可点击文字，点击打开协议（clause 为 true）或隐私政策页面。
     */
    public final void appendLink(SpannableStringBuilder text, Context context, String link, boolean clause) {
        // The span covers exactly the appended text, from the old length to the new length;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends outside it.
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, ClauseActivity.class);
                intent.putExtra("com.fennovel.qgparent.clause", clause);
                context.startActivity(intent);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog is not showing, so the next show starts fresh
        // and the old Context is no longer held.
        dialog = null;
    }
}
