/*
 * Edits the constraints of one ConstraintLayout. The constructor saves the layout's starting
 * constraints in originalConstraintSet. builder() copies the current constraints into the working
 * constraintSet. Builder setters then change that copy, and commit() applies it back to the
 * layout. Each edit round should therefore begin with builder(), or it will apply an older copy.
 */
package com.fennovel.hddparent.tools.utils;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * @desc   约束布局工具类
 */
public class ConstraintUtil {
    public ConstraintSet constraintSet ;
    public ConstraintSet originalConstraintSet ;
    public ConstraintLayout layout;
    public Builder builder;
    public ConstraintUtil(ConstraintLayout layout) {
        this.constraintSet = new ConstraintSet();
        this.originalConstraintSet = new ConstraintSet();
        this.layout = layout;
        originalConstraintSet.clone(layout);

    }


    /**
     * A single Builder is created and then reused. Because it is an inner class, it always writes
     * into this object's constraintSet.
     */
    public Builder builder(){
        synchronized (Builder.class){
            if(builder ==null){
                builder = new Builder();
            }
        }
        // Re-cloning on every call discards edits that were never committed and starts again from
        // what the layout shows now.
        constraintSet.clone(layout);
        return builder;
    }

    public class Builder{

        public void commit(){
            constraintSet.applyTo(layout);
        }


        public  Builder setTopMargin(@IdRes int id,int margin){
            constraintSet.setMargin(id,ConstraintSet.TOP,margin);
            return this;
        }


    }

}
