/*
 * Keeps in-memory statistics for the cache: hit and miss counters, plus timing units for pages and
 * resources keyed by caller-chosen strings. SpiderWebViewClient starts and ends a unit around each
 * page load and each intercepted request. The average methods turn finished units into a mean cost
 * in milliseconds. This class only adds or replaces units and never removes them, so the maps grow
 * for the life of the process.
 */
package com.youzan.spiderman.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpiderTracker {
    private static int unhitCount = 0;
    private static int hitCount = 0;
    private static HashMap<String, TUnit> pageUnits = new HashMap<>();
    private static HashMap<String, TUnit> resUnits = new HashMap<>();

    /**
     * The key is ignored and only the counter changes; recordHit works the same way.
     */
    public static void recordUnhit(String key) {
        unhitCount++;
    }

    public static void recordHit(String key) {
        hitCount++;
    }

    public static int getHitCount() {
        return hitCount;
    }

    public static int getUnhitCount() {
        return unhitCount;
    }

    public static void startPage(String url, String key) {
        // Starting a page again with the same key replaces its earlier unit.
        pageUnits.put(key, new TUnit(url));
    }

    public static void endPage(String url, String key) {
        if (pageUnits.get(key) != null) {
            pageUnits.get(key).end();
        }
    }

    public static int getPageUnitCount() {
        return pageUnits.size();
    }

    /**
     * Only units with a positive duration are counted, which skips units that were never ended
     * because their end time is still 0. Example: durations of 120 and 80 plus one unfinished unit
     * give (120+80)/2 = 100. A single finished unit returns its own duration, and no finished
     * units return 0.
     */
    public static long getPageAvgCost() {
        long totalCost = 0;
        synchronized (pageUnits) {
            Iterator iterator = pageUnits.entrySet().iterator();
            int count = 0;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                TUnit unit = (TUnit) entry.getValue();
                if (unit.getDuration() > 0) {
                    totalCost = totalCost + unit.getDuration();
                    count++;
                }
            }
            if (count > 1) {
                totalCost = totalCost / count;
            }
        }
        return totalCost;
    }

    public static void startRes(String url, String key) {
        // Resource units are locked on the map for puts, ends and the average, because WebView
        // request callbacks arrive on background threads.
        synchronized (resUnits) {
            resUnits.put(key, new TUnit(url));
        }
    }

    public static void endRes(String url, String key) {
        synchronized (resUnits) {
            if (resUnits.get(key) != null) {
                resUnits.get(key).end();
            }
        }
    }

    public static int getResUnitCount() {
        return resUnits.size();
    }

    /**
     * Averages the resource units the same way getPageAvgCost averages page units.
     */
    public static long getResAvgCost() {
        long totalCost = 0;
        synchronized (resUnits) {
            Iterator iterator = resUnits.entrySet().iterator();
            int count = 0;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                TUnit unit = (TUnit) entry.getValue();
                if (unit.getDuration() > 0) {
                    totalCost = totalCost + unit.getDuration();
                    count++;
                }
            }
            if (count > 1) {
                totalCost = totalCost / count;
            }
        }
        return totalCost;
    }

}
