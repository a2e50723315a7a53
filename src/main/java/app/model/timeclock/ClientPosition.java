/*
 * Holds a client id, position type and position id read from JSON, all kept as strings, so numeric
 * values arrive as their text and any comparison must be by string, not by number.
 */
package app.model.timeclock;

public class ClientPosition {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("ClientId")
    public String clientId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("PositionType")
    public String positionType;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("PositionId")
    public String positionId;

    public String getClientId() {
        return clientId;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getPositionType() {
        return positionType;
    }

}
