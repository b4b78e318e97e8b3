/*
 * Keeps one SQLite helper and one writable database in static fields shared by every subclass
 * instance; the database opens on first construction and reopens after closeConnection clears it.
 */
package pl.briravex.app;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ModelDAO {
	
	private static ModelSQLiteHelper dbHelper = null;
	public static SQLiteDatabase database = null;

	public ModelDAO(Context context) {
		if (dbHelper==null)
			dbHelper = new ModelSQLiteHelper(context);
		
		openConnection();
	}

	public void openConnection()  throws SQLException {
		if (database==null)
			database = dbHelper.getWritableDatabase();
	}
	
	public void closeConnection() {
		dbHelper.close();
		database = null;
	}

}
