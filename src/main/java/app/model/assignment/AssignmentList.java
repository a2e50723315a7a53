/*
 * Groups a parsed response into two lists of Assignment, taken from the distinct keys
 * AssignmentText and Assignments, and a list of ColourEntry; a key missing from the JSON leaves
 * its list null rather than empty.
 */
package app.model.assignment;

import java.util.ArrayList;
import java.util.List;

public class AssignmentList {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("AssignmentText")
    public List<Assignment> assignmentText;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("ColourText")
    public ArrayList<ColourEntry> colourText;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Assignments")
    public List<Assignment> assignments;

    public List<Assignment> getAssignmentText() {
        return assignmentText;
    }

    public List<Assignment> getAssignments() {
        return assignments;
    }

    public ArrayList<ColourEntry> getColourText() {
        return colourText;
    }
}
