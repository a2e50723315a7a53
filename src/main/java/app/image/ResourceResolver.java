/*
 * Resolves a Picasso Request to the Resources that hold its image and to the id inside them. Both
 * methods use the same rule: a nonzero resourceId, or no uri, means the app's own resources and
 * that id; otherwise the uri's authority names the package. For a type/name uri, getResourceId
 * looks the name up in the Resources it is given, so it needs the result of getResources for the
 * same request. Every failure is reported as a FileNotFoundException.
 */
package app.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.squareup.picasso.Request;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Finds the Resources and the resource id a Picasso request names: its resourceId, or an
 * android.resource://package/id or android.resource://package/type/name URI.
 */
public class ResourceResolver {

    public static Resources getResources(Context context, Request data) throws FileNotFoundException {
        // A nonzero resourceId wins over any uri; with neither, the app's resources are used and
        // getResourceId returns 0.
        if (data.resourceId != 0 || data.uri == null) {
            return context.getResources();
        }
        String pkg = data.uri.getAuthority();
        if (pkg == null) {
            throw new FileNotFoundException("No package provided: " + data.uri);
        }
        try {
            return context.getPackageManager().getResourcesForApplication(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException("Unable to obtain resources for package: " + data.uri);
        }
    }

    public static int getResourceId(Resources resources, Request data) throws FileNotFoundException {
        if (data.resourceId != 0 || data.uri == null) {
            return data.resourceId;
        }
        String pkg = data.uri.getAuthority();
        if (pkg == null) {
            throw new FileNotFoundException("No package provided: " + data.uri);
        }
        List<String> segments = data.uri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            throw new FileNotFoundException("No path segments: " + data.uri);
        } else if (segments.size() == 1) {
            try {
                return Integer.parseInt(segments.get(0));
            } catch (NumberFormatException e) {
                throw new FileNotFoundException("Last path segment is not a resource ID: " + data.uri);
            }
        } else if (segments.size() == 2) {
            // getIdentifier returns 0 for an unknown name, and that 0 is passed on rather than
            // thrown.
            return resources.getIdentifier(segments.get(1), segments.get(0), pkg);
        } else {
            throw new FileNotFoundException("More than two path segments: " + data.uri);
        }
    }
}
