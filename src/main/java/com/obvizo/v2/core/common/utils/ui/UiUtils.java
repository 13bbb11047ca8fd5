package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.SettingsConstants;

import java.io.InputStream;

/**
 * The engine's drawing helpers: sizes, colours, backgrounds, the app's icons and images as
 * bitmaps, image effects. The screen and drawable helpers that the UI kit already has are its own.
 */
public class UiUtils {

    private static final String TAG = UiUtils.class.getSimpleName();
    private static final int DEFAULT_BITMAP_SIZE = 16;
    /** A corner radius beyond half of any view, drawn as ends as round as the height. */
    private static final float ROUND_ENDS_RADIUS = 10000f;

    public enum ScreenSide {TOP, BOTTOM}

    /**
     * The side of the screen, from a point, that has room for a given height.
     */
    public static class ScreenSpace {
        private final ScreenSide mScreenSide;

        ScreenSpace(ScreenSide screenSide) {
            mScreenSide = screenSide;
        }

        public ScreenSide getScreenSide() {
            return mScreenSide;
        }
    }

    private static Context context() {
        return GBApplication.getAppContext();
    }

    // Sizes and screen

    public static int convertDpToPixel(float dp) {
        return convertDpToPixel(dp, context());
    }

    public static int convertDpToPixel(int dp) {
        return convertDpToPixel((float) dp, context());
    }

    public static int convertDpToPixel(float dp, Context context) {
        return GBUiUtils.INSTANCE.convertDpToPixel(dp, context);
    }

    public static int convertDpToPixel(int dp, Context context) {
        return GBUiUtils.INSTANCE.convertDpToPixel(dp, context);
    }

    public static float convertPixelsToDp(float px) {
        return px / context().getResources().getDisplayMetrics().density;
    }

    public static float convertPixelsToDp(int px) {
        return convertPixelsToDp((float) px);
    }

    public static int getScreenWidth(Context context) {
        return GBUiUtils.INSTANCE.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return GBUiUtils.INSTANCE.getScreenDimensions(context).y;
    }

    public static Point getScreenDimensions(Context context) {
        return GBUiUtils.INSTANCE.getScreenDimensions(context);
    }

    public static Point getRealScreenDimensions(Context context) {
        return GBUiUtils.INSTANCE.getRealScreenDimensions(context);
    }

    /**
     * BOTTOM when a view of that height, put at y, still ends on the screen; else TOP.
     */
    public static ScreenSpace getScreenSideWithEnoughSpace(Context context, int y, int height) {
        return new ScreenSpace(y + height <= getScreenHeight(context) ? ScreenSide.BOTTOM : ScreenSide.TOP);
    }

