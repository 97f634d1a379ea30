/*
 * Shows a swipeable introduction and then leaves for the login page. Three parallel resource
 * arrays supply the image, title and description for each page, and a PagerAdapter builds one
 * GuideView per position. Page changes update the button label. The button records the guide as
 * seen in Hawk, opens LoginActivity and finishes. The page has no title bar and no presenter, and
 * it draws under a transparent status bar with dark status bar text.
 */
package com.fennovel.hddparent.pages.start.guide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.common.enums.StatusBarMode;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.common.utils.ActivityUtils;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.start.login.LoginActivity;
import com.fennovel.hddparent.view.GuideView;
import com.orhanobut.hawk.Hawk;

/**
 * 引导页：首次启动时由闪屏页打开，翻看几页介绍后进入登录页，以后不再显示
 */
public class GuidePageActivity extends BaseActivity {

    @BindView(R.id.vp_guide_page_pager)
    public ViewPager vpGuidePagePager;
    @BindView(R.id.btn_guide_page_enter)
    public AppCompatButton btnGuidePageEnter;

    /**
     * The three arrays are indexed by the same position. getCount uses titles.length, so images
     * and descriptions need at least as many entries, or instantiateItem throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int[] images = {R.drawable.img_guide_location, R.drawable.img_guide_safety, R.drawable.img_guide_notice};
    public final int[] titles = {R.string.activity_guide_page_title_1, R.string.activity_guide_page_title_2,
            R.string.activity_guide_page_title_3};
    public final int[] descriptions = {R.string.activity_guide_page_description_1,
            R.string.activity_guide_page_description_2, R.string.activity_guide_page_description_3};

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_guide_page;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public StatusBarMode showBarStatus() {
        return StatusBarMode.Screen;
    }

    @Override
    public boolean isBarDarkFont() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        vpGuidePagePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // check is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                GuideView guideView = new GuideView(container.getContext());
                guideView.setImage(images[position]);
                guideView.setTitle(titles[position]);
                guideView.setDescription(descriptions[position]);
                // The adapter must add the page to the container itself, because ViewPager does
                // not; destroyItem removes the same view when the page leaves the cached range.
                container.addView(guideView);
                return guideView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Sets the first label here, because the page change listener added in setListener is not
        // called for the page shown at start.
        updateEnterText(0);
    }

    @Override
    public void setListener() {
        vpGuidePagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateEnterText(position);
            }
        });
        setOnClick(btnGuidePageEnter, v -> enterLogin());
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
    }

    /**
     * 最后一页显示“立即体验”，之前显示“跳过”
     */
    public final void updateEnterText(int position) {
        // With three titles, positions 0 and 1 show skip and position 2 shows enter; adding or
        // removing a title moves the last-page check automatically.
        btnGuidePageEnter.setText(position == titles.length - 1
                ? R.string.activity_guide_page_enter : R.string.activity_guide_page_skip);
    }

    /**
     * 记下引导页已看过（闪屏页读 first），进入登录页
     */
    public final void enterLogin() {
        // Stored before LoginActivity starts. finish() then drops the guide from the back stack,
        // so pressing Back on the login page does not return here.
        Hawk.put("first", false);
        ActivityUtils.startActivity(LoginActivity.class);
        finish();
    }
}
