/*
 * Holds integer identifiers for animation resources as public static fields, so code can refer to
 * a name such as fade_in instead of a raw number when it asks for an animation. The class has no
 * methods and no state beyond these constants. Each value differs from every other, so any two
 * names point to different resources.
 */
package com.obvizo.v2;

public final class R$anim {
    /**
     * The four lateral entries form a back group and a forward group, each with an enter and an
     * exit identifier, and their values run consecutively from 0x7f01000c to 0x7f01000f.
     */
    public static int activity_back_enter_lateral_animation = 0x7f01000c;
    public static int activity_back_exit_lateral_animation = 0x7f01000d;
    public static int activity_forward_enter_lateral_animation = 0x7f01000e;
    public static int activity_forward_exit_lateral_animation = 0x7f01000f;
    public static int categories_dropdown_animation_in = 0x7f01001d;
    public static int categories_dropdown_animation_out = 0x7f01001e;
    public static int fade_in = 0x7f010023;
    public static int fade_in_faster = 0x7f010024;
    public static int fade_out = 0x7f010025;
    public static int mygb_infinite_rotation = 0x7f010038;
    public static int mygb_slide_in_bottom = 0x7f010039;
    public static int mygb_slide_in_left = 0x7f01003a;
    public static int mygb_slide_in_right = 0x7f01003b;
    public static int mygb_slide_in_top = 0x7f01003c;
    public static int mygb_slide_out_bottom = 0x7f01003d;
    public static int mygb_slide_out_left = 0x7f01003e;
    public static int mygb_slide_out_right = 0x7f01003f;
    public static int mygb_slide_out_top = 0x7f010040;
    public static int pop_in = 0x7f010041;
    public static int pop_out = 0x7f010042;
    public static int slate_menu_in = 0x7f010045;
    public static int stay_animation = 0x7f010046;
    public static int swipe_in_bottom_to_top = 0x7f01004f;
    public static int swipe_in_left_to_right = 0x7f010050;
    public static int swipe_in_right_to_left = 0x7f010051;
    public static int swipe_in_top_to_bottom_minimal_searchbar = 0x7f010053;
    public static int swipe_out_bottom_to_top_minimal_searchbar = 0x7f010056;
    public static int swipe_out_left_to_right = 0x7f010058;
    public static int swipe_out_right_to_left = 0x7f010059;
    public static int swipe_out_top_to_bottom = 0x7f01005a;
}
