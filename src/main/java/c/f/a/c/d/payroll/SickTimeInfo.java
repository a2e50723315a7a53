/*
 * Holds three sick-leave hour totals as Strings read through Gson. Each getter name differs from
 * its field: getAccruedHrs returns accruedHours, getNoOfHrsUsed returns hoursSickUsed, and
 * getTotalBal returns sickHoursAvailable.
 */
package c.f.a.c.d.payroll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SickTimeInfo {

    public String getAccruedHrs() {
        return accruedHours;
    }

    public void setAccruedHours(String accruedHours) {
        this.accruedHours = accruedHours;
    }

    /**
     * Because these are Strings, a JSON number 12.5 is stored as the text "12.5", so callers must
     * parse the value before doing arithmetic.
     */
    @Expose
    @SerializedName("AccruedHours")
    public String accruedHours;


    public String getNoOfHrsUsed() {
        return hoursSickUsed;
    }

    public void setHoursSickUsed(String hoursSickUsed) {
        this.hoursSickUsed = hoursSickUsed;
    }

    @Expose
    @SerializedName("HoursSickUsedTTL")
    public String hoursSickUsed;


    public String getTotalBal() {
        return sickHoursAvailable;
    }

    public void setSickHoursAvailable(String sickHoursAvailable) {
        this.sickHoursAvailable = sickHoursAvailable;
    }

    @Expose
    @SerializedName("SickHoursAvailableTTL")
    public String sickHoursAvailable;

}
