/*
 * Draws and edits a crop selection over an image view. The selection is kept in image coordinates,
 * and a copied matrix maps it to a cached display rectangle that is used for drawing and
 * hit-testing. A touch first goes through getTouchHandle, which returns a bit code for outside, an
 * edge or the interior. dragHandle then turns a display-space drag into either panCrop or
 * resizeCrop, and both clamp the selection to the outer bounds and refresh the cached rectangle.
 * setup must run before any other method, since it sets the selection, bounds, matrix, paints and
 * drawables, and the selection RectF is the caller's own object, changed in place.
 */
package image.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obnotra.ewa.R;

public class CropOverlay
{
    /**
     * Only stores the view; setup must still be called before drawing or handling touches.
     */
    public CropOverlay( View theView )
    {
        _view = theView;
    }

    /**
     * Hit-tests a display-space point and returns 1 for outside, 32 for inside, or the edge bits 2
     * left, 4 right, 8 top and 16 bottom. In the rectangle case the edge bits are OR-ed onto 1, so
     * a top-left corner gives 1|2|8 = 11. The circle case returns a single edge bit without the 1.
     */
    public int getTouchHandle( float x, float y )
    {
        Rect r = mapCropRect();
        int result;

        // Touch tolerance in display pixels on either side of an edge or of the circle outline.
        final float HandleSize = 20.0f;

        if( _isCircle )
        {
            float dx = x - r.centerX();
            float dy = y - r.centerY();
            // Distance from the circle's center, truncated to int. Example: center (200,200),
            // radius 100, touch (200,95) gives dy = -105 and n = 105. Since |105 - 100| = 5 is
            // within tolerance, |dy| > |dx| and dy < 0, the result is 8.
            int n = ( int )Math.sqrt( ( dx * dx ) + ( dy * dy ) );
            int radius = _crop_rect.width() / 2;

            if( Math.abs( n - radius ) <= HandleSize )
            {
                // On the outline the dominant axis picks one edge code, so a touch on the ring
                // never yields a corner.
                if( Math.abs( dy ) > Math.abs( dx ) )
                    result = ( dy < 0 ) ? 8 : 16;
                else
                    result = ( dx < 0 ) ? 2 : 4;
            }
            else if( n >= radius )
                result = 1;
            else
                result = 32;
        }
        else
        {
            // Edge hits count only within the rectangle's span widened by the tolerance, so a
            // point far above the left side's line is not a left hit.
            boolean verticalCheck = ( y >= r.top - HandleSize ) && ( y < r.bottom + HandleSize );
            boolean horizCheck = ( x >= r.left - HandleSize ) && ( x < r.right + HandleSize );

            // Bit 1 stays set; edge bits are added on top of it
            result = ( ( Math.abs( r.left - x ) < HandleSize ) && verticalCheck ) ? 3 : 1;

            if( ( Math.abs( r.right - x ) < HandleSize ) && verticalCheck )
                result |= 4;
            if( ( Math.abs( r.top - y ) < HandleSize ) && horizCheck )
                result |= 8;
            if( ( Math.abs( r.bottom - y ) < HandleSize ) && horizCheck )
                result |= 16;

            // No edge bit was added. Example: for rect (100,100)-(300,200), touch (200,150) has no
            // edge within 20 pixels and lies inside, giving 32. Touch (400,150) stays 1.
            if( result == 1 )
            {
                if( r.contains( ( int )x, ( int )y ) )
                    result = 32;
            }
        }

        return result;
    }

    /**
     * Maps the image-space selection through _matrix and rounds each side to whole display pixels.
     * Every change to the selection must be followed by this so that _crop_rect stays current.
     */
    private Rect mapCropRect()
    {
        RectF r = new RectF( _selection.left, _selection.top, _selection.right, _selection.bottom );
        _matrix.mapRect( r );
        return new Rect( Math.round( r.left ), Math.round( r.top ), Math.round( r.right ), Math.round( r.bottom ) );
    }

