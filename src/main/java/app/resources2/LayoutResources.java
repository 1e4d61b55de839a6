/*
 * Holds a flat table of named int identifiers, one public static field per layout name, each set
 * to a fixed number in its own initializer. Code reads a value through its field, such as
 * LayoutResources.activity_main, instead of repeating the raw number, so each value is written in
 * exactly one place. The class has no methods and keeps no state beyond these fields, which take
 * their values when the class is first initialized. Every value is distinct, and the values rise
 * strictly from the first field to the last.
 */
package app.resources2;

/**
 * The class is abstract and shows no constructor, so its fields are used through the class name
 * rather than through an instance. A subclass would share these same static fields and would not
 * get its own copies.
 */
public abstract class LayoutResources {

    /**
     * The fields are static but not final, so they are not compile-time constants. javac does not
     * inline them into other classes, each read fetches the current value at run time, and an
     * assignment anywhere would change the value every reader sees. For the same reason they
     * cannot be used as case labels in a switch, which needs constant expressions.
     */
    public static int abc_screen_simple = 2131558421;
    /**
     * The step between neighbours is not fixed. activity_about is 2131558428, seven above
     * abc_screen_simple at 2131558421. From here to activity_mb_rides at 2131558478 the values
     * rise by exactly one per field: 51 fields covering 2131558428 through 2131558478.
     */
    public static int activity_about = 2131558428;
    public static int activity_add_landmark = 2131558429;
    public static int activity_airport_door_to_door = 2131558430;
    public static int activity_announcement = 2131558431;
    public static int activity_bc_booking_confirmation = 2131558432;
    public static int activity_bc_bookings_confirmation_success = 2131558433;
    public static int activity_bc_choose_datetime = 2131558434;
    public static int activity_bc_search_address = 2131558435;
    public static int activity_bc_special_ride_map = 2131558436;
    public static int activity_booking_confirmation = 2131558437;
    public static int activity_booking_details = 2131558438;
    public static int activity_booking_history = 2131558439;
    public static int activity_bookings = 2131558440;
    public static int activity_bundles = 2131558441;
    public static int activity_business_corp_home = 2131558442;
    public static int activity_business_corp_requests = 2131558443;
    public static int activity_business_corp_requests_details = 2131558444;
    public static int activity_business_corp_ride_details = 2131558445;
    public static int activity_business_corp_rides = 2131558446;
    public static int activity_business_corp_saved_addresses = 2131558447;
    public static int activity_cab_hailing = 2131558448;
    public static int activity_cab_tracking = 2131558449;
    public static int activity_cancel_my_prime_subsription = 2131558450;
    public static int activity_cancel_prime_sbuscription_success = 2131558451;
    public static int activity_cancellation = 2131558452;
    public static int activity_cc_payment = 2131558453;
    public static int activity_cc_response = 2131558454;
    public static int activity_change_password = 2131558455;
    public static int activity_choose_date_time = 2131558456;
    public static int activity_confirmation = 2131558457;
    public static int activity_corp_explore_shifts = 2131558458;
    public static int activity_edit_profile = 2131558459;
    public static int activity_feedback = 2131558460;
    public static int activity_feedback_new_ui = 2131558461;
    public static int activity_filter_booking = 2131558462;
    public static int activity_forget_password = 2131558463;
    public static int activity_free_rides = 2131558464;
    public static int activity_fresh_chat_faqs = 2131558465;
    public static int activity_gff_booking_confirmation = 2131558466;
    public static int activity_gff_success_view = 2131558467;
    public static int activity_gouna_discounted_rides = 2131558468;
    public static int activity_gouna_discounted_rides_confirmation = 2131558469;
    public static int activity_gouna_ff_packages = 2131558470;
    public static int activity_init_secure_conn = 2131558471;
    public static int activity_login = 2131558472;
    public static int activity_login_phone_numer = 2131558473;
    public static int activity_login_verification = 2131558474;
    public static int activity_main = 2131558475;
    public static int activity_main_business_corp = 2131558476;
    public static int activity_maps = 2131558477;
    public static int activity_mb_rides = 2131558478;

