/*
 * Pages through a list of image URLs, creating one full-size ImageView per page that Glide loads
 * with a loading placeholder. instantiateItem adds the view to the pager and returns it as the
 * page key. isViewFromObject matches that key by identity, and destroyItem removes the view again.
 * A tap on any image calls itemClickListener without a position.
 */
package com.fennovel.hddparent.pages.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.fennovel.hddparent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览：每页一张由 Glide 加载的图片，点击图片回调 onItemClick。
 */
public class PhotosPagerAdapter extends PagerAdapter {

    public Context mContext;
    public List<String> photoUrls;
    public IOnItemClickListener itemClickListener;

    /**
     * photoUrls 为 null 时没有页面。
     */
    public PhotosPagerAdapter(Context context, List<String> photoUrls) {
        mContext = context;
        // Null becomes an empty list, so getCount and get never see null.
        this.photoUrls = photoUrls == null ? new ArrayList<>() : photoUrls;
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return photoUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick();
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The placeholder shows until Glide delivers the image at this position.
        Glide.with(mContext).load(photoUrls.get(position)).placeholder(R.drawable.img_loading).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the ImageView returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    public interface IOnItemClickListener {
        void onItemClick();
    }
}
