package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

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

    public abstract void setFavoriteSelected(boolean isSelected);

    public abstract void showCommentButton(boolean showButton, int numComments);
}
