/*
 * Loads the notice list through MessagePresenter each time the tab becomes visible, with the
 * loading layout covering only the list. Clicking a row opens its details by putting the clicked
 * NoticeBean in an intent. When a notice is marked read, the same object held by the adapter is
 * changed, so the row and the unread count are recomputed from the adapter's data and not fetched
 * again.
 */
package com.fennovel.hddparent.pages.main.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennovel.common.base.BaseFragment;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.callback.ErrorCallback;
import com.fennovel.hddparent.callback.LoadingCallback;
import com.fennovel.hddparent.net.ApiManager;
import com.fennovel.hddparent.pages.adapter.NoticeListRecyclerAdapter;
import com.fennovel.hddparent.pages.entity.NoticeBean;
import com.fennovel.hddparent.pages.main.alarm.notice.detail.NoticeDetailActivity;
import com.fennovel.hddparent.pages.main.alarm.safety.SafetyReminderActivity;
import com.fennovel.hddparent.tools.Information;
import com.fennovel.hddparent.view.BarButtonView;
import com.kingja.loadsir.core.LoadSir;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

/**
 * 首页“消息”标签：安全提醒入口和学生卡收到的学校通知、作业。每次切到本页都重新读取（学生卡可能已切换）；
 * 打开一条未读通知时服务器把它标为已读，未读数交给 Information 保存。
 */
public class MessageFragment extends BaseFragment<MessagePresenter> implements IMessageView {

    @BindView(R.id.bbv_message_safety_reminder)
    public BarButtonView bbvMessageSafetyReminder;
    @BindView(R.id.tv_message_unread)
    public AppCompatTextView tvMessageUnread;
    @BindView(R.id.rv_message_list)
    public RecyclerView rvMessageList;

    /**
     * Kept from onAttach for the layout manager and for intents.
     */
    public Context mContext;
    public NoticeListRecyclerAdapter adapter;
    /**
     * Token and imei of the last load; openNotice reuses them so the read request targets the same
     * card the list came from.
     */
    public String token;
    public String imei;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.fragment_message;
    }

    @Override
    public MessagePresenter createPresenter() {
        return new MessagePresenter();
    }

    /**
     * 加载/错误页只盖住列表，安全提醒入口一直可用（在 initView 中注册）
     */
    @Override
    public void onContentViewInitCompleted(View view) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only the list is registered with LoadSir, and its retry goes to onNetReload.
        mBaseLoadService = LoadSir.getDefault().register(rvMessageList, this::onNetReload);
        adapter = new NoticeListRecyclerAdapter();
        rvMessageList.setLayoutManager(new LinearLayoutManager(mContext));
        rvMessageList.setAdapter(adapter);
        // the adapter inflates the empty view only once it is attached to the list
        adapter.setEmptyView(R.layout.view_message_list_empty);
        // The header shows 0 until the first list arrives.
        showUnreadCount(0);
    }

    @Override
    public void setListener() {
        setOnClick(bbvMessageSafetyReminder, v -> ActivityUtils.startActivity(SafetyReminderActivity.class));
        // Looks up the notice by the clicked position in the adapter's current data.
        adapter.setOnItemClickListener((a, view, position) -> openNotice(adapter.getItem(position)));
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        // Only the loading layout is shown here; the request itself is made in onVisibleToUser,
        // which MainActivity calls once the tab is on screen.
        showLayout(LoadingCallback.class);
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        // Reloads every time, so switching back to this tab refreshes the list.
        loadNotices();
    }

    @Override
    public void onNetReload(View v) {
        showLayout(LoadingCallback.class);
        loadNotices();
    }

    public final void loadNotices() {
        // Read from Hawk on every load, so a card switch made elsewhere takes effect on the next
        // load.
        token = Hawk.get("token");
        imei = Hawk.get("imei");
        mPresenter.queryNotices(token, imei);
    }

    @Override
    public void onNoticesLoaded(List<NoticeBean> notices) {
        showSuccess();
        // null arrives here from onNoticesFailed when the server reports no data.
        adapter.setList(notices);
        // Recounted after every load so the stored count and the header match the new list.
        updateUnreadCount();
    }

    @Override
    public void onNoticesFailed(int code, String message) {
        // 400 是没有通知
        if (code == ApiManager.NO_DATA) {
            // No data is handled as an empty successful load rather than as an error layout.
            onNoticesLoaded(null);
        } else {
            showLayout(ErrorCallback.class);
        }
    }

    /**
     * 打开详情；未读的同时请服务器标为已读
     */
    public final void openNotice(NoticeBean notice) {
        // Only unread notices start a request, and the detail page opens at once without waiting
        // for the reply.
        if (!notice.read) {
            mPresenter.readNotice(token, imei, notice);
        }
        Intent intent = new Intent(mContext, NoticeDetailActivity.class);
        // isHomework is true only when type equals homework exactly; a null type gives false
        // without an exception.
        intent.putExtra("com.fennovel.qgparent.isHomework", "homework".equals(notice.type));
        intent.putExtra("com.fennovel.qgparent.noticeBean", notice);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public void onNoticeRead(NoticeBean notice) {
        // The object is changed in place, so getItemPosition finds the same instance in the
        // adapter and that row redraws.
        notice.read = true;
        int position = adapter.getItemPosition(notice);
        // A negative position means the list was reloaded in the meantime and no longer holds this
        // object, so only the count is refreshed.
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
        updateUnreadCount();
    }

    public final void updateUnreadCount() {
        // Counts unread items, e.g. three notices with one read give 2, then passes the number to
        // Information and to the header.
        int count = 0;
        for (NoticeBean notice : adapter.getData()) {
            count += notice.read ? 0 : 1;
        }
        Information.getInfo().updateUnreadNoticeCount(count);
        showUnreadCount(count);
    }

    public final void showUnreadCount(int count) {
        tvMessageUnread.setText(getString(R.string.fragment_message_unread, count));
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return this.bindToLifecycle();
    }
}
