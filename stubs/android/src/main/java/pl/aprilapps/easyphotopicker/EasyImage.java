// Stand-in for EasyImage 1.x (an image-picker helper published outside the registries here). The app only sets
// up its configuration at start.
package pl.aprilapps.easyphotopicker;

import android.content.Context;

public class EasyImage {
    public static Configuration configuration(Context context) { return new Configuration(); }

    public static class Configuration {
    }
}
