/*
 * Lets the parent type a place name and pick one of Baidu's suggested places. Each text change
 * sends a suggestion request, and the answer arrives at onGetSuggestionResult, which turns it into
 * PoiInfo rows and slides the list in or out. The adapter's selected flag is the single record of
 * whether the list is open; both showList and item clicks read it. The SuggestionSearch made in
 * initView is destroyed in onDestroy.
 */
package com.fennovel.hddparent.pages.main.mine.security.custom.add.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.fennovel.baidu.SuggestionListener;
import com.fennovel.baidu.byo.SearchLocationResult;
import com.fennovel.baidu.listener.JimiOnGetSuggestionResultListener;
import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.common.widget.TitleBar;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.SelectLocationRecyclerAdapter;
import com.fennovel.hddparent.pages.adapter.interfaces.IOnSelectLocationItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地点：输入关键字，列出建议地点，选中一个后带 com.fennovel.qgparent.poiInfo 返回 RESULT_OK
 */
public class SelectLocationActivity extends BaseActivity implements IOnSelectLocationItemClickListener, JimiOnGetSuggestionResultListener {

    @BindView(R.id.edt_select_location_keyword)
    public AppCompatEditText edtSelectLocationKeyword;
    @BindView(R.id.rv_select_location_list)
    public RecyclerView rvSelectLocationList;

    public SelectLocationRecyclerAdapter adapter;
    public SuggestionSearch suggestionSearch;

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_select_location;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitleText(R.string.activity_select_location_title);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        adapter = new SelectLocationRecyclerAdapter();
        rvSelectLocationList.setLayoutManager(new LinearLayoutManager(this));
        rvSelectLocationList.setAdapter(adapter);
        suggestionSearch = SuggestionSearch.newInstance();
        // SuggestionListener receives this activity as its JimiOnGetSuggestionResultListener.
        suggestionSearch.setOnGetSuggestionResultListener(new SuggestionListener(this));
    }

    @Override
    public void setListener() {
        adapter.setOnSelectLocationItemClickListener(this);
        edtSelectLocationKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 关键字为空时不搜索，收起列表
                if (!suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()))) {
                    showList(false);
                }
            }
        });
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onGetSuggestionResult(List<SearchLocationResult> results) {
        // 关键字已清空时，迟到的结果不再显示
        if (TextUtils.isEmpty(edtSelectLocationKeyword.getText())) {
            return;
        }
        List<PoiInfo> pois = new ArrayList<>();
        for (SearchLocationResult result : results) {
            PoiInfo poi = new PoiInfo();
            poi.name = result.key;
            poi.address = result.address;
            // Only name, address and location are copied into each PoiInfo; its other fields stay
            // unset.
            poi.location = result.latLng.mLatLng;
            pois.add(poi);
        }
        adapter.setNewData(pois);
        // An empty answer closes the list; one or more suggestions open it.
        showList(!pois.isEmpty());
    }

    /**
     * 列表滑入或滑出；adapter 的 isSelected 表示列表是否展开
     */
    public void showList(boolean show) {
        // Returns early when the list is already in the requested state, so the same animation is
        // not replayed on every keystroke.
        if (show == adapter.isSelected()) {
            return;
        }
        adapter.setSelected(show);
        if (show) {
            rvSelectLocationList.setVisibility(View.VISIBLE);
            rvSelectLocationList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.security_select_location_list_in));
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.security_select_location_list_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The flag is checked again because the list may have been reopened while
                    // sliding out; hiding it then would leave an open list invisible.
                    if (!adapter.isSelected()) {
                        rvSelectLocationList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rvSelectLocationList.startAnimation(animation);
        }
    }

    @Override
    public void onItemClick(int position, PoiInfo poiInfo, boolean isSelected) {
        // 列表正在收起时的点击不算选中
        if (!isSelected) {
            return;
        }
        Intent data = new Intent();
        // The PoiInfo is returned whole, so the caller reads name, address and location from the
        // same object shown in the row.
        data.putExtra("com.fennovel.qgparent.poiInfo", poiInfo);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SuggestionSearch created in initView.
        suggestionSearch.destroy();
    }
}
