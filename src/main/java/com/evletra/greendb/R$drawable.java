/*
 * Holds the integer IDs that the Android resource system uses to find drawables. There is one
 * public static final int per drawable, and code passes these numbers to resource lookups in place
 * of the drawable itself. Every value shares the 0x7f08 upper half. Values rise in declaration
 * order, and that order follows the names sorted as text, not as numbers. Most fields are
 * compile-time constants, which javac copies into each class that reads them. Two fields get their
 * values in the static initializer instead, so callers read those two from this class at run time.
 * The class is final and has a private constructor, so it is never instantiated and only its
 * static fields are used.
 */
package com.evletra.greendb;

/**
 * Each value must match the entry of the same name in the compiled resource table. A lookup that
 * uses a stale or mistyped number finds another entry or none. Values are also unique here: no two
 * names share an ID, so each name resolves to its own drawable.
 */
public final class R$drawable {
  /**
   * A field with a constant initializer is inlined into every class that reads it when that class
   * is compiled. If this number changes, any class built against the old one keeps the old number
   * until it is recompiled.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08003d;

  public static final int abc_action_bar_item_background_material = 0x7f08003e;

  public static final int abc_btn_borderless_material = 0x7f08003f;

  public static final int abc_btn_check_material = 0x7f080040;

  public static final int abc_btn_check_material_anim = 0x7f080041;

  /**
   * The number in the name and the ID step are unrelated. Here _000 is 0x7f080042 and _015 is
   * 0x7f080043, so the IDs differ by one while the suffixes differ by fifteen.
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

  public static final int abc_vector_test = 0x7f08008b;

  /**
   * The sequence jumps from 0x7f08008b to 0x7f08016b here, so IDs are not contiguous. Never derive
   * one ID by adding an offset to another, and never index an array by ID minus a base value.
   */
  public static final int app_dialog_loading_bg = 0x7f08016b;

  public static final int avd_hide_password = 0x7f08016c;

  public static final int avd_show_password = 0x7f08016d;

  public static final int btn_checkbox_checked_mtrl = 0x7f08016e;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08016f;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080170;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080171;

  public static final int btn_radio_off_mtrl = 0x7f080172;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080173;

  public static final int btn_radio_on_mtrl = 0x7f080174;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080175;

  /**
   * Another gap: the value before this is 0x7f080175 and this one is 0x7f08018a. IDs only rise;
   * they do not rise by one.
   */
  public static final int design_fab_background = 0x7f08018a;

  public static final int design_ic_visibility = 0x7f08018b;

  public static final int design_ic_visibility_off = 0x7f08018c;

  public static final int design_password_eye = 0x7f08018d;

  public static final int design_snackbar_background = 0x7f08018e;

  /**
   * This is the largest jump in the file, from 0x7f08018e to 0x7f0805f4. It shows again that IDs
   * cannot be used as dense array positions.
   */
  public static final int h5_auv_back_icon = 0x7f0805f4;

  public static final int h5_load_progress = 0x7f0805f5;

  public static final int home_top_bar_out_icon = 0x7f0805f6;

  public static final int ic_clock_black_24dp = 0x7f0805ff;

  public static final int ic_h5_page_close = 0x7f080600;

  public static final int ic_h5_page_show_more = 0x7f080601;

  public static final int ic_keyboard_black_24dp = 0x7f080602;

  public static final int ic_mtrl_checked_circle = 0x7f080607;

  public static final int ic_mtrl_chip_checked_black = 0x7f080608;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080609;

  public static final int ic_mtrl_chip_close_circle = 0x7f08060a;

  public static final int ic_page_back = 0x7f08060c;

  /**
   * Single values are skipped even inside a run. 0x7f08060b and 0x7f08060d are not used between
   * the neighbouring fields, so counting fields does not give the ID.
   */
  public static final int ic_user_avata_default = 0x7f08060e;

  public static final int jz_add_volume = 0x7f08060f;

  public static final int jz_back_normal = 0x7f080610;

  public static final int jz_back_pressed = 0x7f080611;

  public static final int jz_back_tiny_normal = 0x7f080612;

  public static final int jz_back_tiny_pressed = 0x7f080613;

  public static final int jz_backward_icon = 0x7f080614;

  /**
   * Battery levels are ordered by name text, not by level. _10 is 0x7f080615, _100 is 0x7f080616
   * and _30 is 0x7f080617. Picking a drawable for a level needs an explicit level-to-field
   * mapping; the smallest or largest ID does not give the lowest or highest level.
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
   * The sequence jumps from 0x7f08063b to 0x7f080648 here.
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
   * The sequence jumps from 0x7f080651 to 0x7f0806f4 here.
   */
  public static final int mtrl_dialog_background = 0x7f0806f4;

  public static final int mtrl_dropdown_arrow = 0x7f0806f5;

  public static final int mtrl_ic_arrow_drop_down = 0x7f0806f6;

  public static final int mtrl_ic_arrow_drop_up = 0x7f0806f7;

  public static final int mtrl_ic_cancel = 0x7f0806f8;

  /**
   * This is 0x7f0806fc, four past the previous 0x7f0806f8. The values in between belong to no
   * field here.
   */
  public static final int mtrl_ic_error = 0x7f0806fc;

  public static final int mtrl_navigation_bar_item_background = 0x7f0806fe;

  public static final int mtrl_popupmenu_background = 0x7f0806ff;

  public static final int mtrl_tabs_default_indicator = 0x7f08070d;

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

  public static final int retry_bg = 0x7f08071c;

  public static final int shadow_left = 0x7f08071e;

  /**
   * The run of fields that share this name prefix starts at 0x7f080732, after another gap from
   * 0x7f08071e.
   */
  public static final int tanz_dra_award_progress = 0x7f080732;

  public static final int tanz_dra_award_progress_bar = 0x7f080733;

  public static final int tanz_dra_bg_alertbutton_bottom = 0x7f080734;

  public static final int tanz_dra_bg_alertbutton_left = 0x7f080735;

  public static final int tanz_dra_bg_alertbutton_none = 0x7f080736;

  public static final int tanz_dra_bg_alertbutton_right = 0x7f080737;

  public static final int tanz_dra_bg_alertview_alert = 0x7f080738;

  public static final int tanz_dra_bg_anchor = 0x7f080739;

  public static final int tanz_dra_bg_circle_black_40p = 0x7f08073a;

  public static final int tanz_dra_bg_circle_ff008e = 0x7f08073b;

  public static final int tanz_dra_bg_circle_ff4d4d = 0x7f08073c;

  public static final int tanz_dra_bg_circle_white = 0x7f08073d;

  public static final int tanz_dra_bg_circle_white_10p = 0x7f08073e;

  public static final int tanz_dra_bg_circle_white_20p = 0x7f08073f;

  public static final int tanz_dra_bg_circle_white_40p = 0x7f080740;

  public static final int tanz_dra_bg_video_play_btm = 0x7f080741;

  public static final int tanz_dra_bg_video_play_top = 0x7f080742;

  public static final int tanz_dra_btm_btn_bg = 0x7f080743;

  public static final int tanz_dra_btn_disable_select = 0x7f080744;

  public static final int tanz_dra_btn_enable_select = 0x7f080745;

  public static final int tanz_dra_btn_lottery_start = 0x7f080746;

  public static final int tanz_dra_btn_select = 0x7f080747;

  public static final int tanz_dra_btn_send_msg = 0x7f080748;

  public static final int tanz_dra_chat_call_pick_up_animation = 0x7f080749;

  /**
   * Field names are used exactly as declared. A reference that changes their spelling names a
   * field that does not exist and fails to compile.
   */
  public static final int tanz_dra_chat_emoji_selecotr = 0x7f08074a;

  public static final int tanz_dra_chat_play_voice_animation = 0x7f08074b;

  public static final int tanz_dra_chat_play_voice_animation_other = 0x7f08074c;

  public static final int tanz_dra_check_box_remind = 0x7f08074d;

  public static final int tanz_dra_circle_progressbar = 0x7f08074e;

  public static final int tanz_dra_coin_best_value_bg = 0x7f08074f;

  public static final int tanz_dra_common_btn = 0x7f080750;

  public static final int tanz_dra_common_btn_disablel = 0x7f080751;

  public static final int tanz_dra_common_btn_normal = 0x7f080752;

