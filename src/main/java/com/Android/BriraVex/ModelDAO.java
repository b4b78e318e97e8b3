/*
 * Base class for the table DAOs. The helper and the open database are static, so every subclass
 * instance shares one connection, opened on first construction and reopened by openConnection
 * after closeConnection.
 */
package com.Android.BriraVex;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/*
 * Klasa bazowa DAO.
 * DAO = Data Access Object
 * (abstrakcja poziomu dostępów do danych)
 */

public class ModelDAO {
	
   private static ModelSQLiteHelper dbHelper;
   public static SQLiteDatabase database;
   
   
   public ModelDAO(Context context) {
      if (dbHelper == null) {
    	dbHelper = new ModelSQLiteHelper(context);
      }
      openConnection();
   }

   public void openConnection() throws SQLException {
      if (database == null) {
	 	database = dbHelper.getWritableDatabase();
      }
   
   }
   
   public void closeConnection() {
	   dbHelper.close();
	   database = null;
   }
   
}
