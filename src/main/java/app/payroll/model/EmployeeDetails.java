package app.payroll.model;

/**
 * One day row of a timesheet or of the availability week. The timesheet screens reach the same
 * fields under their own names: startTime = lastName, endTime = firstName, totalTime = gender,
 * dayLabel = address, weekDay = state (the row's lock flag, "0" locked), currentDate = phone,
 * totalMinutes = phoneExt, lunchTime = salary, taxiFare = office, extraTime = name (the
 * description). Every value is a String and null until set.
 */
public class EmployeeDetails {

    private String lastName;

    public String getLastName() {
        return lastName;
    }

    public String getStartTime() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setStartTime(String lastName) {
        this.lastName = lastName;
    }

    private String firstName;

    public String getFirstName() {
        return firstName;
    }

    public String getEndTime() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setEndTime(String firstName) {
        this.firstName = firstName;
    }

    private String middleName;

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    private String gender;

    public String getGender() {
        return gender;
    }

    public String getTotalTime() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setTotalTime(String gender) {
        this.gender = gender;
    }

    private String address;

    public String getAddress() {
        return address;
    }

    public String getDayLabel() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDayLabel(String address) {
        this.address = address;
    }

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWeekDay(String state) {
        this.state = state;
    }

    private String phone;

    public String getPhone() {
        return phone;
    }

    public String getCurrentDate() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCurrentDate(String phone) {
        this.phone = phone;
    }

    private String phoneExt;

    public String getPhoneExt() {
        return phoneExt;
    }

    public String getTotalMinutes() {
        return phoneExt;
    }

    public void setPhoneExt(String phoneExt) {
        this.phoneExt = phoneExt;
    }

    public void setTotalMinutes(String phoneExt) {
        this.phoneExt = phoneExt;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String jobTitle;

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    private String salary;

    public String getSalary() {
        return salary;
    }

    public String getLunchTime() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setLunchTime(String salary) {
        this.salary = salary;
    }

    private String office;

    public String getOffice() {
        return office;
    }

    public String getTaxiFare() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setTaxiFare(String office) {
        this.office = office;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtraTime(String name) {
        this.name = name;
    }

    private String birthDate;

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    private String department;

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private String zip;

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    private String keyCode;

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
