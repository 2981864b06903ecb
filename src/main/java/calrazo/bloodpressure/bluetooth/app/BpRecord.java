/*
 * Holds one reading's nine text fields, set once in the constructor and read through getters.
 * Values stay as strings, so nothing here checks or converts the numbers.
 */
package calrazo.bloodpressure.bluetooth.app;

/**
 * One reading as it goes into the contacts table; the fields keep the table's column order.
 */
public class BpRecord {
    /**
     * All fields are final and may be null as passed in; ContactRecord, for example, passes null
     * for nameId.
     */
    private final String dia, sys, pul, editText, date, afib, mam, nameId, cuffStatus;

    public BpRecord(String dia, String sys, String pul, String editText, String date, String afib,
                    String mam, String nameId, String cuffStatus) {
        this.dia = dia;
        this.sys = sys;
        this.pul = pul;
        this.editText = editText;
        this.date = date;
        this.afib = afib;
        this.mam = mam;
        this.nameId = nameId;
        this.cuffStatus = cuffStatus;
    }

    public String getDia() { return dia; }
    public String getSys() { return sys; }
    public String getPul() { return pul; }
    public String getEditText() { return editText; }
    public String getDate() { return date; }
    public String getAfib() { return afib; }
    public String getMam() { return mam; }
    public String getNameId() { return nameId; }
    public String getCuffStatus() { return cuffStatus; }
}
