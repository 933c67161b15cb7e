/*
 * A navigation bar built on RelativeLayout: it inflates a fixed child layout and configures it
 * from XML attributes, then offers setters that change the same children, found by id. The
 * children are a back item, a title, a close icon, a split line and a right-hand item panel.
 * Right-hand items are BarItem objects made by this bar; each builds its view lazily and tags that
 * view with itself. The fields menuTextSize, menuPadding and menuTextColor are shared state: new
 * items read them when they bind, and the setters push new values to existing items through those
 * tags. Clicks go to NavBarListener and CloseListener, and onPostInit runs last during
 * construction.
 */
package com.youzan.retail.ui.widget

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.DrawableLoader

@Suppress("MemberVisibilityCanPrivate", "unused")
open class YZNavigationBar : RelativeLayout {

    /**
     * Receives back, title and right-item clicks. While it is null, a back click finishes the host
     * Activity instead, and title and item clicks do nothing.
     */
    private var listener: NavBarListener? = null
    /**
     * Only consulted by the close icon's click handler, which is installed during init whether or
     * not the icon is shown.
     */
    private var closeListener: CloseListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The two shorter constructors delegate here, so the layout is inflated exactly once per
     * instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    /**
     * Only usable on API 21 and above; it runs the same initAttributes path as the other
     * constructors.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(context, attrs)
    }

    /**
     * Reads every attribute first, then recycles the TypedArray, then applies the values to the
     * inflated views and wires the click handlers.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Passing this as the root attaches the inflated children directly to the bar. Every later
        // findViewById depends on that, so this must run before any lookup.
        View.inflate(context, R.layout.yzwidget_nav_bar, this)

        context.obtainStyledAttributes(attrs, R.styleable.yzwidget_YZNavigationBar).apply {
            val title = getString(R.styleable.yzwidget_YZNavigationBar_yzwidget_title)

            val titleColor = getColorStateList(R.styleable.yzwidget_YZNavigationBar_yzwidget_titleTextColor)
            val backItemText = getString(R.styleable.yzwidget_YZNavigationBar_yzwidget_backText)
            val backItemTextColor = getColorStateList(R.styleable.yzwidget_YZNavigationBar_yzwidget_backTextColor)
            // A result of -1 means the attribute was absent; it is checked before the layout's own
            // title size is overridden.
            val titleSize = getDimensionPixelSize(R.styleable.yzwidget_YZNavigationBar_yzwidget_title_textSize, -1)
            // Kept as a field, not a local, so right items built later in this block and
            // afterwards read it when they bind; null when the attribute is absent.
            menuTextSize = getDimensionPixelSize(R.styleable.yzwidget_YZNavigationBar_yzwidget_menu_textSize, -1).takeIf { it != -1 }
            // Absent becomes null. setMenuPadding turns null into zero padding on both the back
            // item and the right panel.
            menuPadding = getDimensionPixelSize(R.styleable.yzwidget_YZNavigationBar_yzwidget_menu_padding, -1).takeIf { it != -1 }
            // Here -1 means no resource id was given; it gates both the back icon and, below, the
            // close icon.
            val backItemIcon = getResourceId(R.styleable.yzwidget_YZNavigationBar_yzwidget_backIcon, -1)
            val titleIcon = getResourceId(R.styleable.yzwidget_YZNavigationBar_yzwidget_titleIcon, -1)
            val textBold = getBoolean(R.styleable.yzwidget_YZNavigationBar_yzwidget_titleBold, false)
            val closeIcon = getResourceId(R.styleable.yzwidget_YZNavigationBar_yzwidget_closeIcon, -1)
            // The underline defaults to visible when the attribute is not set.
            val isShowUnderline = getBoolean(R.styleable.yzwidget_YZNavigationBar_yzwidget_underline, true)
            findViewById<View>(R.id.bar_split_line).visibility = if (isShowUnderline) View.VISIBLE else View.GONE

            findViewById<ImageView>(R.id.bar_close).apply {
                setOnClickListener {
                    closeListener?.onClose(this@YZNavigationBar)
                }
                // The close icon stays GONE unless an icon attribute is given; setCloseIconRes or
                // setCloseIcon can reveal it later.
                visibility = if (closeIcon != -1) {
                    setImageResource(closeIcon)
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            // The dp_8 right inset puts a gap between the back icon and the back text. The
            // setBackItemIcon setters do not add this inset.
            val backItemIconDrawable = if (backItemIcon != -1) {
                InsetDrawable(AppCompatResources.getDrawable(context, backItemIcon),
                        0, 0, this@YZNavigationBar.resources.getDimensionPixelSize(R.dimen.dp_8), 0)
            } else {
                null
            }
            val titleIconDrawable = if (titleIcon != -1) {
                AppCompatResources.getDrawable(context, titleIcon)
            } else {
                null
            }
            val anonymousDrawableRes = getString(R.styleable.yzwidget_YZNavigationBar_yzwidget_rightItemText)
            // This is assigned before the attribute-driven right item is created below, so that
            // item's bind step picks the colour up through textColor(menuTextColor).
            menuTextColor = getColorStateList(R.styleable.yzwidget_YZNavigationBar_yzwidget_rightItemTextColor)

            // All attribute reads happen above this point; the code below only uses values already
            // copied out.
            recycle()

            findViewById<TextView>(R.id.bar_title).text = title
            setTitleBold(textBold)
            // The Drawable overload wraps the icon again, adding a dp_6 left inset and placing it
            // to the right of the title.
            titleIconDrawable?.let { drawable ->
                setTitleIcon(drawable)
            }
            titleColor?.let({ color ->
                findViewById<TextView>(R.id.bar_title).setTextColor(color)
            })
            if (titleSize != -1) {
                setTitleTextSize(titleSize)
            }
            val backItemTitle = findViewById<TextView>(R.id.bar_back_title)
            backItemTitle.text = backItemText
            backItemTextColor?.let({ color ->
                findViewById<TextView>(R.id.bar_back_title).setTextColor(color)
            })
            // The menu text size is applied to the back text as well, so the back item and the
            // right items share one size.
            menuTextSize?.let({ size ->
                findViewById<TextView>(R.id.bar_back_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
            })
            findViewById<TextView>(R.id.bar_back_title).setCompoundDrawablesWithIntrinsicBounds(backItemIconDrawable, null, null, null)
            // The back item is hidden only when it has neither text nor an icon. For example, an
            // icon with empty text still shows.
            if (TextUtils.isEmpty(backItemText) && backItemIconDrawable == null) {
                findViewById<TextView>(R.id.bar_back_title).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.bar_back_title).visibility = View.VISIBLE
            }
            // Default back behaviour applies only when the context is an Activity. In any other
            // context, with no listener, the click does nothing.
            findViewById<TextView>(R.id.bar_back_title).setOnClickListener({
                if (listener == null) {
                    if (context is Activity) {
                        context.finish()
                    }
                } else {
                    listener?.onBackClick(this@YZNavigationBar)
                }
            })
            findViewById<TextView>(R.id.bar_title).setOnClickListener({
                listener?.onTitleClick(this@YZNavigationBar)
            })
            // This must run before the right item is added, so the stored menuPadding is already
            // set when that item's applyPadding reads it.
            setMenuPadding(menuPadding)
            if (!TextUtils.isEmpty(anonymousDrawableRes)) {
                // The attribute string becomes the text of a plain text item appended at the end
                // of the right panel.
                addRightItem(createRightItem().text(anonymousDrawableRes).apply {
                    index = -1
                })
            }
            // This hook runs inside the constructor, after all views are configured but before any
            // subclass property initializers have run.
            onPostInit(context)
        }
    }

    open fun onPostInit(context: Context) {

    }

    fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.bar_title).text = title
    }

    /**
     * Accepts any string Color.parseColor understands, such as "#RRGGBB". Any other string throws
     * IllegalArgumentException.
     */
    fun setTitleTextColor(color: String) {
        val colorStates = Color.parseColor(color)
        findViewById<TextView>(R.id.bar_title).setTextColor(colorStates)
    }

