/*
 * Reads Lottie animation settings from a JSON node: file URL, speed, looping, autoplay, mode,
 * direction, background color, a color list and a play count. All values are read once in init and
 * exposed read-only; the no-argument constructor passes null and so keeps every default. isValid
 * reports whether a non-blank file URL was found.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import kotlin.math.max

/**
 * This class is able to parse and stock the different lottie settings and convert them
 * And parse them accordingly to our needs
 */
class GBSettingsLottie(
    jsonNode: JsonNode?
) {
    private val JSON_LOTTIE_FILE_URL = "lottieFileUrl"
    private val JSON_SPEED = "speed"
    private val JSON_LOOP = "loop"
    private val JSON_AUTOPLAY = "autoplay"
    private val JSON_MODE = "mode"
    private val JSON_DIRECTION = "direction"
    private val JSON_BACKGROUND_COLOR = "backgroundColor"
    private val JSON_COLORS = "colors"
    private val JSON_COUNT = "count"

    var speed: Float = 1f
        private set

    var loop: Boolean = true
        private set

    var autoplay: Boolean = true
        private set

    var mode: LottieAnimationMode = LottieAnimationMode.NORMAL
        private set

    var direction: LottieAnimationDirection = LottieAnimationDirection.NORMAL
        private set

    /**
     * Empty by default and also after any color fails to parse.
     */
    var colors: Array<Int?> = arrayOfNulls(0)
        private set

    /**
     * Starts at 1, but a non-null node with no count field yields 0, because the read default
     * below is 0.
     */
    var count: Int = 1
        private set

    var fileUrl: String? = null
        private set

    var backgroundColor: Int = Color.TRANSPARENT
        private set

    init {
        jsonNode?.let {
            fileUrl = Settings.getString(it, JSON_LOTTIE_FILE_URL, null)
            speed = Settings.getFloat(it, JSON_SPEED, 1f)
            loop = Settings.getBool(it, JSON_LOOP, true)
            autoplay = Settings.getBool(it, JSON_AUTOPLAY, true)

            // Only the exact, case-sensitive string "bounce" selects BOUNCE; anything else,
            // including a missing field, leaves NORMAL.
            Settings.getString(it, JSON_MODE, "normal")?.let {
                if (it.contentEquals("bounce")) {
                    mode = LottieAnimationMode.BOUNCE
                }
            }

            // Only the value -1 reverses the animation; a missing field reads as 1 and any other
            // number keeps NORMAL.
            if (Settings.getInt(it, JSON_DIRECTION, 1) == -1) {
                direction = LottieAnimationDirection.REVERSE
            }

            backgroundColor = Settings.getColor(it, JSON_BACKGROUND_COLOR, Color.TRANSPARENT)

            val colorsString = Settings.getStringArray(it, JSON_COLORS)

            val colorsInt = getColorsInt(colorsString)

            colors = colorsInt

            // Negative counts are clamped to 0, so -3 becomes 0 and 5 stays 5.
            count = max(Settings.getInt(it, JSON_COUNT, 0), 0)
        }
    }

    constructor() : this(null)

    /**
     * This function is to parse Array(String) Colors API to
     * Array(Int?) to be readable.
     * An empty or "transparent" entry gives Color.TRANSPARENT; any unparsable entry gives an empty array.
     * @param colorsString
     * @return Array<Int?>
     */
    private fun getColorsInt(colorsString: Array<String>): Array<Int?> {
        val colorsInt: Array<Int?> = arrayOfNulls(colorsString.size)

        for (i in colorsString.indices) {
            colorsInt[i] = Color.TRANSPARENT
        }

        return try {
            // A single failure from Color.parseColor throws out to the catch below and discards
            // every entry, including the ones already parsed.
            for (i in colorsString.indices) {
                val colorString = colorsString[i]
                // The "transparent" check is case-sensitive, so a spelling such as "Transparent"
                // is handed to parseColor.
                if (colorString?.isNotEmpty() == true && !colorsString[i].contentEquals("transparent")
                ) {
                    colorsInt[i] = Color.parseColor(colorsString[i])
                } else {
                    colorsInt[i] = Color.TRANSPARENT
                }
            }
            colorsInt
        } catch (e: Exception) {
            arrayOfNulls(0)
        }
    }

    fun isValid(): Boolean {
        return !fileUrl.isNullOrBlank()
    }

    enum class LottieAnimationMode {
        NORMAL, BOUNCE
    }

    enum class LottieAnimationDirection {
        NORMAL, REVERSE
    }
}
