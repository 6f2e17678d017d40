package com.cf.hls.wellhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.model.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for Device rows in device_item: number, the getJjzs and getJjzd values, address and
 * a run status line. setDevices replaces the list without a refresh call, and rows are recycled
 * through a tag-held holder.
 */
public class DeviceAdapter extends BaseAdapter {

    Context context;
    public DeviceAdapter(Context context) {
        this.context = context;
    }
    List<Device> devices = new ArrayList<>();

    public List<Device> getDevices() {
        return devices;
    }

    /**
     * Stores the given list itself; it must be non-null because getCount reads its size.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class Hoder{
        TextView devBh,water,quantity,address,start;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Hoder hoder = null;
        if(view == null){
            hoder = new Hoder();
            view = LayoutInflater.from(context).inflate(R.layout.device_item,null);
            hoder.devBh = view.findViewById(R.id.devBh);
            hoder.water = view.findViewById(R.id.water_dev);
            hoder.quantity = view.findViewById(R.id.quantity_dev);
            hoder.address = view.findViewById(R.id.address_dev);
            hoder.start = view.findViewById(R.id.start);
            view.setTag(hoder);
        }else{
            hoder = (Hoder) view.getTag();
        }
        Device device = devices.get(i);

        hoder.devBh.setText(device.getDevBh());
        hoder.water.setText(device.getJjzs());
        hoder.quantity.setText(device.getJjzd());
        hoder.address.setText(device.getDevAdr());
        // Status text: empty or null shows none. Otherwise the string is parsed as an int, and 0
        // shows off while every other number shows started, so "2" also reads as started.
        if(TextUtils.isEmpty(device.getRunStatus())){
            hoder.start.setText("状态："+"无");
        }else{
            if(Integer.parseInt(device.getRunStatus()) == 0){
                hoder.start.setText("状态："+"关闭");
            }else{
                hoder.start.setText("状态："+"启动");
            }
        }

        return view;
    }
}