    /**
     * Takes a handle code from getTouchHandle and a drag delta in display pixels.
     */
    public void dragHandle( int handle, float dx, float dy )
    {
        Rect r = mapCropRect();

        if( handle == 1 )   // Outside
            return;

        if( handle == 32 )   // Center
        {
            // Scales the display delta into selection units by the selection-to-display width
            // ratio. For example, a 1000-wide selection shown 250 pixels wide turns dx = 10 into
            // 40.
            float wfrac = dx * ( _selection.width() / r.width() );
            float hfrac = dy * ( _selection.height() / r.height() );
            panCrop( wfrac, hfrac );
        }
        else    // One of the edges
        {
            // Clears the delta along any axis the handle has no edge on, so a left or right handle
            // changes only width and a top or bottom handle only height, unless resizeCrop derives
            // the other axis from the aspect ratio.
            if( ( handle & 24 ) == 0 )
                dy = 0.0f;
            if( ( handle & 6 ) == 0 )
                dx = 0.0f;

            // resizeCrop grows both sides symmetrically, so the sign is flipped for left and top.
            // Dragging the left edge by dx = -10 becomes positive growth.
            int xSign = ( ( handle & 2 ) != 0 ) ? -1 : 1;   // Left edge grows to the left
            int ySign = ( ( handle & 8 ) != 0 ) ? -1 : 1;   // Top edge grows upwards

            float wfrac = xSign * ( dx * ( _selection.width() / r.width() ) );
            float hfrac = ySign * ( dy * ( _selection.height() / r.height() ) );
            resizeCrop( wfrac, hfrac );
        }
    }

