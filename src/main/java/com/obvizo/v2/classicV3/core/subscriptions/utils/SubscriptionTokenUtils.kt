/*
 * Fills placeholder tokens in a subscription text with a product's title, description, price,
 * subscription length and trial length, and picks a currency symbol for previews from the app
 * language. Period strings go through SimplePeriodParser, then getDateUnitAsString turns each
 * duration and unit into a localized singular or plural word from Languages.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.utils.SimplePeriodParser
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

object SubscriptionTokenUtils {
    val TRIAL_ABO_TOKEN = "[TRIAL_ABO]"

    fun replaceTokenInSubscriptionString(subscriptionString: String, subscription: GBProductDetails): String {
        val periodDetailsParser = SimplePeriodParser(subscription.subscriptionPeriod)
        return subscriptionString
            .replace("[TITLE_ABO]", subscription.title)
            .replace("[DESC_ABO]", subscription.description)
            .replace("[PRICE_ABO]", subscription.price)
            .replace("[DURATION_ABO]", getSubscriptionDurationString(periodDetailsParser))
            .run {
                // The unit token is resolved before the number token. If a number token is
                // present, the unit follows the duration's plural form; if not, it uses the
                // singular form. For example, 3 MONTH gives the plural month word alongside the
                // number, but the singular month word when it stands alone.
                if (!contains("[DURATION_UNIT_ABO]"))
                    this
                else if (contains("[DURATION_NUMBER_ABO]"))
                    replace("[DURATION_UNIT_ABO]", getDateUnitAsString(periodDetailsParser.duration, periodDetailsParser.unit))
                else
                    replace("[DURATION_UNIT_ABO]", getDateUnitAsString(1, periodDetailsParser.unit))
            }
            .replace("[DURATION_NUMBER_ABO]", if (periodDetailsParser.duration > 0) periodDetailsParser.duration.toString() else "")
            .replace(TRIAL_ABO_TOKEN, getTrialPeriodNumberAsString(subscription.trialPeriod))
    }

    private fun getSubscriptionDurationString(period: SimplePeriodParser): String {
        return when {
            // A duration of 0 gives an empty string, 1 gives only the unit word, and 3 weeks gives
            // "3" followed by the plural week word.
            period.duration == 0 -> ""
            period.duration == 1 -> getDateUnitAsString(period.duration, period.unit)
            else -> period.duration.toString() + " " + getDateUnitAsString(period.duration, period.unit)
        }
    }

    private fun getTrialPeriodNumberAsString(trialPeriod: String): String {
        // An empty trial period returns early without being parsed, so the trial token is removed.
        if (trialPeriod.isEmpty())
            return ""
        val trialPeriodParser = SimplePeriodParser(trialPeriod)
        return if (trialPeriodParser.duration > 0)
            trialPeriodParser.duration.toString() + " " + getDateUnitAsString(trialPeriodParser.duration, trialPeriodParser.unit)
        else ""
    }

    private fun getDateUnitAsString(number: Int, unit: SimplePeriodParser.PeriodUnit): String {
        // A zero count and any unit outside the four listed ones both give an empty string.
        if (number == 0)
            return ""
        return when (unit) {
            SimplePeriodParser.PeriodUnit.DAY -> if (number == 1) Languages.getDateDay() else Languages.getDateDays()
            SimplePeriodParser.PeriodUnit.WEEK -> if (number == 1) Languages.getDateWeek() else Languages.getDateWeeks()
            SimplePeriodParser.PeriodUnit.MONTH -> if (number == 1) Languages.getDateMonth() else Languages.getDateMonths()
            SimplePeriodParser.PeriodUnit.YEAR -> if (number == 1) Languages.getDateYear() else Languages.getDateYears()
            else -> ""
        }
    }


    fun getCurrencyForPreview(): String {
        // The listed language codes get the euro sign, and every other language gets the dollar
        // sign.
        return if (Settings.getLang() in arrayOf("ca", "de", "el", "es", "eu", "fi", "fr", "it", "lt", "nl", "pt", "sl")) "\u20ac" else "$"
    }
}
