/*
 * Base activity that owns one BackStackPressedManager, saves and restores its state along with the
 * activity, and lets it handle back presses before the default handling. It also keeps a list of
 * attached fragments and relays each attach or detach to the other attached fragments that
 * implement the callback.
 */
package com.example.backstackpressedmanager.api

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class AbstractActivity : AppCompatActivity(), AttachDetachFragmentCallback,
    BackStackPressedManagerProvider, AttachedFragmentListProvider {

    override lateinit var backStackPressedManager: BackStackPressedManager
    private val attachedFragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        val provider: FragmentProvider = FragmentProviderImpl(supportFragmentManager)
        // Built and restored before super.onCreate, which recreates saved fragments that may use
        // it.
        backStackPressedManager = BackStackPressedManager(provider)

        if (savedInstanceState != null) {
            backStackPressedManager.restoreInstanceState(savedInstanceState)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        backStackPressedManager.saveInstanceState(outState)
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Default back handling runs only when the manager reports nothing was popped.
        if (!backStackPressedManager.popBackStack()) {
            super.onBackPressed()
        }
    }

    override fun onAttachFragment2(fragment: Fragment) {
        attachedFragments.add(fragment)
        // The new fragment is excluded from its own notification.
        attachedFragments.forEach { // notifica l'attach agli altri fragment attaccati
            if (it is AttachDetachFragmentCallback && it != fragment) {
                it.onAttachFragment2(fragment)
            }
        }
    }

    override fun onDetachFragment2(fragment: Fragment) {
        // Removed first, so the detached fragment is not told about itself.
        attachedFragments.remove(fragment)
        attachedFragments.forEach {// notifica il detach ai fragment rimasti attaccati
            if (it is AttachDetachFragmentCallback) {
                it.onDetachFragment2(fragment)
            }
        }
    }

    override fun getAttachedFragmentList(): List<Fragment> {
        return attachedFragments
    }

}
