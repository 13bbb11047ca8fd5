/*
 * Binds each string of the list to one item layout, for both the closed spinner and its open list.
 * It styles the title with the color, size, font and direction given at construction. getView and
 * getDropDownView share bind and differ only in the arrow: the closed view shows it when showArrow
 * was set, and the open list never does.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvizo.v2.R;

import java.util.List;

/**
 * The choices of a form's dropdown, in the form's font and direction; the closed dropdown shows
 * an arrow beside its choice when asked.
 */
public class FormsDrowpdownCustomAdapter extends ArrayAdapter<String> {

    private final int mItemLayoutResourceId;
    private final int mTextColor;
    /**
     * Applied as scaled pixels (sp).
     */
    private final int mTextSize;
    private final Typeface mTypeface;
    private final boolean mShowArrow;
    private final boolean mIsRTL;

    public FormsDrowpdownCustomAdapter(Context c, int itemLayoutResourceId, List<String> objects, int textColor,
                                       int textSize, Typeface typeface, boolean showArrow, boolean isRTL) {
        super(c, itemLayoutResourceId, objects);
        mItemLayoutResourceId = itemLayoutResourceId;
        mTextColor = textColor;
        mTextSize = textSize;
        mTypeface = typeface;
        mShowArrow = showArrow;
        mIsRTL = isRTL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, mShowArrow);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, false);
    }

    private View bind(int position, View convertView, ViewGroup parent, boolean withArrow) {
        // A recycled view is restyled in full, so nothing from its previous position carries over.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mItemLayoutResourceId, parent, false);
        // The item layout must contain a TextView with id view_tv_title and a view with id
        // view_iv_arrow. Both are looked up on every bind.
        TextView textView = view.findViewById(R.id.view_tv_title);
        textView.setText(getItem(position));
        textView.setTextColor(mTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        // A null typeface leaves whatever font the layout or an earlier binding set.
        if (mTypeface != null) {
            textView.setTypeface(mTypeface);
        }
        // Text sits at the end edge when isRTL is true and at the start edge otherwise, centered
        // vertically in both cases.
        textView.setGravity((mIsRTL ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        view.findViewById(R.id.view_iv_arrow).setVisibility(withArrow ? View.VISIBLE : View.GONE);
        return view;
    }
}
