package com.obvizo.gbuikit.styles

/**
 * The radius is kept private. The constructor accepts any value, including zero or negative.
 * setBackgroundRadius only accepts positive values, so it can never bring the radius back to zero.
 */
open class GBUIBackground(val backgroundType: BackgroundType, color : GBUIColor, radius: Int)
{
    var color = color
        private set

    private var backgroundRadius = radius


    /**
     * With no radius given, the radius starts at 0.
     */
    constructor(backgroundType: BackgroundType, color: GBUIColor) : this(backgroundType, color, 0)

    constructor(backgroundType: BackgroundType) : this(backgroundType, GBUIColor())

    enum class BackgroundType // the type of background
    {
        /**
         * Square type
         */
        SQUARE,
        /**
         * Rounded type
         */
        ROUNDED,
        /**
         * SquareRounded type
         */
        SQUAREROUNDED,
        /**
         * Custom background type
         */
        CUSTOM,
        /**
         * None background type
         */
        NONE
    }

    /**
     * Set the background radius, ignored unless strictly positive
     */
    fun setBackgroundRadius(value: Int)
    {
        if (value > 0)
            backgroundRadius = value
    }

}
