package com.obvizo.v2.core.common.fragments;

/**
 * The items that the list fragments show.
 */
public class FragmentItemAdapter {

    public interface IItem {
    }
}
