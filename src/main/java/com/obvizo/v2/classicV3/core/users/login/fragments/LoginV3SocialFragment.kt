package com.obvizo.v2.classicV3.core.users.login.fragments

/**
 * The social login template: the login and the sign-up (the accounts API has no social sign-in).
 */
class LoginV3SocialFragment : LoginV3BaseFragment() {
    override val canRegister = true
}
