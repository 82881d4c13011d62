/*
 * Holds int identifiers for the app's resources, grouped into nested classes by resource kind:
 * drawable, font, mipmap, plurals, string, style and xml. Code reads a field such as
 * string.app_name and passes the int to whatever resource lookup it uses. Each group keeps its
 * values in a range of its own, and inside a group the values rise in field order, so no two
 * fields in the whole class share a value. The groups hold no state beyond these fields, and none
 * of them can be instantiated.
 */
package cz.sybeno.app;

/**
 * Final with a private constructor, so the class serves only as a namespace for its nested groups:
 * nothing can subclass it or create an instance.
 */
public final class AppResources {

    /**
     * Private so that no instance can exist; every member reached through this class is static.
     */
    private AppResources() {
    }


/**
 * Drawable identifiers, one apart in field order, from 2130968583 for ic_launcher_background up to
 * 2130968586 for ic_sybeno_logo.
 */
public static final class drawable {
    /**
     * Fields here and in every other group are public static but not final, so they are not
     * compile-time constants. A switch cannot use them as case labels, and each read fetches the
     * field's current value at run time instead of a number inlined into the caller.
     */
    public static int ic_launcher_background = 2130968583;

    public static int ic_launcher_foreground = 2130968584;

    public static int ic_stat_sybeno = 2130968585;

    public static int ic_sybeno_logo = 2130968586;

    /**
     * Private, as in every group, so the nested class cannot be instantiated and only its static
     * fields are used.
     */
    private drawable() {
    }
}

/**
 * Font identifiers start at 2131034112 for inter_medium and go up by one for each field, ending at
 * 2131034116 for plus_jakarta_sans_semibold.
 */
public static final class font {
    public static int inter_medium = 2131034112;

    public static int inter_regular = 2131034113;

    public static int inter_semibold = 2131034114;

    public static int plus_jakarta_sans_bold = 2131034115;

    public static int plus_jakarta_sans_semibold = 2131034116;

    private font() {
    }
}

/**
 * Two mipmap identifiers: 2131296256 for ic_launcher and the next value, 2131296257, for
 * ic_launcher_round.
 */
public static final class mipmap {
    public static int ic_launcher = 2131296256;

    public static int ic_launcher_round = 2131296257;

    private mipmap() {
    }
}

/**
 * Two identifiers in a range kept apart from the string group. Passing one where a string
 * identifier is expected hands over a number outside the string range, so the kind of lookup has
 * to match the group a field comes from.
 */
public static final class plurals {
    public static int seconds_plural = 2131361792;

    public static int steps_plural = 2131361793;

    private plurals() {
    }
}

/**
 * The largest group. It runs from 2131427328 for accessibility_service_description to 2131427561
 * for wizard_title, and the values rise with the field order, which here is alphabetical. A new
 * entry needs a value that no field in any group uses, so that every lookup stays unambiguous.
 */
public static final class string {
    public static int accessibility_service_description = 2131427328;

    public static int accessibility_service_label = 2131427329;

    public static int app_blocked_badge = 2131427331;

    /**
     * Like every field here, the int carries no text itself; the words shown to the user come from
     * the resource lookup that receives it.
     */
    public static int app_name = 2131427332;

    public static int app_whitelisted_badge = 2131427333;

    public static int beta_tag = 2131427334;

    public static int brand_slogan = 2131427335;

    public static int btn_open_app_info = 2131427336;

    public static int btn_preview_overlay = 2131427337;

    public static int btn_simulate_walk = 2131427338;

    public static int btn_simulating_walk = 2131427339;

    public static int desk_test_desc = 2131427351;

    public static int desk_test_title = 2131427352;

    public static int foreground_app_fmt = 2131427354;

    public static int foreground_app_unknown = 2131427355;

    public static int lang_badge_auto = 2131427358;

    public static int lang_badge_cs = 2131427359;

    public static int lang_badge_en = 2131427360;

    public static int lang_cs = 2131427361;

    public static int lang_en = 2131427362;

    public static int lang_menu_title = 2131427363;

    public static int lang_system = 2131427364;

    public static int missing_permissions_banner_cta = 2131427422;

    public static int missing_permissions_banner_desc = 2131427423;

    public static int missing_permissions_banner_title = 2131427424;

    public static int nav_dashboard = 2131427425;

    public static int nav_permissions = 2131427426;

    public static int nav_settings = 2131427427;

    public static int nav_whitelist = 2131427428;

    public static int notif_channel_desc = 2131427431;

    public static int notif_channel_name = 2131427432;

    public static int notif_text_paused = 2131427433;

    public static int notif_text_standing = 2131427434;

    public static int notif_text_walking = 2131427435;

    public static int notif_title = 2131427436;

    public static int overlay_btn_maps = 2131427437;

    public static int overlay_btn_parent_pin = 2131427438;

    public static int overlay_btn_sos = 2131427439;

    /**
     * Shares the string range with the plain labels, so code that reads it has to handle any
     * formatting itself; the identifier alone does not mark it as a format.
     */
    public static int overlay_countdown_fmt = 2131427440;

    public static int overlay_headline = 2131427441;

    public static int overlay_permission_required_toast = 2131427442;

    public static int overlay_pin_back = 2131427443;

    public static int overlay_pin_prompt = 2131427444;

    public static int overlay_pin_wrong = 2131427445;

    public static int overlay_subtitle_fmt = 2131427446;

    public static int overlay_test_badge = 2131427447;

    public static int overlay_walking_state = 2131427448;

    public static int perm_action_done = 2131427449;

    public static int perm_action_grant = 2131427450;

