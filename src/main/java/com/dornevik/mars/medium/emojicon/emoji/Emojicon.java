/*
 * Holds one emoji as Unicode text, with an optional code point, drawable resource id and name, and
 * can be written into an Android Parcel. The static factories build instances from a char or a
 * code point, and the setters fill in the other fields.
 */
package com.dornevik.mars.medium.emojicon.emoji;

import android.os.Parcel;
import android.os.Parcelable;

public class Emojicon implements Parcelable {

	private int codePoint;
	private String unicode;
	private int resourceId;
	private String name;

	public static final Creator CREATOR = new EmojiconCreator();

	Emojicon() {

	}

	public static Emojicon fromChar(char emojiChar) {
		Emojicon emojicon = new Emojicon();
		// Only unicode is set here, so codePoint stays 0.
		emojicon.unicode = Character.toString(emojiChar);
		return emojicon;
	}

	public static Emojicon fromCodePoint(int codePoint) {
		Emojicon emojicon = new Emojicon();
		emojicon.codePoint = codePoint;
		emojicon.unicode = codePointToString(codePoint);
		return emojicon;
	}

	/**
	 * A code point up to 0xFFFF fits in one char. Above that, for example 0x1F600,
	 * Character.toChars returns a two-char surrogate pair.
	 */
	public static final String codePointToString(int codePoint) {
		if (Character.charCount(codePoint) == 1) {
			return String.valueOf((char) codePoint);
		} else {
			return new String(Character.toChars(codePoint));
		}
	}

	public String getUnicode() {
		return unicode;
	}
	
	public void setName(String value) {
		name = value;
	}
	
	public void setResourceId(int value) {
		resourceId = value;
	}

	public void setUnicode(String value) {
		unicode = value;
	}

	public void setCodePoint(int value) {
		codePoint = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resourceId);
		dest.writeString(name);
		dest.writeInt(codePoint);
		dest.writeString(unicode);
	}
}
