/*
 * Search text and optional result callback, posted by SearchTabListener for tab position 1.
 */
package app.login

import app.work.ModuleCallback

data class SearchUserRequestEvent(val requestText: String, val onResultClick: ModuleCallback?)
