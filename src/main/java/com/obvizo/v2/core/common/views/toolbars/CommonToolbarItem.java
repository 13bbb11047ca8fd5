/*
 * A toolbar button that carries an item type, which AbstractToolbar matches to update only its
 * favourite or share items, and that passes selection and badge counts on to its icon and badge
 * views when those views are set.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.views.NumericBadge;

/**
 * One item of a toolbar: its icon button, of a type, with an optional count badge.
 */
public class CommonToolbarItem extends LinearLayout {

    public enum ItemType { COMMENT, FAVORITE, SHARE, TEXT, PHOTO, VIDEO, GBELEMENT, UNKNOWN }

    public ImageView mImageButton;
    public NumericBadge mNumBadge;
    /**
     * UNKNOWN until setType is called, and AbstractToolbar's favourite and share updates skip an
     * item of that type.
     */
    private ItemType mType = ItemType.UNKNOWN;

    public CommonToolbarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemType getType() {
        return mType;
    }

    public void setType(ItemType type) {
        mType = type;
    }

    public void setBadgeNumber(int number) {
        if (mNumBadge != null) {
            mNumBadge.setNumber(number);
        }
    }

    /**
     * Also selects the icon, so the favourite state shows on it; the icon is skipped while it is
     * not set.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (mImageButton != null) {
            mImageButton.setSelected(selected);
        }
    }
}
