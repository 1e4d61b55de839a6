package app.resources2;

/**
 * These fields are mutable public static ints, as in StringResources, so the same rules apply.
 * Writes are visible everywhere, and the fields are not usable as switch case labels.
 */
public abstract class StyleResources {
    /**
     * The lowest value here, 2132082688, is 64556 above the highest value in StringResources. The
     * names follow character-code order, with capitals first, and the values rise with them.
     */
    public static int ActionBarTabStyle_LondonCab = 2132082688;
    public static int AppBottomSheetDialogTheme = 2132082700;
    public static int BlackTheme = 2132082979;
    public static int CustomBottomSheetStyle = 2132082985;
    public static int CustomChannelNameTextStyle = 2132082986;
    public static int CustomDayTextAppearance = 2132082987;
    public static int CustomFreshChatContactUs = 2132082988;
    public static int CustomFreshChatResolutionPositiveButton = 2132082989;
    public static int EditTextStyle = 2132082991;
    public static int Fort_EditText_Style = 2132083007;
    public static int Fort_TextInputLayout_ET = 2132083008;
    public static int Fort_TextInputLayout_TextAppearance = 2132083009;
    public static int FullyTranslucent = 2132083013;
    public static int InvisibleProgress = 2132083014;
    public static int LondonCabTheme = 2132083015;
    public static int MyCustomTextAppearance = 2132083047;
    public static int MyCustomTheme = 2132083048;
    public static int PayButton = 2132083050;
    public static int LannotixDialog = 2132083051;
    public static int ProgressBarTheme = 2132083072;
    public static int RoundedButtonStyle = 2132083073;
    public static int SCBSwitch = 2132083091;
    public static int ShapeAppearanceOverlay_roundedBg = 2132083154;
    public static int SplashTheme = 2132083158;
    public static int TextInputLayoutTextAppearance = 2132083291;
    public static int TextInputLayoutTheme = 2132083292;
    public static int Theme_Freshchat_SelectedTheme = 2132083323;
    public static int Theme_Transparent = 2132083401;
    public static int Theme_Transparent_NoTittle = 2132083402;
    public static int TransparentToolbar = 2132083518;
    /**
     * The lower-case names start here and continue the ascending values. The jump from
     * TransparentToolbar (2132083518) to this field is 565.
     */
    public static int customCustomerSurveyRatingBar = 2132084083;
    public static int error_appearance = 2132084084;
    public static int error_appearanceAR = 2132084085;
    public static int error_appearanceTL = 2132084086;
    public static int fullScreen_90_popup_dailog = 2132084087;
    public static int fullScreen_popup_dailog = 2132084088;
    public static int input_fullScreen_popup_dialog = 2132084089;
    public static int signup_edittext_style = 2132084098;
}
