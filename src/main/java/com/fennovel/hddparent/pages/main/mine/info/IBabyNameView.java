/*
 * Callbacks the name presenter uses to report a rename's failure or the saved name.
 */
package com.fennovel.hddparent.pages.main.mine.info;

import com.fennovel.common.base.BaseView;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IBabyNameView extends BaseView {

    <T> LifecycleTransformer<T> bindLifecycle();

    void onNameSaveFailed(int statusCode, String message);

    void onNameSaved(String saveName);

}