    /**
     * This value is three above activity_mb_rides (2131558478 to 2131558481), so no field in this
     * table holds 2131558479 or 2131558480. From here through activity_webview the run is unbroken
     * again: 30 fields covering 2131558481 to 2131558510, blank lines included.
     */
    public static int activity_my_account = 2131558481;
    public static int activity_new_customer = 2131558482;
    public static int activity_notification = 2131558483;
    public static int activity_payment = 2131558484;
    public static int activity_payment_selection = 2131558485;
    public static int activity_prime_manage_my_subscription = 2131558486;
    public static int activity_prime_my_subscription_details = 2131558487;
    public static int activity_prime_plan_confirm_subscribption = 2131558488;
    public static int activity_prime_plan_details = 2131558489;
    public static int activity_prime_sbuscription_success = 2131558490;
    public static int activity_saved_addresses = 2131558491;
    public static int activity_search_location = 2131558492;
    public static int activity_select_location_maps = 2131558493;
    public static int activity_shuttle_about = 2131558494;

    /**
     * The blank line above does not break the sequence; this value is one above
     * activity_shuttle_about, which is 2131558494.
     */
    public static int activity_shuttle_buy_ticket = 2131558495;
    public static int activity_shuttle_confirmation_success = 2131558496;
    public static int activity_shuttle_route_details = 2131558497;
    public static int activity_shuttle_route_map_view = 2131558498;
    public static int activity_shuttle_route_stops_details = 2131558499;
    public static int activity_shuttle_routes = 2131558500;
    public static int activity_shuttle_ticket_details = 2131558501;
    public static int activity_shuttle_tickets = 2131558502;

    public static int activity_signup_add_card = 2131558503;
    public static int activity_signup_manually = 2131558504;
    public static int activity_verify_with_email = 2131558505;


    /**
     * Again only whitespace separates this field from activity_verify_with_email at 2131558505, so
     * the two values are consecutive.
     */
    public static int activity_voucher = 2131558506;
    public static int activity_voucher_details = 2131558507;
    public static int activity_waiting = 2131558508;
    public static int activity_wallet = 2131558509;
    public static int activity_webview = 2131558510;
    public static int animated_progress_view = 2131558511;
    public static int app_bar_main = 2131558512;
    public static int app_bar_main_business_corp = 2131558513;
    /**
     * The value skips one here, from 2131558513 to 2131558515, so no field holds 2131558514.
     */
    public static int bc_special_ride_address_legs = 2131558515;
    public static int booking_date_item = 2131558516;
    public static int bs_request_item = 2131558519;
    public static int bs_ride_item = 2131558520;
    public static int business_products_card = 2131558521;
    public static int call_us_bottomsheet = 2131558522;
    public static int cancel_prime_subsription = 2131558523;


    /**
     * From here to cell_about the value jumps by four, from 2131558524 to 2131558528. The cell_
     * fields through choose_terminal_bottom_sheet then form one unbroken run of 33 values,
     * 2131558528 to 2131558560.
     */
    public static int car_type_extra_views = 2131558524;
    public static int cell_about = 2131558528;
    public static int cell_airport = 2131558529;
    public static int cell_bc_saved_address = 2131558530;
    public static int cell_bundles = 2131558531;
    public static int cell_cancel_reason = 2131558532;

