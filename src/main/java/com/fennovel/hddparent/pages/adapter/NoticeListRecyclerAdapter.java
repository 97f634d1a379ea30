/*
 * Binds each notice into adapter_notice: a type label, title, teacher name, creation time, and an
 * unread dot that is hidden once read is true.
 */
package com.fennovel.hddparent.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.NoticeBean;

/**
 * 消息页的通知列表：类型（作业/通知）、标题、老师、时间，未读的带红点。点击用 setOnItemClickListener。
 */
public class NoticeListRecyclerAdapter extends BaseQuickAdapter<NoticeBean, BaseViewHolder> {

    public NoticeListRecyclerAdapter() {
        super(R.layout.adapter_notice);
    }

    @Override
    public void convert(BaseViewHolder helper, NoticeBean item) {
        // Only the exact string "homework" gets the homework label; any other type, including
        // null, shows the notice label.
        helper.setText(R.id.tv_notice_type, "homework".equals(item.type)
                ? R.string.adapter_notice_type_homework : R.string.adapter_notice_type_notice);
        helper.setText(R.id.tv_notice_title, item.getTitle());
        helper.setText(R.id.tv_notice_teacher, item.getTeacherName());
        helper.setText(R.id.tv_notice_time, item.getCreateTime());
        // setGone hides the dot when read is true, so the dot shows only for unread notices.
        helper.setGone(R.id.iv_notice_unread, item.read);
    }
}
