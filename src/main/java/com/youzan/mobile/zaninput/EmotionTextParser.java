package com.youzan.mobile.zaninput;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the emotion codes of a text (the bracketed codes of ClassicEmotions and the code points of
 * the other groups) into EmotionSpan pictures of the given size.
 */
class EmotionTextParser {

  private static Map<String, Emotion> codes;
  private static Map<Integer, Emotion> codePoints;
  private static int longestCode;

  private static synchronized void load() {
    if (codes != null) {
      return;
    }
    Map<String, Emotion> byCode = new HashMap<>();
    Map<Integer, Emotion> byCodePoint = new HashMap<>();
    for (Emotion[] group : new Emotion[][] {ClassicEmotions.EMOTIONS, FaceEmotions.emotions,
        AnimalEmotions.emotions, ObjectEmotions.emotions}) {
      for (Emotion emotion : group) {
        Object key = emotion.getKey();
        if (key instanceof String) {
          byCode.put((String) key, emotion);
          longestCode = Math.max(longestCode, ((String) key).length());
        } else if (key instanceof Integer) {
          byCodePoint.put((Integer) key, emotion);
        }
      }
    }
    codePoints = byCodePoint;
    codes = byCode;
  }

  static CharSequence parse(CharSequence text, Context context, int size) {
    if (text == null || text.length() == 0) {
      return text;
    }
    load();
    SpannableString result = null;
    String s = text.toString();
    int i = 0;
    while (i < s.length()) {
      int length = 0;
      Emotion found = null;
      for (int l = Math.min(longestCode, s.length() - i); l > 0; l--) {
        Emotion e = codes.get(s.substring(i, i + l));
        if (e != null) {
          found = e;
          length = l;
          break;
        }
      }
      if (found == null) {
        int cp = s.codePointAt(i);
        found = codePoints.get(cp);
        length = Character.charCount(cp);
      }
      if (found != null && found.getIcon() != 0) {
        if (result == null) {
          result = new SpannableString(text);
        }
        result.setSpan(new EmotionSpan(context, found.getIcon(), size), i, i + length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      i += length;
    }
    return result == null ? text : result;
  }
}
