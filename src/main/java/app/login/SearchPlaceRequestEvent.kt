/*
 * Search text and optional result callback, posted by SearchTabListener for tab position 0.
 */
package app.login

import app.work.ModuleCallback

data class SearchPlaceRequestEvent(val requestText: String, val onResultClick: ModuleCallback?)
