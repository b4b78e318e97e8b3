/*
 * Lists the wallets the host supplies as JSON objects, showing each one's Name and passing its OID
 * to the activity when tapped. onAttach stores this fragment in ActivityWallets so the activity
 * can push lists through communicatorRefreshList, and onActivityCreated also loads any wallets the
 * activity already holds. After each refresh the items field is the list last passed in, and the
 * adapter holds its entries in the same order, so tap positions match rows.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWallets extends ListFragment implements CommunicatorFragmentWallets {
    private CommunicatorActivityWallets communicatorActivity;
    ListSimpleAdapter adapter;
    List<JSONObject> items;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        communicatorActivity = (CommunicatorActivityWallets) activity;
        ((ActivityWallets) activity).communicatorFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle args) {
        return inflater.inflate(R.layout.simple_list, null);
    }

    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);

        items = new ArrayList<>();

        adapter = new ListSimpleAdapter(getActivity(), R.layout.simple_list_item, items);
        setListAdapter(adapter);
        // Wallets loaded before this fragment was attached are shown at once.
        if (((ActivityWallets) getActivity()).wallets != null) communicatorRefreshList(((ActivityWallets) getActivity()).wallets);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        try {
            // A missing OID, or one that cannot be read as a number, throws JSONException; the
            // exception is printed and the tap is dropped.
            communicatorActivity.communicatorOnItemClick(items.get(position).getInt("OID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void communicatorRefreshList(List<JSONObject> list){
        // Only the field is replaced. The adapter keeps the list it was built with, and clear and
        // add change that list's contents.
        items = list;
        adapter.clear();

        for (int i = 0; i < items.size(); i++) {
            adapter.add(items.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    private class ListSimpleAdapter extends ArrayAdapter<JSONObject> {
        Context context;
        List<JSONObject> items;
        int layoutResourceId;

        private ListSimpleAdapter(Context context, int layoutResourceId, List<JSONObject> items) {
            super(context, layoutResourceId, items);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            // getView reads this list, the same one handed to ArrayAdapter, so it sees the rows
            // that clear and add leave there.
            this.items = items;
        }

        @Override
        public View getView(int positionVal, View convertViewVal, ViewGroup parent) {
            ViewHolder holder;
            View viewObj = convertViewVal;
            // Inflates a row and caches its DisplayName view in a ViewHolder tag only when no
            // recycled view is offered; a recycled row reuses its tag.
            if(viewObj == null){
                holder = new ViewHolder();
                viewObj = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item, null);
                holder.DisplayName = (TextView) viewObj.findViewById(R.id.DisplayName);
                viewObj.setTag(holder);
            } else {
                holder = (ViewHolder) convertViewVal.getTag();
            }
            if( items.get(positionVal) != null ) {

                JSONObject itemInfo = items.get(positionVal);
                // Any exception, such as a missing Name key, is ignored, and the text view keeps
                // what it showed before.
                try {

                    holder.DisplayName.setText(itemInfo.getString("Name"));
                }catch (Exception e){

                }
            }
            return viewObj;
        }
    }

    public static class ViewHolder {
        public TextView DisplayName;
    }
}
