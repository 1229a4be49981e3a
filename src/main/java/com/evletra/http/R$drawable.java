/*
 * Holds integer constants that name drawable resources; code elsewhere passes one of them wherever
 * a drawable ID is expected. Every value is a compile-time constant whose upper 16 bits are
 * 0x7f08, and the lower 16 bits rise with the alphabetical order of the field names. The numbers
 * are not contiguous, so callers must use the named field and never reach a neighbouring ID by
 * adding or subtracting. The class carries no state and needs no setup or call order.
 */
package com.evletra.http;

/**
 * Because the class is final and its constructor private, it acts only as a namespace of constants
 * and cannot be subclassed or instantiated. The '$' in the class name is used as it stands. Each
 * field is a static final int initialised with a literal, so Java inlines the value into every
 * class that reads it when that class is compiled. Changing a number here therefore leaves already
 * compiled callers holding the old value until they are rebuilt.
 */
public final class R$drawable {
  /**
   * As a worked number, 0x7f08003d is 2131230781 in decimal. That is 0x7f080000 (2131230720) plus
   * 0x3d (61), which is the form such an ID takes when printed in decimal in logs. The abc_
   * entries that follow run one apart, from 0x3d up to 0x8b.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08003d;

  public static final int abc_action_bar_item_background_material = 0x7f08003e;

  public static final int abc_btn_borderless_material = 0x7f08003f;

  public static final int abc_btn_check_material = 0x7f080040;

  public static final int abc_btn_check_material_anim = 0x7f080041;

  /**
   * The _000 and _015 suffixes sort as strings, and the IDs follow that order. Here 0x7f080042
   * comes directly before 0x7f080043.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080042;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080043;

  public static final int abc_btn_colored_material = 0x7f080044;

  public static final int abc_btn_default_mtrl_shape = 0x7f080045;

  public static final int abc_btn_radio_material = 0x7f080046;

  public static final int abc_btn_radio_material_anim = 0x7f080047;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080048;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080049;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08004a;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08004b;

  public static final int abc_cab_background_internal_bg = 0x7f08004c;

  public static final int abc_cab_background_top_material = 0x7f08004d;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f08004e;

  public static final int abc_control_background_material = 0x7f08004f;

  public static final int abc_dialog_material_background = 0x7f080050;

  public static final int abc_edit_text_material = 0x7f080051;

  public static final int abc_ic_ab_back_material = 0x7f080052;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080053;

  public static final int abc_ic_clear_material = 0x7f080054;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080055;

  public static final int abc_ic_go_search_api_material = 0x7f080056;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080057;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080058;

  public static final int abc_ic_menu_overflow_material = 0x7f080059;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08005a;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08005b;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08005c;

  public static final int abc_ic_search_api_material = 0x7f08005d;

  public static final int abc_ic_voice_search_api_material = 0x7f08005e;

  public static final int abc_item_background_holo_dark = 0x7f08005f;

  public static final int abc_item_background_holo_light = 0x7f080060;

  public static final int abc_list_divider_material = 0x7f080061;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080062;

  public static final int abc_list_focused_holo = 0x7f080063;

  public static final int abc_list_longpressed_holo = 0x7f080064;

  public static final int abc_list_pressed_holo_dark = 0x7f080065;

  public static final int abc_list_pressed_holo_light = 0x7f080066;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080067;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080068;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080069;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08006a;

  public static final int abc_list_selector_holo_dark = 0x7f08006b;

  public static final int abc_list_selector_holo_light = 0x7f08006c;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08006d;

  public static final int abc_popup_background_mtrl_mult = 0x7f08006e;

  public static final int abc_ratingbar_indicator_material = 0x7f08006f;

  public static final int abc_ratingbar_material = 0x7f080070;

  public static final int abc_ratingbar_small_material = 0x7f080071;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080072;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080073;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080074;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080075;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080076;

  public static final int abc_seekbar_thumb_material = 0x7f080077;

  public static final int abc_seekbar_tick_mark_material = 0x7f080078;

  public static final int abc_seekbar_track_material = 0x7f080079;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08007a;

  public static final int abc_spinner_textfield_background_material = 0x7f08007b;

  public static final int abc_star_black_48dp = 0x7f08007c;

  public static final int abc_star_half_black_48dp = 0x7f08007d;

  public static final int abc_switch_thumb_material = 0x7f08007e;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08007f;

  public static final int abc_tab_indicator_material = 0x7f080080;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080081;

  public static final int abc_text_cursor_material = 0x7f080082;

  public static final int abc_text_select_handle_left_mtrl = 0x7f080083;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f080084;

  public static final int abc_text_select_handle_right_mtrl = 0x7f080085;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080086;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080087;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080088;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080089;

  public static final int abc_textfield_search_material = 0x7f08008a;

  /**
   * abc_vector_test is 0x7f08008b, the last value of the abc_ run. The next field,
   * app_dialog_loading_bg, is 0x7f08016b. The step between them is 0xe0 (224), not 1, which is why
   * arithmetic across neighbouring fields gives a wrong ID.
   */
  public static final int abc_vector_test = 0x7f08008b;

