/*
 * Plain holder for one doctor's record: twelve private String fields, each with a getter and a
 * setter that store and return the value unchanged. Nothing is checked, parsed or converted here,
 * so dates, marital status, image name and ids keep whatever text the caller sets. Every field is
 * null until it is set.
 */
package torravia.techizer.com.gandgapp.modle;

/**
 * One doctor of the signed-in employee, as the server lists it.
 */
public class Doctor {
    /**
     * Ids are kept as text like every other field, so any comparison of them is a string
     * comparison.
     */
    private String doctorId;
    private String doctorEmpId;
    private String doctorName;
    private String doctorEmail;
    private String doctorSpeciality;
    private String doctorMobile;
    private String doctorCity;
    /**
     * Dates are plain strings; no format is enforced when they are set.
     */
    private String doctorDOB;
    private String doctorStatus;
    private String doctorAnniversary;
    private String doctorChild;
    private String doctorImage;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorEmpId() {
        return doctorEmpId;
    }

    public void setDoctorEmpId(String doctorEmpId) {
        this.doctorEmpId = doctorEmpId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorEmail() {
        return doctorEmail;
    }

    public void setDoctorEmail(String doctorEmail) {
        this.doctorEmail = doctorEmail;
    }

    public String getDoctorSpeciality() {
        return doctorSpeciality;
    }

    public void setDoctorSpeciality(String doctorSpeciality) {
        this.doctorSpeciality = doctorSpeciality;
    }

    public String getDoctorMobile() {
        return doctorMobile;
    }

    public void setDoctorMobile(String doctorMobile) {
        this.doctorMobile = doctorMobile;
    }

    public String getDoctorCity() {
        return doctorCity;
    }

    public void setDoctorCity(String doctorCity) {
        this.doctorCity = doctorCity;
    }

    public String getDoctorDOB() {
        return doctorDOB;
    }

    public void setDoctorDOB(String doctorDOB) {
        this.doctorDOB = doctorDOB;
    }

    public String getDoctorStatus() {
        return doctorStatus;
    }

    public void setDoctorStatus(String doctorStatus) {
        this.doctorStatus = doctorStatus;
    }

    public String getDoctorAnniversary() {
        return doctorAnniversary;
    }

    public void setDoctorAnniversary(String doctorAnniversary) {
        this.doctorAnniversary = doctorAnniversary;
    }

    public String getDoctorChild() {
        return doctorChild;
    }

    public void setDoctorChild(String doctorChild) {
        this.doctorChild = doctorChild;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public void setDoctorImage(String doctorImage) {
        this.doctorImage = doctorImage;
    }
}
