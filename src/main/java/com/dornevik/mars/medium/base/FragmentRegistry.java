/*
 * Static map from a generated string key to a fragment, so a fragment can be referred to by id and
 * later taken back out with remove.
 */
package com.dornevik.mars.medium.base;

import android.support.v4.app.Fragment;

import com.dornevik.mars.medium.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class FragmentRegistry {

    private static Map<String, Fragment> fragments = new HashMap<>();

    public static String register(Fragment fragment) {
        String id = keyFor(fragment);
        if (StringUtil.isEmpty(id)) {
            return null;
        }

        fragments.put(id, fragment);
        return id;
    }

    public static Fragment remove(String id) {
        return fragments.remove(id);
    }

    private static String keyFor(Fragment fragment) {
        // The key is the class name plus the hash code, such as "com.example.MyFragment@12345", so
        // registering the same fragment again replaces its entry.
        return fragment == null ? null : String.format("%s@%s", fragment.getClass().getName(), fragment.hashCode());
    }
}
