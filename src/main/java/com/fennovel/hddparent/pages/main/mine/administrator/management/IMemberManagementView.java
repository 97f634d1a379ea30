/*
 * Results MemberManagementPresenter delivers on the main thread: the member list or a load failure
 * with its server code, and success or failure of updating a member's cards. bindLifecycle
 * supplies the transformer both requests compose with.
 */
package com.fennovel.hddparent.pages.main.mine.administrator.management;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.MemberBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

public interface IMemberManagementView extends BaseView {
    void onMemberListLoaded(List<MemberBean> list);

    void onLoadFailed(int code, String message);

    void onUnbindSuccess();

    void onUnbindFailed(int code, String message);

    <T> LifecycleTransformer<T> bindLifecycle();
}
