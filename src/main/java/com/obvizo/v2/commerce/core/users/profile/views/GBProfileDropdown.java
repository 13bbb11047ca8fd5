/*
 * Builds a form dropdown in code as a vertical stack: a label, a spinner, and a red error line
 * hidden until animateFieldError shows it. Choices are kept in mChoices. Each refresh hands them
 * to a new custom adapter, styled from the field's UIParams as they are at that moment, so
 * initFieldMaterialStyle must run before the refresh methods for its style to apply. The internal
 * selection listener hides the error once a real choice is selected, then forwards the event to an
 * optional outer listener. hasOptionSelected and getFieldData read the spinner position against
 * mChoices and leave out the trailing blank.
 */
package com.obvizo.v2.commerce.core.users.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.FormsDrowpdownCustomAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A dropdown of a form: a label over a spinner of text choices. With an empty choice, the spinner
 * shows a blank placeholder after the choices (so a position is always the index of its choice),
 * and no option counts as selected while it shows.
 */
public class GBProfileDropdown extends GBAbsField {

    protected ArrayList<String> mChoices = new ArrayList<>();
    protected FormsDrowpdownCustomAdapter mAdapter;
    protected Spinner mSpinner;
    private final TextView mLabelView;
    private final TextView mErrorView;
    /**
     * Set only after the blank has been appended. It makes hasOptionSelected leave out the last
     * choice.
     */
    private boolean mHasEmptyChoice;
    /**
     * Outer listener. The spinner's own listener is fixed in the constructor, so setting one here
     * is the only way to observe selections.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    public GBProfileDropdown(Context context) {
        this(context, null);
    }

    public GBProfileDropdown(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBProfileDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLabelView = new TextView(context);
        mSpinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        // the closed dropdown's arrow is its choice's own (FormsDrowpdownCustomAdapter), not the platform's
        mSpinner.setBackground(null);
        mErrorView = new TextView(context);
        mErrorView.setTextColor(Color.RED);
        mErrorView.setVisibility(GONE);
        addView(mLabelView);
        addView(mSpinner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mErrorView);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the blank keeps any error that is showing; only a real choice hides
                // it.
                if (hasOptionSelected()) {
                    mErrorView.setVisibility(GONE);
                }
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onNothingSelected(parent);
                }
            }
        });
    }

    public void initFieldMaterialStyle(UIParams uiParams, boolean required) {
        applyUIParams(uiParams, required);
        mLabelView.setTextColor(mUIParams.mLabelColor);
    }

    public String getLabel() {
        return mLabelView.getText().toString();
    }

    public void setLabel(String label) {
        mLabelView.setText(label);
    }

    /** Shows the choices and selects the one at defaultChoice (when there is one). */
    public void refreshSpinnerElements(List<String> elementsList, int defaultChoice) {
        // Cleared before the choices change, so the plain path never leaves out a last choice.
        // refreshSpinnerElementsWithEmptyChoice sets it again afterwards.
        mHasEmptyChoice = false;
        setChoices(new ArrayList<>(elementsList));
        // An out-of-range default, such as -1, makes no explicit selection.
        if (defaultChoice > -1 && defaultChoice < mSpinner.getCount()) {
            mSpinner.setSelection(defaultChoice);
        }
    }

    /**
     * Shows the choices with a blank one: defaultChoice 0 selects the blank, n selects the choice
     * at n - 1.
     */
    public void refreshSpinnerElementsWithEmptyChoice(List<String> elementsList, int defaultChoice) {
        ArrayList<String> choices = new ArrayList<>(elementsList);
        choices.add("");
        refreshSpinnerElements(choices, -1);
        mHasEmptyChoice = true;
        // Example with choices A and B: the list becomes A, B, blank. defaultChoice 2 selects
        // position 1 (B), while 0 or 3 selects position 2, the blank.
        mSpinner.setSelection(defaultChoice > 0 && defaultChoice <= elementsList.size() ? defaultChoice - 1 : elementsList.size());
    }

    private void setChoices(ArrayList<String> choices) {
        mChoices = choices;
        // The font's size may be null, and 14 is used then.
        Integer size = mUIParams.mFieldTextFont.getSize();
        mAdapter = new FormsDrowpdownCustomAdapter(getContext(), R.layout.gb_spinner_dropdown_item, mChoices,
                mUIParams.mFieldTextFont.getColor(), size != null ? size : 14,
                mUIParams.mFieldTextFont.getTypeFace(), true, mUIParams.mIsRtl);
        mSpinner.setAdapter(mAdapter);
    }

    public Spinner getSpinner() {
        return mSpinner;
    }

    public boolean hasOptionSelected() {
        int position = mSpinner.getSelectedItemPosition();
        // With the blank appended, the last position is not counted: the entries A, B, blank give
        // count 2, so position 2 is not a selection.
        int count = mHasEmptyChoice ? mChoices.size() - 1 : mChoices.size();
        return position != AdapterView.INVALID_POSITION && position < count;
    }

    public void setSelection(int position) {
        mSpinner.setSelection(position);
    }

    /** The selected choice, or "" when none is. */
    public String getFieldData() {
        // The choice is read only after hasOptionSelected has ruled out the blank and invalid
        // positions.
        return hasOptionSelected() ? mChoices.get(mSpinner.getSelectedItemPosition()) : "";
    }

    public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * The error stays visible until a real choice is selected.
     */
    public void animateFieldError(String message) {
        mErrorView.setText(message);
        mErrorView.setVisibility(VISIBLE);
    }
}
