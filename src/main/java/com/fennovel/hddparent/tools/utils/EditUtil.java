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
                // Each character (a surrogate pair counts as one) is tested alone, so only the
                // emoji of this insertion are dropped.
                int length = Character.charCount(Character.codePointAt(source, i));
                if (!RegexUtil.containsEmoji(source.subSequence(i, Math.min(i + length, end)))) {
                    stringBuffer.append(codePoint);
                } else {
                    ToastUtil.showShort("不支持输入第三方表情符号！");
                    i += length - 1;
                }
            }
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(stringBuffer);
                // Copies the source's spans onto the filtered text so styling in pasted text is
                // kept, cut to the kept length.
                TextUtils.copySpansFrom((Spanned) source, start, start + stringBuffer.length(), null, sp, 0);
                return sp;
            } else {
               return stringBuffer;
            }
        };
    }
}
