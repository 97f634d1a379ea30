package com.fennovel.hddparent.pages.main.mine.card.sos;

import com.fennovel.common.base.BaseView;
import com.fennovel.hddparent.pages.entity.InstructionBean;
import com.trello.rxlifecycle3.LifecycleTransformer;

public interface ISosSettingView extends BaseView {
    /**
     * paramList holds one SOS number per slot, empty for a free slot.
     */
    void onSosLoaded(InstructionBean bean);

    void onLoadFailed(int code, String message);

    void onSaveSuccess();

    void onSaveFailed(int code, String message);

    <T> LifecycleTransformer<T> bindLifecycle();
}
