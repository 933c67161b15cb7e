/*
 * Maps string page keys to generated fragment builder classes and opens the matching fragment as a
 * screen of its own. registerPages must run before openPage, because the static map starts empty
 * and openPage does nothing for an unknown key. openPage looks up the builder class, and
 * createFragment creates it by reflection through its no-argument constructor and calls build().
 * The result is shown through showAsActivity only when it is one of the two base fragment types.
 */
package com.dornevik.mars.business.main;

import android.content.Context;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.business.setting.AboutUsFragment_;
import com.dornevik.mars.business.setting.SettingFragment_;
import com.dornevik.mars.business.user.record.ui.UserGoodsCollectionFragment_;
import com.dornevik.mars.business.user.record.ui.UserShopCollectionFragment_;
import com.dornevik.mars.business.user.record.ui.UserViewedGoodsFragment_;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.base.fragment.NoImmersionFragment;
import com.dornevik.mars.medium.util.ClassUtil;
import com.dornevik.mars.medium.util.LogUtils;

import org.androidannotations.api.builder.FragmentBuilder;

import java.util.HashMap;

public class FragmentRouter {

    /**
     * Lazily created singleton; getInstance is synchronized so two threads making the first call
     * get one shared instance.
     */
    private static FragmentRouter instance;

    //key value
    private static HashMap<String, Class> pageMap = new HashMap<>();

    public synchronized static FragmentRouter getInstance() {
        if (instance == null) {
            instance = new FragmentRouter();
        }
        return instance;
    }


    //注册
    public void registerPages() {
        // Each value is a builder class, not the fragment class, because createFragment accepts
        // only subclasses of FragmentBuilder; registering a key twice keeps the last class.
        pageMap.put("goodscollect", UserGoodsCollectionFragment_.Builder.class);
        pageMap.put("shopcollect", UserShopCollectionFragment_.Builder.class);
        pageMap.put("goodsscan", UserViewedGoodsFragment_.FragmentBuilder_.class);
        pageMap.put("about_us", AboutUsFragment_.AboutUsFragmentBuilder.class);
        pageMap.put("setting", SettingFragment_.SettingFragmentBuilder.class);
    }

    public void openPage(String key) {
        Class clazz = pageMap.get(key);
        if (clazz != null) {
            Object object = createFragment(clazz, MarsAppLike.application());
            // A built object that is neither fragment type, or a null from a failed build, is
            // dropped without showing anything.
            if (object instanceof NoImmersionFragment) {
                ((NoImmersionFragment) object).showAsActivity();
            } else if (object instanceof BaseFragment) {
                ((BaseFragment) object).showAsActivity();
            }
        }
    }

    private Object createFragment(Class clazz, Context context) {

        try {

            // The subclass check comes before reflection, so a class that is not a builder yields
            // null and is never constructed.
            if (ClassUtil.isSubclassOf(clazz, FragmentBuilder.class)) {

                Object object = clazz.getConstructor().newInstance();

                if (object instanceof FragmentBuilder) {
                    return ((FragmentBuilder) object).build();

                }
            }
        } catch (Exception e) {
            // Any reflection or build failure, such as a class with no public no-argument
            // constructor, is logged and ends in a null result.
            LogUtils.logException("ERROR", e);
        }
        return null;

    }
}
