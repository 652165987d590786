package com.google.android.gms.ads.impl;

public final class R {
    /**
     * These are consecutive resource ids, 2131427405 through 2131427411, one apart from s1 to s7.
     */
    public static final class string {
        public static final int s1 = 2131427405;
        public static final int s2 = 2131427406;
        public static final int s3 = 2131427407;
        public static final int s4 = 2131427408;
        public static final int s5 = 2131427409;
        public static final int s6 = 2131427410;
        public static final int s7 = 2131427411;
    }
}
