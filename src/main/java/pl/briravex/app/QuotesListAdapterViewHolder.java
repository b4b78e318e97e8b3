/*
 * Holds the text views of one quote row so getView does not look them up again.
 */
package pl.briravex.app;

import android.widget.TextView;

public class QuotesListAdapterViewHolder {
	public TextView DisplayName;
	public TextView Close;
	public TextView Change;
	public TextView ChangeValue;
	public TextView Date;
	public TextView Volume;
}
