/*
 * Defines integer codes grouped by concern: image roles, ad formats, data description fields,
 * display scaling modes, material kinds, landing-page handling and ad source. The groups are
 * independent and reuse values, so 1 is ICON, BANNER, AD_SHOW_TYPE_WRAP_CONTENT, MAT_IMAGE and
 * WEBVIEW_SELF alike. A code means something only together with its group.
 */
package com.zero.iad.core.constants;

public class Type {

    /**
     * The values do not follow the declaration order: LOGO is 2 and MAIN is 3.
     */
    public static class ImgType {

        /**
         * 图标
         */
        public static final int ICON = 1;
        /**
         * 主图
         */
        public static final int MAIN = 3;
        /**
         * 品牌logo
         */
        public static final int LOGO = 2;
        /**
         * 图形
         */
        public static final int GRAPHICS = 4;
    }

    /**
     * The format codes run without gaps from 1 (BANNER) to 6 (VIDEO).
     */
    public static class AdType {
        public static final int BANNER = 1;
        public static final int INTERSTITIAL = 2;
        /**
         * 开屏
         */
        public static final int SPLASH_NATIVE = 3;
        public static final int NATIVE = 4;
        public static final int ENTIRE = 5;
        //VIDEO
        public static final int VIDEO = 6;
    }

    public static class DataType {
        public static final int DESC1 = 2;
        /**
         * DESC1 and DESC2 are 2 and 10, so they are not consecutive and neither can be worked out
         * from the other.
         */
        public static final int DESC2 = 10;
    }

    /**
     * 展示方式
     */
    public static class AdShowType {

        /**
         * 包裹内容
         */
        public static final int AD_SHOW_TYPE_WRAP_CONTENT = 1;
        /**
         * 等比例填充
         */
        public static final int AD_SHOW_TYPE_CENTER_INSIDE = 2;
        /**
         * 先伸缩居中剪裁
         */
        public static final int AD_SHOW_TYPE_CENTER_CROP = 3;
    }

    /**
     * 素材类型
     */
    public static class MatType {
        /**
         * 图片
         */
        public static final int MAT_IMAGE = 1;
        /**
         * 文字
         */
        public static final int MAT_TEXT = 2;
        /**
         * 图文
         */
        public static final int MAT_IMAGE_TEXT = 3;
        /**
         * HTML
         */
        public static final int MAT_HTML = 4;

        //未知类型
        public static final int MAT_UNKNOW = -1;
    }

    /**
     * WebView落地页类型
     */
    public static class WebViewFlag {
        //普通网页
        public static final int WEBVIEW_CHROME = 0;

        //SDK自行开发的WebView
        public static final int WEBVIEW_SELF = 1;

        //DEEP_LINK
        public static final int WEBVIEW_DEEPLINK = 2;
    }

    /**
     * 来源广告类型
     */
    public static class AdSource {
        //admob安装应用广告类型：0,内容应用广告类型：1
        @Deprecated
        public static final int AD_ADMOB_INSTALL = 0;
        /**
         * The deprecated codes 0 and 1 share the low range with AD_FACEBOOK (2) and AD_SELF (3),
         * while AD_ADMOB is set apart at 100.
         */
        @Deprecated
        public static final int AD_ADMOB_CONTENT = 1;
        //Facebook广告类型
        public static final int AD_FACEBOOK = 2;
        //自有广告类型
        public static final int AD_SELF = 3;
        //admob广告类型
        public static final int AD_ADMOB = 100;

    }
}
