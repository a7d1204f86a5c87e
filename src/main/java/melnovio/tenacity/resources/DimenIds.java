/*
 * Holds named int constants, one per dimension name, in alphabetical order. Their values rise
 * strictly from top to bottom, so no two names share a value. Each field is a compile-time
 * constant, which javac copies into every class that reads it. A changed value therefore reaches
 * those classes only after they are recompiled. The class offers nothing but these fields.
 */
package melnovio.tenacity.resources;

/**
 * A final class with no declared constructor, so it gets the implicit public one, though an
 * instance would carry no state.
 */
public final class DimenIds {
    /**
     * The abc_ block runs from here to abc_text_size_title_material_toolbar: 81 entries, from
     * 2131165188 to 2131165268, each exactly one above the last. A name inserted in this block
     * would clash with a neighbour's value unless every later value shifted by one.
     */
    public static final int abc_action_bar_content_inset_material = 2131165188;
    public static final int abc_action_bar_content_inset_with_nav = 2131165189;
    public static final int abc_action_bar_default_height_material = 2131165190;
    public static final int abc_action_bar_default_padding_end_material = 2131165191;
    public static final int abc_action_bar_default_padding_start_material = 2131165192;
    public static final int abc_action_bar_elevation_material = 2131165193;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165194;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165195;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165196;
    public static final int abc_action_bar_stacked_max_height = 2131165197;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165198;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165199;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165200;
    public static final int abc_action_button_min_height_material = 2131165201;
    public static final int abc_action_button_min_width_material = 2131165202;
    public static final int abc_action_button_min_width_overflow_material = 2131165203;
    /**
     * The two abc_alert_dialog_ entries take the consecutive values 2131165204 and 2131165205,
     * because the names sort next to each other.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131165204;
    public static final int abc_alert_dialog_button_dimen = 2131165205;
    public static final int abc_button_inset_horizontal_material = 2131165206;
    public static final int abc_button_inset_vertical_material = 2131165207;
    public static final int abc_button_padding_horizontal_material = 2131165208;
    public static final int abc_button_padding_vertical_material = 2131165209;
    public static final int abc_cascading_menus_min_smallest_width = 2131165210;
    public static final int abc_config_prefDialogWidth = 2131165211;
    public static final int abc_control_corner_material = 2131165212;
    public static final int abc_control_inset_material = 2131165213;
    public static final int abc_control_padding_material = 2131165214;
    /**
     * The twelve abc_dialog_ entries occupy 2131165215 through 2131165226 in name order, so their
     * values follow spelling, not major/minor or width/height pairing.
     */
    public static final int abc_dialog_corner_radius_material = 2131165215;
    public static final int abc_dialog_fixed_height_major = 2131165216;
    public static final int abc_dialog_fixed_height_minor = 2131165217;
    public static final int abc_dialog_fixed_width_major = 2131165218;
    public static final int abc_dialog_fixed_width_minor = 2131165219;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165220;
    public static final int abc_dialog_list_padding_top_no_title = 2131165221;
    public static final int abc_dialog_min_width_major = 2131165222;
    public static final int abc_dialog_min_width_minor = 2131165223;
    public static final int abc_dialog_padding_material = 2131165224;
    public static final int abc_dialog_padding_top_material = 2131165225;
    public static final int abc_dialog_title_divider_material = 2131165226;
    /**
     * abc_disabled_alpha_material_dark differs from the later disabled_alpha_material_dark only in
     * its prefix, yet they hold different values, 2131165227 and 2131165334, so the two are not
     * interchangeable.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165227;
    public static final int abc_disabled_alpha_material_light = 2131165228;
    public static final int abc_dropdownitem_icon_width = 2131165229;
    public static final int abc_dropdownitem_text_padding_left = 2131165230;
    public static final int abc_dropdownitem_text_padding_right = 2131165231;
    public static final int abc_edit_text_inset_bottom_material = 2131165232;
    public static final int abc_edit_text_inset_horizontal_material = 2131165233;
    public static final int abc_edit_text_inset_top_material = 2131165234;
    public static final int abc_floating_window_z = 2131165235;
    public static final int abc_list_item_height_large_material = 2131165236;
    public static final int abc_list_item_height_material = 2131165237;
    public static final int abc_list_item_height_small_material = 2131165238;
    public static final int abc_list_item_padding_horizontal_material = 2131165239;
    public static final int abc_panel_menu_list_width = 2131165240;
    public static final int abc_progress_bar_height_material = 2131165241;
    public static final int abc_search_view_preferred_height = 2131165242;
    public static final int abc_search_view_preferred_width = 2131165243;
    public static final int abc_seekbar_track_background_height_material = 2131165244;
    public static final int abc_seekbar_track_progress_height_material = 2131165245;
    public static final int abc_select_dialog_padding_start_material = 2131165246;
    /**
     * abc_star_big, abc_star_medium and abc_star_small are numbered by name order, so comparing
     * their values says nothing about their relative size.
     */
    public static final int abc_star_big = 2131165247;
    public static final int abc_star_medium = 2131165248;
    public static final int abc_star_small = 2131165249;
    public static final int abc_switch_padding = 2131165250;
    /**
     * The eighteen abc_text_size_ entries close the one-step run, ending at 2131165268.
     */
    public static final int abc_text_size_body_1_material = 2131165251;
    public static final int abc_text_size_body_2_material = 2131165252;
    public static final int abc_text_size_button_material = 2131165253;
    public static final int abc_text_size_caption_material = 2131165254;
    public static final int abc_text_size_display_1_material = 2131165255;
    public static final int abc_text_size_display_2_material = 2131165256;
    public static final int abc_text_size_display_3_material = 2131165257;
    public static final int abc_text_size_display_4_material = 2131165258;
    public static final int abc_text_size_headline_material = 2131165259;
    public static final int abc_text_size_large_material = 2131165260;
    public static final int abc_text_size_medium_material = 2131165261;
    public static final int abc_text_size_menu_header_material = 2131165262;
    public static final int abc_text_size_menu_material = 2131165263;
    public static final int abc_text_size_small_material = 2131165264;
    public static final int abc_text_size_subhead_material = 2131165265;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165266;
    public static final int abc_text_size_title_material = 2131165267;
    public static final int abc_text_size_title_material_toolbar = 2131165268;
    /**
     * Here the values jump from 2131165268 to 2131165334, a step of 66. A constant therefore can't
     * be found by adding an offset to an earlier one.
     */
    public static final int disabled_alpha_material_dark = 2131165334;
    public static final int disabled_alpha_material_light = 2131165335;
    /**
     * After another jump of 43 from 2131165335, the highlight_ and hint_ entries form one unbroken
     * run of seven values, 2131165378 to 2131165384.
     */
    public static final int highlight_alpha_material_colored = 2131165378;
    public static final int highlight_alpha_material_dark = 2131165379;
    public static final int highlight_alpha_material_light = 2131165380;
    public static final int hint_alpha_material_dark = 2131165381;
    public static final int hint_alpha_material_light = 2131165382;
    public static final int hint_pressed_alpha_material_dark = 2131165383;
    public static final int hint_pressed_alpha_material_light = 2131165384;
    /**
     * The eight tooltip_ entries, 2131165879 to 2131165886, close the list. Even the largest stays
     * below Integer.MAX_VALUE of 2147483647, so every value in this class is positive.
     */
    public static final int tooltip_corner_radius = 2131165879;
    public static final int tooltip_horizontal_padding = 2131165880;
    public static final int tooltip_margin = 2131165881;
    public static final int tooltip_precise_anchor_extra_offset = 2131165882;
    public static final int tooltip_precise_anchor_threshold = 2131165883;
    public static final int tooltip_vertical_padding = 2131165884;
    public static final int tooltip_y_offset_non_touch = 2131165885;
    public static final int tooltip_y_offset_touch = 2131165886;
}
