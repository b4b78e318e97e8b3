/*
 * Shows an investment wallet, received from the host activity as one JSON object, as a stack of
 * tables: one table per asset group, a deposit table, a placeholder when no group has items, and
 * an overall summary. The activity pushes data through communicatorRefreshView, which stores the
 * object and rebuilds the content container through refreshView. Each builder reads "_items" and
 * "_items_groups_sum" for its key and returns either a finished TableLayout or null. onAttach must
 * run first, because it links the fragment into ActivityWallet and supplies the communicators used
 * later. A pull-to-refresh gesture is passed on to the activity, which answers through
 * communicatorSwipeRefreshed to hide the spinner.
 */
package pl.briravex.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both fragment-side communicator interfaces, so the host activity can push a new
 * wallet and report that a swipe refresh has finished.
 */
public class FragmentWallet extends Fragment implements CommunicatorFragmentWallet, CommunicatorFragmentSwipeRefresh {

    /**
     * Host activity, set in onAttach. Every table and row is inflated with it as context, so it
     * must be set before any builder runs.
     */
    Activity activity;
    /**
     * Last wallet pushed by the activity. Its "_items" object maps group keys to arrays of
     * positions, and "_items_groups_sum" maps the same keys to per-group sum objects. Its
     * top-level numbers feed getSummary.
     */
    private JSONObject wallet;
    /**
     * The host cast to the wallet communicator. It answers the orientation query and receives
     * symbol clicks from the rows.
     */
    private CommunicatorActivityWallet communicatorActivity;

    /**
     * Read once per view creation in onCreateView, and most layout choices branch on it. Because
     * it is a boxed Boolean, it must be set before refreshView runs, since unboxing null throws
     * NullPointerException.
     */
    private Boolean LANDSCAPE_MODE;
    /**
     * Looked up in onActivityCreated. It stays null if the inflated layout has no
     * R.id.swiperefresh, and both places that use it check for that.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The same host object, cast to the swipe interface. It receives the refresh gesture from the
     * listener registered in onActivityCreated.
     */
    private CommunicatorActivitySwipeRefresh communicatorActivitySwipeRefreshed;

