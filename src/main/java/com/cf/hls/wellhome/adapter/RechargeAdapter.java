/*
 * List adapter for IcCard rows in recharge_item, showing the holder's name, the card type with the
 * card number, and the balance. Rows are recycled through a tag-held holder, and every field is
 * rewritten on each call.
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

public class RechargeAdapter extends BaseAdapter{
    Context context;
    public RechargeAdapter(Context context) {
        this.context = context;
    }

    List<IcCard> icCardList = new ArrayList<>();

    public void setIcCardList(List<IcCard> icCardList) {
        this.icCardList = icCardList;
    }


    @Override
    public int getCount() {
        return icCardList.size();
    }

    @Override
    public Object getItem(int i) {
        return icCardList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class Hoder{
        TextView name,bh,money;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Hoder hoder = null;
        if(view == null){
            hoder = new Hoder();
            view = LayoutInflater.from(context).inflate(R.layout.recharge_item,null);
            hoder.name = view.findViewById(R.id.name);
            hoder.bh = view.findViewById(R.id.card_bh);
            hoder.money = view.findViewById(R.id.card_ye);
            view.setTag(hoder);
        }else{
            hoder = (Hoder) view.getTag();
        }
        IcCard icCard =  icCardList.get(i);

        // Each card needs a non-null IcPerson, because the name is read through it without a
        // check.
        hoder.name.setText(icCard.getIcPerson().getIcuName());
        String card_bh = "("+icCard.getIcBh() +")";
        String type_name ="";
        // Type 1 is labelled ordinary card and every other value advanced card; type 1 with number
        // 1001 reads 普通卡(1001).
        if(icCard.getIcType() == 1){
            type_name = "普通卡";
        }else{
            type_name = "高级卡";
        }
        hoder.bh.setText(type_name+card_bh);
        hoder.money.setText("余额:"+icCard.getIcBalance());


        return view;
    }



}
