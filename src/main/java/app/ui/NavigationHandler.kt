/*
 * Bundles unrelated callbacks into one class. Its five untyped fields mean different things to
 * each callback, so every method casts them to the types it needs, and a wrong pairing fails with
 * ClassCastException. Drawer selections in a and home-menu clicks in onMenuItemClick route
 * navigation for SocialFragment and HomeFragment. b uses kind either to configure a video encoder
 * for a session or to run a traced task on an executor. d forwards a purchase query result, and
 * then turns an installation ID and token into a config fetch.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.revenuecat.purchases.google.usecase.QueryPurchasesByTypeUseCase

import java.util.Date
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

import analytics.AnalyticsManager
import config.Sidechannel
import databinding.FragmentSocialBinding
import layouts.HomeBinding
import media.MediaType
import mobi.cylerix.photoweather.presentation.ui.activities.SettingsActivity
import screens.MenuDialog
import viewmodels.HomeViewModel

/**
 * Callback object shared by several callers; [kind] selects what [b] does,
 * the other callbacks read only the fields they need.
 */
class NavigationHandler(
    val owner: Any?,
    val binding: Any?,
    val extra: Any?,
    val target: Any?,
    val context: Any?,
    val kind: Int
) : s.W0_2, G8.q_2, Continuation<Any?, Any?>, a2.j_2, k6.t_2 {

    /**
     * Fills the fields for drawer handling: settingsLauncher lands in extra and launcher in
     * target, and a reads them back for the items that start them; kind is fixed at 1.
     */
    constructor(
        fragment: SocialFragment,
        binding: FragmentSocialBinding,
        context: Context?,
        settingsLauncher: j.d_2,
        launcher: j.d_2
    ) : this(fragment, binding, settingsLauncher, launcher, context, 1)

    /**
     * Most items defer their work. They store a close listener as the fragment's drawerListener,
     * register it and close the drawers, so the action runs only once the drawer is fully closed,
     * and the listener can find itself to detach. Unmatched item IDs do nothing.
     */
    override fun a(menuItem: MenuItem) {
        val itemId = menuItem.itemId
        val socialFragment = this.owner as SocialFragment
        val fragmentSocialBinding = this.binding as FragmentSocialBinding

        val drawerLayout = fragmentSocialBinding.drawerLayout as DrawerLayout
        val context = this.context as Context?

        when (itemId) {
            2131361907 -> {
                val closeListener = LauncherCloseListener(socialFragment, target as j.d_2, fragmentSocialBinding)
                socialFragment.drawerListener = closeListener
                drawerLayout.addDrawerListener(closeListener)

                drawerLayout.closeDrawers()
                return
            }
            2131362340 -> {
                // Both handled ordinals of Sidechannel.state take the same path; any other ordinal
                // throws NoWhenBranchMatchedException.
                when (Sidechannel.state.ordinal) {
                    0, 1 -> {
                        val closeListener = StoreCloseListener(
                            socialFragment,
                            context,
                            fragmentSocialBinding,
                            0
                        )
                        socialFragment.drawerListener = closeListener
                        drawerLayout.addDrawerListener(closeListener)

                        drawerLayout.closeDrawers()
                        return
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
            2131362657 -> {
                // Opens the page in the Facebook app when it is installed, else in the browser.
                val facebookInstalled = try {
                    context!!.packageManager.getPackageInfo("com.facebook.katana", 0) != null ||
                        context.packageManager.getPackageInfo("com.facebook.lite", 0) != null
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
                if (facebookInstalled) {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse("fb://page/100000000000001"))
                    // The app link is used only when an activity resolves it and starts.
                    // Otherwise, including after a logged ActivityNotFoundException, control falls
                    // through to the web page below.
                    try {
                        if (intent.resolveActivity(context!!.packageManager) != null) {
                            context.startActivity(intent)
                            return
                        }
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }

                // This branch and the choice dialog below leave the drawer open, unlike the
                // deferred items.
                socialFragment.openUrl(context!!, "https://www.facebook.com/examplepage/")
            }
            2131362809 -> {
                val closeListener = DrawerOpenedListener(
                    socialFragment,
                    fragmentSocialBinding,
                    1
                )
                socialFragment.drawerListener = closeListener
                drawerLayout.addDrawerListener(closeListener)

                drawerLayout.closeDrawers()
                return
            }
            2131362946 -> {
                when (Sidechannel.state.ordinal) {
                    0, 1 -> {
                        // The store link is built from this app's own package name.
                        val marketUrl = "market://details?id=" + socialFragment.requireContext().packageName
                        val closeListener = ActionCloseListener(
                            socialFragment,
                            context,
                            marketUrl,
                            fragmentSocialBinding,
                            1
                        )
                        socialFragment.drawerListener = closeListener
                        drawerLayout.addDrawerListener(closeListener)

                        drawerLayout.closeDrawers()
                        return
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
            2131363042 -> {
                val closeListener = DrawerOpenedListener(
                    socialFragment,
                    fragmentSocialBinding,
                    0
                )
                socialFragment.drawerListener = closeListener
                drawerLayout.addDrawerListener(closeListener)

                drawerLayout.closeDrawers()
                return
            }
            2131363044 -> {
                val closeListener = ActionCloseListener(
                    socialFragment,
                    extra as j.d_2,
                    context,
                    fragmentSocialBinding,
                    0
                )
                socialFragment.drawerListener = closeListener
                drawerLayout.addDrawerListener(closeListener)

                drawerLayout.closeDrawers()
                return
            }
            2131363065 -> {
                drawerLayout.closeDrawers()
                // Here the drawers close at once. The dialog is shown only while the fragment is
                // added and its state is not yet saved, since committing a fragment transaction
                // after the state is saved throws IllegalStateException.
                if (socialFragment.isAdded && !socialFragment.isStateSaved) {
                    MenuDialog().show(socialFragment.childFragmentManager, MenuDialog::class.java.name)
                    return
                }
            }
            2131363164 -> {
                val items = arrayOf<CharSequence>(
                    socialFragment.getString(2131952786),
                    socialFragment.getString(2131952597)
                )
                // The two localized strings become the choice items and ChoiceDialogListener
                // handles the pick; k is called only after both are set on the builder's params.
                val builder = m.j_2(context)
                val choiceListener = ChoiceDialogListener(socialFragment, fragmentSocialBinding, context)
                val params = builder.a
                params.r = items
                params.t = choiceListener
                builder.k()
                return
            }
        }
    }

    /**
     * The returned value only names the operation; outcomes go to completer, either directly or
     * through the task that is built with it.
     */
    override fun b(completer: a2.i_2): Any {
        when (kind) {
            3 -> {
                // In this branch owner is the session, binding the request, extra the timebase,
                // target the profiles and context the media spec.
                val session = owner as R.g_2
                val request = binding as G.j0_2
                val timebase = extra as I.U0_2
                val profiles = target as c0.a_2
                val mediaSpec = context as a0.d_2
                val dynamicRange = request.c
                val mimeInfo = g0.b.b(mediaSpec, dynamicRange, profiles)
                val videoSpec = mediaSpec.a
                val resolution = request.b
                val frameRateRange = request.d
                val mimeType = mimeInfo.a
                val profile = mimeInfo.c
                // When the resolved mime info carries a profile, the resolver that takes it is
                // used; otherwise the other one is, and get() yields the encoder config.
                val config = (if (profile != null) {
                    K9.c_2(mimeType, timebase, videoSpec, resolution, profile, dynamicRange, frameRateRange)
                } else {
                    g0.c_2(mimeType, timebase, videoSpec, resolution, dynamicRange, frameRateRange)
                }).get() as h0.c_2

                // A failed construction is logged and passed to completer, which leaves encoder
                // null and skips the rest; on success the encoder is stored in session.g.
                val encoder: h0.w_2? = try {
                    val executor = session.d as Executor
                    h0.w_2(executor, config).also { session.g = it }
                } catch (e: h0.y_2) {
                    k9.b.k("VideoEncoderSession", "Unable to initialize video encoder.", e)
                    completer.d(e)
                    null
                }
                if (encoder != null) {
                    val input = encoder.f
                    // Only a surface-type input is handled; any other input fails completer with
                    // an AssertionError.
                    if (input !is h0.v_2) {
                        completer.d(AssertionError("The EncoderInput of video isn't a SurfaceInput."))
                    } else {
                        val sequentialExecutor = session.e as L.i_2
                        val surfaceListener = Ee.X_2(session, completer, request, 8)
                        // The listener and executor are set and the current surface is read while
                        // holding input.a, so code using the same lock sees these change together.
                        val surface = synchronized(input.a) {
                            input.d = surfaceListener
                            input.e = sequentialExecutor
                            input.b
                        }
                        // A surface that already exists is delivered at once on the sequential
                        // executor; a rejected post is only logged.
                        if (surface != null) {
                            try {
                                sequentialExecutor.execute(h0.p_2(7, surfaceListener, surface))
                            } catch (e: RejectedExecutionException) {
                                k9.b.k(input.f.a, "Unable to post to the supplied executor.", e)
                            }
                        }
                    }
                }
                return "ConfigureVideoEncoderFuture $session"
            }
            else -> {
                // Here target is the block, context the state, binding the tracer, extra the label
                // and owner the executor; the task receives completer along with them.
                val block = target as Function0<*>
                val state = context as c3.E_2
                val tracer = binding as j5.A_2
                val label = extra as String
                val task = Cb.A_2(tracer, label, block, state, completer, 7)
                (owner as D4.N_2).execute(task)
                return Unit
            }
        }
    }

    /**
     * Passes every field and both arguments to the static helper in a fixed order: owner as the
     * AtomicBoolean, binding as the use case, extra as a String, target as a Date and context as
     * the listener.
     */
    override fun d(result: k6.j_2, list: List<*>) {
        QueryPurchasesByTypeUseCase.a(
            owner as AtomicBoolean,
            binding as QueryPurchasesByTypeUseCase,
            extra as String,
            target as Date,
            context as k6.t_2,
            result,
            list
        )
    }

    /**
     * Returns true for every item, including unmatched IDs and a failed gallery launch, so every
     * click counts as handled. Here target holds the gallery launcher.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val launcher = target as j.d_2
        val itemId = item.itemId
        val homeFragment = owner as HomeFragment
        when (itemId) {
            2131362382 -> {
                val provider = (homeFragment.analytics as AnalyticsManager).getProvider("firebase")
                provider?.logEvent(null, "enter_tools")
                val toolsEnabled = homeFragment.toolsEnabled
                (binding as s5.s_2).y(toolsEnabled)
                return true
            }
            2131362527 -> {
                // Photo capture mode opens the images collection; any other media type opens the
                // video collection.
                val mediaType = (homeFragment.homeViewModel.value as HomeViewModel).captureSettings.mediaType.d()
                val photo = MediaType.Photo
                try {
                    launcher.a(
                        if (mediaType == photo) MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    )
                    return true
                } catch (e: ActivityNotFoundException) {
                    // When no activity can handle the launch, a long toast is shown from the
                    // container's application context, and control falls through to the final
                    // return.
                    Toast.makeText(
                        ((context as HomeBinding).container as FrameLayout).context.applicationContext,
                        2131951880,
                        1
                    ).show()
                }
            }
            2131363044 -> {
                val intent = Intent(homeFragment.context, SettingsActivity::class.java)
                (extra as j.d_2).a(intent)
                return true
            }
            2131363116 -> {
                zg.d_2.b().e(HomeMenuEvent())
                return true
            }
        }
        return true
    }

    /**
     * Either failed task becomes a failed result that wraps its exception. An unfinished task also
     * reports not successful, so both tasks must be complete before this runs.
     */
    override fun then(task: Task<Any?>): Any? {
        val fetchTime = target as Date
        val headers = context as HashMap<*, *>
        val handler = owner as Oa.h_2
        val idTask = binding as Task<*>
        if (!idTask.isSuccessful) {
            return Tasks.forException<Any>(
                Na.d_2("Firebase Installations failed to get installation ID for fetch.", idTask.exception)
            )
        }
        val tokenTask = extra as Task<*>
        if (!tokenTask.isSuccessful) {
            return Tasks.forException<Any>(
                Na.d_2("Firebase Installations failed to get installation auth token for fetch.", tokenTask.exception)
            )
        }
        val installationId = idTask.result as String
        val installationToken = (tokenTask.result as ra.a_2).a
        try {
            // A response whose a is not 0 is returned as is. When a is 0, handler.f runs a further
            // step for response.b, continued on handler.c with the response. A thrown Na.e_2
            // becomes a failed task instead of propagating.
            val response = handler.b(installationId, installationToken, fetchTime, headers)
            if (response.a != 0) {
                return Tasks.forResult(response)
            }
            return handler.f.d(response.b).onSuccessTask(handler.c, A9.c_2(response, 18))
        } catch (e: Na.e_2) {
            return Tasks.forException<Any>(e)
        }
    }
}
