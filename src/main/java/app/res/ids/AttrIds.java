/*
 * Named integer identifiers for attributes covering alpha, drawer style, elevation and several
 * font settings. The fields are static but not final.
 */
package app.res.ids;

public abstract class AttrIds {
    public static int alpha = 2130968629;
    public static int drawerLayoutStyle = 2130969135;

    public static int elevation = 2130969144;

    public static int font = 2130969302;

    public static int fontProviderAuthority = 2130969305;
    public static int fontProviderCerts = 2130969306;
    public static int fontProviderFetchStrategy = 2130969307;
    public static int fontProviderFetchTimeout = 2130969308;
    public static int fontProviderPackage = 2130969309;
    public static int fontProviderQuery = 2130969310;

    public static int fontStyle = 2130969312;
    public static int fontVariationSettings = 2130969313;

    public static int fontWeight = 2130969314;

    public static int ttcIndex = 2130970458;
}
