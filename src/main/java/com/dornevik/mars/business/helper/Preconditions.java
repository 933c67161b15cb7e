package com.dornevik.mars.business.helper;

/**
 * Simple static methods to be called at the start of your own methods to verify correct arguments.
 */
class Preconditions {

    /**
     * The message is formatted with String.format only on failure, then thrown as
     * IllegalArgumentException.
     */
    static void checkArgument(boolean expression,
                              String errorMessageTemplate,
                              Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalArgumentException(
                    String.format(errorMessageTemplate, errorMessageArgs));
        }
    }
}
