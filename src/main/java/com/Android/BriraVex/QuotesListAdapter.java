/*
 * Binds a list of ModelDOSymbol quotes to list rows, choosing one of ten row layouts per item from
 * the length of its display name and the sign of its price change. getItemViewType computes the
 * layout index, and getViewTypeCount tells the list how many indexes exist, so recycled rows come
 * from a matching layout. getView inflates or reuses a row and fills whichever text views that
 * layout contains through a QuotesListAdapterViewHolder. Formatting of prices, changes, volumes
 * and dates is delegated to W3Tools.
 */
package com.Android.BriraVex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class QuotesListAdapter extends ArrayAdapter<ModelDOSymbol>
{
	Context context;
    int layoutResourceId;
    /**
     * The list rows are read from: the constructor argument, or the result of appendAds when
     * ActivityController.ENABLE_ADS is set, while the superclass keeps the original argument.
     */
    List<ModelDOSymbol> symbols;
    Boolean includeShortName;

    public QuotesListAdapter(Context context, int layoutResourceId, List<ModelDOSymbol> Symbols, Boolean IncludeShortName)
    {
        super(context, layoutResourceId, Symbols);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        if (ActivityController.ENABLE_ADS)
        {
        	symbols = appendAds(Symbols);        	
        }
        else
        {
        	symbols = Symbols;
        }
        includeShortName = IncludeShortName;
    }
	    
    private List<ModelDOSymbol> appendAds(List<ModelDOSymbol> in_symbols)
    {
        return in_symbols;
	}

    /**
     * With includeShortName set, symbols from the MAKRO, FUNDS, IRATES or COMMODITIES sources get
     * their short name in brackets before the display name, e.g. "[ABC] Some name"; all others
     * show the display name alone. A null includeShortName throws when unboxed.
     */
    private String getDisplayName(ModelDOSymbol Symbol)
    {
        String _displayName = "";
        if ( includeShortName && (Symbol.getSource().equals("MAKRO") || Symbol.getSource().equals("FUNDS") || Symbol.getSource().equals("IRATES") || Symbol.getSource().equals("COMMODITIES") ) )
        {
        	_displayName += "[" + Symbol.getShortName() + "] "; 
        }
	    _displayName += Symbol.getDisplayName();
	    return _displayName;
	}

	/**
	 * A short name of "___AD___" selects the ad layout; otherwise the length of the full
	 * getDisplayName text, bracketed prefix included, picks the size (over 20 characters small, 13
	 * to 20 middle, else normal) and the change picks the color. The change is rounded at four
	 * decimals, so 0.00004 gives Math.round(0.4) = 0 and the neutral layout, while 0.0002 gives 2
	 * and the green one. Example: a 15-character name with change -0.01 yields
	 * LIST_TYPE_ITEM_MIDDLE_RED.
	 */
	@Override
	public int getItemViewType(int position) {
	    ModelDOSymbol Symbol;
	   	Symbol = symbols.get(position);
	   	String _displayName = getDisplayName(Symbol);
	   	int type = 0;
	   	if (Symbol.getShortName().equals("___AD___"))
	   	{
	   		type = LIST_TYPE_ITEM_AD;
	   	}
	   	else if (_displayName.length() > 20)
	   	{
	   		if (Math.round( Symbol.getQuoteChange() * 10000 ) > 0)
	   		{
	   			type = LIST_TYPE_ITEM_SMALL_GREEN;
	   		}
	   		else if (Math.round( Symbol.getQuoteChange() * 10000 ) < 0)
	   		{
	   			type = LIST_TYPE_ITEM_SMALL_RED;
	   		}
	   		else
	   		{
	   			type = LIST_TYPE_ITEM_SMALL;
	   		}
	   	}
	   	else if (_displayName.length() > 12)
	   	{
	   		if (Math.round( Symbol.getQuoteChange() * 10000 ) > 0)
	   		{
	   			type = LIST_TYPE_ITEM_MIDDLE_GREEN;
	   		}
	   		else if (Math.round( Symbol.getQuoteChange() * 10000 ) < 0)
	   		{
	   			type = LIST_TYPE_ITEM_MIDDLE_RED;
	   		}
	   		else
	   		{
	   			type = LIST_TYPE_ITEM_MIDDLE;
	   		}
	   	}
	   	else
	   	{
	   		if (Math.round( Symbol.getQuoteChange() * 10000 ) > 0)
	   		{
	   			type = LIST_TYPE_ITEM_GREEN;
	   		}
	   		else if (Math.round( Symbol.getQuoteChange() * 10000 ) < 0)
	   		{
	   			type = LIST_TYPE_ITEM_RED;
	   		}
	   		else
	   		{
	   			type = LIST_TYPE_ITEM;
	   		}
	   	}
	    return type;
	}
	/**
	 * Every value lies in 0..9, below LIST_TYPE_ITEMS_COUNT, as the list requires of view-type
	 * indexes.
	 */
	public static final int LIST_TYPE_ITEM_AD = 9;
	public static final int LIST_TYPE_ITEM_SMALL_RED = 8;
	public static final int LIST_TYPE_ITEM_SMALL_GREEN = 7;
	public static final int LIST_TYPE_ITEM_SMALL = 6;
	public static final int LIST_TYPE_ITEM_MIDDLE_RED = 5;
	public static final int LIST_TYPE_ITEM_MIDDLE_GREEN = 4;
	public static final int LIST_TYPE_ITEM_MIDDLE = 3;
	public static final int LIST_TYPE_ITEM_RED = 2;
	public static final int LIST_TYPE_ITEM_GREEN = 1;
	public static final int LIST_TYPE_ITEM = 0;
	public static final int LIST_TYPE_ITEMS_COUNT = 10;

	/**
	 * Must be at least one more than the largest type index; adding a layout means raising
	 * LIST_TYPE_ITEMS_COUNT too.
	 */
	@Override
	public int getViewTypeCount() {
		return LIST_TYPE_ITEMS_COUNT;
	}

    /**
     * A recycled convertView comes from an item of the same view type, so its tagged holder
     * already points at views of the right layout and no inflation is needed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	
        View row = convertView;
        int type = getItemViewType(position);
        QuotesListAdapterViewHolder holder = null;
         
        if (row == null)
        {
            holder = new QuotesListAdapterViewHolder();
            switch(type)
            {
            	case LIST_TYPE_ITEM:
            	    // Inflated without a parent, so layout parameters declared on the layout root
            	    // are not applied.
            	    row = LayoutInflater.from(getContext()).inflate(R.layout.symbol_list_item, null);
            		break;
            	case LIST_TYPE_ITEM_GREEN:
            	    row = LayoutInflater.from(getContext()).inflate(R.layout.symbol_list_item_green, null);
            		break;
            	case LIST_TYPE_ITEM_RED:
            	    row = LayoutInflater.from(getContext()).inflate(R.layout.symbol_list_item_red, null);
            		break;
            	case LIST_TYPE_ITEM_MIDDLE:
            	    row = LayoutInflater.from(getContext()).inflate(R.layout.symbol_list_item_middle, null);
            		break;
            	case LIST_TYPE_ITEM_MIDDLE_RED:
            	    row = LayoutInflater.from(getContext()).inflate(R.layout.symbol_list_item_middle_red, null);
            		break;
            	case LIST_TYPE_ITEM_MIDDLE_GREEN:
            	    row = LayoutInflater.from(getContext()).inflate(R.layout.symbol_list_item_middle_green, null);
            		break;
            	case LIST_TYPE_ITEM_SMALL:
            	    row = LayoutInflater.from(getContext()).inflate(R.layout.symbol_list_item_small, null);
            		break;
            	case LIST_TYPE_ITEM_SMALL_GREEN:
            	    row = LayoutInflater.from(getContext()).inflate(R.layout.symbol_list_item_small_green, null);
            		break;
            	case LIST_TYPE_ITEM_SMALL_RED:
            	    row = LayoutInflater.from(getContext()).inflate(R.layout.symbol_list_item_small_red, null);
            		break;
            	case LIST_TYPE_ITEM_AD:
            	    row = LayoutInflater.from(getContext()).inflate(R.layout.symbol_list_ad, null);            			
            		break;
            }
            // findViewById returns null for ids a layout lacks; those holder fields stay null and
            // the filling below skips them.
            holder.DisplayName = (TextView) row.findViewById(R.id.DisplayName);
            holder.Close = (TextView) row.findViewById(R.id.Close);
            holder.Change = (TextView) row.findViewById(R.id.Change);
            holder.Date = (TextView) row.findViewById(R.id.Date);
            holder.Volume = (TextView) row.findViewById(R.id.Volume);
            holder.ChangeValue = (TextView) row.findViewById(R.id.ChangeValue);
            row.setTag(holder);
        }
        else
        {
            holder = (QuotesListAdapterViewHolder)row.getTag();
        }
         
        if ( symbols.get(position) != null )
        {
        	ModelDOSymbol Symbol = symbols.get(position);
	        
	        String _displayName = getDisplayName(Symbol);
	        
	        if (holder.DisplayName != null)
	    	{
	            holder.DisplayName.setText( _displayName );
	    	}
	        	            
        	if (holder.Close != null)
        	{
        		holder.Close.setText( W3Tools.quoteValue( Symbol.getQuoteClose(), Symbol.getQuotePrecision() ) );
        	}
		    if (holder.Change != null)
		    {
		    	holder.Change.setText( W3Tools.quoteChange( Symbol.getQuoteChange() ) );
		    }
		    if (holder.Volume != null)
		    {
			    holder.Volume.setText( W3Tools.formatValues( Symbol.getQuoteMarketCapListDisplay() ) );
		    }
		    if (holder.Date != null)
		    {
			    holder.Date.setText( W3Tools.dateQuotes( Symbol.getQuoteDateTimestamp() ) );
		    }
		    if (holder.ChangeValue != null)
		    {
			    // The absolute change is close minus previous close, printed at the symbol's
			    // precision with a "+" when positive, e.g. 10.5 - 10.25 at precision 2 gives
			    // "+0.25".
			    holder.ChangeValue.setText( W3Tools.quoteChangeValue( Symbol.getQuoteClose() - Symbol.getQuotePrevClose(), Symbol.getQuotePrecision() ) );
		    }
        }
        return row;
    }

}
