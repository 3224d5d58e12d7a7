package com.lorlazo.app;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Keeps the first query separator and turns every later one into the next separator, e.g.
     * "a?x=1?y=2" into "a?x=1&y=2".
     */
    public static String fixQuerySeparators(String url, String first, String next) {
        final int start = url.indexOf(first);
        if (start < 0)
            return url;
        final int rest = start + first.length();
        return url.substring(0, rest) + url.substring(rest).replace(first, next);
    }
}
