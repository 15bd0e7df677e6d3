/*
 * Subclasses supply the loading and last-page state and do the loading; onScrolled only decides
 * when to call loadMoreItems.
 */
package com.android.email.activity.add_certificates

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Asks for the next page when the list is scrolled to its last item. */
abstract class PaginationListener(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Only downward scrolls count, and isLoading must turn true at once, or every scroll event
        // would load again. Example: itemCount 20, last visible 19, so 19 >= 19 triggers.
        if (dy > 0 && !isLoading() && !isLastPage()
            && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1
        ) {
            loadMoreItems()
        }
    }

    abstract fun loadMoreItems()

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean
}
