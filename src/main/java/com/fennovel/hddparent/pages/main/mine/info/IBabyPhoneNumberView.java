/*
 * Callbacks the phone presenter uses to report a failed save or the saved number.
 */
package com.fennovel.hddparent.pages.main.mine.info;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IBabyPhoneNumberView extends BaseView {

    <T> LifecycleTransformer<T> bindLifecycle();

    void onSaveFailed(int statusCode, String message);

    void onPhoneSaved(String savePhone);

}
