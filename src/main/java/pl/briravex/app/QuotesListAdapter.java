/*
 * Builds the rows of a quote list from a list of symbols, giving each row one of ten kinds.
 * getItemViewType picks the kind from the length of the symbol's shown name and the sign of its
 * change, or marks the symbol as an ad slot. getView inflates the layout for that kind once, keeps
 * its text views in a holder stored as the row's tag, and refills them on every call. Ad rows are
 * banner views that start one pixel tall and grow to full height once their ad has loaded.
 */
package pl.briravex.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.List;

public class QuotesListAdapter extends ArrayAdapter<ModelDOSymbol> {
	List<ModelDOSymbol> symbols;
	int layoutResourceId;
	Context context;
	/**
	 * Unboxed in getDisplayName, so it must not be null.
	 */
	Boolean includeShortName;

	/**
	 * Row kind codes. They must stay within 0 to LIST_TYPE_ITEMS_COUNT - 1, because the list
	 * recycles rows separately for each code.
	 */
	public final static int LIST_TYPE_ITEM = 0;
	public final static int LIST_TYPE_ITEM_GREEN = 1;
	public final static int LIST_TYPE_ITEM_RED = 2;
	public final static int LIST_TYPE_ITEM_MIDDLE = 3;
	public final static int LIST_TYPE_ITEM_MIDDLE_GREEN = 4;
	public final static int LIST_TYPE_ITEM_MIDDLE_RED = 5;
	public final static int LIST_TYPE_ITEM_SMALL = 6;
	public final static int LIST_TYPE_ITEM_SMALL_GREEN = 7;
	public final static int LIST_TYPE_ITEM_SMALL_RED = 8;
	public final static int LIST_TYPE_ITEM_AD = 9;
	public final static int LIST_TYPE_ITEMS_COUNT = 10;

	public QuotesListAdapter(Context context, int layoutResourceId, List<ModelDOSymbol> symbols, Boolean includeShortName) {
		super(context, layoutResourceId, symbols);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.symbols = symbols;
		this.includeShortName = includeShortName;
	}

	/**
	 * Adds the short name in brackets only when includeShortName is set and the source is one of
	 * the four listed. For example, a FUNDS symbol with short name X and display name Y gives "[X]
	 * Y".
	 */
	private String getDisplayName(ModelDOSymbol element) {
		String displayName = "";
		if (includeShortName && (element.getSource().equals("MAKRO") || element.getSource().equals("FUNDS") || element.getSource().equals("IRATES") || element.getSource().equals("COMMODITIES"))) {
			displayName = "[" + element.getShortName() + "] ";
		}
		displayName += element.getDisplayName();
		return displayName;
	}