  public static final int tanz_dra_common_btn_selected = 0x7f080753;

  public static final int tanz_dra_common_button_effect = 0x7f080754;

  /**
   * This spelling differs from the similar fields that follow it. Callers must use it as declared,
   * or they will get a compile error or a different drawable.
   */
  public static final int tanz_dra_conners32dp_gradient_d90eff_8d15f2 = 0x7f080755;

  public static final int tanz_dra_corners10dp_0ec7aa = 0x7f080756;

  public static final int tanz_dra_corners10dp_3aebff_00ccff = 0x7f080757;

  public static final int tanz_dra_corners10dp_f6f6fa = 0x7f080758;

  public static final int tanz_dra_corners10dp_ff4d4d = 0x7f080759;

  public static final int tanz_dra_corners10dp_graditen_ff4d4d_ff4dfb = 0x7f08075a;

  public static final int tanz_dra_corners11dp_ff4d4d = 0x7f08075b;

  public static final int tanz_dra_corners12dp_00bfa3 = 0x7f08075c;

  public static final int tanz_dra_corners12dp_303035 = 0x7f08075d;

  public static final int tanz_dra_corners12dp_5a5ada = 0x7f08075e;

  public static final int tanz_dra_corners12dp_5a5ada_bottom = 0x7f08075f;

  public static final int tanz_dra_corners12dp_black40 = 0x7f080760;

  public static final int tanz_dra_corners12dp_f2f2f2 = 0x7f080761;

  public static final int tanz_dra_corners12dp_f4b53f = 0x7f080762;

  public static final int tanz_dra_corners12dp_f6f6f6_bottom = 0x7f080763;

  public static final int tanz_dra_corners12dp_ff4dfb_bottom = 0x7f080764;

  public static final int tanz_dra_corners12dp_ff7220 = 0x7f080765;

  public static final int tanz_dra_corners12dp_fff4dc = 0x7f080766;

  public static final int tanz_dra_corners12dp_graded_de3ef7_0e74ef = 0x7f080767;

  public static final int tanz_dra_corners12dp_graditen_3dffa2_ffed4d = 0x7f080768;

  public static final int tanz_dra_corners12dp_stroke_1dp_5a5ada = 0x7f080769;

  public static final int tanz_dra_corners12dp_stroke_1dp_f6f6fa = 0x7f08076a;

  public static final int tanz_dra_corners12dp_stroke_3dp_09d2d3 = 0x7f08076b;

  public static final int tanz_dra_corners12dp_stroke_4dp_f6f6fa = 0x7f08076c;

  public static final int tanz_dra_corners12dp_stroke_4dp_ff4d5b = 0x7f08076d;

  public static final int tanz_dra_corners12dp_top_white = 0x7f08076e;

  public static final int tanz_dra_corners12dp_white = 0x7f08076f;

  public static final int tanz_dra_corners13dp_0dcc85 = 0x7f080770;

  public static final int tanz_dra_corners13dp_back_40p = 0x7f080771;

  public static final int tanz_dra_corners13dp_ffa900 = 0x7f080772;

  public static final int tanz_dra_corners14dp_0dcccc = 0x7f080773;

  public static final int tanz_dra_corners14dp_f1f1f7 = 0x7f080774;

  public static final int tanz_dra_corners14dp_ffa900 = 0x7f080775;

  public static final int tanz_dra_corners14dp_white_20p = 0x7f080776;

  public static final int tanz_dra_corners15dp_black80 = 0x7f080777;

  public static final int tanz_dra_corners16dp_161419 = 0x7f080778;

  public static final int tanz_dra_corners16dp_29292f = 0x7f080779;

  public static final int tanz_dra_corners16dp_7904ff = 0x7f08077a;

  public static final int tanz_dra_corners16dp_884dff_60p = 0x7f08077b;

  public static final int tanz_dra_corners16dp_black60p = 0x7f08077c;

  public static final int tanz_dra_corners16dp_black80p = 0x7f08077d;

  public static final int tanz_dra_corners16dp_ef255f_bottom = 0x7f08077e;

  public static final int tanz_dra_corners16dp_f2f2f2 = 0x7f08077f;

  public static final int tanz_dra_corners16dp_f6f6f6 = 0x7f080780;

  public static final int tanz_dra_corners16dp_ff3b7d = 0x7f080781;

  public static final int tanz_dra_corners16dp_ff4d4d = 0x7f080782;

  public static final int tanz_dra_corners16dp_ff4d80 = 0x7f080783;

  public static final int tanz_dra_corners16dp_ff4d80_bottom = 0x7f080784;

  public static final int tanz_dra_corners16dp_graded_ff4d4d_ff4dfb = 0x7f080785;

  public static final int tanz_dra_corners16dp_gradient_d90eff_8d15f2 = 0x7f080786;

  public static final int tanz_dra_corners16dp_stroke_1dp_ececf0 = 0x7f080787;

  public static final int tanz_dra_corners16dp_stroke_1dp_f2ecff = 0x7f080788;

  public static final int tanz_dra_corners16dp_stroke_2dp_0ec7aa = 0x7f080789;

  public static final int tanz_dra_corners16dp_stroke_2dp_f6f6fa = 0x7f08078a;

  public static final int tanz_dra_corners16dp_stroke_2dp_ff4d5b = 0x7f08078b;

  public static final int tanz_dra_corners16dp_stroke_4dp_0ec7aa = 0x7f08078c;

  public static final int tanz_dra_corners16dp_stroke_4dp_f6f6fa = 0x7f08078d;

  public static final int tanz_dra_corners16dp_stroke_4dp_ff4d5b = 0x7f08078e;

  public static final int tanz_dra_corners16dp_white = 0x7f08078f;

  public static final int tanz_dra_corners18dp_5050d5 = 0x7f080790;

  public static final int tanz_dra_corners18dp_7904ff = 0x7f080791;

  public static final int tanz_dra_corners18dp_black20p = 0x7f080792;

  public static final int tanz_dra_corners18dp_black40p = 0x7f080793;

  public static final int tanz_dra_corners18dp_black60p = 0x7f080794;

  public static final int tanz_dra_corners18dp_f6f6f6 = 0x7f080795;

  public static final int tanz_dra_corners18dp_f6f6fa = 0x7f080796;

  public static final int tanz_dra_corners18dp_f7f7fa = 0x7f080797;

  public static final int tanz_dra_corners18dp_f7f7fa10p = 0x7f080798;

  public static final int tanz_dra_corners18dp_stroke_1dp_c7c7c7 = 0x7f080799;

  public static final int tanz_dra_corners18dp_stroke_half1dp_c7c7c7 = 0x7f08079a;

  public static final int tanz_dra_corners20dp_00ccff_left = 0x7f08079b;

  public static final int tanz_dra_corners20dp_00ccff_right = 0x7f08079c;

  public static final int tanz_dra_corners20dp_f6_except_left_bottom = 0x7f08079d;

  public static final int tanz_dra_corners20dp_f6_except_left_top = 0x7f08079e;

  public static final int tanz_dra_corners20dp_ffcf23_except_right_bottom = 0x7f08079f;

  public static final int tanz_dra_corners20dp_white10p = 0x7f0807a0;

  public static final int tanz_dra_corners20dp_white_except_left_bottom_stroke_6d = 0x7f0807a1;

  public static final int tanz_dra_corners20dp_white_except_right_bottom_stroke_6d = 0x7f0807a2;

  public static final int tanz_dra_corners22dp_black20p = 0x7f0807a3;

  public static final int tanz_dra_corners22dp_white = 0x7f0807a4;

  public static final int tanz_dra_corners24dp_00bfa3 = 0x7f0807a5;

  public static final int tanz_dra_corners24dp_5a5ada = 0x7f0807a6;

  public static final int tanz_dra_corners24dp_60cfd1 = 0x7f0807a7;

  public static final int tanz_dra_corners24dp_884dff = 0x7f0807a8;

  public static final int tanz_dra_corners24dp_black10p = 0x7f0807a9;

  public static final int tanz_dra_corners24dp_black20p = 0x7f0807aa;

  public static final int tanz_dra_corners24dp_black40p = 0x7f0807ab;

  public static final int tanz_dra_corners24dp_black5p = 0x7f0807ac;

  public static final int tanz_dra_corners24dp_black_stoke = 0x7f0807ad;

