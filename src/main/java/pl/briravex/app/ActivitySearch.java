/*
 * Handles search and view intents for symbols. A search intent stores the query and adds a simple
 * list fragment to the pager; the list items come from communicatorGetItems. A view intent carries
 * a symbol OID in its data and jumps straight to ActivitySymbol. Both onCreate and onNewIntent go
 * through handleIntent.
 */
package pl.briravex.app;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearch  extends ActivityController implements
    FragmentListSimple.CommunicatorActivityListSimple
{
    String queryString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class runs its
        // own onCreate.
        interstitialAdDisable = true;
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent){

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            actionBar.setTitle(R.string.app_title_search);
            // communicatorGetItems searches with this value, so it must be stored before the list
            // is built.
            this.queryString = intent.getStringExtra(SearchManager.QUERY);

            FragmentListSimple f = new FragmentListSimple();
            final ViewPager pager = findViewById(R.id.pager);
            PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), pager, getSupportActionBar());
            mPagerAdapter.addFragment(f);
        }else
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri data = intent.getData();
                // The data URI text must be a plain integer, e.g. "42" opens symbol 42; anything
                // else throws NumberFormatException.
                int symbolObjectID = Integer.parseInt(data.toString());
                runSymbolActivity(symbolObjectID);
            }
    }

    public void runSymbolActivity(int OID){
        Intent i = new Intent(ActivitySearch.this, ActivitySymbol.class);
        i.putExtra("pl.briravex.app.INTENT_EXTRA_SYMBOL_OID", (long)OID);
        startActivity(i);
        // Closing the search means back from the symbol screen skips it.
        finish();
    }

    public void communicatorOnItemClick(int OID){
        runSymbolActivity(OID);
    }

    public List<ObjListSimpleItem> communicatorGetItems(){
        // One item per matching symbol, with its OID narrowed from long to int; no matches gives
        // an empty list.
        List<ObjListSimpleItem> DO = new ArrayList<>();
        List<ModelDOSymbol> symbols = model.getSymbolsSearch(this, queryString);
        if(symbols.size()>0){
            for(int i=0; i<symbols.size(); i++){
                DO.add(new ObjListSimpleItem(
                        (int)symbols.get(i).getOID(),
                        symbols.get(i).getDisplayName()));
            }
        }
        return DO;
    }

}
