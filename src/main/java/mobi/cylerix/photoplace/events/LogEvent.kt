/*
 * A data class holding one message string; equality compares that message.
 */
package mobi.cylerix.photoplace.events

data class LogEvent(
    val message: String
)
