/*
 * Anything that can supply a value to store in a JSON object.
 */
package com.youzan.mobile.zanloggercpp.backup;

interface JsonProvider {

    Object toJsonValue();
}
