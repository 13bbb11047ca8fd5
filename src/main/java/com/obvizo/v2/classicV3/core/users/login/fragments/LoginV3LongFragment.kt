package com.obvizo.v2.classicV3.core.users.login.fragments

/**
 * The long login template: the login, and the sign-up of new users.
 */
class LoginV3LongFragment : LoginV3BaseFragment() {
    override val canRegister = true
}
