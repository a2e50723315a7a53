/*
 * Lets Picasso load images from Android resources, matching requests that carry a resource id or
 * an android.resource URI. load gets the Resources and id from ResourceResolver and decodes a
 * bitmap, reported as loaded from disk. When the request has a target size, decoding runs twice: a
 * bounds-only pass fills in the image size, a sample size is computed from it, and a second pass
 * decodes the pixels with those same options.
 */
package app.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/** A simple image loader request handler that fetches an image by its local resource id/int. */
public class ResourceImageHandler extends RequestHandler {
    private final Context context;

    public ResourceImageHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        // A nonzero resource id is enough; otherwise the URI scheme decides.
        if (request.resourceId != 0) {
            return true;
        } else {
            return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(request.uri.getScheme());
        }
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Resources res = ResourceResolver.getResources(context, request);
        int id = ResourceResolver.getResourceId(res, request);
        return new Result(decodeResource(res, id, request), Picasso.LoadedFrom.DISK);
    }

    private static Bitmap decodeResource(Resources resources, int id, Request data) {
        final BitmapFactory.Options options = createBitmapOptions(data);
        // Options are null when the request has no size, no config and is not purgeable, and then
        // a single full decode with default options is done.
        if (requiresInSampleSize(options)) {
            BitmapFactory.decodeResource(resources, id, options);
            calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }
        // Reuses the same options, now with the computed inSampleSize and bounds-only decoding
        // turned off.
        return BitmapFactory.decodeResource(resources, id, options);
    }

    /*
     * Picasso's RequestHandler keeps the three helpers below package-private, so this handler has
     * its own: bounds-only decoding when the request has a target size, the request's bitmap
     * config, and the sample size that fits the target (centerInside takes the larger ratio).
     */
    private static BitmapFactory.Options createBitmapOptions(Request data) {
        final boolean justBounds = data.hasSize();
        final boolean hasConfig = data.config != null;
        BitmapFactory.Options options = null;
        if (justBounds || hasConfig || data.purgeable) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = justBounds;
            options.inInputShareable = data.purgeable;
            options.inPurgeable = data.purgeable;
            if (hasConfig) {
                options.inPreferredConfig = data.config;
            }
        }
        return options;
    }

    private static boolean requiresInSampleSize(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    /**
     * Worked example: a 1200x800 image for a 300x300 target gives heightRatio floor(800/300)=2 and
     * widthRatio floor(1200/300)=4, so centerInside picks 4 and other requests 2; when one target
     * side is 0 only the other ratio is used, and an image no larger than the target keeps 1.
     * BitmapFactory may round the value down to a power of two.
     */
    private static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, Request request) {
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (reqHeight == 0) {
                sampleSize = (int) Math.floor((float) width / (float) reqWidth);
            } else if (reqWidth == 0) {
                sampleSize = (int) Math.floor((float) height / (float) reqHeight);
            } else {
                int heightRatio = (int) Math.floor((float) height / (float) reqHeight);
                int widthRatio = (int) Math.floor((float) width / (float) reqWidth);
                sampleSize = request.centerInside ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
            }
        }
        options.inSampleSize = sampleSize;
        // Cleared so the next decode of these options returns pixels rather than only the size.
        options.inJustDecodeBounds = false;
    }
}
