package q.rorbin.verticaltablayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int indicator_color = 2130968980;
        public static final int indicator_corners = 2130968981;
        public static final int indicator_gravity = 2130968984;
        public static final int indicator_width = 2130968994;
        public static final int tab_height = 2130969443;
        public static final int tab_margin = 2130969444;
        public static final int tab_mode = 2130969445;

        private attr() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099731;
        public static final int colorPrimary = 2131099734;
        public static final int colorPrimaryDark = 2131099735;

        private color() {
        }
    }

    public static final class drawable {
        public static final int man_01_none = 2131231094;
        public static final int man_01_pressed = 2131231095;
        public static final int man_02_none = 2131231096;
        public static final int man_02_pressed = 2131231097;
        public static final int man_03_none = 2131231098;
        public static final int man_03_pressed = 2131231099;
        public static final int man_04_none = 2131231100;
        public static final int man_04_pressed = 2131231101;

        private drawable() {
        }
    }

    public static final class id {
        public static final int fill = 2131296625;
        public static final int fixed = 2131296646;
        public static final int left = 2131296868;
        public static final int right = 2131297148;
        public static final int scrollable = 2131297217;

        private id() {
        }
    }

    public static final class layout {
        public static final int item_qtabview = 2131493040;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820646;

        private string() {
        }
    }

    public static final class styleable {
        public static final int VerticalTabLayout_anim_duration = 0;
        public static final int VerticalTabLayout_indicator_color = 1;
        public static final int VerticalTabLayout_indicator_corners = 2;
        public static final int VerticalTabLayout_indicator_gravity = 3;
        public static final int VerticalTabLayout_indicator_padding = 4;
        public static final int VerticalTabLayout_indicator_paddingBottom = 5;
        public static final int VerticalTabLayout_indicator_paddingEnd = 6;
        public static final int VerticalTabLayout_indicator_paddingStart = 7;
        public static final int VerticalTabLayout_indicator_paddingTop = 8;
        public static final int VerticalTabLayout_indicator_width = 9;
        public static final int VerticalTabLayout_tab_height = 10;
        public static final int VerticalTabLayout_tab_margin = 11;
        public static final int VerticalTabLayout_tab_mode = 12;
        public static final int VerticalTabLayout_tab_padding = 13;
        public static final int VerticalTabLayout_tab_paddingBottom = 14;
        public static final int VerticalTabLayout_tab_paddingEnd = 15;
        public static final int VerticalTabLayout_tab_paddingStart = 16;
        public static final int VerticalTabLayout_tab_paddingTop = 17;
        public static final int VerticalTabLayout_tab_textColor = 18;
        public static final int VerticalTabLayout_tab_textSelectedColor = 19;
        public static final int VerticalTabLayout_tab_textSize = 20;
        public static final int[] VerticalTabLayout = {2130968626, 2130968980, 2130968981, 2130968984, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968994, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453};

        private styleable() {
        }
    }
}
