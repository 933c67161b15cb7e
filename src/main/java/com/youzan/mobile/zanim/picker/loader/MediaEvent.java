package com.youzan.mobile.zanim.picker.loader;

import com.youzan.mobile.zanim.picker.core.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A message between the picker screens over the bus: code 2771 carries the confirmed picks, 2774
 * the picks changed in the preview together with the id of the item shown.
 */
public class MediaEvent {

    public static final int CODE_CONFIRMED = 2771;
    public static final int CODE_SELECTION_CHANGED = 2774;

    private final int code;
    private final List<MediaEntity> medias;
    private final int entityId;

    public MediaEvent(int code, List<MediaEntity> medias) {
        this(code, medias, 0);
    }

    public MediaEvent(int code, List<MediaEntity> medias, int entityId) {
        this.code = code;
        this.medias = medias == null ? new ArrayList<MediaEntity>() : medias;
        this.entityId = entityId;
    }

    public int getCode() {
        return code;
    }

    public List<MediaEntity> getMedias() {
        return medias;
    }

    public int getEntityId() {
        return entityId;
    }
}
