/*
 * Holds a static int table sized by EnumOrdinals.values(3).length. Class initialization stores 1
 * at index 0 and 2 at index 1, so the table needs at least two entries.
 */
package app.dependency;

import enums.EnumOrdinals;

public abstract class WorkerSwitchMap {
    public static final int[] workerTypeIds;

    static {
        int[] iArr = new int[EnumOrdinals.values(3).length];
        workerTypeIds = iArr;
        try {
            iArr[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            workerTypeIds[1] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
