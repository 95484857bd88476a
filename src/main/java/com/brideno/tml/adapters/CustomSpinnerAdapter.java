/*
 * Fills a spinner whose rows show a label from data and a number from alCounts at the same index.
 * Both the closed view and the drop-down rows come from getCustomView, so they look alike. Rows at
 * positions 0 to 4 get their own fixed background colours. alCounts must be at least as long as
 * data, or building a row fails with an index error.
 */
package com.brideno.tml.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brideno.tml.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private ArrayList<String> data;
    /**
     * A list kept in parallel with data: the entry at index i is the count shown beside label i.
     */
    private ArrayList<Integer> alCounts;
    public Resources res;
    LayoutInflater inflater;

    public CustomSpinnerAdapter(Context context, ArrayList<String> objects, ArrayList<Integer> alcounts) {
        super(context, R.layout.spinner_item, objects);
        mContext = context;
        data = objects;
        alCounts = alcounts;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);

    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so no row has to reset colours or text left over
        // from another position.
        View row = inflater.inflate(R.layout.spinner_item, parent, false);

        RelativeLayout relBackground = (RelativeLayout) row.findViewById(R.id.rel_background);

        // mutate() gives this row its own copy of the drawable state, so setting the colour does
        // not also recolour other rows that share the same background resource.
        GradientDrawable bgShape = (GradientDrawable) relBackground.getBackground().mutate();

        // Positions above 4 are not matched here and keep the colour defined in the layout's
        // background.
        if (position == 0) {
            bgShape.setColor(Color.parseColor("#58AEEF"));
        } else if (position == 1) {
            bgShape.setColor(Color.parseColor("#38873A"));
        } else if (position == 2) {
            bgShape.setColor(Color.parseColor("#C13838"));
        } else if (position == 3) {
            bgShape.setColor(Color.parseColor("#000000"));
        } else if (position == 4) {
            bgShape.setColor(Color.parseColor("#FFDE23"));
        }

        TextView tvCategory = (TextView) row.findViewById(R.id.tv_spinneritem);
        TextView tvCount = (TextView) row.findViewById(R.id.tv_count);
        tvCategory.setText(data.get(position).toString());
        // Turning the count into a String before setText means it is shown as text; an int passed
        // to setText would be read as a resource id.
        tvCount.setText("" + String.valueOf(alCounts.get(position)));


        return row;
    }

}
