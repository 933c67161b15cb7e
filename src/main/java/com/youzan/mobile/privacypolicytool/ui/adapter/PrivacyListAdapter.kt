/*
 * Shows the permission entries from a JSON asset in a RecyclerView, with an optional header and
 * footer view around them. Entries are loaded once, when the adapter is built, and only those
 * whose permission key appears in PrivacyPolicyManager.permissions are kept. Each row shows
 * whether its permission is granted, using PermissionChecker. A tap logs a Tracker event and opens
 * an action sheet explaining the permission, with a route to the app's system settings. Footer
 * text in the sheet gets clickable policy links, handled by the manager's callback or an in-app
 * web view.
 */
package com.youzan.mobile.privacypolicytool.ui.adapter

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH
import android.Manifest.permission.BLUETOOTH_ADMIN
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.growinganalytics.Tracker
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager
import com.youzan.mobile.privacypolicytool.R
import com.youzan.mobile.privacypolicytool.data.PrivacyListItemData
import com.youzan.mobile.privacypolicytool.ui.PrivacyWebViewActivity
import com.youzan.mobile.privacypolicytool.ui.widget.PirvacyActionSheet
import com.youzan.mobile.privacypolicytool.util.AssetReader
import com.youzan.mobile.zanpermissions.PermissionChecker

/**
 * Takes a Fragment because the action sheet is shown through that fragment's fragmentManager.
 */
