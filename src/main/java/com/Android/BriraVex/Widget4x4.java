/*
 * Configures the 4x4 size, with 19 items and the 4x4 item layouts, then hands the update to the
 * Widget base class.
 */
package com.Android.BriraVex;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class Widget4x4 extends Widget {
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		
		widgetItems = 19;
		widgetItemResource = R.layout.widget_item4x4;
		widgetItemResourceConst = R.layout.widget_item4x4_const;

		super.onUpdate(context, appWidgetManager, appWidgetIds);	
    }

}
