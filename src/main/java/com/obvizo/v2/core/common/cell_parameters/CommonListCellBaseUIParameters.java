/*
 * Holds one section's list-cell styling as public fields that cell code reads directly. The values
 * set on the fields apply until generateParameters copies the section's settings from Settings,
 * one getter per field, keyed by the section id. It returns the same instance, so it can be
 * chained after construction. hasHorizontalMargins then works on the copied side margins. The
 * divider type, top and bottom margins, show-infos flag and infos template are not set by
 * generateParameters, so they keep their initial values or whatever a caller assigns.
 */
package com.obvizo.v2.core.common.cell_parameters;

import android.graphics.Bitmap;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.SettingsRulesUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * UI parameters shared by the list cells of a section, read from its settings.
 */
public class CommonListCellBaseUIParameters extends BaseUIParameters {

    public String mSectionId;
    public boolean mIsRtl;
    public int mDividerColor;
    public int mCellBackgroundColor;
    public GBSettingsShape mBackgroundShape = new GBSettingsShape();
    public GBSettingsShape mThumbShape = new GBSettingsShape();
    public int mBorderColor;
    public int mBorderSize;
    public GBSettingsShadow mShadow;
    public int mMarginLeft;
    public int mMarginRight;
    public int mMarginTop;
    public int mMarginBottom;
    public GBSettingsFont mTitleFont = new GBSettingsFont();
    public GBSettingsFont mSubtitleFont = new GBSettingsFont();
    public GBSettingsFont mTextFont = new GBSettingsFont();
    public boolean mShowThumb = true;
    public boolean mShowInfos = true;
    public SettingsConstants.ThumbFormat mThumbFormat = SettingsConstants.ThumbFormat.SQUARE;
    public SettingsConstants.ThumbPosition mThumbPosition = SettingsConstants.ThumbPosition.LEFT;
    /**
     * Built in generateParameters by SettingsRulesUtils from the section's thumb background
     * setting.
     */
    public Bitmap mDefaultBitmap;
    public int mDividerType;
    /**
     * The template of a cell's infos line (tags replaced by the item's values), shown when mShowInfos.
     */
    public String mInfosContentType;

    /**
     * Overwrites the fields in place, so calling it again with another id replaces every value it
     * sets with that section's. The shape and font objects created by the field initializers are
     * replaced by the ones Settings returns.
     */
    public CommonListCellBaseUIParameters generateParameters(String sectionId) {
        mSectionId = sectionId;
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorColor(sectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsCellBackgroundColor(sectionId);
        mBackgroundShape = Settings.getGbsettingsSectionsShape(sectionId);
        mThumbShape = Settings.getGbsettingsSectionsThumbShape(sectionId);
        mBorderColor = Settings.getGbsettingsSectionsBorderColor(sectionId);
        mBorderSize = Settings.getGbsettingsSectionsBorderSize(sectionId, true);
        mShadow = Settings.getGbsettingsSectionsShadow(sectionId);
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
        mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
        mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);
        mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
        mThumbFormat = Settings.getGbsettingsSectionsThumbFormat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbPosition(sectionId);
        mDefaultBitmap = SettingsRulesUtils.INSTANCE.generateDefaultThumb(Settings.getGbsettingsSectionsThumbBackground(sectionId));
        return this;
    }

    /**
     * Cells set apart by side margins get their own shape, border and shadow.
     */
    public boolean hasHorizontalMargins() {
        // Only positive values count: left 0 and right 8 gives true, and both 0 gives false.
        // Negative margins also give false.
        return mMarginLeft > 0 || mMarginRight > 0;
    }
}
