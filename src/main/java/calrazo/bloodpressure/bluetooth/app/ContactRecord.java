/*
 * Adds the numeric row id to a reading read back from storage.
 */
package calrazo.bloodpressure.bluetooth.app;

/**
 * A stored reading with its row id, as DatabaseHelper.getContact reads it back (without its
 * user's name_id).
 */
public class ContactRecord extends BpRecord {
    private final int id;

    public ContactRecord(int id, String dia, String sys, String pul, String editText, String date,
                         String afib, String mam, String cuffStatus) {
        // nameId is always null here, so getNameId on a ContactRecord returns null.
        super(dia, sys, pul, editText, date, afib, mam, null, cuffStatus);
        this.id = id;
    }

    public int getId() { return id; }
}
