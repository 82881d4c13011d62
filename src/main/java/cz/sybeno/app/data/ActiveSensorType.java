package cz.sybeno.app.data;

import enums.EntryList;

import support.EnumSupport;

public enum ActiveSensorType {
    STEP_DETECTOR,
    STEP_COUNTER,
    ACCELEROMETER,
    NONE;

    /**
     * Built once from values(), so getEntries always returns the same instance.
     */
    private static final EntryList $ENTRIES = EnumSupport.entriesOf(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