    /**
     * Draws nothing while locked. Otherwise it draws either a plain black border or, when
     * highlighted, a shaded area outside the crop, a colored border and, in Grow mode, the resize
     * indicators. It reads only the cached _crop_rect, so that rectangle must be current.
     */
    public void draw( Canvas theCanvas ) {

        if( _locked )
            return;

        Path p = new Path();

        if( ! isHighlighted() )
        {
            _borderPaint.setColor( Color.BLACK );
            theCanvas.drawRect( _crop_rect, _borderPaint );
        }
        else
        {
            Rect wholeView = new Rect();
            // Full view bounds, used as the area to shade around the crop region.
            _view.getDrawingRect( wholeView );

            if( _isCircle )
            {
                theCanvas.save();

                float w = _crop_rect.width();
                float h = _crop_rect.height();
                float x = _crop_rect.left;
                float y = _crop_rect.top;
                float cx = x + ( w / 2.0f );
                float cy = y + ( h / 2.0f );
                float r = w / 2.0f;
                p.addCircle( cx, cy, r, Path.Direction.CW );
                _borderPaint.setColor( 0xffef04d6 );

                // DIFFERENCE clipping excludes the circle, so the full-view fill that follows
                // shades only what lies outside it. save and restore keep this clip from affecting
                // later drawing such as the border.
                theCanvas.clipPath( p, Region.Op.DIFFERENCE );
                theCanvas.drawRect( wholeView, isHighlighted() ? _highlightPaint : _dimPaint );

                theCanvas.restore();
            }
            else
            {
                //============================================================================================
                //==  Top pane                                                                              ==
                //============================================================================================

                Rect topRect = new Rect( wholeView.left, wholeView.top, wholeView.right, _crop_rect.top );

                // Each pane is skipped when empty, for example when the crop rectangle touches or
                // passes the view's top edge.
                if( topRect.width() > 0 && topRect.height() > 0 )
                    theCanvas.drawRect( topRect, isHighlighted() ? _highlightPaint : _dimPaint );

                //============================================================================================
                //==  Bottom pane                                                                           ==
                //============================================================================================

                Rect bottomRect = new Rect( wholeView.left, _crop_rect.bottom, wholeView.right, wholeView.bottom );

                if( bottomRect.width() > 0 && bottomRect.height() > 0 )
                    theCanvas.drawRect( bottomRect, isHighlighted() ? _highlightPaint : _dimPaint );

                //============================================================================================
                //==  Left pane                                                                             ==
                //============================================================================================

                Rect leftRect = new Rect( wholeView.left, topRect.bottom, _crop_rect.left, bottomRect.top );

                // The side panes run from topRect.bottom to bottomRect.top, so the four panes tile
                // the area around the crop without overlapping.
                if( leftRect.width() > 0 && leftRect.height() > 0 )
                    theCanvas.drawRect( leftRect, isHighlighted() ? _highlightPaint : _dimPaint );

                //============================================================================================
                //==  Right pane                                                                            ==
                //============================================================================================

                Rect rightRect = new Rect( _crop_rect.right, topRect.bottom, wholeView.right, bottomRect.top );

                if( rightRect.width() > 0 && rightRect.height() > 0 )
                    theCanvas.drawRect( rightRect, isHighlighted() ? _highlightPaint : _dimPaint );

                //============================================================================================
                //==  Border is just a rectangle                                                            ==
                //============================================================================================

                p.addRect( new RectF( _crop_rect ), Path.Direction.CW );
                _borderPaint.setColor( 0xffff8a00 );
            }

            // The path holds either the circle or the rectangle outline and is stroked with the
            // paint configured in setup.
            theCanvas.drawPath( p, _borderPaint );

            if( _mode == DragMode.Grow )
            {
                if( _isCircle )
                {
                    final int iw = _indicatorAutocrop.getIntrinsicWidth();
                    final int ih = _indicatorAutocrop.getIntrinsicHeight();

                    // Places the indicator at the 45-degree point on the upper right of the
                    // circle. The offset is cos(pi/4) times the radius: radius 100 gives about
                    // 70.7, rounded to 71, which is added to x and subtracted from y, and the
                    // drawable is centered there.
                    final double offset = Math.cos( Math.PI / 4.0 ) * ( _crop_rect.width() / 2.0 );
                    final int delta = ( int )Math.round( offset );

                    int left = _crop_rect.left + ( _crop_rect.width() / 2 ) + delta - ( iw / 2 );
                    int top  = _crop_rect.top + ( _crop_rect.height() / 2 ) - delta - ( ih / 2 );

                    _indicatorAutocrop.setBounds( left, top, left + _indicatorAutocrop.getIntrinsicWidth(), top + _indicatorAutocrop.getIntrinsicHeight() );
                    _indicatorAutocrop.draw( theCanvas );
                }
                else
                {
                    int left = _crop_rect.left + 1;
                    int right = _crop_rect.right + 1;
                    int top = _crop_rect.top + 4;
                    int bottom = _crop_rect.bottom + 3;

                    // Half sizes of the drawables, used to center each handle on the midpoint of
                    // its edge.
                    int widthWidth = _cropWidthHandle.getIntrinsicWidth() / 2;
                    int widthHeight = _cropWidthHandle.getIntrinsicHeight() / 2;
                    int heightHeight = _cropHeightHandle.getIntrinsicHeight() / 2;
                    int heightWidth = _cropHeightHandle.getIntrinsicWidth() / 2;

                    int centerY = _crop_rect.top + ( ( _crop_rect.bottom - _crop_rect.top ) / 2 );
                    int centerX = _crop_rect.left + ( ( _crop_rect.right - _crop_rect.left ) / 2 );

                    // Left
                    _cropWidthHandle.setBounds( left - widthWidth, centerY - widthHeight, left + widthWidth, centerY + widthHeight );
                    _cropWidthHandle.draw( theCanvas );

                    // Right
                    _cropWidthHandle.setBounds( right - widthWidth, centerY - widthHeight, right + widthWidth, centerY + widthHeight );
                    _cropWidthHandle.draw( theCanvas );

                    // Top
                    _cropHeightHandle.setBounds( centerX - heightWidth, top - heightHeight, centerX + heightWidth, top + heightHeight );
                    _cropHeightHandle.draw( theCanvas );

                    // Bottom
                    _cropHeightHandle.setBounds( centerX - heightWidth, bottom - heightHeight, centerX + heightWidth, bottom + heightHeight );
                    _cropHeightHandle.draw( theCanvas );
                }
            }
        }
    }

