/*
 * Callbacks StudentCardSettingPresenter uses to deliver the instruction list or a failure code;
 * bindLifecycle ties that request to the view.
 */
package com.fennovel.hddparent.pages.main.mine.card;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.StudentCardSettingListBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

public interface IStudentCardSettingView extends BaseView {
    void onSettingListLoaded(List<StudentCardSettingListBean> list);

    /**
     * Called with the server code; 400 means the card has no settings.
     */
    void onLoadFailed(int code, String message);

    <T> LifecycleTransformer<T> bindLifecycle();
}
