package app.image.crop;

/**
 * Where the next picture is stored: its file name, its folder relative to the app's picture
 * storage, and the folder path it was given as. Creating one makes it the current setting that
 * ImagePickerHelper and ImageSourceLauncher use.
 */
public class ImageFileInfo {

    public static ImageFileInfo current = new ImageFileInfo("IMG_" + System.currentTimeMillis() + ".jpg", "/EWA/Pictures", "/sdcard/EWA/Pictures");

    public final String fileName;
    public final String relativeDir;
    public final String absoluteDir;

    public ImageFileInfo(String fileName, String relativeDir, String absoluteDir) {
        this.fileName = fileName;
        this.relativeDir = relativeDir;
        this.absoluteDir = absoluteDir;
        current = this;
    }
}
