/*
 * Holds the integer ids of two layouts, assigned once in the static initializer when the class
 * loads.
 */
package com.obvizo.v2.payment.mercadopago;

public final class R$layout {
    public static int mercadopago_payment_authorization_layout;
    public static int mercadopago_payment_loading_callback_activity;

    static {
        R$layout.mercadopago_payment_authorization_layout = 0x71020000;
        R$layout.mercadopago_payment_loading_callback_activity = 0x71020001;
    }
}
