package me.dkzwm.smoothrefreshlayout;

@SuppressWarnings("all")
public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] SmoothRefreshLayout = {attr
                .sr_can_move_the_max_ratio_of_footer_height, attr
                .sr_can_move_the_max_ratio_of_header_height, attr
                .sr_can_move_the_max_ratio_of_refresh_height, attr.sr_content, attr
                .sr_duration_of_back_to_footer_height, attr
                .sr_duration_of_back_to_header_height, attr
                .sr_duration_of_back_to_refresh_height, attr
                .sr_duration_to_close_of_footer, attr
                .sr_duration_to_close_of_header, attr.sr_duration_to_close_of_refresh, attr
                .sr_enable_keep_refresh_view, attr.sr_enable_over_scroll, attr
                .sr_enable_pin_content, attr.sr_enable_pull_to_refresh, attr
                .sr_enable_two_level_pull_to_refresh, attr.sr_layout_gravity, attr.sr_mode, attr
                .sr_offset_ratio_to_keep_footer_while_Loading, attr
                .sr_offset_ratio_to_keep_header_while_Loading, attr
                .sr_offset_ratio_to_keep_refresh_while_Loading, attr
                .sr_ratio_of_footer_height_to_refresh, attr
                .sr_ratio_of_header_height_to_refresh, attr
                .sr_ratio_of_refresh_height_to_refresh, attr.sr_resistance, attr
                .sr_resistance_of_pull_down, attr.sr_resistance_of_pull_up};
        public static final int SmoothRefreshLayout_sr_can_move_the_max_ratio_of_footer_height = 0;
        public static final int SmoothRefreshLayout_sr_can_move_the_max_ratio_of_header_height = 1;
        public static final int SmoothRefreshLayout_sr_can_move_the_max_ratio_of_refresh_height = 2;
        public static final int SmoothRefreshLayout_sr_content = 3;
        public static final int SmoothRefreshLayout_sr_duration_of_back_to_footer_height = 4;
        public static final int SmoothRefreshLayout_sr_duration_of_back_to_header_height = 5;
        public static final int SmoothRefreshLayout_sr_duration_of_back_to_refresh_height = 6;
        public static final int SmoothRefreshLayout_sr_duration_to_close_of_footer = 7;
        public static final int SmoothRefreshLayout_sr_duration_to_close_of_header = 8;
        public static final int SmoothRefreshLayout_sr_duration_to_close_of_refresh = 9;
        public static final int SmoothRefreshLayout_sr_enable_keep_refresh_view = 10;
        public static final int SmoothRefreshLayout_sr_enable_over_scroll = 11;
        public static final int SmoothRefreshLayout_sr_enable_pin_content = 12;
        public static final int SmoothRefreshLayout_sr_enable_pull_to_refresh = 13;
        public static final int SmoothRefreshLayout_sr_enable_two_level_pull_to_refresh = 14;
        public static final int SmoothRefreshLayout_sr_layout_gravity = 15;
        public static final int SmoothRefreshLayout_sr_mode = 16;
        public static final int SmoothRefreshLayout_sr_offset_ratio_to_keep_footer_while_Loading = 17;
        public static final int SmoothRefreshLayout_sr_offset_ratio_to_keep_header_while_Loading = 18;
        public static final int SmoothRefreshLayout_sr_offset_ratio_to_keep_refresh_while_Loading = 19;
        public static final int SmoothRefreshLayout_sr_ratio_of_footer_height_to_refresh = 20;
        public static final int SmoothRefreshLayout_sr_ratio_of_header_height_to_refresh = 21;
        public static final int SmoothRefreshLayout_sr_ratio_of_refresh_height_to_refresh = 22;
        public static final int SmoothRefreshLayout_sr_resistance = 23;
        public static final int SmoothRefreshLayout_sr_resistance_of_pull_down = 24;
        public static final int SmoothRefreshLayout_sr_resistance_of_pull_up = 25;

        private styleable() {
        }
    }

    public static final class id {
        public static final int bottom = 0x7f080050;
        public static final int both = 0x7f08004f;
        public static final int center = 0x7f080054;
        public static final int center_horizontal = 0x7f080055;
        public static final int center_vertical = 0x7f080056;
        public static final int clip_horizontal = 0x7f08005c;
        public static final int clip_vertical = 0x7f08005d;
        public static final int end = 0x7f080077;
        public static final int fill = 0x7f080083;
        public static final int fill_horizontal = 0x7f080084;
        public static final int fill_vertical = 0x7f080085;
        public static final int left = 0x7f0800b1;
        public static final int linearLayout_footer_text_container = 0x7f0800b8;
        public static final int linearLayout_header_text_container = 0x7f0800b9;
        public static final int none = 0x7f0800cf;
        public static final int over_scroll = 0x7f0800d7;
        public static final int refresh = 0x7f0800ee;
        public static final int right = 0x7f0800f1;
        public static final int start = 0x7f080131;
        public static final int top = 0x7f080156;
        public static final int progressBar_footer = 0x7f0800e4;
        public static final int progressBar_header = 0x7f0800e5;
        public static final int load_more = 0x7f0800bd;
        public static final int textView_footer_last_update = 0x7f080147;
        public static final int textView_footer_title = 0x7f080148;
        public static final int textView_header_last_update = 0x7f080149;
        public static final int textView_header_title = 0x7f08014a;
        public static final int view_footer_rotate = 0x7f0801a4;
        public static final int view_header_rotate = 0x7f0801a5;

        private id() {
        }
    }

    public static final class drawable {
        public static final int rotate_arrow_down = 0x7f07008f;
        public static final int rotate_arrow_up = 0x7f070090;

        private drawable() {
        }
    }

    public static final class color {
        public static final int colorAccent = 0x7f05002a;
        public static final int colorPrimary = 0x7f05002c;
        public static final int colorPrimaryDark = 0x7f05002d;

        private color() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0d001b;
        public static final int sr_hours_ago = 0x7f0d002c;
        public static final int sr_last_update = 0x7f0d002d;
        public static final int sr_load_complete = 0x7f0d002e;
        public static final int sr_load_failed = 0x7f0d002f;
        public static final int sr_loading = 0x7f0d0030;
        public static final int sr_minutes_ago = 0x7f0d0031;
        public static final int sr_pull_down = 0x7f0d0032;
        public static final int sr_pull_down_to_refresh = 0x7f0d0033;
        public static final int sr_pull_up = 0x7f0d0034;
        public static final int sr_pull_up_to_load = 0x7f0d0035;
        public static final int sr_refresh_complete = 0x7f0d0036;
        public static final int sr_refresh_failed = 0x7f0d0037;
        public static final int sr_refreshing = 0x7f0d0038;
        public static final int sr_release_to_load = 0x7f0d0039;
        public static final int sr_release_to_refresh = 0x7f0d003a;
        public static final int sr_seconds_ago = 0x7f0d003b;

        private string() {
        }
    }

    public static final class layout {
        public static final int sr_classic_footer = 0x7f0b0064;
        public static final int sr_classic_header = 0x7f0b0065;

        private layout() {
        }
    }

    public static final class attr {
        public static final int sr_can_move_the_max_ratio_of_footer_height = 0x7f0301d6;
        public static final int sr_can_move_the_max_ratio_of_header_height = 0x7f0301d7;
        public static final int sr_can_move_the_max_ratio_of_refresh_height = 0x7f0301d8;
        public static final int sr_content = 0x7f0301d9;
        public static final int sr_duration_of_back_to_footer_height = 0x7f0301da;
        public static final int sr_duration_of_back_to_header_height = 0x7f0301db;
        public static final int sr_duration_of_back_to_refresh_height = 0x7f0301dc;
        public static final int sr_duration_to_close_of_footer = 0x7f0301dd;
        public static final int sr_duration_to_close_of_header = 0x7f0301de;
        public static final int sr_duration_to_close_of_refresh = 0x7f0301df;
        public static final int sr_enable_keep_refresh_view = 0x7f0301e0;
        public static final int sr_enable_over_scroll = 0x7f0301e1;
        public static final int sr_enable_pin_content = 0x7f0301e2;
        public static final int sr_enable_pull_to_refresh = 0x7f0301e3;
        public static final int sr_enable_two_level_pull_to_refresh = 0x7f0301e4;
        public static final int sr_layout_gravity = 0x7f0301e5;
        public static final int sr_mode = 0x7f0301e6;
        public static final int sr_offset_ratio_to_keep_footer_while_Loading = 0x7f0301e7;
        public static final int sr_offset_ratio_to_keep_header_while_Loading = 0x7f0301e8;
        public static final int sr_offset_ratio_to_keep_refresh_while_Loading = 0x7f0301e9;
        public static final int sr_ratio_of_footer_height_to_refresh = 0x7f0301ea;
        public static final int sr_ratio_of_header_height_to_refresh = 0x7f0301eb;
        public static final int sr_ratio_of_refresh_height_to_refresh = 0x7f0301ec;
        public static final int sr_resistance = 0x7f0301ed;
        public static final int sr_resistance_of_pull_down = 0x7f0301ee;
        public static final int sr_resistance_of_pull_up = 0x7f0301ef;

        private attr() {
        }
    }
}
