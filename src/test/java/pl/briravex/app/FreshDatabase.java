package pl.briravex.app;

import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

/**
 * The app keeps one database handle per process in ModelDAO's static fields. On the host the
 * process outlives a test, so each test calls this first and starts, as an app start does, with
 * the database of its own data folder.
 */
final class FreshDatabase {

    private FreshDatabase() {
    }

    static void reset() throws Exception {
        Field helper = ModelDAO.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((SQLiteOpenHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        ModelDAO.database = null;
    }
}
