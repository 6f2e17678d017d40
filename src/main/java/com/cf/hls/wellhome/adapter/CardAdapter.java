/*
 * List adapter that shows one text row per IcCard, its getDevMBh value, in the card_item layout,
 * and recycles rows through a holder kept in the view tag. setList swaps the whole list without
 * calling notifyDataSetChanged, so callers do that themselves.
 */
package com.cf.hls.wellhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.model.IcCard;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseAdapter {

    List<IcCard> list = new ArrayList<IcCard>();
    Context context;

    public CardAdapter(Context context) {
        this.context = context;

    }

    public List<IcCard> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself, not a copy; it must not be null because getCount calls size
     * on it.
     */
    public void setList(List<IcCard> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Hoder hoder = null;
        // A row is inflated only when no recycled view is offered; otherwise its tagged holder is
        // reused, and the text is rebound every time because a recycled row still shows an earlier
        // card.
        if (convertView == null) {
            hoder = new Hoder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.card_item, null);
            hoder.name = convertView.findViewById(R.id.card_name);
            convertView.setTag(hoder);
        } else {
            hoder = (Hoder) convertView.getTag();
        }
        hoder.name.setText(list.get(position).getDevMBh());
        return convertView;
    }

    class Hoder {
        TextView name;
    }

}