  public static final int tanz_dra_corners24dp_f6f6fa = 0x7f0807ae;

  public static final int tanz_dra_corners24dp_ffd422_ff9b12 = 0x7f0807af;

  public static final int tanz_dra_corners24dp_graditen_0ec7aa_22d5ce = 0x7f0807b0;

  public static final int tanz_dra_corners24dp_graditen_7a5ada_5a5da = 0x7f0807b1;

  public static final int tanz_dra_corners24dp_graditen_ff4d4d_ff4dfb = 0x7f0807b2;

  public static final int tanz_dra_corners24dp_graditen_ffe6c1_fdc47d = 0x7f0807b3;

  public static final int tanz_dra_corners24dp_white = 0x7f0807b4;

  public static final int tanz_dra_corners25dp_6c = 0x7f0807b5;

  public static final int tanz_dra_corners28dp_00ccff = 0x7f0807b6;

  public static final int tanz_dra_corners28dp_1b1f1d = 0x7f0807b7;

  public static final int tanz_dra_corners28dp_5a5ada = 0x7f0807b8;

  public static final int tanz_dra_corners28dp_7a5ada_5a5ada = 0x7f0807b9;

  public static final int tanz_dra_corners28dp_ff4d4d = 0x7f0807ba;

  public static final int tanz_dra_corners28dp_ff4d80 = 0x7f0807bb;

  public static final int tanz_dra_corners28dp_ffe1a3 = 0x7f0807bc;

  public static final int tanz_dra_corners28dp_ffed80 = 0x7f0807bd;

  public static final int tanz_dra_corners28dp_stroke_2dp_white = 0x7f0807be;

  public static final int tanz_dra_corners28dp_white = 0x7f0807bf;

  public static final int tanz_dra_corners30dp_5a5ada = 0x7f0807c0;

  public static final int tanz_dra_corners30dp_5a5ada10_stroke_1dp_5a5ada = 0x7f0807c1;

  public static final int tanz_dra_corners30dp_stroke_1dp_5a5ada = 0x7f0807c2;

  public static final int tanz_dra_corners32dp_00bfa3 = 0x7f0807c3;

  public static final int tanz_dra_corners32dp_1b1f1d = 0x7f0807c4;

  public static final int tanz_dra_corners32dp_7904ff = 0x7f0807c5;

  public static final int tanz_dra_corners32dp_black60 = 0x7f0807c6;

  public static final int tanz_dra_corners32dp_f6f6fa = 0x7f0807c7;

  public static final int tanz_dra_corners32dp_graditen_7a5ada_5a5da = 0x7f0807c8;

  public static final int tanz_dra_corners36dp_00bfa3 = 0x7f0807c9;

  public static final int tanz_dra_corners36dp_graditen_ffd422_ff9b12 = 0x7f0807ca;

  public static final int tanz_dra_corners36dp_white = 0x7f0807cb;

  public static final int tanz_dra_corners3dp_black20 = 0x7f0807cc;

  public static final int tanz_dra_corners4dp_5a5ada = 0x7f0807cd;

  public static final int tanz_dra_corners4dp_black40p = 0x7f0807ce;

  public static final int tanz_dra_corners4dp_e4_stroke = 0x7f0807cf;

  public static final int tanz_dra_corners4dp_end_white_20p = 0x7f0807d0;

  public static final int tanz_dra_corners6dp_f6f6f6 = 0x7f0807d1;

  public static final int tanz_dra_corners6dp_stroke_1dp_f1c893 = 0x7f0807d2;

  public static final int tanz_dra_corners8dp_black80p = 0x7f0807d3;

  public static final int tanz_dra_corners8dp_f6f6f6 = 0x7f0807d4;

  public static final int tanz_dra_corners8dp_f6f6fa = 0x7f0807d5;

  public static final int tanz_dra_corners8dp_white80p = 0x7f0807d6;

  public static final int tanz_dra_cursor_primary_color = 0x7f0807d7;

  public static final int tanz_dra_divider_4dp = 0x7f0807d8;

  public static final int tanz_dra_divider_5dp = 0x7f0807d9;

  public static final int tanz_dra_dot_white = 0x7f0807da;

  public static final int tanz_dra_fill_gender_female_background_seletor = 0x7f0807db;

  public static final int tanz_dra_fill_gender_female_seletor = 0x7f0807dc;

  public static final int tanz_dra_fill_gender_male_background_seletor = 0x7f0807dd;

  public static final int tanz_dra_fill_gender_male_seletor = 0x7f0807de;

  public static final int tanz_dra_getmembers_dialog_main_round_selector = 0x7f0807df;

  public static final int tanz_dra_getmembers_dialog_super_round_selector = 0x7f0807e0;

  public static final int tanz_dra_getmembers_main_round_selector = 0x7f0807e1;

  public static final int tanz_dra_getmembers_round_bottom_selector = 0x7f0807e2;

  public static final int tanz_dra_getmembers_round_selector = 0x7f0807e3;

  public static final int tanz_dra_getmembers_title_round_selector = 0x7f0807e4;

  public static final int tanz_dra_gradient_can_vip_shape = 0x7f0807e5;

  public static final int tanz_dra_gradient_conners18dp_ff4d4d_ff4dfb = 0x7f0807e6;

  public static final int tanz_dra_gradient_conners24dp_ce66ff_4e52ff = 0x7f0807e7;

  public static final int tanz_dra_gradient_conners28dp_ff4d4d_ff4dfb = 0x7f0807e8;

  public static final int tanz_dra_gradient_conners28dp_ffc091_ffe9d9 = 0x7f0807e9;

  public static final int tanz_dra_gradient_d90eff_8d15f2 = 0x7f0807ea;

  public static final int tanz_dra_gradient_ff4d4d_ff4dfb = 0x7f0807eb;

  public static final int tanz_dra_gradient_gender_female = 0x7f0807ec;

  public static final int tanz_dra_gradient_gender_male = 0x7f0807ed;

  public static final int tanz_dra_gradient_profile_video_call = 0x7f0807ee;

  public static final int tanz_dra_gradient_vip_bg1 = 0x7f0807ef;

  public static final int tanz_dra_gradient_vip_bg1_c12dp = 0x7f0807f0;

  public static final int tanz_dra_gradient_vip_bg2 = 0x7f0807f1;

  public static final int tanz_dra_gradient_vip_bg2_c12dp = 0x7f0807f2;

  public static final int tanz_dra_gradient_vip_bg3 = 0x7f0807f3;

  public static final int tanz_dra_gradient_vip_bg3_c12dp = 0x7f0807f4;

  public static final int tanz_dra_gradient_vip_bg4 = 0x7f0807f5;

  public static final int tanz_dra_gradient_vip_bg4_c12dp = 0x7f0807f6;

  public static final int tanz_dra_home_bar_selector = 0x7f0807f7;

  public static final int tanz_dra_ic_camera_flash = 0x7f0807f8;

  public static final int tanz_dra_ic_phone_call_interval = 0x7f0807f9;

  public static final int tanz_dra_icon_socket_connected = 0x7f0807fa;

  public static final int tanz_dra_icon_socket_connecting = 0x7f0807fb;

  public static final int tanz_dra_icon_socket_disconnected = 0x7f0807fc;

  public static final int tanz_dra_image_preview_selected = 0x7f0807fd;

  public static final int tanz_dra_indicator_shape_bg = 0x7f0807fe;

  public static final int tanz_dra_layer_list_rating_bar = 0x7f0807ff;

  public static final int tanz_dra_match_bar_selector = 0x7f080800;

  public static final int tanz_dra_msg_bar_selector = 0x7f080801;

  public static final int tanz_dra_next_seletor = 0x7f080802;

  public static final int tanz_dra_panel_bg_white = 0x7f080803;

  public static final int tanz_dra_panel_gift_bg = 0x7f080804;

  public static final int tanz_dra_profile_bar_selector = 0x7f080805;

  public static final int tanz_dra_profile_tips_bg = 0x7f080806;

  public static final int tanz_dra_quick_login_view_bg = 0x7f080807;

  public static final int tanz_dra_rating_progress = 0x7f080808;

  public static final int tanz_dra_ripple_bg_white = 0x7f080809;

  public static final int tanz_dra_selector_call_notify_pick_up = 0x7f08080a;

  public static final int tanz_dra_selector_checkbox = 0x7f08080b;

