package com.obvizo.v2.ad.admob.module.facebookmediation.interfaces

/**
 * Bridge of the Facebook Audience Network mediation module of AdMob.
 */
interface IFacebookMediationModuleInterface
