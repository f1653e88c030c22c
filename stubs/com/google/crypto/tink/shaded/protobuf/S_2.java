// Stand-in for R8 outlines: o logs prefix + error + suffix to an SDK logger; i appends two strings.
package com.google.crypto.tink.shaded.protobuf;

public final class S_2 {
    public static void o(String prefix, Throwable error, char suffix, m3.l_2.Logger logger) {
        logger.a(prefix + error + suffix);
    }

    public static void o(String prefix, Throwable error, char suffix, core.Logger logger) {
        logger.log(prefix + error + suffix);
    }

    public static String i(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