    /**
     * The view's frame in its parent.
     */
    public static Rect getViewBounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * Whether the section's content begins under its navbar: a navbar with an effect
     * (transparent) lets it, unless a header is above the content.
     */
    public static boolean shouldContentStartUnderNavbar(String sectionId, boolean hasHeader) {
        return !hasHeader && NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId) != 0;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            GBUiUtils.INSTANCE.hideSoftKeyboard(activity);
        }
    }

    public static void setActivityTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Back to its first item, with no recycled views of the former items.
     */
    public static void reinitRecyclerView(RecyclerView recyclerView) {
        recyclerView.getRecycledViewPool().clear();
        recyclerView.scrollToPosition(0);
    }

    // Colours

    /**
     * The colour with its alpha multiplied by opacity (0 to 1).
     */
    public static int addOpacity(int color, float opacity) {
        return Color.argb(Math.round(Color.alpha(color) * opacity), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static Drawable addOpacity(BitmapDrawable drawable, float opacity) {
        BitmapDrawable copy = new BitmapDrawable(context().getResources(), drawable.getBitmap());
        copy.setAlpha(Math.round(255 * opacity));
        return copy;
    }

    public static int getDarkenColor(int color) {
        return GBUiUtils.INSTANCE.getDarkenColor(color);
    }

    /**
     * The colour a third of the way to white.
     */
    public static int getLightenColor(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) + (255 - Color.red(color)) / 3,
                Color.green(color) + (255 - Color.green(color)) / 3, Color.blue(color) + (255 - Color.blue(color)) / 3);
    }

    // Backgrounds

    public static GradientDrawable createRectangleBackground(int color, int radiusPx) {
        return GBUiUtils.INSTANCE.createRectangleBackground(color, radiusPx);
    }

    public static Drawable createRectangleBackground(int color, int radiusDp, int borderColor) {
        return createRectangleBackground(color, radiusDp, borderColor, convertDpToPixel(1));
    }

    /**
     * A rectangle of that colour, corner radius (dp) and border (its size in px).
     */
    public static Drawable createRectangleBackground(int color, int radiusDp, int borderColor, int borderSizePx) {
        GradientDrawable shape = GBUiUtils.INSTANCE.createRectangleBackground(color, convertDpToPixel(radiusDp));
        shape.setStroke(borderSizePx, borderColor);
        return shape;
    }

    /**
     * A rectangle with the rounded corners of the kit, or ends as round as its height.
     */
    public static Drawable createRoundedBackground(int color, int radiusDp, boolean roundEnds) {
        GradientDrawable shape = GBUiUtils.INSTANCE.createRectangleBackground(color, convertDpToPixel(radiusDp));
        if (roundEnds) {
            shape.setCornerRadius(ROUND_ENDS_RADIUS);
        }
        return shape;
    }

    public static GradientDrawable createOvalBackground(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }

    public static GradientDrawable generateShape(Context context, SettingsConstants.ButtonStyle style) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(context.getResources().getDimension(R.dimen.gb_border_corner_radius_squarerounded));
        return shape;
    }

    public static Drawable generateGradientBackground(GBSettingsGradient gradient) {
        return gradient.generateDrawable();
    }

    /**
     * The gradient when it is enabled, else the colour, in a rectangle of that corner radius (px).
     */
    public static Drawable generateRectangleGradientBackground(GBSettingsGradient gradient, int color, int radiusPx) {
        if (gradient == null || !gradient.isEnabled()) {
            return GBUiUtils.INSTANCE.createRectangleBackground(color, radiusPx);
        }
        return GBUiUtils.INSTANCE.generateRectangleGradientBackground(GBUISettingsHelper.INSTANCE.buildGBUIGradient(gradient), color, radiusPx);
    }

    public static Drawable generateRoundedGradientBackground(GBSettingsGradient gradient, int color) {
        return GBUiUtils.INSTANCE.generateRoundedGradientBackground(context(),
                gradient == null ? null : GBUISettingsHelper.INSTANCE.buildGBUIGradient(gradient), color);
    }

    /**
     * The button's shape: its background colour, a border of its border colour, its corners.
     */
    public static Drawable generateButtonShapeClone(Context context, GBSettingsButton button) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(button.getBackground().getColor());
        shape.setStroke(convertDpToPixel(1f, context), button.getBorderColor());
        switch (button.getStyle()) {
            case ROUNDED:
                shape.setCornerRadius(ROUND_ENDS_RADIUS);
                break;
            case SQUARE_ROUNDED:
                shape.setCornerRadius(context.getResources().getDimension(R.dimen.gb_border_corner_radius_squarerounded));
                break;
            default:
                break;
        }
        return shape;
    }

    /**
     * A radio button: an empty ring of the border colour; when checked or selected, a ring of the
     * radio colour around a dot of the selected colour.
     */
    public static Drawable generateRadioButtonStyle(int color, int selectedColor, int borderColor) {
        int size = convertDpToPixel(20f);
        GradientDrawable ring = createOvalBackground(Color.TRANSPARENT);
        ring.setStroke(convertDpToPixel(2f), borderColor);
        ring.setSize(size, size);
        GradientDrawable checkedRing = createOvalBackground(Color.TRANSPARENT);
        checkedRing.setStroke(convertDpToPixel(2f), color);
        checkedRing.setSize(size, size);
        GradientDrawable dot = createOvalBackground(selectedColor);
        LayerDrawable checked = new LayerDrawable(new Drawable[]{checkedRing, dot});
        int inset = convertDpToPixel(5f);
        checked.setLayerInset(1, inset, inset, inset, inset);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked}, checked);
        states.addState(new int[]{android.R.attr.state_selected}, checked);
        states.addState(new int[]{}, ring);
        return states;
    }

    // Drawables and bitmaps

    public static Drawable createColoredDrawable(Drawable drawable, int color) {
        return drawable == null ? null : GBUiUtils.INSTANCE.createColoredDrawable(drawable, color);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return GBUiUtils.INSTANCE.drawableToBitmap(drawable);
    }

    /**
     * The bitmap's shape filled with the colour.
     */
    public static Bitmap createColoredBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap colored = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(colored).drawBitmap(bitmap, 0, 0, paint);
        return colored;
    }

    public static Bitmap generateColorBitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(DEFAULT_BITMAP_SIZE, DEFAULT_BITMAP_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The app's icon of that key (the drawable resource of that name), in its own colours; null
     * when the app has no such icon.
     */
    public static Bitmap generateSettingsIconBitmap(String iconKey) {
        int resId = context().getResources().getIdentifier(iconKey, "drawable", context().getPackageName());
        if (resId == 0) {
            GBLog.w(TAG, "No icon " + iconKey);
            return null;
        }
        return drawableToBitmap(DataManager.getVectorDrawableFromResource(resId));
    }

    public static Bitmap generateSettingsColoredIconBitmap(String iconKey, int color) {
        return createColoredBitmap(generateSettingsIconBitmap(iconKey), color);
    }

    /**
     * The settings image (its file among the settings' files), in the colour unless the image
     * keeps its own colours.
     */
    public static Bitmap generateSettingsImageBitmap(GBSettingsIcon image, int color) {
        Bitmap bitmap = image == null ? null : DataManager.instance().getSettingsBitmap(image.getPngUrl());
        return bitmap == null || image.isColored() ? bitmap : createColoredBitmap(bitmap, color);
    }

    /**
     * As generateSettingsImageBitmap, painted with the gradient when it is enabled.
     */
    public static Bitmap generateSettingsImageBitmap(GBSettingsIcon image, GBSettingsGradient gradient, int color) {
        Bitmap bitmap = generateSettingsImageBitmap(image, color);
        if (bitmap == null || image.isColored() || gradient == null || !gradient.isEnabled()) {
            return bitmap;
        }
        Drawable gradientDrawable = gradient.generateDrawable();
        gradientDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap painted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(painted);
        gradientDrawable.draw(canvas);
        Paint mask = new Paint();
        mask.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        mask.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), mask);
        return painted;
    }

    /**
     * The bitmap scaled to fit in width x height, keeping its proportions.
     */
    public static Bitmap resizeScaledBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The bitmap scaled to cover width x height, its middle kept.
     */
    public static Bitmap scaleBitmapCenterCrop(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        Bitmap cropped = Bitmap.createBitmap(width, height, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return cropped;
    }

    /**
     * The picture turned upright, from the orientation that its file records.
     */
    public static Bitmap imageFileRotationFix(Uri uri, Bitmap bitmap) {
        if (uri == null || bitmap == null) {
            return bitmap;
        }
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try (InputStream input = context().getContentResolver().openInputStream(uri)) {
            if (input != null) {
                orientation = new ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
        } catch (Exception e) {
            GBLog.w(TAG, "No orientation for " + uri);
        }
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Image effects

    private static SettingsConstants.EffectImage effectOf(int effect) {
        SettingsConstants.EffectImage[] effects = SettingsConstants.EffectImage.values();
        return effect >= 0 && effect < effects.length ? effects[effect] : SettingsConstants.EffectImage.NONE;
    }

    /**
     * The overlay view of an image with the settings' effect: the gradient, with the corner
     * radius (px); hidden for the other effects.
     */
    public static void buildEffectImageOverlay(GBSettingsEffectImage effectImage, View overlay, int radiusPx) {
        if (effectImage != null && effectOf(effectImage.getType()) == SettingsConstants.EffectImage.GRADIENT
                && effectImage.getGradient().isEnabled()) {
            overlay.setBackground(generateRectangleGradientBackground(effectImage.getGradient(), Color.TRANSPARENT, radiusPx));
            overlay.setVisibility(View.VISIBLE);
        } else {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * The effect over an image: the gradient, a black veil of that opacity, or the image blurred.
     */
    public static void generateEffectImageOverlay(int effect, ViewGroup container, GBImageView image, float opacity,
                                                  GBSettingsGradient gradient) {
        switch (effectOf(effect)) {
            case GRADIENT:
                container.setBackground(gradient != null && gradient.isEnabled() ? gradient.generateDrawable() : null);
                break;
            case OPACITY:
                container.setBackground(new ColorDrawable(addOpacity(Color.BLACK, opacity)));
                break;
            case BLUR:
                Bitmap bitmap = image == null ? null : drawableToBitmap(image.getDrawable());
                if (bitmap != null) {
                    image.setImageBitmap(BitmapExtKt.blur(bitmap, 25));
                }
                break;
            default:
                container.setBackground(null);
                break;
        }
    }

    /**
     * The effect over the container alone (no image to blur); blurEnabled adds nothing without an
     * image.
     */
    public static void generateEffectImageOverlay(int effect, ViewGroup container, boolean blurEnabled, float opacity) {
        generateEffectImageOverlay(effect, container, null, opacity, null);
    }

    // Text

    /**
     * The author in its font, then the infos in the text font.
     */
    public static CharSequence formatAuthorAndInfosBottom2Font(String author, String infos, GBSettingsFont authorFont,
                                                               GBSettingsFont textFont) {
        String authorText = author == null ? "" : author;
        SpannableStringBuilder builder = new SpannableStringBuilder(authorText + (infos == null ? "" : infos));
        applyFont(builder, authorFont, 0, authorText.length());
        applyFont(builder, textFont, authorText.length(), builder.length());
        return builder;
    }

    private static void applyFont(SpannableStringBuilder builder, GBSettingsFont font, int start, int end) {
        if (font == null || start >= end) {
            return;
        }
        builder.setSpan(new ForegroundColorSpan(font.getColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (font.getSize() != null) {
            builder.setSpan(new AbsoluteSizeSpan(font.getSize(), true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (font.getTypeFace() != null) {
            builder.setSpan(new TypefaceSpan(font.getTypeFace()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