  /**
   * The next run starts at 0x7f08016b and climbs by one through the btn_ entries to 0x7f080175.
   */
  public static final int app_dialog_loading_bg = 0x7f08016b;

  public static final int avd_hide_password = 0x7f08016c;

  public static final int avd_show_password = 0x7f08016d;

  /**
   * Checked, unchecked and transition variants sit next to each other in name order. For example,
   * btn_checkbox_checked_mtrl is 0x7f08016e and btn_checkbox_checked_to_unchecked_mtrl_animation
   * is 0x7f08016f.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08016e;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08016f;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080170;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080171;

  public static final int btn_radio_off_mtrl = 0x7f080172;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080173;

  public static final int btn_radio_on_mtrl = 0x7f080174;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080175;

  /**
   * The design_ entries begin a new run at 0x7f08018a, a jump of 0x15 (21) past
   * btn_radio_on_to_off_mtrl_animation at 0x7f080175.
   */
  public static final int design_fab_background = 0x7f08018a;

  public static final int design_ic_visibility = 0x7f08018b;

  public static final int design_ic_visibility_off = 0x7f08018c;

  public static final int design_password_eye = 0x7f08018d;

  public static final int design_snackbar_background = 0x7f08018e;

  /**
   * home_top_bar_out_icon at 0x7f0805f6 lies far above design_snackbar_background at 0x7f08018e,
   * and the ic_ values after it also skip numbers. Each ID is only meaningful as a whole value.
   */
  public static final int home_top_bar_out_icon = 0x7f0805f6;

  public static final int ic_clock_black_24dp = 0x7f0805ff;

  public static final int ic_keyboard_black_24dp = 0x7f080602;

  public static final int ic_mtrl_checked_circle = 0x7f080607;

  public static final int ic_mtrl_chip_checked_black = 0x7f080608;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080609;

  public static final int ic_mtrl_chip_close_circle = 0x7f08060a;

  /**
   * The jz_ entries form one unbroken run from 0x7f08060f to 0x7f08063b, always one apart.
   */
  public static final int jz_add_volume = 0x7f08060f;

  public static final int jz_back_normal = 0x7f080610;

  public static final int jz_back_pressed = 0x7f080611;

  public static final int jz_back_tiny_normal = 0x7f080612;

  public static final int jz_back_tiny_pressed = 0x7f080613;

  public static final int jz_backward_icon = 0x7f080614;

  /**
   * Because order follows the names as strings, jz_battery_level_100 (0x7f080616) sits between
   * level_10 (0x7f080615) and level_30 (0x7f080617). Sorting these IDs numerically therefore does
   * not give the levels in numeric order.
   */
  public static final int jz_battery_level_10 = 0x7f080615;

  public static final int jz_battery_level_100 = 0x7f080616;

  public static final int jz_battery_level_30 = 0x7f080617;

  public static final int jz_battery_level_50 = 0x7f080618;

  public static final int jz_battery_level_70 = 0x7f080619;

  public static final int jz_battery_level_90 = 0x7f08061a;

  public static final int jz_bottom_bg = 0x7f08061b;

  public static final int jz_bottom_progress = 0x7f08061c;

  public static final int jz_bottom_seek_progress = 0x7f08061d;

  public static final int jz_bottom_seek_thumb = 0x7f08061e;

  public static final int jz_brightness_video = 0x7f08061f;

  public static final int jz_clarity_popwindow_bg = 0x7f080620;

  public static final int jz_click_back_selector = 0x7f080621;

  public static final int jz_click_back_tiny_selector = 0x7f080622;

  public static final int jz_click_pause_selector = 0x7f080623;

  public static final int jz_click_play_selector = 0x7f080624;

  public static final int jz_click_replay_selector = 0x7f080625;

  public static final int jz_click_share_selector = 0x7f080626;

  public static final int jz_close_volume = 0x7f080627;

  public static final int jz_dialog_progress = 0x7f080628;

  public static final int jz_dialog_progress_bg = 0x7f080629;

