/*
 * Implements several callback interfaces in one class. The mode chooses what apply and create do,
 * while the other methods ignore it. apply maps components to their class simple names, journal
 * items to labels, and timestamp holders to one of their two values. create returns Firebase
 * Installations, Performance or one of the shared executors. then reduces a task's list result to
 * its first string, and decodeBitmap turns decode failures into DecodeException.
 */
package firebase

import android.graphics.Bitmap
import animation.FloatTransform
import collect.ListFactory
import collect.Preconditions2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.perf.FirebasePerfRegistrar
import common.CameraFragmentCompanion
import common.ImageParseException
import components.ComponentCreator
import concurrent.MainThreadExecutor
import container.ComponentSource
import decoder.DecodeException
import function.Mapper
import imaging.ImageCommandListener
import inject.ProviderHandler
import inject.ValueProvider
import player.JournalFragment
import player.LikesAdapter
import result.ActivityOutcome
import result.ResultCallback
import source.Component
import timing.TimestampHolder
import util.ListenerEvent
import util.ValueConsumer
import java.io.IOException
import java.util.concurrent.ScheduledExecutorService

// Shared implementation of several small callbacks, chosen by mode.
class MultiFunction(val mode: Int) :
    ListenerEvent, ComponentCreator, FloatTransform, Mapper, ValueConsumer, ResultCallback<ActivityOutcome>,
    ProviderHandler, Continuation<Any?, Any?> {

    override fun identity(value: Float) = value

    override fun accept(o: Any?) {
        ((o as LikesAdapter).owner.javaClass)
    }

    /**
     * Modes 5, 6, 8 and 10 have their own branches. Every other mode returns the holder's second
     * value.
     */
    override fun apply(o: Any?): Any? {
        when (mode) {
            5 -> {
                val component = o as Component
                return (component.javaClass).simpleName
            }

            // Each current journal item is mapped through a mode 8 instance to its label, and the
            // mapped items are then copied into a list.
            6 -> return ListFactory.copyOf(
                Preconditions2.transform(
                    (o as JournalFragment).currentInfo().items,
                    MultiFunction(8)
                )
            )

            8 -> return (o as CameraFragmentCompanion).label
            10 -> return (o as TimestampHolder).first
            else -> return (o as TimestampHolder).second
        }
    }

    /**
     * Modes 1 and 18 to 21 have their own branches. Every other mode creates Firebase Performance
     * from the container.
     */
    override fun create(container: ComponentSource): Any? {
        when (mode) {
            1 -> return FirebaseInstallationsRegistrar.createInstallations(container)
            18 -> return ExecutorsRegistrar.BG_EXECUTOR.get() as ScheduledExecutorService
            19 -> return ExecutorsRegistrar.BLOCKING_EXECUTOR.get() as ScheduledExecutorService
            20 -> return ExecutorsRegistrar.LITE_EXECUTOR.get() as ScheduledExecutorService
            // Mode 21 returns the main-thread executor rather than a scheduled one.
            21 -> {
                ExecutorsRegistrar.BG_EXECUTOR
                return MainThreadExecutor.INSTANCE
            }
            else -> return FirebasePerfRegistrar.createPerformance(container)
        }
    }

    override fun register(provider: ValueProvider) {
    }

    override fun invoke(o: Any?) {
        ((o as MetricsListener).javaClass)
    }

    override fun onActivityResult(result: ActivityOutcome) {

    }

    /**
     * A failed task's exception is passed on as a failed task. A successful list yields its first
     * element, for example "a" from ["a", "b"], and an empty list yields null.
     */
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful) {
            return Tasks.forException<String>(task.exception!!)
        }
        val result = task.result as List<*>
        return if (result.isEmpty()) Tasks.forResult<String?>(null) else Tasks.forResult(
            result[0] as String?
        )
    }

    companion object {
        @JvmStatic
        @Throws(DecodeException::class)
        fun decodeBitmap(length: Int, bytes: ByteArray): Bitmap? {
            // An ImageParseException becomes a DecodeException whose message includes both the
            // array size and the requested length; an IOException is wrapped as it is.
            return try {
                ImageCommandListener.decode(length, bytes)
            } catch (e: ImageParseException) {
                throw DecodeException(
                    "Could not decode image data with BitmapFactory. (data.length = " + bytes.size + ", input length = " + length + ")",
                    e
                )
            } catch (e: IOException) {
                throw DecodeException(e)
            }
        }
    }
}
