/*
 * Maps a member's relationship title, such as 爸爸 or 班主任, to a built-in avatar drawable, with a
 * different fallback icon for each lookup method. The fixed table is filled once in the static
 * block and only read afterwards.
 */
package com.fennovel.hddparent.tools.factory;

import android.text.TextUtils;

import com.fennovel.hddparent.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @Package: com.fennovel.hddparent.tools.factory
 * @Description: 头像Factory
 */
public class ProfilePhotoFactory {

    public static Map<String, Integer> avatarResIds = new HashMap<>();

    static {
        avatarResIds.put("爸爸", R.drawable.icon_dad);
        avatarResIds.put("妈妈", R.drawable.icon_mother);
        avatarResIds.put("爷爷", R.drawable.icon_grandfa);
        avatarResIds.put("奶奶", R.drawable.icon_grandma);
        avatarResIds.put("外公", R.drawable.icon_grandfather);
        avatarResIds.put("外婆", R.drawable.icon_grandmother);
        avatarResIds.put("哥哥", R.drawable.icon_brother);
        avatarResIds.put("姐姐", R.drawable.icon_sister);
        avatarResIds.put("班主任", R.drawable.icon_teacher);
    }


    /**
     * An unknown or null title gets the custom icon; a title in the table gets its own icon.
     */
    public static int getAvatarRes(String title) {
        int resId = R.drawable.icon_custom;
        if (avatarResIds.containsKey(title)) {
            Integer id = avatarResIds.get(title);
            if (id != null) {
                resId =  id.intValue();
            }
        }
        return resId;
    }


    /**
     * Differs from getAvatarRes only in the fallback: an unknown, empty or null title gets the
     * generic member icon instead.
     */
    public static int getMemberAvatarRes(String title) {
        int memberPhoto = R.drawable.icon_member;
        if (!TextUtils.isEmpty(title) && avatarResIds.containsKey(title)) {
            Integer id = avatarResIds.get(title);
            if (id != null) {
                memberPhoto = id;
            }
        }
        return memberPhoto;
    }

    /**
     * An empty or null title counts as not custom, while any non-empty title outside the table
     * counts as custom.
     */
    public static boolean isCustomTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }
       return !avatarResIds.containsKey(title);
    }
}
