/*
 * Callbacks the presenter uses to report a send result and to bind its request to the screen's
 * lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.card.instruction;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface ICustomInstructionView extends BaseView {
    public void showSendSuccess();
    public <T> LifecycleTransformer<T> bindLifecycle();
    public void showSendFailed(int errorCode, String errorMessage);
}
