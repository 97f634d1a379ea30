/*
 * Callbacks the phone-and-code screen gets from its presenter: lifecycle binding, the validated
 * code, a message, and separate errors for checking a code versus requesting one.
 */
package com.fennovel.hddparent.pages.start.reset;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IRetrievePasswordView extends BaseView {

    void onCodeValidated(String code);

    void showMessage(String message);

    <T> LifecycleTransformer<T> bindLifecycle();

    void onValidateCodeError(int errorCode, String errorMessage);

    void onCaptchaError(int errorCode, String errorMessage);
}