  public static final int tanz_dra_send_msg_selector = 0x7f08080c;

  public static final int tanz_dra_start_bg_match_animation = 0x7f08080d;

  public static final int tanz_dra_super_round_selector = 0x7f08080e;

  public static final int tanz_dra_top_roundcorner_page_bg = 0x7f08080f;

  public static final int tanz_dra_video_player_bottom_progress = 0x7f080810;

  public static final int tanz_dra_video_player_bottom_seek_progress = 0x7f080811;

  public static final int tanz_dra_video_player_bottom_seek_thumb = 0x7f080812;

  public static final int tanz_drawable_adapter_busy_icon = 0x7f080813;

  public static final int tanz_drawable_adapter_offline_icon = 0x7f080814;

  public static final int tanz_drawable_adapter_online_icon = 0x7f080815;

  public static final int tanz_drawable_ads_award_bg = 0x7f080816;

  public static final int tanz_drawable_ads_content_icon = 0x7f080817;

  public static final int tanz_drawable_ads_logo = 0x7f080818;

  public static final int tanz_drawable_anchor_vip_icon = 0x7f080819;

  public static final int tanz_drawable_app_unit_icon = 0x7f08081a;

  public static final int tanz_drawable_arrow_down = 0x7f08081b;

  public static final int tanz_drawable_award_bt_bg = 0x7f08081c;

  public static final int tanz_drawable_award_call_icon = 0x7f08081d;

  public static final int tanz_drawable_award_info_oncall_icon = 0x7f08081e;

  public static final int tanz_drawable_award_main_pg_icon = 0x7f08081f;

  public static final int tanz_drawable_award_recharge_icon = 0x7f080820;

  public static final int tanz_drawable_balance_bg = 0x7f080821;

  public static final int tanz_drawable_balance_first_price_bg = 0x7f080822;

  public static final int tanz_drawable_balance_first_recharge_bg = 0x7f080823;

  public static final int tanz_drawable_balance_icon = 0x7f080824;

  public static final int tanz_drawable_balance_me_bg = 0x7f080825;

  public static final int tanz_drawable_bg_chat_oppoze_card_follower = 0x7f080826;

  public static final int tanz_drawable_bg_experience_card = 0x7f080827;

  public static final int tanz_drawable_bg_gift_item_big = 0x7f080828;

  public static final int tanz_drawable_bg_gift_item_middle = 0x7f080829;

  public static final int tanz_drawable_bg_gift_item_normal = 0x7f08082a;

  public static final int tanz_drawable_bg_gift_selected = 0x7f08082b;

  public static final int tanz_drawable_bg_hangup_confirm = 0x7f08082c;

  public static final int tanz_drawable_bg_page_common_fuzzy = 0x7f08082d;

  public static final int tanz_drawable_bg_prompt = 0x7f08082e;

  public static final int tanz_drawable_bg_prompt_first_recharge_item = 0x7f08082f;

  public static final int tanz_drawable_bg_prompt_recharge_item = 0x7f080830;

  public static final int tanz_drawable_bg_prompt_recharge_item2 = 0x7f080831;

  public static final int tanz_drawable_bg_splash = 0x7f080832;

  public static final int tanz_drawable_bg_start_match = 0x7f080833;

  public static final int tanz_drawable_bg_start_match_btn = 0x7f080834;

  public static final int tanz_drawable_bottom_navigation_bg = 0x7f080835;

  public static final int tanz_drawable_btn_more = 0x7f080836;

  public static final int tanz_drawable_btn_selected = 0x7f080837;

  public static final int tanz_drawable_btn_unselected = 0x7f080838;

  public static final int tanz_drawable_call_vip_call_bg = 0x7f080839;

  public static final int tanz_drawable_charge_coins_icon = 0x7f08083a;

  /**
   * Discounts sort as text just as the battery levels do. discount10 is 0x7f08083b, discount100 is
   * 0x7f08083c and discount30 is 0x7f08083d. Choosing a field from a percentage needs an explicit
   * mapping, not ID order.
   */
  public static final int tanz_drawable_charge_discount10 = 0x7f08083b;

  public static final int tanz_drawable_charge_discount100 = 0x7f08083c;

  public static final int tanz_drawable_charge_discount30 = 0x7f08083d;

  public static final int tanz_drawable_charge_discount40 = 0x7f08083e;

  public static final int tanz_drawable_charge_discount50 = 0x7f08083f;

  public static final int tanz_drawable_charge_discount60 = 0x7f080840;

  public static final int tanz_drawable_charge_discount80 = 0x7f080841;

  public static final int tanz_drawable_charge_discount_bg = 0x7f080842;

  public static final int tanz_drawable_chat_btn_play = 0x7f080843;

  public static final int tanz_drawable_chat_call_icon = 0x7f080844;

  public static final int tanz_drawable_chat_emoji_icon = 0x7f080845;

  public static final int tanz_drawable_chat_emoji_on_icon = 0x7f080846;

  public static final int tanz_drawable_chat_lock = 0x7f080847;

  public static final int tanz_drawable_chat_user_vip_icon = 0x7f080848;

  public static final int tanz_drawable_checkbox_checked = 0x7f080849;

  public static final int tanz_drawable_checkbox_normal = 0x7f08084a;

  public static final int tanz_drawable_closed_x_icon = 0x7f08084b;

  public static final int tanz_drawable_common_back_black_icon = 0x7f08084c;

  public static final int tanz_drawable_common_back_icon = 0x7f08084d;

  public static final int tanz_drawable_common_closed_circle_icon = 0x7f08084e;

  public static final int tanz_drawable_cover_vip_collect_bg = 0x7f08084f;

  public static final int tanz_drawable_defalut_user_icon = 0x7f080850;

  public static final int tanz_drawable_default_check = 0x7f080851;

  public static final int tanz_drawable_default_error = 0x7f080852;

  public static final int tanz_drawable_dialog_closed_icon = 0x7f080853;

  public static final int tanz_drawable_discover_tips_bg = 0x7f080854;

  public static final int tanz_drawable_discover_tips_closed_icon = 0x7f080855;

  public static final int tanz_drawable_disturb_icon = 0x7f080856;

  public static final int tanz_drawable_drawer_shadow = 0x7f080857;

  public static final int tanz_drawable_edit_head_icon = 0x7f080858;

  public static final int tanz_drawable_empty_photo = 0x7f080859;

  /**
   * This field has no initializer, so it is a blank final and not a constant variable. It cannot
   * be a switch case label or an annotation value, and readers load it from this class at run time
   * instead of an inlined copy. Its value 0x7f08085a, set in the static block, still sits between
   * its neighbours 0x7f080859 and 0x7f08085b.
   */
  public static final int tanz_drawable_error_tips_icon;

  public static final int tanz_drawable_experience_card_stamp = 0x7f08085b;

  public static final int tanz_drawable_facebook_login_icon = 0x7f08085c;

  public static final int tanz_drawable_fill_camera_icon = 0x7f08085d;

  public static final int tanz_drawable_fill_gender_female_icon = 0x7f08085e;

  public static final int tanz_drawable_fill_gender_female_unseleted_icon = 0x7f08085f;

  public static final int tanz_drawable_fill_gender_male_icon = 0x7f080860;

  public static final int tanz_drawable_fill_gender_male_unseleted_icon = 0x7f080861;

  public static final int tanz_drawable_fill_gender_tips_icon = 0x7f080862;

  public static final int tanz_drawable_first_charge_float_content_bg = 0x7f080863;

  public static final int tanz_drawable_first_charge_float_count_down_bg = 0x7f080864;

  public static final int tanz_drawable_first_charge_float_img = 0x7f080865;

  public static final int tanz_drawable_first_charge_float_option_bg = 0x7f080866;

  public static final int tanz_drawable_first_price_bg = 0x7f080867;

  public static final int tanz_drawable_first_tips_bg = 0x7f080868;

  public static final int tanz_drawable_free_video_card_dialog_bg = 0x7f080869;

  public static final int tanz_drawable_get_award_detail_bg = 0x7f08086a;

  public static final int tanz_drawable_get_award_detail_main_bg = 0x7f08086b;

  public static final int tanz_drawable_gold_award_bg = 0x7f08086c;

  public static final int tanz_drawable_gold_award_icon = 0x7f08086d;

