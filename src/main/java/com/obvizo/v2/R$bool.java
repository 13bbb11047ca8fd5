/*
 * Identifier of one boolean resource, which code reads through this field name.
 */
package com.obvizo.v2;

public final class R$bool {
    public static int should_log = 0x7f050007;
}
