/*
 * Adapts a list of CustomParamsModel to a Spinner, using the platform's simple spinner layouts for
 * the closed view and for the drop-down rows. ArrayAdapter builds each row, and setName then
 * replaces the text with the model's getParamName instead of its toString.
 */
package com.brideno.tml.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brideno.tml.models.CustomParamsModel;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each parameter by its name.
 */
public class CustomspinnerParams extends ArrayAdapter<CustomParamsModel> {

    public CustomspinnerParams(Context context, ArrayList<CustomParamsModel> objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setName(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Relies on the root of both simple layouts being a TextView; any other layout would fail this
     * cast.
     */
    private View setName(int position, View row) {
        ((TextView) row).setText(getItem(position).getParamName());
        return row;
    }
}
