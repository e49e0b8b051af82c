package com.dratavo.socketmodule;

public final class R {
    public static final class style {

        private style() {
        }

        public static final int ActivityTranslucent = 2131558400;
    }

    public static final class xml {

        private xml() {
        }

        public static final int util_code_provider_paths = 2131689473;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131492919;
    }

    private R() {
    }

}
