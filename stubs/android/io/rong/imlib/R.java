// Replacement for the Rong IMLib SDK (not served here): the library's resource class; its ids are the merged ids of the
// app's R (as in a real build, where a library's R carries the app's merged values).
package io.rong.imlib;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int icon = com.xiaoxinrui.pingtai.R.id.icon;
        public static final int info = com.xiaoxinrui.pingtai.R.id.info;
        public static final int text = com.xiaoxinrui.pingtai.R.id.text;
        public static final int text2 = com.xiaoxinrui.pingtai.R.id.text2;
        public static final int time = com.xiaoxinrui.pingtai.R.id.time;
        public static final int title = com.xiaoxinrui.pingtai.R.id.title;
    }

    public static final class string {
        public static final int app_name = com.xiaoxinrui.pingtai.R.string.app_name;
    }
}