	@Override
	public int getItemViewType(int position) {

		ModelDOSymbol symbol = this.symbols.get(position);
		String displayName = getDisplayName(symbol);
		// A symbol whose short name equals this marker is an ad slot, not a quote.
		if (symbol.getShortName().equals("___AD___")) {
			return LIST_TYPE_ITEM_AD;
		}
		// The length includes any bracketed prefix: 21 or more characters picks the small layout,
		// 13 to 20 the middle one, and anything shorter the normal one.
		if (displayName.length() > 20) {
			// The colour comes from the change rounded at four decimals: 0.00005 gives round(0.5)
			// = 1, which is green. Both 0.00004 and -0.00005 round to 0, which is neutral.
			if (Math.round(symbol.getQuoteChange() * 10000) > 0) {
				return LIST_TYPE_ITEM_SMALL_GREEN;
			}
			if (Math.round(symbol.getQuoteChange() * 10000) < 0) {
				return LIST_TYPE_ITEM_SMALL_RED;
			}
			return LIST_TYPE_ITEM_SMALL;
		}
		if (displayName.length() > 12) {
			if (Math.round(symbol.getQuoteChange() * 10000) > 0) {
				return LIST_TYPE_ITEM_MIDDLE_GREEN;
			}
			if (Math.round(symbol.getQuoteChange() * 10000) < 0) {
				return LIST_TYPE_ITEM_MIDDLE_RED;
			}
			return LIST_TYPE_ITEM_MIDDLE;
		}
		if (Math.round(symbol.getQuoteChange() * 10000) > 0)
			return LIST_TYPE_ITEM_GREEN;
		if (Math.round(symbol.getQuoteChange() * 10000) < 0)
			return LIST_TYPE_ITEM_RED;
		return LIST_TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		QuotesListAdapterViewHolder holder = null;
		// The type is needed before inflating, and a recycled convertView is taken to have been
		// built for this same type.
		int type = getItemViewType(position);

		if (row == null) {

			holder = new QuotesListAdapterViewHolder();

			switch (type) {
			case LIST_TYPE_ITEM:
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
			case LIST_TYPE_ITEM_MIDDLE_GREEN:
				row = LayoutInflater.from(getContext()).inflate(R.layout.symbol_list_item_middle_green, null);
				break;
			case LIST_TYPE_ITEM_MIDDLE_RED:
				row = LayoutInflater.from(getContext()).inflate(R.layout.symbol_list_item_middle_red, null);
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
				AdManagerAdView adView = new AdManagerAdView(context);
				adView.setAdUnitId(context.getString(R.string.ads_ad_dfp_id_rectangle));
				adView.setAdSizes(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
				// Starts one pixel high, so an empty slot takes no room until the listener resizes
				// it.
				adView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
				adView.loadAd(new AdManagerAdRequest.Builder().build());
				setAdViewRectangleHandler(adView);
				row = adView;
				break;
			}

			// Ad rows have no text views, but they still get an empty holder as their tag.
			if (!(row instanceof AdManagerAdView)) {
				holder.DisplayName = (TextView) row.findViewById(R.id.DisplayName);
				holder.Close = (TextView) row.findViewById(R.id.Close);
				holder.Change = (TextView) row.findViewById(R.id.Change);
				holder.Date = (TextView) row.findViewById(R.id.Date);
				holder.Volume = (TextView) row.findViewById(R.id.Volume);
				holder.ChangeValue = (TextView) row.findViewById(R.id.ChangeValue);
			}
			row.setTag(holder);
		} else {
			if (row instanceof AdManagerAdView) {
				// A recycled ad row is returned unchanged and keeps the ad it already loaded.
				return row;
			}
			holder = (QuotesListAdapterViewHolder) row.getTag();
		}

		// findViewById leaves a holder field null when the layout has no view with that id, so
		// each field is set only if present.
		if (symbols.get(position) != null && !(row instanceof AdManagerAdView)) {
			ModelDOSymbol symbol = symbols.get(position);
			String displayName = getDisplayName(symbol);
			if (holder.DisplayName != null)
				holder.DisplayName.setText(displayName);
			if (holder.Close != null)
				holder.Close.setText(W3Tools.quoteValue(symbol.getQuoteClose(), symbol.getQuotePrecision()));
			if (holder.Change != null)
				holder.Change.setText(W3Tools.quoteChange(symbol.getQuoteChange()));
			if (holder.Volume != null)
				holder.Volume.setText(W3Tools.formatValues(symbol.getQuoteMarketCapListDisplay()));
			if (holder.Date != null)
				holder.Date.setText(W3Tools.dateQuotes(symbol.getQuoteDateTimestamp()));
			// Shows the absolute change, close minus previous close, at the symbol's precision.
			if (holder.ChangeValue != null)
				holder.ChangeValue.setText(W3Tools
						.quoteChangeValue(symbol.getQuoteClose() - symbol.getQuotePrevClose(), symbol.getQuotePrecision()));
		}

		return row;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every code from 0 to 9, so it equals the number of kinds.
		return LIST_TYPE_ITEMS_COUNT;
	}

	private void setAdViewRectangleHandler(final AdManagerAdView adView) {
		AdListener newAdListener = new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				// Converts the medium rectangle's height from dp to pixels, replacing the
				// one-pixel placeholder: 250 dp at density 2 gives 500 px.
				final float density = context.getResources().getDisplayMetrics().density;

				com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
				int adHeight = Math.round(adSize.getHeight() * density);

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, adHeight);

				adView.setLayoutParams(params);
				adView.requestLayout();
			}
		};
		adView.setAdListener(newAdListener);
	}

}
