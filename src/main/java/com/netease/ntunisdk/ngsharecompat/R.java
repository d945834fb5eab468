package com.netease.ntunisdk.ngsharecompat;

public final class R {

    public static final class xml {
        public static final int sharecompat_file_paths = 0x7f0f000c;
    }

    public static final class style {
        public static final int NeteaseUniSDK = 0x7f0d0326;
        public static final int NeteaseUniSDK_AlertDialog = 0x7f0d0333;
        public static final int NeteaseUniSDK_AntiAddiction = 0x7f0d0327;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme = 0x7f0d0328;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H13 = 0x7f0d0329;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H15 = 0x7f0d032a;
        public static final int NeteaseUniSDK_FontTheme = 0x7f0d032b;
        public static final int NeteaseUniSDK_FontTheme_H15 = 0x7f0d032c;
        public static final int NeteaseUniSDK_FontTheme_H16 = 0x7f0d032d;
        public static final int NeteaseUniSDK_Shadow = 0x7f0d032e;
        public static final int NeteaseUniSDK_Shadow_02 = 0x7f0d032f;
        public static final int NeteaseUniSDK_Window = 0x7f0d0330;
        public static final int NeteaseUniSDK_Window_02 = 0x7f0d0331;
        public static final int NeteaseUniSDK_Window_02_Dialog = 0x7f0d0332;
        public static final int unisdk_webview_dialog = 0x7f0d0029;
    }

    public static final class string {
        public static final int unisdk_alert_dialog_info = 0x7f0c000c;
        public static final int unisdk_alert_dialog_positive = 0x7f0c000d;
        public static final int unisdk_alert_dialog_tips = 0x7f0c000e;
        public static final int unishare_compat_float_again_to_back = 0x7f0c01f3;
        public static final int unishare_compat_float_agree = 0x7f0c01f4;
        public static final int unishare_compat_float_message = 0x7f0c01f5;
        public static final int unishare_compat_float_reject = 0x7f0c01f6;
        public static final int unishare_compat_noapp_btn_download = 0x7f0c01f7;
        public static final int unishare_compat_noapp_message = 0x7f0c01f8;
        public static final int unishare_compat_noapp_title = 0x7f0c01f9;
    }

    public static final class layout {
        public static final int unisdk_alert_dialog_view = 0x7f09001b;
        public static final int unisdk_webview_progressdialog = 0x7f09001e;
    }

    public static final class id {
        public static final int progressBar1 = 0x7f07005a;
        public static final int unisdk__alert_btn_divider = 0x7f070088;
        public static final int unisdk__alert_dialog_footer = 0x7f070089;
        public static final int unisdk__alert_dialog_selector = 0x7f07008a;
        public static final int unisdk__alert_message = 0x7f07008b;
        public static final int unisdk__alert_negative = 0x7f07008c;
        public static final int unisdk__alert_positive = 0x7f07008d;
        public static final int unisdk__alert_title = 0x7f07008e;
    }

    public static final class drawable {
        public static final int unisdk_alert_dialog__img_bg = 0x7f060026;
        public static final int unisdk_alert_dialog__negative_btn = 0x7f060027;
        public static final int unisdk_alert_dialog__negative_btn_normal = 0x7f060028;
        public static final int unisdk_alert_dialog__negative_btn_pressed = 0x7f060029;
        public static final int unisdk_alert_dialog__positive_btn = 0x7f06002a;
        public static final int unisdk_alert_dialog__positive_btn_normal = 0x7f06002b;
        public static final int unisdk_alert_dialog__positive_btn_pressed = 0x7f06002c;
        public static final int unisdk_webview_close = 0x7f060035;
        public static final int unishare_compat_floating_circle = 0x7f0601ae;
    }

    public static final class dimen {
        public static final int unisdk__anti_addiction_dialog_width = 0x7f050014;
        public static final int unisdk__anti_addiction_font_13 = 0x7f050015;
        public static final int unisdk__anti_addiction_font_15 = 0x7f050016;
        public static final int unisdk__btn_02_height = 0x7f050017;
        public static final int unisdk__btn_02_width = 0x7f050018;
        public static final int unisdk__dialog_content_max_height = 0x7f050019;
        public static final int unisdk__font_h15 = 0x7f05001a;
        public static final int unisdk__font_h16 = 0x7f05001b;
        public static final int unisdk__shadow_btn_02_landscape_height = 0x7f05001c;
        public static final int unisdk__space_10 = 0x7f05001d;
        public static final int unisdk__space_15 = 0x7f05001e;
        public static final int unisdk__space_20 = 0x7f05001f;
        public static final int unisdk__space_5 = 0x7f050020;
        public static final int unisdk__space_53 = 0x7f050021;
        public static final int unisdk__space_6 = 0x7f050022;
        public static final int unisdk__space_9 = 0x7f050023;
        public static final int unisdk__window_inner_02_height = 0x7f050024;
        public static final int unisdk__window_inner_02_width = 0x7f050025;
    }

    public static final class color {
        public static final int unisdk__anti_addiction_font_13 = 0x7f04000a;
        public static final int unisdk__anti_addiction_font_15 = 0x7f04000b;
        public static final int unisdk__font_h15 = 0x7f04000c;
        public static final int unisdk__font_h15_pressed = 0x7f04000d;
        public static final int unisdk__font_h16 = 0x7f04000e;
        public static final int unisdk__transparent = 0x7f04000f;
        public static final int unisdk_alert_dialog__selector_font_h15 = 0x7f040010;
    }

    public static final class bool {
        public static final int unisdk__config_landscape = 0x7f030001;
        public static final int unisdk_common_isTablet = 0x7f030002;
    }
}
