/*
 * Identifiers for two array resources, so code can name each array instead of its number.
 */
package com.obvizo.v2;

public final class R$array {
    public static int apple_prefixes = 0x7f030000;
    public static int image_size_array = 0x7f030001;
}
