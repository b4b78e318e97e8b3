/*
 * Runs each periodic job scheduled by Widget.startUpdateTimer by starting the sync, refresh and
 * redraw chain through Widget.widgetSyncRadarItems. It reports success whatever the sync's
 * outcome.
 */
package pl.briravex.app;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class WidgetWorker extends Worker {
    Context context;

    public WidgetWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public Result doWork() {
        W3Tools.log2("WIDGET: "+"WidgetWorker: doWork");
        Widget.widgetSyncRadarItems(context.getApplicationContext());
        return Result.success();
    }

}
