package com.dornevik.mars.business.helper;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Adds this app's package to a whitelist held by the receiver resource of the context's LoadedApk.
 * That object is reached through hidden framework fields by reflection.
 */
public class WhiteListUtil {

    private static WhiteListStrategy strategy;

    static {
        // The whitelist's shape depends on the API level: a map from 26, a list from 24 and an
        // array below that. The strategy is picked once per process.
        if (Build.VERSION.SDK_INT >= 26) {
            strategy = new MapWhiteList();
        } else if (Build.VERSION.SDK_INT >= 24) {
            strategy = new ListWhiteList();
        } else {
            strategy = new ReflectWhiteList();
        }
    }

    /**
     * Every failure, including hidden fields absent on a given Android build, is swallowed, so
     * callers never see an exception.
     */
    public static void addToWhiteList(Context context) {
        try {
            if (context == null) {
                return;
            }
            // Only a ContextImpl carries the mPackageInfo field read later. Wrappers such as an
            // Activity are ignored rather than unwrapped.
            if (!"ContextImpl".equals(context.getClass().getSimpleName())) {
                return;
            }
            strategy.addPackage(context);
        } catch (Throwable e) {
            // 防止异常
        }
    }

    private interface WhiteListStrategy {
        void addPackage(Context context) throws Throwable;
    }

    private static class ReflectWhiteList implements WhiteListStrategy {

        @Override
        public void addPackage(Context context) throws Throwable {
            Object whiteList = readWhiteList(context, "mWhiteList");
            if (whiteList instanceof String[]) {
                String[] array = (String[]) whiteList;
                List<String> list = new ArrayList<>();
                // The app's package goes first, ahead of the existing entries.
                list.add(context.getPackageName());
                Collections.addAll(list, array);
                FieldUtils.setFieldValue(whiteList, "mWhiteList", list.toArray(new String[list.size()]));
            }
        }

        /**
         * Walks ContextImpl.mPackageInfo, then LoadedApk.mReceiverResource, then the named field.
         * It returns null at the first missing link, and callers treat null as nothing to patch.
         */
        Object readWhiteList(Context context, String field) throws Throwable {
            Field mReceiverResource = FieldUtils.findField("android.app.LoadedApk", "mReceiverResource", true);
            if (mReceiverResource == null) {
                return null;
            }
            Field mPackageInfo = FieldUtils.findField("android.app.ContextImpl", "mPackageInfo", true);
            if (mPackageInfo == null) {
                return null;
            }
            Object packageInfo = FieldUtils.getFieldValue(mPackageInfo, context);
            if (packageInfo == null) {
                return null;
            }
            Object receiverResource = FieldUtils.getFieldValue(mReceiverResource, packageInfo, true);
            if (receiverResource == null) {
                return null;
            }
            return FieldUtils.getFieldValue(receiverResource, field);
        }
    }

    private static class ListWhiteList extends ReflectWhiteList {

        private ListWhiteList() {
        }

        @Override
        public void addPackage(Context context) throws Throwable {
            Object whiteList = readWhiteList(context, "mWhiteList");
            if (whiteList instanceof List) {
                ((List<String>) whiteList).add(context.getPackageName());
            }
        }
    }

    private static class MapWhiteList extends ReflectWhiteList {

        private MapWhiteList() {
        }

        @Override
        public void addPackage(Context context) throws Throwable {
            Object whiteList = readWhiteList(context, "mWhiteListMap");
            if (whiteList instanceof Map) {
                Map<Integer, List<String>> map = (Map<Integer, List<String>>) whiteList;
                // Entries live under key 0. The list is created when the key is absent, so the add
                // below always has a target.
                List<String> list = map.get(0);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(0, list);
                }
                list.add(context.getPackageName());
            }
        }
    }

}
