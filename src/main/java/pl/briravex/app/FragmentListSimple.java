/*
 * Shows a plain list of named items supplied by the host and reports taps back as item IDs.
 * onAttach casts the host to the nested CommunicatorActivityListSimple, so a host without it fails
 * there. onActivityCreated fetches the items once and binds them through ListSimpleAdapter, which
 * writes each item's Name into a one-TextView row. A tap on a position passes that item's ID to
 * communicatorOnItemClick.
 */
package pl.briravex.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.util.List;

public class FragmentListSimple extends ListFragment {
	
	ListSimpleAdapter adapter;
	List<ObjListSimpleItem> items;

	
	/**
	 * Contract the host activity must implement; the cast in onAttach throws ClassCastException
	 * otherwise.
	 */
	public interface CommunicatorActivityListSimple{
		public List<ObjListSimpleItem> communicatorGetItems();
		public void communicatorOnItemClick(int OID);
	}

	
	public FragmentListSimple.CommunicatorActivityListSimple communicatorActivity;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	
	    communicatorActivity = (FragmentListSimple.CommunicatorActivityListSimple) activity;	    
	    
	}	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.simple_list, null);
		
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
			// Items are read once here; the same list backs the adapter, so tap positions index it
			// directly.
			items = this.communicatorActivity.communicatorGetItems();						
			setListAdapter(adapter = new ListSimpleAdapter(getActivity(), R.layout.simple_list_item, items));
			registerForContextMenu(getListView());
		
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		// The position from ListView matches the index in items because the adapter shows items in
		// list order.
		this.communicatorActivity.communicatorOnItemClick(items.get(position).ID);
	}
	
	
	private class ListSimpleAdapter extends ArrayAdapter<ObjListSimpleItem> {
		
		Context context; 
		int layoutResourceId;    
		List<ObjListSimpleItem> items = null;
			
		private ListSimpleAdapter(Context context, int layoutResourceId, List<ObjListSimpleItem> items) {
			
	        super(context, layoutResourceId, items);
	        
	        this.layoutResourceId = layoutResourceId;
	        this.context = context;
	        this.items = items;
	        
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
	        ViewHolder holder = null;
	        
	        // Rows are inflated only when there is no view to recycle; the holder tag then saves
	        // repeat lookups.
	        if(row == null) {
	            holder = new ViewHolder();

	            LayoutInflater inflater = LayoutInflater.from(getContext());
	            row = inflater.inflate(R.layout.simple_list_item, null);
	            holder.DisplayName = (TextView)row.findViewById(R.id.DisplayName);
	            
	            row.setTag(holder);
	            
	        } else {
	            holder = (ViewHolder)row.getTag();
	        }	        	            	
	       
	        // A null entry is skipped, so the row keeps whatever text it last showed.
	        if(items.get(position) != null) {
	        
	        	ObjListSimpleItem item = items.get(position);	        			        		        							        
	        	holder.DisplayName.setText(item.Name);
	        				        		        	        		        	        		
	        }	        
	        
	        return row;
		}
				
	}
	
	/**
	 * Holds a row's DisplayName TextView between recycles.
	 */
	private static class ViewHolder {	    
		public TextView DisplayName;		
	}
		
}
