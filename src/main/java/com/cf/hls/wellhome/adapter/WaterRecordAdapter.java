/*
 * List adapter for IcWaterRecord rows in water_item, showing the card number, the getYdl, getYsl,
 * getYtimel and getYql values, a mode label and the formatted creation time. Rows are recycled
 * through a tag-held holder; setIcWaterRecordList swaps the list without refreshing.
 */
package com.cf.hls.wellhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.model.IcWaterRecord;
import com.cf.hls.wellhome.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class WaterRecordAdapter extends BaseAdapter{
    Context context;
    public WaterRecordAdapter(Context context) {
        this.context = context;
    }

    List<IcWaterRecord> icWaterRecordList = new ArrayList<>();

    public void setIcWaterRecordList(List<IcWaterRecord> icWaterRecordList) {
        this.icWaterRecordList = icWaterRecordList;
    }


    @Override
    public int getCount() {
        return icWaterRecordList.size();
    }

    @Override
    public Object getItem(int i) {
        return icWaterRecordList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class Hoder{
        TextView mea_mode,electric,water,time,money, today, card_bh;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Hoder hoder = null;
        if(view == null){
            hoder = new Hoder();
            view = LayoutInflater.from(context).inflate(R.layout.water_item,null);
            hoder.card_bh = view.findViewById(R.id.card_bh);
            hoder.mea_mode = view.findViewById(R.id.mea_mode);
            hoder.electric = view.findViewById(R.id.electric);
            hoder.water = view.findViewById(R.id.water);
            hoder.time = view.findViewById(R.id.time);
            hoder.money = view.findViewById(R.id.money);
            hoder.today = view.findViewById(R.id.today);
            view.setTag(hoder);
        }else{
            hoder = (Hoder) view.getTag();
        }
        IcWaterRecord record =  icWaterRecordList.get(i);

        hoder.card_bh.setText(record.getIcBh());
        // Prepending an empty string turns each value, whatever its type, into text for setText; a
        // null object value would show as null.
        hoder.electric.setText(""+record.getYdl());
        hoder.water.setText(""+record.getYsl());
        hoder.time.setText(""+record.getYtimel());
        hoder.money.setText(""+record.getYql());
        // Mode 0 is start-stop, 1 debugging and 2 billing; any other value writes nothing, so a
        // recycled row keeps its old mode label.
        switch (record.getIcInfoType()){
            case 0:
                hoder.mea_mode.setText("启停");
                break;
            case 1:
                hoder.mea_mode.setText("调试");
                break;
            case 2:
                hoder.mea_mode.setText("计费");
                break;

        }
        // Uses the same pattern as the card records, to the second.
        hoder.today.setText(Tools.getForMatTime(record.getCreateDate(),"yyyy-MM-dd HH:mm:ss"));

        return view;
    }



}
