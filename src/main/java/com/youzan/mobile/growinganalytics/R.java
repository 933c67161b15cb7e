package com.youzan.mobile.growinganalytics;

public final class R {

    public static final class id {
        public static final int auto_track_tag_view_fragment_name = 2131755012;
        public static final int auto_track_tag_view_onclick_timestamp = 2131755013;
    }

    public static final class string {
        public static final int app_name = 2131296472;
    }
}
