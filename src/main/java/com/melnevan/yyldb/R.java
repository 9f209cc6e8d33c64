package com.melnevan.yyldb;

public final class R {
    private R() {}

    public static final class drawable  {

        public static int icon=0x7f080124;

        public static int splash=0x7f0801d7;

        public static int splash_for_android11=0x7f0801d8;

        private drawable() {}
    }

    public static final class string  {

        public static int app_name=0x7f11001c;

        private string() {}
    }

    public static final class style  {

        public static int DCloudActivityTheme=0x7f1200e6;

        public static int DCloudActivityWithSPlashTheme=0x7f1200e7;

        public static int DCloudSplashTheme=0x7f1200e8;

        public static int DCloudTranslucentTheme=0x7f1200eb;

        private style() {}
    }
}
