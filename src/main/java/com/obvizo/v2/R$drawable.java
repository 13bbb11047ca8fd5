/*
 * Maps each drawable name to a fixed int identifier, held in a public static field that callers
 * read when they ask the platform for that image or shape. Every member is a field read by name,
 * so there is no call order and no instance state. The values rise strictly from top to bottom in
 * the same order as the names, so every identifier in the list is distinct. The fields are not
 * final, so Java does not inline them into callers, and each use reads the field at run time.
 */
package com.obvizo.v2;

/**
 * Declared final so no subclass can add or shadow entries; every member is static and is reached
 * through the class name alone.
 */
public final class R$drawable
{
    /**
     * Each value is an opaque identifier passed whole to a resource lookup. The values are not
     * contiguous: account_chat is 2131230857 and badge_shape is 2131230865, eight apart, so adding
     * one to an identifier does not reach the next drawable.
     */
    public static int account_chat = 2131230857;
    public static int badge_shape = 2131230865;
    public static int bell_solid = 2131230866;
    public static int block_arrow2 = 2131230868;
    public static int bookmark_nocontent = 2131230869;
    /**
     * Each bookmark type icon has its own identifier, running consecutively from 2131230871 for
     * event to 2131230875 for video, and code picks one by naming its field.
     */
    public static int bookmarks_type_event = 2131230871;
    public static int bookmarks_type_map = 2131230872;
    public static int bookmarks_type_photo = 2131230873;
    public static int bookmarks_type_son = 2131230874;
    public static int bookmarks_type_video = 2131230875;
    public static int bt_qr_code_reader_drawing = 2131230876;
    public static int byajaccio_list_icon = 2131230887;
    public static int byajaccio_map_icon = 2131230888;
    public static int category_dropdown_right_arrow = 2131230893;
    public static int chat_list_no_message_icon = 2131230895;
    /**
     * checkbox_off and checkbox_on are a pair with separate identifiers, 2131230897 and
     * 2131230898, so code that swaps between the two states reads one field or the other.
     */
    public static int checkbox_off = 2131230897;
    public static int checkbox_on = 2131230898;
    public static int circleband_arrow = 2131230899;
    public static int club_card_overlay_white_gradient_rounded = 2131230901;
    public static int comments_nocontent = 2131230922;
    public static int contact_button_borderless_selector = 2131230942;
    public static int contact_button_selector = 2131230943;
    public static int cross = 2131230949;
    public static int edit_text_rounded_border = 2131230958;
    public static int equalizator_column = 2131230959;
    public static int facebook_cover_gradient = 2131230994;
    public static int facebook_login = 2131230995;
    public static int floating_title_background = 2131230999;
    public static int form_checkbox_on = 2131231000;
    public static int gbicongeneric_search = 2131231011;
    public static int gift_icon = 2131231014;
    public static int gradient_overlay = 2131231019;
    public static int history = 2131231021;
    public static int ic_account_bell = 2131231022;
    public static int ic_apple_logo = 2131231024;
    public static int ic_audiotrack_white_24dp = 2131231027;
    public static int ic_camera = 2131231034;
    public static int ic_clubcard_profile_button = 2131231038;
    public static int ic_couponing_empty_icon = 2131231043;
    public static int ic_delete = 2131231045;
    /**
     * The sleep mode off and on icons are distinct identifiers, 2131231046 and 2131231047, so a
     * toggle reads whichever field matches its current state.
     */
    public static int ic_gbicongeneric_sleep_mode_off = 2131231046;
    public static int ic_gbicongeneric_sleep_mode_on = 2131231047;
    public static int ic_mat_error_outline = 2131231052;
    public static int ic_mat_info = 2131231053;
    public static int ic_mat_success = 2131231054;
    public static int ic_pause_circle_24dp = 2131231060;
    public static int ic_pause_white_24dp = 2131231061;
    public static int ic_picture_in_picture = 2131231064;
    public static int ic_play_arrow_white_24dp = 2131231065;
    public static int ic_play_circle_24dp = 2131231066;
    public static int ic_profil_settings = 2131231067;
    public static int ic_profile_infos_date_icon = 2131231068;
    public static int ic_share_navbar = 2131231070;
    public static int ic_skip_next_white_24dp = 2131231071;
    public static int ic_skip_previous_white_24dp = 2131231072;
    public static int ic_stop_white_24dp = 2131231073;
    public static int icon = 2131231075;
    public static int icon_push = 2131231076;
    public static int is_playing = 2131231078;
    public static int left_arrow = 2131231081;
    public static int live_plus_default_thumb_retina = 2131231084;
    public static int login_profile_twitter = 2131231091;
    public static int loyalty_punch_overlay_check_icon = 2131231094;
    public static int mygb_answer_button = 2131231166;
    public static int mygb_border_stats = 2131231169;
    /**
     * The down and up borders for the test button are separate entries, and any state switch
     * between them must refer to each by its own field.
     */
    public static int mygb_border_test_button_down = 2131231170;
    public static int mygb_border_test_button_up = 2131231171;
    public static int mygb_chart_pie = 2131231173;
    public static int mygb_checkmark_blue = 2131231175;
    public static int mygb_dashed_rounded_gradient_gray_bkg = 2131231176;
    public static int mygb_default_icon_big = 2131231177;
    public static int mygb_default_icon_small = 2131231178;
    public static int mygb_default_user = 2131231179;
    public static int mygb_marker = 2131231189;
    public static int mygb_message_baloon_gray = 2131231190;
    public static int mygb_message_baloon_paleblue = 2131231191;
    public static int mygb_navbar_button_back = 2131231192;
    public static int mygb_navbar_button_back_arrow = 2131231193;
    public static int mygb_navbar_button_back_togrid = 2131231194;
    public static int mygb_navbar_button_gear = 2131231195;
    public static int mygb_navbar_button_logout = 2131231196;
    public static int mygb_navbar_button_search = 2131231197;
    public static int mygb_navbar_button_write = 2131231198;
    public static int mygb_over_quota = 2131231200;
    public static int mygb_pull_arrow = 2131231205;
    public static int mygb_pull_arrow_overlay = 2131231206;
    /**
     * The four rosette colours take consecutive identifiers, 2131231216 through 2131231219, with
     * one field per colour.
     */
    public static int mygb_rosette_blue = 2131231216;
    public static int mygb_rosette_green = 2131231217;
    public static int mygb_rosette_orange = 2131231218;
    public static int mygb_rosette_red = 2131231219;
    public static int mygb_splash_default = 2131231223;
    public static int mygb_stats_alien = 2131231225;
    public static int mygb_stats_blue_background = 2131231226;
    public static int mygb_stats_glasses = 2131231227;
    public static int mygb_stats_green_background = 2131231228;
    public static int mygb_stats_liberty = 2131231229;
    public static int mygb_stats_orange_background = 2131231230;
    public static int mygb_stats_rocket = 2131231231;
    public static int mygb_stats_rockets = 2131231232;
    public static int mygb_stats_suitcase = 2131231234;
    /**
     * The tab bar icons come as off/on pairs for help, push, stats and test, and each pair has
     * consecutive identifiers, for example mygb_tabbar_help_off 2131231237 and mygb_tabbar_help_on
     * 2131231238.
     */
    public static int mygb_tabbar_help_off = 2131231237;
    public static int mygb_tabbar_help_on = 2131231238;
    public static int mygb_tabbar_push_off = 2131231239;
    public static int mygb_tabbar_push_on = 2131231240;
    public static int mygb_tabbar_stats_off = 2131231241;
    public static int mygb_tabbar_stats_on = 2131231242;
    public static int mygb_tabbar_test_off = 2131231243;
    public static int mygb_tabbar_test_on = 2131231244;
    public static int mygb_unread_bullet = 2131231247;
    public static int mygb_user_placeholder = 2131231249;
    public static int navbar_button_gear = 2131231252;
    public static int navbar_filter_icon = 2131231253;
    public static int node_list_visuel_gradient = 2131231257;
    public static int node_list_visuel_gradient_reversed = 2131231258;
    public static int pager_classic_dot = 2131231272;
    /**
     * The retina player buttons for left, pause, play and right are four consecutive identifiers,
     * 2131231282 to 2131231285, separate from the transversal_player buttons further down.
     */
    public static int player_left_button_retina = 2131231282;
    public static int player_pause_button_retina = 2131231283;
    public static int player_play_button_retina = 2131231284;
    public static int player_right_button_retina = 2131231285;
    public static int qr_code_icon = 2131231287;
    public static int right_arrow = 2131231291;
    public static int sound_podcast_player_thumb = 2131231299;
    public static int soundcloud_big_followers = 2131231301;
    public static int soundcloud_default = 2131231302;
    public static int soundcloud_favbutton = 2131231303;
    public static int soundcloud_nbtracks = 2131231305;
    public static int soundcloud_playdetail = 2131231306;
    public static int spam = 2131231307;
    public static int splash2x = 2131231308;
    public static int splash_progress = 2131231309;
    /**
     * The values keep rising across the jump from splash_progress at 2131231309 to this entry at
     * 2131231472, so the list stays sorted by value as well as by name.
     */
    public static int transversal_player_close_button = 2131231472;
    public static int transversal_player_pause_button = 2131231473;
    public static int transversal_player_play_button = 2131231474;
    public static int twitter_list_photo_cover_gradient = 2131231477;
    public static int userprofile_placeholder = 2131231479;
    public static int video_play_icon = 2131231483;
    public static int write_button = 2131231486;

    /**
     * The constructor does nothing and every field is static, so an instance carries no state and
     * code reads identifiers without creating one.
     */
    public R$drawable()
    {
    }
}
