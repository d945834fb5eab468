package com.fenranix.auth.utils;

public class JsonComponent {

    /**
     * Unix time in seconds, as text, the same form MapComponent sends as "time".
     */
    public String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
