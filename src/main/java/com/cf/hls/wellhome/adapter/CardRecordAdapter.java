/*
 * List adapter for IcCardRecord rows in record_item, showing an operation label, the creation time
 * and the amount. Rows are recycled through a tag-held holder, so each getView call rewrites every
 * field except where a case below writes nothing.
 */
package com.cf.hls.wellhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.model.IcCardRecord;
import com.cf.hls.wellhome.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class CardRecordAdapter extends BaseAdapter{
    Context context;
    public CardRecordAdapter(Context context) {
        this.context = context;
    }

    List<IcCardRecord> icCardRecordList = new ArrayList<>();

    public void setIcCardRecordList(List<IcCardRecord> icCardRecordList) {
        this.icCardRecordList = icCardRecordList;
    }


    @Override
    public int getCount() {
        return icCardRecordList.size();
    }

    @Override
    public Object getItem(int i) {
        return icCardRecordList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class Hoder{
        TextView type_name,time,m;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Hoder hoder = null;
        if(view == null){
            hoder = new Hoder();
            view = LayoutInflater.from(context).inflate(R.layout.record_item,null);
            hoder.type_name = view.findViewById(R.id.type_name);
            hoder.time = view.findViewById(R.id.time);
            hoder.m = view.findViewById(R.id.m);
            view.setTag(hoder);
        }else{
            hoder = (Hoder) view.getTag();
        }
        IcCardRecord record =  icCardRecordList.get(i);
        // getType must be a numeric string; its value picks the label below.
        int type =Integer.parseInt(record.getType());
        // Values 0 to 4 map to the recharge, spend, card opening, disable and report-lost labels;
        // any other value leaves the label untouched, so a recycled row keeps its previous text.
        switch (type){
            case 0:
                hoder.type_name.setText("充值");
                break;
            case 1:
                hoder.type_name.setText("消费");
                break;
            case 2:
                hoder.type_name.setText("开卡");
                break;
            case 3:
                hoder.type_name.setText("禁用");
                break;
            case 4:
                hoder.type_name.setText("挂失");
                break;
        }
        hoder.time.setText(Tools.getForMatTime(record.getCreateDate(),"yyyy-MM-dd HH:mm:ss"));

        // A null amount is written as an empty string, so a recycled row does not keep the
        // previous record's amount.
        if(record.getMoneys() != null){
            hoder.m.setText(String.valueOf(record.getMoneys()));
        }else{
            hoder.m.setText("");
        }


        return view;
    }



}
