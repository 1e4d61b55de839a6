/*
 * Maps drawable names to int identifiers, held in the static fields of an abstract holder class
 * and read by name wherever an image or background id is needed. The class has no methods and no
 * instance state: all its data sits in the static fields, which get their values when the class is
 * first initialized. The fields are not final, so each keeps its current value for the life of the
 * process, and any code that assigns one changes what every later reader sees.
 */
package app.resources2;

/**
 * Declared abstract and with no constructor shown, so it cannot be created with new; callers reach
 * the ids through the class name, for example DrawableIds.logo, and need no instance to do so.
 */
public abstract class DrawableIds {
	/**
	 * Each field is a static int without final, so javac does not inline it into callers as a
	 * compile-time constant. Callers load the field at run time, so a changed value here reaches
	 * every reader. For the same reason a name from this class cannot be used as a switch case
	 * label, since Java accepts only constant expressions there; an if chain comparing with ==
	 * works instead.
	 */
	public static int add_ticket_icon = 2131230840;
	/**
	 * The values rise strictly in declaration order, from 2131230840 on the first field to
	 * 2131231941 on the last. No two names share a value, so a reverse lookup from an int to a
	 * field name in this class finds at most one match. A new field needs a value not already in
	 * use to keep that true.
	 */
	public static int add_voucher_bg = 2131230841;
	/**
	 * The first read of any field here initializes the class, which assigns every value in this
	 * list at once. Each initializer is a plain literal, so no field depends on another and the
	 * order of the lines does not change any result.
	 */
	public static int animated_progress_img_bg = 2131230848;
	public static int app_bg = 2131230850;
	public static int arrow_chevron_forward = 2131230853;
	public static int arrow_legs_active = 2131230854;
	public static int arrow_legs_inactive = 2131230855;
	public static int arrow_right = 2131230856;
	/**
	 * Nothing in this class ties one id to its neighbour by arithmetic. art_card is 2131230857 and
	 * the next field is 2131230867, a step of 10, so an id found by adding an offset to another
	 * field's value may match no name at all.
	 */
	public static int art_card = 2131230857;
	public static int background_announcement = 2131230867;
	public static int background_black_circle = 2131230868;
	public static int background_button_black_gradient = 2131230869;
	public static int background_button_white_gradient = 2131230870;
	public static int background_circle_gray = 2131230871;
	public static int background_current_location_title = 2131230872;
	public static int background_gradient_green_circular_45 = 2131230873;
	public static int background_new_customer = 2131230874;
	public static int background_notifications = 2131230875;
	public static int baseline_arrow_back_24 = 2131230876;
	public static int baseline_keyboard_arrow_down_24 = 2131230877;
	public static int baseline_search_24 = 2131230878;
	public static int bc_driver_avatar = 2131230880;
	public static int bc_driver_call = 2131230881;
	public static int bc_icon_address_fav = 2131230882;
	public static int bc_icon_select_on_map = 2131230883;
	public static int bc_legs_bg = 2131230884;
	public static int bg = 2131230888;
	public static int black_cursor = 2131230893;
	public static int blank_placeholder = 2131230894;
	public static int booking_cancellation_03 = 2131230898;
	public static int border_black = 2131230899;
	public static int border_circular_black = 2131230900;
	public static int border_greyish_brown = 2131230901;
	public static int busines_menu_bar_icon = 2131230915;
	public static int business_corp_home_img = 2131230916;
	public static int button_black = 2131230917;
	public static int button_blue = 2131230918;
	public static int button_gray_rounded = 2131230919;
	public static int button_green = 2131230920;
	public static int button_orange = 2131230921;
	public static int button_orange_rounded = 2131230922;
	public static int button_red = 2131230923;
	public static int call_icon = 2131230929;
	public static int callus_hotline = 2131230930;
	public static int car_holder = 2131230931;
	public static int car_type_levc = 2131230932;
	public static int cashless_lc2 = 2131230933;
	public static int cell_car_type_shadow = 2131230937;
	public static int choose_date_bg = 2131230941;
	public static int choose_date_time_repeat_bg = 2131230942;
	public static int colorlogo = 2131230950;
	public static int discount_codes_vector = 2131231002;
	public static int downarrowdark = 2131231007;
	public static int drawer_logo = 2131231008;
	public static int dropoff_rectangle = 2131231009;
	public static int email_icon = 2131231015;
	public static int et_border_gray = 2131231019;
	public static int fb_icon = 2131231023;
	public static int feedback_cell_bg = 2131231024;
	public static int feedback_cell_bg_not_selected = 2131231025;
	/**
	 * Gaps can be large: finalize_payment_balance_bg is 2131231027 and gff_steps_bg below is
	 * 2131231399, which is 372 further on. Alphabetical order of the names matches the numeric
	 * order here, but the distance between two names gives no hint of their values.
	 */
	public static int finalize_payment_balance_bg = 2131231027;
	public static int gff_steps_bg = 2131231399;
	public static int gff_success_footer = 2131231400;
	public static int gift_box = 2131231404;
	public static int golden_border = 2131231408;
	public static int google_icon = 2131231409;
	public static int gouna_discount = 2131231412;
	public static int gouna_ff_header = 2131231413;
	public static int gouna_success_footer = 2131231414;
	public static int gray_border_circular = 2131231418;
	public static int graylogo = 2131231419;
	public static int ic_arrow_right = 2131231434;
	public static int ic_baseline_arrow_forward_24 = 2131231436;
	public static int ic_baseline_close_24 = 2131231437;
	public static int ic_baseline_warning_24 = 2131231438;
	public static int ic_bc_about = 2131231439;
	public static int ic_bc_activity = 2131231440;
	public static int ic_bc_help = 2131231441;
	public static int ic_bc_home = 2131231442;
	public static int ic_bc_leg_bg = 2131231443;
	public static int ic_bc_leg_circle = 2131231444;
	public static int ic_bc_leg_pin = 2131231445;
	public static int ic_bc_notification = 2131231446;
	public static int ic_bc_pin = 2131231447;
	public static int ic_bc_setting = 2131231448;
	public static int ic_bc_user = 2131231449;
	public static int ic_bc_wheel = 2131231450;
	public static int ic_bus_stop = 2131231451;
	public static int ic_collapse = 2131231461;
	public static int ic_compass = 2131231462;
	public static int ic_confirmed = 2131231463;
	public static int ic_count_mins = 2131231464;
	public static int ic_count_mins_2 = 2131231465;
	public static int ic_count_plus = 2131231466;
	public static int ic_crown = 2131231467;
	public static int ic_d2d_airport = 2131231468;
	public static int ic_d2d_car = 2131231469;
	public static int ic_d2d_gouna = 2131231470;
	public static int ic_delete = 2131231471;
	public static int ic_drawer = 2131231472;
	public static int ic_ecab_logo = 2131231473;
	public static int ic_edit = 2131231474;
	public static int ic_emptybox = 2131231475;
	public static int ic_faq = 2131231476;
	public static int ic_free_cancellation = 2131231478;
	public static int ic_free_waiting_time = 2131231479;
	public static int ic_gouna = 2131231484;
	public static int ic_gouna_ff1 = 2131231485;
	public static int ic_info = 2131231486;
	public static int ic_left_arrow = 2131231488;
	public static int ic_logo = 2131231490;
	public static int ic_loyalty_points = 2131231491;
	public static int ic_map_locations = 2131231496;
	public static int ic_menu_black_24dp = 2131231498;
	public static int ic_payment_cash = 2131231507;
	public static int ic_payment_icon = 2131231508;
	public static int ic_price_guard = 2131231510;
	public static int ic_prime_card = 2131231511;
	public static int ic_prime_card_crown_circle = 2131231512;
	public static int ic_prime_check = 2131231513;
	public static int ic_prime_check_bg = 2131231514;
	public static int ic_promo_code_icon = 2131231515;
	public static int ic_radio_button_black_24 = 2131231516;
	public static int ic_radio_button_checked_black_24dp = 2131231517;
	public static int ic_radio_button_unchecked_black_24dp = 2131231518;
	/**
	 * Some paired states get consecutive values: ic_radio_button_checked_black_24dp is 2131231517,
	 * the unchecked form 2131231518, ic_radio_checked 2131231519 and ic_radio_unchecked
	 * 2131231520. Code that switches between a checked and an unchecked image should still name
	 * both fields rather than add or subtract 1, because no rule here keeps pairs adjacent.
	 */
	public static int ic_radio_checked = 2131231519;
	public static int ic_radio_unchecked = 2131231520;
	public static int ic_reset = 2131231521;
	public static int ic_right_arrow = 2131231522;
	public static int ic_right_arrow_pointer = 2131231523;
	public static int ic_shuttle_bus = 2131231527;
	public static int ic_side_menu_shuttle = 2131231528;
	public static int ic_stat_notifications_active = 2131231530;
	public static int ic_terms = 2131231532;
	public static int ic_timer = 2131231533;
	public static int ic_wheelchair = 2131231535;
	public static int icon_leg = 2131231536;
	public static int icon_marker = 2131231537;
	public static int know_more_banner = 2131231560;
	public static int know_more_bg = 2131231561;
	public static int know_more_bus = 2131231562;
	public static int layer_bg_selected_tabs = 2131231569;
	public static int layer_bg_unselected_tabs = 2131231570;
	public static int lc_loading = 2131231573;
	public static int lc_loading_transparent = 2131231574;
	public static int lc_logo = 2131231575;
	public static int leg_animated_img = 2131231576;
	public static int line_splitter_selected = 2131231578;
	public static int line_splitter_unselected = 2131231579;
	public static int logo = 2131231581;
	public static int logo_holder = 2131231582;
	public static int magints = 2131231601;
	public static int marker_a = 2131231602;
	public static int marker_b = 2131231603;
	public static int mastercard = 2131231604;
	public static int mb_rides = 2131231615;
	public static int mb_rides_header = 2131231616;
	public static int my_date_text_color = 2131231707;
	public static int my_rides_bg = 2131231708;
	public static int noti_car = 2131231719;
	public static int noti_check = 2131231720;
	public static int noti_dot = 2131231721;
	public static int now_marker = 2131231735;
	public static int orange = 2131231741;
	public static int passwiord_art = 2131231743;
	public static int pay_black_btn_bg = 2131231744;
	public static int pay_cash_icon = 2131231746;
	public static int paybuttonselector = 2131231747;
	public static int pf_toggle_selector = 2131231750;
	public static int pickup_circle = 2131231753;
	public static int placeholderimage = 2131231756;
	public static int pointbg = 2131231762;
	public static int prime_car = 2131231764;
	public static int prime_dialog_img = 2131231765;
	public static int prime_dialog_img_bg = 2131231766;
	public static int progress_gray = 2131231767;
	public static int rb_button = 2131231777;
	public static int rb_dates_bg = 2131231778;
	/**
	 * rb_selected is 2131231779 and rb_unselected 2131231780, one apart like the radio pair above.
	 * This holds only because the values were assigned that way, not because of any relation
	 * between the names.
	 */
	public static int rb_selected = 2131231779;
	public static int rb_unselected = 2131231780;
	public static int ride_curved_black = 2131231783;
	public static int ride_type_left_curved = 2131231784;
	public static int ride_type_right_curved = 2131231785;
	public static int ride_type_right_curved_black = 2131231786;
	public static int ride_type_selected = 2131231787;
	public static int ride_type_unselected = 2131231788;
	public static int right_arrow_pointer = 2131231789;
	public static int rightarrow = 2131231790;
	public static int rounded_back_icon_bg = 2131231792;
	public static int rounded_bg = 2131231793;
	public static int rounded_bg_golden = 2131231794;
	public static int rounded_bg_golden40 = 2131231795;
	public static int rounded_bg_white = 2131231796;
	public static int rounded_black = 2131231797;
	public static int rounded_corner_bg = 2131231798;
	public static int rounded_gray = 2131231799;
	public static int rounded_gray_bg = 2131231800;
	public static int rounded_layout_day = 2131231802;
	public static int rounded_layout_orange_border = 2131231803;
	public static int rounded_layout_orange_border50 = 2131231804;
	public static int rounded_layout_route_tabs = 2131231805;
	public static int rounded_layout_white = 2131231806;
	public static int rounded_layout_white_black_border = 2131231807;
	public static int rounded_layout_white_gray_border = 2131231808;
	public static int rounded_layout_white_gray_border1 = 2131231809;
	public static int rounded_layout_white_orange_border = 2131231810;
	public static int rounded_layout_with_yellow_border = 2131231811;
	public static int rounded_navigation_icon_bg = 2131231812;
	public static int rounded_orange_bg = 2131231813;
	public static int rounded_selected_white = 2131231814;
	/**
	 * The three step backgrounds done, selected and unselected take 2131231815, 2131231816 and
	 * 2131231817 in that order. A caller that picks one by state needs its own mapping from state
	 * to field.
	 */
	public static int rounded_step_bg_done = 2131231815;
	public static int rounded_step_bg_selected = 2131231816;
	public static int rounded_step_bg_unselected = 2131231817;
	public static int rounded_tab_bg = 2131231818;
	public static int rounded_tab_selected = 2131231819;
	public static int rounded_tab_unselected = 2131231820;
	public static int rounded_top_layout_black = 2131231821;
	public static int rounded_unselected_white = 2131231822;
	public static int rounded_white_layout_top = 2131231823;
	public static int rounded_white_layout_top_16 = 2131231824;
	public static int shadow_car_type = 2131231838;
	/**
	 * Each shadow field and its selected form differ by exactly 1: 2131231838 and 2131231839 for
	 * the car type, 2131231840 and 2131231841 for the ride type. The ride pair follows directly
	 * after the car pair.
	 */
	public static int shadow_car_type_selected = 2131231839;
	public static int shadow_ride_type = 2131231840;
	public static int shadow_ride_type_selected = 2131231841;
	public static int shifts_header_img = 2131231842;
	public static int shuttle_about_bg = 2131231843;
	public static int shuttle_about_toolbar_bus = 2131231844;
	public static int shuttle_bus_icon = 2131231845;
	public static int shuttle_stop_icon = 2131231846;
	public static int signup_button_bg = 2131231848;
	public static int signup_input_bg = 2131231849;
	public static int splash = 2131231856;
	public static int splash_bg = 2131231857;
	public static int splash_bg_overall_view = 2131231858;
	public static int splash_bg_overall_view_ramadan = 2131231859;
	public static int splash_going_electric = 2131231860;
	public static int splash_ic_logo = 2131231861;
	public static int splash_logo_e_cab_animated = 2131231862;
	public static int splash_rectangle_large = 2131231863;
	public static int splash_rectangle_small = 2131231864;
	public static int splash_strategic_partners = 2131231865;
	public static int striking_text = 2131231869;
	public static int success_icon_tick_mark = 2131231870;
	public static int switching_levc_bg = 2131231872;
	public static int tab_indicator_ab_londoncab = 2131231876;
	public static int tab_selector = 2131231877;
	public static int tab_selector_text_color = 2131231878;
	public static int the_cab_new = 2131231885;
	public static int thumb_orange = 2131231886;
	public static int thumb_white_orange = 2131231887;
	public static int tick_mark = 2131231888;
	public static int ticket_icon = 2131231889;
	public static int ticket_icon_bg = 2131231890;
	public static int ticket_img = 2131231891;
	public static int ticket_qr_img = 2131231892;
	public static int tickets_tabs_bg = 2131231893;
	public static int timeline_circle = 2131231894;
	public static int timeline_line = 2131231895;
	public static int timeline_line_bottom = 2131231896;
	public static int timeline_line_top = 2131231897;
	public static int timeline_splitter_dashed = 2131231898;
	public static int timeline_splitter_dashed_rectangle = 2131231899;
	public static int timeline_splitter_filled = 2131231900;
	/**
	 * toggle_off is 2131231907 and toggle_on 2131231908. The next field, track, jumps to
	 * 2131231912, so the values between them belong to no name here.
	 */
	public static int toggle_off = 2131231907;
	public static int toggle_on = 2131231908;
	public static int track = 2131231912;
	public static int track_green_selected = 2131231913;
	public static int track_unselected = 2131231914;
	public static int turn_notifications_off_button = 2131231916;
	public static int verify_mobile_bg = 2131231929;
	public static int vertical_divider_dashed = 2131231930;
	public static int view_with_underline = 2131231933;
	public static int voucher_details = 2131231935;
	public static int voucher_item_bg = 2131231936;
	public static int white_cursor = 2131231939;
	public static int white_dashed_splitter = 2131231940;
	/**
	 * The largest value, 2131231941, leaves 2147483647 minus 2131231941, which is 16251706, of
	 * headroom before the int maximum; a literal beyond that would not compile as an int. Because
	 * the fields are neither final nor volatile, a value reassigned on one thread is not sure to
	 * be seen by another without synchronization. While nothing writes to them after
	 * initialization, every thread sees the values written here, since class initialization
	 * completes before any thread uses them.
	 */
	public static int whte = 2131231941;
}
