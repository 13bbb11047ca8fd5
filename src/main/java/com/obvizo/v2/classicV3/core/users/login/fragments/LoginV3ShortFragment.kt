package com.obvizo.v2.classicV3.core.users.login.fragments

/**
 * The short login template: e-mail and password only.
 */
class LoginV3ShortFragment : LoginV3BaseFragment()
