package ly.count.android.sdk;

/**
 * Non-final fields are read at runtime, never inlined into callers as constants.
 */
public final class R$id {
    // aapt resource value: 0x6a010000
    public static int ratingBar = 0x6a010000;
}
