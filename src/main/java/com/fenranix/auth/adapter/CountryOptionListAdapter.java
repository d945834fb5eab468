/*
 * A plain ArrayAdapter of region names whose rows come from the given layout resource, with no
 * custom binding.
 */
package com.fenranix.auth.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class CountryOptionListAdapter extends ArrayAdapter<String> {

    public CountryOptionListAdapter(Context context, int resource, List<String> regionList) {
        super(context, resource, regionList);
    }
}
