/*
 * Lists the four main navigation tabs in their display order. Each constant pairs a label resource
 * with a rounded icon for the selected state and an outlined icon for the unselected state. The
 * icon getters run during class initialization, once per constant. getEntries returns a list built
 * once from values(), so its order always matches the declaration order below.
 */
package cz.sybeno.app;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.rounded.AppsKt;
import androidx.compose.material.icons.rounded.DashboardKt;
import androidx.compose.material.icons.rounded.SecurityKt;
import androidx.compose.material.icons.rounded.SettingsKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum MainTab {
    /**
     * Rounded icons go to the selected slot and outlined ones to the unselected slot; both come
     * from the same icon name so that a tab keeps its shape when selection changes.
     */
    DASHBOARD(R.string.nav_dashboard, DashboardKt.getDashboard(Icons.Rounded.INSTANCE),
            androidx.compose.material.icons.outlined.DashboardKt.getDashboard(Icons.Outlined.INSTANCE)),
    PERMISSIONS(R.string.nav_permissions, SecurityKt.getSecurity(Icons.Rounded.INSTANCE),
            androidx.compose.material.icons.outlined.SecurityKt.getSecurity(Icons.Outlined.INSTANCE)),
    WHITELIST(R.string.nav_whitelist, AppsKt.getApps(Icons.Rounded.INSTANCE),
            androidx.compose.material.icons.outlined.AppsKt.getApps(Icons.Outlined.INSTANCE)),
    SETTINGS(R.string.nav_settings, SettingsKt.getSettings(Icons.Rounded.INSTANCE),
            androidx.compose.material.icons.outlined.SettingsKt.getSettings(Icons.Outlined.INSTANCE));

    /**
     * Built once after the constants exist, because enum constants are initialized before other
     * static fields; reordering the constants changes the tab order this list reports.
     */
    private static final EnumEntries<MainTab> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int labelRes;
    private final ImageVector iconSelected;
    private final ImageVector iconUnselected;

    MainTab(int labelRes, ImageVector iconSelected, ImageVector iconUnselected) {
        this.labelRes = labelRes;
        this.iconSelected = iconSelected;
        this.iconUnselected = iconUnselected;
    }

    /**
     * Returns the string resource id for the tab label, to be resolved against the current locale
     * by the caller.
     */
    public int getLabelRes() {
        return labelRes;
    }

    public ImageVector getIconSelected() {
        return iconSelected;
    }

    public ImageVector getIconUnselected() {
        return iconUnselected;
    }

    /**
     * Returns the same shared list on every call instead of copying values() each time.
     */
    public static EnumEntries<MainTab> getEntries() {
        return $ENTRIES;
    }
}
