package com.netease.ntunisdk.modules.permission;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }
        public static final int netease_permissionkit_sdk__cancel = 0x7f0c01ed;
        public static final int netease_permissionkit_sdk__continue = 0x7f0c01ee;
        public static final int netease_permissionkit_sdk__goto_settings = 0x7f0c01ef;
        public static final int netease_permissionkit_sdk__goto_settings_tip = 0x7f0c01f0;
        public static final int netease_permissionkit_sdk__refuse_tip = 0x7f0c01f1;
    }

    public static final class layout {
        private layout() {
        }
        public static final int netease_permissionkit_sdk__dialog_ui = 0x7f09011c;
        public static final int netease_permissionkit_sdk__toast_layout = 0x7f09011d;
    }

    public static final class id {
        private id() {
        }
        public static final int dialog_ui_btn_2 = 0x7f070395;
        public static final int netease_permissionkit_sdk__content = 0x7f070396;
        public static final int netease_permissionkit_sdk__dialog_ui_btn_negative = 0x7f070397;
        public static final int netease_permissionkit_sdk__dialog_ui_btn_positive = 0x7f070398;
        public static final int netease_permissionkit_sdk__dialog_ui_button_bg = 0x7f070399;
        public static final int netease_permissionkit_sdk__dialog_ui_button_rl = 0x7f07039a;
        public static final int netease_permissionkit_sdk__dialog_ui_cb = 0x7f07039b;
        public static final int netease_permissionkit_sdk__dialog_ui_cb_tv = 0x7f07039c;
        public static final int netease_permissionkit_sdk__dialog_ui_rl = 0x7f07039d;
        public static final int netease_permissionkit_sdk__dialog_ui_rootview = 0x7f07039e;
        public static final int netease_permissionkit_sdk__divide_line = 0x7f07039f;
        public static final int netease_permissionkit_sdk__toast_content = 0x7f0703a0;
        public static final int permission_02_selector = 0x7f0703a1;
        public static final int permission_btn_01_pressed = 0x7f0703a2;
        public static final int permission_btn_02_normal = 0x7f0703a3;
        public static final int permission_btn_02_pressed = 0x7f0703a4;
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int netease_permissionkit_sdk__dialog_ui_left_btn = 0x7f0601a5;
        public static final int netease_permissionkit_sdk__dialog_ui_right_btn = 0x7f0601a6;
        public static final int netease_permissionkit_sdk__permission_btn_01_normal = 0x7f0601a7;
        public static final int netease_permissionkit_sdk__permission_btn_01_pressed = 0x7f0601a8;
        public static final int netease_permissionkit_sdk__permission_btn_02_normal = 0x7f0601a9;
        public static final int netease_permissionkit_sdk__permission_btn_02_pressed = 0x7f0601aa;
        public static final int netease_permissionkit_sdk__permission_line = 0x7f0601ab;
        public static final int netease_permissionkit_sdk__toast_background = 0x7f0601ac;
        public static final int netease_permissionkit_sdk__permission_popup_bg = 0x7f0601ad;
    }

    public static final class dimen {
        private dimen() {
        }
        public static final int netease_permissionkit_sdk__height_15 = 0x7f0501c1;
        public static final int netease_permissionkit_sdk__height_35 = 0x7f0501c2;
        public static final int netease_permissionkit_sdk__margin_15 = 0x7f0501c3;
        public static final int netease_permissionkit_sdk__margin_20 = 0x7f0501c4;
        public static final int netease_permissionkit_sdk__margin_minus_2 = 0x7f0501c5;
        public static final int netease_permissionkit_sdk__margin_minus_7 = 0x7f0501c6;
        public static final int netease_permissionkit_sdk__padding_5 = 0x7f0501c7;
        public static final int netease_permissionkit_sdk__text_12 = 0x7f0501c8;
        public static final int netease_permissionkit_sdk__text_15 = 0x7f0501c9;
        public static final int netease_permissionkit_sdk__width_1 = 0x7f0501ca;
        public static final int netease_permissionkit_sdk__width_280 = 0x7f0501cb;
    }

    public static final class color {
        private color() {
        }
        public static final int netease_permissionkit_sdk__pe_1 = 0x7f040135;
        public static final int netease_permissionkit_sdk__pe_2 = 0x7f040136;
        public static final int netease_permissionkit_sdk__pe_3 = 0x7f040137;
        public static final int netease_permissionkit_sdk__pe_5 = 0x7f040138;
    }
}
