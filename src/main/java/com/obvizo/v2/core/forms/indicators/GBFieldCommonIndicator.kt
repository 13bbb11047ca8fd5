/*
 * Serves as the base of the form field indicators. It holds the field's data model and its
 * position flags, sets up the cell's shadow in initCell, and mirrors the data's error state onto
 * the view in refreshCell. Subclasses assign fieldData in their init block. They call
 * super.initCell before setting up their view and super.refreshCell before restoring their own
 * values. The position setters return this so they can be chained. The first and last list flags
 * only take effect on the next initCell. getUIParameters returns the FormUIParameters given at
 * construction, whatever section id is asked for.
 */
package com.obvizo.v2.core.forms.indicators

import android.view.View
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListInfo
import com.obvizo.v2.core.data.models.GBPadding
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldCommon
import com.obvizo.v2.core.forms.models.GBFieldDataCommon
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

/**
 * This indicator is the parent from which the form field indicators inherit,
 * it is never instantiated directly.
 */
abstract class GBFieldCommonIndicator<E : View>(gbFieldSettings: GBFieldObjectSettings?, private val formUIParameters: FormUIParameters) :
                GBRecyclerViewIndicator<E, GBFieldObjectSettings, FormUIParameters>(gbFieldSettings) {

    /*******************************************************************************************************************
     * Variables
     ******************************************************************************************************************/

    /**
     * Data of the field, set by each field indicator and readable by callers through this common type.
     */
    var fieldData: GBFieldDataCommon? = null

    /**
     * Tells whether this field is the last one of the form.
     */
    var mIsLastFormField = false
        /**
         * Only setIsLastFormField can change this flag; subclasses read it in refreshCell to mark
         * the view.
         */
        private set

    /**
     * Read only in initCell, where it becomes isLastItem of the shadow list info.
     */
    private var mIsLastItemOnList = false

    /**
     * Read only in initCell, where it becomes isFirstItem of the shadow list info.
     */
    private var mIsFirstItemOnList = false

    /*******************************************************************************************************************
     * Exposition
     ******************************************************************************************************************/

    /**
     * Marks whether this field is the last one of the form.
     */
    fun setIsLastFormField(isLastItem: Boolean): GBFieldCommonIndicator<E> {
        mIsLastFormField = isLastItem
        return this
    }

    fun setIsLastItemOnList(isLastItem: Boolean): GBFieldCommonIndicator<E> {
        mIsLastItemOnList = isLastItem
        return this
    }

    fun setIsFirstItem(isFirstItem: Boolean): GBFieldCommonIndicator<E> {
        mIsFirstItemOnList = isFirstItem
        return this
    }

    /*******************************************************************************************************************
     * Override
     ******************************************************************************************************************/

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<E>?, uiParameters: FormUIParameters) {
        val view = gbRecyclerViewHolder?.view
        // Only views that implement ShadowDecorator get a shadow; this method leaves other views
        // untouched.
        if (view is ShadowDecorator) {
            view.globalVirtualShadow = GBVirtualShadow.newInstance(
                    uiParameters.backgroundShadow,
                    uiParameters.backgroundShape,
                    0
            )
            // The common gutter is applied negatively on all four sides of the shadow padding. For
            // example, a 16 px gutter gives GBPadding(-16, -16, -16, -16).
            val gutter = view.resources.getDimensionPixelOffset(R.dimen.common_gutter)

            // A null section id becomes an empty string here.
            view.globalShadowListInfo = ShadowListInfo(
                    uiParameters.mSectionId ?: "",
                    isFirstItem = mIsFirstItemOnList,
                    isLastItem = mIsLastItemOnList,
                    gbPadding = GBPadding(
                            -gutter,
                            -gutter,
                            -gutter,
                            -gutter
                    )
            )
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<E>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FormUIParameters?, position: Int, columnPosition: Int) {
        // Nothing happens when fieldData is null or when the view is not a GBFieldCommon.
        fieldData?.let { fieldData ->
            viewHolder?.view?.let { field ->
                if (field is GBFieldCommon) {
                    /**
                     * Apply the error state, or clean a previous error state.
                     */
                    if (fieldData.isErrorState) {
                        // One of the two states is applied on every refresh, so an error cleared
                        // in the data also returns the view to normal.
                        field.setErrorState()
                    } else {
                        field.setNormalState()
                    }

                    if (fieldData.animateForError) {
                        // post defers the error animation and the warning feedback to the view's
                        // message queue, so they run after this refresh returns.
                        field.post {
                            field.animateFieldError()
                            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, field)
                        }
                        // This is called at once, not from the posted block, so the data is told
                        // the animation was processed before it actually plays.
                        fieldData.onAnimationProcessed()
                    }
                }
            }
        }
    }

    /*******************************************************************************************************************
     * Public
     ******************************************************************************************************************/

    fun getFieldId(): String {
        // Unlike getUIParamsId, this reads objectData with no null fallback.
        return objectData.fieldId
    }

    fun notifyErrorCleaned() {
        // Only the data's error state is reset here; callers reset the view themselves, as the
        // checkbox listener does with setNormalState.
        fieldData?.setNormalState()
    }

    /*******************************************************************************************************************
     * GBRecyclerViewIndicator abstract methods
     ******************************************************************************************************************/

    override fun getUIParameters(sectionId: String?): FormUIParameters {
        // The section id is ignored; every section gets the same parameters.
        return formUIParameters
    }

    override fun getUIParamsId(): String {
        // Returns an empty string when objectData is null.
        return objectData?.fieldId ?: ""
    }
}
