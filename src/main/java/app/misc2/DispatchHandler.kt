/*
 * Implements many unrelated callback interfaces in one class, and the type code given to the
 * constructor picks the branch that each callback runs. The callbacks cover camera surface setup,
 * reflective extractor lookup, activity and billing results, executor shutdown, view resets, task
 * continuation, value mapping, extractor arrays and component creation. The class holds no state
 * besides type. The only shared object is the GalleryActionListener singleton, which
 * createComponents creates on first use.
 */
package app.misc2

import extractor.AdImageView
import extractor.Component

import camera.CameraSession
import camera.OutputTarget

import records.FileListener

import video.AdVideoView

import app.ui.OnGalleryFileSelected

import container.ComponentContainer

import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.Surface
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.database.DatabaseRegistrar
import com.inmobi.media.ca_2

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.nio.charset.Charset
import java.util.concurrent.ExecutorService

import billing.PurchasesUpdatedListener
import billing.BillingResult

import activityresult.ActivityResultHandler
import app.photo.layers.OnViewBindListener
import components.ComponentFactory
import components.QualifiedType
import consumer.ValueConsumer
import encoding.ReportJson
import app.wrapper.EventBus
import executor.ExecutorHolder
import fallback.FallbackExtractor
import layers.AltitudeUpdatable
import mapper.ValueMapper
import primary.PrimaryExtractor
import registry.GalleryActionListener
import registry.RegistryEntry
import registry.RegistryPublisher
import secondary.SecondaryExtractor
import surface.SurfaceReleaser

// `type` selects which behaviour each callback of this instance has.
class DispatchHandler(@JvmField val type: Int) : ValueConsumer, PurchasesUpdatedListener, ActivityResultHandler, AdImageView, ValueMapper, ComponentFactory, OnViewBindListener, CameraSession, SuccessContinuation<Any?, Any?> {

    /**
     * Runs for every type. It builds a fresh SurfaceTexture-backed Surface for each request and
     * hands the target the surface, an executor and a SurfaceReleaser built over both the surface
     * and the texture.
     */
    public override fun renderToSurface(target: OutputTarget) {
        val texture = SurfaceTexture(0)
        // The buffer takes the target's requested resolution, for example 1920x1080, so frames
        // written into the surface have that size.
        texture.setDefaultBufferSize(target.resolution.width, target.resolution.height)
        texture.detachFromGLContext()
        val surface = Surface(texture)
        target.provideSurface(surface, ExecutorHolder.executor(), SurfaceReleaser(0, surface, texture))
    }

    /**
     * Looks up classes by name at runtime. Reflection failures propagate as the declared
     * exceptions, and asSubclass throws if the class is not a Component.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun loadFlacExtractorConstructor(): Constructor<out Component>? {
        when (this.type) {
            5 -> {
                // The static isAvailable method is invoked with a null receiver, and the result
                // must equal TRUE. A false or null result makes type 5 return null instead of a
                // constructor.
                if (java.lang.Boolean.TRUE == Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable").invoke(null)) {
                    // Returns the constructor that takes one int argument.
                    return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Component::class.java).getConstructor(Int::class.javaPrimitiveType)
                }
                return null
            }
            else -> {
                // Every type other than 5 returns the MIDI extractor's no-argument constructor,
                // with no availability check.
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Component::class.java).getConstructor()
            }
        }
    }

    /**
     * Only type 22 acts. Type 7 and all other types ignore the result.
     */
    public override fun onActivityResult(any: Any?) {
        when (this.type) {
            7 -> {}
            22 -> {
                // A null Uri posts nothing. A non-null Uri is wrapped in OnGalleryFileSelected and
                // posted on the default EventBus.
                val uri = any as Uri?
                if (uri != null) {
                    val eventBus = EventBus.getDefault()
                    val onGalleryFileSelected = OnGalleryFileSelected(uri)
                    eventBus.post(onGalleryFileSelected)
                }
            }
            else -> {}
        }
    }

    /**
     * Type 1 passes the billing result and list to ca_2.a, and every other type passes them to
     * ca_2.b.
     */
    public override fun onPurchasesUpdated(billingResult: BillingResult, list: List<*>?) {
        when (this.type) {
            1 -> {
                ca_2.a(billingResult, list)
            }
            else -> {
                ca_2.b(billingResult, list)
            }
        }
    }

    /**
     * Every type treats the value as an ExecutorService and shuts it down. Already-submitted tasks
     * may still run, but no new ones are accepted. Any other value throws ClassCastException.
     */
    public override fun accept(any: Any?) {
        when (this.type) {
            else -> {
                (any as ExecutorService).shutdown()
            }
        }
    }

    /**
     * Types 20 and 21 rewind a Lottie view to frame 0. Other types call updateAltitude. A view of
     * another class, or null, is left untouched.
     */
    public override fun resetLottieFrame(o: View?) {
        when (this.type) {
            20 -> {
                if (o is LottieAnimationView) {
                    o.setFrame(0)
                }
            }
            21 -> {
                if (o is LottieAnimationView) {
                    o.setFrame(0)
                }
            }
            else -> {
                if (o is AltitudeUpdatable) {
                    o.updateAltitude()
                }
            }
        }
    }

    /**
     * Every type ignores its input and returns an already completed task whose result is null.
     */
    public override fun then(any: Any?): Task<Any?> {
        when (this.type) {
            26 -> {
                return Tasks.forResult(null)
            }
            27 -> {
                return Tasks.forResult(null)
            }
            else -> {
                return Tasks.forResult(null)
            }
        }
    }

    /**
     * Type 16 reads the current value of an AdVideoView. Other types serialise a FileListener with
     * the shared ReportJson encoder and return its UTF-8 bytes.
     */
    public override fun apply(any: Any?): Any? {
        return when (this.type) {
            16 -> {
                (any as AdVideoView).currentValue()
            }
            else -> {
                ReportJson.encoder.encode(any as FileListener).toByteArray(Charset.forName("UTF-8"))
            }
        }
    }

    /**
     * Always returns a one-element array holding a new extractor: primary for type 8, secondary
     * for type 15, fallback otherwise.
     */
    public override fun createExtractors(): Array<Component> {
        when (this.type) {
            8 -> {
                return arrayOf<Component>(PrimaryExtractor())
            }
            15 -> {
                return arrayOf<Component>(SecondaryExtractor())
            }
            else -> {
                return arrayOf<Component>(FallbackExtractor())
            }
        }
    }

    public override fun createComponents(componentContainer: ComponentContainer): Any? {
        when (this.type) {
            19 -> {
                // Collects every RegistryEntry registered in the container as a set.
                val set = componentContainer.getAll(QualifiedType.of(RegistryEntry::class.java))
                // Double-checked creation of the shared listener. The unlocked read avoids locking
                // once the listener exists, and the second read inside the lock keeps two threads
                // from each creating one.
                var globalListener = GalleryActionListener.instance
                if (globalListener == null) {
                    synchronized(GalleryActionListener::class.java) {
                        globalListener = GalleryActionListener.instance
                        if (globalListener == null) {
                            globalListener = GalleryActionListener(0, 0.toByte())
                            GalleryActionListener.instance = globalListener
                        }
                    }
                }
                // The publisher gets the collected entries together with the single shared
                // listener.
                return RegistryPublisher(set, globalListener)
            }
            else -> {
                // Every type other than 19 delegates component creation to DatabaseRegistrar.
                return DatabaseRegistrar.a(componentContainer)
            }
        }
    }
}