    /**
     * Must run before any other use. The image-space selection is kept by reference, while the
     * matrix and outer bounds are copied into new objects, and a circle always keeps its aspect
     * ratio.
     */
    public void setup( Matrix theMatrix, Rect theRect, RectF theRectF, boolean circle, boolean maintainAspectRatio )
    {
        if( circle )
            maintainAspectRatio = true;

        _matrix = new Matrix( theMatrix );
        _selection = theRectF;
        _rect = new RectF( theRect );
        _maintain_aspect_ratio = maintainAspectRatio;
        _isCircle = circle;

        // The ratio is fixed here from the starting selection and reused by every later resize, so
        // the starting selection needs a nonzero height.
        _aspectRatio = _selection.width() / _selection.height();

        _crop_rect = mapCropRect();

        // The highlight and dim paints get identical ARGB values, so both fills look the same.
        _highlightPaint.setARGB( 125, 50, 50, 50 );
        _dimPaint.setARGB( 125, 50, 50, 50 );

        // Stroke-only style, so the border path is outlined rather than filled.
        _borderPaint.setStrokeWidth( 3.0f );
        _borderPaint.setStyle( Paint.Style.STROKE );
        _borderPaint.setAntiAlias( true );

        _mode = DragMode.None;

        loadHandles();
    }

    /**
     * Redraws only when the mode actually changes; draw shows the resize indicators only in Grow.
     */
    public void setMode( DragMode theMode )
    {
        if( theMode != _mode )
        {
            _mode = theMode;
            _view.invalidate();
        }
    }

    /**
     * Does not invalidate the view; the new state appears on the next redraw.
     */
    public void setHighlighted( boolean value )
    {
        _highlighted = value;
    }

    /**
     * Returns the selection in image coordinates with each side cast to int, which truncates
     * toward zero; for example, left 10.9 becomes 10.
     */
    public Rect getCropRect()
    {
        return new Rect( ( int )_selection.left, ( int )_selection.top, ( int )_selection.right, ( int )_selection.bottom );
    }

    /**
     * dw and dh are growth per side in selection units, and negative values shrink. The result is
     * kept at least MIN_CROP_RECT_SIZE wide and inside _rect, and then the whole view is redrawn.
     */
    public void resizeCrop( float dw, float dh )
    {
        // With a fixed ratio, a nonzero dw wins and dh follows it; dh drives the change only when
        // dw is zero.
        if( _maintain_aspect_ratio )
        {
            if( dw != 0.0f )
                dh = dw / _aspectRatio;
            else if( dh != 0.0f )
                dw = dh * _aspectRatio;
        }

        RectF r = new RectF( _selection );

        // Caps growth so the total width fits the bounds. For example, with bounds 800 wide, a
        // 700-wide selection and dw = 80, the width would reach 860, so dw becomes 50, and with a
        // fixed ratio dh is recomputed from it.
        if( ( dw > 0.0f ) && ( ( r.width() + ( 2.0f * dw ) ) > _rect.width() ) )
        {
            dw = ( _rect.width() - r.width() ) / 2.0f;

            if( _maintain_aspect_ratio )
                dh = dw / _aspectRatio;
        }

        if( ( dh > 0.0f ) && ( ( r.height() + ( 2.0f * dh ) ) > _rect.height() ) )
        {
            dh = ( _rect.height() - r.height() ) / 2.0f;

            if( _maintain_aspect_ratio )
                dw = _aspectRatio * dh;
        }

        // A negative inset expands every side by these amounts and keeps the center fixed.
        r.inset( -dw, -dh );

        float widthCap = MIN_CROP_RECT_SIZE;

        // A result that is too narrow is widened evenly on both sides back to the minimum.
        if( r.width() < widthCap )
            r.inset( -( widthCap - r.width() ) / 2.0f, 0.0f );

        // With a fixed ratio the minimum height follows the minimum width; for example, a ratio of
        // 2 gives 12.5.
        float heightCap = _maintain_aspect_ratio ? ( widthCap / _aspectRatio ) : MIN_CROP_RECT_SIZE;

        if( r.height() < heightCap )
            r.inset( 0.0f, -( heightCap - r.height() ) / 2.0f );

        // Shifts any side that left the bounds back inside, without resizing; at most one
        // horizontal and one vertical shift happens.
        if( r.left < _rect.left )
            r.offset( _rect.left - r.left, 0.0F );
        else if( r.right > _rect.right )
            r.offset( -( r.right - _rect.right ), 0.0F );

        if( r.top < _rect.top )
            r.offset( 0.0f, _rect.top - r.top );
        else if( r.bottom > _rect.bottom )
            r.offset( 0.0F, -( r.bottom - _rect.bottom ) );

        // Writes into the shared selection object, so the caller sees the change.
        _selection.set( r );

        _crop_rect = mapCropRect();

        _view.invalidate();
    }

