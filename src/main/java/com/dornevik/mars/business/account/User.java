/*
 * Gson profile model for an account user: nick_name and admin_id are mapped from snake_case keys,
 * and the other fields by their own names. Gender is stored as an int code of 0, 1 or 2, and two
 * helpers convert between that code and localized string resources, one in each direction.
 */
package com.dornevik.mars.business.account;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;

/**
 *
 * 用户信息
 *
 */
@Keep
public class User {

    @SerializedName("nick_name")
    public String nickName;

    public String weixinId;

    public String words;

    public int gender;

    public String account;

    @SerializedName("admin_id")
    public long adminId;

    public String avatar;

    public String qq;

    public String mobile;

    public static final int GENDER_SECRET = 0;
    public static final int GENDER_MALE = 1;

    public static final int GENDER_FEMALE = 2;


    /**
     * Matches the text against the localized female and male strings; any other text yields
     * GENDER_SECRET, so the mapping is not an exact inverse of getFormatGender.
     */
    public static int getGenderIntegerValue(String genderStringValue) {
        if (StringUtil.isEqual((CharSequence) genderStringValue, (CharSequence) ResourceUtil.getString(R.string.female))) {
            return GENDER_FEMALE;
        } else if (StringUtil.isEqual((CharSequence) genderStringValue, (CharSequence) ResourceUtil.getString(R.string.male))) {
            return GENDER_MALE;
        }
        return GENDER_SECRET;
    }
    public User() {
    }

    /**
     * Copies every field through the getters, so the source must be non-null; the string fields
     * share references with the source.
     */
    public User(User user) {
        this.nickName = user.getNickName();
        this.weixinId = user.getWeixinId();
        this.words = user.getWords();
        this.gender = user.getGender();
        this.account = user.getAccount();
        this.adminId = user.getAdminId();
        this.avatar = user.getAvatar();
        this.qq = user.getQq();
        this.mobile = user.getMobile();
    }

    public String getNickName() {
        return nickName;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public String getWords() {
        return words;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Any code other than 1 or 2 is shown as the keep-secret string.
     */
    public String getFormatGender() {
        String genderStr;
        if (gender == GENDER_MALE) {
            genderStr = ResourceUtil.getString(R.string.male);
        } else if (gender == GENDER_FEMALE) {
            genderStr = ResourceUtil.getString(R.string.female);
        } else {
            genderStr = ResourceUtil.getString(R.string.keep_secret);
        }

        return genderStr;
    }

    public String getAccount() {
        return account;
    }

    public long getAdminId() {
        return adminId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getQq() {
        return qq;
    }

    public String getMobile() {
        return mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
