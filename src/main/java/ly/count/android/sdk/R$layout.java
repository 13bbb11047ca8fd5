package ly.count.android.sdk;

/**
 * Layout IDs live here, separate from the view IDs in R$id.
 */
public final class R$layout {
    // aapt resource value: 0x6a020000
    public static int star_rating_layout = 0x6a020000;
}
