/*
 * Holds one resource identifier for the connection retry integer, not the retry count itself.
 */
package com.obvizo.v2;

public final class R$integer
{
    public static int nb_connection_retry = 2131427396;

    public R$integer()
    {
    }
}