    public static int perm_action_open_settings = 2131427451;

    public static int perm_activity_desc = 2131427452;

    public static int perm_activity_title = 2131427453;

    public static int perm_battery_desc = 2131427454;

    public static int perm_battery_title = 2131427455;

    public static int perm_notifications_desc = 2131427456;

    public static int perm_notifications_title = 2131427457;

    public static int perm_overlay_desc = 2131427458;

    public static int perm_overlay_title = 2131427459;

    public static int perm_status_granted = 2131427460;

    public static int perm_status_missing = 2131427461;

    public static int perm_usage_desc = 2131427462;

    public static int perm_usage_title = 2131427463;

    public static int pin_cancel = 2131427464;

    public static int pin_change_confirm_title = 2131427465;

    public static int pin_change_current_title = 2131427466;

    public static int pin_change_new_title = 2131427467;

    public static int pin_change_success = 2131427468;

    public static int pin_clear = 2131427469;

    public static int pin_confirm_subtitle = 2131427470;

    public static int pin_confirm_title = 2131427471;

    public static int pin_dialog_subtitle = 2131427472;

    public static int pin_dialog_title = 2131427473;

    public static int pin_family_link_note = 2131427474;

    public static int pin_mismatch_error = 2131427475;

    public static int pin_setup_subtitle = 2131427476;

    public static int pin_setup_title = 2131427477;

    public static int pin_wrong_error = 2131427478;

    public static int protection_toggle_label = 2131427479;

    public static int protection_toggle_sub_off = 2131427480;

    public static int protection_toggle_sub_on = 2131427481;

    public static int resume_protection_now = 2131427484;

    public static int safe_steps_subtitle = 2131427485;

    public static int safe_steps_title = 2131427486;

    public static int safe_steps_unit = 2131427487;

    public static int safe_steps_weekly_fmt = 2131427488;

    public static int sensor_accelerometer = 2131427490;

    public static int sensor_card_title = 2131427491;

    public static int sensor_none = 2131427492;

    public static int sensor_step_counter = 2131427493;

    public static int sensor_step_detector = 2131427494;

    public static int sensor_window_fmt = 2131427495;

    public static int settings_beta_desc = 2131427496;

    public static int settings_beta_title = 2131427497;

    public static int settings_change_pin = 2131427498;

    public static int settings_family_link_desc = 2131427499;

    public static int settings_family_link_title = 2131427500;

    public static int settings_feedback_btn = 2131427501;

    public static int settings_feedback_subject = 2131427502;

    public static int settings_operator_line = 2131427503;

    public static int settings_section_about = 2131427504;

    public static int settings_section_beta = 2131427505;

    public static int settings_section_detection = 2131427506;

    public static int settings_section_language = 2131427507;

    public static int settings_section_safety = 2131427508;

    public static int settings_sos_number_hint = 2131427509;

    public static int settings_sos_number_title = 2131427510;

    public static int settings_sos_placeholder = 2131427511;

    public static int settings_sos_save = 2131427512;

    public static int settings_sos_saved = 2131427513;

    public static int settings_step_threshold_hint = 2131427514;

    public static int settings_step_threshold_title = 2131427515;

    public static int settings_step_threshold_value = 2131427516;

    public static int settings_title = 2131427517;

    public static int settings_unlock_timeout_hint = 2131427518;

    public static int settings_unlock_timeout_title = 2131427519;

    public static int settings_unlock_timeout_value = 2131427520;

    public static int settings_vehicle_bypass_desc = 2131427521;

    public static int settings_vehicle_bypass_title = 2131427522;

    public static int sideload_tip_body = 2131427523;

    public static int sideload_tip_title = 2131427524;

    public static int status_inactive = 2131427529;

    public static int status_inactive_desc = 2131427530;

    public static int status_paused = 2131427531;

    public static int status_paused_desc = 2131427532;

    public static int status_setup_needed = 2131427533;

    public static int status_setup_needed_desc = 2131427534;

    public static int status_simulating = 2131427535;

    public static int status_simulating_desc = 2131427536;

    public static int status_standing = 2131427537;

    public static int status_standing_desc = 2131427538;

    public static int status_walking = 2131427539;

    public static int status_walking_desc = 2131427540;

    public static int whitelist_always_safe_note = 2131427546;

    public static int whitelist_empty = 2131427547;

    public static int whitelist_filter_all = 2131427548;

    public static int whitelist_filter_allowed = 2131427549;

    public static int whitelist_loading = 2131427550;

    public static int whitelist_lock_btn = 2131427551;

    public static int whitelist_locked_banner = 2131427552;

    public static int whitelist_search_placeholder = 2131427553;

    public static int whitelist_subtitle = 2131427554;

    public static int whitelist_title = 2131427555;

    public static int whitelist_unlock_btn = 2131427556;

    public static int whitelist_unlocked_banner = 2131427557;

    public static int wizard_all_ready = 2131427558;

    public static int wizard_progress_fmt = 2131427559;

    public static int wizard_subtitle = 2131427560;

    public static int wizard_title = 2131427561;

    /**
     * Private constructor: the string group, like the others, exists only to hold its static
     * identifiers.
     */
    private string() {
    }
}

/**
 * Holds the single theme identifier, 2131492874, in a range above all string values.
 */
public static final class style {
    public static int Theme_SybeNo = 2131492874;

    private style() {
    }
}

/**
 * Holds one identifier, locales_config at 2131623936, which is the highest value in the whole
 * class.
 */
public static final class xml {
    public static int locales_config = 2131623936;

    private xml() {
    }
}
}
