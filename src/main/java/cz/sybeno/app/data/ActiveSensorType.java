/*
 * Lists four sensor choices, NONE among them, and exposes them through a Kotlin EnumEntries list
 * built once from values().
 */
package cz.sybeno.app.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActiveSensorType {
    STEP_DETECTOR,
    STEP_COUNTER,
    ACCELEROMETER,
    NONE;

    private static final EnumEntries<ActiveSensorType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ActiveSensorType> getEntries() {
        return $ENTRIES;
    }
}
