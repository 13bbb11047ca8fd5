/*
 * A filter row view that inflates the filter_cell layout into itself and hands out its search
 * button and filter text field through getters, leaving click handling and reading the entered
 * text to the owner.
 */
package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.obvizo.redux.R

class FilterCellView: LinearLayout {

    val ID: Int = R.layout.filter_cell

    /**
     * Inflation has to come before the findViewById calls, because the button and text field only
     * exist as children once the layout is attached to this view.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(ID, this);
        mSearchButton = findViewById(R.id.filter_search_button);
        mFilterEditText = findViewById(R.id.filter_text)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(ID, this);
        mSearchButton = findViewById(R.id.filter_search_button);
        mFilterEditText = findViewById(R.id.filter_text)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(ID, this);
        mSearchButton = findViewById(R.id.filter_search_button);
        mFilterEditText = findViewById(R.id.filter_text)
    }


    public fun getSearchButton(): Button { return mSearchButton }

    public fun getFilterText(): EditText { return mFilterEditText }

    private lateinit var mSearchButton: Button
    private lateinit var mFilterEditText: EditText

}