  public static final int tanz_drawable_google_login_icon = 0x7f08086e;

  public static final int tanz_drawable_green_dialog_bg = 0x7f08086f;

  /**
   * These 20 frames sort as text. _1 is 0x7f080870, _10 is 0x7f080871 and _2 is 0x7f08087b, so ID
   * order runs 1, 10 to 19, 2, 20, then 3 to 9. A frame list must be built from the numeric
   * suffix, not by sorting IDs.
   */
  public static final int tanz_drawable_header_drag_anim_1 = 0x7f080870;

  public static final int tanz_drawable_header_drag_anim_10 = 0x7f080871;

  public static final int tanz_drawable_header_drag_anim_11 = 0x7f080872;

  public static final int tanz_drawable_header_drag_anim_12 = 0x7f080873;

  public static final int tanz_drawable_header_drag_anim_13 = 0x7f080874;

  public static final int tanz_drawable_header_drag_anim_14 = 0x7f080875;

  public static final int tanz_drawable_header_drag_anim_15 = 0x7f080876;

  public static final int tanz_drawable_header_drag_anim_16 = 0x7f080877;

  public static final int tanz_drawable_header_drag_anim_17 = 0x7f080878;

  public static final int tanz_drawable_header_drag_anim_18 = 0x7f080879;

  public static final int tanz_drawable_header_drag_anim_19 = 0x7f08087a;

  public static final int tanz_drawable_header_drag_anim_2 = 0x7f08087b;

  public static final int tanz_drawable_header_drag_anim_20 = 0x7f08087c;

  public static final int tanz_drawable_header_drag_anim_3 = 0x7f08087d;

  public static final int tanz_drawable_header_drag_anim_4 = 0x7f08087e;

  public static final int tanz_drawable_header_drag_anim_5 = 0x7f08087f;

  public static final int tanz_drawable_header_drag_anim_6 = 0x7f080880;

  public static final int tanz_drawable_header_drag_anim_7 = 0x7f080881;

  public static final int tanz_drawable_header_drag_anim_8 = 0x7f080882;

  public static final int tanz_drawable_header_drag_anim_9 = 0x7f080883;

  /**
   * The same text order applies to these 60 frames. _1 is 0x7f080884, _10 is 0x7f080885, _2 is
   * 0x7f08088f, _60 is 0x7f0808bc, and _9 is the last at 0x7f0808bf. Sorting by ID would play
   * frame 9 after frame 60.
   */
  public static final int tanz_drawable_header_refresh_anim_1 = 0x7f080884;

  public static final int tanz_drawable_header_refresh_anim_10 = 0x7f080885;

  public static final int tanz_drawable_header_refresh_anim_11 = 0x7f080886;

  public static final int tanz_drawable_header_refresh_anim_12 = 0x7f080887;

  public static final int tanz_drawable_header_refresh_anim_13 = 0x7f080888;

  public static final int tanz_drawable_header_refresh_anim_14 = 0x7f080889;

  public static final int tanz_drawable_header_refresh_anim_15 = 0x7f08088a;

  public static final int tanz_drawable_header_refresh_anim_16 = 0x7f08088b;

  public static final int tanz_drawable_header_refresh_anim_17 = 0x7f08088c;

  public static final int tanz_drawable_header_refresh_anim_18 = 0x7f08088d;

  public static final int tanz_drawable_header_refresh_anim_19 = 0x7f08088e;

  public static final int tanz_drawable_header_refresh_anim_2 = 0x7f08088f;

  public static final int tanz_drawable_header_refresh_anim_20 = 0x7f080890;

  public static final int tanz_drawable_header_refresh_anim_21 = 0x7f080891;

  public static final int tanz_drawable_header_refresh_anim_22 = 0x7f080892;

  public static final int tanz_drawable_header_refresh_anim_23 = 0x7f080893;

  public static final int tanz_drawable_header_refresh_anim_24 = 0x7f080894;

  public static final int tanz_drawable_header_refresh_anim_25 = 0x7f080895;

  public static final int tanz_drawable_header_refresh_anim_26 = 0x7f080896;

  public static final int tanz_drawable_header_refresh_anim_27 = 0x7f080897;

  public static final int tanz_drawable_header_refresh_anim_28 = 0x7f080898;

  public static final int tanz_drawable_header_refresh_anim_29 = 0x7f080899;

  public static final int tanz_drawable_header_refresh_anim_3 = 0x7f08089a;

  public static final int tanz_drawable_header_refresh_anim_30 = 0x7f08089b;

  public static final int tanz_drawable_header_refresh_anim_31 = 0x7f08089c;

  public static final int tanz_drawable_header_refresh_anim_32 = 0x7f08089d;

  public static final int tanz_drawable_header_refresh_anim_33 = 0x7f08089e;

  public static final int tanz_drawable_header_refresh_anim_34 = 0x7f08089f;

  public static final int tanz_drawable_header_refresh_anim_35 = 0x7f0808a0;

  public static final int tanz_drawable_header_refresh_anim_36 = 0x7f0808a1;

  public static final int tanz_drawable_header_refresh_anim_37 = 0x7f0808a2;

  public static final int tanz_drawable_header_refresh_anim_38 = 0x7f0808a3;

  public static final int tanz_drawable_header_refresh_anim_39 = 0x7f0808a4;

  public static final int tanz_drawable_header_refresh_anim_4 = 0x7f0808a5;

  public static final int tanz_drawable_header_refresh_anim_40 = 0x7f0808a6;

  public static final int tanz_drawable_header_refresh_anim_41 = 0x7f0808a7;

  public static final int tanz_drawable_header_refresh_anim_42 = 0x7f0808a8;

  public static final int tanz_drawable_header_refresh_anim_43 = 0x7f0808a9;

  public static final int tanz_drawable_header_refresh_anim_44 = 0x7f0808aa;

  public static final int tanz_drawable_header_refresh_anim_45 = 0x7f0808ab;

  public static final int tanz_drawable_header_refresh_anim_46 = 0x7f0808ac;

  public static final int tanz_drawable_header_refresh_anim_47 = 0x7f0808ad;

  public static final int tanz_drawable_header_refresh_anim_48 = 0x7f0808ae;

  public static final int tanz_drawable_header_refresh_anim_49 = 0x7f0808af;

  public static final int tanz_drawable_header_refresh_anim_5 = 0x7f0808b0;

  public static final int tanz_drawable_header_refresh_anim_50 = 0x7f0808b1;

  public static final int tanz_drawable_header_refresh_anim_51 = 0x7f0808b2;

  public static final int tanz_drawable_header_refresh_anim_52 = 0x7f0808b3;

  public static final int tanz_drawable_header_refresh_anim_53 = 0x7f0808b4;

  public static final int tanz_drawable_header_refresh_anim_54 = 0x7f0808b5;

  public static final int tanz_drawable_header_refresh_anim_55 = 0x7f0808b6;

  public static final int tanz_drawable_header_refresh_anim_56 = 0x7f0808b7;

  public static final int tanz_drawable_header_refresh_anim_57 = 0x7f0808b8;

  public static final int tanz_drawable_header_refresh_anim_58 = 0x7f0808b9;

  public static final int tanz_drawable_header_refresh_anim_59 = 0x7f0808ba;

  public static final int tanz_drawable_header_refresh_anim_6 = 0x7f0808bb;

  public static final int tanz_drawable_header_refresh_anim_60 = 0x7f0808bc;

  public static final int tanz_drawable_header_refresh_anim_7 = 0x7f0808bd;

  public static final int tanz_drawable_header_refresh_anim_8 = 0x7f0808be;

  public static final int tanz_drawable_header_refresh_anim_9 = 0x7f0808bf;

  public static final int tanz_drawable_host_top_right_arrow_icon = 0x7f0808c0;

  public static final int tanz_drawable_ic_alert_view_title = 0x7f0808c1;

  public static final int tanz_drawable_ic_arrow_down = 0x7f0808c2;

  public static final int tanz_drawable_ic_arrow_right = 0x7f0808c3;

  public static final int tanz_drawable_ic_at_user_selector_handle = 0x7f0808c4;

  public static final int tanz_drawable_ic_attention = 0x7f0808c5;

  public static final int tanz_drawable_ic_audio_open = 0x7f0808c6;

  public static final int tanz_drawable_ic_btn_retake = 0x7f0808c7;

