/*
 * Lists the user's alerts and routes taps and context-menu actions to the host activity. onAttach
 * casts the host to CommunicatorActivityAlerts and registers this fragment on ActivityAlerts;
 * onActivityCreated then fetches the alerts from the host and binds them through
 * ListAlertsAdapter. A tap forwards the alert at that position, and a long press builds a menu of
 * enable or disable plus delete, whose chosen id maps to a host call. The host pushes new lists
 * through communicatorRefreshList. For each row the adapter picks one of three layouts and asks
 * the host for the alert's symbol to fill the text.
 */
package pl.briravex.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.util.List;

/**
 * <tt><b>FragmentAlerts (Alerts)</b>:<br>
 *		<tt>This fragment allows user to do actions with the alerts the user set.</tt>
 * 	</tt>
 * @see ListFragment
 */
public class FragmentAlerts extends ListFragment implements CommunicatorFragmentAlerts {
		
	/** Instance of ListAlertsAdapter, that binds data to GUI */
	ListAlertsAdapter adapter;
	/**
	 * Indexed by list position in taps and context menus; replaced by communicatorRefreshList when
	 * it receives a non-null list.
	 */
	List<ModelDOAlert> alerts;
	/** Main activity within which this Fragment sits */	
	public CommunicatorActivityAlerts communicatorActivity;
	Model model;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Set Main Access Variables
	    communicatorActivity = (CommunicatorActivityAlerts) activity;	    
	    ((ActivityAlerts) activity).communicatorFragment = this;	    
	    
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.simple_list, null);	
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
			model = new Model(getActivity());											
			
			alerts = this.communicatorActivity.communicatorGetAlerts();						
			// ArrayAdapter keeps this list as its backing store, so positions in alerts and in the
			// adapter rows line up.
			setListAdapter(adapter = new ListAlertsAdapter(getActivity(), R.layout.alerts_list, alerts));
					
			// Lets a long press on a row open the menu built in onCreateContextMenu.
			registerForContextMenu(getListView());
		
	}	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		
		// Any failure in the lookup or the host call is printed and the tap is dropped.
		try {
			this.communicatorActivity.communicatorOnItemClick(alerts.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		ModelDOAlert obj = alerts.get(info.position);		
		
		// Statuses "PU" and "PT" count as active: such an alert gets Disable (id 1), and any other
		// status gets Enable (id 2).
		if(obj.getStatus().equals("PU") || obj.getStatus().equals("PT")) {
			menu.add(Menu.NONE, 1, Menu.NONE, R.string.app_alerts_context_disable);
		} else {
			menu.add(Menu.NONE, 2, Menu.NONE, R.string.app_alerts_context_enable);
		}
		
	    // Delete (id 4) is offered for every alert, whatever its status.
	    menu.add(Menu.NONE, 4, Menu.NONE, R.string.app_alerts_context_delete);
	  
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// The long-pressed row's position indexes alerts, the same list the menu was built from.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		ModelDOAlert obj = alerts.get(info.position);
		
		// Menu ids map to host calls: 1 disable, 2 enable, 3 edit, 4 delete; other ids do nothing
		// here.
		switch (item.getItemId()) {
			
			case 1: communicatorActivity.communicatorDisable(obj); break;					
			case 2: communicatorActivity.communicatorEnable(obj); break;
			case 3: communicatorActivity.communicatorEdit(obj); break;			
			case 4: communicatorActivity.communicatorDelete(obj); break;
			
		}
		
	  // The base Fragment implementation returns false, so the event is not reported as consumed.
	  return super.onContextItemSelected(item);
	}
	/**
	 * This function is called from ActivityAlerts within which this fragment is put, to refresh the contents of list.<br>
	 * @param alerts (<code>List<ModelDOAlert></code>) List of alerts.
	 */
	@Override
	public void communicatorRefreshList(List<ModelDOAlert> alerts) {
		
		// The adapter is cleared first; a null list leaves the view empty and keeps the old alerts
		// reference.
		adapter.clear();
		
		if(alerts != null) {
		
			this.alerts = alerts;
			
			for (int i = 0; i < alerts.size(); i++) {
				
				adapter.add(alerts.get(i));
				
			}
			
		}
		
		adapter.notifyDataSetChanged();
		
	}
	/**
	 * This ListAdapter binds alerts to the rows of the Alerts fragment list. <br>
	 * Active alerts are shown green or red depending on the alert type.<br>
	 */
	private class ListAlertsAdapter extends ArrayAdapter<ModelDOAlert> {
		
		Context context; 
		int layoutResourceId;    
		/**
		 * The same list reference handed to super, read by getItemViewType and getView.
		 */
		List<ModelDOAlert> alerts = null;
			
		ListAlertsAdapter(Context context, int layoutResourceId, List<ModelDOAlert> alerts) {
			
	        super(context, layoutResourceId, alerts);
	        
	        this.layoutResourceId = layoutResourceId;
	        this.context = context;
	        this.alerts = alerts;
	        
		}
		
	    /**
	     * Row view types 0 to 2; LIST_TYPE_ITEMS_COUNT is 3 so ListView keeps a separate recycle
	     * pool per type.
	     */
	    private static final int LIST_TYPE_ITEM = 0;
	    private static final int LIST_TYPE_ITEM_GREEN = 1;
	    private static final int LIST_TYPE_ITEM_RED = 2;
	    private static final int LIST_TYPE_ITEMS_COUNT = 3;
	    

	    @Override
	    public int getItemViewType(int position) {	    	
	    	
	    	ModelDOAlert alert = alerts.get(position);
	    	ObjAlertDesc objAD = alert.getDescObj();
	    	
	    	// Active alerts (status PU or PT) are coloured by the sign of their description Type:
	    	// negative gives red, zero or positive gives green; inactive alerts use the plain row.
	    	// E.g. status PU with Type -1 returns LIST_TYPE_ITEM_RED.
	    	if(alert.getStatus().equals("PU") || alert.getStatus().equals("PT")) {
	    		
	    		if(objAD.Type < 0) {
	    			
	    			return LIST_TYPE_ITEM_RED;
	    			
	    		} else {
	    		
	    			return LIST_TYPE_ITEM_GREEN;
	    			
	    		}
	    		
	    	} else {
	    		
	    		return LIST_TYPE_ITEM;
	    	
	    	}
	    	
	    }
	    
	    @Override
	    public int getViewTypeCount() {
	        return LIST_TYPE_ITEMS_COUNT;
	    }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
	        ViewHolder holder = null;
	        // The type is computed before the recycle check; because getViewTypeCount is declared,
	        // ListView passes a convertView of this same type.
	        int type = getItemViewType(position);
	        
	        if(row == null) {
	            holder = new ViewHolder();
	            
	            switch (type) {
            	
	            case LIST_TYPE_ITEM:
					LayoutInflater inflater = LayoutInflater.from(getContext());
					row = inflater.inflate(R.layout.alerts_list_item, null);
		            break;
		            
	            case LIST_TYPE_ITEM_GREEN:
	                inflater = LayoutInflater.from(getContext());
		            row = inflater.inflate(R.layout.alerts_list_item_green, null);
		            break;		    
		            
	            case LIST_TYPE_ITEM_RED:
	                inflater = LayoutInflater.from(getContext());
		            row = inflater.inflate(R.layout.alerts_list_item_red, null);
		            break;		 	            	
	            }
					
	            // A layout lacking one of these ids leaves that field null, which is why each
	            // setText below checks first.
	            holder.SymbolName = (TextView)row.findViewById(R.id.SymbolName);
		        holder.TypeName = (TextView)row.findViewById(R.id.TypeName);
		        holder.Comment = (TextView)row.findViewById(R.id.Comment);
		        
	            // The holder is stored on the row so a recycled row skips the findViewById
	            // lookups.
	            row.setTag(holder);
	            
	        } else {
	            holder = (ViewHolder)row.getTag();
	        }	       
	        
	        if(alerts.get(position) != null) {
	        
	        	ModelDOAlert alert = alerts.get(position);
	        	
	        	// The symbol comes from the host by the alert's symbol OID, narrowed to int.
	        	ModelDOSymbol symbol = FragmentAlerts.this.communicatorActivity.communicatorGetSymbol((int)alert.getSymbol_OID());
	        			
	        	// Row text is set only when the symbol is not empty; otherwise it is cleared.
	        	if(symbol.isNotEmpty()) {
		        							
		        	if(holder.SymbolName != null) {
		        	holder.SymbolName.setText(symbol.getDisplayName());
		        	}
		        	
		        	String typeName = alert.getDescObj().Name;
		        	// Only UP and DOWN alerts append their value, formatted to the symbol's quote
		        	// precision and separated by one space from the description name.
		        	if(alert.getType().equals("UP") || alert.getType().equals("DOWN")) {        		
		        		typeName += " "+W3Tools.quoteValue(alert.getValue().floatValue(), symbol.getQuotePrecision());        		        		
		        	}
		        	if(holder.TypeName != null) {
			        holder.TypeName.setText(typeName);
		        	}
        		
		        	if(holder.Comment != null) {
			        holder.Comment.setText(alert.getComment());
		        	}
		        	
	        	} else {
	        		
	        		// A recycled row is cleared, so it shows what a fresh row shows.
	        		if(holder.SymbolName != null) holder.SymbolName.setText("");
	        		if(holder.TypeName != null) holder.TypeName.setText("");
	        		if(holder.Comment != null) holder.Comment.setText("");
	        		
	        	}
	        				        		        	        		        	        		
	        }
	        
	        return row;
		}
		
		
	}
	/**
	 * Caches a row's three TextViews between recycles; any of them may be null.
	 */
	private static class ViewHolder {
		    
			public TextView SymbolName;		
			public TextView TypeName;		
			public TextView Comment;
			
	}
	
}
