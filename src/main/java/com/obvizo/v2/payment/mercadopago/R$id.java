/*
 * Holds the integer ids of two views, set in the static initializer.
 */
package com.obvizo.v2.payment.mercadopago;

public final class R$id {
    public static int fragment_container;
    public static int view_payment_webview;

    static {
        R$id.fragment_container = 0x71010000;
        R$id.view_payment_webview = 0x71010001;
    }
}