	/**
	 * Casts the host to both activity communicators and to ActivityWallet, so attaching to any
	 * other activity fails with ClassCastException. Registering this fragment in the activity's
	 * fields is what later lets the activity call communicatorRefreshView and
	 * communicatorSwipeRefreshed.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        this.activity = activity;
        communicatorActivity = (CommunicatorActivityWallet) activity;
        communicatorActivitySwipeRefreshed = (CommunicatorActivitySwipeRefresh) activity;

        // podłączenie komunikatora
        ((ActivityWallet) activity).communicatorFragment = this;
        ((ActivityWallet) activity).communicatorFragmentSwipeRefresh = this;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Captured here rather than on each refresh, so a rotation changes the row layouts only
	    // once the view is recreated.
	    LANDSCAPE_MODE = communicatorActivity.communicatorIsDeviceInTheLandscapeMode();
	    return inflater.inflate(R.layout.wallet, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // The view exists by this point, so getView() returns the inflated wallet layout.
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefresh);
        if (mSwipeRefreshLayout != null) {
            // The fragment only passes the gesture on. The spinner stays visible until the
            // activity calls communicatorSwipeRefreshed.
            mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        communicatorActivitySwipeRefreshed.communicatorSwipeRefresh();
                    }
                }
            );
        }
        // A wallet loaded before this fragment was attached is shown at once.
        if (((ActivityWallet) activity).wallet != null) communicatorRefreshView(((ActivityWallet) activity).wallet);
	}

    @Override
    public void communicatorRefreshView(JSONObject obj) {
        // The object is stored before rebuilding because every builder reads the field rather than
        // a parameter.
        wallet = obj;
        refreshView();
    }
    
    /**
     * Rebuilds the content from scratch on every call, and removeAllViews stops repeated refreshes
     * from stacking duplicate tables. It needs getView() and LANDSCAPE_MODE, so it can run only
     * after onCreateView. The order of groups on screen is fixed by the order of the calls below,
     * not by the order of keys in the JSON.
     */
    public void refreshView() {
        LinearLayout layoutContentContainer = (LinearLayout)getView().findViewById(R.id.contentContainer);
        layoutContentContainer.removeAllViews();

        TableLayout layoutKSA = getGroupView("KSA");
        if (layoutKSA != null) layoutContentContainer.addView(layoutKSA);

        TableLayout layoutKSO = getGroupView("KSO");
        if (layoutKSO != null) layoutContentContainer.addView(layoutKSO);

        TableLayout layoutKSE = getGroupView("KSE");
        if (layoutKSE != null) layoutContentContainer.addView(layoutKSE);

        TableLayout layoutKSC = getGroupView("KSC");
        if (layoutKSC != null) layoutContentContainer.addView(layoutKSC);

        TableLayout layoutKSS = getGroupView("KSS");
        if (layoutKSS != null) layoutContentContainer.addView(layoutKSS);

        // KSK and FOREX go through the leverage builder, which adds the position direction and
        // uses its own header. The other keys use the plain group builder.
        TableLayout layoutKSK = getGroupLeverageView("KSK");
        if (layoutKSK != null) layoutContentContainer.addView(layoutKSK);

        TableLayout layoutKSAF = getGroupView("KSAF");
        if (layoutKSAF != null) layoutContentContainer.addView(layoutKSAF);

        TableLayout layoutKSW = getGroupView("KSW");
        if (layoutKSW != null) layoutContentContainer.addView(layoutKSW);

        TableLayout layoutForex = getGroupLeverageView("FOREX");
        if (layoutForex != null) layoutContentContainer.addView(layoutForex);

        TableLayout layoutBTC = getGroupView("BTC");
        if (layoutBTC != null) layoutContentContainer.addView(layoutBTC);

        TableLayout layoutFund = getGroupView("FUND");
        if (layoutFund != null) layoutContentContainer.addView(layoutFund);

        TableLayout layoutRealEstate = getGroupView("REAL_ESTATE");
        if (layoutRealEstate != null) layoutContentContainer.addView(layoutRealEstate);

        TableLayout layoutOtherProperties = getGroupView("OTHER_PROPERTIES");
        if (layoutOtherProperties != null) layoutContentContainer.addView(layoutOtherProperties);

        // Deposits come last among the tables and use their own column set.
        TableLayout layoutDep = getDepView();
        if (layoutDep != null) layoutContentContainer.addView(layoutDep);

        // The placeholder appears only when all fourteen builders returned null, that is, when
        // every group array was missing or empty. A wallet with no positions but a positive
        // BuyValueAll still gets the placeholder, followed by the summary.
        if (layoutKSA == null && layoutKSO == null && layoutKSE == null && layoutKSC == null && layoutKSS == null && layoutKSK == null && layoutKSAF == null && layoutKSW == null && layoutForex == null && layoutBTC == null && layoutFund == null && layoutDep == null && layoutRealEstate == null && layoutOtherProperties == null) {
            TextView itemLayout;
            if (LANDSCAPE_MODE) itemLayout = (TextView)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_empty, null);
            else itemLayout = (TextView)LayoutInflater.from(activity).inflate(R.layout.wallet_table_empty, null);

            layoutContentContainer.addView(itemLayout);
        }

