/*
 * Pairs a bitmap with a rotation in degrees and reports the rotated width, the rotated height and
 * a matrix that turns the bitmap about its center into those rotated bounds.
 */
package image.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap
{
    private Bitmap _bitmap;
    private int _rotation;

    public RotatedBitmap( Bitmap theBitmap )
    {
        _bitmap = theBitmap;
        _rotation = 0;
    }

    public Bitmap getBitmap()
    {
        return _bitmap;
    }

    public void setRotation( int theDegrees )
    {
        _rotation = theDegrees;
    }

    public int getRotation()
    {
        return _rotation;
    }

    public boolean isQuarterTurn()
    {
        // True for odd multiples of 90: 90 and 270 give quotients 1 and 3, while 180 gives 2 and
        // returns false.
        return ( _rotation / 90 ) % 2 != 0;
    }

    public int getRotatedWidth()
    {
        return isQuarterTurn() ? _bitmap.getHeight() : _bitmap.getWidth();
    }

    public int getRotatedHeight()
    {
        return isQuarterTurn() ? _bitmap.getWidth() : _bitmap.getHeight();
    }

    public Matrix getRotationMatrix()
    {
        // Moves the bitmap's center to the origin, rotates it, then moves it to the center of the
        // bounds, whose sides are swapped on a quarter turn. With no rotation the matrix stays
        // identity.
        final Matrix result = new Matrix();

        if( _rotation != 0 )
        {
            result.preTranslate( -( _bitmap.getWidth() / 2 ), -( _bitmap.getHeight() / 2 ) );
            result.postRotate( _rotation );
            result.postTranslate( getRotatedWidth() / 2, getRotatedHeight() / 2 );
        }

        return result;
    }

    public void setBitmap( Bitmap theBitmap )
    {
        _bitmap = theBitmap;
    }
}
