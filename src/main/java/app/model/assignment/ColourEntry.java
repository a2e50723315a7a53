/*
 * Pairs a text string with a colour string, both filled from JSON by Gson and exposed through
 * getters only.
 */
package app.model.assignment;

public class ColourEntry {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Text")
    public String text;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Color")
    public String color;

    public String getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

}
