/*
 * Process-wide lookup of support implementations keyed by their interface class, with all state
 * kept in the companion and guarded by one lock. register stores an instance and drops any factory
 * for that class. getSupport returns the stored instance unless a factory exists, in which case it
 * builds and stores a new one.
 */
package com.youzan.mobile.ebizcore.support

class SupportRegistry {
    companion object {
        /**
         * One monitor guards both maps, so a reader never sees a half-finished change to instances
         * and factories.
         */
        private val lock: Any = Any()

        private val supportInstances: MutableMap<Class<*>, Any> = mutableMapOf()

        private val supportFactories: MutableMap<Class<*>, SupportFactory<*>> = mutableMapOf()

        fun <SUPPORT : Any, SUPPORTIMPL : SUPPORT> register(supportCls: Class<SUPPORT>, support: SUPPORTIMPL) {
            synchronized(lock) {
                supportInstances.put(supportCls, support)
                // Dropping the factory means later lookups return this instance, not a freshly
                // created one.
                if (supportFactories.containsKey(supportCls)) {
                    supportFactories.remove(supportCls)
                }
            }
        }

        fun <SUPPORT> getSupport(supportCls: Class<SUPPORT>): SUPPORT? {
            synchronized(lock) {
                var instance = if (supportInstances.containsKey(supportCls)) {
                    supportInstances[supportCls] as? SUPPORT
                } else {
                    null
                }

                // a registered factory takes precedence; what it creates is cached
                if (supportFactories.containsKey(supportCls)) {
                    val factory = supportFactories[supportCls] as? SupportFactory<SUPPORT>
                    // A null result from create makes the lookup return null even when an instance
                    // was stored earlier.
                    instance = factory?.create()
                    instance?.let {
                        supportInstances[supportCls] = it
                    }
                }

                return instance
            }
        }
    }

    interface SupportFactory<SUPPORT> {
        fun create(): SUPPORT?
    }
}
