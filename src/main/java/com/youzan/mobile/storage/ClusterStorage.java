/*
 * Holds a private SharedPreferences file named cluster_storage together with a Gson instance, in
 * one static object that init creates.
 */
package com.youzan.mobile.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class ClusterStorage {
  private SharedPreferences preferences;
  private Gson gson;
  private SharedPreferences.Editor editor;

  private ClusterStorage(Context context, Gson gson) {
    preferences = context.getSharedPreferences("cluster_storage",
        Context.MODE_PRIVATE);
    // A single editor is created here and kept for the object's whole life.
    editor = preferences.edit();
    this.gson = gson;
  }

  /**
   * Stays null until init runs; each later init call replaces it.
   */
  private static ClusterStorage instance;

  public static void init(Context context, Gson gson) {
    instance = new ClusterStorage(context, gson);
  }


}
