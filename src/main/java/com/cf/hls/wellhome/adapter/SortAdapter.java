/*
 * List adapter for IcPerson rows in the item layout, each with the person's name and an optional
 * upper-cased letter header. The list comes in through the constructor or setList and is read by
 * every getCount and getView call, so it must be set before the list is shown.
 */
package com.cf.hls.wellhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.model.IcPerson;

import java.util.List;

public class SortAdapter extends BaseAdapter {
    private List<IcPerson> list = null;
    private Context mContext;

    public SortAdapter(Context mContext, List<IcPerson> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public List<IcPerson> getList() {
        return list;
    }

    public void setList(List<IcPerson> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.catalog = view.findViewById(R.id.catalog);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        IcPerson mContent = list.get(position);
        // The header appears on any row whose first letter is non-empty, upper-cased so "z" shows
        // as "Z". Otherwise it is set to GONE, which takes no space and also hides a header left
        // on a recycled row.
        if (!TextUtils.isEmpty(mContent.getFirstLetter())) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder
                    .catalog
                    .setText(mContent.getFirstLetter().toUpperCase());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }
        viewHolder.name.setText(this.list.get(position).getIcuName());
        return view;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static final class ViewHolder {
        TextView catalog;
        TextView name;
    }
}
