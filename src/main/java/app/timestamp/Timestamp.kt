/*
 * Represents an instant as whole seconds plus a nanosecond part, validated on construction.
 * Ordering and equality compare seconds first, then nanoseconds, so equals agrees with compareTo.
 * A Date is split so that nanoseconds stay non-negative.
 */
package app.timestamp

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class Timestamp(
  val seconds: Long,
  val nanoseconds: Int
) : Comparable<Timestamp>, Parcelable {
  constructor(date: Date) : this(
      wholeSecondsOf(date),
      nanosOf(date)
  )

  init {
    BadgeDetailCallback.validate(nanoseconds, seconds)
  }

  override fun compareTo(other: Timestamp) =
      compareWith(other)

  override fun equals(other: Any?) =
      other === this || other is Timestamp && compareWith(other) == 0

  override fun hashCode(): Int {
    // Both halves of the 64-bit seconds value feed the hash.
    var n = seconds.toInt() * 1369 + (seconds shr 32).toInt()
    n = 37 * n + nanoseconds
    return n
  }

  override fun toString() =
      "Timestamp(seconds=$seconds, nanoseconds=$nanoseconds)"

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Seconds are written before nanoseconds, so reading must follow the same order.
    dest.writeLong(seconds)
    dest.writeInt(nanoseconds)
  }

  fun compareWith(other: Timestamp) =
      compareValuesBy(this, other, { it.seconds }, { it.nanoseconds })

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<Timestamp> = TimestampCreator()

    // dates before the epoch with a millisecond part borrow one whole second
    private fun wholeSecondsOf(date: Date) =
        if (date.time % 1000 >= 0) {
          date.time / 1000
        } else {
          // For -1,500 ms, -1500 / 1000 truncates to -1 and the remainder is -500, so this yields
          // -2 seconds.
          date.time / 1000 - 1
        }

    private fun nanosOf(date: Date): Int {
      val nanos = (date.time % 1000 * 1000000).toInt()
      // For -1,500 ms, -500,000,000 becomes 500,000,000, so -2 s plus 0.5 s gives -1.5 s.
      return if (nanos < 0) nanos + 1000000000 else nanos
    }
  }
}
