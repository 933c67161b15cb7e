/*
 * Shows a QR code whose image address and kind arrive as query parameters on the launching
 * intent's data URI, and lets the user save it to the gallery. onCreate sets the layout, which
 * triggers onContentChanged to bind the views, load the image and wire the save button. Saving
 * loads the same URI again through Picasso into a Target that writes the bitmap to MediaStore and
 * reports the result with a toast.
 */
package com.youzan.mobile.zanim.frontend.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R

class WeappQRCodePresentActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var qrCodeImage: ImageView
    private lateinit var titleView: TextView
    private lateinit var saveButton: Button

    private val picasso = Factory.get().picasso

    // Saves the loaded QR code bitmap into the media store.
    private val saveTarget = object : Target {
        // insertImage returns the new content URI as a string, or null when the insert fails, so
        // both null and empty count as a failure.
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            val uri = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "qrcode", "qrcode for exampleshop")
            if (TextUtils.isEmpty(uri)) {
                Toast.makeText(this@WeappQRCodePresentActivity, R.string.zanim_image_save_failed, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@WeappQRCodePresentActivity, R.string.zanim_image_save_successfully, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_weapp_qrcode)
    }

    /**
     * Runs when setContentView installs the layout, so the views are looked up here; the intent
     * must carry a data URI, or reading its query parameters fails.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        toolbar = findViewById(R.id.toolbar)
        qrCodeImage = findViewById(R.id.iv_qrcode)
        titleView = findViewById(R.id.tv_title)
        saveButton = findViewById(R.id.btn_save)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val data = intent.data
        val url = data.getQueryParameter("url")
        val type = data.getQueryParameter("type")
        val uri = Uri.parse(url)
        picasso.load(uri).into(qrCodeImage)
        // Any type other than "shop", including a missing one, gets the goods title.
        if (type == "shop") {
            titleView.setText(R.string.zanim_scan_to_view_shop)
        } else {
            titleView.setText(R.string.zanim_scan_to_view_goods)
        }
        saveButton.setOnClickListener {
            // Each tap starts a new load, so repeated taps save the image again each time it
            // arrives.
            picasso.load(uri).into(saveTarget)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        // Home closes the screen, and the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item)
    }

}
