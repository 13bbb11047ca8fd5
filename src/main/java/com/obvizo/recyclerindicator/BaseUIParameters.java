package com.obvizo.recyclerindicator;

/**
 * Base of the UI parameters that an indicator computes once (getUIParameters) and hands to its
 * cells in initCell and refreshCell.
 */
public class BaseUIParameters {
}
