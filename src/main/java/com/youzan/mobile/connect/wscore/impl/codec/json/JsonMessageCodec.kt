package com.youzan.mobile.connect.wscore.impl.codec.json

/**
 * Frames are JSON text (one JSON object per text frame).
 */
class JsonMessageCodec
