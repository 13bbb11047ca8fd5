package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.obvizo.gbuikit.components.imageview.GBUIImageView;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;

/**
 * The engine's image view: clipped to a settings shape, showing a settings image, with an
 * optional bitmap drawn centred over its image.
 */
public class GBImageView extends GBUIImageView {

    private Bitmap mOverlayBitmap;

    public GBImageView(Context context) {
        super(context);
    }

    public GBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clips the view to the shape's outline (square, rounded or round).
     */
    public void setGBSettingsShape(GBSettingsShape shape) {
        if (shape == null) {
            return;
        }
        setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true, true, true, true));
        setClipToOutline(true);
    }

    /**
     * Shows the settings image (its cached bitmap); centerCrop fills the view, cropping the image.
     */
    public void setGBSettingsImage(GBSettingsImage image, boolean centerCrop) {
        Bitmap bitmap = image == null ? null : DataManager.instance().getSettingsBitmap(image.getImageUrl());
        if (centerCrop) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        setImageBitmap(bitmap);
    }

    /**
     * A bitmap drawn at the centre, over the image (null removes it).
     */
    public void addOverlayBitmap(Bitmap overlay) {
        mOverlayBitmap = overlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOverlayBitmap != null) {
            canvas.drawBitmap(mOverlayBitmap, (getWidth() - mOverlayBitmap.getWidth()) / 2f,
                    (getHeight() - mOverlayBitmap.getHeight()) / 2f, null);
        }
    }
}
