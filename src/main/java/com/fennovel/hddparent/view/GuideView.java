/*
 * Shows one guide entry made of an icon, a title and a description inflated from a layout; callers
 * fill it through the setters, which pass resource ids or text straight to the child views.
 */
package com.fennovel.hddparent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennovel.hddparent.R;

public class GuideView extends ConstraintLayout {

    public AppCompatImageView iconImage;
    public AppCompatTextView  titleText;
    public AppCompatTextView  descriptionText;

    public GuideView(Context context) {
        super(context);
        this.initView();
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    /**
     * Inflates with attachToRoot true so the layout's views become children of this view, then
     * finds the three children; every setter relies on these lookups having run in the
     * constructor.
     */
    public final void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_guide, this, true);

        this.iconImage = this.findViewById(R.id.iv_guide_img);
        this.titleText = this.findViewById(R.id.tv_guide_title);
        this.descriptionText = this.findViewById(R.id.tv_guide_description);
    }

    /**
     * Exposes the icon view for changes the setters do not cover.
     */
    public AppCompatImageView getImageView() {
        return this.iconImage;
    }

    public void setImage(@DrawableRes int res) {
        this.iconImage.setImageResource(res);
    }

    public void setTitle(@StringRes int res) {
        this.titleText.setText(res);
    }

    public void setTitle(CharSequence title) {
        this.titleText.setText(title);
    }

    public void setDescription(@StringRes int res) {
        this.descriptionText.setText(res);
    }

    public void setDescription(CharSequence description) {
        this.descriptionText.setText(description);
    }
}
