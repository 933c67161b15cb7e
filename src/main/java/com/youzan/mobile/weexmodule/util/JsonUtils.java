package com.youzan.mobile.weexmodule.util;

import com.google.gson.GsonBuilder;

/**
 * the json util for android project
 */
public class JsonUtils{

   /**
    * obj to json
    * @param obj object
    * @return json string
    */
   public static String toJson(Object obj) {
    // A new Gson with default settings on every call; null fields are left out.
    return new GsonBuilder().create().toJson(obj);
  }

}
