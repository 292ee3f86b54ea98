package se.pridatro.market.v2.gui;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The kind of device the tiles are laid out for.
 */
public enum FormFactor {
    PHONE,
    TABLET,
    TV;

    public static FormFactor get(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if ((configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return TV;
        }
        if (configuration.smallestScreenWidthDp >= 600) {
            return TABLET;
        }
        return PHONE;
    }
}
