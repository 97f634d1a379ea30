/*
 * Callbacks FeedbackPresenter uses to report a submit result, plus the lifecycle transformer it
 * binds the request to.
 */
package com.fennovel.hddparent.pages.main.mine.setting.feedback;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IFeedbackView extends BaseView {

    void showError(int code, String msg);

    void showSubmitSuccess();

    <T> LifecycleTransformer<T> bindLifecycle();
}
