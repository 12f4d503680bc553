// Stand-in for Icepick (not served by any registry): no field in this app carries an Icepick annotation, so there is nothing to save or restore.
package icepick;

import android.os.Bundle;

public final class Icepick {
    private Icepick() {
    }

    /** No-op: the app declares no @State fields. */
    public static <T> void saveInstanceState(T target, Bundle state) {
    }

    /** No-op: the app declares no @State fields. */
    public static <T> void restoreInstanceState(T target, Bundle state) {
    }
}