  public static final int tanz_drawable_ic_btn_save = 0x7f0808c8;

  public static final int tanz_drawable_ic_camera_flash_closed = 0x7f0808c9;

  public static final int tanz_drawable_ic_camera_flash_opened = 0x7f0808ca;

  public static final int tanz_drawable_ic_camera_record_play = 0x7f0808cb;

  public static final int tanz_drawable_ic_camera_switch = 0x7f0808cc;

  public static final int tanz_drawable_ic_chat_detail_back = 0x7f0808cd;

  public static final int tanz_drawable_ic_chat_detail_call_oppize = 0x7f0808ce;

  public static final int tanz_drawable_ic_chat_detail_call_self = 0x7f0808cf;

  public static final int tanz_drawable_ic_chat_detail_fan_count = 0x7f0808d0;

  public static final int tanz_drawable_ic_chat_detail_more = 0x7f0808d1;

  public static final int tanz_drawable_ic_chat_detail_status_busy = 0x7f0808d2;

  public static final int tanz_drawable_ic_chat_detail_status_offline = 0x7f0808d3;

  public static final int tanz_drawable_ic_chat_detail_status_online = 0x7f0808d4;

  public static final int tanz_drawable_ic_chat_detail_tool_call_video = 0x7f0808d5;

  public static final int tanz_drawable_ic_chat_detail_tool_call_voice = 0x7f0808d6;

  public static final int tanz_drawable_ic_chat_detail_tool_camera = 0x7f0808d7;

  public static final int tanz_drawable_ic_chat_detail_tool_gallery = 0x7f0808d8;

  public static final int tanz_drawable_ic_chat_detail_tool_gift = 0x7f0808d9;

  public static final int tanz_drawable_ic_chat_detail_vip = 0x7f0808da;

  public static final int tanz_drawable_ic_chat_gift_float_heart_1 = 0x7f0808db;

  public static final int tanz_drawable_ic_chat_gift_float_heart_2 = 0x7f0808dc;

  public static final int tanz_drawable_ic_chat_gift_float_heart_3 = 0x7f0808dd;

  public static final int tanz_drawable_ic_chat_gift_float_heart_4 = 0x7f0808de;

  public static final int tanz_drawable_ic_chat_list_online_busy = 0x7f0808df;

  public static final int tanz_drawable_ic_chat_list_online_idle = 0x7f0808e0;

  public static final int tanz_drawable_ic_chat_list_online_offline = 0x7f0808e1;

  public static final int tanz_drawable_ic_close_image_picker = 0x7f0808e2;

  public static final int tanz_drawable_ic_close_page_white = 0x7f0808e3;

  public static final int tanz_drawable_ic_close_video_camera = 0x7f0808e4;

  public static final int tanz_drawable_ic_close_video_preview = 0x7f0808e5;

  public static final int tanz_drawable_ic_close_voice_room_setting = 0x7f0808e6;

  public static final int tanz_drawable_ic_coin_16 = 0x7f0808e7;

  public static final int tanz_drawable_ic_coin_24 = 0x7f0808e8;

  public static final int tanz_drawable_ic_coin_32 = 0x7f0808e9;

  public static final int tanz_drawable_ic_coin_lightning_icon = 0x7f0808ea;

  public static final int tanz_drawable_ic_confirm_media = 0x7f0808eb;

  public static final int tanz_drawable_ic_custom_services = 0x7f0808ec;

  public static final int tanz_drawable_ic_diamond_24 = 0x7f0808ed;

  public static final int tanz_drawable_ic_earnings_bg = 0x7f0808ee;

  public static final int tanz_drawable_ic_edit_password_hidden = 0x7f0808ef;

  public static final int tanz_drawable_ic_empty_common = 0x7f0808f0;

  public static final int tanz_drawable_ic_empty_network = 0x7f0808f1;

  public static final int tanz_drawable_ic_feed_sel_camera = 0x7f0808f2;

  public static final int tanz_drawable_ic_feed_sel_no_permission = 0x7f0808f3;

  public static final int tanz_drawable_ic_floating_window_close = 0x7f0808f4;

  public static final int tanz_drawable_ic_gender_female_white = 0x7f0808f5;

  public static final int tanz_drawable_ic_gender_male_white = 0x7f0808f6;

  public static final int tanz_drawable_ic_gift_64_64 = 0x7f0808f7;

  public static final int tanz_drawable_ic_gift_panel_gold_coin = 0x7f0808f8;

  public static final int tanz_drawable_ic_gift_panel_item_coin = 0x7f0808f9;

  public static final int tanz_drawable_ic_induce_video_charge = 0x7f0808fa;

  public static final int tanz_drawable_ic_logo = 0x7f0808fb;

  public static final int tanz_drawable_ic_match = 0x7f0808fc;

  public static final int tanz_drawable_ic_match_connecting_point = 0x7f0808fd;

  public static final int tanz_drawable_ic_match_lightning = 0x7f0808fe;

  public static final int tanz_drawable_ic_match_state_connecting = 0x7f0808ff;

  public static final int tanz_drawable_ic_match_state_lightning = 0x7f080900;

  public static final int tanz_drawable_ic_my_chat_price_diamond = 0x7f080901;

  public static final int tanz_drawable_ic_my_chat_price_scarf = 0x7f080902;

  public static final int tanz_drawable_ic_notification = 0x7f080903;

  public static final int tanz_drawable_ic_page_back = 0x7f080904;

  public static final int tanz_drawable_ic_page_back_image_preview = 0x7f080905;

  public static final int tanz_drawable_ic_page_back_white = 0x7f080906;

  public static final int tanz_drawable_ic_page_back_white_page = 0x7f080907;

  public static final int tanz_drawable_ic_phone_call_answer = 0x7f080908;

  public static final int tanz_drawable_ic_phone_call_notify_reject = 0x7f080909;

  public static final int tanz_drawable_ic_phone_call_reject = 0x7f08090a;

  public static final int tanz_drawable_ic_phone_min_float = 0x7f08090b;

  public static final int tanz_drawable_ic_phone_mute = 0x7f08090c;

  public static final int tanz_drawable_ic_phone_mute_selected = 0x7f08090d;

  public static final int tanz_drawable_ic_phone_speaker = 0x7f08090e;

  public static final int tanz_drawable_ic_phone_speaker_selected = 0x7f08090f;

  public static final int tanz_drawable_ic_phone_switch_camera = 0x7f080910;

  public static final int tanz_drawable_ic_phone_voice_ring_small = 0x7f080911;

  public static final int tanz_drawable_ic_profile_follow = 0x7f080912;

  public static final int tanz_drawable_ic_prompt_one_coin = 0x7f080913;

  public static final int tanz_drawable_ic_prompt_recharge_coin = 0x7f080914;

  public static final int tanz_drawable_ic_prompt_vip = 0x7f080915;

  public static final int tanz_drawable_ic_rating_star_background = 0x7f080916;

  public static final int tanz_drawable_ic_rating_star_progress = 0x7f080917;

  public static final int tanz_drawable_ic_remind_checked = 0x7f080918;

  public static final int tanz_drawable_ic_remind_unchecked = 0x7f080919;

  public static final int tanz_drawable_ic_rule_item = 0x7f08091a;

  public static final int tanz_drawable_ic_share_38_38 = 0x7f08091b;

  public static final int tanz_drawable_ic_system_notify = 0x7f08091c;

  public static final int tanz_drawable_ic_video_player_btm_pause = 0x7f08091d;

  public static final int tanz_drawable_ic_video_player_btm_start = 0x7f08091e;

  public static final int tanz_drawable_ic_vip_chat = 0x7f08091f;

  public static final int tanz_drawable_ic_vip_crown = 0x7f080920;

  public static final int tanz_drawable_ic_vip_crown_112 = 0x7f080921;

  public static final int tanz_drawable_ic_vip_images = 0x7f080922;

  public static final int tanz_drawable_ic_vip_region = 0x7f080923;

  public static final int tanz_drawable_ic_voice = 0x7f080924;

  public static final int tanz_drawable_ic_voice_room_float_cloase = 0x7f080925;

  public static final int tanz_drawable_ic_voice_room_send_gift = 0x7f080926;

  public static final int tanz_drawable_im_icon = 0x7f080927;

  public static final int tanz_drawable_im_seleted = 0x7f080928;

