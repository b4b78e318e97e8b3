/*
 * Tracks the app widgets placed on the home screen in a static list shared by all Widget
 * subclasses and, after each add or delete, sends the whole list to MainService. onUpdate records
 * new ids with the item count and layouts set by the subclass, and onDeleted drops ids.
 * notifyService flattens the list into four parallel int arrays where index i describes one
 * widget.
 */
package com.Android.BriraVex;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Widget extends AppWidgetProvider {

	protected int widgetItems = 0;
	
	/**
	 * Static because the platform creates a fresh provider instance for each broadcast; the list
	 * lasts only as long as the process.
	 */
	static List<WidgetInfo> widgetsIds = new ArrayList<WidgetInfo>();
	
	class WidgetInfo
	{
		int id;
		int items;
		int item_resource;
		int item_resource_const;
	}

	@Override
	public void onUpdate( Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds )
	{
		W3Tools.log2("WIDGET: onUpdate");
		addWidgetIds( appWidgetIds, widgetItems, widgetItemResource, widgetItemResourceConst );
		notifyService( context );
		super.onUpdate( context, appWidgetManager, appWidgetIds );
	}

	@Override
	public void onDeleted( Context context, int[] appWidgetIds )
	{
		removeWidgetIds( appWidgetIds );
		notifyService( context );
	}

	/**
	 * Ids already in the list are skipped, so a widget keeps the items and layouts from when it
	 * was first recorded.
	 */
	protected void addWidgetIds(int[] ids, int items, int itemResource, int itemResourceConst)
	{
		Boolean isExists = false;
		for ( int j = 0; j < ids.length; j++ )
		{
			isExists = false;
			for ( int i = 0; i < widgetsIds.size(); i++ )
			{
				if ( ids[j] == widgetsIds.get(i).id )
				{
					isExists = true;
					break;
				}
			}
			if ( !isExists )
			{
				WidgetInfo widgetInfo = new WidgetInfo();
				widgetInfo.id = ids[j];
				widgetInfo.items = items;
				widgetInfo.item_resource = itemResource;
				widgetInfo.item_resource_const = itemResourceConst;
				widgetsIds.add( widgetInfo );
			}
		}
	}

	/**
	 * Removes the first entry matching each id; ids not in the list are ignored.
	 */
	protected void removeWidgetIds(int[] ids)
	{
		for ( int j = 0; j < ids.length; j++ )
		{
			for ( int i = 0; i < widgetsIds.size(); i++ )
			{
				if ( ids[j] == widgetsIds.get(i).id )
				{
					widgetsIds.remove(i);
					break;
				}
			}
		}
	}

	void notifyService( Context context )
	{
	    int[] _id = new int[widgetsIds.size()];
	    int[] _items = new int[widgetsIds.size()];
	    int[] _item_resource = new int[widgetsIds.size()];
	    int[] _item_resource_const = new int[widgetsIds.size()];
		for ( int i = 0; i < widgetsIds.size(); i++ )
		{
			_id[i] = widgetsIds.get(i).id;
			_items[i] = widgetsIds.get(i).items;
			_item_resource[i] = widgetsIds.get(i).item_resource;
			_item_resource_const[i] = widgetsIds.get(i).item_resource_const;
		}

		// The service is started even when the list is empty, as after deleting the last widget,
		// so it receives the current set.
		Intent intent = new Intent(context.getApplicationContext(), MainService.class);
		intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_WIDGET", true);
		intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_WIDGET_IDS", _id);
		intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_WIDGET_ITEMS", _items);
		intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_WIDGET_ITEMRESOURCE", _item_resource);
		intent.putExtra("com.andoroid.briravex.INTENT_EXTRA_WIDGET_ITEMRESOURCECONST", _item_resource_const);
		context.startService(intent);

	}

	/**
	 * Base defaults, used unchanged when onUpdate is reached without a subclass override;
	 * widgetItems then stays 0.
	 */
	protected int widgetItemResource = R.layout.widget_item4x1;
	protected int widgetItemResourceConst = R.layout.widget_item4x1_const;
	protected static AppWidgetManager appWidgetManager;
}
