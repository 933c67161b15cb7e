package com.youzan.mobile.zanlog.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Turns any logged object into text: a throwable with its stack trace, arrays element by element.
 */
public final class LogFormatter {

    private LogFormatter() {
    }

    public static String stringify(Object object) {
        if (object == null) {
            return "null";
        }
        if (object instanceof Throwable) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ((Throwable) object).printStackTrace(printWriter);
            printWriter.flush();
            return writer.toString();
        }
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        return String.valueOf(object);
    }
}
