/*
 * Holds int identifiers for the app's text resources: interface labels, error messages, status
 * names and configuration values such as API paths and keys. Each field stores only the
 * identifier, and the text itself is fetched at run time by passing that identifier to a string
 * lookup. Values rise strictly from 2131886112 to 2131886973 in the same order as the names, so
 * every identifier is distinct. The fields are static and not final, so Java does not inline them
 * into callers and every read goes through the field.
 */
package com.obvizo.v2;

public final class R$string
{
    /**
     * The api_ entries hold identifiers for the base URL, endpoint paths and credentials, not the
     * text itself. For example, api_base_url holds 2131886112, and the URL has to be looked up
     * with that number.
     */
    public static int api_base_url = 2131886112;
    public static int api_get_messages = 2131886113;
    public static int api_get_threads = 2131886117;
    public static int api_key = 2131886125;
    public static int api_list_webzines = 2131886126;
    public static int api_secret = 2131886127;
    public static int api_submit_thread = 2131886129;
    public static int api_user_logout = 2131886130;
    public static int app_domain = 2131886131;
    public static int app_id_facebook = 2131886132;
    public static int app_name = 2131886133;
    /**
     * app_status_published and app_status_waiting are consecutive, 2131886134 and 2131886135, with
     * one identifier for each status label.
     */
    public static int app_status_published = 2131886134;
    public static int app_status_waiting = 2131886135;
    public static int app_version_wrong = 2131886136;
    public static int apple_client_id = 2131886138;
    public static int at_hour = 2131886139;
    public static int base_url = 2131886141;
    /**
     * The eight button_ labels run consecutively from 2131886150 to 2131886157 and stop there;
     * cache_dir takes the last of those values.
     */
    public static int button_back = 2131886150;
    public static int button_cancel = 2131886151;
    public static int button_done = 2131886152;
    public static int button_from = 2131886153;
    public static int button_preview = 2131886154;
    public static int button_send = 2131886155;
    public static int button_to = 2131886156;
    public static int cache_dir = 2131886157;
    public static int client_token_facebook = 2131886169;
    public static int contact_support = 2131886215;
    public static int custom_settings_url = 2131886217;
    public static int daily_average = 2131886218;
    public static int deep_link_custom_scheme = 2131886219;
    public static int downloads = 2131886224;
    public static int empty_string = 2131886226;
    /**
     * The four err_ messages are consecutive, 2131886227 to 2131886230, while error_unknown uses a
     * different prefix and sits apart at 2131886233.
     */
    public static int err_connection_no_response = 2131886227;
    public static int err_empty_userpass = 2131886228;
    public static int err_no_connection = 2131886229;
    public static int err_wrong_userpass = 2131886230;
    public static int error_unknown = 2131886233;
    public static int gcm_sender_id = 2131886276;
    public static int google_api_key = 2131886278;
    public static int google_app_id = 2131886279;
    public static int image_size = 2131886283;
    public static int info_logging = 2131886286;
    /**
     * The player labels next, pause, play and previous take consecutive identifiers, 2131886291 to
     * 2131886294.
     */
    public static int label_next = 2131886291;
    public static int label_pause = 2131886292;
    public static int label_play = 2131886293;
    public static int label_previous = 2131886294;
    public static int last_logged_in = 2131886295;
    public static int last_registered = 2131886297;
    public static int location = 2131886298;
    public static int native_version = 2131886404;
    public static int negative_button = 2131886407;
    public static int no_play_store = 2131886408;
    public static int no_stats_available = 2131886409;
    public static int no_users = 2131886412;
    public static int notification_background_icon_color = 2131886415;
    public static int ok_string = 2131886417;
    public static int positive_button = 2131886425;
    public static int preferences = 2131886426;
    /**
     * The preview_ wordings come as separate entries for each form, such as the multi and single
     * variants of default_language and noupdate. Choosing between them is left to the code that
     * reads them.
     */
    public static int preview_a = 2131886427;
    public static int preview_an = 2131886428;
    public static int preview_and = 2131886429;
    public static int preview_default_language_multi = 2131886430;
    public static int preview_default_language_single = 2131886431;
    public static int preview_in_cities = 2131886432;
    public static int preview_in_countries = 2131886433;
    public static int preview_nopush = 2131886434;
    public static int preview_noupdate_multi = 2131886435;
    public static int preview_noupdate_single = 2131886436;
    public static int preview_other_countries = 2131886437;
    /**
     * Singular and plural forms sit side by side as distinct identifiers: preview_other_country
     * 2131886438 against preview_other_countries 2131886437, and preview_other_device 2131886439
     * against preview_other_devices 2131886440.
     */
    public static int preview_other_country = 2131886438;
    public static int preview_other_device = 2131886439;
    public static int preview_other_devices = 2131886440;
    public static int preview_other_os = 2131886441;
    public static int preview_other_oses = 2131886442;
    public static int preview_other_place = 2131886443;
    public static int preview_other_places = 2131886444;
    public static int preview_subheader = 2131886445;
    public static int preview_times_during = 2131886446;
    public static int preview_to_latest = 2131886447;
    public static int preview_who_are = 2131886448;
    public static int preview_who_has = 2131886449;
    public static int preview_who_has_opened = 2131886450;
    public static int preview_who_have = 2131886451;
    public static int preview_who_have_opened = 2131886452;
    public static int preview_who_is = 2131886453;
    public static int preview_with_any_android = 2131886454;
    public static int preview_with_any_iphone = 2131886455;
    public static int project_id = 2131886456;
    public static int provide_topic_or_message = 2131886457;
    public static int pull = 2131886458;
    public static int push_choose_language = 2131886462;
    public static int push_choose_opened_times = 2131886463;
    public static int push_choose_sound_title = 2131886464;
    public static int push_error = 2131886468;
    public static int push_models_all_android = 2131886477;
    public static int push_models_all_ios = 2131886478;
    public static int push_navbar_title = 2131886480;
    public static int push_over_quota = 2131886481;
    public static int push_over_quota_sub = 2131886482;
    public static int push_preview_navbar_title = 2131886484;
    /**
     * push_preview_recipient and push_preview_recipients are consecutive, 2131886485 and
     * 2131886486, one for each number form.
     */
    public static int push_preview_recipient = 2131886485;
    public static int push_preview_recipients = 2131886486;
    public static int push_radius_dialog_title = 2131886487;
    public static int push_received = 2131886492;
    public static int push_this_month = 2131886499;
    public static int pushlist_device = 2131886514;
    public static int pushlist_devices = 2131886515;
    public static int pushopts_navbar_title = 2131886518;
    public static int refreshing = 2131886522;
    public static int release = 2131886523;
    public static int revision_number = 2131886524;
    public static int secondary_app_domain = 2131886530;
    public static int sessions_pageviews = 2131886533;
    public static int stats_countries = 2131886540;
    public static int stats_languages = 2131886542;
    public static int stats_loading = 2131886544;
    public static int stats_pageviews = 2131886545;
    public static int stats_places = 2131886548;
    public static int stats_sessions = 2131886549;
    public static int stats_settings = 2131886550;
    public static int stats_test_first = 2131886551;
    public static int stats_total_subt_pageviews = 2131886553;
    public static int stats_total_subt_sessions = 2131886554;
    public static int stats_total_subt_unique = 2131886555;
    public static int stats_unique = 2131886556;
    /**
     * The status_ labels keep the names as they stand, including readed and en_cours, and run from
     * 2131886557 to 2131886564 with one gap at 2131886558.
     */
    public static int status_answered = 2131886557;
    public static int status_client_readed = 2131886559;
    public static int status_closed = 2131886560;
    public static int status_deleted = 2131886561;
    public static int status_en_cours = 2131886562;
    public static int status_hotline_readed = 2131886563;
    public static int status_new = 2131886564;
    public static int thread_not_submitted = 2131886931;
    public static int toast_fill_push = 2131886957;
    public static int top_days = 2131886958;
    public static int top_sections = 2131886959;
    public static int total_downloads = 2131886960;
    public static int total_recipients = 2131886961;
    public static int twitter_consumer_key = 2131886962;
    public static int twitter_consumer_secret_key = 2131886963;
    public static int user_icon_dir = 2131886964;
    public static int v3_tab_title = 2131886966;
    public static int v4_tab_title = 2131886967;
    public static int webzine_title_text = 2131886970;
    /**
     * The three wm_ entries are consecutive, 2131886971 to 2131886973, and, like every field here,
     * hold identifiers rather than the configured text.
     */
    public static int wm_api_key = 2131886971;
    public static int wm_api_secret = 2131886972;
    public static int wm_webzine = 2131886973;

    /**
     * The constructor does nothing, and every field is static, so instances hold no state.
     */
    public R$string()
    {
    }
}
