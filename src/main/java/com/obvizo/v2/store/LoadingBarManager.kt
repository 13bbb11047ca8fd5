/*
 * Shows and hides one ProgressDialog tied to the current foreground activity. Each display first
 * dismisses the previous dialog, then builds a new one. The activity and dialog are held only
 * through weak references, so every call goes through get() and silently does nothing once they
 * are gone.
 */
package com.obvizo.v2.store

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import java.lang.ref.WeakReference

object LoadingBarManager {

    private var mActivity: WeakReference<Activity>? = null
    private var progressDialog: WeakReference<ProgressDialog>? = null
    private var progressBar : WeakReference<ProgressBar>? = null

    // Holds the new dialog only until it is shown.
    private var pendingDialog: ProgressDialog? = null


    /**
     * Initialisation des barres de chargement (dialog et progress)
     */
    private fun initProgressDialog() {
        // Closes any earlier dialog first, so at most one is tracked.
        dismissProgressDialog()
        // Without a foreground activity the cleared references stay empty, and the display calls
        // below do nothing.
        if (GBApplication.getForegroundActivity() != null) {
            mActivity = WeakReference(GBApplication.getForegroundActivity())
            val dialog = ProgressDialog(GBApplication.getForegroundActivity())
            // A strong reference, since the weak one alone could let the dialog be collected
            // before show.
            pendingDialog = dialog
            progressDialog = WeakReference(dialog)
            progressBar = WeakReference(ProgressBar(GBApplication.getForegroundActivity()))
        }
    }

    /**
     * Display a progressDialog of the bar progress
     */
    fun displayProgressDialog(message: String? = null, progress: Int? = null) {
        initProgressDialog()

        progressDialog?.get()?.setCancelable(false)

        message?.let { progressDialog?.get()?.setMessage(it) }
        progress?.let { progressDialog?.get()?.progress = it }

        progressDialog?.get()?.show()
        pendingDialog = null

        // A null or empty message replaces the dialog content with the progress_bar layout on a
        // transparent background.
        if(message == null || message.isEmpty()) {
            progressDialog?.get()
                ?.window
                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog?.get()?.setContentView(R.layout.progress_bar)
        }
    }

    /**
     * Dismiss the progressDialog
     */
    fun dismissProgressDialog() {

        val activity = mActivity
        // Dismisses only while the activity is alive and not finishing; a collected activity
        // yields null, which is not false.
        if (activity != null && activity.get()?.isFinishing == false) {
            progressDialog?.get()?.dismiss()
        }

        mActivity?.clear()
        progressDialog?.clear()
    }
}