class PrivacyListAdapter(tempContext: Context, private val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Declared before dataList on purpose: property initializers run in order, and
     * loadPrivacyItems reads context.
     */
    private val context = tempContext
    private var dataList: java.util.ArrayList<PrivacyListItemData> = loadPrivacyItems()

    /**
     * Values returned by getItemViewType; onCreateViewHolder and onBindViewHolder branch on them.
     */
    private val TYPE_ITEM = 2
    private val TYPE_HEADER = 1
    private val TYPE_FOOTER = 3

    /**
     * There is one header and one footer view, so their holders wrap that same view instance.
     */
    private var headerView: View? = null
    private var footerView: View? = null

    fun setHeaderView(headerView: View) {
        this.headerView = headerView
        notifyItemInserted(0)
    }

    fun setFooterView(footerView: View) {
        this.footerView = footerView
        // itemCount already includes the new footer here, so this notifies its final position.
        notifyItemInserted(itemCount-1)
    }

    /**
     * Reads the asset named by privacyConfig, or the default file when none is set. It keeps the
     * JSON order and any duplicates, and filters by permission key. When
     * PrivacyPolicyManager.permissions is null, nothing matches and the list is empty.
     */
    fun loadPrivacyItems() : java.util.ArrayList<PrivacyListItemData> {
        val gson = Gson()
        val listType = object : TypeToken<List<PrivacyListItemData>>() {}.type
        val privacySdkList = gson.fromJson<ArrayList<PrivacyListItemData>>(
                AssetReader.readAsset(context, PrivacyPolicyManager.privacyConfig?.configFileName ?: "privacy_sdk_config.json"), listType)
        val dst = ArrayList<PrivacyListItemData>()
        val distinct = PrivacyPolicyManager.permissions
        privacySdkList.forEach {
            if (distinct?.contains(it.permission) == true) {
                dst.add(it)
            }
        }
        return dst
    }

    /**
     * The else branch also catches a header or footer type whose view is null, inflating a normal
     * row instead.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            headerView != null && viewType == TYPE_HEADER -> {
                HeaderViewHolder(headerView!!)
            }
            footerView != null && viewType == TYPE_FOOTER -> {
                FooterViewHolder(footerView!!)
            }
            else -> ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.privacy_sdk_item_list, parent, false))
        }
    }

    /**
     * Adds one position for each attached extra view, e.g. 3 entries with both header and footer
     * gives 5.
     */
    override fun getItemCount(): Int {
        return when {
            headerView == null && footerView == null -> dataList.size
            headerView != null && footerView == null -> dataList.size+1
            headerView == null && footerView != null -> dataList.size+1
            else -> dataList.size+2
        }
    }

    /**
     * Header takes position 0 and footer the last position. With a header, a footer and 3 entries:
     * 0 is header, 1–3 are entries, 4 is footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (headerView == null && footerView == null) {
            TYPE_ITEM
        } else {
            if (headerView!=null && position == 0) {
                TYPE_HEADER
            } else {
                if (footerView !=null && position ==itemCount-1) {
                    TYPE_FOOTER
                } else {
                    TYPE_ITEM
                }
            }
        }
    }

    /**
     * Header and footer views are bound by whoever supplies them, so they return at once.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type==TYPE_HEADER || type==TYPE_FOOTER) {
            return
        }
        if (holder is ItemViewHolder) {
            // Removes the header offset, e.g. adapter position 1 maps to dataList[0] when a header
            // exists.
            val itemPosition = if ( headerView != null ) position-1 else position
            val item = dataList[itemPosition]
            holder.titleView?.text = "${context.getString(R.string.privacy_sdk_title_allow)}${PrivacyPolicyManager.appName}${item.title}"
            holder.contentView?.text = item.content
            // Status text and colour are chosen by asking PermissionChecker now, so they reflect
            // the grant state at bind time.
            holder.statusView?.text = if (!checkPermission(item.permission)) context.getString(R.string.privacy_sdk_status_unknown)
                else context.getString(R.string.privacy_sdk_status_allow)
            holder.statusView?.setTextColor(
                    if (!checkPermission(item.permission)) context.resources.getColor(R.color.yzwidget_base_n8)
                    else context.resources.getColor(R.color.yzwidget_base_n6))
            // The dialog's showSettings flag is true exactly when the permission is not granted.
            holder.itemLayout?.setOnClickListener {
                trackClick(item.permission, "隐私设置-${item.title}")
                showPermissionDialog(context, item.title,item.content,!checkPermission(item.permission))
            }
        }
    }

    /**
     * Opens the system app-details screen for this package, where the user can change permissions.
     */
    private fun openAppSettings(context: Context) {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.parse("package:${context.packageName}")
        context.startActivity(intent)
    }

    /**
     * Maps the config's permission keys to Android permissions. Grouped keys need every listed
     * permission granted. Unknown keys return false, so such rows show as not granted.
     */
    private fun checkPermission(permission: String) : Boolean {
        return when (permission) {
            "PERM_PHONE_CALL" -> PermissionChecker.hasPermissions(context, CALL_PHONE)
            "PERM_READ_WRITE_EXTERNAL_STORAGE" -> PermissionChecker.hasPermissions(context,
                    READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
            "PERM_LOCATION" -> PermissionChecker.hasPermissions(context,
                    ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
            "PERM_READ_PHONE_STATE" -> PermissionChecker.hasPermissions(context,
                    READ_PHONE_STATE)
            "PERM_CAMERA" -> PermissionChecker.hasPermissions(context, CAMERA)
            "PERM_RECORD_AUDIO" -> PermissionChecker.hasPermissions(context, RECORD_AUDIO)
            "PERM_BLUETOOTH" -> PermissionChecker.hasPermissions(context, BLUETOOTH, BLUETOOTH_ADMIN)
            else -> false
        }
    }

    /**
     * Button roles swap with showSettings. When not granted, the red button opens settings. When
     * granted, the white one does. Both always dismiss the sheet first.
     */
    private fun showPermissionDialog(context: Context, title: String, content: String, showSettings: Boolean) {
        val parent = LayoutInflater.from(context)
        val dialogLayout = parent.inflate(R.layout.privacy_sdk_list_frag_action_sheet, null)
        val titleView = dialogLayout.findViewById<TextView>(R.id.title)
        val titleSecView = dialogLayout.findViewById<TextView>(R.id.title_sec)
        val contentView = dialogLayout.findViewById<TextView>(R.id.content)
        val commonContentView = dialogLayout.findViewById<TextView>(R.id.common_content)
        val redButton = dialogLayout.findViewById<TextView>(R.id.red_btn)
        val whiteButton = dialogLayout.findViewById<TextView>(R.id.white_btn)
        redButton.text = if (showSettings) "允许该权限" else "我知道了"
        whiteButton.text = if (showSettings) "我知道了" else "暂不需要该权限，去设置"

        titleView.text = "$title" + "权限"
        titleSecView.text = "为什么要获取$title" + "权限？"
        contentView.text = "$content"
        setupPrivacyLinks(commonContentView)

        val actionBuilder = PirvacyActionSheet.newInstance()
        // The sheet is not cancelable, so only the two buttons close it. The listener object
        // overrides nothing.
        val actionSheet = actionBuilder
                .setCustomView(dialogLayout)
                .setSheetCancelable(false)
                .setActionListener(object : PirvacyActionSheet.ActionSheetListener {
                })
        actionSheet.show(fragment.fragmentManager, "")
        // Listeners are attached after show; the views are already inflated, so clicks still reach
        // them.
        redButton.setOnClickListener {
            actionSheet.dismissAllowingStateLoss()
            if (showSettings) {
                openAppSettings(context)
            }
        }
        whiteButton.setOnClickListener {
            actionSheet.dismissAllowingStateLoss()
            if (!showSettings) {
                openAppSettings(context)
            }
        }
    }

    /**
     * Makes two fixed ranges of the footer resource text clickable. The offsets are hard-coded, so
     * the resource text must be at least 18 characters, and wording changes move the links.
     */
    private fun setupPrivacyLinks(tv: TextView) {

        val privacyString = context.getString(R.string.privacy_sdk_privacy_common_content)
        val privacySpannable = SpannableString(privacyString)
        val privacyUrl = "https://rules.example/intro/rule/detail?alias=132atyi19&pageType=rules"
        // Characters 5 to 11 open the first link.
        privacySpannable.setSpan(LinkSpan(context, privacyUrl),
                5,
                11,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val serviceUrl = "https://rules.example/intro/rule/detail?alias=4f234e2f&pageType=rules"
        // Characters 12 to 18 open the second link.
        privacySpannable.setSpan(LinkSpan(context, serviceUrl),
                12,
                18,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tv.text = privacySpannable
        // Without LinkMovementMethod a ClickableSpan gets no clicks. The transparent highlight
        // hides the tap background.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.highlightColor = Color.TRANSPARENT
    }

    /**
     * Starts PrivacyWebViewActivity and passes the URL under the extra key it reads. If context is
     * null, nothing starts.
     */
    fun openWebPage(context: Context?, url: String) {
        val intent = Intent(context, PrivacyWebViewActivity::class.java)
        intent.putExtra("webview_link_url", url)
        context?.startActivity(intent)
    }

    inner class LinkSpan(private val context: Context, private val url: String) : ClickableSpan() {

        override fun onClick(widget: View) {
            // Falls back to the in-app web page when no actionCallback is set or the call yields
            // null.
            PrivacyPolicyManager.actionCallback?.onLinkClicked(url) ?: run {
                openWebPage(context, url)
            }
        }

        /**
         * Keeps the default link paint, then uses a fixed colour and turns off underlining.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = context.resources.getColor(R.color.yzwidget_base_dsb4)
            ds.isUnderlineText = false
        }
    }

    /**
     * The event id is the row's permission key. Category and type are fixed strings.
     */
    fun trackClick(eventId: String, desc: String) {
        Tracker.getInstance(context).newEvent(eventId).setDesc(desc).setCategory("undefined").setType("click").send()
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * view!! throws on a null view. The nullable fields let binding skip any id missing from the
     * layout.
     */
    class ItemViewHolder(view : View?) : RecyclerView.ViewHolder(view!!) {
        val itemLayout : LinearLayout? = view?.findViewById(R.id.item_layout)
        val titleView: TextView? = view?.findViewById(R.id.tv_item_title)
        val contentView: TextView? = view?.findViewById(R.id.tv_item_content)
        val statusView: TextView? = view?.findViewById(R.id.tv_item_status)
    }
}
