package com.dordetro.lazyclothes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper implements BaseColumns  {
    public static final String DB_NAME = "lazyclothes"; // file name database in assets folder
    public static final int DB_VERSION = 3; // file version database
    private static String DB_PATH = "/data/data/com.dordetro.lazyclothes/databases/";
    public SQLiteDatabase database = null;
    public Context context;
    private boolean upgraded = false;
    
	public static final String TABLE_CURRENCY = "currency";
    public static final String CURRENCY_BOOKMARK = "bookmark";
    public static final String CURRENCY_NAME = "name";
    public static final String CURRENCY_ISO = "currency_iso";
    public static final String CURRENCY_RATE = "rate";
    public static final String CURRENCY_RATE_FIXED = "rate_fixed";

    // SQL Create index.
    public final static String CREATE_INDEX = "CREATE INDEX %s ON %s (%s)";

    public DBHelper(Context c) {
        super(c, DB_NAME, null, DB_VERSION);
        context = c;
        DB_PATH = c.getDatabasePath(DB_NAME).getParent() + "/";
        // The asset copy has to run before the helper opens the file; otherwise an empty database
        // from the empty onCreate would be used.
        CheckDBExists();
        database = getWritableDatabase();
        // An older file is replaced only once the helper has committed its upgrade and closed it:
        // a copy under the open upgrade transaction is overwritten by its commit.
        if (upgraded) { close(); copyDataBase(false); database = getWritableDatabase(); }
    }
    
    private void CheckDBExists()
    {
        SQLiteDatabase checkDB = null;
        try
        {
            String path = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(path, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e)
        {
        	// Failing to open read-only is taken to mean the file is absent or unusable, so it is
        	// replaced with the bundled copy.
        	copyDataBase(true);
        	database = getWritableDatabase();
        }
        if (checkDB != null)
        {
            checkDB.close();
        }
    }
    
    @Override
    public synchronized void close()
    {
        if (database != null)
            database.close();
        super.close();
    }

    private void copyDataBase(boolean openDB)
    {
        try
        {
        	// Opening once first creates the databases directory, so the output stream below can
        	// create the file there; it is closed again so that the copy replaces no open file.
        	if (openDB) getWritableDatabase().close();
            InputStream myInput = context.getAssets().open(DB_NAME);
            String outFileName = DB_PATH + DB_NAME;
            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which stops the loop.
            while ((length = myInput.read(buffer)) > 0)
            {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException ex)
        {
            Log.w("DBHelper", "Error IO in copyDataBase()");
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Utils.ShowToast("Upgrate dictionary DB to ver."+newVersion, context);
        // Raising DB_VERSION is what replaces the installed file with the bundled asset; the
        // constructor copies it after this upgrade.
        upgraded = true;
    }

    }
