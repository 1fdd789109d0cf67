/*
 * Menu click handler that consumes every click and does nothing else.
 */
package app.ui

import android.view.MenuItem

class NoOpMenuListener : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean = true
}
