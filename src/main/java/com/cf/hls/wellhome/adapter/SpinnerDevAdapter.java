/*
 * Adapter for a device picker that shows each Device's getWellBh value, reusing the card_item
 * layout and its card_name view. It has no setter: callers fill the list returned by getList and
 * then refresh the adapter.
 */
package com.cf.hls.wellhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.model.Device;

import java.util.ArrayList;
import java.util.List;

public class SpinnerDevAdapter extends BaseAdapter{
    Context context;
    public SpinnerDevAdapter(Context context) {
        this.context = context;
    }

    List<Device> list = new ArrayList<>();

    /**
     * Returns the live backing list, so adding to it changes what the adapter shows.
     */
    public List<Device> getList() {
        return list;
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
    class Hoder{
        TextView wellBh;
    }
    @Override
    public View getView(int position, View converterView, ViewGroup viewGroup) {
        Hoder hoder = null;
        // A row is inflated only when there is no recycled view; otherwise the holder in its tag
        // is reused.
        if(converterView == null){
            hoder = new Hoder();
            converterView = LayoutInflater.from(context).inflate(R.layout.card_item,null);
            hoder.wellBh = converterView.findViewById(R.id.card_name);
            converterView.setTag(hoder);
        }else{
            hoder = (Hoder) converterView.getTag();
        }
        Device device = list.get(position);

        hoder.wellBh.setText(device.getWellBh());
        return converterView;
    }
}
