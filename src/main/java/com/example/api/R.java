package com.example.api;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;

        private dimen() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820610;

        private string() {
        }
    }
}
