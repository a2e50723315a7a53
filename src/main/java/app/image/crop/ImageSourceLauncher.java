package app.image.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the camera (result 1), the gallery (result 2) and the crop screen (result 3, the cropped
 * bitmap in the "data" extra).
 */
public class ImageSourceLauncher {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_CROP = 3;

    /*Authority of the FileProvider that hands the camera its output file*/
    public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    public static void openCamera(Activity activity) {
        File file = ImagePickerHelper.getImageFile(activity);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        ImagePickerHelper.imageUri = uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, REQUEST_CAMERA);
    }

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, REQUEST_GALLERY);
    }

    /**
     * Opens CropActivity on the picture. With fixAspectRatio the selection keeps aspectX:aspectY;
     * the two colours (resource ids) are the screen's background and its button bar.
     */
    public static void startCrop(Uri uri, Activity activity, boolean fixAspectRatio, int aspectX, int aspectY,
                                 int backgroundColor, int barColor) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(activity, CropActivity.class);
        intent.setData(uri);
        intent.putExtra(CropActivity.EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
        intent.putExtra(CropActivity.EXTRA_ASPECT_X, aspectX);
        intent.putExtra(CropActivity.EXTRA_ASPECT_Y, aspectY);
        intent.putExtra(CropActivity.EXTRA_BACKGROUND_COLOR, backgroundColor);
        intent.putExtra(CropActivity.EXTRA_BAR_COLOR, barColor);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to pick a picture", Toast.LENGTH_SHORT).show();
        }
    }
}
