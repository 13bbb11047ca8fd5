/*
 * Builds the e-mail and password form inside the navbar fragment's content view, switches it
 * between login and sign-up, and sends each form action through ClassicUserAuthenticationManager.
 * Answers do not come back as return values: they arrive as Actions dispatched by
 * UserV3StoreManagement. The observer set up in onViewCreated passes them to onAPISuccess, which
 * subclasses override along with submit. mPendingAnswers links the two sides: each click raises it
 * and each matching answer lowers it, so answers to requests sent from elsewhere are ignored while
 * none is outstanding. newInstance stores the arguments that recoverBundle reads back.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.data.languages.Languages

/**
 * The login form of a classicV3 app: e-mail and password, the password reset, and, where the
 * template allows it (canRegister), the sign-up with a name and the terms. Once the user is in,
 * the login screen closes, or the section that asked for it shows again.
 */
open class LoginV3BaseFragment : SimpleNavbarFragment() {

    /**
     * Read back in recoverBundle. False hides the navbar and also drops the top padding that would
     * leave room for it.
     */
    protected var mShowFragmentNavbar = true
    /**
     * True shows Skip, and the same value is passed on to doLogin and doCreate.
     */
    protected var mIsOptionalLogin = false
    /**
     * Decides which request submit sends. Only showRegistering changes it.
     */
    private var mIsRegistering = false
    /** The requests of this screen on their way: only their answers are this screen's. */
    private var mPendingAnswers = 0

    /**
     * All of these views are bound in onViewCreated, and reading one before then throws. They are
     * protected so subclasses, such as the change-password screen, can hide or relabel them.
     */
    protected lateinit var mName: EditText
    protected lateinit var mEmail: EditText
    protected lateinit var mPassword: EditText
    protected lateinit var mTerms: CheckBox
    protected lateinit var mSubmit: Button
    protected lateinit var mForgot: Button
    protected lateinit var mSwitchMode: Button
    protected lateinit var mSkip: Button

    /** Whether the form also signs new users up. */
    protected open val canRegister = false

    /**
     * Sets the arguments on this same instance and returns it, so it is meant to be called on a
     * new fragment before that fragment is shown. The "sectionId" key is a literal rather than one
     * of the companion's constants.
     */
    fun newInstance(sectionId: String, showFragmentNavbar: Boolean, isOptionalLogin: Boolean): LoginV3BaseFragment {
        arguments = Bundle().apply {
            putString("sectionId", sectionId)
            putBoolean(SHOW_NAVBAR, showFragmentNavbar)
            putBoolean(OPTIONAL_LOGIN, isOptionalLogin)
        }
        return this
    }

