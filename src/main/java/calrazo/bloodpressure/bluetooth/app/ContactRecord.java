package calrazo.bloodpressure.bluetooth.app;

/**
 * A stored reading with its row id, as DatabaseHelper.getContact reads it back.
 */
public class ContactRecord {
    private final int id;
    private final String dia, sys, pul, editText, date, afib, mam, cuffStatus;

    public ContactRecord(int id, String dia, String sys, String pul, String editText, String date,
                         String afib, String mam, String cuffStatus) {
        this.id = id;
        this.dia = dia;
        this.sys = sys;
        this.pul = pul;
        this.editText = editText;
        this.date = date;
        this.afib = afib;
        this.mam = mam;
        this.cuffStatus = cuffStatus;
    }

    public int getId() { return id; }
    public String getDia() { return dia; }
    public String getSys() { return sys; }
    public String getPul() { return pul; }
    public String getEditText() { return editText; }
    public String getDate() { return date; }
    public String getAfib() { return afib; }
    public String getMam() { return mam; }
    public String getCuffStatus() { return cuffStatus; }
}
