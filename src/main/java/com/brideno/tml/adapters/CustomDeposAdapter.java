/*
 * Builds the list rows for a set of GroupList entries, one row per entry in the order of the list
 * passed in. getView reuses a recycled row when one is given and sets the name label to the group
 * name, followed by the code in brackets when there is one. Both labels get the regular Roboto
 * typeface from Utils.
 */
package com.brideno.tml.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brideno.tml.R;
import com.brideno.tml.models.GroupList;
import com.brideno.tml.utils.Utils;

import java.util.ArrayList;

/**
 * The adapter keeps a reference to the caller's list, so changes to that list show up the next
 * time the owning view redraws.
 */
public class CustomDeposAdapter extends BaseAdapter {
    ArrayList<GroupList> alDepos;
    Context con;

    public CustomDeposAdapter(Context context, ArrayList<GroupList> depoNames) {
        this.alDepos = depoNames;
        this.con = context;
    }

    @Override
    public int getCount() {

        return alDepos.size();

    }


    @Override
    public Object getItem(int position) {

        return alDepos.get(position);

    }


    @Override

    public long getItemId(int position) {

        return alDepos.size();

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A new row is inflated only when no recycled view is passed in, so scrolling reuses the
        // existing rows.
        if (v == null) {

            LayoutInflater vi = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.adapter_depos_item, parent, false);

        }

        GroupList depo = alDepos.get(position);

        TextView tvName = (TextView) v.findViewById(R.id.tv_deponame);
        TextView tvDepocode = (TextView) v.findViewById(R.id.tv_depocode);

        // An empty code shows the name alone; otherwise name "North" with code "N1" is shown as
        // "North(N1)", with no space before the bracket.
        if (depo.getGroupCode().length() == 0) {
            tvName.setText(depo.getGroupName());
        } else {
            tvName.setText(depo.getGroupName() + "(" + depo.getGroupCode() + ")");
        }

        tvName.setTypeface(Utils.roboticregular_Typeface(parent.getContext()));
        // The code label only gets its typeface here, so whatever text it shows comes from the
        // layout.
        tvDepocode.setTypeface(Utils.roboticregular_Typeface(parent.getContext()));

        return v;

    }
}
