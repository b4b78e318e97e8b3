/*
 * Shows the host's symbols in a drag-sortable list and reports back the order the user left them
 * in. onActivityCreated takes the symbol list from the activity and copies each entry into a
 * MatrixCursor row of OID and display name. It then hands that cursor to the adapter.
 * communicatorGetSortableSymbols maps the adapter's current row order back onto that same symbols
 * list, and onAttach stores this fragment in ActivityRadarSortable so the activity can ask for
 * that order.
 */
package pl.briravex.app;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentRadarSortable extends ListFragment implements CommunicatorFragmentRadarSortable {
    private CommunicatorActivityRadarSortable communicatorActivity;
    private SimpleDragSortCursorAdapter adapter;
    private List<ModelDOSymbol> symbols;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        communicatorActivity = (CommunicatorActivityRadarSortable) activity;
        ((ActivityRadarSortable) activity).communicatorFragment = this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle args) {
        return inflater.inflate(R.layout.radarsortable, null);
    }

    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);

        // GET SYMBOLS
        symbols = communicatorActivity.communicatorGetSymbols();

        // Only the name column is bound, to the text view of each item layout.
        String[] from = {"name"};
        int[] to = {R.id.text};

        // initialize adapter
        adapter = new SimpleDragSortCursorAdapter(
                getActivity(),
                R.layout.radarsortable_item,
                null,
                from, to, 0);

        DragSortListView list = (DragSortListView) getView().findViewById(android.R.id.list);

        list.setAdapter(adapter);

        // create Cursor from list
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
        // CursorAdapter needs the _id column. Row i holds symbols entry i, so a cursor position
        // equals a symbols index.
        if(symbols != null) {
            for (int i = 0; i < symbols.size(); i++) {
                cursor.newRow()
                        .add((long) symbols.get(i).getOID())
                        .add(symbols.get(i).getDisplayName());
            }
        }
        // put it into the adapter
        adapter.changeCursor(cursor);
    }

    @Override
    public ArrayList<ModelDOSymbol> communicatorGetSortableSymbols() {
        if(symbols != null) {

            // For each displayed row, getCursorPositions gives the cursor position the row came
            // from. For example, symbols A,B,C with C dragged to the top give 2,0,1 and so C,A,B.
            ArrayList<Integer> ids = adapter.getCursorPositions();
            ArrayList<ModelDOSymbol> sortableSymbols = new ArrayList<>();
            for(int i = 0; i < ids.size(); i++){
                sortableSymbols.add(symbols.get(ids.get(i)));
            }
            W3Tools.log("FragmentRadarSrotable communicatorGetSortableSymbols RADAR CNT: " + sortableSymbols.size());
            return sortableSymbols;
        }
        // Null when the activity had no symbols when this fragment was created.
        return null;
    }
}
