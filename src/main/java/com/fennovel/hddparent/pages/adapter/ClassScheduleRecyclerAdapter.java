/*
 * Renders one row per ClassScheduleBean: the week label and a multi-line list of that day's
 * courses.
 */
package com.fennovel.hddparent.pages.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.ClassScheduleBean;

/**
 * 课程表：每天一行，星期和按节次编号的课程。
 */
public class ClassScheduleRecyclerAdapter extends BaseQuickAdapter<ClassScheduleBean, BaseViewHolder> {

    public ClassScheduleRecyclerAdapter() {
        super(R.layout.adapter_class_schedule);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ClassScheduleBean item) {
        StringBuilder courses = new StringBuilder();
        if (item.getCourses() != null) {
            for (int i = 0; i < item.getCourses().size(); i++) {
                // A newline goes before every entry except the first, so there is no trailing
                // blank line; null courses leave the text empty.
                if (i > 0) {
                    courses.append('\n');
                }
                // Numbering is 1-based: courses [Math, Art] give entries numbered 1 and 2 in the
                // adapter_class_schedule_course format.
                courses.append(getContext().getString(R.string.adapter_class_schedule_course, i + 1, item.getCourses().get(i)));
            }
        }
        helper.setText(R.id.tv_class_schedule_week, item.getWeek());
        helper.setText(R.id.tv_class_schedule_courses, courses);
    }
}
