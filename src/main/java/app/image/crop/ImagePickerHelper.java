package app.image.crop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Permissions, storage folder and the uri of the picture being picked: the camera's output file
 * (ImageSourceLauncher.openCamera) or the gallery's choice (handleGalleryResult).
 */
public class ImagePickerHelper {

    public static final int STORAGE_PERMISSION_REQUEST = 125;
    public static final int CAMERA_PERMISSION_REQUEST = 126;

    public static Uri imageUri;
    public static File imageDir;

    /*Storage permission; from Android 10 the picture lives in app storage and needs none*/
    public static boolean checkStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        return false;
    }

    public static boolean checkCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        return false;
    }

    /*Creates the folder of the current ImageFileInfo under the app's picture storage*/
    public static File prepareImageStorage(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        imageDir = new File(base, ImageFileInfo.current.relativeDir);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir;
    }

    /*The file the camera writes to*/
    public static File getImageFile(Context context) {
        if (imageDir == null) {
            prepareImageStorage(context);
        }
        return new File(imageDir, ImageFileInfo.current.fileName);
    }

    public static Uri getImageUri() {
        return imageUri;
    }

    /*Keeps the picture chosen in the gallery*/
    public static void handleGalleryResult(Intent data, Activity activity) {
        if (data != null && data.getData() != null) {
            imageUri = data.getData();
        }
    }
}
