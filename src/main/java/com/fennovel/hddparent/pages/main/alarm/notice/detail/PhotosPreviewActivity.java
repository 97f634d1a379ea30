/*
 * Full-screen pager for browsing a list of photo URLs, started at a chosen index. initView reads
 * the URL list and start position from the Intent. processLogic then builds the pager adapter,
 * jumps to that position and attaches the page indicator. It has no presenter and no top bar, and
 * tapping any photo closes the screen.
 */
package com.fennovel.hddparent.pages.main.alarm.notice.detail;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.fennovel.common.base.BaseActivity;
import com.fennovel.common.base.BasePresenter;
import com.fennovel.common.enums.StatusBarMode;
import com.fennovel.common.enums.TopBarType;
import com.fennovel.hddparent.R;
import com.fennovel.hddparent.pages.adapter.PhotosPagerAdapter;
import com.fennovel.hddparent.view.CustomerIndicator;
import com.fennovel.hddparent.view.PhotoViewPager;

import java.util.List;

/**
 * <pre>
 *     desc   : 图片预览页面
 * </pre>
 */
public class PhotosPreviewActivity extends BaseActivity {

    @BindView(R.id.vp_preview_image)
    public PhotoViewPager vpPreviewImage;
    @BindView(R.id.ci_preview_indicator)
    public CustomerIndicator ciPreviewIndicator;

    public List<String> photoUrls;
    /**
     * Index of the first photo to show; it defaults to 0 when the launcher gives no position.
     */
    public int mPosition;

    @Override
    public TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public int getRootLayoutResID() {
        return R.layout.activity_photots_preview;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        photoUrls = intent.getStringArrayListExtra("com.fennovel.qgparent.preview");
        mPosition = intent.getIntExtra("com.fennovel.qgparent.selectPosition", 0);
    }

    @Override
    public void processLogic(Bundle savedInstanceState) {
        // Adapter built from the URL list read in initView, so initView must run first.
        PhotosPagerAdapter pagerAdapter = new PhotosPagerAdapter(this, photoUrls);
        pagerAdapter.setOnItemClickListener(new PhotosPagerAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick() {
                // A tap on any page finishes the activity, which works as the way back out of the
                // preview.
                PhotosPreviewActivity.this.finish();
            }
        });
        vpPreviewImage.setAdapter(pagerAdapter);
        // The starting page is set before the indicator is attached, so the indicator starts on
        // the selected photo.
        vpPreviewImage.setCurrentItem(mPosition);
        ciPreviewIndicator.setWithViewPager(vpPreviewImage);
    }

    @Override
    public void setListener() {

    }

    @Override
    public StatusBarMode showBarStatus() {
        // Screen mode for the status bar, paired with TopBarType.None so the photos can use the
        // whole screen.
        return StatusBarMode.Screen;
    }
}
