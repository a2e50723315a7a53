/*
 * Turns a picked document's Uri into a name, an extension, a readable local path and a MIME type.
 * getFilePath tries three sources in order: a file: Uri's own path, then the provider's _data
 * column when that path can be read, and last a byte copy into the app's cache folder named by
 * getFileName. getExtension feeds getMimeType. getFileExtension and getPath only forward to
 * getExtension and getFilePath.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*File helpers for picked documents: name, extension, local path and MIME type*/
public class FileUtils {

    /*Extension of a path with its dot (".pdf"), or "" when it has none*/
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // The dot must come after the last slash, so "dir.v2/file" gives "" while "a.tar.gz" gives
        // ".gz".
        if (dot >= 0 && dot > slash) {
            return path.substring(dot);
        }
        return "";
    }

    /*Same as getExtension*/
    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    /*Display name of the document behind the uri, else the last part of its path*/
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        // Only content: Uris are asked for a display name; any other scheme, or a failed query,
        // falls back to the last path segment.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        name = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
            // A decoded last segment can still contain '/', so only the text after the last one is
            // kept.
            if (name != null && name.contains("/")) {
                name = name.substring(name.lastIndexOf('/') + 1);
            }
        }
        return name;
    }

    /*A local file path for the uri: the file itself, the media store's path, or a copy in the cache folder*/
    public static String getFilePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = getDataColumn(context, uri);
        // A _data path is used only when it can be read; otherwise the content is copied.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /*Same as getFilePath*/
    public static String getPath(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    /*MIME type from the file's extension*/
    public static String getMimeType(File file) {
        String extension = getExtension(file.getName());
        // A length over 1 skips a bare "."; the dot is stripped and the rest lowercased, so
        // "scan.PDF" looks up "pdf".
        if (extension.length() > 1) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase());
            if (type != null) {
                return type;
            }
        }
        // A missing or unknown extension falls back to the generic binary type.
        return "application/octet-stream";
    }

    /**
     * Returns the provider's _data column for the Uri, or null when there is no row, no such
     * column, or the query throws.
     */
    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Providers that have no _data column throw here.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = getFileName(context, uri);
        if (name != null) {
            // getName drops any directory part, so a name with slashes still lands directly in the
            // cache folder.
            name = new File(name).getName();
        }
        if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
            // Empty, "." and ".." would not name a file in the cache folder, so a fixed name is
            // used; a later pick with the same name overwrites the earlier copy.
            name = "picked_file";
        }
        File target = new File(context.getCacheDir(), name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                // openInputStream can return null for some providers; no path is returned then.
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed read or write gives null, which getFilePath passes on to its caller.
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
