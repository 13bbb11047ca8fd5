/*
 * Lists int identifiers for five themes and dialog styles, which code passes when it applies one
 * of them.
 */
package com.obvizo.v2;

public final class R$style
{
    public static int AppThemeTranslucent = 2131951628;
    public static int DropdownStyle = 2131951913;
    public static int LogoutDialogTheme = 2131951925;
    public static int PauseDialogAnimation = 2131951946;
    public static int QuickBuyDialog = 2131951963;

    public R$style()
    {
    }
}
