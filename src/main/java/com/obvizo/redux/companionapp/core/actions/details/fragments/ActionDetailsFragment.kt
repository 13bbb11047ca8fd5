/*
 * Shows one recorded action from CompanionAppStore's current state. newInstance stores the action
 * ID in the arguments, onCreateView inflates this layout inside the navbar base layout, and
 * onViewCreated calls initUI to bind and title the three row cells before searching actionList for
 * that ID. For a matching action it fills the name, store ID, payload, previous state and reduced
 * state. Each of the three content cells shows its JSON string in the JSON viewer when that string
 * is non-empty, and otherwise shows the plain text field.
 */
package com.obvizo.redux.companionapp.core.actions.details.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.details.views.ActionDetailsInfoView
import com.obvizo.redux.companionapp.core.actions.details.views.ActionDetailsRowCell
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.utils.TimeParser
import com.obvizo.redux.companionapp.store.CompanionAppStore

/**
 * Fragment used to display the action details (payload, previous state, etc.)
 */
class ActionDetailsFragment : CompanionBaseNavbarFragment() {

    /**
     * These are assigned only in initUI, so reading them before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActionInfoView: ActionDetailsInfoView
    private lateinit var mPreviousStateCell: ActionDetailsRowCell
    private lateinit var mReducedStateCell: ActionDetailsRowCell

    /**
     * The base class builds the navbar frame; this layout is attached into its mContent container,
     * so the frame root v is returned, not the inflated view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Create view
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // Inflate the layout for this fragment
        val view = inflater.inflate(LAYOUT_ID, mContent, true) as ViewGroup
        // Back finishes the whole hosting activity instead of popping this fragment.
        mNavbarView.getBackButton().setOnClickListener { activity?.finish() }

        return v
    }

    /**
     * initUI must run before the loop because the loop writes into the lateinit cells.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initUI(view)
        // Get the state
        val state = CompanionAppStore.stateData
        // This reads the key written by newInstance; arguments are restored with the fragment, so
        // the ID survives recreation.
        val actionID = arguments?.getString(ARG_ID)

        // Get the action's data
        for (action in state?.actionList!!) {
            // The loop never breaks, so if several actions share the ID, each rewrites the views
            // and the last match is what stays shown.
            if (action.mActionID.equals(actionID)) {
                // Get the name
                val actionName = view.findViewById<TextView>(R.id.action_details_name_text)
                actionName.text = action.mActionName

                // Get the store name
                mActionInfoView.getStoreTitleView().text = action.mStoreID
                // Get the payload
                val actionPayload: String? = action.mPayloadJSON
                // An empty JSON string counts as missing: "" falls to the else branch and the
                // plain mPayload text is shown instead.
                if (actionPayload != null && actionPayload != "") {
                    mActionInfoView.getPayloadCell().getJsonViewer().visibility = View.VISIBLE
                    mActionInfoView.getPayloadCell().getJsonViewer().bindJson(actionPayload)
                } else {
                    mActionInfoView.getPayloadCell().getContentTextView().visibility = View.VISIBLE
                    mActionInfoView.getPayloadCell().getContentTextView().text = action.mPayload
                }
                // Get the previous state
                mPreviousStateCell.getExtraInfosTextView().text = TimeParser.timestampParser(action.mOnCreationTimestamp)

                // This follows the same JSON-or-text rule as the payload; the timestamp above is
                // filled either way.
                val previousStateJSON: String? = action.mPreviousStateJSON
                if (previousStateJSON != null && previousStateJSON != "") {
                    mPreviousStateCell.getJsonViewer().visibility = View.VISIBLE
                    mPreviousStateCell.getJsonViewer().bindJson(previousStateJSON)
                } else {
                    mPreviousStateCell.getContentTextView().visibility = View.VISIBLE
                    mPreviousStateCell.getContentTextView().text = action.mPreviousState

                }
                // Get the reduced state
                mReducedStateCell.getExtraInfosTextView().text = TimeParser.timestampParser(action.mOnReduceTimestamp)

                // Same rule again: a non-empty mReducedStateJSON goes to the viewer, otherwise
                // mReducedState is shown as text.
                val reduceStateJSON: String? = action.mReducedStateJSON
                if (reduceStateJSON != null && reduceStateJSON != "") {
                    mReducedStateCell.getJsonViewer().visibility = View.VISIBLE
                    mReducedStateCell.getJsonViewer().bindJson(reduceStateJSON)
                } else {
                    mReducedStateCell.getContentTextView().visibility = View.VISIBLE
                    mReducedStateCell.getContentTextView().text = action.mReducedState
                }
            }
        }

        // The base implementation runs only after all views are bound.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Function used to initialize the views within the fragment
     * @param view: parentView
     */
    fun initUI(view: View) {
        // The target view types come from the field declarations, so the layout IDs must point to
        // views of those classes.
        mActionInfoView = view.findViewById(R.id.action_info_view)
        mPreviousStateCell = view.findViewById(R.id.previous_state_param)
        mReducedStateCell = view.findViewById(R.id.reduced_state_param)
        // Init payload cell
        mActionInfoView.getPayloadCell().initUI(ActionDetailsRowCell.UIParams(textColor = context!!.resources.getColor(R.color.companion_list_text_color)))
        // Titles are set here after initUI, so they are fixed for every action.
        mActionInfoView.getPayloadCell().getTitleTextView().text = "Action Payload"
        mPreviousStateCell.initUI(ActionDetailsRowCell.UIParams(textColor = context!!.resources.getColor(R.color.companion_list_text_color)))
        mPreviousStateCell.getTitleTextView().text = "Previous State"
        mReducedStateCell.initUI(ActionDetailsRowCell.UIParams(textColor = context!!.resources.getColor(R.color.companion_list_text_color)))
        mReducedStateCell.getTitleTextView().text = "Reduced State"
    }

    companion object {
        /**
         * Constant used to send arguments to the fragment
         */
        val ARG_ID = "ID"

        /**
         * Id of the view
         */
        private val LAYOUT_ID = R.layout.companion_action_details_fragment

        /**
         * Instanciate an action detail fragment
         * @param actionID: id of the action
         */
        fun newInstance(actionID: String) : ActionDetailsFragment {
            // Create the fragment
            val fragment = ActionDetailsFragment()
            // Create the argument bundle
            val args = Bundle()
            // ARG_ID is the same key onViewCreated uses to look up the action.
            args.putString(ARG_ID, actionID)
            // Set the arguments
            fragment.arguments = args

            return fragment
        }
    }
}
