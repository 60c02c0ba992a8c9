package com.ALTALIX.formwizard;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name_form = 2131755102;

        private string() {
        }

    }
}
