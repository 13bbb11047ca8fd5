/*
 * Groups attribute identifiers into arrays for three custom views, each followed by int fields
 * that give the position of one attribute in its array. A caller reads an attribute by pairing the
 * array with one of these positions, so each index must match the element order of its array.
 */
package com.obvizo.v2;

public final class R$styleable
{
    /**
     * RangeSeekBar_singleThumb is 2, the last valid index of this three-element array. Reordering
     * the array without renumbering these indices would make each read return a different
     * attribute.
     */
    public static int[] RangeSeekBar = { 2130968578, 2130968579, 2130969753 };
    public static int RangeSeekBar_absoluteMaxValue = 0;
    public static int RangeSeekBar_absoluteMinValue = 1;
    public static int RangeSeekBar_singleThumb = 2;
    /**
     * The fourteen entries map to indices 0 to 13; for example, SlidingMenu_mode at 5 reads the
     * sixth element, 2130969527.
     */
    public static int[] SlidingMenu = { 2130968707, 2130968708, 2130968709, 2130969120, 2130969121, 2130969527, 2130969705, 2130969706, 2130969709, 2130969710, 2130969970, 2130969971, 2130970017, 2130970018 };
    public static int SlidingMenu_behindOffset = 0;
    public static int SlidingMenu_behindScrollScale = 1;
    public static int SlidingMenu_behindWidth = 2;
    public static int SlidingMenu_fadeDegree = 3;
    public static int SlidingMenu_fadeEnabled = 4;
    public static int SlidingMenu_mode = 5;
    public static int SlidingMenu_selectorDrawable = 6;
    public static int SlidingMenu_selectorEnabled = 7;
    public static int SlidingMenu_shadowDrawable = 8;
    public static int SlidingMenu_shadowWidth = 9;
    public static int SlidingMenu_touchModeAbove = 10;
    public static int SlidingMenu_touchModeBehind = 11;
    public static int SlidingMenu_viewAbove = 12;
    public static int SlidingMenu_viewBehind = 13;
    /**
     * SwipeRevealLayout_swipe_mode at 3 selects 2130969810, the fourth and final entry of this
     * array.
     */
    public static int[] SwipeRevealLayout = { 2130969037, 2130969134, 2130969515, 2130969810 };
    public static int SwipeRevealLayout_dragEdge = 0;
    public static int SwipeRevealLayout_flingVelocity = 1;
    public static int SwipeRevealLayout_minDistRequestDisallowParent = 2;
    public static int SwipeRevealLayout_swipe_mode = 3;

    public R$styleable()
    {
    }
}
