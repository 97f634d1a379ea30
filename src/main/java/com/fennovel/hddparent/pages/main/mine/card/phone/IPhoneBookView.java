/*
 * View callbacks for the phone-book list screen. onPhoneListLoaded receives the server's raw
 * phoneSize, which PhoneBookActivity halves into contact slots, and bindLifecycle ties requests to
 * the screen's lifecycle.
 */
package com.fennovel.hddparent.pages.main.mine.card.phone;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.PhoneBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.List;

public interface IPhoneBookView extends BaseView {
    void onPhoneListLoaded(int instructionId, int phoneSize, List<PhoneBean> phoneBeans);

    void onLoadFailed(int code, String message);

    void onDeleteSuccess();

    void onUpdateFailed(int code, String message);

    <T> LifecycleTransformer<T> bindLifecycle();
}
