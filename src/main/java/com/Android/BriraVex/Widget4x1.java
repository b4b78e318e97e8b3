/*
 * Registers its widgets with four items and the 4x1 layouts, setting the fields before the base
 * onUpdate reads them.
 */
package com.Android.BriraVex;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class Widget4x1 extends Widget
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		widgetItems = 4;
		widgetItemResource = R.layout.widget_item4x1;
		widgetItemResourceConst = R.layout.widget_item4x1_const;
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
