package com.brideno.tml.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.brideno.tml.R;

import java.util.ArrayList;

/**
 * Suggestion adapter for the map's vehicle search. The screen builds the matching names itself,
 * so the filter passes every item it is given.
 */
public class CustomAutoCompletedAdapter extends ArrayAdapter<String> {

    private final ArrayList<String> items;

    public CustomAutoCompletedAdapter(Context context, ArrayList<String> objects) {
        super(context, R.layout.adapter_autocompleted_item, R.id.tv_spinneritem, objects);
        items = objects;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
