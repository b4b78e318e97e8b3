/*
 * Places and removes home-screen widgets the way a widget host does: it binds ids in Robolectric's
 * AppWidgetManager shadow and sends the provider the ENABLED, UPDATE, DELETED and DISABLED
 * broadcasts. The widget rows come from the radar and the backend. Refreshes come from
 * WorkManager's periodic work, which runScheduledJob starts through SystemJobService, and from
 * taps on the rows. The PartialUpdates shadow merges partial updates into the views kept for each
 * widget, so the host view the tests read shows them. Tests check rows, the spinner, the row count
 * by size and work that is cancelled only when the last widget goes.
 */
package pl.briravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.background.systemjob.SystemJobService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCParams;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import pl.briravex.backend.BackendServer;

/**
 * The home-screen widgets, placed and removed as the widget host does it (its broadcasts to the
 * provider), refreshed by WorkManager's job; and the widget info screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.PartialUpdates.class)
public class WidgetTest {
    /**
     * Unique work name that work() looks up.
     */
    private static final String WORK = "BRIRAVEX_WORKMANAGER_WORKER_TAG";

    private BackendServer server;
    private Context context;
    private AppWidgetManager widgets;
    /**
     * Last widget id handed out by place. JUnit makes a new instance for each test, so ids start
     * at 1 in every test.
     */
    private int lastId;

    @Before
    public void start() throws Exception {
        FreshDatabase.reset();
        server = BackendServer.forAddress(Model.JSONRPC_URI).start();
        // WorkManager is started before any widget exists, because placing the first widget
        // enqueues its work.
        SideMenuHost.startWorkManager();
        context = SideMenuHost.context();
        widgets = AppWidgetManager.getInstance(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void widgetDrawsRadarIsRefreshedByWorkerAndTapped() throws Exception {
        SideMenuHost.logIn("anna@example.com", "anna-haslo");
        int id = place(Widget4x2.class);
        assertEquals(List.of("BPL", "GRY", "WIG20"), names(id));
        View first = rows(id).getChildAt(0);
        assertEquals("44.00", text(first, R.id.value));
        // The expected text is formatted by the app's own function: 44.0 / 44.13 - 1 ≈ -0.00295.
        assertEquals(W3Tools.quoteChange(44.0 / 44.13 - 1), text(first, R.id.change));
        assertEquals(0xFFFF5500, ((TextView) first.findViewById(R.id.change)).getCurrentTextColor());
        // The status ends with ": " and a two-digit hours:minutes time.
        assertTrue(text(widgets(id), R.id.updateStatus).matches(".*: \\d\\d:\\d\\d"));
        assertEquals(WorkInfo.State.ENQUEUED, work().getState());

        // Another device puts its radar on the server; five minutes on, WorkManager's job runs.
        int now = W3Tools.getCurrentTimestamp();
        // The radar is changed on the server directly over JSON-RPC with the stored API token, so
        // only the worker's refresh can bring it to the widget.
        JSONRPCClient.create(Model.JSONRPC_URI, JSONRPCParams.Versions.VERSION_2).callJSONObject("syncRadar",
                new JSONObject().put("user_oid", 101).put("token", new Preferences(context).getUserAPIToken())
                        .put("timestamp_change", now).put("timestamp_system", now)
                        .put("symbol_oids", new JSONArray().put(1002).put(792)));
        SideMenuHost.timePasses(300);
        runScheduledJob();
        assertEquals(List.of("MDZ", "WIG20"), names(id));
        assertEquals("118.00", text(rows(id).getChildAt(0), R.id.value));

        // A tap on the list half a minute later asks the server again, with the spinner meanwhile.
        SideMenuHost.timePasses(30);
        rows(id).performClick();
        // A plain idle runs only the tasks posted so far, so the spinner is caught while the
        // request is still running, before settle lets it finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, widgets(id).findViewById(R.id.progress).getVisibility());
        SideMenuHost.settle();
        assertEquals(View.INVISIBLE, widgets(id).findViewById(R.id.progress).getVisibility());
        assertEquals(2, rows(id).getChildCount());

        // Earlier started intents are cleared, so the next one popped comes from this tap.
        SideMenuHost.drainStarted();
        rows(id).getChildAt(1).findViewById(R.id.name).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityRadar.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("pl.briravex.app.INTENT_EXTRA_MENU_NAME_ID", 0));

        remove(id, Widget4x2.class);
        assertEquals(WorkInfo.State.CANCELLED, work().getState());
        // Removing the last widget must also leave no job with JobScheduler.
        assertTrue(context.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
    }

    @Test
    public void widgetInfoScreenFromSideMenu() throws Exception {
        ActivityRadarEmpty radar = SideMenuHost.startEmptyRadar();
        SideMenuHost.tapRow(radar, ObjMenuItem.MENU_WIDGET);
        Intent intent = shadowOf(radar).getNextStartedActivity();
        ActivityWidgetInfo info = Robolectric.buildActivity(ActivityWidgetInfo.class, intent).setup().get();
        ViewGroup pager = info.findViewById(R.id.pager);
        assertEquals(context.getString(R.string.lbl_widget_info_text),
                ((TextView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void rowsFollowWidgetSizeAndRedrawOnRadarChangeInApp() throws Exception {
        ActivityRadar radar = guestRadar(1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010,
                1011, 1012, 1013, 1014, 1015, 1016, 1017, 1018, 1019, 1020);
        int small = place(Widget4x1.class);
        int middle = place(Widget4x2.class);
        int large = place(Widget4x4.class);
        // The row count per size is 4, 9 and 19, and while the radar has more symbols than that,
        // rows share the height by weight 1.
        assertRows(small, 4, 1f);
        assertRows(middle, 9, 1f);
        assertRows(large, 19, 1f);

        // Six symbols left: too few to share the height of the two larger sizes, so rows get a fixed one.
        Model model = new Model(radar);
        // Removes 1007 to 1020, which is 14 symbols, leaving 6. The small size stays at its 4
        // rows; the others show all 6 with weight 0.
        for (long oid = 1007; oid <= 1020; oid++) radar.removeFromRadar(model.DAOSymbol.getByOID(oid));
        SideMenuHost.settle();
        assertRows(small, 4, 1f);
        assertRows(middle, 6, 0f);
        assertRows(large, 6, 0f);
    }

    @Test
    public void tapRefreshIsDueAfterTwentySecondsAndFailedOneKeepsRows() throws Exception {
        guestRadar(1001, 792);
        int id = place(Widget4x1.class);
        // With the server stopped, every refresh from here on fails.
        server.stop();

        // Ten seconds after placing, a tap is too early and starts no refresh, so the spinner
        // stays hidden. At 25 seconds, after the next wait, it starts one.
        SideMenuHost.timePasses(10);
        rows(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, widgets(id).findViewById(R.id.progress).getVisibility());

        SideMenuHost.timePasses(15);
        rows(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, widgets(id).findViewById(R.id.progress).getVisibility());
        // The spinner comes over the rows: the host, building the widget anew meanwhile, keeps them and the tap.
        shadowOf(widgets).reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals(List.of("BPL", "WIG20"), names(id));
        assertTrue(rows(id).hasOnClickListeners());
        SideMenuHost.settle();
        // Runs main-looper tasks due within the next half second before the spinner is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, widgets(id).findViewById(R.id.progress).getVisibility());
        // The host builds the widget anew from what it was last given (a rotation, a launcher restart).
        shadowOf(widgets).reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals(List.of("BPL", "WIG20"), names(id));
    }

    @Test
    public void removingOneSizeKeepsRefreshForTheOther() throws Exception {
        guestRadar(1001);
        int small = place(Widget4x1.class);
        int large = place(Widget4x4.class);
        remove(large, Widget4x4.class);
        assertEquals(WorkInfo.State.ENQUEUED, work().getState());
        assertEquals(1, context.getSystemService(JobScheduler.class).getAllPendingJobs().size());
        assertEquals(List.of("BPL"), names(small));
    }

    // Helpers: the widget host's part.

    /** The widget service's part Robolectric leaves out: a partial update is merged into the views kept for the widget, which the host shows. */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            Map<Integer, ?> bound = ReflectionHelpers.getField(this, "widgetInfos");
            RemoteViews kept = ReflectionHelpers.getField(bound.get(appWidgetId), "lastRemoteViews");
            // The partial views' actions are applied on top of the kept ones, and the result is
            // pushed as a full update, so the host view and a later rebuild both show it.
            kept.mergeRemoteViews(views);
            updateAppWidget(appWidgetId, kept);
        }
    }

    /** A guest's radar of these symbols, added on the radar screen after the first start's catalogue sync. */
    private ActivityRadar guestRadar(long... oids) throws InterruptedException {
        // No intent is given, so this is a plain start. Settle lets the first start's catalogue
        // sync finish before symbols are looked up by OID.
        ActivityRadar radar = Robolectric.buildActivity(ActivityRadar.class).setup().get();
        SideMenuHost.settle();
        Model model = new Model(radar);
        for (long oid : oids) radar.addToRadar(model.DAOSymbol.getByOID(oid));
        SideMenuHost.settle();
        return radar;
    }

    private void assertRows(int id, int count, float weight) {
        assertEquals(count, rows(id).getChildCount());
        // Only the first row's weight is checked, taken as standing for all rows.
        assertEquals(weight, ((LinearLayout.LayoutParams) rows(id).getChildAt(0).getLayoutParams()).weight, 0f);
    }

    private int place(Class<? extends Widget> size) throws InterruptedException {
        ComponentName provider = new ComponentName(context, size);
        // Checked before binding: ENABLED goes only to the first widget of a size, as a host sends
        // it.
        boolean firstOfSize = widgets.getAppWidgetIds(provider).length == 0;
        int id = ++lastId;
        shadowOf(widgets).bindAppWidgetId(id, provider);
        if (firstOfSize) {
            context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        }
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        SideMenuHost.settle();
        return id;
    }

    private void remove(int id, Class<? extends Widget> size) throws Exception {
        ComponentName provider = new ComponentName(context, size);
        // The binding is dropped from the shadow's private map first, so getAppWidgetIds no longer
        // lists the widget. DISABLED is then sent only when no widget of that size remains.
        Map<Integer, ?> bound = ReflectionHelpers.getField(shadowOf(widgets), "widgetInfos");
        bound.remove(id);
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        if (widgets.getAppWidgetIds(provider).length == 0) {
            context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
        }
        SideMenuHost.settle();
    }

    /** JobScheduler starts WorkManager's service with the job it was given, as when its delay is over. */
    private void runScheduledJob() throws Exception {
        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        // Exactly one pending job is expected: the widgets share one unique work.
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        SystemJobService service = Robolectric.buildService(SystemJobService.class).create().get();
        // Only the job id and the extras are filled in. WorkManager's service finds the work to
        // run from the job's extras, and the other fields stay null or false.
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        SideMenuHost.settle();
    }

    private WorkInfo work() throws Exception {
        // The first WorkInfo of the unique work; its state shows whether it is enqueued or
        // cancelled.
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(WORK).get().get(0);
    }

    private View widgets(int id) {
        return shadowOf(widgets).getViewFor(id);
    }

    private ViewGroup rows(int id) {
        return widgets(id).findViewById(R.id.contentContainer);
    }

    private List<String> names(int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(id).getChildCount(); i++) names.add(text(rows(id).getChildAt(i), R.id.name));
        return names;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
