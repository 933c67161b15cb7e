// Stand-in for kotlin-android-extensions synthetic views: the lookup behind the synthetic properties, unannotated so Kotlin sees platform types as with the plugin; not the vendor's code.
package kotlinx.android.synthetic;

import android.support.v4.app.Fragment;
import android.view.View;

public final class SyntheticViews {

    private SyntheticViews() {
    }

    public static <T extends View> T find(View root, int id) {
        return root.findViewById(id);
    }

    /** Null while the fragment has no view. */
    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.<T>findViewById(id);
    }
}