        // Added after the placeholder, so the summary can appear even when every group is empty.
        TableLayout layoutSummary = getSummary();
        if (layoutSummary != null) layoutContentContainer.addView(layoutSummary);
    }

    /**
     * Returns null when the group key is missing or its array is empty, and refreshView treats
     * null as "nothing to show". Otherwise the table is built in this order: a title row, a column
     * header, one row per position, an optional sum row, and a spacer.
     */
    private TableLayout getGroupView(String groupItem) {
        // Pobranie grupy
        JSONArray groupWalletItems = new JSONArray();
        // A missing "_items" object or group key throws JSONException, and a null wallet throws
        // NullPointerException. Both are caught and leave the initial empty array, so the method
        // returns null.
        try {
            JSONObject _items = wallet.getJSONObject("_items");
            groupWalletItems = _items.getJSONArray(groupItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TableLayout layout = null;
        if (groupWalletItems != null && groupWalletItems.length() > 0) {
            // układ
            layout = (TableLayout)LayoutInflater.from(activity).inflate(R.layout.wallet_table, null);

            // typ waloru
            TableRow itemLayout = null;
            if (LANDSCAPE_MODE) itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_header_type, null);
            else itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_header_type, null);
            
            TextView textView = (TextView)itemLayout.findViewById(R.id.typeLabel);
            String title = "";
            // A key with no branch here, such as KSK or FOREX, keeps an empty title. refreshView
            // sends those two keys to getGroupLeverageView instead.
            if (groupItem.equals("KSA")) title = getString(R.string.app_wallet_group_ksa);
            else if (groupItem.equals("KSO")) title = getString(R.string.app_wallet_group_kso);
            else if (groupItem.equals("KSE")) title = getString(R.string.app_wallet_group_kse);
            else if (groupItem.equals("KSC")) title = getString(R.string.app_wallet_group_ksc);
            else if (groupItem.equals("KSS")) title = getString(R.string.app_wallet_group_kss);
            else if (groupItem.equals("KSW")) title = getString(R.string.app_wallet_group_ksw);
            else if (groupItem.equals("BTC")) title = getString(R.string.app_wallet_group_btc);
            else if (groupItem.equals("FUND")) title = getString(R.string.app_wallet_group_fund);
            else if (groupItem.equals("KSAF")) title = getString(R.string.app_wallet_group_ksaf);
            else if (groupItem.equals("REAL_ESTATE")) title = getString(R.string.app_wallet_group_real_estate);
            else if (groupItem.equals("OTHER_PROPERTIES")) title = getString(R.string.app_wallet_group_other_properties);
            textView.setText(title);
            layout.addView(itemLayout);

            // nagłówek
            if (LANDSCAPE_MODE) itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_header, null);
            else itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_header, null);
            layout.addView(itemLayout);

            // wiersze
            for (int i = 0; i < groupWalletItems.length(); i++) {

                // Each row gets a freshly inflated layout, because a view can have only one
                // parent.
                if (LANDSCAPE_MODE) itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_item, null);
                else itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_item, null);

                TextView nameTextView = (TextView)itemLayout.findViewById(R.id.name);
                // The quantity and buyValue views are null-checked before use below, so an item
                // layout without those ids still fills its other columns. The remaining lookups
                // are used unchecked.
                TextView quantityTextView = (TextView)itemLayout.findViewById(R.id.quantity);
                TextView buyValueTextView = (TextView)itemLayout.findViewById(R.id.buyValue);
                TextView currentQuoteTextView = (TextView)itemLayout.findViewById(R.id.currentQuote);
                TextView currentQuotePercentTextView = (TextView)itemLayout.findViewById(R.id.currentQuotePercent);
                TextView profitTextView = (TextView)itemLayout.findViewById(R.id.profit);
                TextView profitPercentTextView = (TextView)itemLayout.findViewById(R.id.profitPercent);

                JSONObject walletSymbol = new JSONObject();
                JSONObject walletItemGroup = new JSONObject();
                // Any missing field throws inside this block and skips the addView at its end. A
                // malformed position is dropped, and the other rows are still built.
                try {
                    walletItemGroup = groupWalletItems.getJSONObject(i);
                    walletSymbol = groupWalletItems.getJSONObject(i).getJSONObject("Symbol");

                    String name = walletSymbol.getString("ShortName");
                    if (walletItemGroup != null && walletSymbol != null) {
                        // For KSA, a MediumName that is non-empty and differs from ShortName is
                        // appended: ShortName S with MediumName M gives "S (M)". A MediumName
                        // equal to ShortName adds nothing. FUND rows show FullName instead.
                        if (groupItem.equals("KSA") && (walletSymbol.getString("MediumName").length() > 0) && !walletSymbol.getString("MediumName").equals(walletSymbol.getString("ShortName"))) name = walletSymbol.getString("ShortName") + " (" + walletSymbol.getString("MediumName") + ")";
                        else if (groupItem.equals("FUND")) name = walletSymbol.getString("FullName");

                        // A USER source replaces any name chosen above with DisplayName and leaves
                        // the name unclickable. Every other source makes the name open its symbol
                        // by OID.
                        if (walletSymbol.getString("Source").equals("USER")) name = walletSymbol.getString("DisplayName");
                        else {
                            nameTextView.setClickable(true);
                            // The OID is stored as the view tag and parsed back on click. It must
                            // be a decimal integer string, or the click throws
                            // NumberFormatException.
                            nameTextView.setTag(walletSymbol.getString("OID"));
                            nameTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    communicatorActivity.communicatorOnSymbolItemSelected(Integer.parseInt(v.getTag().toString()));
                                }
                            });
                        }

                        nameTextView.setText(name);
                        if (quantityTextView != null) quantityTextView.setText(walletItemGroup.getString("Quantity"));
                        // The buy column shows QuoteValue here, while the leverage builder shows
                        // BuyValue in the same column.
                        if (buyValueTextView != null) buyValueTextView.setText(W3Tools.quoteValue((walletItemGroup.getDouble("QuoteValue")), 2));

                        // Colour rule shared by every row and sum in this file: the value is
                        // scaled by 10000 and rounded, so anything that rounds to 0 stays neutral.
                        // For example, 0.00004 gives 0.4, which rounds to 0. Math.round rounds
                        // halves up, so 0.00005 turns green while -0.00005 rounds to 0 and stays
                        // neutral.
                        int color= Color.WHITE;
                        if (Math.round(((walletSymbol.getDouble("QuoteChange")) * 10000)) > 0) color= Color.GREEN;
                        else if (Math.round(((walletSymbol.getDouble("QuoteChange")) * 10000)) < 0) color= Color.RED;

                        int decimals = 2;
                        // BTC quotes are shown with four decimals; every other plain group uses
                        // two.
                        if (groupItem.equals("BTC")) decimals = 4;

                        currentQuoteTextView.setText(W3Tools.quoteValue((walletSymbol.getDouble("QuoteClose")), decimals));
                        currentQuoteTextView.setTextColor(color);
                        currentQuotePercentTextView.setText(W3Tools.quoteChange((walletSymbol.getDouble("QuoteChange"))));
                        currentQuotePercentTextView.setTextColor(color);

                        // Unlike the quote colour, a zero profit is set to white explicitly. The
                        // starting value is also white, so the result is the same.
                        if (Math.round(((walletItemGroup.getDouble("ProfitWithCostPercent")) * 10000)) > 0) color= Color.GREEN;
                        else if (Math.round(((walletItemGroup.getDouble("ProfitWithCostPercent")) * 10000)) < 0) color= Color.RED;
                        else color = Color.WHITE;
                        
                        // Formatting is left to W3Tools. This method supplies only the value and,
                        // for quoteValue, the number of decimals.
                        profitTextView.setText(W3Tools.quoteValue((walletItemGroup.getDouble("ProfitWithCost")), 2));
                        profitTextView.setTextColor(color);
                        profitPercentTextView.setText(W3Tools.quoteChange((walletItemGroup.getDouble("ProfitWithCostPercent"))));
                        profitPercentTextView.setTextColor(color);
                    }

                    layout.addView(itemLayout);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // podsumowanie grupy
            JSONObject walletGroupSum = new JSONObject();
            // If the sum object is missing, the catch leaves the new empty JSONObject rather than
            // null. The null check below still passes, the first getDouble inside its try throws,
            // and no sum row is added.
            try {
                JSONObject _items_groups_sum = wallet.getJSONObject("_items_groups_sum");
                walletGroupSum = _items_groups_sum.getJSONObject(groupItem);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (walletGroupSum != null) {
                if (LANDSCAPE_MODE) itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_sum, null);
                else itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_sum, null);

                TextView profitTextView = (TextView)itemLayout.findViewById(R.id.profit);
                TextView profitPercentTextView = (TextView)itemLayout.findViewById(R.id.profitPercent);

                try {
                    // Both sum fields are coloured by ProfitWithCostPercent alone. ProfitWithCost
                    // supplies only the number shown.
                    int color= Color.WHITE;
                    if (Math.round(((walletGroupSum.getDouble("ProfitWithCostPercent")) * 10000)) > 0) color= Color.GREEN;
                    else if (Math.round(((walletGroupSum.getDouble("ProfitWithCostPercent")) * 10000)) < 0) color= Color.RED;
                    
                    profitTextView.setText(W3Tools.quoteValue((walletGroupSum.getDouble("ProfitWithCost")), 2));
                    profitTextView.setTextColor(color);
                    profitPercentTextView.setText(W3Tools.quoteChange((walletGroupSum.getDouble("ProfitWithCostPercent"))));
                    profitPercentTextView.setTextColor(color);

                    layout.addView(itemLayout);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            
            // spacer
            itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_spacer, null);
            // The spacer is added even when the sum row was skipped, so tables stay visually
            // separated.
            layout.addView(itemLayout);
        }

        return layout;
    }

    /**
     * Follows the same structure and null-return rule as getGroupView, but for leveraged
     * positions. The name carries the position direction, and for FOREX the leverage ratio.
     */
    private TableLayout getGroupLeverageView(String groupItem) {
        // Pobranie grupy
        JSONArray groupWalletItems = new JSONArray();
        try {
            JSONObject _items = wallet.getJSONObject("_items");
            groupWalletItems = _items.getJSONArray(groupItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TableLayout layout = null;
        if (groupWalletItems != null && groupWalletItems.length() > 0) {
            // układ
            layout = (TableLayout)LayoutInflater.from(activity).inflate(R.layout.wallet_table, null);

            // typ waloru
            TableRow itemLayout = null;
            if (LANDSCAPE_MODE) itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_header_type, null);
            else itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_header_type, null);

            TextView textView = (TextView)itemLayout.findViewById(R.id.typeLabel);
            String title = "";
            // Only KSK and FOREX get a title, and refreshView calls this method with only those
            // two keys.
            if (groupItem.equals("KSK")) title = getString(R.string.app_wallet_group_ksk);
            else if (groupItem.equals("FOREX")) title = getString(R.string.app_wallet_group_forex);
            textView.setText(title);
            layout.addView(itemLayout);

            // nagłówek
            if (LANDSCAPE_MODE) itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_header_leverage, null);
            else itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_header, null);
            // In landscape the header is the leverage-specific layout. In portrait it is the same
            // header as the plain groups.
            layout.addView(itemLayout);

            // wiersze
            for (int i = 0; i < groupWalletItems.length(); i++) {
                if (LANDSCAPE_MODE) itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_item, null);
                else itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_item, null);

                TextView nameTextView = (TextView)itemLayout.findViewById(R.id.name);
                TextView quantityTextView = (TextView)itemLayout.findViewById(R.id.quantity);
                TextView buyValueTextView = (TextView)itemLayout.findViewById(R.id.buyValue);
                TextView currentQuoteTextView = (TextView)itemLayout.findViewById(R.id.currentQuote);
                TextView currentQuotePercentTextView = (TextView)itemLayout.findViewById(R.id.currentQuotePercent);
                TextView profitTextView = (TextView)itemLayout.findViewById(R.id.profit);
                TextView profitPercentTextView = (TextView)itemLayout.findViewById(R.id.profitPercent);

                JSONObject walletSymbol = new JSONObject();
                JSONObject walletItemLeverage = new JSONObject();
                try {
                    walletItemLeverage = groupWalletItems.getJSONObject(i);
                    walletSymbol = groupWalletItems.getJSONObject(i).getJSONObject("Symbol");

                    // Unlike getGroupView, DisplayName replaces ShortName before the direction
                    // text is appended, so USER rows still show long or short.
                    String name = walletSymbol.getString("ShortName");

                    if (walletSymbol.getString("Source").equals("USER")) name = walletSymbol.getString("DisplayName");
                    
                    if (walletItemLeverage != null && walletSymbol != null) {
                        // A positive Leverage is labelled long ("długa"); zero or a negative value
                        // is labelled short ("krótka").
                        name += ", pozycja " + ((walletItemLeverage.getDouble("Leverage") > 0)?"długa":"krótka");
                        // Leverage is printed with no decimals and Locale.US, so 50.0 gives "
                        // (dźwignia 1:50)". The sign is kept, so -50 prints as "1:-50".
                        if (groupItem.equals("FOREX")) name += " (dźwignia 1:" + String.format(Locale.US,"%.0f", walletItemLeverage.getDouble("Leverage")) + ")";

                        nameTextView.setText(name);

                        if (!walletSymbol.getString("Source").equals("USER")) {
                            nameTextView.setClickable(true);
                            nameTextView.setTag(walletSymbol.getString("OID"));
                            nameTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    communicatorActivity.communicatorOnSymbolItemSelected(Integer.parseInt(v.getTag().toString()));
                                }
                            });
                        }

                        // Only KSK fills the quantity, taken from QuantityLeverage. For FOREX the
                        // column keeps whatever the inflated layout holds.
                        if (groupItem.equals("KSK") && quantityTextView != null) quantityTextView.setText(walletItemLeverage.getString("QuantityLeverage"));

                        if (buyValueTextView != null) buyValueTextView.setText(W3Tools.quoteValue((walletItemLeverage.getDouble("BuyValue")), 2));
                    }

                    // The quote and profit columns below sit outside the null check but inside the
                    // same try. A missing field here still drops the whole row, because addView
                    // comes last.
                    int color= Color.WHITE;
                    if (Math.round(((walletSymbol.getDouble("QuoteChange")) * 10000)) > 0) color= Color.GREEN;
                    else if (Math.round(((walletSymbol.getDouble("QuoteChange")) * 10000)) < 0) color= Color.RED;
                    
                    int decimals = 2;
                    // FOREX quotes use four decimals, while KSK uses two.
                    if (groupItem.equals("FOREX")) decimals = 4;

                    currentQuoteTextView.setText(W3Tools.quoteValue((walletSymbol.getDouble("QuoteClose")), decimals));
                    currentQuoteTextView.setTextColor(color);
                    currentQuotePercentTextView.setText(W3Tools.quoteChange((walletSymbol.getDouble("QuoteChange"))));
                    currentQuotePercentTextView.setTextColor(color);

                    if (Math.round(((walletItemLeverage.getDouble("ProfitWithCostPercent")) * 10000)) > 0) color= Color.GREEN;
                    else if (Math.round(((walletItemLeverage.getDouble("ProfitWithCostPercent")) * 10000)) < 0) color= Color.RED;
                    else color = Color.WHITE;
                    
                    profitTextView.setText(W3Tools.quoteValue((walletItemLeverage.getDouble("ProfitWithCost")), 2));
                    profitTextView.setTextColor(color);
                    profitPercentTextView.setText(W3Tools.quoteChange((walletItemLeverage.getDouble("ProfitWithCostPercent"))));
                    profitPercentTextView.setTextColor(color);

                    layout.addView(itemLayout);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // podsumowanie grupy
            JSONObject walletGroupSum = new JSONObject();
            try {
                JSONObject _items_groups_sum = wallet.getJSONObject("_items_groups_sum");
                walletGroupSum = _items_groups_sum.getJSONObject(groupItem);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (walletGroupSum != null) {
                if (LANDSCAPE_MODE) itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_sum, null);
                else itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_sum, null);

                TextView profitTextView = (TextView)itemLayout.findViewById(R.id.profit);
                TextView profitPercentTextView = (TextView)itemLayout.findViewById(R.id.profitPercent);

                try{
                    int color= Color.WHITE;
                    if (Math.round(((walletGroupSum.getDouble("ProfitWithCostPercent")) * 10000)) > 0) color= Color.GREEN;
                    else if (Math.round(((walletGroupSum.getDouble("ProfitWithCostPercent")) * 10000)) < 0) color= Color.RED;

                    profitTextView.setText(W3Tools.quoteValue((walletGroupSum.getDouble("ProfitWithCost")), 2));
                    profitTextView.setTextColor(color);
                    profitPercentTextView.setText(W3Tools.quoteChange((walletGroupSum.getDouble("ProfitWithCostPercent"))));
                    profitPercentTextView.setTextColor(color);

                    layout.addView(itemLayout);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // spacer
            itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_spacer, null);
            layout.addView(itemLayout);
        }

        return layout;
    }

    /**
     * Builds the deposit table from the "DEP" array and returns null when it is missing or empty.
     * The title, header and item rows always use the portrait layouts; only the sum row follows
     * LANDSCAPE_MODE.
     */
    private TableLayout getDepView() {
        // Pobranie grupy
        JSONArray groupWalletItems = new JSONArray();
        try {
            JSONObject _items = wallet.getJSONObject("_items");
            groupWalletItems = _items.getJSONArray("DEP");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TableLayout layout = null;
        if (groupWalletItems != null && groupWalletItems.length() > 0) {
            // układ
            layout = (TableLayout)LayoutInflater.from(activity).inflate(R.layout.wallet_table, null);

            // typ waloru
            TableRow itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_header_type, null);
            TextView textView = (TextView)itemLayout.findViewById(R.id.typeLabel);
            String title = getString(R.string.app_wallet_group_dep);
            textView.setText(title);
            layout.addView(itemLayout);

            // nagłówek
            itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_dep_header, null);
            layout.addView(itemLayout);

            // wiersze
            for (int i = 0; i < groupWalletItems.length(); i++) {
                JSONObject walletItemDep = new JSONObject();
                // An entry that cannot be read as an object is skipped before any row is inflated
                // for it.
                try {
                    walletItemDep = groupWalletItems.getJSONObject(i);
                    if (walletItemDep == null) continue;                    
                } catch (Exception ex) {
                    ex.printStackTrace();
                    continue;
                }

                itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_dep_item, null);

                TextView name1TextView = (TextView)itemLayout.findViewById(R.id.depName1);
                TextView name2TextView = (TextView)itemLayout.findViewById(R.id.depName2);
                TextView buyValueTextView = (TextView)itemLayout.findViewById(R.id.buyValue);
                TextView profitTextView = (TextView)itemLayout.findViewById(R.id.profit);
                TextView profitPercentTextView = (TextView)itemLayout.findViewById(R.id.profitPercent);

                try {
                    // DepInterest is a fraction shown as a percentage with two decimals. For
                    // example, 0.035 becomes "3.50", giving a label that ends in " (3.50%)".
                    String interest = String.format(Locale.US,"%.2f", walletItemDep.getDouble("DepInterest") * 100);
                    name1TextView.setText(getString(R.string.app_wallet_dep_name) + " (" + interest + "%)");

                    // Uses the first ten characters of Date. A shorter string throws
                    // StringIndexOutOfBoundsException, and the catch below drops the row.
                    String dateFrom = walletItemDep.getString("Date").substring(0, 10);
                    // DepType is shown exactly as read, after the interest label.
                    name2TextView.setText(getString(R.string.app_wallet_dep_name_date_from) + " " + dateFrom + ", " + getString(R.string.app_wallet_dep_name_date_interest) + " " + walletItemDep.getString("DepType"));
                    buyValueTextView.setText(W3Tools.quoteValue((walletItemDep.getDouble("BuyValue")), 2));

                    int color= Color.WHITE;
                    if (Math.round(((walletItemDep.getDouble("ProfitWithCostPercent")) * 10000)) > 0) color= Color.GREEN;
                    else if (Math.round(((walletItemDep.getDouble("ProfitWithCostPercent")) * 10000)) < 0) color= Color.RED;
                    
                    profitTextView.setText(W3Tools.quoteValue((walletItemDep.getDouble("ProfitWithCost")), 2));
                    profitTextView.setTextColor(color);
                    profitPercentTextView.setText(W3Tools.quoteChange((walletItemDep.getDouble("ProfitWithCostPercent"))));
                    profitPercentTextView.setTextColor(color);

                    layout.addView(itemLayout);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // podsumowanie grupy
            JSONObject walletGroupSum = new JSONObject();
            // As with the group sums, a missing DEP sum leaves an empty object. The getDouble
            // below then throws, and no sum row is added.
            try {
                JSONObject _items_groups_sum = wallet.getJSONObject("_items_groups_sum");
                walletGroupSum = _items_groups_sum.getJSONObject("DEP");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (walletGroupSum != null) {
                if (LANDSCAPE_MODE) itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_landscape_sum, null);
                else itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_sum, null);

                TextView profitTextView = (TextView)itemLayout.findViewById(R.id.profit);
                TextView profitPercentTextView = (TextView)itemLayout.findViewById(R.id.profitPercent);

                try {
                    int color= Color.WHITE;
                    if (Math.round(((walletGroupSum.getDouble("ProfitWithCostPercent")) * 10000)) > 0) color= Color.GREEN;
                    else if (Math.round(((walletGroupSum.getDouble("ProfitWithCostPercent")) * 10000)) < 0) color= Color.RED;
                    
                    profitTextView.setText(W3Tools.quoteValue((walletGroupSum.getDouble("ProfitWithCost")), 2));
                    profitTextView.setTextColor(color);
                    profitPercentTextView.setText(W3Tools.quoteChange((walletGroupSum.getDouble("ProfitWithCostPercent"))));
                    profitPercentTextView.setTextColor(color);

                    layout.addView(itemLayout);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            
            // spacer
            itemLayout = (TableRow)LayoutInflater.from(activity).inflate(R.layout.wallet_table_spacer, null);
            layout.addView(itemLayout);
        }

        return layout;
    }

    /**
     * Builds the overall totals table from the wallet's top-level numbers. It returns null unless
     * BuyValueAll is positive.
     */
    private TableLayout getSummary() {
        // podsumowanie
        double buyValueAll = 0;
        double sellValueAll = 0;
        double marketValue = 0;
        double dividendAll = 0;
        double otherAll = 0;
        double costAll = 0;
        double profitAll = 0;
        double tax = 0;
        double profitAllWithTax = 0;
        // Fields are read in order, so the first missing one stops the sequence. That value and
        // every later one stay 0, while earlier ones keep what was read. For example, without Tax,
        // both tax and profitAllWithTax remain 0 while ProfitAll is still read.
        try {
            buyValueAll = wallet.getDouble("BuyValueAll");
            sellValueAll = wallet.getDouble("SellValueAll");
            marketValue = wallet.getDouble("MarketValue");
            dividendAll = wallet.getDouble("DividendAll");
            otherAll = wallet.getDouble("OtherAll");
            costAll = wallet.getDouble("CostAll");
            profitAll = wallet.getDouble("ProfitAll");
            tax = wallet.getDouble("Tax");
            profitAllWithTax = wallet.getDouble("ProfitAllWithTax");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TableLayout layout = null;
        // A missing, zero or negative BuyValueAll hides the summary completely, even if the other
        // totals were read.
        if (buyValueAll > 0) {
            layout = (TableLayout)LayoutInflater.from(activity).inflate(R.layout.wallet_summary, null);

            TextView buyValueAllTextView = (TextView)layout.findViewById(R.id.buyValueAll);
            TextView sellValueAllTextView = (TextView)layout.findViewById(R.id.sellValueAll);
            TextView marketValueTextView = (TextView)layout.findViewById(R.id.marketValue);
            TextView dividendAllTextView = (TextView)layout.findViewById(R.id.dividendAll);
            TextView otherAllTextView = (TextView)layout.findViewById(R.id.otherAll);
            TextView costAllTextView = (TextView)layout.findViewById(R.id.costAll);
            TextView profitAllTextView = (TextView)layout.findViewById(R.id.profitAll);
            TextView taxTextView = (TextView)layout.findViewById(R.id.tax);
            TextView profitAllWithTaxTextView = (TextView)layout.findViewById(R.id.profitAllWithTax);

            // These seven totals are shown uncoloured; only the two profit fields below get a
            // colour.
            buyValueAllTextView.setText(W3Tools.quoteValue(buyValueAll, 2));
            sellValueAllTextView.setText(W3Tools.quoteValue(sellValueAll, 2));
            marketValueTextView.setText(W3Tools.quoteValue(marketValue, 2));
            dividendAllTextView.setText(W3Tools.quoteValue(dividendAll, 2));
            otherAllTextView.setText(W3Tools.quoteValue(otherAll, 2));
            costAllTextView.setText(W3Tools.quoteValue(costAll, 2));
            taxTextView.setText(W3Tools.quoteValue(tax, 2));

            // Each of the three branches below assigns a colour, so the result depends only on the
            // rounded profit. For example, 0.00003 times 10000 is 0.3, which rounds to 0 and shows
            // white.
            int color = Color.RED;
            if (Math.round(((profitAll) * 10000)) > 0) color= Color.GREEN;
            else if (Math.round(((profitAll) * 10000)) < 0) color= Color.RED;
            else color = Color.WHITE;
            
            profitAllTextView.setText(W3Tools.quoteValue(profitAll, 2));
            profitAllTextView.setTextColor(color);

            // The after-tax profit is coloured by its own value, independently of the pre-tax
            // colour.
            color = Color.RED;
            if (Math.round(((profitAllWithTax) * 10000)) > 0) color= Color.GREEN;
            else if (Math.round(((profitAllWithTax) * 10000)) < 0) color= Color.RED;
            else color = Color.WHITE;
            
            profitAllWithTaxTextView.setText(W3Tools.quoteValue( profitAllWithTax, 2));
            profitAllWithTaxTextView.setTextColor(color);
        }

        return layout;
    }

    /**
     * Called by the activity when its reload finishes, to hide the pull-to-refresh spinner. The
     * null check covers a layout that has no swipe container.
     */
    @Override
    public void communicatorSwipeRefreshed() {
        W3Tools.log("!!! communicatorSwipeRefreshed");
        if (mSwipeRefreshLayout != null) {
            W3Tools.log("!!! setRefreshing(false");
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
