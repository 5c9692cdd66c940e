// Stand-in for EasyImage 1.x (an image-picker helper published outside the registries here). The app sets
// up its configuration at start; the profile and sign-up screens pick a photo from the gallery with it:
// openGallery asks the system for an image and handleActivityResult copies the picked one to a file.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public class EasyImage {
    public static final int REQ_PICK_PICTURE_FROM_GALLERY = 0x1c8e;

    public enum ImageSource { GALLERY, DOCUMENTS, CAMERA_IMAGE, CAMERA_VIDEO }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public abstract static class DefaultCallback implements Callbacks {
        @Override
        public void onImagePickerError(Exception e, ImageSource source, int type) {
        }

        @Override
        public void onCanceled(ImageSource source, int type) {
        }
    }

    private static int lastType;

    /**
     * Ignores context, and this Configuration has no setters, unlike the library's, which offers
     * setImagesFolderName and similar options.
     */
    public static Configuration configuration(Context context) { return new Configuration(); }

    public static void openGallery(Activity activity, int type) {
        lastType = type;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            callbacks.onCanceled(ImageSource.GALLERY, lastType);
            return;
        }
        try {
            File file = File.createTempFile("EasyImage", ".jpg", activity.getCacheDir());
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            callbacks.onImagesPicked(Collections.singletonList(file), ImageSource.GALLERY, lastType);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, lastType);
        }
    }

    public static class Configuration {
    }
}
