package pl.briravex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests do as Android and the user would: start the root screen, let the
 * background requests end, tap a side-menu row.
 */
class SideMenuHost {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets AsyncTasks end and their answers reach the main thread. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The symbol catalogue was synced the given seconds ago (no sync due at start with the defaults). */
    static void catalogueSyncedAgo(int seconds) {
        new Preferences(context()).setForceDBSyncID(ActivityController.FORCE_REFRESH_SYNCDB_ID);
        ModelDAORefreshstatus dao = new ModelDAORefreshstatus(context());
        dao.deleteWhere("Key = ?", new String[]{Model.REFRESHSTATUS_KEY_DBSYNC});
        ModelDORefreshstatus status = new ModelDORefreshstatus();
        status.setKey(Model.REFRESHSTATUS_KEY_DBSYNC);
        status.setTimestamp(W3Tools.getCurrentTimestamp() - seconds);
        status.setSystemTimestamp(W3Tools.getCurrentTimestamp() - seconds);
        dao.insert(status);
    }

    /**
     * Starts WorkManager through its manifest start-up provider, as Android does at a process
     * start. The host keeps the library's singletons from the test before, so they go first.
     */
    static void startWorkManager() {
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManagerImpl.setDelegate(null);
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /** The given seconds pass for every refresh status (the host's clock does not move). */
    static void timePasses(int seconds) {
        new ModelDAORefreshstatus(context());
        ModelDAO.database.execSQL(
                "UPDATE refreshstatus SET Timestamp = Timestamp - ?, SystemTimestamp = SystemTimestamp - ?",
                new Object[] {seconds, seconds});
    }

    /** The root screen of a user whose radar is empty, as the radar opens it. */
    static ActivityRadarEmpty startEmptyRadar() throws InterruptedException {
        Intent intent = new Intent(context(), ActivityRadarEmpty.class)
                .putExtra(ActivityController.INTENT_EXTRA_MENU_NAME_ID, ObjMenuItem.MENU_RADAR);
        ActivityRadarEmpty radar = Robolectric.buildActivity(ActivityRadarEmpty.class, intent).setup().get();
        settle();
        return radar;
    }

    /**
     * Logs in through the login screen opened over the empty radar, as the user does, and lets
     * the answer and the first syncs end. The host does not run the manifest's providers, so
     * Firebase's start-up provider is run here as Android runs it at a process start.
     */
    static void logIn(String email, String password) throws InterruptedException {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        startEmptyRadar();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        settle();
    }

    /** The list of the screen's page (quotes, radar, sub-list, search results). */
    static ListView pageList(ActivityController activity) {
        return activity.findViewById(R.id.pager).findViewById(android.R.id.list);
    }

    /** A text of the row as the list's adapter makes it. */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Takes the screens started so far off the host's queue, so the next one looked at is new. */
    static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started before
        }
    }

    /** A long press on the row, then a tap on the context-menu item with this title, as the user does. */
    static void longPress(ListView list, int position, int titleRes) {
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (context().getString(titleRes).equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no context-menu item " + context().getString(titleRes));
    }

    /** The newest dialog shown with this title, or null. */
    static Dialog shownDialog(int titleRes) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (context().getString(titleRes).equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                found = dialog;
            }
        }
        return found;
    }

    static int rowPosition(int menuId) {
        ObjMenuItem[] menu = ObjMenuItem.getMenu();
        for (int i = 0; i < menu.length; i++) {
            if (menu[i].ID == menuId) {
                return i;
            }
        }
        throw new IllegalArgumentException("no menu row " + menuId);
    }

    static ListView menuList(ActivityController activity) {
        return activity.findViewById(R.id.frame).findViewById(android.R.id.list);
    }

    static void tapRow(ActivityController activity, int menuId) {
        int position = rowPosition(menuId);
        menuList(activity).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row as the side menu's adapter makes it. */
    static View row(ActivityController activity, int menuId) {
        ListView list = menuList(activity);
        return list.getAdapter().getView(rowPosition(menuId), null, list);
    }
}
