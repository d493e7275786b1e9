package com.example.LaudaClient;

/** Application-wide resources. */
public final class R {

    private R() {}

    /** Colors. */
    public static final class color {
        private color() {}

        public static final int colorAccent = 2131034159;

        public static final int colorPrimary = 2131034160;

        public static final int colorPrimaryDark = 2131034161;
    }

    /** Plain strings. */
    public static final class string {
        private string() {}

        public static final int app_name = 2131689500;
    }

    /** Drawables. */
    public static final class drawable {
        private drawable() {}

        /** Background picture of logo icon. */
        public static final int ic_launcher_background = 2131165330;

        /** Foreground texture of logo icon. */
        public static final int ic_launcher_foreground = 2131165331;
    }

    /** Mipmap resources. */
    public static final class mipmap {
        private mipmap() {}

        /** Logo icon. */
        public static final int ic_launcher = 2131558400;

        /** Circular Logo icon. */
        public static final int ic_launcher_round = 2131558401;
    }

    /** Styles. */
    public static final class style {
        private style() {}

        public static final int AppTheme = 2131755019;
    }

    /** XML resources. */
    public static final class xml {
        private xml() {}

        /** xml resource data authenticator.xml */
        public static final int authenticator = 2131886080;

        /** xml resource data calendar_syncadapter.xml */
        public static final int calendar_syncadapter = 2131886081;

        /** xml resource data network_security_config.xml */
        public static final int network_security_config = 2131886086;

        /** xml resource data syncadapter.xml */
        public static final int syncadapter = 2131886087;
    }

}
