package com.obvizo.v2.core.common.utils.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.view.doOnPreDraw

/**
 * Shares a number of text lines among the text views of a cell: once the observed view is laid
 * out, each view, in the order of its rule's priority (0 first), keeps as many of its lines as its
 * own maximum and the lines the views before it left allow; a view left with none is hidden.
 */
class TextLinesLimiterHandler private constructor(private val mRules: List<Rule>, private val mMaxLines: Int) {

    private class Rule(val textView: TextView, val priority: Int, val maxLines: Int)

    private fun limit() {
        var linesLeft = mMaxLines
        for (rule in mRules.sortedBy { it.priority }) {
            if (rule.textView.visibility == View.GONE) {
                continue
            }
            val lines = minOf(rule.textView.lineCount.coerceAtLeast(1), rule.maxLines, linesLeft)
            if (lines <= 0) {
                rule.textView.visibility = View.GONE
            } else {
                rule.textView.maxLines = lines
                linesLeft -= lines
            }
        }
    }

    class TextLinesLimiterBuilder {
        private var mObservedView: View? = null
        private val mRules = mutableListOf<Rule>()
        private var mMaxLines = Int.MAX_VALUE

        fun setObservedView(view: View): TextLinesLimiterBuilder = apply { mObservedView = view }

        fun addRule(textView: TextView, priority: Int, maxLines: Int): TextLinesLimiterBuilder = apply {
            mRules.add(Rule(textView, priority, maxLines))
        }

        fun setMaxLines(maxLines: Int): TextLinesLimiterBuilder = apply { mMaxLines = maxLines }

        /**
         * Gives each view its own maximum back (a recycled cell may hold a smaller one), and shares
         * the lines at the observed view's next drawing.
         */
        fun build(): TextLinesLimiterHandler {
            val handler = TextLinesLimiterHandler(mRules.toList(), mMaxLines)
            mRules.forEach {
                it.textView.maxLines = it.maxLines
                it.textView.ellipsize = TextUtils.TruncateAt.END
            }
            mObservedView?.doOnPreDraw { handler.limit() }
            return handler
        }
    }
}
