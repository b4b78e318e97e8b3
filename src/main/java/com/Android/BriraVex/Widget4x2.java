/*
 * Registers its widgets with nine items and the 4x2 layouts, setting the fields before the base
 * onUpdate reads them.
 */
package com.Android.BriraVex;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class Widget4x2 extends Widget
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		widgetItems = 9;
		widgetItemResource = R.layout.widget_item4x2;
		widgetItemResourceConst = R.layout.widget_item4x2_const;
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
}
