/*
 * Carries the KOL id whose follow state changed; FollowButton reacts only to a matching id.
 */
package com.dornevik.mars.business.found.follow;

public class FollowChangedEvent {
    private long kolId;

    public FollowChangedEvent(long kolId) {
        this.kolId = kolId;
    }

    public long getKolId() {
        return kolId;
    }
}
