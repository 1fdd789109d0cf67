/*
 * Turns remote-config rollout assignments into Crashlytics rollout records and stores them in the
 * shared rollout buffer. Each parameter value is shortened to at most 256 characters first. The
 * buffer is then updated under its own lock. If the update reports a change, a task carrying a
 * buffer snapshot is queued on the worker. A debug message is logged afterwards.
 */
package crashlytics

import android.util.Log
import buffer.RolloutBuffer
import metadata.ErrorLogger
import remoteconfig.RolloutAssignment
import remoteconfig.RolloutsState
import rollout.CrashlyticsRollout
import app.tasks.SwitchRunnable
import worker.CrashlyticsWorker

class RolloutsStateUpdater constructor(
        val userMetadata: ErrorLogger
) {

    fun updateRolloutsState(rolloutsState :RolloutsState) {
        val rollouts = rolloutsState.rolloutAssignments.map { rolloutAssignment ->
            val assignment = rolloutAssignment as RolloutAssignment
            var parameterValue = assignment.parameterValue
            // parameter values are capped at 256 characters
            if (parameterValue.length > 256) {
                // For example, a 300-character value keeps characters 0 to 255, and a
                // 256-character value is unchanged.
                parameterValue = parameterValue.substring(0, 256)
            }
            CrashlyticsRollout(
                    assignment.rolloutId,
                    assignment.parameterKey,
                    parameterValue,
                    assignment.variantId,
                    assignment.templateVersion
            )
        }
        // Holding the lock across update and snapshot keeps the queued snapshot matching the
        // change that triggered it.
        synchronized(userMetadata.rolloutBuffer as RolloutBuffer) {
            // When the update reports no change, nothing is queued.
            if ((userMetadata.rolloutBuffer as RolloutBuffer).update(rollouts)) {
                val assignments = (userMetadata.rolloutBuffer as RolloutBuffer).snapshot()
                (userMetadata.worker as CrashlyticsWorker).queue.submit(SwitchRunnable(14, userMetadata, assignments))
            }
        }
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Updated Crashlytics Rollout State", null)
        }
    }
}
