/*
 * Holds one stored person, set in the constructor and read through getters. All values stay as
 * strings.
 */
package calrazo.bloodpressure.bluetooth.app;

/**
 * A stored person as the person list holds it. getId gives the user id, the key that output.txt
 * and the readings' name_id use.
 */
public class PersonRecord {
    /**
     * The fields are final, so a record never changes after it is built; any field may be null as
     * passed in.
     */
    private final String name, birthday, userId, gender, sys, dia;

    public PersonRecord(String name, String birthday, String age, String userId, String gender,
                        String id, String sys, String dia) {
        this.name = name;
        this.birthday = birthday;
        this.userId = userId;
        this.gender = gender;
        this.sys = sys;
        this.dia = dia;
    }

    public String getName() { return name; }
    public String getBirthday() { return birthday; }
    public String getGender() { return gender; }
    public String getSys() { return sys; }
    public String getDia() { return dia; }
    public String getUserId() { return userId; }
    public String getId() { return userId; }
}
