/*
 * Shows parameters as checkbox rows in a RecyclerView and caps the user's selection at three.
 * onBindViewHolder fills each row from its CustomParamsModel and attaches a click listener. The
 * listener keeps the model's selected flag and the shared checkedCount in step. When a fourth box
 * is ticked, the listener clears it again and shows a snackbar on the view ll_reports_root in the
 * host activity. Callers read the final choices through getParamList.
 */
package com.brideno.tml.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brideno.tml.R;
import com.brideno.tml.models.CustomParamsModel;
import com.brideno.tml.utils.Utils;

import java.util.List;

public class CustomParametersAdapter extends RecyclerView.Adapter<CustomParametersAdapter.ViewHolder> {

    private List<CustomParamsModel> paramList;
    /**
     * Must be an Activity rather than a plain Context, because the click listener looks up
     * ll_reports_root through findViewById to anchor the snackbar.
     */
    Activity mContext;
    // number of parameters currently checked; at most 3 are allowed
    int checkedCount=0;

    public CustomParametersAdapter(Activity mContext, List<CustomParamsModel> paramList) {
        this.paramList = paramList;
        this.mContext = mContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_adapter_customizedparams, null);

        // create ViewHolder

        return new ViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {

        viewHolder.tvName.setTypeface(Utils.roboticregular_Typeface(mContext));

        // Get element from your data set at this position and replace the contents of the view
        // with that element


        viewHolder.tvName.setText(paramList.get(pos).getParamName());
        // The checkbox is set from the model on every bind, so a recycled holder shows this row's
        // state and not the state of the row it last held.
        viewHolder.chkSelected.setChecked(paramList.get(pos).isSelected());
        // The tag is the same object as paramList.get(pos), so the tag setter and the list setter
        // below both write the same model.
        viewHolder.chkSelected.setTag(paramList.get(pos));


        viewHolder.chkSelected.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // By the time onClick runs, the CheckBox has already toggled, so isChecked() is
                // the state the user just chose.
                Log.e("adaper","outside"+viewHolder.chkSelected.isChecked());
                // Example: with checkedCount at 3, ticking a fourth box reaches this branch, which
                // clears it again and leaves the count at 3. Unticking at 3 gives isChecked()
                // false, so it goes to the else branch and the count drops to 2.
                if (checkedCount>=3&&viewHolder.chkSelected.isChecked()) {
                    viewHolder.chkSelected.setChecked(false);
                    CheckBox cb = (CheckBox) v;
                    CustomParamsModel param = (CustomParamsModel) cb.getTag();
                    param.setSelected(false);
                    paramList.get(pos).setSelected(false);
                    Utils.getSnackbar(mContext.findViewById(R.id.ll_reports_root), "Please select 3 parameters only");

                } else {
                    CheckBox cb = (CheckBox) v;

                    if(viewHolder.chkSelected.isChecked()==true) {
                        Log.e("adaper","cehcked");
                        CustomParamsModel param = (CustomParamsModel) cb.getTag();
                        param.setSelected(cb.isChecked());
                        paramList.get(pos).setSelected(cb.isChecked());
                        // Only a tick that is allowed raises the count, so checkedCount matches
                        // the number of ticks the user has made on this adapter.
                        checkedCount++;
                    }else{
                        viewHolder.chkSelected.setChecked(false);
                        CustomParamsModel param = (CustomParamsModel) cb.getTag();
                        param.setSelected(false);
                        paramList.get(pos).setSelected(false);
                        // Every untick lowers the count by one, so three ticks followed by one
                        // untick leave it at 2.
                        checkedCount--;
                    }
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return paramList.size();
    }

    /**
     * Returns the live list, not a copy, so the caller sees each selected flag as the listener
     * last set it.
     */
    public List<CustomParamsModel> getParamList() {
        return paramList;
    }

    /**
     * ViewHolder Class
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public CustomParamsModel singlestudent;
        public TextView tvName;
        public CheckBox chkSelected;

        /**
         * Both views are looked up once when the holder is made, and onBindViewHolder reuses them
         * on every bind.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvName = (TextView) itemLayoutView.findViewById(R.id.tv_paramname);
            chkSelected = (CheckBox) itemLayoutView.findViewById(R.id.chk_selected);

        }

    }
}
