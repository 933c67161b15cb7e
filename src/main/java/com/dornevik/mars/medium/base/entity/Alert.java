/*
 * Alert payload filled by Gson. SerializedName binds snake_case JSON keys to fields, and title and
 * url map by their own names. @Keep retains the class when code shrinking runs.
 */
package com.dornevik.mars.medium.base.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Alert {

	@SerializedName("alert_code")
	public String alertCode;

	@SerializedName("is_show")
	public int isShow;

	public String title;

	public String url;
	@SerializedName("image_url")
	public String imageUrl;
	@SerializedName("image_width")
	public int imageWidth;
	@SerializedName("image_height")
	public int imageHeight;
}
