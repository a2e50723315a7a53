/*
 * Draws the picture through drawMatrix, which is the RotatedBitmap's rotation matrix followed by
 * fitMatrix, a uniform scale that centres the rotated picture in the view. The selection RectF is
 * in rotated-picture pixels and goes to the CropOverlay together with fitMatrix, so the overlay
 * maps it to the screen; touch drags are forwarded to the overlay, and getCroppedBitmap reads the
 * overlay's crop rect back in those same pixels. setupOverlay rebuilds both matrices on a new
 * image, a rotation or a size change, and creates a default selection when there is none.
 */
package app.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import image.crop.CropOverlay;
import image.crop.RotatedBitmap;

/**
 * Shows a RotatedBitmap fitted to the view with a CropOverlay on it. Dragging inside the selection
 * moves it, dragging an edge resizes it. The selection is kept in the rotated bitmap's pixels.
 */
public class CropImageView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final CropOverlay overlay = new CropOverlay(this);
    private final Matrix fitMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();

    private RotatedBitmap image;
    private RectF selection;
    private boolean fixAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * Handle found on the last ACTION_DOWN; while it is 1, ACTION_MOVE drags nothing, and UP or
     * CANCEL sets it back to 1.
     */
    private int touchHandle = 1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Non-positive parts fall back to 1, so the ratio in setupOverlay never divides by zero; the
     * aspect applies to the next new selection, made by setImage or rotate.
     */
    public void setAspect(boolean fixAspectRatio, int aspectX, int aspectY) {
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = aspectX > 0 ? aspectX : 1;
        this.aspectY = aspectY > 0 ? aspectY : 1;
    }

    public void setImage(RotatedBitmap image) {
        this.image = image;
        // With no selection, setupOverlay builds a fresh default one for this picture.
        selection = null;
        setupOverlay();
    }

    /*Turns the picture a quarter to the right and starts a new selection*/
    public void rotate() {
        if (image == null) {
            return;
        }
        // Steps through 0, 90, 180 and 270 and wraps; the old selection is dropped because its
        // coordinates no longer fit the turned picture's width and height.
        image.setRotation((image.getRotation() + 90) % 360);
        selection = null;
        setupOverlay();
    }

    /*The selected part of the picture, as it is shown (rotation applied)*/
    public Bitmap getCroppedBitmap() {
        if (image == null || selection == null) {
            return null;
        }
        Bitmap source = image.getBitmap();
        Bitmap rotated = source;
        if (image.getRotation() != 0) {
            Matrix rotation = new Matrix();
            rotation.postRotate(image.getRotation());
            // Rotates the whole bitmap so its pixels line up with the rotated crop coordinates; at
            // 90 and 270 width and height swap.
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotation, true);
        }
        Rect r = overlay.getCropRect();
        // Clamps the rect into the rotated bitmap; e.g. a rect from -5 to 300 on a 200-wide
        // picture gives left 0 and width min(200, 305) = 200.
        int left = Math.max(0, r.left);
        int top = Math.max(0, r.top);
        int width = Math.min(rotated.getWidth() - left, r.width());
        int height = Math.min(rotated.getHeight() - top, r.height());
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(rotated, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupOverlay();
    }

    private void setupOverlay() {
        // Before layout the size is 0, so only a redraw is asked for; onSizeChanged calls back
        // here once the size is known.
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        float rw = image.getRotatedWidth();
        float rh = image.getRotatedHeight();
        // Example: a 1000x750 rotated picture in a 500x500 view gives scale min(0.5, 0.667) = 0.5,
        // drawn 500x375 and shifted down 62.5 to centre it.
        float scale = Math.min(getWidth() / rw, getHeight() / rh);
        fitMatrix.reset();
        fitMatrix.postScale(scale, scale);
        fitMatrix.postTranslate((getWidth() - rw * scale) / 2f, (getHeight() - rh * scale) / 2f);
        // Rotation is applied first so fitMatrix works on the rotated width and height.
        drawMatrix.set(image.getRotationMatrix());
        drawMatrix.postConcat(fitMatrix);

        if (selection == null) {
            // Starts with 80% of the picture, in the requested aspect when it is fixed.
            float w = rw * 0.8f;
            float h = rh * 0.8f;
            // Example: 1000x750 at 1:1 gives w=800, h=600; 800/600 > 1, so w becomes 600 and the
            // square is centred at (200, 75).
            if (fixAspectRatio) {
                float ratio = (float) aspectX / aspectY;
                if (w / h > ratio) {
                    w = h * ratio;
                } else {
                    h = w / ratio;
                }
            }
            float left = (rw - w) / 2f;
            float top = (rh - h) / 2f;
            selection = new RectF(left, top, left + w, top + h);
        }
        // The overlay gets fitMatrix rather than drawMatrix because the selection is already in
        // rotated coordinates.
        overlay.setup(fitMatrix, new Rect(0, 0, (int) rw, (int) rh), selection, false, fixAspectRatio);
        overlay.setHighlighted(true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setupOverlay has run at a nonzero size, which also creates the
        // selection.
        if (image == null || selection == null) {
            return;
        }
        canvas.drawBitmap(image.getBitmap(), drawMatrix, bitmapPaint);
        overlay.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before an image is set lets the touch pass to other views.
        if (image == null || selection == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchHandle = overlay.getTouchHandle(event.getX(), event.getY());
                // A handle of 32 moves the whole selection; any other handle except 1 resizes it.
                if (touchHandle != 1) {
                    overlay.setMode(touchHandle == 32 ? CropOverlay.DragMode.Move : CropOverlay.DragMode.Grow);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchHandle != 1) {
                    // Each drag passes the change since the previous event, which is why lastX and
                    // lastY are updated after every move.
                    overlay.dragHandle(touchHandle, event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchHandle = 1;
                overlay.setMode(CropOverlay.DragMode.None);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
