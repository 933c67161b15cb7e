package com.youzan.mobile.zaninput;

/**
 * One cell of an emotion page. The key is what goes into the text: a bracketed code (String,
 * from {@link #of}) or a Unicode code point (Integer, from {@link #fromCodePoint}). Type 3 is the
 * delete key; other kinds (stickers: 4, the add button: 5) carry their own data.
 */
public class Emotion {

  private static final int TYPE_CODE = 1;
  private static final int TYPE_CODE_POINT = 2;
  private static final int TYPE_DELETE = 3;

  public static final Emotion DELETE = new Emotion(null, TYPE_DELETE, R.drawable.zaninput_del);

  private final Object data;
  private final int type;
  private final int icon;

  public Emotion(Object data, int type) {
    this(data, type, data instanceof Integer ? (Integer) data : 0);
  }

  private Emotion(Object data, int type, int icon) {
    this.data = data;
    this.type = type;
    this.icon = icon;
  }

  public static Emotion of(String code) {
    return new Emotion(code, TYPE_CODE, R.drawable.zaninput_emotion);
  }

  public static Emotion fromCodePoint(int codePoint) {
    return new Emotion(codePoint, TYPE_CODE_POINT, R.drawable.zaninput_emotion);
  }

  public Object getData() {
    return data;
  }

  public Object getKey() {
    return data;
  }

  public int getType() {
    return type;
  }

  /** Drawable shown for this emotion inside text. */
  public int getIcon() {
    return icon;
  }

  /** Drawable shown for this emotion in the grid. */
  public int getImageResource() {
    return icon;
  }
}
