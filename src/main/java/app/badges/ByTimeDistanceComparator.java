/*
 * Orders objects by how close a value taken from each lies to one target number, and kind picks
 * the mode. Kind 0 compares BadgeData by whichever of activeFrom and activeUntil is nearer to
 * targetTime. Any other kind compares Size by the distance of width times height from the same
 * number. The smaller distance sorts first, and equal distances compare as equal.
 */
package app.badges;

import java.util.Comparator;

import app.comparisons.Comparisons;
import app.imaging.Size;
import mobi.cylerix.photoweather.features.social.model.BadgeData;

public final class ByTimeDistanceComparator implements Comparator {
   /**
    * Zero selects the badge branch; every other value selects the size branch.
    */
   public final int kind;
   public final long targetTime;

   public ByTimeDistanceComparator(long targetTime, int kind) {
      this.kind = kind;
      this.targetTime = targetTime;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch (this.kind) {
         case 0: {
            // badges ordered by how close their active period edge is to the target
            BadgeData firstBadge = (BadgeData) first;
            long activeFrom = firstBadge.getActiveFrom();
            long target = this.targetTime;
            long fromDistance = Math.abs(target - activeFrom);
            long untilDistance = Math.abs(target - firstBadge.getActiveUntil());
            // Example with target 100: a badge active from 90 until 200 scores 10, and one active
            // from 0 until 105 scores 5, so the second sorts first.
            Long firstDistance = untilDistance < fromDistance ? untilDistance : fromDistance;
            BadgeData secondBadge = (BadgeData) second;
            long secondFromDistance = Math.abs(target - secondBadge.getActiveFrom());
            long secondUntilDistance = Math.abs(target - secondBadge.getActiveUntil());
            return Comparisons.compareValues(firstDistance, secondUntilDistance < secondFromDistance ? secondUntilDistance : secondFromDistance);
         }
         default: {
            // sizes ordered by how close their area is to the target
            Size firstSize = (Size) first;
            Size secondSize = (Size) second;
            // Example with target 100: 8 by 12 gives area 96 and distance 4, while 10 by 10 gives
            // distance 0, so 10 by 10 sorts first.
            long firstArea = firstSize.width * firstSize.height;
            long target = this.targetTime;
            long firstDifference = Math.abs(firstArea - target);
            long secondDifference = Math.abs(secondSize.width * secondSize.height - target);
            if (firstDifference < secondDifference) {
               return -1;
            }

            if (firstDifference == secondDifference) {
               return 0;
            }

            return 1;
         }
      }
   }
}
