/*
 * Swaps one of Typeface's static default typefaces for a font loaded from the app's assets by
 * writing the named static field through reflection; the null target in set works because the
 * field is static. Any failure, such as an unknown field name or a missing asset, is only logged,
 * and nothing is replaced.
 */
package com.mitavex.goldencalltaxicabbooking.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the default typefaces (SERIF, SANS_SERIF, MONOSPACE, DEFAULT) with a font from the assets.
 */
public class TypefaceUtil {

    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride, e);
        }
    }
}
