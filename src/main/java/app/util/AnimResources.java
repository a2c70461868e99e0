/*
 * Locates weather animation assets: buildAnimPath maps an animation type number to a folder under
 * one of two asset roots, and readVapHeight reads a height from a JSON asset.
 */
package app.util;

import com.blankj.utilcode.util.GsonUtils;
import com.velsatec.weathers.app.AppApplication;
import com.velsatec.weathers.models.bean.VapBean;

import config.ConfigUtils;

import java.io.InputStreamReader;

public final class AnimResources {
    public static final AnimResources INSTANCE = new AnimResources();

    private AnimResources() {
    }

    /**
     * Returns the screen width.
     */
    public final int getCurrentWidth() {
        return OsUtils.INSTANCE.getScreenWidth();
    }

    /**
     * Parses the asset as JSON into a VapBean and returns its height; a null parse result or any
     * exception while opening or parsing returns 2296 instead, and the reader is closed by
     * try-with-resources either way.
     */
    public final int readVapHeight(String path) {
        try (InputStreamReader reader = new InputStreamReader(AppApplication.Companion.getInstance().getAssets().open(path))) {
            VapBean vapBean = GsonUtils.fromJson(reader, VapBean.class);
            if (vapBean != null) {
                return vapBean.getHeight();
            }
            return 2296;
        } catch (Exception e) {
            e.printStackTrace();
            return 2296;
        }
    }

    public final String buildAnimPath(int animType, String fileName) {
        String base;
        String path = "anim_view";
        // The "anim_view_zdp" root is used only when the config feature is enabled and OsUtils
        // reports a custom system; otherwise the root is "anim_view".
        if (!ConfigUtils.INSTANCE.isFeatureEnabled() || !OsUtils.isCustomSystem()) {
            base = path;
        } else {
            base = "anim_view_zdp";
        }
        if (animType == 1) {
            path = base + "/sunny/";
        } else if (animType != 2) {
            if (animType == 3 || animType == 10) {
                path = base + "/fog/";
            } else if (animType == 4) {
                path = base + "/hazy/";
            } else if (animType == 5 || animType == 6) {
                path = base + "/thunder/";
            } else if (animType == 7 || animType == 11) {
                path = base + "/wind/";
            } else if (animType == 8) {
                path = base + "/snow/";
            } else if (animType == 9) {
                path = base + "/sunny_night/";
            } else {
                // Unknown types give the literal string "null", which is returned without
                // fileName; e.g. type 2 with "a.mp4" gives "anim_view/cloud/a.mp4", while type 12
                // gives "null".
                path = "null";
            }
        } else {
            path = base + "/cloud/";
        }
        if (path.equals("null")) {
            return path;
        }
        return path + fileName;
    }
}
