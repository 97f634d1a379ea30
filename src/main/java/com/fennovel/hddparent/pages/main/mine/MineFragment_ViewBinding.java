/*
 * Connects MineFragment's view fields to the views under a given root. The constructor looks up
 * each id and assigns the view after a type check, and unbind sets every field back to null. Only
 * one unbind per binding is allowed.
 */
package com.fennovel.hddparent.pages.main.mine;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.view.BarButtonView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected and rejected.
   */
  public MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view has
    // another class, so the layout and the fields must change together.
    target.rvMineDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_mine_device_list, "field 'rvMineDeviceList'", RecyclerView.class);
    target.llMineTop = Utils.findRequiredViewAsType(source, R.id.ll_mine_top, "field 'llMineTop'", LinearLayout.class);
    target.bbvMinePhoneBook = Utils.findRequiredViewAsType(source, R.id.bbv_mine_phone_book, "field 'bbvMinePhoneBook'", BarButtonView.class);
    target.bbvMineFamilyNumber = Utils.findRequiredViewAsType(source, R.id.bbv_mine_family_number, "field 'bbvMineFamilyNumber'", BarButtonView.class);
    target.bbvMineSOS = Utils.findRequiredViewAsType(source, R.id.bbv_mine_sos, "field 'bbvMineSOS'", BarButtonView.class);
    target.bbvMineGuardianSecurity = Utils.findRequiredViewAsType(source, R.id.bbv_mine_guardian_security, "field 'bbvMineGuardianSecurity'", BarButtonView.class);
    target.bbvMineDoNotDisturb = Utils.findRequiredViewAsType(source, R.id.bbv_mine_do_not_disturb, "field 'bbvMineDoNotDisturb'", BarButtonView.class);
    target.bbvMineClassSchedule = Utils.findRequiredViewAsType(source, R.id.bbv_mine_class_schedule, "field 'bbvMineClassSchedule'", BarButtonView.class);
    target.llMineCenter = Utils.findRequiredViewAsType(source, R.id.ll_mine_center, "field 'llMineCenter'", LinearLayout.class);
    target.llMineMore = Utils.findRequiredViewAsType(source, R.id.ll_mine_more, "field 'llMineMore'", LinearLayout.class);
    target.bbvMineMoreSetting = Utils.findRequiredViewAsType(source, R.id.bbv_mine_more_setting, "field 'bbvMineMoreSetting'", BarButtonView.class);
    target.bbvMineBoundMember = Utils.findRequiredViewAsType(source, R.id.bbv_mine_bound_member, "field 'bbvMineBoundMember'", BarButtonView.class);
    target.bbvMineStudentCardUnbinding = Utils.findRequiredViewAsType(source, R.id.bbv_mine_student_card_unbinding, "field 'bbvMineStudentCardUnbinding'", BarButtonView.class);
    target.bbvMineSetting = Utils.findRequiredViewAsType(source, R.id.bbv_mine_setting, "field 'bbvMineSetting'", BarButtonView.class);
    target.llMineBottom = Utils.findRequiredViewAsType(source, R.id.ll_mine_bottom, "field 'llMineBottom'", LinearLayout.class);
    target.srfMineDeviceRefresh = Utils.findRequiredViewAsType(source, R.id.srf_mine_device_refresh, "field 'srfMineDeviceRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the fields can still be cleared after this.target is set to null.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view reference is dropped so the fragment stops holding the old view tree. Fields
    // added to the constructor must also be cleared here.
    target.rvMineDeviceList = null;
    target.llMineTop = null;
    target.bbvMinePhoneBook = null;
    target.bbvMineFamilyNumber = null;
    target.bbvMineSOS = null;
    target.bbvMineGuardianSecurity = null;
    target.bbvMineDoNotDisturb = null;
    target.bbvMineClassSchedule = null;
    target.llMineCenter = null;
    target.llMineMore = null;
    target.bbvMineMoreSetting = null;
    target.bbvMineBoundMember = null;
    target.bbvMineStudentCardUnbinding = null;
    target.bbvMineSetting = null;
    target.llMineBottom = null;
    target.srfMineDeviceRefresh = null;
  }
}