    public static int cell_car_type = 2131558533;
    public static int cell_credit_cards = 2131558534;
    public static int cell_feedback = 2131558535;
    public static int cell_feedback_new_ui = 2131558536;
    public static int cell_feedback_option = 2131558537;
    public static int cell_feedback_option_new_ui = 2131558538;
    public static int cell_feedback_tip_option = 2131558539;
    public static int cell_feedback_tip_option_new_ui = 2131558540;
    public static int cell_gouna_category = 2131558541;
    public static int cell_gouna_category_location = 2131558542;
    public static int cell_landmark = 2131558543;
    public static int cell_notification = 2131558544;
    public static int cell_recommend_feedback = 2131558545;
    public static int cell_ride_type = 2131558546;
    public static int cell_side_footer = 2131558547;
    public static int cell_side_menu = 2131558548;
    public static int cell_side_menu_bc = 2131558549;
    public static int cell_side_menu_business_account = 2131558550;
    public static int cell_side_menu_header = 2131558551;
    public static int cell_side_menu_header_bc = 2131558552;
    public static int cell_terminal = 2131558553;
    public static int cell_terminal_selection = 2131558554;
    public static int cell_trip = 2131558555;
    public static int cell_voucher_info = 2131558556;
    public static int cell_voucher_info_details = 2131558557;
    public static int cell_vouchers = 2131558558;
    public static int choose_levc_car_dialog = 2131558559;
    public static int choose_terminal_bottom_sheet = 2131558560;

    /**
     * This is six above choose_terminal_bottom_sheet (2131558560 to 2131558566), so 2131558561
     * through 2131558565 belong to no field here.
     */
    public static int comments_bottom_sheet = 2131558566;
    public static int consumption_item = 2131558567;

    /**
     * The value steps from 2131558567 to 2131558571, leaving three numbers unused in this table.
     */
    public static int custom_feedback_option_view = 2131558571;
    public static int custom_tip_bottom_sheet_layout = 2131558572;
    public static int customer_due_amount_dialog = 2131558573;
    public static int d2d_step_item = 2131558574;
    public static int d2d_timeline_item_card = 2131558575;
    public static int default_toolbar = 2131558576;
    /**
     * dialog_address sits 16 above default_toolbar (2131558576 to 2131558592). Comparing a value
     * against default_toolbar or any dialog_ field therefore never matches the other group.
     */
    public static int dialog_address = 2131558592;
    public static int dialog_airport = 2131558593;
    public static int dialog_cancel_booking = 2131558594;
    public static int dialog_comments = 2131558595;
    public static int dialog_notification = 2131558596;
    public static int dialog_pay_in_cab = 2131558597;
    public static int discount_ride_term_item = 2131558598;
    public static int discover_prime_dialog = 2131558599;
    public static int driver_trips_layout = 2131558601;
    /**
     * The value here is two above driver_trips_layout, 2131558603 against 2131558601.
     */
    public static int finalize_payment_balance = 2131558603;
    /**
     * The fragment_ fields through fragment_wallet form one unbroken run of 32 values, 2131558605
     * to 2131558636. The blank line before fragment_choose_gouna_category does not interrupt it.
     */
    public static int fragment_about = 2131558605;
    public static int fragment_bc_booking_ride_shift = 2131558606;
    public static int fragment_bc_booking_special_ride = 2131558607;
    public static int fragment_bc_choose_date_time = 2131558608;
    public static int fragment_bc_saved_addresses = 2131558609;
    public static int fragment_booking_details = 2131558610;
    public static int fragment_bookings = 2131558611;
    public static int fragment_bookings_list = 2131558612;
    public static int fragment_bundles = 2131558613;
    public static int fragment_business_corp_rides = 2131558614;
    public static int fragment_cab_hailing = 2131558615;
    public static int fragment_cab_tracking = 2131558616;
    public static int fragment_choose_airport = 2131558617;
    public static int fragment_choose_date_time = 2131558618;
    public static int fragment_choose_gff_trip_date_time = 2131558619;

