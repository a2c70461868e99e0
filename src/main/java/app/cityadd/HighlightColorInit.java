/*
 * Supplies the lazily computed highlight color for CityItemHolder as one shared Kotlin lambda
 * instance.
 */
package app.cityadd;

import com.blankj.utilcode.util.ColorUtils;

import com.transsion.weathers.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.util.OsUtils;

final class HighlightColorInit extends Lambda<Integer> implements Function0<Integer> {
    public static final HighlightColorInit INSTANCE = new HighlightColorInit();

    HighlightColorInit() {
        super(0);
    }

    @Override
    public final Integer invoke() {
        // Checks run in order, so isItel wins over isXos, and any other device gets the hios
        // color.
        return ColorUtils.getColor(OsUtils.isItel() ? R.color.os_platform_basic_color_itel : OsUtils.isXos() ? R.color.os_platform_basic_color_xos : R.color.os_platform_basic_color_hios);
    }
}
