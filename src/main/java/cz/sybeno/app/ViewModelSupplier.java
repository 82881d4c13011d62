/*
 * Holds a c.e_2 instance and, on a(), requests a runtime permission through it. Variant 0 asks for
 * activity recognition; any other variant asks for notification permission.
 */
package cz.sybeno.app;

public final class ViewModelSupplier implements G1.a_2 {
    // Selects which lambda body a() runs.
    public final int $r8$classId;
    public final c.e_2 viewModel;

    public ViewModelSupplier(c.e_2 viewModel, int variant) {
        this.$r8$classId = variant;
        this.viewModel = viewModel;
    }

    @Override
    public final Object a() {
        // Every branch except 0 goes to the notification request, so adding a variant needs a new
        // case here.
        switch (this.$r8$classId) {
            case 0:
                return MainActivityKt$SybeNoAppRoot$7.requestActivityRecognition(this.viewModel);
            default:
                return MainActivityKt$SybeNoAppRoot$7.requestNotificationPermission(this.viewModel);
        }
    }
}
