/*
 * Gives subclasses a screen whose root is a shared navbar layout: its onCreateView assigns
 * mContent and mNavbarView, so subclasses must call it first and then inflate into mContent.
 */
package com.obvizo.redux.companionapp.core.common.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.CompanionAppNavBarView

abstract class CompanionBaseNavbarFragment : Fragment() {

    companion object {
        private val LAYOUT_ID = R.layout.companion_navbar_base_fragment
    }

    lateinit var mContent: RelativeLayout
    lateinit var mNavbarView: CompanionAppNavBarView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The null parent means any layout params declared on the root are ignored. Both lateinit
        // fields get their values only here, so reading them before this runs throws.
        val baseView = inflater.inflate(LAYOUT_ID, null, false) as ViewGroup
        mContent = baseView.findViewById(R.id.main_content)
        mNavbarView = baseView.findViewById(R.id.navbar_container)
        return baseView
    }

}
