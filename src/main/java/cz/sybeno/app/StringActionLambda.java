package cz.sybeno.app;

import I.j0_2;

public final class StringActionLambda implements G1.c_2 {
    // Selects which lambda body invoke runs.
    public final int $r8$classId;
    public final G1.c_2 callback;
    public final j0_2 state;

    /**
     * The parameter names fit variant 0 only. Variants 1 and 2 pass the same two fields to
     * applyLanguage and onPinEntryChanged, so the stored values must suit whichever variant is
     * chosen.
     */
    public StringActionLambda(G1.c_2 pushScreen, j0_2 currentLanguage, int variant) {
        this.$r8$classId = variant;
        this.callback = pushScreen;
        this.state = currentLanguage;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.$r8$classId) {
            case 0:
                String text = (String) value;
                return MainActivityKt$SybeNoAppRoot$5$1.applyLanguageChange(this.callback, this.state, text);
            case 1:
                String pin = (String) value;
                return MainActivityKt$SybeNoAppRoot$7.applyLanguage(this.callback, this.state, pin);
            default:
                String digit = (String) value;
                return MainActivityKt.onPinEntryChanged(this.callback, this.state, digit);
        }
    }
}
