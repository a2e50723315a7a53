package app.payroll.model;

/**
 * A time of day or a duration as hours (width), minutes (height) and seconds (depth). The fields are
 * public and the adapters change them in place.
 */
public class Dimensions {

    public int width;
    public int height;
    public int depth;

    public Dimensions(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }
}
