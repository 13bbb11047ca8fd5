package com.obvizo.v2.core.data.models.content;

/**
 * A place of a map section.
 */
public class GBMaps extends GBItem {
}
