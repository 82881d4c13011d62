package cz.sybeno.app;

/**
 * Reordering these constants changes their ordinal values and the order returned by getEntries.
 */
enum MainTab {
    DASHBOARD,
    PERMISSIONS,
    WHITELIST,
    SETTINGS;

    private static final B1.a_2 $ENTRIES = l0.c_2.G(values());

    public static B1.a_2 getEntries() {
        return $ENTRIES;
    }
}
