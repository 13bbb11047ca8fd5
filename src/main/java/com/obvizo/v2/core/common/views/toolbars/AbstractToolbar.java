package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the item toolbars (comment, favourite, share) of the list cells.
 */
public abstract class AbstractToolbar extends FrameLayout {

    /**
     * Told which item of the toolbar was tapped.
     */
    public interface CommonToolbarListener {
        void notifyToolbarButtonClicked(CommonToolbarItem item);
    }

    public AbstractToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The items of the toolbars that keep them in a list, in their order.
     */
    protected final List<CommonToolbarItem> itemsList = new ArrayList<>();

    public void setFavoriteSelected(boolean isSelected) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.FAVORITE) {
                item.setSelected(isSelected);
            }
        }
    }

    public void setShareEnabled(boolean isEnabled) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.SHARE) {
                item.setEnabled(isEnabled);
            }
        }
    }

    public abstract void showCommentButton(boolean showButton, int numComments);
}
