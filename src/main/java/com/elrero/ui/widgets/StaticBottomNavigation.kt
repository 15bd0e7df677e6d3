/*
 * Horizontal bar that holds one tappable tab per BottomNavItem, tinting the tab for the current
 * application type as selected and the rest as normal. The bar stays empty until init is called
 * once with the current type and a listener; init stores both and then inflates every item. Each
 * tab view carries its ApplicationType as its tag, and one shared click handler reads that tag to
 * choose what to report. The selected type is set only in init, so the highlight stays fixed for
 * the life of this view.
 */
package com.elrero.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrero.commoncore.settings.ApplicationType
import com.elrero.core.R
import com.elrero.logger.Logger
import com.elrero.util.ResourceUtils

class StaticBottomNavigation constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val L = Logger.create(StaticBottomNavigation::class.java)

    private lateinit var selectedApp: ApplicationType
    private var listener: OnTabSelectedListener? = null
    /**
     * Shared by every tab; it ignores clicks made before a listener exists, on views without an
     * ApplicationType tag, and on the tab that is already selected.
     */
    private val internalItemClickListener = OnClickListener {
        val listener = listener ?: return@OnClickListener
        val selectedApp = it?.tag as? ApplicationType ?: return@OnClickListener
        if (selectedApp == this.selectedApp) return@OnClickListener // This destination is already active
        listener.onBottomNavTabSelected(selectedApp)
    }

    interface OnTabSelectedListener {
        /**
         * Called when the selected bottom navigation item is changed
         */
        fun onBottomNavTabSelected(appType: ApplicationType)
    }

    fun init(currentSelectedApp: ApplicationType, onTabSelectedListener: OnTabSelectedListener) {
        // A second call is logged and ignored, so tabs are never added twice.
        if (this::selectedApp.isInitialized) {
            L.e("Bottom navigation was already initialized with $selectedApp.")
            return
        }

        // Must be assigned before the items are added, since addItem reads this lateinit value and
        // would throw if it were still unset.
        selectedApp = currentSelectedApp
        listener = onTabSelectedListener

        // Add individual items
        BottomNavItem.values().forEach { addItem(it) }
    }

    private fun addItem(item: BottomNavItem) {
        // Build icon and label view
        val selectedResId = if (selectedApp == item.appType) {
            R.color.bottom_nav_tint_selected
        } else {
            R.color.bottom_nav_tint_normal
        }
        val tintColor = ContextCompat.getColor(context, selectedResId)

        val itemView = inflateItemView {
            // Set app type tag
            it.tag = item.appType

            // Set icon
            val icon = it.findViewById<ImageView>(R.id.icon)
            icon.setImageResource(item.iconResId)
            icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)

            // Set item label
            val label = it.findViewById<TextView>(R.id.label)
            label.setText(item.labelResId)
            label.setTextColor(tintColor)
            label.contentDescription = label.context.getString(item.labelResId)

            // Set click listener
            it.setOnClickListener(internalItemClickListener)
        }

        // Add final item view
        addView(itemView)
    }

    /**
     * Inflates without attaching (false), so block can configure the view before addItem adds it.
     */
    private fun inflateItemView(block: (View) -> Unit): View = LayoutInflater
        .from(context)
        .inflate(R.layout.bottom_nav_item, this, false).also {
            block(it)
        }

    init {
        orientation = HORIZONTAL

        // Set elevation to bring the view in front
        elevation = ResourceUtils.dpToPx(ELEVATION_DP, context).toFloat()

        // Set white background
        setBackgroundColor(Color.WHITE)
    }

    companion object {
        /**
         * Elevation in dp, converted to pixels when the view is constructed.
         */
        private const val ELEVATION_DP = 8F
    }
}
