/*
 * A Tracker left unconfigured: its store and sender stay null, so most calls just return defaults.
 */
package com.youzan.mobile.growinganalytics

class NoopTracker : Tracker()
