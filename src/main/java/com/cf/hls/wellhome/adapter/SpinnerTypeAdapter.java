/*
 * Adapter for a card type picker with a fixed list built in the constructor: a prompt entry with
 * type -1, then ordinary card 1 and advanced card 2. Each row shows the name in card_item and
 * carries the numeric type as the TextView's tag, so selection code can read the type from the
 * view as well as from getItem.
 */
package com.cf.hls.wellhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cf.hls.wellhome.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerTypeAdapter extends BaseAdapter {
    Context context;
    public SpinnerTypeAdapter(Context context) {
        this.context = context;
        // The list already exists here, because field initializers run before the constructor body
        // even though the field is declared below. Position 0 is the prompt, and its -1 marks that
        // no type is chosen yet.
        cardType type = new cardType();
        type.cardName = "请选择卡类别";
        type.cardType = -1;
        list.add(type);
        cardType type1 = new cardType();
        type1.cardName = "普通卡";
        type1.cardType = 1;
        list.add(type1);
        cardType type2 = new cardType();
        type2.cardName = "高级卡";
        type2.cardType = 2;
        list.add(type2);
    }

    public class cardType{
        public String cardName;
        public int cardType;
    }

    List<cardType> list = new ArrayList<>();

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
        TextView card_name;
    }
    @Override
    public View getView(int position, View converterView, ViewGroup viewGroup) {
        Hoder hoder = null;
        if(converterView == null){
            hoder = new Hoder();
            converterView = LayoutInflater.from(context).inflate(R.layout.card_item,null);
            hoder.card_name = converterView.findViewById(R.id.card_name);
            converterView.setTag(hoder);
        }else{
            hoder = (Hoder) converterView.getTag();
        }
        cardType cardType = list.get(position);

        hoder.card_name.setText(cardType.cardName);
        hoder.card_name.setTag(cardType.cardType);
        return converterView;
    }
}
