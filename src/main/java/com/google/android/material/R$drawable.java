/*
 * Maps each drawable resource name to a fixed int id, so code can refer to a drawable by this
 * constant wherever Android resource APIs expect a drawable id. The class holds no mutable state
 * and has no methods; every member is a public static final int with a literal value. Because such
 * fields are compile-time constants, Java copies their values into the classes that read them, so
 * a changed value here only reaches a caller after that caller is recompiled.
 */
package com.google.android.material;

/**
 * Declared final, with a private constructor, so it can neither be subclassed nor instantiated;
 * fields are read only through the class name, for example R$drawable.abc_vector_test.
 */
public final class R$drawable {
    /**
     * Values strictly increase down the list, matching the alphabetical order of the names: this
     * one is 2131230727 and the next is 2131230728. As a result, no two names share an id, and a
     * lookup by one name can never return another's drawable.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    /**
     * The two switch constants differ only in their numeric suffix and hold separate ids
     * (2131230740 and 2131230741), so each refers to its own drawable even though the names are
     * nearly identical.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_voice_search_api_material = 2131230760;
    public static final int abc_item_background_holo_dark = 2131230761;
    public static final int abc_item_background_holo_light = 2131230762;
    public static final int abc_list_divider_material = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230764;
    public static final int abc_list_focused_holo = 2131230765;
    public static final int abc_list_longpressed_holo = 2131230766;
    public static final int abc_list_pressed_holo_dark = 2131230767;
    public static final int abc_list_pressed_holo_light = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
    public static final int abc_list_selector_background_transition_holo_light = 2131230770;
    public static final int abc_list_selector_disabled_holo_dark = 2131230771;
    public static final int abc_list_selector_disabled_holo_light = 2131230772;
    public static final int abc_list_selector_holo_dark = 2131230773;
    public static final int abc_list_selector_holo_light = 2131230774;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    public static final int abc_popup_background_mtrl_mult = 2131230776;
    public static final int abc_ratingbar_indicator_material = 2131230777;
    public static final int abc_ratingbar_material = 2131230778;
    public static final int abc_ratingbar_small_material = 2131230779;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
    public static final int abc_seekbar_thumb_material = 2131230785;
    public static final int abc_seekbar_tick_mark_material = 2131230786;
    public static final int abc_seekbar_track_material = 2131230787;
    public static final int abc_spinner_mtrl_am_alpha = 2131230788;
    public static final int abc_spinner_textfield_background_material = 2131230789;
    /**
     * Each field is a plain int, so the compiler cannot stop an id from another R class, or any
     * other int, from being passed where a drawable id is expected; callers must take the value
     * from this class.
     */
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    public static final int abc_vector_test = 2131230805;
    /**
     * The hide and show entries form a pair with adjacent ids, 2131230811 and 2131230812; code
     * that switches between the two states must reference both constants by name rather than
     * derive one from the other by arithmetic.
     */
    public static final int avd_hide_password = 2131230811;
    public static final int avd_show_password = 2131230812;
    /**
     * These eight ids come in two kinds: static checkbox and radio states, and the `_animation`
     * entries between them. A caller that wants a transition picks the `_to_` constant matching
     * the direction of the change.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230900;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230901;
    public static final int btn_checkbox_unchecked_mtrl = 2131230902;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230903;
    public static final int btn_radio_off_mtrl = 2131230904;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230905;
    public static final int btn_radio_on_mtrl = 2131230906;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230907;
    /**
     * The ids jump from 2131230907 to 2131230911 here. Code must never compute a neighbouring
     * drawable by adding to an id; only the named constants are valid.
     */
    public static final int design_fab_background = 2131230911;
    public static final int design_ic_visibility = 2131230912;
    public static final int design_ic_visibility_off = 2131230913;
    public static final int design_password_eye = 2131230914;
    public static final int design_snackbar_background = 2131230915;
    /**
     * The `_24dp` suffix is part of the constant's name. The int value carries no size
     * information, so code cannot read a size from the id.
     */
    public static final int ic_clock_black_24dp = 2131230945;
    public static final int ic_keyboard_black_24dp = 2131230949;
    public static final int ic_m3_chip_check = 2131230952;
    public static final int ic_m3_chip_checked_circle = 2131230953;
    public static final int ic_m3_chip_close = 2131230954;
    public static final int ic_mtrl_checked_circle = 2131230955;
    public static final int ic_mtrl_chip_checked_black = 2131230956;
    public static final int ic_mtrl_chip_checked_circle = 2131230957;
    public static final int ic_mtrl_chip_close_circle = 2131230958;
    /**
     * The m3_ and mtrl_ entries below are separate constants with distinct ids, so choosing
     * between them, for example m3_popupmenu_background_overlay (2131230977) versus
     * mtrl_popupmenu_background_overlay (2131231019), is up to the calling code.
     */
    public static final int m3_appbar_background = 2131230976;
    public static final int m3_popupmenu_background_overlay = 2131230977;
    public static final int m3_radiobutton_ripple = 2131230978;
    public static final int m3_selection_control_ripple = 2131230979;
    public static final int m3_tabs_background = 2131230980;
    public static final int m3_tabs_line_indicator = 2131230981;
    public static final int m3_tabs_rounded_line_indicator = 2131230982;
    public static final int m3_tabs_transparent_background = 2131230983;
    /**
     * Left/right and previous/next arrows each have their own id (2131230988, 2131230991,
     * 2131230990, 2131230989). A caller that mirrors for layout direction must pick between these
     * constants itself.
     */
    public static final int material_cursor_drawable = 2131230984;
    public static final int material_ic_calendar_black_24dp = 2131230985;
    public static final int material_ic_clear_black_24dp = 2131230986;
    public static final int material_ic_edit_black_24dp = 2131230987;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131230988;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131230989;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131230990;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131230991;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131230992;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131230993;
    /**
     * Every value from here on is above 2131231010 and still unique. A new constant added with a
     * value that repeats an earlier one would make two names resolve to the same drawable.
     */
    public static final int mtrl_dialog_background = 2131231011;
    public static final int mtrl_dropdown_arrow = 2131231012;
    public static final int mtrl_ic_arrow_drop_down = 2131231013;
    public static final int mtrl_ic_arrow_drop_up = 2131231014;
    public static final int mtrl_ic_cancel = 2131231015;
    public static final int mtrl_ic_error = 2131231016;
    public static final int mtrl_navigation_bar_item_background = 2131231017;
    public static final int mtrl_popupmenu_background = 2131231018;
    public static final int mtrl_popupmenu_background_overlay = 2131231019;
    public static final int mtrl_tabs_default_indicator = 2131231020;
    public static final int navigation_empty_icon = 2131231021;
    /**
     * The notification background ids run without a break from 2131231022 to 2131231033. Even so,
     * code should name each one rather than step through the range, since the ordering is only
     * alphabetical.
     */
    public static final int notification_action_background = 2131231022;
    public static final int notification_bg = 2131231023;
    public static final int notification_bg_low = 2131231024;
    public static final int notification_bg_low_normal = 2131231025;
    public static final int notification_bg_low_pressed = 2131231026;
    public static final int notification_bg_normal = 2131231027;
    public static final int notification_bg_normal_pressed = 2131231028;
    public static final int notification_icon_background = 2131231029;
    public static final int notification_template_icon_bg = 2131231030;
    public static final int notification_template_icon_low_bg = 2131231031;
    public static final int notification_tile_bg = 2131231032;
    public static final int notify_panel_notification_icon_bg = 2131231033;
    /**
     * Like every other field here, this is a public constant visible to all code in the program,
     * regardless of what its name suggests.
     */
    public static final int test_custom_background = 2131231106;
    public static final int tooltip_frame_dark = 2131231108;
    public static final int tooltip_frame_light = 2131231109;

    /**
     * A private no-argument constructor with an empty body. It exists only to block `new
     * R$drawable()` from outside the class; the class has no instance state to set up.
     */
    private R$drawable() {
    }
}
