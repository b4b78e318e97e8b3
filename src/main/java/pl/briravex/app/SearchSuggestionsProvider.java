/*
 * Serves search suggestions built from matching symbols. Each query asks the model for symbols
 * that match the typed text and returns them as cursor rows whose intent data is the symbol's OID.
 * Inserts, deletes and updates through this provider throw UnsupportedOperationException.
 */
package pl.briravex.app;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = "pl.briravex.app.SearchSuggestionsProvider";
	public static final int MODE = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES | DATABASE_MODE_QUERIES;
	/**
	 * The column order must match the array built by createRow.
	 */
	private static final String[] COLUMNS = { "_id", // must include this column
			SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA,
			SearchManager.SUGGEST_COLUMN_INTENT_ACTION, SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, };

	public SearchSuggestionsProvider() {

		// Registers the authority and mode with the base suggestions provider.
		setupSuggestions(AUTHORITY, MODE);
		W3Tools.log("SEARCH: SearchSuggestionsProvider");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = null;
		W3Tools.log("SEARCH: query");
		int i = 0;
		// Only the first selection argument, the typed text, is used; empty text returns no
		// cursor.
		String text = selectionArgs[0];
		if (text == null || text.length() == 0)
			return null;
		cursor = new MatrixCursor(COLUMNS);
		// If fetching fails, the cursor keeps whatever rows were added before the failure.
		try {
			for (ModelDOSymbol s : Model.getSuggestionForSearch(getContext(), text)) {
				cursor.addRow(createRow(i, s.getDisplayName(), "", String.valueOf(s.getOID())));
				i++;
			}
		} catch (Exception e) {
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		throw new UnsupportedOperationException();
	}

	private Object[] createRow(Integer id, String text1, String text2, String intentData) {

		// Row ids count up from 0, the second line is empty, and each suggestion opens with
		// ACTION_VIEW.
		return new Object[] { id, text1, text2, intentData, Intent.ACTION_VIEW, "_-1", };
	}

}
