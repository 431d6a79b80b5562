/*
 * Shows the values of a string map as list rows, one row per entry, in the order the map's entry
 * set iterated when the adapter was built. Rows 0, 1 and 6 use a checkbox layout and all other
 * rows use a plain one-line layout; each row shows only the entry's value, never its key.
 */
package com.quarirex.jobboard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarirex.jobboard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomAdapter extends BaseAdapter  {

    private static final String TAG = CustomAdapter.class.getSimpleName();
    ArrayList<Map.Entry<String, String>> listArray = new ArrayList<Map.Entry<String, String>>();
    Context context;

    public CustomAdapter(Context c, HashMap<String, String> list) {
        // The entries are copied once, so entries added to the map later never reach the adapter.
        listArray.addAll(list.entrySet());
        context = c;
    }

    @Override
    public int getCount() {  
        return listArray.size();
    }
    @Override
    public Map.Entry<String, String> getItem(int position) {
        return listArray.get(position);
    }
    @Override
    public long getItemId(int i) {
        // The id is simply the position, so it follows the row's place rather than its entry.
        return i;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        // A fresh row is inflated on every call, and the view passed in as v is replaced rather
        // than filled.
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows 0, 1 and 6 are the checkable choices
        if(pos == 0 || pos == 1 || pos == 6)
        {
            v = vi.inflate(R.layout.list_checkbox_item, null);
            TextView txt = (TextView) v.findViewById(R.id.checkList);
            txt.setText(listArray.get(pos).getValue());
        }
        else
        {
            v = vi.inflate(android.R.layout.simple_list_item_1, null);
            TextView txt = (TextView) v.findViewById(android.R.id.text1);
            txt.setText(listArray.get(pos).getValue());
        }
        return v;
    }
}
