/*
 * Shows the main navigation menu built from ObjMenuItem.getMenu() and reports taps to the host.
 * onAttach requires the host to be both an OnMenuListSelectedListener, which receives taps, and a
 * CommunicatorActivityController, which supplies login state, nick, ads-free state and the login
 * and logout actions read while rows are drawn. On each resume the rows are redrawn and the item
 * whose ID comes from the fragment arguments is flagged as selected, so the adapter draws it with
 * the selected layout. The adapter picks a layout per row type and sets the visibility of some
 * rows on every bind.
 */
package pl.briravex.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

public class FragmentMenuList extends ListFragment {		
	
	/**
	 * Callback the host implements to receive the tapped position and its menu item.
	 */
	public interface OnMenuListSelectedListener {
		
        public void onMenuItemSelected(int position, ObjMenuItem item);
        
    }	
	
	OnMenuListSelectedListener mCallback;
	ListView listView;
	/**
	 * Set in onActivityCreated and passed to the adapter as its data array, so Selected flags
	 * changed in setSelectedItem appear on the next redraw.
	 */
	ObjMenuItem[] menuData;
	
	private CommunicatorActivityController communicatorActivity;
	MenuListAdapter adapter;
	
	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
		
        try {
        	
            mCallback = (OnMenuListSelectedListener) activity;
            
        } catch (ClassCastException e) {
            // Rethrows with a message naming the host when it lacks the listener interface.
            throw new ClassCastException(activity.toString() + " must implement OnMenuListSelectedListener");
        }
        
