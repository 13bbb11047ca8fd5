package com.obvizo.v2.commerce.core.users.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvizo.gbuikit.styles.GBUIColor;
import com.obvizo.v2.core.common.views.material.edittext.GBMatEditText;
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos;

/**
 * A text field of a form: a material edit text with a label, required or optional, whose
 * validators decide whether its text may be sent.
 */
public class GBProfileBasicField extends GBAbsField {

    private final GBMatEditText mEditTextContainer;
    private String mLabel = "";

    public GBProfileBasicField(Context context) {
        this(context, null);
    }

    public GBProfileBasicField(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBProfileBasicField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mEditTextContainer = new GBMatEditText(context);
        addView(mEditTextContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void initField(UIParams uiParams, boolean required) {
        applyUIParams(uiParams, required);
        setVisibility(VISIBLE);
        mEditTextContainer.setColors(new GBUIColor(mUIParams.mFieldBorderColor), new GBUIColor(mUIParams.mLabelColor));
        if (mUIParams.mFieldTextFont != null) {
            mEditTextContainer.setSettingsFont(mUIParams.mFieldTextFont);
        }
        mEditTextContainer.setRTL(mUIParams.mIsRtl);
    }

    /** A hidden field is gone; a mandatory one is required; no visibility means optional. */
    public void initField(UIParams uiParams, GBCommerceBaseInfos.FieldVisibility visibility) {
        initField(uiParams, visibility == GBCommerceBaseInfos.FieldVisibility.MANDATORY);
        if (visibility == GBCommerceBaseInfos.FieldVisibility.HIDDEN) {
            setVisibility(GONE);
        }
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label != null ? label : "";
        mEditTextContainer.setHint(mIsRequired ? mLabel + " *" : mLabel);
    }

    public int getInputType() {
        return getEditText().getInputType();
    }

    public void setInputType(int inputType) {
        getEditText().setInputType(inputType);
    }

    public String getText() {
        return getFieldData();
    }

    public void setText(String text) {
        getEditText().setText(text != null ? text : "");
    }

    public void cleanField() {
        setText("");
        mEditTextContainer.setErrorEnabled(false);
    }

    public String getFieldData() {
        return getEditText().getText().toString().trim();
    }

    /** A hidden field always may be sent; an empty one when it is optional; else when no validator refuses it. */
    public boolean isFieldReadyToBeSent() {
        if (getVisibility() != VISIBLE) {
            return true;
        }
        String data = getFieldData();
        if (data.isEmpty()) {
            return !mIsRequired;
        }
        return !mEditTextContainer.getInputValidators().hasError(data);
    }

    /** Shakes the field and shows the message under it. */
    public void animateFieldError(String message) {
        mEditTextContainer.animateFieldError();
        if (message != null) {
            mEditTextContainer.setErrorMessage(message);
        }
        mEditTextContainer.setErrorEnabled(true);
    }

    public EditText getEditText() {
        return mEditTextContainer.getEditText();
    }

    public GBMatEditText getEditTextContainer() {
        return mEditTextContainer;
    }
}
