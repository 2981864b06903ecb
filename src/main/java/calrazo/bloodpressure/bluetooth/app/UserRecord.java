/*
 * Holds the six text fields of a person to be stored. Values are set once and only read back
 * through getters, with no checks, so the limits stay as text and may be empty or null as passed
 * in.
 */
package calrazo.bloodpressure.bluetooth.app;

/**
 * A new person as it goes into the person table.
 */
public class UserRecord {
    private final String name, birthday, gender, userId, systolicLimit, diastolicLimit;

    public UserRecord(String name, String birthday, String gender, String userId,
                      String systolicLimit, String diastolicLimit) {
        this.name = name;
        this.birthday = birthday;
        this.gender = gender;
        this.userId = userId;
        this.systolicLimit = systolicLimit;
        this.diastolicLimit = diastolicLimit;
    }

    public String getName() { return name; }
    public String getBirthday() { return birthday; }
    public String getGender() { return gender; }
    public String getUserId() { return userId; }
    public String getSystolicLimit() { return systolicLimit; }
    public String getDiastolicLimit() { return diastolicLimit; }
}
