package com.obvizo.gbuikit.styles

open class GBUIBorderStyle
{
    /// The Width of the border
    var borderWidth: Int

    /// The radius of the corners
    var cornerRadius: Int

    /// The color of the border
    var color: GBUIColor

    constructor(borderWidth: Int, cornerRadius: Int, color: GBUIColor)
    {
        this.borderWidth = borderWidth
        this.cornerRadius = cornerRadius
        this.color = color
    }

    // Constructors to quickly create instances with only a few parameters set
    constructor(borderWidth: Int, cornerRadius: Int) : this(borderWidth, cornerRadius, GBUIColor())

    // With only a width and a color, the corner radius is 0.
    constructor(borderWidth: Int, color: GBUIColor) : this(borderWidth, 0, color)

    constructor(borderWidth: Int) : this(borderWidth, GBUIColor())

    // By default the width is 1, the radius is 0 and the color is a default GBUIColor.
    constructor() : this(1)
}