    public static int fragment_choose_gouna_category = 2131558620;
    public static int fragment_choose_gouna_category_locations = 2131558621;
    public static int fragment_filter_booking = 2131558622;
    public static int fragment_free_rides = 2131558623;
    public static int fragment_gff_calender = 2131558624;
    public static int fragment_map = 2131558625;
    public static int fragment_map_select_location = 2131558626;
    public static int fragment_map_special_ride = 2131558627;
    public static int fragment_payment = 2131558628;
    public static int fragment_private_location = 2131558629;
    public static int fragment_profile_image = 2131558630;
    public static int fragment_ride_type = 2131558631;
    public static int fragment_saved_landmarks = 2131558632;
    public static int fragment_select_date_time = 2131558633;
    public static int fragment_voucher = 2131558634;
    public static int fragment_waiting = 2131558635;
    public static int fragment_wallet = 2131558636;
    /**
     * This is the widest gap between neighbours in the table: 2131558732 minus 2131558636 is 96.
     * Code that expects consecutive fields to hold nearby values would be wrong at this point.
     */
    public static int gff_booking_header = 2131558732;
    public static int gouna_package_item_card = 2131558733;
    public static int hud = 2131558734;
    /**
     * From hud at 2131558734 this jumps by five, and the layout_ fields after it also skip values,
     * for example 2131558741 to 2131558744.
     */
    public static int layout_custom_pagination_progress = 2131558739;
    public static int layout_empty = 2131558740;
    public static int layout_error = 2131558741;
    public static int layout_progress = 2131558744;
    public static int layout_selected_landmark = 2131558746;
    public static int layout_view_toolbar = 2131558747;
    /**
     * mb_ride_item_card is 21 above layout_view_toolbar (2131558747 to 2131558768). The next field
     * is a further 71 higher.
     */
    public static int mb_ride_item_card = 2131558768;
    public static int new_customer_voucher_dialog = 2131558839;
    /**
     * This field keeps the strictly rising order, 16 above new_customer_voucher_dialog at
     * 2131558839, even though its name does not follow the surrounding names alphabetically.
     */
    public static int lannotix_direct_pay_view = 2131558855;
    public static int payment_actions_bottomsheet = 2131558856;
    public static int payment_actions_view_container = 2131558857;
    /**
     * prime_benefit_content is 10 above payment_actions_view_container (2131558857 to 2131558866).
     * The values then run unbroken to route_stop_day_time_item at 2131558876.
     */
    public static int prime_benefit_content = 2131558866;
    public static int prime_plan_section = 2131558867;
    public static int prime_plan_section_content = 2131558868;
    public static int rate_app_dialog = 2131558869;
    public static int rate_last_trip_layout = 2131558870;
    public static int ride_address_legs = 2131558872;
    public static int ride_fare_with_due_amount_dialog = 2131558873;
    public static int route_map_view = 2131558874;
    public static int route_stop_day_item = 2131558875;
    public static int route_stop_day_time_item = 2131558876;
    /**
     * shift_card skips from 2131558876 to 2131558882. The shuttle_ fields after it are
     * consecutive, 2131558883 to 2131558891, across the blank line.
     */
    public static int shift_card = 2131558882;
    public static int shuttle_about_item_view = 2131558883;

    public static int shuttle_about_view = 2131558884;
    public static int shuttle_default_toolbar = 2131558885;
    public static int shuttle_map_view_route_view = 2131558886;
    public static int shuttle_route_stop_item = 2131558887;
    public static int shuttle_route_tickets_item = 2131558888;
    public static int shuttle_route_view = 2131558889;
    public static int shuttle_ticket_item = 2131558890;
    public static int shuttle_ticket_viewer_dialog = 2131558891;
    /**
     * splash_layout is two above shuttle_ticket_viewer_dialog, 2131558893 against 2131558891.
     */
    public static int splash_layout = 2131558893;

    /**
     * This field and the view_ fields after it form a final unbroken run of 12 values, 2131558899
     * to 2131558910. view_trip_details therefore holds the largest value in the table.
     */
    public static int tickets_count_view = 2131558899;
    public static int view_airport = 2131558900;
    public static int view_car_type_terms = 2131558901;
    public static int view_driver = 2131558902;
    public static int view_leg = 2131558903;
    public static int view_legs = 2131558904;
    public static int view_marker = 2131558905;
    public static int view_ramp = 2131558906;
    public static int view_search = 2131558907;
    public static int view_steps = 2131558908;
    public static int view_terminal_cell = 2131558909;
    /**
     * Any field added after this one must keep the values distinct. If two fields shared a number,
     * a comparison by value could not tell them apart.
     */
    public static int view_trip_details = 2131558910;

}
