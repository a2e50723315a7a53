/*
 * Holds one pay statement read through Gson. It contains employee and employer text, per-period
 * and year-to-date Double amounts, sick-time balances for each location, a nested SickTimeInfo,
 * and three lists of PayLine or ClientPayRate objects. Every accessor reads or writes its public
 * field directly, and nothing is summed or cross-checked. Any boxed field is null whenever the
 * JSON omits its key.
 */
package c.f.a.c.d.payroll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayStub {

    public Boolean getCaEmployee() {
        return isCaEmployee;
    }

    /**
     * Both setIsCaEmployee and setCaEmployee write the same field, while the getter is named
     * getCaEmployee. Either setter can be used, and the last call wins.
     */
    public void setIsCaEmployee(Boolean isCaEmployee) {
        this.isCaEmployee = isCaEmployee;
    }

    public void setCaEmployee(Boolean caEmployee) {
        this.isCaEmployee = caEmployee;
    }

    /**
     * This boxed Boolean is null when absent, so "if (getCaEmployee())" then throws
     * NullPointerException; compare with Boolean.TRUE instead. A JSON string is read with
     * Boolean.parseBoolean, so "true" gives true and any other text, such as "Yes", gives false.
     * Only setIsCaEmployee, setCaEmployee and deserialization change this field.
     */
    @Expose
    @SerializedName("IsCAEmpl")
    public Boolean isCaEmployee;

    public Double getAccruedSickHoursCalifornia() {
        return accruedSickHoursCalifornia;
    }

    public void setAccruedSickHoursCalifornia(Double accruedSickHoursCalifornia) {
        this.accruedSickHoursCalifornia = accruedSickHoursCalifornia;
    }


    /**
     * The four accrued-sick-hours fields each read their own key and are independent of the
     * matching available-hours fields. For example, 40.0 accrued and 24.0 available are stored as
     * sent, with no check that one bounds the other.
     */
    @Expose
    @SerializedName("AccruedSickTimeHoursForUseInCalifornia")
    public Double accruedSickHoursCalifornia;

    public Double getAccruedSickHoursSanFrancisco() {
        return accruedSickHoursSanFrancisco;
    }

    public void setAccruedSickHoursSanFrancisco(Double accruedSickHoursSanFrancisco) {
        this.accruedSickHoursSanFrancisco = accruedSickHoursSanFrancisco;
    }

    @Expose
    @SerializedName("AccruedSickTimeHoursForUseInSanFrancisco")
    public Double accruedSickHoursSanFrancisco;

    public Double getAccruedSickHoursOakland() {
        return accruedSickHoursOakland;
    }

    public void setAccruedSickHoursOakland(Double accruedSickHoursOakland) {
        this.accruedSickHoursOakland = accruedSickHoursOakland;
    }

    @Expose
    @SerializedName("AccruedSickTimeHoursForUseInOakland")
    public Double accruedSickHoursOakland;

    public Double getAccruedSickHoursEmeryville() {
        return accruedSickHoursEmeryville;
    }

    public void setAccruedSickHoursEmeryville(Double accruedSickHoursEmeryville) {
        this.accruedSickHoursEmeryville = accruedSickHoursEmeryville;
    }

    @Expose
    @SerializedName("AccruedSickTimeHoursForUseInEmeryville")
    public Double accruedSickHoursEmeryville;


    /**
     * This field is declared before its accessors, unlike its neighbours. Gson matches keys by
     * annotation, so the placement does not affect parsing.
     */
    @Expose
    @SerializedName("SickTimeAvailableForUseInCalifornia")
    public Double sickTimeAvailableCalifornia;

    public Double getSickTimeAvailableCalifornia() {
        return sickTimeAvailableCalifornia;
    }

    public void setSickTimeAvailableCalifornia(Double sickTimeAvailableCalifornia) {
        this.sickTimeAvailableCalifornia = sickTimeAvailableCalifornia;
    }

    public Double getSickTimeAvailableSanFrancisco() {
        return sickTimeAvailableSanFrancisco;
    }

    public void setSickTimeAvailableSanFrancisco(Double sickTimeAvailableSanFrancisco) {
        this.sickTimeAvailableSanFrancisco = sickTimeAvailableSanFrancisco;
    }

    @Expose
    @SerializedName("SickTimeAvailableForUseInSanFrancisco")
    public Double sickTimeAvailableSanFrancisco;

    public Double getSickTimeAvailableOakland() {
        return sickTimeAvailableOakland;
    }

    public void setSickTimeAvailableOakland(Double sickTimeAvailableOakland) {
        this.sickTimeAvailableOakland = sickTimeAvailableOakland;
    }

    @Expose
    @SerializedName("SickTimeAvailableForUseInOakland")
    public Double sickTimeAvailableOakland;

    public Double getSickTimeAvailableEmeryville() {
        return sickTimeAvailableEmeryville;
    }

    public void setSickTimeAvailableEmeryville(Double sickTimeAvailableEmeryville) {
        this.sickTimeAvailableEmeryville = sickTimeAvailableEmeryville;
    }

    @Expose
    @SerializedName("SickTimeAvailableForUseInEmeryville")
    public Double sickTimeAvailableEmeryville;


    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Expose
    @SerializedName("Note")
    public String note;

    public Boolean getShowPaystubs() {
        return showPaystubs;
    }

    public void setShowPaystubs(Boolean showPaystubs) {
        this.showPaystubs = showPaystubs;
    }

    /**
     * This boxed Boolean has the same null and string-parsing behaviour as isCaEmployee, so test
     * it with Boolean.TRUE.equals(showPaystubs).
     */
    @Expose
    @SerializedName("ShowPaystubs")
    public Boolean showPaystubs;

    public SickTimeInfo getPaystubPsl() {
        return paystubPsl;
    }

    public void setPaystubPsl(SickTimeInfo paystubPsl) {
        this.paystubPsl = paystubPsl;
    }

    /**
     * Parsed from a nested JSON object into SickTimeInfo. It is null when the key is absent, so
     * reach its hour totals only after a null check.
     */
    @Expose
    @SerializedName("PaystubPSL")
    public SickTimeInfo paystubPsl;

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    @Expose
    @SerializedName("NameOfEmployer")
    public String employerName;

    public String getEmployeeAddrPhone() {
        return employeeAddrPhone;
    }

    public void setEmployeeAddrPhone(String employeeAddrPhone) {
        this.employeeAddrPhone = employeeAddrPhone;
    }

    @Expose
    @SerializedName("EmployeeAddrPhnnmbr")
    public String employeeAddrPhone;

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /**
     * Identity fields are plain Strings, stored and returned without masking or formatting. getSsn
     * returns exactly the text that was received.
     */
    @Expose
    @SerializedName("EmpName")
    public String employeeName;

    public String getSsn() {
        return ssn;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    @Expose
    @SerializedName("Ssn")
    public String ssn;


    public String getPayPeriod() {
        return payPeriod;
    }

    public void setPayPeriod(String payPeriod) {
        this.payPeriod = payPeriod;
    }

    @Expose
    @SerializedName("PayPeriod")
    public String payPeriod;

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    /**
     * The keys for checkDate and checkNumber must keep their spelling as written for Gson to match
     * them.
     */
    @Expose
    @SerializedName("ChekDate")
    public String checkDate;


    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    @Expose
    @SerializedName("ChekNumber")
    public String checkNumber;


    public Double getGrossPay() {
        return grossPay;
    }

    public void setGrossPay(Double grossPay) {
        this.grossPay = grossPay;
    }

    /**
     * The current-period amounts from grossPay through fournotoneK pair one-to-one with the Ytd
     * fields below. Each is a separate boxed Double, so a period value of 500.0 leaves the
     * matching year-to-date value untouched.
     */
    @Expose
    @SerializedName("GrossPay")
    public Double grossPay;

    public Double getFica() {
        return fica;
    }

    public void setFica(Double fica) {
        this.fica = fica;
    }

    @Expose
    @SerializedName("FICA")
    public Double fica;


    public Double getMedicare() {
        return medicare;
    }

    public void setMedicare(Double medicare) {
        this.medicare = medicare;
    }

    @Expose
    @SerializedName("Medicare")
    public Double medicare;


    public Double getFit() {
        return fit;
    }

    public void setFit(Double fit) {
        this.fit = fit;
    }

    @Expose
    @SerializedName("FIT")
    public Double fit;

    public Double getState() {
        return state;
    }

    public void setState(Double state) {
        this.state = state;
    }

    @Expose
    @SerializedName("State")
    public Double state;

    public Double getCity() {
        return city;
    }

    public void setCity(Double city) {
        this.city = city;
    }

    @Expose
    @SerializedName("City")
    public Double city;


    public Double getDisability() {
        return disability;
    }

    public void setDisability(Double disability) {
        this.disability = disability;
    }

    @Expose
    @SerializedName("Disability")
    public Double disability;

    public Double getFournotoneK() {
        return fournotoneK;
    }

    public void setFournotoneK(Double fournotoneK) {
        this.fournotoneK = fournotoneK;
    }

    /**
     * The key FournotoneK is used as it stands and must match the JSON exactly.
     */
    @Expose
    @SerializedName("FournotoneK")
    public Double fournotoneK;

    public Double getYtdGrossPay() {
        return ytdGrossPay;
    }

    public void setYtdGrossPay(Double ytdGrossPay) {
        this.ytdGrossPay = ytdGrossPay;
    }

    @Expose
    @SerializedName("YtdGrossPay")
    public Double ytdGrossPay;


    public Double getYtdFica() {
        return ytdFica;
    }

    public void setYtdFica(Double ytdFica) {
        this.ytdFica = ytdFica;
    }

    @Expose
    @SerializedName("YtdFICA")
    public Double ytdFica;


    public Double getYtdMedicare() {
        return ytdMedicare;
    }

    public void setYtdMedicare(Double ytdMedicare) {
        this.ytdMedicare = ytdMedicare;
    }

    @Expose
    @SerializedName("YtdMedicare")
    public Double ytdMedicare;

    public Double getYtdFit() {
        return ytdFit;
    }

    public void setYtdFit(Double ytdFit) {
        this.ytdFit = ytdFit;
    }

    @Expose
    @SerializedName("YtdFIT")
    public Double ytdFit;

    public Double getYtdState() {
        return ytdState;
    }

    public void setYtdState(Double ytdState) {
        this.ytdState = ytdState;
    }

    @Expose
    @SerializedName("YtdState")
    public Double ytdState;

    public Double getYtdCity() {
        return ytdCity;
    }

    public void setYtdCity(Double ytdCity) {
        this.ytdCity = ytdCity;
    }

    @Expose
    @SerializedName("YtdCity")
    public Double ytdCity;

    public Double getYtdDisability() {
        return ytdDisability;
    }

    public void setYtdDisability(Double ytdDisability) {
        this.ytdDisability = ytdDisability;
    }

    @Expose
    @SerializedName("YtdDisability")
    public Double ytdDisability;

    public Double getYtdFournotoneK() {
        return ytdFournotoneK;
    }

    public void setYtdFournotoneK(Double ytdFournotoneK) {
        this.ytdFournotoneK = ytdFournotoneK;
    }

    @Expose
    @SerializedName("YtdFournotoneK")
    public Double ytdFournotoneK;

    /**
     * totalHours is not summed from the units in the PayLine lists. It holds whatever the
     * TotalHours key carried.
     */
    public Double getTotalHours() {
        return totalHours;
    }

    public void setTotalHours(Double totalHours) {
        this.totalHours = totalHours;
    }

    @Expose
    @SerializedName("TotalHours")
    public Double totalHours;

    public Double getTotalDeductionAdjustment() {
        return totalDeductionAdjustment;
    }

    public void setTotalDeductionAdjustment(Double totalDeductionAdjustment) {
        this.totalDeductionAdjustment = totalDeductionAdjustment;
    }

    /**
     * Read from the key TTldedTTlAdj. It is stored as one number and is not recomputed from the
     * deduction fields above.
     */
    @Expose
    @SerializedName("TTldedTTlAdj")
    public Double totalDeductionAdjustment;

    public Double getNetPay() {
        return netPay;
    }

    public void setNetPay(Double netPay) {
        this.netPay = netPay;
    }

    /**
     * netPay is taken from the JSON as is. For example, grossPay of 1000.0 with 250.0 in
     * deductions shows 750.0 here only if the service sent 750.0.
     */
    @Expose
    @SerializedName("NetPay")
    public Double netPay;

    /**
     * Returns the list reference itself, so any change a caller makes to the list is seen through
     * this PayStub.
     */
    public List<PayLine> getMiscAdjustments() {
        return miscAdjustments;
    }

    public void setMiscAdjustments(List<PayLine> miscAdjustments) {
        this.miscAdjustments = miscAdjustments;
    }

    /**
     * This setter writes the miscAdjustment flag, which is separate from the miscAdjustments list.
     * Setting it to true neither creates nor fills the list.
     */
    public void setMiscAdjustment(Boolean miscAdjustment) {
        this.miscAdjustment = miscAdjustment;
    }

    @Expose
    @SerializedName("IsMiscAdjustment")
    public Boolean miscAdjustment;

    /**
     * The explicit null matches the default. When the key is absent the list stays null, and when
     * the JSON has [] Gson sets an empty ArrayList.
     */
    @Expose
    @SerializedName("MiscAdjustmentList")
    public List<PayLine> miscAdjustments = null;



    public List<PayLine> getPayStubs() {
        return payStubs;
    }

    public void setPayStubs(List<PayLine> payStubs) {
        this.payStubs = payStubs;
    }

    /**
     * The pay lines come from the key PayStubsList, and Gson keeps them in JSON array order.
     */
    @Expose
    @SerializedName("PayStubsList")
    public List<PayLine> payStubs = null;


    public List<ClientPayRate> getClientRates() {
        return clientRates;
    }

    public void setClientRates(List<ClientPayRate> clientRates) {
        this.clientRates = clientRates;
    }


    public List<ClientPayRate> clientRates = null;

}
