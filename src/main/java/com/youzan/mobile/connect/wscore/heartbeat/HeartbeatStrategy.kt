/*
 * Marker type for heartbeat configuration; it declares no members.
 */
package com.youzan.mobile.connect.wscore.heartbeat

interface HeartbeatStrategy {}