    public void setLocked( boolean value )
    {
        _locked = value;
    }

    /**
     * Moves the selection by dx, dy in selection units and then clamps it into _rect. The first
     * offset pushes it right or down if it is past the left or top. The second pushes it left or
     * up if it is past the right or bottom, so a selection wider than the bounds ends aligned to
     * the right and bottom.
     */
    public void panCrop( float dx, float dy )
    {
        // The old display rectangle is kept so that the invalidated area covers both the old and
        // the new position.
        Rect rect = new Rect( _crop_rect );

        _selection.offset( dx, dy );

        //============================================================================================
        //==  Make sure we don't scroll past the left and top edges of the bitmap                   ==
        //============================================================================================

        _selection.offset( Math.max( 0.0F, _rect.left - _selection.left ), Math.max( 0.0F, _rect.top - _selection.top ) );

        //============================================================================================
        //==  Make sure we don't scroll past the right and bottom edges of the bitmap               ==
        //============================================================================================

        _selection.offset( Math.min( 0.0F, _rect.right - _selection.right ), Math.min( 0.0F, _rect.bottom - _selection.bottom ) );

        _crop_rect = mapCropRect();

        rect.union( _crop_rect );
        // Pads the redraw region by 10 pixels on each side beyond the union of both rectangles.
        rect.inset( -10, -10 );
        _view.invalidate( rect );
    }

    public boolean isHighlighted()
    {
        return _highlighted;
    }

    /**
     * Loads the drawables from the view's context, so _view must already be set; setup calls this.
     */
    private void loadHandles()
    {
        _cropWidthHandle = ContextCompat.getDrawable( _view.getContext(), R.drawable.camera_crop_width );
        _cropHeightHandle = ContextCompat.getDrawable( _view.getContext(), R.drawable.camera_crop_height );
        _indicatorAutocrop = ContextCompat.getDrawable( _view.getContext(), R.drawable.indicator_autocrop );
    }

    /**
     * Call this after the shared selection is changed elsewhere, so the cached display rectangle
     * matches it before drawing or hit-testing.
     */
    public void updateCropRect()
    {
        _crop_rect = mapCropRect();
    }

    //============================================================
    //==  Constants                                             ==
    //============================================================

    private static final float MIN_CROP_RECT_SIZE = 25.0f;

    //============================================================
    //==  Enums                                                 ==
    //============================================================

    public enum DragMode { None, Move, Grow }

    //============================================================
    //==  Private variables                                     ==
    //============================================================

    private View _view;
    /**
     * While true, draw returns at once and nothing is shown.
     */
    private boolean _locked;
    private boolean _maintain_aspect_ratio = false;
    private boolean _highlighted;
    private boolean _isCircle = false;
    /**
     * Width over height of the selection at the time setup ran.
     */
    private float _aspectRatio;
    private DragMode _mode = DragMode.None;

    /**
     * The rectangle outlining the crop region.
     */
    private RectF _selection;

    /**
     * The crop region mapped to display coordinates.
     */
    private Rect _crop_rect;

    /**
     * The outter rectangle bounding {@link #_selection}
     */
    private RectF _rect;

    /**
     * The {@link android.graphics.Matrix} for converting non-display coordinates
     * to display coordinates.
     */
    private Matrix _matrix;

    /**
     * Width and height handles are drawn at the edge midpoints in Grow mode for rectangles; the
     * autocrop indicator is used only for circles.
     */
    private Drawable _cropWidthHandle;
    private Drawable _cropHeightHandle;
    private Drawable _indicatorAutocrop;

    private final Paint _highlightPaint = new Paint();
    private final Paint _dimPaint = new Paint();
    private final Paint _borderPaint = new Paint();


}