  public static final int tanz_drawable_indicator_vip_icon = 0x7f080929;

  public static final int tanz_drawable_likes_icon = 0x7f08092a;

  public static final int tanz_drawable_login_checked_icon = 0x7f08092b;

  public static final int tanz_drawable_login_quick_icon = 0x7f08092c;

  public static final int tanz_drawable_lottery_body_bg = 0x7f08092d;

  public static final int tanz_drawable_lottery_body_decoration1 = 0x7f08092e;

  public static final int tanz_drawable_lottery_body_decoration2 = 0x7f08092f;

  public static final int tanz_drawable_lottery_charge_coins = 0x7f080930;

  public static final int tanz_drawable_lottery_charge_lottery = 0x7f080931;

  public static final int tanz_drawable_lottery_charge_plus = 0x7f080932;

  public static final int tanz_drawable_lottery_close = 0x7f080933;

  public static final int tanz_drawable_lottery_content_bg = 0x7f080934;

  public static final int tanz_drawable_lottery_floating_bg = 0x7f080935;

  /**
   * These 12 frames run 1, 10, 11, 12, 2 to 9 in ID order. _1 is 0x7f080936, _12 is 0x7f080939 and
   * _2 is 0x7f08093a, so frame order again has to come from the suffix.
   */
  public static final int tanz_drawable_lottery_floating_bg_animation_1 = 0x7f080936;

  public static final int tanz_drawable_lottery_floating_bg_animation_10 = 0x7f080937;

  public static final int tanz_drawable_lottery_floating_bg_animation_11 = 0x7f080938;

  public static final int tanz_drawable_lottery_floating_bg_animation_12 = 0x7f080939;

  public static final int tanz_drawable_lottery_floating_bg_animation_2 = 0x7f08093a;

  public static final int tanz_drawable_lottery_floating_bg_animation_3 = 0x7f08093b;

  public static final int tanz_drawable_lottery_floating_bg_animation_4 = 0x7f08093c;

  public static final int tanz_drawable_lottery_floating_bg_animation_5 = 0x7f08093d;

  public static final int tanz_drawable_lottery_floating_bg_animation_6 = 0x7f08093e;

  public static final int tanz_drawable_lottery_floating_bg_animation_7 = 0x7f08093f;

  public static final int tanz_drawable_lottery_floating_bg_animation_8 = 0x7f080940;

  public static final int tanz_drawable_lottery_floating_bg_animation_9 = 0x7f080941;

  public static final int tanz_drawable_lottery_floating_text = 0x7f080942;

  public static final int tanz_drawable_lottery_head = 0x7f080943;

  public static final int tanz_drawable_lottery_head_bg = 0x7f080944;

  public static final int tanz_drawable_lottery_head_star1 = 0x7f080945;

  public static final int tanz_drawable_lottery_head_star2 = 0x7f080946;

  public static final int tanz_drawable_lottery_head_star3 = 0x7f080947;

  public static final int tanz_drawable_lottery_head_star4 = 0x7f080948;

  public static final int tanz_drawable_lottery_prize_item_bg = 0x7f080949;

  public static final int tanz_drawable_lottery_prize_item_bg_selected = 0x7f08094a;

  public static final int tanz_drawable_lottery_prize_phone = 0x7f08094b;

  public static final int tanz_drawable_lottery_prize_phone_bg_normle = 0x7f08094c;

  public static final int tanz_drawable_lottery_prize_phone_bg_selected = 0x7f08094d;

  public static final int tanz_drawable_lottery_result_bg = 0x7f08094e;

  public static final int tanz_drawable_lottery_start_normle = 0x7f08094f;

  public static final int tanz_drawable_lottery_start_pressed = 0x7f080950;

  public static final int tanz_drawable_match_lay_bg = 0x7f080951;

  public static final int tanz_drawable_match_lay_icon = 0x7f080952;

  public static final int tanz_drawable_match_tap_normal_icon = 0x7f080953;

  public static final int tanz_drawable_match_tap_seleted_icon = 0x7f080954;

  public static final int tanz_drawable_mb_msg_icon = 0x7f080955;

  public static final int tanz_drawable_message_ads_logo = 0x7f080956;

  /**
   * This is the second blank final, so the same limits apply: it is not a compile-time constant
   * and it is read when this class has been initialized. The static block gives it 0x7f080957,
   * between 0x7f080956 and 0x7f080958.
   */
  public static final int tanz_drawable_msg_sendding_icon;

  public static final int tanz_drawable_msg_sending_status_failed = 0x7f080958;

  public static final int tanz_drawable_msg_sending_status_icon = 0x7f080959;

  public static final int tanz_drawable_my_data_icon = 0x7f08095a;

  public static final int tanz_drawable_online_call_icon = 0x7f08095b;

  public static final int tanz_drawable_pay_tips_bg = 0x7f08095c;

  public static final int tanz_drawable_pay_vip_icon = 0x7f08095d;

  public static final int tanz_drawable_paymode_tips_bg = 0x7f08095e;

  /**
   * These suffixes are zero-padded, so text order and numeric order agree here. _01 is 0x7f08095f
   * and _17 is 0x7f08096f, 16 steps apart for 17 frames, and ID order equals frame order, unlike
   * the unpadded frame sets above.
   */
  public static final int tanz_drawable_pick_up_01 = 0x7f08095f;

  public static final int tanz_drawable_pick_up_02 = 0x7f080960;

  public static final int tanz_drawable_pick_up_03 = 0x7f080961;

  public static final int tanz_drawable_pick_up_04 = 0x7f080962;

  public static final int tanz_drawable_pick_up_05 = 0x7f080963;

  public static final int tanz_drawable_pick_up_06 = 0x7f080964;

  public static final int tanz_drawable_pick_up_07 = 0x7f080965;

  public static final int tanz_drawable_pick_up_08 = 0x7f080966;

  public static final int tanz_drawable_pick_up_09 = 0x7f080967;

  public static final int tanz_drawable_pick_up_10 = 0x7f080968;

  public static final int tanz_drawable_pick_up_11 = 0x7f080969;

  public static final int tanz_drawable_pick_up_12 = 0x7f08096a;

  public static final int tanz_drawable_pick_up_13 = 0x7f08096b;

  public static final int tanz_drawable_pick_up_14 = 0x7f08096c;

  public static final int tanz_drawable_pick_up_15 = 0x7f08096d;

  public static final int tanz_drawable_pick_up_16 = 0x7f08096e;

  public static final int tanz_drawable_pick_up_17 = 0x7f08096f;

  public static final int tanz_drawable_profile_ads_arrow_icon = 0x7f080970;

  public static final int tanz_drawable_profile_arrow_right_icon = 0x7f080971;

  public static final int tanz_drawable_profile_balance_bg = 0x7f080972;

  public static final int tanz_drawable_profile_btm_bg = 0x7f080973;

  public static final int tanz_drawable_profile_call_icon = 0x7f080974;

  public static final int tanz_drawable_profile_camera_icon = 0x7f080975;

  public static final int tanz_drawable_profile_closed_icon = 0x7f080976;

  public static final int tanz_drawable_profile_coins_icon = 0x7f080977;

  public static final int tanz_drawable_profile_defalut_bg = 0x7f080978;

  public static final int tanz_drawable_profile_earning_icon = 0x7f080979;

  public static final int tanz_drawable_profile_edit_icon = 0x7f08097a;

  public static final int tanz_drawable_profile_follow_add_icon = 0x7f08097b;

  public static final int tanz_drawable_profile_fragment_background = 0x7f08097c;

  public static final int tanz_drawable_profile_getmembers_icon = 0x7f08097d;

  public static final int tanz_drawable_profile_icon = 0x7f08097e;

  public static final int tanz_drawable_profile_icon_back_b = 0x7f08097f;

  public static final int tanz_drawable_profile_icon_back_w = 0x7f080980;

  public static final int tanz_drawable_profile_icon_more_b = 0x7f080981;

  public static final int tanz_drawable_profile_icon_more_w = 0x7f080982;

  public static final int tanz_drawable_profile_icon_share_b = 0x7f080983;

  public static final int tanz_drawable_profile_icon_share_w = 0x7f080984;

  public static final int tanz_drawable_profile_like_bg = 0x7f080985;

  public static final int tanz_drawable_profile_like_icon = 0x7f080986;

