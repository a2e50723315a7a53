/*
 * Runs the crop screen: onCreate copies the colour and aspect extras into the CropImageView, loads
 * the intent's uri through loadPicture, and wires Cancel, Rotate and Done to the view. loadPicture
 * decodes in two passes, bounds first and then with a power-of-two sample size, and attaches the
 * angle from readExifRotation so the view starts upright. Done asks the view for the crop, shrinks
 * it with scaleDown and finishes. A picture that cannot be opened finishes the screen at once with
 * RESULT_CANCELED.
 */
package app.image.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obnotra.ewa.R;

import java.io.IOException;
import java.io.InputStream;

import image.crop.RotatedBitmap;

/**
 * The crop screen ImageSourceLauncher.startCrop opens: the picture of the intent's uri with a
 * movable selection; Done returns the selected part as a Bitmap in the "data" extra (at most
 * MAX_RESULT_SIZE pixels a side, so it fits in the result intent), Cancel returns nothing.
 */
public class CropActivity extends AppCompatActivity {

    /**
     * Extra keys that ImageSourceLauncher.startCrop fills and onCreate reads.
     */
    public static final String EXTRA_FIX_ASPECT_RATIO = "fixAspectRatio";
    public static final String EXTRA_ASPECT_X = "aspectX";
    public static final String EXTRA_ASPECT_Y = "aspectY";
    public static final String EXTRA_BACKGROUND_COLOR = "backgroundColor";
    public static final String EXTRA_BAR_COLOR = "barColor";

    /**
     * Longest side allowed for the decoded picture; loadPicture doubles the sample size until both
     * sides fit.
     */
    public static final int MAX_LOAD_SIZE = 1600;
    public static final int MAX_RESULT_SIZE = 512;

    public CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        LinearLayout buttonBar = (LinearLayout) findViewById(R.id.crop_buttons);
        TextView cancel = (TextView) findViewById(R.id.crop_cancel);
        TextView rotate = (TextView) findViewById(R.id.crop_rotate);
        TextView done = (TextView) findViewById(R.id.crop_done);

        Intent intent = getIntent();
        // The colour extras are resource ids; 0, also the default when an extra is absent, keeps
        // the layout's own colour.
        int backgroundColor = intent.getIntExtra(EXTRA_BACKGROUND_COLOR, 0);
        int barColor = intent.getIntExtra(EXTRA_BAR_COLOR, 0);
        if (backgroundColor != 0) {
            cropImageView.setBackgroundColor(ContextCompat.getColor(this, backgroundColor));
        }
        if (barColor != 0) {
            buttonBar.setBackgroundColor(ContextCompat.getColor(this, barColor));
        }
        // Must run before setImage, which builds the first selection from the aspect; the 1:1
        // default only constrains the selection when EXTRA_FIX_ASPECT_RATIO is true.
        cropImageView.setAspect(intent.getBooleanExtra(EXTRA_FIX_ASPECT_RATIO, false),
                intent.getIntExtra(EXTRA_ASPECT_X, 1), intent.getIntExtra(EXTRA_ASPECT_Y, 1));

        // Null covers a missing uri, a stream that cannot be read and data that cannot be decoded
        // alike.
        RotatedBitmap picture = loadPicture(intent.getData());
        if (picture == null) {
            Toast.makeText(this, "The picture could not be opened", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropImageView.setImage(picture);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.rotate();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap cropped = cropImageView.getCroppedBitmap();
                // Null when the view has no selection or the selection lies outside the picture;
                // this reaches the caller as a cancel, with no data extra.
                if (cropped == null) {
                    setResult(RESULT_CANCELED);
                } else {
                    Intent result = new Intent();
                    result.putExtra("data", scaleDown(cropped, MAX_RESULT_SIZE));
                    setResult(RESULT_OK, result);
                }
                finish();
            }
        });
    }

    /*Decodes the picture at most MAX_LOAD_SIZE a side, turned as its EXIF orientation says*/
    public RotatedBitmap loadPicture(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the size, so no pixels are allocated; the stream is closed
            // and opened again because decoding used it up.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            close(in);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Example: a 4000x3000 picture gives 4000/1 and 4000/2, both above 1600, then
            // 4000/4=1000 and 3000/4=750, so inSampleSize ends at 4 and the decode is about
            // 1000x750.
            while (bounds.outWidth / options.inSampleSize > MAX_LOAD_SIZE
                    || bounds.outHeight / options.inSampleSize > MAX_LOAD_SIZE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            close(in);
            if (bitmap == null) {
                return null;
            }
            RotatedBitmap picture = new RotatedBitmap(bitmap);
            // The rotation is read from a third stream opened on the same uri.
            picture.setRotation(readExifRotation(uri));
            return picture;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees; mirrored orientations, a missing tag and any read
     * error all give 0.
     */
    private int readExifRotation(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(in);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            // Runs after each return above, so the stream is closed on every path.
            close(in);
        }
    }

    /**
     * Scales so the longer side equals maxSize while keeping the shape; e.g. 1000x750 with 512
     * gives scale 0.512 and 512x384. A bitmap already within maxSize is returned as the same
     * object.
     */
    private static Bitmap scaleDown(Bitmap bitmap, int maxSize) {
        int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (largest <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / largest;
        // Math.max(1, ...) keeps a very thin strip from rounding to a zero width or height.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Null-safe because openInputStream may return null; a failure to close is ignored.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
