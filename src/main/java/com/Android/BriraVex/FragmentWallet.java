/*
 * Builds the wallet screen as a stack of tables from a single JSON wallet object that the hosting
 * activity pushes in. onAttach registers this fragment with the activity, and onCreateView records
 * the orientation once. After that, each communicatorRefreshView call stores the JSON and rebuilds
 * the screen. refreshView clears the container and asks three builders for one table per group in
 * a fixed order. Those builders are getGroupView for plain groups, getGroupLeverageView for KSK
 * and FOREX, and getDepView for DEP. It then appends an empty-wallet message if every builder
 * returned null, and finally the getSummary totals table.
 */
package com.Android.BriraVex;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentWallet extends Fragment implements CommunicatorFragmentWallet 
{
	/**
	 * The host activity, cast in onAttach; name clicks report a symbol OID to it and onCreateView
	 * asks it for the orientation.
	 */
	private CommunicatorActivityWallet   	 communicatorActivity;	
	/**
	 * Read once in onCreateView and unboxed on every refresh, so the builders choose landscape or
	 * portrait layouts from the orientation at view creation.
	 */
	private Boolean							 LANDSCAPE_MODE;
	/**
	 * Latest wallet JSON, replaced on each communicatorRefreshView. Its "_items" object holds one
	 * array per group id, "_items_groups_sum" holds one totals object per group id, and the top
	 * level holds the summary doubles.
	 */
	private JSONObject			 	  	     wallet;
	
	/**
	 * Kept so the builders can inflate row layouts through LayoutInflater.from(activity).
	 */
	Activity activity;
	
	/**
	 * The casts require the host to implement CommunicatorActivityWallet and to be an
	 * ActivityWallet; any other host throws ClassCastException here.
	 */
	@Override
	public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
        // Registering this fragment on the activity's communicatorFragment field is what lets the
        // activity later call communicatorRefreshView with wallet data.
        communicatorActivity = (CommunicatorActivityWallet) activity;
        ((ActivityWallet)activity).communicatorFragment = this;
    } 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{ 
		// Captured before any refresh can run, because every builder branches on this flag.
		LANDSCAPE_MODE = communicatorActivity.communicatorIsDeviceInTheLandscapeMode();

		// Only the empty container is inflated here; its content is created entirely by
		// refreshView.
		return inflater.inflate(R.layout.wallet, null);
	}

	/**
	 * Adds nothing beyond the superclass; no data is loaded until the activity pushes a wallet.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
	{
	    super.onActivityCreated(savedInstanceState);
	}
	    
	/**
	 * The store-then-rebuild order matters because refreshView and all builders read the field,
	 * not a parameter.
	 */
	@Override
	public void communicatorRefreshView(JSONObject wallet) 
	{
		this.wallet = wallet;
		refreshView();
	}
	
	/**
	 * Needs getView() to be non-null, so it can run only after onCreateView. If wallet is null,
	 * each builder's JSON lookup throws inside its try and yields null, so only the empty message
	 * is shown and no summary.
	 */
	public void refreshView()
	{	
		LinearLayout contentContainer = (LinearLayout) getView().findViewById(R.id.contentContainer);
		// Clearing first makes repeated refreshes replace the tables instead of stacking
		// duplicates.
		contentContainer.removeAllViews();
		
		// The call order below fixes the on-screen order: KSA, KSO, KSE, KSC, KSS, KSK, KSW,
		// FOREX, BTC, FUND, DEP. KSK and FOREX go through the leverage builder; every other group
		// except DEP uses getGroupView.
		TableLayout groupViewKSA = getGroupView("KSA");
		if(groupViewKSA!=null) 
		{
			contentContainer.addView(groupViewKSA);
		}
		
		TableLayout groupViewKSO = getGroupView("KSO");
		if(groupViewKSO!=null) 
		{
			contentContainer.addView(groupViewKSO);
		}
		
		TableLayout groupViewKSE = getGroupView("KSE");
		if(groupViewKSE!=null) 
		{
			contentContainer.addView(groupViewKSE);
		}
		
		TableLayout groupViewKSC = getGroupView("KSC");
		if(groupViewKSC!=null) 
		{
			contentContainer.addView(groupViewKSC);
		}
		
		TableLayout groupViewKSS = getGroupView("KSS");
		if(groupViewKSS!=null) 
		{
			contentContainer.addView(groupViewKSS);
		}
		
		TableLayout groupViewKSK = getGroupLeverageView("KSK");
		if(groupViewKSK!=null) 
		{
			contentContainer.addView(groupViewKSK);
		}
		
		TableLayout groupViewKSW = getGroupView("KSW");
		if(groupViewKSW!=null) 
		{
			contentContainer.addView(groupViewKSW);
		}
	
		TableLayout groupViewFOREX = getGroupLeverageView("FOREX");
		if(groupViewFOREX!=null) 
		{
			contentContainer.addView(groupViewFOREX);
		}
		
		TableLayout groupViewBTC = getGroupView("BTC");
		if(groupViewBTC!=null) 
		{
			contentContainer.addView(groupViewBTC);
		}
		
		TableLayout groupViewFUND = getGroupView("FUND");
		if(groupViewFUND!=null) 
		{
			contentContainer.addView(groupViewFUND);
		}
		
		// DEP has its own builder because its rows show interest and start data instead of quotes.
		TableLayout groupViewDEP = getDepView();
		if(groupViewDEP!=null) 
		{
			contentContainer.addView(groupViewDEP);
		}
		
		// empty wallet
		if(groupViewKSA==null && groupViewKSO==null && groupViewKSE==null && 
		   groupViewKSC==null && groupViewKSS==null && groupViewKSK==null && 
		   groupViewBTC==null && groupViewKSW==null && groupViewFOREX==null && 
		   groupViewFUND==null && groupViewDEP==null)
		{
			TextView emptyWallet;
			// Shown only when all eleven group tables are null, i.e. no group array had any
			// elements. The summary may still be appended after it.
			if(LANDSCAPE_MODE)
			{	
				emptyWallet = (TextView)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_empty, null);
			}
			else
			{
				emptyWallet = (TextView)LayoutInflater.from(activity).inflate(R.layout.wallet_table_empty, null);
			}
			contentContainer.addView(emptyWallet);
		}
		
		// Appended last so the totals sit below every group table; it is null when BuyValueAll is
		// not above zero.
		TableLayout summary = getSummary();
		if(summary!=null)
			contentContainer.addView(summary);
	}
	
	/**
	 * Returns null when the group array is missing or empty. Otherwise it returns a table of type
	 * header, column header, one row per readable item, an optional sum row, and a spacer.
	 */
	private TableLayout getGroupView(String groupNameID)
	{	
		// Precision for buy value and profit cells; only the current quote cell may use a
		// different one.
		int quotePrecission = 2;
		
		TableLayout tableLayout = null;
		// Starting from an empty array means a failed lookup leaves length 0, so the method
		// returns null instead of throwing.
		JSONArray groupItems = new JSONArray();
		
		try 
		{
			groupItems = wallet.getJSONObject("_items").getJSONArray(groupNameID);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// A missing "_items" object or a missing group key both end up here with length 0.
		if(groupItems!=null && groupItems.length()>0)
		{
			tableLayout = (TableLayout)LayoutInflater.from(activity).inflate(R.layout.wallet_table, null);
			
			TableRow tableTypeHeader;
			if(LANDSCAPE_MODE)
			{
				tableTypeHeader = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_header_type, null);
			}
			else
			{
				tableTypeHeader = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_header_type, null);
			}	
			
			TextView tableTypeHeaderName = (TextView)tableTypeHeader.findViewById(R.id.typeLabel);
			// Group ids not listed below keep the empty string, so their header label is blank.
			String groupName = "";
			if(groupNameID.equals("KSA"))
			{
				groupName = getString(R.string.app_wallet_group_ksa);
			} else
			if(groupNameID.equals("KSO"))
			{
				groupName = getString(R.string.app_wallet_group_kso);
			} else
			if(groupNameID.equals("KSE"))
			{
				groupName = getString(R.string.app_wallet_group_kse);
			} else
			if(groupNameID.equals("KSC"))
			{
				groupName = getString(R.string.app_wallet_group_ksc);
			} else
			if(groupNameID.equals("KSS"))
			{
				groupName = getString(R.string.app_wallet_group_kss);
			} else
			if(groupNameID.equals("KSW"))
			{
				groupName = getString(R.string.app_wallet_group_ksw);
			} else
			if(groupNameID.equals("BTC"))
			{
				groupName = getString(R.string.app_wallet_group_btc);
			} else
			if(groupNameID.equals("FUND"))
			{
				groupName = getString(R.string.app_wallet_group_fund);
			}
			tableTypeHeaderName.setText(groupName);
			tableLayout.addView(tableTypeHeader);
			
			// Column header row, added after the type header and before any item row.
			TableRow tableHeader;
			if(LANDSCAPE_MODE)
			{
				tableHeader = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_header, null);
			}
			else
			{
				tableHeader = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_header, null);
			}	
			tableLayout.addView(tableHeader);
			
			// Each item is built in its own try. Any missing key skips only that item, because
			// addView runs as the last step.
			for(int i=0; i<groupItems.length(); i++)
			{	
				TableRow tableItem;	
				if(LANDSCAPE_MODE)
				{
					tableItem = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_item, null);
				}
				else
				{
					tableItem = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_item, null);
				}
				
				TextView tableItemName  			   = (TextView)tableItem.findViewById(R.id.name);
				TextView tableItemQuantity  		   = (TextView)tableItem.findViewById(R.id.quantity);
				TextView tableItemBuyValue  		   = (TextView)tableItem.findViewById(R.id.buyValue);
				TextView tableItemCurrentQuote         = (TextView)tableItem.findViewById(R.id.currentQuote);
				TextView tableItemCurrentQuotePercent  = (TextView)tableItem.findViewById(R.id.currentQuotePercent);
				TextView tableItemProfit  			   = (TextView)tableItem.findViewById(R.id.profit);
				TextView tableItemProfitPercent  	   = (TextView)tableItem.findViewById(R.id.profitPercent);
				
				// These placeholders are overwritten at the start of the try; they only exist so
				// the variables are initialised.
				JSONObject item   = new JSONObject();
				JSONObject symbol = new JSONObject();
				
				try 
				{
					item   = groupItems.getJSONObject(i);
					symbol = groupItems.getJSONObject(i).getJSONObject("Symbol");
					
					// ShortName is the default label. KSA may extend it, and FUND replaces it with
					// FullName.
					String displayName = symbol.getString("ShortName");
					if(item!=null && symbol!=null)
					{
						if(groupNameID.equals("KSA"))
						{
							// KSA adds the medium name only when it is non-empty and differs from
							// the short name. For example, ShortName "ABC" and MediumName "ABCDEF"
							// give "ABC (ABCDEF)", while equal names leave "ABC".
							if(symbol.getString("MediumName").length()>0 && !symbol.getString("MediumName").equals(symbol.getString("ShortName")))
							{
								displayName = symbol.getString("ShortName")+" ("+symbol.getString("MediumName")+")";
							}
						} else
						if(groupNameID.equals("FUND"))
						{
							displayName = symbol.getString("FullName");
						}
					}
					
					tableItemName.setText(displayName);
					tableItemName.setClickable(true);
					// The OID string is stored as the tag; the listener reads it back at click
					// time, so each row reports its own symbol.
					tableItemName.setTag(symbol.getString("OID"));
					tableItemName.setOnClickListener(new View.OnClickListener() 
					{
				        @Override				
				        public void onClick(View v) 
				        {
				            // The tag is parsed to an int only when clicked, and the activity
				            // receives that number.
				            communicatorActivity.communicatorOnSymbolItemSelected(Integer.parseInt(v.getTag().toString()));
				        }
				    });
					
			        // Quantity and buy value are null-checked, so an item layout without these
			        // views is tolerated. The quote and profit views below are not checked.
			        if(tableItemQuantity!=null) tableItemQuantity.setText(item.getString("Quantity")); 
					if(tableItemBuyValue!=null) tableItemBuyValue.setText(W3Tools.quoteValue(item.getDouble("QuoteValue"), quotePrecission)); 
					
					int colorQuote = Color.WHITE;
					// Scaling by 10000 and rounding treats tiny changes as zero. For example,
					// 0.00004 becomes 0.4, rounds to 0 and stays white. 0.00006 becomes 0.6,
					// rounds to 1 and turns green. -0.00005 becomes -0.5, which Math.round sends
					// to 0, so it stays white.
					if(Math.round(symbol.getDouble("QuoteChange")*10000)>0)
					{
						colorQuote = Color.GREEN;
					} else
					if(Math.round(symbol.getDouble("QuoteChange")*10000)<0)
					{
						colorQuote = Color.RED;
					}
					
					// BTC quotes get 4 decimal places; all other groups here get 2.
					int currentQuotePrecission;
					if(groupNameID.equals("BTC"))
					{
						currentQuotePrecission = 4;
					}
					else
					{
						currentQuotePrecission = 2;
					}
					
					tableItemCurrentQuote.setText(W3Tools.quoteValue(symbol.getDouble("QuoteClose"), currentQuotePrecission));
					tableItemCurrentQuote.setTextColor(colorQuote);
					tableItemCurrentQuotePercent.setText(W3Tools.quoteChange(symbol.getDouble("QuoteChange")));
					tableItemCurrentQuotePercent.setTextColor(colorQuote);
					
					// Profit colour follows the sign of the percentage, not of the absolute
					// profit, using the same rounding rule as the quote colour.
					int colorProfit = Color.WHITE;
					if(Math.round(item.getDouble("ProfitWithCostPercent")*10000)>0)
					{
						colorProfit = Color.GREEN;
					} else
					if(Math.round(item.getDouble("ProfitWithCostPercent")*10000)<0)
					{
						colorProfit = Color.RED;
					}
					
					tableItemProfit.setText(W3Tools.quoteValue(item.getDouble("ProfitWithCost"), quotePrecission));
					tableItemProfit.setTextColor(colorProfit);
					tableItemProfitPercent.setText(W3Tools.quoteChange(item.getDouble("ProfitWithCostPercent")));
					tableItemProfitPercent.setTextColor(colorProfit);
					
					// Reached only if every lookup above succeeded.
					tableLayout.addView(tableItem);	
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			// If this lookup fails, groupSum stays this empty non-null object, so the null check
			// passes. The getDouble below then throws inside its try and no sum row is added.
			JSONObject groupSum = new JSONObject();
			try 
			{
				groupSum = wallet.getJSONObject("_items_groups_sum").getJSONObject(groupNameID);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			// The sum row shows only the profit and profit percent cells.
			if(groupSum!=null)
			{
				TableRow tableSum;
				if(LANDSCAPE_MODE)
				{
					tableSum = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_sum, null);
				}
				else
				{
					tableSum = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_sum, null);
				}	
				TextView tableSumProfit  		 	  = (TextView)tableSum.findViewById(R.id.profit);
				TextView tableSumProfitPercent   	  = (TextView)tableSum.findViewById(R.id.profitPercent);
				
				try 
				{
					// Colour and text both come from the group totals in "_items_groups_sum",
					// using the same rounding threshold as the item rows.
					int colorSum = Color.WHITE;
					if(Math.round(groupSum.getDouble("ProfitWithCostPercent")*10000)>0)
					{
						colorSum = Color.GREEN;
					} else
					if(Math.round(groupSum.getDouble("ProfitWithCostPercent")*10000)<0)
					{
						colorSum = Color.RED;
					}
					
					tableSumProfit.setText(W3Tools.quoteValue(groupSum.getDouble("ProfitWithCost"), quotePrecission));
					tableSumProfit.setTextColor(colorSum);
					
					tableSumProfitPercent.setText(W3Tools.quoteChange(groupSum.getDouble("ProfitWithCostPercent")));
					tableSumProfitPercent.setTextColor(colorSum);
					
					tableLayout.addView(tableSum);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}	
			}
			
			// The spacer is added whether or not a sum row was, separating this table from the
			// next one in the container.
			TableRow spacer = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_spacer, null);
			tableLayout.addView(spacer);
		}
		
		return tableLayout;
	}
	
	/**
	 * Same structure and failure handling as getGroupView, for KSK and FOREX items. The name shows
	 * the position side, the buy value comes from "BuyValue", and quantity is filled only for KSK.
	 */
	private TableLayout getGroupLeverageView(String groupNameID)
	{
		int quotePrecission = 2;
		
		TableLayout tableLayout = null;
		JSONArray groupItems = new JSONArray();
		
		try 
		{
			groupItems = wallet.getJSONObject("_items").getJSONArray(groupNameID);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		if(groupItems!=null && groupItems.length()>0)
		{
			tableLayout = (TableLayout)LayoutInflater.from(activity).inflate(R.layout.wallet_table, null);
			
			TableRow tableTypeHeader;
			if(LANDSCAPE_MODE)
			{
				tableTypeHeader = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_header_type, null);
			}
			else
			{
				tableTypeHeader = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_header_type, null);
			}	
			
			TextView tableTypeHeaderName = (TextView)tableTypeHeader.findViewById(R.id.typeLabel);
			String groupName = "";
			if(groupNameID.equals("KSK"))
			{
				groupName = getString(R.string.app_wallet_group_ksk);
			} else
			if(groupNameID.equals("FOREX"))
			{
				groupName = getString(R.string.app_wallet_group_forex);
			}
			tableTypeHeaderName.setText(groupName);
			tableLayout.addView(tableTypeHeader);
			
			// Landscape uses a separate leverage header layout, while portrait reuses the plain
			// header.
			TableRow tableHeader;
			if(LANDSCAPE_MODE)
			{
				tableHeader = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_header_leverage, null);
			}
			else
			{
				tableHeader = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_header, null);
			}	
			tableLayout.addView(tableHeader);
			
			for(int i=0; i<groupItems.length(); i++)
			{
				TableRow tableItem;	
				if(LANDSCAPE_MODE)
				{
					tableItem = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_item, null);
				}
				else
				{
					tableItem = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_item, null);
				}
				
				TextView tableItemName  			   = (TextView)tableItem.findViewById(R.id.name);
				TextView tableItemQuantity  		   = (TextView)tableItem.findViewById(R.id.quantity);
				TextView tableItemBuyValue  		   = (TextView)tableItem.findViewById(R.id.buyValue);
				TextView tableItemCurrentQuote         = (TextView)tableItem.findViewById(R.id.currentQuote);
				TextView tableItemCurrentQuotePercent  = (TextView)tableItem.findViewById(R.id.currentQuotePercent);
				TextView tableItemProfit  			   = (TextView)tableItem.findViewById(R.id.profit);
				TextView tableItemProfitPercent  	   = (TextView)tableItem.findViewById(R.id.profitPercent);
				
				JSONObject item   = new JSONObject();
				JSONObject symbol = new JSONObject();
				
				try 
				{
					item   = groupItems.getJSONObject(i);
					symbol = groupItems.getJSONObject(i).getJSONObject("Symbol");
					
					String displayName = symbol.getString("ShortName");
					if(item!=null && symbol!=null)
					{
						// A Leverage above zero selects the first label and zero or below selects
						// the second, so the sign alone decides the side.
						displayName += ", pozycja "+(item.getDouble("Leverage")>0?"długa":"krótka");
						
						if(groupNameID.equals("FOREX"))
						{
							// FOREX also shows the leverage as a whole number with Locale.US
							// formatting, so 100.0 renders as "1:100".
							displayName += " (dźwignia 1:"+String.format(Locale.US, "%.0f",item.getDouble("Leverage"))+")";
						} 
					}
					
					tableItemName.setText(displayName);
					tableItemName.setClickable(true);
					tableItemName.setTag(symbol.getString("OID"));
					tableItemName.setOnClickListener(new View.OnClickListener() 
					{
				        @Override				
				        public void onClick(View v) 
				        {
				            communicatorActivity.communicatorOnSymbolItemSelected(Integer.parseInt(v.getTag().toString()));
				        }
				    });
					
					// Only KSK fills quantity, from "QuantityLeverage"; FOREX rows keep whatever
					// text the item layout starts with.
					if(groupNameID.equals("KSK"))
			        {
						if(tableItemQuantity!=null) tableItemQuantity.setText(item.getString("QuantityLeverage")); 
			        } 
					// Unlike getGroupView, which reads "QuoteValue", the buy value here comes from
					// "BuyValue".
					if(tableItemBuyValue!=null) tableItemBuyValue.setText(W3Tools.quoteValue(item.getDouble("BuyValue"), quotePrecission)); 
					
					int colorQuote = Color.WHITE;
					if(Math.round(symbol.getDouble("QuoteChange")*10000)>0)
					{
						colorQuote = Color.GREEN;
					} else
					if(Math.round(symbol.getDouble("QuoteChange")*10000)<0)
					{
						colorQuote = Color.RED;
					}
					
					// Here FOREX is the group that gets 4 decimal places for the current quote.
					int currentQuotePrecission;
					if(groupNameID.equals("FOREX"))
					{
						currentQuotePrecission = 4;
					}
					else
					{
						currentQuotePrecission = 2;
					}
					
					tableItemCurrentQuote.setText(W3Tools.quoteValue(symbol.getDouble("QuoteClose"), currentQuotePrecission));
					tableItemCurrentQuote.setTextColor(colorQuote);
					tableItemCurrentQuotePercent.setText(W3Tools.quoteChange(symbol.getDouble("QuoteChange")));
					tableItemCurrentQuotePercent.setTextColor(colorQuote);
					
					int colorProfit = Color.WHITE;
					if(Math.round(item.getDouble("ProfitWithCostPercent")*10000)>0)
					{
						colorProfit = Color.GREEN;
					} else
					if(Math.round(item.getDouble("ProfitWithCostPercent")*10000)<0)
					{
						colorProfit = Color.RED;
					}
					
					tableItemProfit.setText(W3Tools.quoteValue(item.getDouble("ProfitWithCost"), quotePrecission));
					tableItemProfit.setTextColor(colorProfit);
					tableItemProfitPercent.setText(W3Tools.quoteChange(item.getDouble("ProfitWithCostPercent")));
					tableItemProfitPercent.setTextColor(colorProfit);
					
					tableLayout.addView(tableItem);	
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			// As in getGroupView, a failed lookup leaves an empty object, and the sum row is then
			// dropped by the exception in the try below.
			JSONObject groupSum = new JSONObject();
			try 
			{
				groupSum = wallet.getJSONObject("_items_groups_sum").getJSONObject(groupNameID);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			if(groupSum!=null)
			{
				TableRow tableSum;
				if(LANDSCAPE_MODE)
				{
					tableSum = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_sum, null);
				}
				else
				{
					tableSum = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_sum, null);
				}	
				TextView tableSumProfit  		 	  = (TextView)tableSum.findViewById(R.id.profit);
				TextView tableSumProfitPercent   	  = (TextView)tableSum.findViewById(R.id.profitPercent);
				
				try 
				{
					int colorSum = Color.WHITE;
					if(Math.round(groupSum.getDouble("ProfitWithCostPercent")*10000)>0)
					{
						colorSum = Color.GREEN;
					} else
					if(Math.round(groupSum.getDouble("ProfitWithCostPercent")*10000)<0)
					{
						colorSum = Color.RED;
					}
					
					tableSumProfit.setText(W3Tools.quoteValue(groupSum.getDouble("ProfitWithCost"), quotePrecission));
					tableSumProfit.setTextColor(colorSum);
					
					tableSumProfitPercent.setText(W3Tools.quoteChange(groupSum.getDouble("ProfitWithCostPercent")));
					tableSumProfitPercent.setTextColor(colorSum);
					
					tableLayout.addView(tableSum);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}	
			}
			
			TableRow spacer = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_spacer, null);
			tableLayout.addView(spacer);
		}
		
		return tableLayout;
	}
	
	/**
	 * Builds the DEP table from "_items"."DEP", returning null when it is missing or empty. The
	 * header and item rows always use portrait layouts; only the sum row follows LANDSCAPE_MODE.
	 */
	private TableLayout getDepView()
	{	
		int quotePrecission = 2;
		
		TableLayout tableLayout = null;
		JSONArray groupItems = new JSONArray();
		
		try 
		{
			groupItems = wallet.getJSONObject("_items").getJSONArray("DEP");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		if(groupItems!=null && groupItems.length()>0)
		{
			tableLayout = (TableLayout)LayoutInflater.from(activity).inflate(R.layout.wallet_table, null);
			
			// Inflated without a landscape check, unlike the other builders.
			TableRow tableTypeHeader = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_header_type, null);
			
			TextView tableTypeHeaderName = (TextView)tableTypeHeader.findViewById(R.id.typeLabel);
			tableTypeHeaderName.setText(getString(R.string.app_wallet_group_dep));
			
			tableLayout.addView(tableTypeHeader);
			
			TableRow tableHeader = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_dep_header, null);
			
			tableLayout.addView(tableHeader);
			
			for(int i=0; i<groupItems.length(); i++)
			{
				JSONObject item   = new JSONObject();
				
				try 
				{
					item = groupItems.getJSONObject(i);
					
					if(item!=null)
					{
						// Each row has two name lines, a buy value and profit cells; it has no
						// quantity or quote columns.
						TableRow tableItem = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_dep_item, null);
						
						TextView tableItemName1  			   = (TextView)tableItem.findViewById(R.id.depName1);
						TextView tableItemName2          	   = (TextView)tableItem.findViewById(R.id.depName2);
						TextView tableItemBuyValue  		   = (TextView)tableItem.findViewById(R.id.buyValue);
						TextView tableItemProfit  			   = (TextView)tableItem.findViewById(R.id.profit);
						TextView tableItemProfitPercent  	   = (TextView)tableItem.findViewById(R.id.profitPercent);
						
						// DepInterest is scaled by 100 and shown with two decimals, so 0.035
						// becomes "3.50" and the label ends in "(3.50%)".
						String depInterest = String.format(Locale.US,"%.2f",100*item.getDouble("DepInterest"));
						tableItemName1.setText(getString(R.string.app_wallet_dep_name)+" ("+depInterest+"%)"); 
						
						// Takes the first ten characters of "Date". A shorter string throws here
						// and the whole row is skipped.
						String dateFrom = item.getString("Date").substring(0, 10);	
						tableItemName2.setText(getString(R.string.app_wallet_dep_name_date_from)+" "+dateFrom+", "+getString(R.string.app_wallet_dep_name_date_interest)+" "+item.getString("DepType")); 
				
				        // Not null-checked, so the dep item layout must contain a buyValue view or
				        // the row is dropped through the catch.
				        tableItemBuyValue.setText(W3Tools.quoteValue(item.getDouble("BuyValue"), quotePrecission)); 
						
						int colorProfit = Color.WHITE;
						if(Math.round(item.getDouble("ProfitWithCostPercent")*10000)>0)
						{
							colorProfit = Color.GREEN;
						} else
						if(Math.round(item.getDouble("ProfitWithCostPercent")*10000)<0)
						{
							colorProfit = Color.RED;
						}

						tableItemProfit.setText(W3Tools.quoteValue(item.getDouble("ProfitWithCost"), quotePrecission));
						tableItemProfit.setTextColor(colorProfit);
						tableItemProfitPercent.setText(W3Tools.quoteChange(item.getDouble("ProfitWithCostPercent")));
						tableItemProfitPercent.setTextColor(colorProfit);
						
						tableLayout.addView(tableItem);	
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			// Same empty-object fallback as in the other builders: a missing DEP total means no
			// sum row.
			JSONObject groupSum = new JSONObject();
			try 
			{
				groupSum = wallet.getJSONObject("_items_groups_sum").getJSONObject("DEP");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			if(groupSum!=null)
			{
				TableRow tableSum;
				if(LANDSCAPE_MODE)
				{
					tableSum = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_sum, null);
				}
				else
				{
					tableSum = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_sum, null);
				}	
				TextView tableSumProfit  		 	  = (TextView)tableSum.findViewById(R.id.profit);
				TextView tableSumProfitPercent   	  = (TextView)tableSum.findViewById(R.id.profitPercent);
				
				try 
				{
					int colorSum = Color.WHITE;
					if(Math.round(groupSum.getDouble("ProfitWithCostPercent")*10000)>0)
					{
						colorSum = Color.GREEN;
					} else
					if(Math.round(groupSum.getDouble("ProfitWithCostPercent")*10000)<0)
					{
						colorSum = Color.RED;
					}
					
					tableSumProfit.setText(W3Tools.quoteValue(groupSum.getDouble("ProfitWithCost"), quotePrecission));
					tableSumProfit.setTextColor(colorSum);
					
					tableSumProfitPercent.setText(W3Tools.quoteChange(groupSum.getDouble("ProfitWithCostPercent")));
					tableSumProfitPercent.setTextColor(colorSum);
					
					tableLayout.addView(tableSum);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}	
			}
			
			TableRow spacer = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_spacer, null);
			tableLayout.addView(spacer);
		}
		
		return tableLayout;
	}
	
	/**
	 * Builds the totals table from top-level doubles of the wallet. It returns null unless
	 * BuyValueAll is above zero.
	 */
	private TableLayout getSummary()
	{
		TableLayout tableLayout = null;
		
		int quotePrecission = 2;
		
		double buyValueAll			 = 0;
		double sellValueAll			 = 0;
		double marketValue			 = 0;
		double dividendAll			 = 0;
		double otherAll		         = 0;
		double costAll				 = 0;
		double profitAll  		     = 0;
		double profitAllWithCost  	 = 0;
		double profitAllWithTax      = 0;
		
		// The reads run in order, so if one key is missing, the values before it keep what was
		// read and the rest stay 0. BuyValueAll is read first, so if it is absent every value
		// stays 0 and no summary is built.
		try 
		{
			buyValueAll	   			 = wallet.getDouble("BuyValueAll");
			sellValueAll  	 		 = wallet.getDouble("SellValueAll");
			marketValue    			 = wallet.getDouble("MarketValue");
			dividendAll    			 = wallet.getDouble("DividendAll");
			otherAll       			 = wallet.getDouble("OtherAll");
			costAll        			 = wallet.getDouble("CostAll");
			profitAll  	   			 = wallet.getDouble("ProfitAll");
			profitAllWithCost 		 = wallet.getDouble("ProfitAllWithCost");
			profitAllWithTax          = wallet.getDouble("ProfitAllWithTax");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Zero or negative buy value, including the all-default case, hides the summary entirely.
		if(buyValueAll>0)
		{
			tableLayout = (TableLayout)LayoutInflater.from(activity).inflate(R.layout.wallet_summary, null);
			
			TextView textViewBuyValueAll  	   	     = (TextView)tableLayout.findViewById(R.id.buyValueAll);
			TextView textViewSellValueAll 	   	     = (TextView)tableLayout.findViewById(R.id.sellValueAll);
			TextView textViewMarketValue 	   	     = (TextView)tableLayout.findViewById(R.id.marketValue);
			TextView textViewDividendAll 	   	     = (TextView)tableLayout.findViewById(R.id.dividendAll);
			TextView textViewOtherAll 		   	     = (TextView)tableLayout.findViewById(R.id.otherAll);
			TextView textViewCostAll 		   	     = (TextView)tableLayout.findViewById(R.id.costAll);
			TextView textViewProfitAll 		   	     = (TextView)tableLayout.findViewById(R.id.profitAll);
			TextView textViewProfitAllWithCost 	  	 = (TextView)tableLayout.findViewById(R.id.profitAllWithCost);
			TextView textViewProfitAllWithTax  	  	 = (TextView)tableLayout.findViewById(R.id.profitAllWithTax);
			
			// The value totals are shown without colour; only the three profit figures below are
			// coloured.
			textViewBuyValueAll.setText(W3Tools.quoteValue(buyValueAll, quotePrecission));
			textViewSellValueAll.setText(W3Tools.quoteValue(sellValueAll, quotePrecission));
			textViewMarketValue.setText(W3Tools.quoteValue(marketValue, quotePrecission));
			textViewDividendAll.setText(W3Tools.quoteValue(dividendAll, quotePrecission));
			textViewOtherAll.setText(W3Tools.quoteValue(otherAll, quotePrecission));
			textViewCostAll.setText(W3Tools.quoteValue(costAll, quotePrecission));
			
			// Uses the same scale-and-round threshold as the row colours, so a profit of 0.00004
			// counts as zero and stays white.
			int colorProfitAll = Color.WHITE;
			if(Math.round(profitAll*10000)>0)
			{
				colorProfitAll = Color.GREEN;
			} else
			if(Math.round(profitAll*10000)<0)
			{
				colorProfitAll = Color.RED;
			}
			textViewProfitAll.setText(W3Tools.quoteValue(profitAll, quotePrecission));
			textViewProfitAll.setTextColor(colorProfitAll);
			
			int colorProfitAllWithCost = Color.WHITE;
			if(Math.round(profitAllWithCost*10000)>0)
			{
				colorProfitAllWithCost = Color.GREEN;
			} else
			if(Math.round(profitAllWithCost*10000)<0)
			{
				colorProfitAllWithCost = Color.RED;
			}
			textViewProfitAllWithCost.setText(W3Tools.quoteValue(profitAllWithCost, quotePrecission));
			textViewProfitAllWithCost.setTextColor(colorProfitAllWithCost);
			
			int colorProfitAllWithTax = Color.WHITE;
			if(Math.round(profitAllWithTax*10000)>0)
			{
				colorProfitAllWithTax = Color.GREEN;
			} else
			if(Math.round(profitAllWithTax*10000)<0)
			{
				colorProfitAllWithTax = Color.RED;
			}
			textViewProfitAllWithTax.setText(W3Tools.quoteValue(profitAllWithTax, quotePrecission));
			textViewProfitAllWithTax.setTextColor(colorProfitAllWithTax);
		}
		
		return tableLayout;
	}
}
