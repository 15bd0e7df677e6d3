/*
 * Renders one navigation menu entry with an icon, a title and an optional divider, and reports
 * taps to the listener by adapter position. Being open, it lets subclasses reuse this view binding
 * while installing their own click handling.
 */
package com.elrero.calendar.menu.holder

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrero.calendar.R
import com.elrero.calendar.menu.CalendarsMenuListener

open class MenuViewHolder(
    val view: View,
    val listener: CalendarsMenuListener?
) : RecyclerView.ViewHolder(view) {

    private val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
    private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    private val divider: View = view.findViewById(R.id.divider)

    init {
        itemView.setOnClickListener {
            // A negative adapterPosition means the holder is not tied to an adapter item, so such
            // taps are dropped.
            if (adapterPosition >= 0) listener?.onMenuItemSelected(adapterPosition, 0)
        }
    }

    internal fun bind(menuItem: MenuItem, checkedItemId: Int, isShowDivider: Boolean) {
        // Only the item whose id equals checkedItemId is highlighted. For example, with ids 3 and
        // 5 and checkedItemId 5, only the second item is highlighted.
        itemView.isActivated = (menuItem.itemId == checkedItemId)
        itemView.isSelected = (menuItem.itemId == checkedItemId)
        ivIcon.setImageDrawable(menuItem.icon)
        tvTitle.text = menuItem.title
        divider.visibility = if (isShowDivider) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: CalendarsMenuListener?) = MenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false), listener)
    }
}
