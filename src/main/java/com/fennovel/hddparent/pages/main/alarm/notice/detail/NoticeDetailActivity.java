/*
 * Shows one notice or homework item passed in through the launching Intent. initTitleBar reads the
 * item and the homework flag from the Intent and picks the title. processLogic then calls
 * initData, which fills every text view from that item and shows the image strip when there are
 * photo URLs. The homework flag decides whether the course view is shown and how the publisher
 * line is written.
 */
package com.fennovel.hddparent.pages.main.alarm.notice.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.entity.NoticeBean;
import com.fennovel.hddparent.view.ImageListLayout;

import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 *     desc   : 公告详情页面
 * </pre>
 */
public class NoticeDetailActivity extends BaseActivity<NoticeDetailPresenter> implements INoticeDetailView {
    @BindView(R.id.tv_notice_detail_title)
    public AppCompatTextView tvNoticeDetailTitle;
    @BindView(R.id.tv_notice_detail_publisher)
    public AppCompatTextView tvNoticeDetailPublisher;
    @BindView(R.id.tv_notice_detail_time)
    public AppCompatTextView tvNoticeDetailTime;
    @BindView(R.id.tv_notice_detail_content)
    public AppCompatTextView tvNoticeDetailContent;
    @BindView(R.id.tv_notice_detail_class)
    public AppCompatTextView tvNoticeDetailClass;
    @BindView(R.id.tv_notice_detail_teach)
    public AppCompatTextView tvNoticeDetailTeach;
    @BindView(R.id.ill_notice_detail_list)
    public ImageListLayout illNoticeList;

    /**
     * Read in initTitleBar; when the extra is absent this defaults to true, so the page is shown
     * as homework.
     */
    public boolean isHomework;
    /**
     * Set in initTitleBar and read by initData, so initData relies on initTitleBar having already
     * run.
     */
    public NoticeBean noticeBean;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        Intent intent = getIntent();
        // The extra keys here must match those the launching screen puts into the Intent; a
        // different key silently yields the default or null.
        isHomework = intent.getBooleanExtra("com.fennovel.qgparent.isHomework", true);
        noticeBean = intent.getParcelableExtra("com.fennovel.qgparent.noticeBean");
        titleBar.setBackgroundResource(R.color.white);
        if (isHomework) {
            titleBar.setTitleText(R.string.activity_homework_detail_title);
        } else {
            titleBar.setTitleText(R.string.activity_notice_detail_title);
        }
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A scrolling movement method lets a long body scroll inside the text view itself instead
        // of being cut off.
        tvNoticeDetailContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        initData();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onNetReload(View v) {
        super.onNetReload(v);
    }

    @Override
    public NoticeDetailPresenter createPresenter() {
        return new NoticeDetailPresenter();
    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        String title = noticeBean.getTitle();
        tvNoticeDetailTitle.setText(title);

        String courseName = noticeBean.getCourseName();
        String teacherName = noticeBean.getTeacherName();
        if (isHomework) {
            if (tvNoticeDetailTeach.getVisibility() == View.GONE) {
                tvNoticeDetailTeach.setVisibility(View.VISIBLE);
            }
            tvNoticeDetailTeach.setText(courseName);
            tvNoticeDetailPublisher.setText(teacherName);
        } else {
            if (tvNoticeDetailTeach.getVisibility() == View.VISIBLE) {
                tvNoticeDetailTeach.setVisibility(View.GONE);
            }
            // For a notice, the course is folded into the publisher line as teacher followed by
            // course in full-width parentheses, and %S upper-cases the course name; for example
            // "Li" and "math" give "Li（MATH）".
            tvNoticeDetailPublisher.setText(String.format("%s（%S）", teacherName, courseName));
        }

        String time = noticeBean.getCreateTime();
        tvNoticeDetailTime.setText(time);

        String content = noticeBean.getContent();
        tvNoticeDetailContent.setText(content);

        String className = noticeBean.getClassName();
        // The class name is inserted into the adapter_notice_receive format string rather than
        // shown bare.
        tvNoticeDetailClass.setText(getString(R.string.adapter_notice_receive, className));

        // With an empty or null photo field nothing here runs, and the image strip keeps whatever
        // visibility the layout gave it.
        if (!TextUtils.isEmpty(noticeBean.getPhotoAddr())) {
            // The field holds comma-separated URLs; "a.jpg,b.jpg" yields two entries, while a
            // string of only commas splits to an empty list and takes the hiding branch.
            List<String> urlList = Arrays.asList(noticeBean.getPhotoAddr().split(","));
            if (urlList.size() > 0) {
                if (illNoticeList.getVisibility() == View.GONE) {
                    illNoticeList.setVisibility(View.VISIBLE);
                }
                illNoticeList.setImageUrls(urlList);
            } else {
                if (illNoticeList.getVisibility() == View.VISIBLE) {
                    illNoticeList.setVisibility(View.GONE);
                }
            }
        }
    }
}