  public static final int tanz_drawable_profile_likeme_icon = 0x7f080987;

  public static final int tanz_drawable_profile_menu_arrow_icon = 0x7f080988;

  public static final int tanz_drawable_profile_msg_icon = 0x7f080989;

  public static final int tanz_drawable_profile_photo_wall_lock_icon = 0x7f08098a;

  public static final int tanz_drawable_profile_play_icon = 0x7f08098b;

  public static final int tanz_drawable_profile_seleted = 0x7f08098c;

  public static final int tanz_drawable_profile_settting_icon = 0x7f08098d;

  public static final int tanz_drawable_profile_star_empty_icon = 0x7f08098e;

  public static final int tanz_drawable_profile_star_icon = 0x7f08098f;

  public static final int tanz_drawable_profile_vip_exp_background = 0x7f080990;

  public static final int tanz_drawable_profile_vip_icon = 0x7f080991;

  public static final int tanz_drawable_profile_vip_logo = 0x7f080992;

  public static final int tanz_drawable_prompt_first_plus_icon = 0x7f080993;

  public static final int tanz_drawable_prompt_recharge_bg = 0x7f080994;

  public static final int tanz_drawable_rate_bg = 0x7f080995;

  public static final int tanz_drawable_rate_star_normal = 0x7f080996;

  public static final int tanz_drawable_rate_star_seleted = 0x7f080997;

  public static final int tanz_drawable_recharge_common_icon = 0x7f080998;

  public static final int tanz_drawable_recharge_frist_icon = 0x7f080999;

  public static final int tanz_drawable_recharge_round_icon = 0x7f08099a;

  public static final int tanz_drawable_recoder_voice_icon = 0x7f08099b;

  public static final int tanz_drawable_red_tips = 0x7f08099c;

  public static final int tanz_drawable_search_icon = 0x7f08099d;

  public static final int tanz_drawable_select_photo_down = 0x7f08099e;

  public static final int tanz_drawable_select_photo_up = 0x7f08099f;

  public static final int tanz_drawable_send_msg_normal_icon = 0x7f0809a0;

  public static final int tanz_drawable_send_msg_seleted_icon = 0x7f0809a1;

  public static final int tanz_drawable_share_link_default_icon = 0x7f0809a2;

  public static final int tanz_drawable_super_charge_normal_bg = 0x7f0809a3;

  public static final int tanz_drawable_super_charge_seleted_bg = 0x7f0809a4;

  public static final int tanz_drawable_super_vip_bg = 0x7f0809a5;

  public static final int tanz_drawable_super_vip_dialog_bg = 0x7f0809a6;

  public static final int tanz_drawable_super_vip_icon = 0x7f0809a7;

  public static final int tanz_drawable_take_it_bg = 0x7f0809a8;

  public static final int tanz_drawable_text_indicator_down = 0x7f0809a9;

  public static final int tanz_drawable_text_indicator_up = 0x7f0809aa;

  public static final int tanz_drawable_toolbar_back_icon = 0x7f0809ab;

  public static final int tanz_drawable_toolbar_vip_icon = 0x7f0809ac;

  public static final int tanz_drawable_trans_icon = 0x7f0809ad;

  public static final int tanz_drawable_user_busy_icon = 0x7f0809ae;

  public static final int tanz_drawable_user_login_logo = 0x7f0809af;

  public static final int tanz_drawable_user_offline_icon = 0x7f0809b0;

  public static final int tanz_drawable_user_online_icon = 0x7f0809b1;

  public static final int tanz_drawable_user_vip_icon = 0x7f0809b2;

  public static final int tanz_drawable_video_closed_icon = 0x7f0809b3;

  public static final int tanz_drawable_video_pause_icon = 0x7f0809b4;

  public static final int tanz_drawable_video_play = 0x7f0809b5;

  public static final int tanz_drawable_video_play_icon = 0x7f0809b6;

  public static final int tanz_drawable_videochat_tap_normal_icon = 0x7f0809b7;

  public static final int tanz_drawable_videochat_tap_seleted_icon = 0x7f0809b8;

  public static final int tanz_drawable_vip_bg_anchor = 0x7f0809b9;

  public static final int tanz_drawable_vip_confirm_bg = 0x7f0809ba;

  public static final int tanz_drawable_vip_dot_normal = 0x7f0809bb;

  public static final int tanz_drawable_vip_dot_white_seleted = 0x7f0809bc;

  public static final int tanz_drawable_vip_lifetime_icon = 0x7f0809bd;

  public static final int tanz_drawable_whatsapp_icon = 0x7f0809be;

  /**
   * These single-digit suffixes also keep text order equal to numeric order, from 0x7f0809bf for 1
   * to 0x7f0809c2 for 4.
   */
  public static final int tanz_drawable_who_lkes_me1 = 0x7f0809bf;

  public static final int tanz_drawable_who_lkes_me2 = 0x7f0809c0;

  public static final int tanz_drawable_who_lkes_me3 = 0x7f0809c1;

  public static final int tanz_drawable_who_lkes_me4 = 0x7f0809c2;

  /**
   * Variants sort beside their base names, so _1 and _1_other are adjacent and _3 has three
   * variants after it. Code that wants only the base frames _1, _2, _3 must pick them by name,
   * since their IDs 0x7f0809c3, 0x7f0809c5 and 0x7f0809c7 are not consecutive.
   */
  public static final int tanz_svg_chat_voice_play_1 = 0x7f0809c3;

  public static final int tanz_svg_chat_voice_play_1_other = 0x7f0809c4;

  public static final int tanz_svg_chat_voice_play_2 = 0x7f0809c5;

  public static final int tanz_svg_chat_voice_play_2_other = 0x7f0809c6;

  public static final int tanz_svg_chat_voice_play_3 = 0x7f0809c7;

  public static final int tanz_svg_chat_voice_play_3_normal = 0x7f0809c8;

  public static final int tanz_svg_chat_voice_play_3_other = 0x7f0809c9;

  public static final int tanz_svg_chat_voice_play_3_other_normal = 0x7f0809ca;

  public static final int tanz_svg_icon_beauty = 0x7f0809cb;

  public static final int tanz_svg_icon_chat_default_image = 0x7f0809cc;

  public static final int tanz_svg_icon_chat_send_error = 0x7f0809cd;

  public static final int tanz_svg_icon_phone_hang_up = 0x7f0809ce;

  public static final int tanz_svg_icon_switch_camera = 0x7f0809cf;

  public static final int tanz_svg_icon_video_camera = 0x7f0809d0;

  public static final int tanz_svg_icon_voice_1a = 0x7f0809d1;

  /**
   * The five volume steps are consecutive, from 0x7f0809d2 for vol1 to 0x7f0809d6 for vol5. Here
   * ID order matches step order because the suffixes are single digits.
   */
  public static final int tanz_svg_icon_voice_vol1 = 0x7f0809d2;

  public static final int tanz_svg_icon_voice_vol2 = 0x7f0809d3;

  public static final int tanz_svg_icon_voice_vol3 = 0x7f0809d4;

  public static final int tanz_svg_icon_voice_vol4 = 0x7f0809d5;

  public static final int tanz_svg_icon_voice_vol5 = 0x7f0809d6;

  public static final int tanz_svg_popup_bottom_arrow = 0x7f0809d7;

  /**
   * 0x7f0809d8 is skipped between the previous field and this one.
   */
  public static final int tooltip_frame_dark = 0x7f0809d9;

  public static final int tooltip_frame_light = 0x7f0809da;

  /**
   * The sequence jumps from 0x7f0809da to 0x7f080a8e for the last three fields, which are the
   * highest values in the class.
   */
  public static final int x_et_svg_ic_clear_24dp = 0x7f080a8e;

  public static final int x_et_svg_ic_hide_password_24dp = 0x7f080a8f;

  public static final int x_et_svg_ic_show_password_24dp = 0x7f080a90;

  static {
    // The static initializer runs once when the class is initialized, which happens before any
    // other class can read these two fields. Each blank final must be assigned exactly once here.
    // Leaving one out or assigning it twice stops compilation.
    tanz_drawable_error_tips_icon = 0x7f08085a;
    tanz_drawable_msg_sendding_icon = 0x7f080957;
  }

  /**
   * The private constructor, together with the final class, means the fields are only ever used
   * statically through the class name.
   */
  private R$drawable() {
  }
}
