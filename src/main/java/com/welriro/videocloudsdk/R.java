package com.welriro.videocloudsdk;

public final class R {

    public static final class attr {
        public static final int maxScale = 2130969277;
        public static final int minScale = 2130969286;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755045;
        public static final int com_crashlytics_android_build_id = 2131755091;

        private string() {
        }
    }

    public static final class styleable {
        public static final int ZoomableTextureView_maxScale = 0;
        public static final int ZoomableTextureView_minScale = 1;
        public static final int[] ZoomableTextureView = {2130969277, 2130969286};

        private styleable() {
        }
    }

    private R() {
    }
}
