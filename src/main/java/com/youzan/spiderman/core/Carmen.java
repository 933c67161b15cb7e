/*
 * Holds one shared whitelist of schemes, hosts and paths, copied from a Config by updateConfig,
 * and tests URIs against it; SpiderMan only serves or caches requests that pass this test.
 */
package com.youzan.spiderman.core;

import android.net.Uri;

import com.youzan.spiderman.utils.UriUtil;

import java.util.HashSet;
import java.util.Set;

public class Carmen {
    public static final Carmen instance = new Carmen();
    private Set<String> schemes = new HashSet<>();
    private Set<String> hosts = new HashSet<>();
    private Set<String> paths = new HashSet<>();

    public static Carmen getInstance() {
        return instance;
    }

    /**
     * The sets are copied, so later edits to the Config's sets do not change matching until this
     * is called again.
     */
    public void updateConfig(Config config) {
        schemes = new HashSet<>(config.getSchemes());
        hosts = new HashSet<>(config.getHosts());
        paths = new HashSet<>(config.getPaths());
    }

    public boolean matches(Uri uri) {
        if (uri == null) {
            return false;
        }

        // All three parts must be in their sets, so while the sets are still empty (before
        // updateConfig runs) nothing matches.
        return schemes.contains(uri.getScheme()) &&
                hosts.contains(uri.getHost()) &&
                paths.contains(UriUtil.getPath(uri));
    }
}
