/*
 * Feeds the fault codes of one FcDescription to an AdapterView, one row per entry in
 * getFaultcode(), each showing a code beside its description.
 */
package com.brideno.tml.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brideno.tml.R;
import com.brideno.tml.models.FcDescription;

public class FaultCodeDescription extends BaseAdapter {
  FcDescription faultDescription;
  Context con;

    public FaultCodeDescription(Context context, FcDescription fDes) {
        faultDescription = fDes;
        con = context;
    }
    @Override
    public int getCount() {
        // The list is read on every call and is not copied here.
        return faultDescription.getFaultcode().size();
    }

    @Override
    public Object getItem(int position) {
        return faultDescription.getFaultcode().get(position);
    }

    @Override
    public long getItemId(int position) {
        return faultDescription.getFaultcode().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates fc_tableview only when no recycled view is given; the two text views are looked
        // up again on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) con
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fc_tableview, parent,
                    false);
        }

        // position must be below getCount(), or get throws.
        FcDescription.Faultcode faultCode = faultDescription.getFaultcode().get(position);
                TextView tvFcCode = (TextView) convertView.findViewById(R.id.tv_fc_value_adapter);
                TextView tvFcCodeDes = (TextView) convertView.findViewById(R.id.tv_fc_value_adapter_des);

                tvFcCode.setText(faultCode.getCumminsFaultCode());
                tvFcCodeDes.setText(faultCode.getCumminsDescription());


        return convertView;
    }
}
