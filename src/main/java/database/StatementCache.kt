package database

import android.media.MediaActionSound
import camera.CameraController
import camera.PostAction
import capture.Session
import com.google.android.material.textfield.TextInputLayout
import com.otaliastudios.cameraview.CameraView
import completion.Completer
import app.work.Database
import request.CaptureRequest2
import sqlite.SqlStatement
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Helper class to cache a compiled [SqlStatement], to avoid frequently recompiling it.
 *
 * Depending on the constructor used, the same fields instead back a text input validator or a
 * camera shutter and result callback.
 */
abstract class StatementCache {
    var database: Any? = null
    /**
     * Holds an AtomicBoolean, a CaptureRequest2 or a String depending on the constructor, so each
     * method casts to the type its constructor stored.
     */
    var isStatementLocked: Any? = null // true if cachedStatement is in use
    var cachedStatement: Any? = null

    constructor(session: Session?, request: CaptureRequest2?) {
        database = session
        isStatementLocked = request
    }

    constructor(database: Database) {
        this.database = database
        isStatementLocked = AtomicBoolean(false)
        // Compiling is deferred until the first caller wins the lock, so construction never
        // touches the database.
        cachedStatement = lazy { compileStatement() }
    }

    constructor(layout: TextInputLayout?) {
        isStatementLocked = ""
        database = layout
    }

    /**
     * Acquire a cached statement -- if the statement is already in use, it creates a new one.
     *
     * @return a [SqlStatement].
     */
    fun acquireStatement(): SqlStatement {
        (database as Database).assertNotMainThread()

        // The first caller to flip the flag from false to true gets the shared statement;
        // concurrent callers compile a throwaway one instead of waiting.
        return if ((isStatementLocked as AtomicBoolean).compareAndSet(false, true)) (cachedStatement as Lazy<*>).value as SqlStatement
        else compileStatement()
    }

    fun compileStatement(): SqlStatement {
        val sql = createSql()
        // Compiling is refused on the main thread and inside a suspending transaction, so callers
        // must already be on a background thread.
        return (database as Database).run {
            assertNotMainThread()
            assertNotSuspendingTransaction()
            openHelper.run {
                writableDatabase.compileStatement(sql)
            }
        }
    }

    /**
     * Derived classes should override to describe their SQL.
     */
    abstract fun createSql(): String

    /**
     * Plays the shutter sound unless it was already played, then posts the shutter event
     * to the camera view.
     */
    fun notifyShutter(soundPlayed: Boolean) {
        val request = isStatementLocked as CaptureRequest2?
        if (request != null) {
            val controller: CameraController = request.controller
            val view = controller.view as CameraView
            if (!soundPlayed) {
                val playSounds = view.a
                if (playSounds && playSounds) {
                    if (view.q == null) {
                        view.q = MediaActionSound()
                    }
                    view.q.play(0)
                }
            }
            view.j.post(PostAction(controller, 7, 0.toByte()))
        }
    }

    /**
     * Hands the session and error to the callback once, then clears both references.
     */
    fun deliverResult() {
        val completer: Completer? = isStatementLocked as CaptureRequest2?
        if (completer != null) {
            // Clearing both fields after the call means a second call finds no completer and does
            // nothing.
            completer.complete(database as Session?, cachedStatement as Exception?)
            isStatementLocked = null
            database = null
        }
    }

    abstract fun isValid(text: CharSequence?): Boolean

    /**
     * Call when you are done with an [SqlStatement] obtained via [acquireStatement].
     * If the supplied statement was the cached statement, make it available for use by others.
     */
    fun releaseStatement(statement: SqlStatement) {
        // Only the cached statement clears the flag; reading the lazy value here compiles the
        // cached statement if it was never used.
        if (statement === (cachedStatement as Lazy<*>).value as SqlStatement) {
            (isStatementLocked as AtomicBoolean).set(false)
        }
    }

    abstract fun perform()

    /**
     * Shows the empty-text or invalid-text error on the input layout and returns whether the
     * text passed validation.
     */
    fun validate(sequence: CharSequence?): Boolean {
        val emptyError = cachedStatement as String?
        val layout = database as TextInputLayout
        // The empty-text error applies only when one is set; otherwise empty text goes on to
        // isValid.
        if (emptyError != null && sequence.isNullOrEmpty()) {
            layout.error = cachedStatement as String?
            return false
        }
        if (isValid(sequence)) {
            // A passing check resets the error to an empty string rather than null.
            layout.error = ""
            return true
        }
        layout.error = isStatementLocked as String?
        return false
    }
}
