package app.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/** A simple image loader request handler that fetches an image by its local resource id/int. */
public class ResourceImageHandler extends ImageRequestHandler {
    /**
     * Used to look up the app's resources for each request.
     */
    private final Context context;

    public ResourceImageHandler(Context context) {
        this.context = context;
    }

    /**
     * A nonzero resource id is enough on its own; otherwise the request is only accepted if its
     * URI uses the android.resource scheme.
     */
    @Override
    public boolean canHandle(ImageRequest request) {
        if (request.resourceId != 0) {
            return true;
        } else {
            return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(request.uri.getScheme());
        }
    }

    @Override
    public ImageResult load(ImageRequest request, int networkPolicy) throws IOException {
        Resources res = ResourceResolver.getResources(context, request);
        int id = ResourceResolver.getResourceId(res, request);
        // Resource images are reported as loaded from disk.
        return new ImageResult(decodeResource(res, id, request), ImageLoader.LoadedFrom.DISK);
    }

    private static Bitmap decodeResource(Resources resources, int id, ImageRequest data) {
        final BitmapFactory.Options options = ImageRequestHandler.createBitmapOptions(data);
        // When sampling is needed, a first decode fills the options so the sample size can be
        // computed from the target width and height. The second decode then reads the bitmap with
        // those adjusted options.
        if (ImageRequestHandler.requiresInSampleSize(options)) {
            BitmapFactory.decodeResource(resources, id, options);
            ImageRequestHandler.calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }
        return BitmapFactory.decodeResource(resources, id, options);
    }
}