  public static final int jz_enlarge = 0x7f08062a;

  public static final int jz_forward_icon = 0x7f08062b;

  public static final int jz_loading = 0x7f08062c;

  public static final int jz_loading_bg = 0x7f08062d;

  /**
   * Each _normal field and its _pressed partner are adjacent. For example, jz_pause_normal is
   * 0x7f08062e and jz_pause_pressed is 0x7f08062f. The pairing still has to be made by name,
   * because the shown code does not guarantee that relation in general.
   */
  public static final int jz_pause_normal = 0x7f08062e;

  public static final int jz_pause_pressed = 0x7f08062f;

  public static final int jz_play_normal = 0x7f080630;

  public static final int jz_play_pressed = 0x7f080631;

  public static final int jz_restart_normal = 0x7f080632;

  public static final int jz_restart_pressed = 0x7f080633;

  public static final int jz_seek_thumb_normal = 0x7f080634;

  public static final int jz_seek_thumb_pressed = 0x7f080635;

  public static final int jz_share_normal = 0x7f080636;

  public static final int jz_share_pressed = 0x7f080637;

  public static final int jz_shrink = 0x7f080638;

  public static final int jz_title_bg = 0x7f080639;

  public static final int jz_volume_icon = 0x7f08063a;

  public static final int jz_volume_progress_bg = 0x7f08063b;

  /**
   * The material_ entries run one apart from 0x7f080648 to 0x7f080651. They start 0xd (13) above
   * jz_volume_progress_bg at 0x7f08063b.
   */
  public static final int material_cursor_drawable = 0x7f080648;

  public static final int material_ic_calendar_black_24dp = 0x7f080649;

  public static final int material_ic_clear_black_24dp = 0x7f08064a;

  public static final int material_ic_edit_black_24dp = 0x7f08064b;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08064c;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08064d;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08064e;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08064f;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080650;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080651;

  /**
   * The mtrl_ values skip numbers. For example, mtrl_ic_cancel is 0x7f0806f8 and mtrl_ic_error is
   * 0x7f0806fc, a step of 4.
   */
  public static final int mtrl_dialog_background = 0x7f0806f4;

  public static final int mtrl_dropdown_arrow = 0x7f0806f5;

  public static final int mtrl_ic_arrow_drop_down = 0x7f0806f6;

  public static final int mtrl_ic_arrow_drop_up = 0x7f0806f7;

  public static final int mtrl_ic_cancel = 0x7f0806f8;

  public static final int mtrl_ic_error = 0x7f0806fc;

  public static final int mtrl_navigation_bar_item_background = 0x7f0806fe;

  public static final int mtrl_popupmenu_background = 0x7f0806ff;

  public static final int mtrl_tabs_default_indicator = 0x7f08070d;

  /**
   * From navigation_empty_icon at 0x7f08070e, the values climb one at a time through the
   * notification_ and notify_ entries to retry_bg at 0x7f08071c.
   */
  public static final int navigation_empty_icon = 0x7f08070e;

  public static final int notification_action_background = 0x7f08070f;

  public static final int notification_bg = 0x7f080710;

  public static final int notification_bg_low = 0x7f080711;

  public static final int notification_bg_low_normal = 0x7f080712;

  public static final int notification_bg_low_pressed = 0x7f080713;

  public static final int notification_bg_normal = 0x7f080714;

  public static final int notification_bg_normal_pressed = 0x7f080715;

  public static final int notification_icon_background = 0x7f080716;

  public static final int notification_template_icon_bg = 0x7f080717;

  public static final int notification_template_icon_low_bg = 0x7f080718;

  public static final int notification_tile_bg = 0x7f080719;

  public static final int notify_panel_notification_icon_bg = 0x7f08071a;

  public static final int notify_tips_bg = 0x7f08071b;

  /**
   * retry_bg at 0x7f08071c and shadow_left at 0x7f08071e differ by 2, another gap inside an
   * otherwise dense run.
   */
  public static final int retry_bg = 0x7f08071c;

  public static final int shadow_left = 0x7f08071e;

  /**
   * The two tooltip_frame_ values, 0x7f0809d9 and 0x7f0809da, are the highest in the class. They
   * sit 0x2bb (699) above shadow_left.
   */
  public static final int tooltip_frame_dark = 0x7f0809d9;

  public static final int tooltip_frame_light = 0x7f0809da;

  /**
   * The empty private constructor is the only constructor, so no instance of this class can be
   * created outside it. Every member is reached statically through the class name.
   */
  private R$drawable() {}
}
