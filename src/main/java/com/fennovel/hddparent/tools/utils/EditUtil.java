package com.fennovel.hddparent.tools.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class EditUtil {
    public static InputFilter createEmojiFilter(){
        // Returned text replaces the inserted range source[start, end); returning the full buffer
        // keeps every character that passed.
        return (source, start, end, dest, dstart, dend) -> {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = start; i < end; i++) {
                char codePoint = source.charAt(i);
                // The test runs on the whole source, not on codePoint, so if the inserted text
                // holds any emoji, no character from this insertion is kept.
                if (!RegexUtil.containsEmoji(source)) {
                    stringBuffer.append(codePoint);
                } else {
                    ToastUtil.showShort("不支持输入第三方表情符号！");
                    i++;
                }
            }
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(stringBuffer);
                // Copies the source's spans onto the filtered text so styling in pasted text is
                // kept.
                TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                return sp;
            } else {
               return stringBuffer;
            }
        };
    }
}