    override fun recoverBundle(arguments: Bundle?) {
        super.recoverBundle(arguments)
        // If no arguments are found, the navbar is shown and the login is treated as required.
        mShowFragmentNavbar = arguments?.getBoolean(SHOW_NAVBAR, true) ?: true
        mIsOptionalLogin = arguments?.getBoolean(OPTIONAL_LOGIN, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The form layout is attached straight into the base class's contentView, and the base
        // view is what gets returned.
        inflater.inflate(R.layout.login_v3_fragment, contentView, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mName = view.findViewById(R.id.login_v3_name)
        mEmail = view.findViewById(R.id.login_v3_email)
        mPassword = view.findViewById(R.id.login_v3_password)
        mTerms = view.findViewById(R.id.login_v3_terms)
        mSubmit = view.findViewById(R.id.login_v3_submit)
        mForgot = view.findViewById(R.id.login_v3_forgot)
        mSwitchMode = view.findViewById(R.id.login_v3_switch_mode)
        mSkip = view.findViewById(R.id.login_v3_skip)

        // The top padding equals the navbar height, which pushes the form below the navbar; with
        // the navbar gone, no gap is left.
        mNavbar.visibility = if (mShowFragmentNavbar) View.VISIBLE else View.GONE
        contentView?.setPadding(0, if (mShowFragmentNavbar) mNavbar.navBarHeight else 0, 0, 0)
        mName.hint = Languages.getLoginV3Name()
        mEmail.hint = Languages.getEmail()
        mPassword.hint = Languages.getPassword()
        mTerms.text = LoginV3Utils.loginSpannableTerms
        // Makes the links in the spannable terms text clickable inside the checkbox.
        mTerms.movementMethod = LinkMovementMethod.getInstance()
        mForgot.text = Languages.getLoginV3ForgotPassword()
        mSkip.text = Languages.getLoginV3Skip()
        // Skip exists only for an optional login.
        mSkip.visibility = if (mIsOptionalLogin) View.VISIBLE else View.GONE
        mSwitchMode.visibility = if (canRegister) View.VISIBLE else View.GONE

        mSubmit.setOnClickListener {
            // The count is raised before the request starts, so an answer that arrives at once is
            // still taken as this screen's.
            mPendingAnswers++
            submit()
        }
        mForgot.setOnClickListener {
            // The reset starts from the trimmed e-mail field; when it succeeds, onAPISuccess shows
            // a toast and the form stays open.
            mPendingAnswers++
            ClassicUserAuthenticationManager.doStartResetPassword(mEmail.text.toString().trim())
        }
        mSwitchMode.setOnClickListener { showRegistering(!mIsRegistering) }
        mSkip.setOnClickListener {
            // Skip records the choice and closes without sending any request, so mPendingAnswers
            // is left as it is.
            ClassicUserAuthenticationManager.userHasSkippedLogin(true)
            close()
        }
        // The form starts in login mode, and this call also sets the submit text and the navbar
        // title.
        showRegistering(false)

        // An answer counts only if its type is in FORM_REQUESTS and at least one request is
        // pending. Each such answer lowers the count by one whether it succeeded or not, and only
        // successes reach onAPISuccess. Example: two quick taps on Login make the count 2; a
        // failed first answer brings it to 1 with no effect, and a successful second brings it to
        // 0 and closes the screen. The observer is tied to viewLifecycleOwner.
        UserV3StoreManagement.onActionDispatched().observe(viewLifecycleOwner) { action ->
            if (action is Actions.OnAPIResponse && mPendingAnswers > 0 && action.apiRequestType in FORM_REQUESTS) {
                mPendingAnswers--
                if (action.isSuccess) onAPISuccess(action.apiRequestType)
            }
        }
    }

    /**
     * Name and terms appear only when signing up, and Forgot only when logging in. The submit
     * label is reused as the navbar title.
     */
    private fun showRegistering(registering: Boolean) {
        mIsRegistering = registering
        val visibility = if (registering) View.VISIBLE else View.GONE
        mName.visibility = visibility
        mTerms.visibility = visibility
        mForgot.visibility = if (registering) View.GONE else View.VISIBLE
        mSubmit.text = if (registering) Languages.getSignup() else Languages.getLoginV3Login()
        mSwitchMode.text = if (registering) Languages.getLoginV3HaveAccount() else Languages.getLoginV3NoAccount()
        mNavbar.setTitle(mSubmit.text.toString(), true)
    }

    /**
     * Subclasses override this to send a different request. Name and e-mail are trimmed but the
     * password is sent exactly as typed. The terms flag is passed along whether the box is checked
     * or not.
     */
    protected open fun submit() {
        val email = mEmail.text.toString().trim()
        val password = mPassword.text.toString()
        if (mIsRegistering) {
            ClassicUserAuthenticationManager.doCreate(mName.text.toString().trim(), email, password, mTerms.isChecked, mIsOptionalLogin)
        } else {
            ClassicUserAuthenticationManager.doLogin(email, password, mIsOptionalLogin)
        }
    }

    /**
     * Login and Register close the screen, and a started reset only shows a toast. Any other type
     * does nothing here.
     */
    protected open fun onAPISuccess(type: APIRequestType) {
        when (type) {
            APIRequestType.Login, APIRequestType.Register -> close()
            APIRequestType.StartResetPassword -> Toast.makeText(context, Languages.getLoginV3ResetSent(), Toast.LENGTH_LONG).show()
            else -> {}
        }
    }

    /** The login screen closes; a section that showed the login shows its own screen again. */
    protected fun close() {
        // Returns without doing anything when the fragment is detached. Inside
        // ProfileLoginV3Activity the whole activity finishes; inside a RootActivity the section is
        // shown again by mSectionId; in any other host nothing happens.
        val activity = activity ?: return
        if (activity is ProfileLoginV3Activity) activity.finish()
        else (activity as? RootActivity)?.showSection(mSectionId)
    }

    companion object {
        private const val SHOW_NAVBAR = "showFragmentNavbar"
        private const val OPTIONAL_LOGIN = "isOptionalLogin"
        /**
         * The request types whose answers this form consumes; any other dispatched action is
         * ignored.
         */
        private val FORM_REQUESTS = setOf(APIRequestType.Login, APIRequestType.Register,
            APIRequestType.StartResetPassword, APIRequestType.ResetPassword)
    }
}
