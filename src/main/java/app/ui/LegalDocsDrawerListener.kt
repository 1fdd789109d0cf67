/*
 * After the drawer closes, detaches the fragment's stored drawer listener and opens a legal page:
 * docType 1 selects the privacy page and any other value the terms page.
 */
package app.ui

import android.content.Context
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout

import databinding.FragmentSocialBinding

class LegalDocsDrawerListener(val docType: Int, val fragment: SocialFragment, val context: Context?, val binding: FragmentSocialBinding) : DrawerLayout.SimpleDrawerListener() {

    override fun onDrawerClosed(drawerView: View) {
        val legalUrl = if (docType == 1) "http://company.example/priv/priv.html" else "http://company.example/priv/terms.html"

        val owner = fragment
        val listener = owner.drawerListener
        if (listener != null) {
            (binding.drawerLayout as DrawerLayout).removeDrawerListener(listener)
        }

        // Throws NullPointerException when the listener was built with a null context.
        owner.openUrl(context!!, legalUrl)
    }
}
