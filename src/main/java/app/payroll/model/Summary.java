package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One A1 Series other (alias) name (OtherNameList), sent by Gson inside ChildCareFormRequest. The
 * list reads name as amount and nameId as label.
 */
public class Summary extends A1SeriesListRow {

    @Expose
    @SerializedName("Name")
    private String name;

    public String getAmount() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Expose
    @SerializedName("NameId")
    private String nameId;

    public String getLabel() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }
}
