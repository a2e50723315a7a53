package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One A1 Series other (alias) name (OtherNameList), sent by Gson inside ChildCareFormRequest.
 */
public class Summary extends A1SeriesListRow {

    /** The other name, as shown and edited in the list. */
    @Expose
    @SerializedName("Name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name's NameId, which the delete and update requests send. */
    @Expose
    @SerializedName("NameId")
    private String nameId;

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }
}
