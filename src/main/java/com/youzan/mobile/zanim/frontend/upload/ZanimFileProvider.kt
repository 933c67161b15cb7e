package com.youzan.mobile.zanim.frontend.upload

import android.support.v4.content.FileProvider

/**
 * The FileProvider of the authority "<package>.zanim.fileprovider" (chat photos, voice, picked
 * media). A class of its own because the support FileProvider reads its paths for one authority
 * only, and the app's other FileProvider already serves "<package>.provider".
 */
class ZanimFileProvider : FileProvider()