        // Unlike the cast above, a host that is not a CommunicatorActivityController fails with
        // the plain ClassCastException.
        communicatorActivity = (CommunicatorActivityController)activity;
        
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_menu, null);	
	}
	
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		this.menuData = ObjMenuItem.getMenu();
		
		// Kept so setSelectedItem can scroll with setSelectionFromTop.
		listView = getListView();	
		
		registerForContextMenu(listView);
		
		setListAdapter(adapter = new MenuListAdapter(getActivity(), this.menuData));			
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Rebinds every row, so rows that read login and ads-free state in getView show the
		// current values.
		adapter.notifyDataSetChanged();
		
		// getInt returns 0 when the key is absent, and setSelectedItem ignores IDs not above 0,
		// leaving the current flags as they are.
		setSelectedItem(getArguments().getInt("pl.briravex.app.INTENT_EXTRA_MENU_NAME_ID"));
		
	}
		
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);		
		
        // The position indexes menuData directly, since the adapter rows map one-to-one onto the
        // array.
        mCallback.onMenuItemSelected(position, this.menuData[position]);        
        
    }		
	
	
	/**
	 * For a positive menuID, sets Selected on each item with that ID and clears it on all others,
	 * scrolling the match to 100 pixels below the top. E.g. menuID 3 on items with IDs 1, 3, 7
	 * flags only index 1 and scrolls there; a menuID of 0 or less changes nothing.
	 */
	public void setSelectedItem(int menuID) {
		
		if(menuID > 0) {
		
			for(int i=0; i<this.menuData.length; i++) {
				
				if(this.menuData[i].ID == menuID) {
				
					this.menuData[i].Selected = true;					
					listView.setSelectionFromTop(i, 100);
					
				} else {
										
					this.menuData[i].Selected = false;
					
				}
				
			}
			
		}	
	}
	
	private class MenuListAdapter extends ArrayAdapter<ObjMenuItem> {
		
        Context context;
        ObjMenuItem[] data = null;
        int layoutResourceId;
        
        private MenuListAdapter(Context context, ObjMenuItem[] data) {
            super(context, 0, data);
            this.context = context;
            this.data = data;
        }
		
        // View types: 0 account, 1 header, 3 selected, 4 separator, 5 ads free, 6 logged-in only item, others plain item
        @Override
    	public int getItemViewType(int position) {
    		
        	// The Selected flag overrides the stored Type, so the selected item gets the selected
        	// layout whatever its own type.
        	if(this.data[position].Selected == true) {
        		
        		return ObjMenuItem.MENU_TYPE_ITEM_SELECTED;
        		
        	} else {
                        
        		return this.data[position].Type;
        		
        	}
    		
    	}		
    	        
        
        @Override
    	public boolean isEnabled(int position) {
        	
        	// Header rows cannot be tapped or focused; every other type can.
        	if(this.data[position].Type == ObjMenuItem.MENU_TYPE_HEADER) {
        		
        		return false;
        		
        	} else {
        		
        		return true;
        		
        	}
        	
    	}      
        
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
						
			View row = convertView;			
	        ViewHolder holder = null;		
	        
	        // The type drives both the layout chosen and the binding below; since getViewTypeCount
	        // is declared, a recycled row already carries this type's layout.
	        int type = getItemViewType(position);
	        
	        if(row == null) {
	            holder = new ViewHolder();
	            
	            // The default branch sits between cases, which Java allows, and catches any type
	            // not listed; the delete-account type reuses the plain item layout.
	            switch(type) {
	            
	            	case ObjMenuItem.MENU_TYPE_ACCOUNT: {
	            		
	            		LayoutInflater inflater = LayoutInflater.from(getContext());
	    	            row = inflater.inflate(R.layout.main_menu_item_account, null);
	    	            holder.textView = (TextView)row.findViewById(R.id.Name);
	    	            // Only the account layout has a button, so holder.button stays null for
	    	            // every other type.
	    	            holder.button = (Button)row.findViewById(R.id.LoginButton);
	    	            
	    	            break;
	    	            
	            	} case ObjMenuItem.MENU_TYPE_HEADER: {
	            		
	            		LayoutInflater inflater = LayoutInflater.from(getContext());
	    	            row = inflater.inflate(R.layout.main_menu_item_header, null);
	    	            holder.textView = (TextView)row.findViewById(R.id.Name);
	    	            
	    	            break;
	    	            
	            	} default: {
	            		
	            		LayoutInflater inflater = LayoutInflater.from(getContext());
	    	            row = inflater.inflate(R.layout.main_menu_item, null);
	    	            holder.textView = (TextView)row.findViewById(R.id.Name);
	    	            
	    	            break;
	    	            
	            	} case ObjMenuItem.MENU_TYPE_ITEM_SELECTED: {
	            		
	            		LayoutInflater inflater = LayoutInflater.from(getContext());
	    	            row = inflater.inflate(R.layout.main_menu_item_selected, null);
	    	            holder.textView = (TextView)row.findViewById(R.id.Name);
	    	            
	    	            break;
	    	            
	            	} case ObjMenuItem.MENU_TYPE_ITEM_SEPERATOR: {
	            		
	            		LayoutInflater inflater = LayoutInflater.from(getContext());
	    	            row = inflater.inflate(R.layout.main_menu_item_seperator, null);
	    	            holder.textView = (TextView)row.findViewById(R.id.Name);
	    	            
	    	            break;
	    	            
	            	} case 5: {
	            		
	            		LayoutInflater inflater = LayoutInflater.from(getContext());
	    	            row = inflater.inflate(R.layout.main_menu_item_adsfree, null);
	    	            
	    	            holder.textView = (TextView)row.findViewById(R.id.Name);
	    	            
	    	            break;
	    	            
	    	        } case ObjMenuItem.MENU_TYPE_ITEM_DELETE_ACCOUNT: {
	            		
	            		LayoutInflater inflater = LayoutInflater.from(getContext());
	    	            row = inflater.inflate(R.layout.main_menu_item, null);
	    	            
	    	            holder.textView = (TextView)row.findViewById(R.id.Name);
	    	            
	    	            break;
	    	            
	            	}

	            
	            }
	            
	            row.setTag(holder);
	            
	        } else {
	            holder = (ViewHolder)row.getTag();
	        }
	        
	        // The ads-free row is hidden for ads-free users and the logged-in-only row while the
	        // logged user OID is 0; set on every bind, as a recycled row keeps its last visibility.
	        if(type == 5) {
	        	row.setVisibility(communicatorActivity.communicatorIsAdsFree() == true ? View.GONE : View.VISIBLE);
	        } else if(type == ObjMenuItem.MENU_TYPE_ITEM_DELETE_ACCOUNT) {
	        	row.setVisibility(communicatorActivity.communicatorGetUserLoggedOID() == 0 ? View.GONE : View.VISIBLE);
	        }
			
	        if(this.data[position] != null) {
	        
		        // Headers and plain items show their Name, the account row is built from login
		        // state, and every other type, the selected one included, falls to default and
		        // shows Name.
		        switch(type) {
		        
		        case ObjMenuItem.MENU_TYPE_HEADER: {
		        	
		        	holder.textView.setText(this.data[position].Name);
		        	
		        	break;
		        	
		        } case ObjMenuItem.MENU_TYPE_ITEM: {
			        
			        holder.textView.setText(this.data[position].Name);		        	
			        
			        break;
			        
			    } case ObjMenuItem.MENU_TYPE_ACCOUNT: {
			    	
			    	String title = "";		        	
		        	String buttonLabel = "";
	    		   		    		
		    		// A logged user OID above 0 counts as logged in: the title is the nick and the
		    		// button logs out; otherwise a generic label and a login button are shown.
		    		if(communicatorActivity.communicatorGetUserLoggedOID() > 0) {
		    			
		    			title = communicatorActivity.communicatorGetUserNick();		    			
		    			buttonLabel = getString(R.string.app_menulist_logout);
		    			
		    			// A new listener replaces the old one on each bind, so a recycled account
		    			// row follows the current login state.
		    			holder.button.setOnClickListener(new View.OnClickListener(){ 
		    				public void onClick(View view){ 
		    					
		    					communicatorActivity.communicatorLogout();
		    					
		    				} 
		    			});
		    			
		    		} else {
		    		
		    			title = getString(R.string.app_menulist_user_label);		    			
		    			buttonLabel = getString(R.string.app_menulist_login);
		    			
		    			holder.button.setOnClickListener(new View.OnClickListener(){ 
		    				public void onClick(View view){ 
		    					
		    					communicatorActivity.communicatorLogin();				    					
		    					
		    				} 
		    			});
	    		
		    		}
		    			
		    		// The title is upper-cased, e.g. a nick "trader" shows as "TRADER".
		    		holder.textView.setText(title.toUpperCase());
		    		holder.button.setText(buttonLabel);
		        	
		        	break;
		        	
		        } default: {
		        	
		        	holder.textView.setText(this.data[position].Name);
		        	
		        	break;
		        	
    		    }
		        
	        }	     
	        
	        }
	        
	        return row;
	        
		}
		
		@Override
        public int getViewTypeCount() {
			
	        // Must exceed every value getItemViewType returns, as ListView sizes its recycle pools
	        // from it.
	        return ObjMenuItem.MENU_TYPES_COUNT;
	        
	    }		
		
	}	
	
	/**
	 * Holds a row's label and, for account rows only, its button.
	 */
	private static class ViewHolder {		    
			
			public TextView textView;
			public Button button;
		
	}	
	
}
