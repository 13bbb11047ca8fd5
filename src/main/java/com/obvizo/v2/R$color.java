/*
 * Identifiers for four color resources, so code can name each color instead of its raw number.
 */
package com.obvizo.v2;

public final class R$color {
    public static int apple_signin_dark_color = 0x7f06001d;
    public static int apple_signin_light_color = 0x7f06001e;
    public static int mygb_navbar_color = 0x7f060321;
    public static int overlay_effect_opacity_color = 0x7f060326;
}
