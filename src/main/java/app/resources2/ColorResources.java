/*
 * Public static int fields named for colors. They are declared in name order, and their values
 * rise in that same order. The fields are not final, so each read fetches the current value at run
 * time rather than a constant the compiler inlined. As plain ints they carry no kind, so the
 * compiler cannot tell one of them from a dimension or menu value.
 */
package app.resources2;

public abstract class ColorResources {
    /**
     * black and its twelve suffixed variants run from 2131099681 to 2131099693, one apart each.
     */
    public static int black = 2131099681;
    public static int black_10 = 2131099682;
    public static int black_20 = 2131099683;
    public static int black_25 = 2131099684;
    public static int black_30 = 2131099685;
    public static int black_40 = 2131099686;
    public static int black_50 = 2131099687;
    public static int black_60 = 2131099688;
    public static int black_70 = 2131099689;
    public static int black_75 = 2131099690;
    public static int black_80 = 2131099691;
    public static int black_90 = 2131099692;
    public static int black_95 = 2131099693;
    /**
     * Values jump from 2131099693 to 2131099704 here, and skip 2131099710 and 2131099711 before
     * button_red_enabled, so no id can be found by adding one to a neighbour.
     */
    public static int button_black = 2131099704;
    public static int button_black_pressed = 2131099705;
    public static int button_blue_enabled = 2131099706;
    public static int button_disabled = 2131099707;
    public static int button_green_enabled = 2131099708;
    public static int button_green_pressed = 2131099709;
    public static int button_red_enabled = 2131099712;
    public static int button_red_pressed = 2131099713;
    /**
     * Order here is by character code: digits sort before capitals, and colorPrimaryDark comes
     * before colorPrimary_New because D sorts before the underscore.
     */
    public static int color333F47 = 2131099720;
    public static int color5ACC00 = 2131099721;
    public static int color626262 = 2131099722;
    public static int color888888 = 2131099723;
    public static int colorAccent = 2131099724;
    public static int colorB0BEC5 = 2131099725;
    public static int colorBlack = 2131099726;
    public static int colorBlack_22 = 2131099727;
    public static int colorC72929 = 2131099728;
    public static int colorC72929_90 = 2131099729;
    public static int colorC8A652 = 2131099730;
    public static int colorD9D9D9 = 2131099731;
    /**
     * 2131099732 is skipped before this entry, and 2131099737 is skipped before colorPrimary.
     */
    public static int colorF00B0B = 2131099733;
    public static int colorF2F2F4 = 2131099734;
    public static int colorF48221 = 2131099735;
    public static int colorFF3B30 = 2131099736;
    public static int colorPrimary = 2131099738;
    public static int colorPrimaryDark = 2131099739;
    public static int colorPrimary_New = 2131099740;
    public static int colorRed = 2131099741;
    public static int day_tab_color = 2131099771;
    public static int dropoff = 2131099817;
    public static int email_btn_color = 2131099818;
    public static int endStationColor = 2131099819;
    public static int fb_btn_color = 2131099823;
    public static int freshchat_contact_us_btn_bg_pressed = 2131099912;
    public static int google_btn_color = 2131100007;
    public static int gray_text = 2131100010;
    public static int greenPhone = 2131100011;
    public static int greyish_brown = 2131100012;
    public static int light_gray = 2131100017;
    public static int light_gray_color = 2131100018;
    public static int light_yellow_color = 2131100019;
    /**
     * Values leap from 2131100019 to 2131100725 between light_yellow_color and negative_number,
     * the widest gap in this class.
     */
    public static int negative_number = 2131100725;
    public static int orange = 2131100729;
    public static int pickup = 2131100736;
    public static int positive_number = 2131100755;
    public static int primaryLight = 2131100757;
    public static int progress_background = 2131100766;
    public static int progress_background_transparent = 2131100767;
    public static int progress_background_white = 2131100768;
    public static int red = 2131101112;
    public static int selectedStationColor = 2131101123;
    public static int startStationColor = 2131101124;
    public static int taxi_yellow_color = 2131101131;
    public static int text_unselected = 2131101133;
    public static int tickets_tab_color = 2131101134;
    public static int wayPointColor = 2131101138;
    /**
     * white and its twelve suffixed variants fill 2131101139 to 2131101151 without a gap, laid out
     * like the black block.
     */
    public static int white = 2131101139;
    public static int white_10 = 2131101140;
    public static int white_20 = 2131101141;
    public static int white_25 = 2131101142;
    public static int white_30 = 2131101143;
    public static int white_40 = 2131101144;
    public static int white_50 = 2131101145;
    public static int white_60 = 2131101146;
    public static int white_70 = 2131101147;
    public static int white_75 = 2131101148;
    public static int white_80 = 2131101149;
    public static int white_90 = 2131101150;
    public static int white_95 = 2131101151;

}
