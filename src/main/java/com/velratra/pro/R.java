package com.velratra.pro;

public final class R {

    private R() {}

    public static final class color {
        private color() {}

        public static int black = 0x7f020002;
        public static int ic_launcher_background = 0x7f020005;
        public static int ic_launcher_bottom_color = 0x7f020006;
        public static int ic_launcher_top_color = 0x7f020007;
        public static int purple_200 = 0x7f02000a;
        public static int purple_500 = 0x7f02000b;
        public static int purple_700 = 0x7f02000c;
        public static int teal_200 = 0x7f02000d;
        public static int teal_700 = 0x7f02000e;
        public static int transparent = 0x7f02000f;
        public static int white = 0x7f020012;
    }

    public static final class drawable {
        private drawable() {}

        public static int bj = 0x7f040002;
        public static int cv = 0x7f040003;
        public static int dc = 0x7f040004;
        public static int dialog_privacy_shape = 0x7f040005;
        public static int ic_launcher = 0x7f04000c;
        public static int ic_launcher_background = 0x7f04000d;
        public static int ic_launcher_foreground = 0x7f04000e;
        public static int ic_launcher_gradient_background = 0x7f04000f;
        public static int ic_launcher_round = 0x7f040010;
        public static int zj = 0x7f04001e;
    }

    public static final class id {
        private id() {}

        public static int btn_agree = 0x7f050029;
        public static int btn_disagree = 0x7f05002a;
        public static int ll_btn_bottom = 0x7f05003d;
        public static int tv_privacy = 0x7f050058;
        public static int tv_title = 0x7f050059;
        public static int web_view_privacy = 0x7f05005e;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f070000;
        public static int dialog_privacy_show = 0x7f070002;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f080000;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f090001;
    }

    public static final class style {
        private style() {}

        public static int Theme_Timehouse = 0x7f0a0008;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f0c0000;
        public static int data_extraction_rules = 0x7f0c0001;
    }
}
