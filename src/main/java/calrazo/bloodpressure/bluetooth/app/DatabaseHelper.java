/*
 * Keeps readings in the contacts table and user profiles in the person table, in an SQLite file
 * under external storage at schema version 5. Writers insert after a full linear scan for
 * duplicates, update by _id or user id, and delete by row or by name_id. Readers copy cursor rows
 * into lists of string maps keyed by column name, and getMorningRecords and getEveningRecords also
 * filter a user's rows by the hour in the date text and by a model string. Most methods close the
 * database when done, so each call reopens it through getWritableDatabase or getReadableDatabase.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// The file path joins the external storage directory, a literal sdcard folder and the name
		// DBMLBPA6. Version 5 makes SQLiteOpenHelper call onUpgrade for files made at a lower
		// version.
		super(context, Environment.getExternalStorageDirectory() + File.separator + "/sdcard" + File.separator + "DBMLBPA6", null, 5);
	}
	
	
	// 新增資料到 person table
	public void addPerson(UserRecord userrecord) {
	    // The whole person table is scanned first. Nothing is written when any row has the same
	    // name or the same user id, so either field alone blocks the insert.
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    
	    String query = "SELECT * FROM  person ";
		SQLiteDatabase db_begin = this.getReadableDatabase();
		Cursor cursor = db_begin.rawQuery(query, null);

		try {
			if(cursor.moveToFirst()){
				int cout = cursor.getCount();
				int i = 0;
				
				while(i < cout){
					// Columns are read by position, following the order in CREATE_PERSON_TABLE: 1
					// name, 2 birthday, 3 gender, 4 user id. A stored null name or user id makes
					// the equals test throw.
					String person_name = cursor.getString(1);
					String person_birthday = cursor.getString(2);	
					String person_gender = cursor.getString(3);	
					String person_userid = cursor.getString(4);	
					
						// For example, adding name A with user id u2 while a row holds name A and
						// id u1 inserts nothing.
						if(person_name.equals(userrecord.getName()) || person_userid.equals(userrecord.getUserId())){
							return;
						}else{
							cursor.moveToNext();
							i += 1;
						}
					
				}//while
			}
			
			// person_id is left out so SQLite assigns the next integer primary key.
			values.put("person_name", userrecord.getName());
			values.put("person_birthday", userrecord.getBirthday());
			values.put("person_gender", userrecord.getGender());
			values.put("person_userid", userrecord.getUserId());
			values.put("systolic_limit", userrecord.getSystolicLimit());
			values.put("diastolic_limit", userrecord.getDiastolicLimit());
			db.insert("person", null, values);
		    db.close();
		    cursor.close();		    	
		}finally{ //使用finally即使return也会执行finally
			db.close();
			cursor.close();		    

		}
	}	

	
	// 從 person table 讀出資料
	public ArrayList<HashMap<String, String>> getAllPersons() {

		// Rows come back in person_id order, one map per row with every value read as a string. An
		// empty table gives an empty list.
		ArrayList<HashMap<String, String>> personList = new ArrayList<HashMap<String, String>>();
		String query = "SELECT  * FROM   person  ORDER BY  person_id  ";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> person = new HashMap<String, String>();
				
				person.put("person_id", cursor.getString(0));
				person.put("person_name", cursor.getString(1));
				person.put("person_birthday", cursor.getString(2));
				person.put("person_gender", cursor.getString(3));
				person.put("person_userid", cursor.getString(4));
				person.put("systolic_limit", cursor.getString(5));
				person.put("diastolic_limit", cursor.getString(6));
				personList.add(person);

				
			} while (cursor.moveToNext());
		}
		db.close();
		cursor.close();		    
		return personList;		
	}
	
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the file has no schema yet, so both tables
		// start at the current layout here. Readers fetch by index, so column order matters: date
		// is index 5 in contacts and person_userid is index 4 in person.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE contacts(_id  INTEGER PRIMARY KEY," +
				"dia TEXT,sys TEXT,pul TEXT,edittx TEXT,date TEXT,afib TEXT,mam TEXT," +
				"name_id TEXT,age TEXT,data_year INTEGER,data_month INTEGER,data_day "+
				"INTEGER,data_hour " +"INTEGER,data_minute " +"INTEGER,data_alltime " +
				"TEXT,photo_path " +"TEXT,cuff_status TEXT)";

		String CREATE_PERSON_TABLE = "CREATE TABLE person(person_id INTEGER PRIMARY KEY, " +
				"person_name TEXT, person_birthday TEXT," +
				"person_gender TEXT, person_userid TEXT," +
				"systolic_limit TEXT, diastolic_limit TEXT )" ;

		db.execSQL(CREATE_CONTACTS_TABLE);
		db.execSQL(CREATE_PERSON_TABLE);

	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// A transaction is opened only when moving to a higher version, and every step below is
		// committed together at the end.
		Log.d("SQLite", Integer.toString(oldVersion));
		Log.d("SQLite", Integer.toString(newVersion));
		
		if (newVersion > oldVersion) {
			db.beginTransaction();
		}
			
	    // Only version 1 files get the two limit columns. SQLite fills existing person rows with
	    // the defaults 135 and 85. A failure here is only logged, and the upgrade carries on.
	    if (oldVersion == 1) {    //版本更新
	        try {
	        	db.execSQL("ALTER TABLE person ADD COLUMN systolic_limit TEXT DEFAULT 135 ");
	        	db.execSQL("ALTER TABLE person ADD COLUMN diastolic_limit TEXT DEFAULT 85 ");
	        	Log.d("SQLite", "版本更新成功，結束..." );
	        	
	        } catch (Exception e) {
	        	Log.d("SQLite", "版本更新失敗，結束..." );

	        }
	        
	    }
	    // Each older version takes every later step, so its data is kept. Version 4 already has
	    // every column.
	    if (oldVersion <3){
	    	// photo_path gets no declared type, so SQLite gives it no type affinity. For example,
	    	// a version 1 file passes all three steps, while a version 3 file only gains
	    	// cuff_status.
	    	db.execSQL("ALTER TABLE contacts ADD COLUMN photo_path");
	    }
	    if (oldVersion <4) {
	    	// Existing contacts rows receive cuff_status 2.
	    	db.execSQL("ALTER TABLE contacts ADD COLUMN cuff_status TEXT DEFAULT 2 ");
	    }
	    db.setTransactionSuccessful();
	    db.endTransaction();
	    
	}	
	
	public void addContact(BpRecord bprecord) {
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    
	    // A reading is a duplicate when dia, sys, pul, date and name_id all match an existing row,
	    // and then nothing is inserted. edittx, afib, mam and cuff_status take no part in the
	    // match, so the same reading with a different note is still skipped.
	    String query = "SELECT * FROM   contacts ";
		SQLiteDatabase db_begin = this.getReadableDatabase();
		Cursor cursor = db_begin.rawQuery(query, null);
		try {
			
			if(cursor.moveToFirst()){
				int cout = cursor.getCount();
				int i = 0;
				
				while(i < cout){
					String dia = cursor.getString(1);
					String sys = cursor.getString(2);	
					String pul = cursor.getString(3);	
					// date sits at index 5 and name_id at index 8 because edittx occupies index 4
					// in the table layout. A null in any compared column makes equals throw.
					String date = cursor.getString(5);
					String afib = cursor.getString(6);
					String mam = cursor.getString(7);
					String name_id = cursor.getString(8);
					
						if(dia.equals(bprecord.getDia()) && sys.equals(bprecord.getSys()) && pul.equals(bprecord.getPul()) 
								&& date.equals(bprecord.getDate()) && name_id.equals(bprecord.getNameId())){ 
							return;
						}else{
							cursor.moveToNext();
							i += 1;
						}
					
				}//while
			}

	    
	    // _id is left out so SQLite assigns it. data_year through data_alltime and photo_path are
	    // not set and stay null.
	    values.put("dia", bprecord.getDia());
	    values.put("sys", bprecord.getSys());
		values.put("pul", bprecord.getPul());

		values.put("date", bprecord.getDate());
		values.put("edittx", bprecord.getEditText());
		values.put("afib", bprecord.getAfib());
		values.put("mam", bprecord.getMam());
		values.put("name_id", bprecord.getNameId());
		values.put("cuff_status", bprecord.getCuffStatus());
	    db.insert("contacts", null, values);
	    
	    db.close();
	    cursor.close();	
	    
		}finally{
			
			db.close();
			cursor.close();	
		}
	    
	}	
	
	
	public ArrayList<HashMap<String, String>> getEveningRecords(String name,String mode){

		ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
		// Rows are sorted by the date text in descending order. This matches time order only while
		// every date uses the same zero-padded layout.
		String query = "SELECT  * FROM   contacts  WHERE name_id = ? ORDER BY  date  DESC ";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(name)});
		if (cursor.moveToFirst()) {
			do {
				// The date text must hold a space and two dashes. The part after the first space
				// gives the hour, and the second and third "-" parts give the month and day. A
				// date without them throws.
				String date=cursor.getString(5);
				String perdate=date.split(" ")[1];
				String hour=perdate.split(":")[0];
				String dateMonth=date.split("-")[1];
				String dateDay=date.split("-")[2];
				dateDay=dateDay.split(" ")[0];
				
				HashMap<String, String> contact = new HashMap<String, String>();
				// Only these five model strings and "3MW1-4B" produce rows; any other mode gives
				// an empty list.
				if((mode.equals("A6 BT")) || 
						(mode.equals("A6 BASIS PLUS BT"))||
						(mode.toString().equals("BP3MS1-3BLDR")) ||
						(mode.toString().equals("BP3MW1-4YCVS")) ||
						(mode.toString().equals("BP3GY1-2N")) ){

					// Rows whose month or day is 00 are dropped. For example, a row at hour 19
					// with month 07 and day 15 is kept, while one at hour 17 or with day 00 is
					// not.
					if (Integer.parseInt(dateMonth)==0 || Integer.parseInt(dateDay)==0 ){
						
					}
					else if(Integer.parseInt(hour)>=18 && Integer.parseInt(hour)<=23 ){

						contact.put("_id", cursor.getString(0));
						contact.put("dia", cursor.getString(1));
						contact.put("sys", cursor.getString(2));		
						contact.put("pul", cursor.getString(3));
						contact.put("edittx", cursor.getString(4));
						contact.put("date", cursor.getString(5));
						contact.put("afib", cursor.getString(6));
						contact.put("mam", cursor.getString(7));
						// cuff_status is looked up by name rather than by position.
						contact.put("cuff_status", cursor.getString(cursor.getColumnIndex("cuff_status")));						
						contactList.add(contact);

					}	
				}
				// The "3MW1-4B" branch applies the same filter as a separate test. Since one mode
				// string never equals two names, a row is never added twice.
				if((mode.equals("3MW1-4B"))){
				
					if (Integer.parseInt(dateMonth)==0 || Integer.parseInt(dateDay)==0 ){
						
					}
					else if(Integer.parseInt(hour)>=18 && Integer.parseInt(hour)<=23 ){
						contact.put("_id", cursor.getString(0));
						contact.put("dia", cursor.getString(1));
						contact.put("sys", cursor.getString(2));
		
						contact.put("pul", cursor.getString(3));
						contact.put("edittx", cursor.getString(4));
						contact.put("date", cursor.getString(5));
						contact.put("afib", cursor.getString(6));
						contact.put("mam", cursor.getString(7));
						contact.put("cuff_status", cursor.getString(cursor.getColumnIndex("cuff_status")));						
						
						contactList.add(contact);

					}	
				}
			} while (cursor.moveToNext());
		}
		db.close();
		cursor.close();
		return contactList;
	}
	//修正使用者ID，將內容改為 userSample
	public void resetUserSample(String user_id) {
		Log.d("track_unknow", "background_fixdefault");
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		ContentValues value_person = new ContentValues();
		values.put("name_id", "userSample");
		value_person.put( "person_userid", "userSample");
		// 更新 contacts table
		db.update("contacts", values, "name_id=?", new String[]{user_id});
		// Both tables are updated, so the profile and every reading that carried user_id move to
		// userSample together. An unknown user_id changes no rows.
		db.update("person",value_person, "person_userid=?", new String[]{user_id});
		db.close();
	}
	
	
	public void updateNote(int id, String editTxt){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only the note text of the row with this _id changes; an unknown id changes nothing.
		values.put("edittx", editTxt);
		// 更新Memo上的資料
		db.update("contacts", values, "_id=?", new String[]{String.valueOf(id)});
	}
	public void deleteContact(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
// 刪除該Memo上的資料
		db.delete("contacts", "_id = ?", new String[] { String.valueOf(id) });
		db.close();
	}
	public void deleteRecordsByName(String nameid) {
		// Every reading of this user is removed in one statement; other users' rows are untouched.
		SQLiteDatabase db = this.getWritableDatabase();
// name_id = ? 而不是   name_id = ''
		db.delete("contacts", "name_id = ?", new String[] { nameid });
		db.close();
	}
	public void deleteRecordsByNameAlt(String nameid) {
		// Runs the same delete statement as deleteRecordsByName.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("contacts", "name_id = ?", new String[] { nameid });
		db.close();
	}
	public void deletePerson(String userid) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes the profile only; the user's readings in contacts stay unless
		// deleteRecordsByName is also called.
		db.delete("person", "person_userid = ? ", new String[] { userid });
		db.close();
	}	
	
	
	public void updatePersonSettings(String userID, String sys_limit, String dia_limit, String birthday, String gender) {
		// Overwrites the limits, birthday and gender of every person row with this user id; name
		// and user id stay unchanged.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues value_settings = new ContentValues();
		value_settings.put("systolic_limit", sys_limit);
		value_settings.put("diastolic_limit", dia_limit);
		value_settings.put("person_birthday", birthday);
		value_settings.put("person_gender", gender);
		db.update("person", value_settings, "person_userid=?", new String[]{userID});
		
	}
	
	public ArrayList<HashMap<String, String>> getIdsAndDates(){
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<HashMap<String, String>> idsAndDates=new ArrayList<HashMap<String, String>>();
		// Lists every user's readings as idNumber and date pairs in _id order. updateDate can then
		// rewrite one date by that _id.
		String query = "SELECT  _id , date FROM   contacts  ORDER BY  _id " ;
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> idNumber = new HashMap<String, String>();
				
				idNumber.put("idNumber",cursor.getString(0));
				idNumber.put("date",cursor.getString(1));
				idsAndDates.add(idNumber);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return idsAndDates;
	}
	
	public void updateDate(int id,String date){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("date", date);
		db.update("contacts", values, "_id=?", 
			new String[]{String.valueOf(id)});
		
	}
	public int updateContact(ContactRecord contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		// name_id is not in the update, so a reading cannot move to another user here.
		ContentValues values = new ContentValues();
		values.put("dia", contact.getDia());
		values.put("sys", contact.getSys());
		values.put("pul", contact.getPul());
		values.put("edittx", contact.getEditText());
		values.put("date", contact.getDate());
		values.put("afib", contact.getAfib());
		values.put("mam", contact.getMam());
		values.put("cuff_status", contact.getCuffStatus());
		
		// Returns the number of rows changed, which is 0 when no row has the record's id.
		return db.update("contacts", values, "_id = ?",new String[] { String.valueOf(contact.getId()) });
	}

	public ContactRecord getContact(int id){
		SQLiteDatabase db = this.getReadableDatabase();		
		// Columns are named in this projection, so indexes 0 to 8 below follow it and not the
		// table layout.
		Cursor cursor = db.query("contacts", new String[] {"_id", "dia", "sys", "pul", 
				"edittx", "date", "afib", "mam", "cuff_status" }, 
				"_id=?", new String[] { String.valueOf(id) }, 
				null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		
		
		// When no row has the id, the cursor has no row to read and getString throws. _id must
		// parse as an int.
		ContactRecord contact= new ContactRecord(Integer.parseInt(cursor.getString(0)), 
				cursor.getString(1), cursor.getString(2), cursor.getString(3), 
				cursor.getString(4), cursor.getString(5), cursor.getString(6), 
				cursor.getString(7), cursor.getString(8));
		
		
		db.close();
		cursor.close();	
		
		return contact;
	}
	
	
	public ArrayList<HashMap<String, String>> getRecordsByName(String name){
		ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
		// Returns all readings of one user with no hour or mode filter, newest date text first. An
		// unknown name gives an empty list.
		String query = "SELECT  * FROM   contacts  WHERE name_id = ? ORDER BY  date  DESC ";;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(name)});
		 
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> contact = new HashMap<String, String>();
				contact.put("_id", cursor.getString(0));
				contact.put("dia", cursor.getString(1));
				contact.put("sys", cursor.getString(2));		
				contact.put("pul", cursor.getString(3));
				contact.put("edittx", cursor.getString(4));
				contact.put("date", cursor.getString(5));
				contact.put("afib", cursor.getString(6));
				contact.put("mam", cursor.getString(7));
				contact.put("cuff_status", cursor.getString(cursor.getColumnIndex("cuff_status")));				
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		
		db.close();
		cursor.close();	
		return contactList;
	}
	
public ArrayList<HashMap<String, String>> getMorningRecords(String user_id,String MODEID){

		ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
		// Uses the same date parsing, sort and mode rules as getEveningRecords.
		String query = "SELECT  * FROM   contacts  WHERE name_id = ? ORDER BY  date  DESC ";; 
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(user_id)});
		if (cursor.moveToFirst()) {
			do {
				String date=cursor.getString(5);
				String perdate=date.split(" ")[1];
				String hour=perdate.split(":")[0];
				String dateMonth=date.split("-")[1];
				String dateDay=date.split("-")[2];
				dateDay=dateDay.split(" ")[0];
				
				HashMap<String, String> contact = new HashMap<String, String>();
				if((MODEID.equals("A6 BT")) || 
						(MODEID.equals("A6 BASIS PLUS BT")) ||
						(MODEID.toString().equals("BP3MS1-3BLDR"))  ||
						(MODEID.toString().equals("BP3MW1-4YCVS")) ||
						(MODEID.toString().equals("BP3GY1-2N")) ){
					 
					
					if (Integer.parseInt(dateMonth)==0 || Integer.parseInt(dateDay)==0 ){
						
					}
					else if(Integer.parseInt(hour)>=4 && Integer.parseInt(hour)<=11 ){

						contact.put("_id", cursor.getString(0));
						contact.put("dia", cursor.getString(1));
						contact.put("sys", cursor.getString(2));		
						contact.put("pul", cursor.getString(3));
						contact.put("edittx", cursor.getString(4));
						contact.put("date", cursor.getString(5));
						contact.put("afib", cursor.getString(6));
						contact.put("mam", cursor.getString(7));
						contact.put("cuff_status", cursor.getString(cursor.getColumnIndex("cuff_status")));						
						contactList.add(contact);

					}	
				}
				if((MODEID.equals("3MW1-4B"))){
				
					if (Integer.parseInt(dateMonth)==0 || Integer.parseInt(dateDay)==0 ){
						
					}
					else if(Integer.parseInt(hour)>=4 && Integer.parseInt(hour)<=11 ){
						 
						contact.put("_id", cursor.getString(0));
						contact.put("dia", cursor.getString(1));
						contact.put("sys", cursor.getString(2));		
						contact.put("pul", cursor.getString(3));
						contact.put("edittx", cursor.getString(4));
						contact.put("date", cursor.getString(5));
						contact.put("afib", cursor.getString(6));
						contact.put("mam", cursor.getString(7));
						contact.put("cuff_status", cursor.getString(cursor.getColumnIndex("cuff_status")));						
						
						contactList.add(contact);

					}	
				}				
			} while (cursor.moveToNext());
		}
		db.close();
		cursor.close();
		return contactList;
	}
	
}
