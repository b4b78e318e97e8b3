/*
 * Holds a row's six text views so getView looks them up only once per inflated row.
 */
package com.Android.BriraVex;

import android.widget.TextView;

public class QuotesListAdapterViewHolder
{
	public TextView DisplayName;
	public TextView Close;
	public TextView Change;
	public TextView Date;
	public TextView Volume;
	public TextView ChangeValue;
}