    /**
     * The argument is a colour resource id, not an ARGB value; it is resolved through
     * ContextCompat.getColor.
     */
    fun setTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.bar_title).setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * Boldness comes from the paint's fake-bold flag, so the typeface itself is not changed.
     */
    fun setTitleBold(isBold: Boolean) {
        findViewById<TextView>(R.id.bar_title).apply {
            paint.isFakeBoldText = isBold
        }
    }

    /**
     * The size is taken in pixels, not sp.
     */
    fun setTitleTextSize(titleSize: Int) {
        findViewById<TextView>(R.id.bar_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
    }

    /**
     * A null id returns early and leaves the current title icon in place.
     */
    fun setTitleIcon(@DrawableRes icon: Int?) {
        val iconDrawable = ContextCompat.getDrawable(context, icon ?: return)
        setTitleIcon(iconDrawable)
    }

    fun setTitleIcon(icon: Drawable?) {
        val iconDrawable = InsetDrawable(icon, resources.getDimensionPixelSize(R.dimen.dp_6), 0, 0, 0)
        findViewById<TextView>(R.id.bar_title).setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null)
    }

    /**
     * The url is handed to DrawableLoader, and whatever drawable its callback delivers goes
     * through the Drawable overload, which adds the dp_6 inset.
     */
    fun setTitleIcon(url: String?) {
        DrawableLoader.load(context, url) {
            setTitleIcon(it)
        }
    }

    /**
     * Pixel size shared by the back text and default right items; null means TextView's default
     * size is kept.
     */
    private var menuTextSize: Int? = null

    /**
     * Updates the back text and every right-panel child whose tag is a BarItem. Items created
     * later read the stored field when they bind.
     */
    fun setMenuTextSize(menuTextSize: Int) {
        this.menuTextSize = menuTextSize
        findViewById<TextView>(R.id.bar_back_title)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize.toFloat())

        // 右边排列的菜单项
        findViewById<LinearLayout>(R.id.right_item_panel).run {
            for (i in 0 until this.childCount) {
                // Looking the panel up again gives the same view as the run receiver; only
                // children tagged by createDefaultView are resized.
                this@YZNavigationBar.findViewById<LinearLayout>(R.id.right_item_panel).getChildAt(i).apply {
                    if (tag is BarItem) {
                        val view = (tag as BarItem).getDefaultView()
                        (view as? TextView)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize.toFloat())
                    }
                }
            }
        }
    }

    /**
     * Null leaves default items with the R.color.yzwidget_color_text_dsb4 colour list set in
     * bindDefaultView.
     */
    private var menuTextColor: ColorStateList? = null
    private var menuPadding: Int? = null

    /**
     * The back text gets the full padding on each side, while the right panel and each default
     * item get half. For example, padding 20 gives the back text 20/20, the panel 10/10 and each
     * item 10/10, so neighbouring items end up 20 px apart.
     */
    fun setMenuPadding(padding: Int?) {
        menuPadding = padding
        findViewById<TextView>(R.id.bar_back_title)
                .setPadding(menuPadding ?: 0, 0, menuPadding ?: 0, 0)
        // 右边排列的菜单项
        findViewById<LinearLayout>(R.id.right_item_panel).run {
            this.setPadding(menuPadding?.div(2) ?: 0, 0, menuPadding?.div(2) ?: 0, 0)
            for (i in 0 until this.childCount) {
                this@YZNavigationBar.findViewById<LinearLayout>(R.id.right_item_panel).getChildAt(i).apply {
                    if (tag is BarItem) {
                        (tag as BarItem).applyPadding()
                    }
                }
            }
        }
    }

    /**
     * A null argument is stored, but existing items keep their current colour because
     * applyTextColor skips null.
     */
    fun setMenuTextColor(colorStates: ColorStateList?) {
        menuTextColor = colorStates
        // 右边排列的菜单项
        findViewById<LinearLayout>(R.id.right_item_panel).run {
            for (i in 0 until this.childCount) {
                this@YZNavigationBar.findViewById<LinearLayout>(R.id.right_item_panel).getChildAt(i).apply {
                    if (tag is BarItem) {
                        (tag as BarItem).textColor(colorStates)
                    }
                }
            }
        }
    }

    fun setListener(listener: NavBarListener?) {
        this.listener = listener
    }

    fun setCloseListener(listener: CloseListener?) {
        this.closeListener = listener
    }

    /**
     * Only the text changes; visibility is not recomputed, so a back item hidden during init stays
     * hidden until setBackItemVisible(true).
     */
    fun setBackItemText(title: CharSequence?) {
        findViewById<TextView>(R.id.bar_back_title).apply {
            text = title
        }
    }

    /**
     * The drawable is set as given, without the dp_8 inset the init path adds.
     */
    fun setBackItemIcon(icon: Drawable?) {
        findViewById<TextView>(R.id.bar_back_title).apply {
            setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        }
    }

    fun setBackItemIcon(url: String) {
        DrawableLoader.load(context, url) {
            findViewById<TextView>(R.id.bar_back_title).apply {
                setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
            }
        }
    }

    /**
     * Setting an icon also makes the close view visible, whatever the attributes said.
     */
    fun setCloseIconRes(@DrawableRes icon: Int) {
        findViewById<ImageView>(R.id.bar_close).apply {
            setImageResource(icon)
            visibility = View.VISIBLE
        }
    }

    fun setCloseIcon(drawable: Drawable) {
        findViewById<ImageView>(R.id.bar_close).apply {
            setImageDrawable(drawable)
            visibility = View.VISIBLE
        }
    }

    fun setBackItemIconPadding(pad: Int) {
        findViewById<TextView>(R.id.bar_back_title).apply {
            compoundDrawablePadding = pad
        }
    }

    fun setBackItemVisible(isVisible: Boolean) {
        findViewById<TextView>(R.id.bar_back_title).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * A disabled back item does not deliver clicks, so neither the listener nor the default finish
     * runs.
     */
    fun setBackItemEnable(isEnable: Boolean) {
        findViewById<TextView>(R.id.bar_back_title).apply {
            isEnabled = isEnable
        }
    }

    fun setBackItemColor(color: String) {
        val colorStates = Color.parseColor(color)
        findViewById<TextView>(R.id.bar_back_title).apply {
            setTextColor(colorStates)
        }
    }

    fun setBackItemColor(color: Int) {
        findViewById<TextView>(R.id.bar_back_title).apply {
            setTextColor(ContextCompat.getColor(context, color))
        }
    }

    /**
     * Limits the title's width in ems; longer text is handled by the TextView's own ellipsize and
     * wrap settings.
     */
    fun setTitleMaxEms(ems: Int) {
        findViewById<TextView>(R.id.bar_title).apply {
            maxEms = ems
        }
    }

    fun setSplitLineVisible(isVisible: Boolean) {
        findViewById<View>(R.id.bar_split_line).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    fun getListener(): NavBarListener? {
        return listener
    }

    fun addRightItem(item: BarItem) {
        addRightItemAt(item, -1)
    }

    /**
     * Items must come from this bar's createRightItem, because the click handler reports
     * item.navBar. The position comes only from the index argument: -1 appends, and any index
     * outside 0..childCount makes addView throw.
     */
    fun addRightItemAt(item: BarItem, index: Int) {
        if (item.navBar != this) {
            throw IllegalStateException("BarItem 不是由这个实例创建的")
        }
        val itemView = item.getItemView()
        itemView?.let {
            // Any click listener already set on the item view is replaced by this one.
            itemView.setOnClickListener({
                listener?.onItemClick(item.navBar, item)
            })
        }
        findViewById<LinearLayout>(R.id.right_item_panel).addView(itemView, index)
    }

    /**
     * The -1 resource id fails the greater-than-zero check, so the item has no icon and no text
     * until text() or icon() is called.
     */
    fun createRightItem(): BarItem {
        return createRightItem(-1, -1)
    }

    /**
     * A null or non-positive id yields no icon rather than a resource lookup.
     */
    fun createRightItem(@DrawableRes resId: Int?, index: Int?): BarItem {
        return createRightItem(if (resId != null && resId > 0) ContextCompat.getDrawable(context, resId) else null, index)
    }

    fun createRightItem(drawable: Drawable?, index: Int?): BarItem {
        return BarItem(this).apply {
            drawable?.let {
                icon(it)
            }
            index?.let {
                this.index = index
            }
        }
    }

    /**
     * An inner class, so binding reads the bar's shared menu fields. The builder methods return
     * this for chaining, and the view is built once on the first getItemView call.
     */
    inner class BarItem(val navBar: YZNavigationBar) {
        private var customView: View? = null
        private var defaultView: View? = null
        private var text: CharSequence? = null
        private var textColor: ColorStateList? = null

        var index: Int = -1

        private var icon: Drawable? = null
        private var isTextMode: Boolean = false
        private var itemView: View? = null
        private var viewRequested: Boolean = false
        private var enabled: Boolean = true

        fun getDefaultView() = defaultView

        /**
         * Setting text after the view has been built does not rebind it; only textColor updates a
         * built view.
         */
        fun text(text: CharSequence?): BarItem {
            isTextMode = false
            this.text = text
            return this
        }

        fun textColor(colors: ColorStateList?): BarItem {
            this.textColor = colors
            applyTextColor()
            return this
        }

        fun icon(icon: Drawable?): BarItem {
            isTextMode = false
            this.icon = icon
            return this
        }

        /**
         * The first call builds the view and caches it; every call re-applies the stored enabled
         * flag before returning it.
         */
        fun getItemView(): View? {
            if (itemView == null) {
                itemView = customView ?: createDefaultView()
            }
            viewRequested = true
            itemView?.apply { isEnabled = enabled }
            return itemView
        }

        /**
         * Tagging the view with this BarItem is what lets the bar's menu setters find the item
         * from the panel's children.
         */
        private fun createDefaultView(): View {
            defaultView = TextView(navBar.context)
            bindDefaultView()
            defaultView!!.tag = this
            return defaultView!!
        }

        /**
         * Order matters here. The base colour is set first and then overridden by
         * textColor(menuTextColor) when that is non-null; padding comes from the bar's current
         * menuPadding.
         */
        private fun bindDefaultView() {
            (defaultView as? TextView)?.apply {
                // Size keeps the TextView default when no menu text size is set.
                menuTextSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
                setTextColor(ContextCompat.getColorStateList(navBar.context, R.color.yzwidget_color_text_dsb4))
                gravity = Gravity.CENTER
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            applyPadding()
            // dp_4 is used as a top and bottom inset around an icon, so the icon sits 4 dp in from
            // the item's vertical edges.
            val unit = navBar.context.resources.getDimensionPixelSize(R.dimen.dp_4)
            textColor(menuTextColor)
            if (isTextMode) {
                (defaultView as? TextView)?.apply {
                    text = this@BarItem.text
                    setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
                }
            } else {
                // When an icon is set it is drawn on the right and the text is not applied, so the
                // icon takes precedence over the text.
                if (icon != null) {
                    (defaultView as? TextView)?.apply {
                        this.setCompoundDrawablesWithIntrinsicBounds(
                                null, null,
                                InsetDrawable(icon, 0, unit, 0, unit), null)
                    }
                } else {
                    (defaultView as? TextView)?.apply {
                        this.text = this@BarItem.text
                    }
                }
            }
        }

        /**
         * Integer division drops the remainder: a menuPadding of 15 gives 7 px on each side. Views
         * other than TextViews are left untouched.
         */
        fun applyPadding() {
            (defaultView as? TextView)?.apply {
                setPadding(menuPadding?.div(2) ?: 0, 0, menuPadding?.div(2)
                        ?: 0, 0)
            }
        }

        /**
         * A null colour is skipped, so the view keeps whatever colour it already has.
         */
        fun applyTextColor() {
            (defaultView as? TextView)?.apply {
                textColor?.let {
                    setTextColor(it)
                }
            }
        }

    }

    /**
     * Every method has an empty default body, so implementers override only the clicks they care
     * about.
     */
    open interface NavBarListener {
        /**
         * Back, title and item clicks have no-op defaults.
         */
        fun onBackClick(navBar: YZNavigationBar) {

        }

        fun onTitleClick(navBar: YZNavigationBar) {}

        fun onItemClick(navBar: YZNavigationBar, item: BarItem) {

        }
    }

    /**
     * This has a single abstract method with no default, so each implementation must handle the
     * close click.
     */
    open interface CloseListener {
        fun onClose(navBar: YZNavigationBar)
    }

    companion object

}
