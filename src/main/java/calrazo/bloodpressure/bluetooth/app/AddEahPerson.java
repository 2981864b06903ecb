/*
 * Shows the people stored in a database kept under external storage and keeps a set of plain-text
 * files in step with the default person saved in preferences. onCreate asks for storage
 * permission. A granted result with request code 100 calls initDatabase, which opens or creates
 * the database file and starts LoadPersonsTask. That task reads rows off the UI thread, then fills
 * both the list adapter and the persons field in matching order. persons is shared with
 * exportUserFiles and goHome, which write or blank the text files, while highlightItems only reads
 * selectedPosition and scrollState to mark one visible row.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddEahPerson extends Activity {
    SimpleAdapter adapter;
    /**
     * Used by initDatabase when it seeds the sample rows; LoadPersonsTask builds its own
     * DatabaseHelper instead of using this one.
     */
    DatabaseHelper helper = new DatabaseHelper(this);
    ListView personList;
    /**
     * Stays null until the first LoadPersonsTask finishes. goHome checks for null, but
     * exportUserFiles dereferences it directly, so it needs a completed load first.
     */
    List<PersonRecord> persons;
    /**
     * Read by highlightItems and never assigned in this class.
     */
    int scrollState;
    int selectedPosition;
    SharedPreferences prefs;

    /**
     * doInBackground runs on a worker thread and returns raw database rows. onPostExecute runs on
     * the UI thread and builds two lists from those rows in the same order, so list position i
     * matches persons.get(i).
     */
    class LoadPersonsTask extends AsyncTask<Object, Object, ArrayList<HashMap<String, String>>> {
        DatabaseHelper helper = new DatabaseHelper(AddEahPerson.this);

        LoadPersonsTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("track_unknow", "Aysnc_onPreExcute");
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Object... params) {
            Log.d("track_unknow", "doInBackground");
            // Runs before getAllPersons, so the rows returned are read after the reset of the
            // entry named calrazoSample.
            helper.resetUserSample("calrazoSample");
            return helper.getAllPersons();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> arrayList) {
            super.onPostExecute(arrayList);
            String external_path = Environment.getExternalStorageDirectory().getPath();
            // The path is the storage root plus a nested sdcard folder, for example
            // /storage/emulated/0/sdcard/username.txt; exportUserFiles and clearExportFiles write
            // this same file.
            File file = new File(external_path + "/sdcard/username.txt");
            StringBuilder name = new StringBuilder();
            try {
                FileInputStream fis = new FileInputStream(file);
                // The buffer is sized by available(), and each successful read appends the whole
                // buffer. For a 5-byte file, the first read returns 5 and appends it, and the
                // second returns -1 and ends the loop. If available() is 0, reading into the empty
                // buffer returns 0 at once, so name stays empty.
                byte[] b = new byte[fis.available()];
                while (true) {
                    if (fis.read(b) <= 0) {
                        break;
                    }
                    name.append(new String(b));
                }
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("TA", name.toString());
            // Keys pair by index with view ids. The rows built below fill only row_gender and
            // infro_name.
            String[] from = {"row_gender", "infro_name", "trash", "edit"};
            int[] to = {R.id.genderShow_list, R.id.info_text_list, R.id.userDefultImage_list, R.id.edit_person_pen};
            ArrayList<HashMap<String, Object>> personList = new ArrayList();

            for (int i = 0, n = arrayList.size(); i < n; i++) {
                HashMap<String, Object> item = new HashMap();
                // Only the exact string "Male" picks the man icon; any other gender value gets the
                // female icon.
                if (arrayList.get(i).get("person_gender").equals("Male")) {
                    item.put("row_gender", R.drawable.icon_man_b);
                } else {
                    item.put("row_gender", R.drawable.icon_female_b);
                }
                item.put("infro_name", arrayList.get(i).get("person_name"));
                personList.add(item);
            }
            // Replaced with a new list on every load rather than appended to, so repeated loads do
            // not duplicate entries.
            AddEahPerson.this.persons = new ArrayList();
            for (int i = 0; i < arrayList.size(); i++) {
                AddEahPerson.this.persons.add(new PersonRecord(
                        arrayList.get(i).get("person_name"),
                        arrayList.get(i).get("person_birthday"),
                        arrayList.get(i).get("person_age"),
                        arrayList.get(i).get("person_userid"),
                        arrayList.get(i).get("person_gender"),
                        arrayList.get(i).get("person_id"),
                        arrayList.get(i).get("systolic_limit"),
                        arrayList.get(i).get("diastolic_limit")));
            }
            // The adapter receives the task, the activity, the display rows, the raw database rows
            // and the name read from username.txt.
            AddEahPerson.this.adapter = new PersonListAdapter(this, AddEahPerson.this, personList, R.layout.add_arradapter_list_layout, from, to, arrayList, name);
            AddEahPerson.this.personList.setAdapter(AddEahPerson.this.adapter);
        }
    }

    private void openPrivacy() {
        startActivity(new Intent(this, PrivacyInAdd.class));
    }

    /**
     * Both branches start LoadPersonsTask once the database opens. When the file was absent and
     * opening throws SQLiteCantOpenDatabaseException, the sample contact and person are added and
     * the defaults written before loading. When the file exists and opening fails, the open is
     * retried and no load is started, so the list stays empty.
     */
    private void initDatabase() {
        String external_path = Environment.getExternalStorageDirectory().getPath();
        String DB_PATH = external_path + "/sdcard/DBMLBPA6";
        // Tests the same path held in DB_PATH.
        if (!new File(external_path + "/sdcard/DBMLBPA6").exists()) {
            try {
                if (SQLiteDatabase.openOrCreateDatabase(DB_PATH, null).isOpen()) {
                    new LoadPersonsTask().execute();
                }
            } catch (SQLiteCantOpenDatabaseException e) {
                // Database could not be opened: seed it with the sample user
                this.helper.addContact(new BpRecord("85", "135", "75", "null_inedit", "2000-01-01 12:12", "0", "0", "userSample", "2"));
                this.helper.addPerson(new UserRecord("calrazoSample", "1901/11/12", "Male", "userSample", "135", "85"));
                // The "DefultUser" preferences hold the default person. They are only written when
                // no defaultID exists yet, so an already chosen default is kept; commit() writes
                // them before the load starts.
                this.prefs = getSharedPreferences("DefultUser", MODE_PRIVATE);
                if (this.prefs.getString("defaultID", null) == null) {
                    this.prefs.edit().putString("defaultName", "calrazoSample").putString("defaultID", "userSample").putString("defaultuserBirthday", "1901/11/12").putString("defaultGender", "Male").putString("defaultSys", "135").putString("defaultDia", "85").commit();
                }
                new LoadPersonsTask().execute();
            }
        } else {
            try {
                if (SQLiteDatabase.openOrCreateDatabase(DB_PATH, null).isOpen()) {
                    new LoadPersonsTask().execute();
                }
            } catch (SQLiteCantOpenDatabaseException e) {
                // This retry sits outside any try, so a second SQLiteCantOpenDatabaseException
                // leaves initDatabase.
                SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
            }
        }
    }

    /**
     * Copies six default-person values from preferences into separate files: defaultID goes to
     * output.txt, the birthday to birthday.txt, the name to username.txt (which LoadPersonsTask
     * reads), then gender, Sys and Dia to the matching files. Each write has its own try, so one
     * failure does not stop the rest. A missing preference gives null, whose getBytes() throws
     * after the stream has already truncated that file to zero bytes.
     */
    final void exportUserFiles() {
        if (this.persons.size() != 0) {
            this.prefs = getSharedPreferences("DefultUser", MODE_PRIVATE);
            String defaultID = this.prefs.getString("defaultID", null);
            String external_path = Environment.getExternalStorageDirectory().getPath();
            try {
                FileOutputStream fos = new FileOutputStream(external_path + "/sdcard/output.txt");
                fos.write(defaultID.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String defaultBirthday = this.prefs.getString("defaultuserBirthday", null);
            try {
                FileOutputStream fos = new FileOutputStream(external_path + "/sdcard/birthday.txt");
                fos.write(defaultBirthday.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String defaultName = this.prefs.getString("defaultName", null);
            try {
                FileOutputStream fos = new FileOutputStream(external_path + "/sdcard/username.txt");
                fos.write(defaultName.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String defaultGender = this.prefs.getString("defaultGender", null);
            try {
                FileOutputStream fos = new FileOutputStream(external_path + "/sdcard/userGender.txt");
                fos.write(defaultGender.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String defaultSys = this.prefs.getString("defaultSys", null);
            try {
                FileOutputStream fos = new FileOutputStream(external_path + "/sdcard/SystolicThreshold.txt");
                fos.write(defaultSys.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String defaultDia = this.prefs.getString("defaultDia", null);
            try {
                FileOutputStream fos = new FileOutputStream(external_path + "/sdcard/DiastolicThreshold.txt");
                fos.write(defaultDia.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty person list blanks all six files instead.
        if (this.persons.size() == 0) {
            clearExportFiles();
        }
    }

    @Override 
    public void onBackPressed() {
        // Moves the whole task to the background and then ends this activity.
        moveTaskToBack(true);
        finish();
    }

    @Override 
    public void onCreate(Bundle th) {
        super.onCreate(th);
        setContentView(R.layout.add_person_arrayadapter_layout);
        // The list adapter is not set here; it is only set after the permission result leads to
        // initDatabase and LoadPersonsTask.
        ActivityCollector.getInstance().addActivity(this);
        this.personList = (ListView) findViewById(R.id.listView_addlist);
        ActionBar actionBar = getActionBar();
        Log.d("track_unknow", "onCreat");

        requestStoragePermission();
        Log.d("track_unknow", "onCrea_line_after_readWritePermission");
        // getDrawable with a theme argument needs API 21 or later; null means no theme is applied.
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));
        this.personList.setOnItemLongClickListener(new AddEahPersonLongClickListener(this));
        this.personList.setOnItemClickListener(new AddEahPersonItemClickListener(this));
        this.personList.setOnScrollListener(new AddEahPersonScrollListener(this));
    }

    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.personal_file, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown still runs afterwards, so the platform's own back handling, which calls
        // onBackPressed, follows the Main launch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, Main.class));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // add_person opens PrivacyInAdd, recyclerHome goes through goHome, and any other item is
        // passed to the superclass.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.add_person) {
            openPrivacy();
            return true;
        } else if (itemId != R.id.recyclerHome) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            goHome();
            return true;
        }
    }

    @Override 
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 100, the code used by requestStoragePermission, is handled. Only the first
        // result is checked, which is WRITE_EXTERNAL_STORAGE in both request arrays.
        if (requestCode != 100) {
            return;
        }
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // When the permission is denied, no database work happens and Main is opened instead.
            startActivity(new Intent(this, Main.class));
            Log.d("track_unknow", "permission not granted");
            return;
        }
        Log.d("track_unknow", "permission  granted");
        initDatabase();
    }

    public void goHome() {
        // The null check covers a call made before the first load completes; an empty loaded list
        // blanks the export files.
        if (this.persons != null && this.persons.size() == 0) {
            clearExportFiles();
        }
        startActivity(new Intent(this, Main.class));
    }

    public void requestStoragePermission() {
        // Below API 23 nothing is requested here, so no permission result arrives from this
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            int checkPermission2 = checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            if (checkPermission == PackageManager.PERMISSION_GRANTED && checkPermission2 == PackageManager.PERMISSION_GRANTED) {
                // Already granted: the request result callback loads the person list
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 100);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                // Shown when the system reports that a rationale should be displayed; the two
                // buttons are handled by the listeners passed in.
                new AlertDialog.Builder(this).setMessage(R.string.permission_storage).setPositiveButton("OK", new AddEahPersonStoragePermissionListener(this)).setNegativeButton("No", new AddEahPersonMainListener(this)).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 100);
            }
        }
    }

    /**
     * Positions are adapter indices, and getChildAt counts from the first visible row. Example:
     * with first=2, last=6 and selected=4, insideList is true, selectedItem=2 and listItem=4, so
     * children 0 to 3 get the list colour and child 2 gets the tick. The strict comparisons leave
     * out the two edge positions, which the later branches handle.
     */
    public void highlightItems(int firstVisibleItem, int lastVisibleItem) {
        Log.d("Point", String.valueOf(firstVisibleItem));
        Log.d("Point", String.valueOf(lastVisibleItem));
        Log.d("Point", String.valueOf(this.selectedPosition));
        boolean insideList = true;
        if (this.selectedPosition <= firstVisibleItem || this.selectedPosition >= lastVisibleItem) {
            insideList = false;
        }
        int selectedItem = this.selectedPosition - firstVisibleItem;
        int listItem = lastVisibleItem - firstVisibleItem;
        if (insideList) {
            for (int i = 0; i < listItem; i++) {
                this.personList.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.personL_listb_color));
            }
            this.personList.getChildAt(selectedItem).setBackgroundResource(R.drawable.icon_tick_300);
        }
        // When the selection is the last visible row, the tick goes on child index listItem, which
        // is last minus first.
        if (this.selectedPosition == lastVisibleItem) {
            for (int i = 0; i < listItem; i++) {
                this.personList.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.personL_listb_color));
            }
            this.personList.getChildAt(listItem).setBackgroundResource(R.drawable.icon_tick_300);
        }
        // The first visible row is marked only while scrollState equals 1.
        if (this.selectedPosition == firstVisibleItem && this.scrollState == 1) {
            for (int i = 0; i < listItem; i++) {
                this.personList.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.personL_listb_color));
            }
            this.personList.getChildAt(0).setBackgroundResource(R.drawable.icon_tick_300);
        }
        // This branch only resets the colours and places no tick.
        if (this.selectedPosition == 0 && this.scrollState == 0) {
            for (int i = 0; i < listItem; i++) {
                this.personList.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.personL_listb_color));
            }
        }
    }

    /**
     * Writes a single space into each of the six files rather than deleting them, so
     * LoadPersonsTask afterwards reads the name " ". All writes share one try, so a failure skips
     * every file after it.
     */
    public void clearExportFiles() {
        String external_path = Environment.getExternalStorageDirectory().getPath();
        try {
            FileOutputStream fos = new FileOutputStream(external_path + "/sdcard/output.txt");
            fos.write(" ".getBytes());
            fos.close();
            FileOutputStream fos2 = new FileOutputStream(external_path + "/sdcard/birthday.txt");
            fos2.write(" ".getBytes());
            fos2.close();
            FileOutputStream fos3 = new FileOutputStream(external_path + "/sdcard/username.txt");
            fos3.write(" ".getBytes());
            fos3.close();
            FileOutputStream fos4 = new FileOutputStream(external_path + "/sdcard/userGender.txt");
            fos4.write(" ".getBytes());
            fos4.close();
            FileOutputStream fos5 = new FileOutputStream(external_path + "/sdcard/SystolicThreshold.txt");
            fos5.write(" ".getBytes());
            fos5.close();
            FileOutputStream fos6 = new FileOutputStream(external_path + "/sdcard/DiastolicThreshold.txt");
            fos6.write(" ".getBytes());
            fos6.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
