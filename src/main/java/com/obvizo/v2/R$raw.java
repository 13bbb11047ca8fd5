/*
 * Gives int identifiers for raw files bundled with the app, such as HTML templates and a public
 * key. The values rise with the names, from 2131820544 for about_html to 2131820580 for
 * youtube_player_html, but they are not contiguous.
 */
package com.obvizo.v2;

public final class R$raw
{
    public static int about_html = 2131820544;
    public static int article_html = 2131820545;
    public static int chat_public_key = 2131820548;
    public static int disqus_static_embed_template = 2131820549;
    public static int event_description_html = 2131820550;
    public static int live_html = 2131820553;
    public static int map_html = 2131820554;
    public static int policy_base_html = 2131820556;
    public static int settings_credits_html = 2131820557;
    public static int sound_html = 2131820558;
    public static int stats_download = 2131820559;
    public static int stats_traffic = 2131820561;
    public static int tweet_html = 2131820578;
    public static int video_html = 2131820579;
    public static int youtube_player_html = 2131820580;

    public R$raw()
    {
    }
}
