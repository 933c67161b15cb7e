/*
 * Gson-mapped response carrying a single flag, recommendSwitch, inside the response object. @Keep
 * holds the class through code shrinking.
 */
package com.dornevik.mars.business.user.reponse;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class UserPersonalizedResponse extends BaseResponse {

    public PersonalizedData response;

    public class PersonalizedData {
        /**
         * Stays false when the key is missing, because Gson leaves an absent primitive at its
         * default.
         */
        @SerializedName("recommendSwitch")
        public boolean recommendSwitch;
    }
}
