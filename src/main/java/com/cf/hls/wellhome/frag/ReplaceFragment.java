/*
 * Prepares a blank card to replace an existing one. The user first picks a person through
 * SelectPersionActivity, then one of that person's cards through SelectCardActivity, and each
 * result is stored as the text and tag of the tapped field. A card read that the host delivers
 * through onFragmentInteraction is accepted only if its type byte is "00". The jsk button then
 * asks the host to write two blocks: a header holding the area number and a block holding the old
 * card's number.
 */
package com.cf.hls.wellhome.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.SelectCardActivity;
import com.cf.hls.wellhome.SelectPersionActivity;
import com.cf.hls.wellhome.frag.face.OnActivityListener;
import com.cf.hls.wellhome.frag.face.OnFragmentInteractionListener;
import com.cf.hls.wellhome.utils.Tools;
import com.cf.hls.wellhome.view.RxDialogSure;
import com.vondear.rxtool.view.RxToast;

import java.nio.ByteBuffer;

public class ReplaceFragment extends Fragment implements OnFragmentInteractionListener, View.OnClickListener {
    /**
     * Kept across onCreateView calls so the chosen person and card survive when the view is
     * rebuilt.
     */
    View view;
    private OnActivityListener mListener;
    String userid = null;
    /**
     * Must parse as a decimal int, because jsk passes it to Integer.parseInt.
     */
    String areaId = null;
    EditText name;
    EditText card_bh;

    Button jsk;


    public static ReplaceFragment newInstance(Bundle args) {
        ReplaceFragment fragment = new ReplaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            userid = bundle.getString("userid");
            areaId = bundle.getString("areaId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_replace, container, false);
        } else {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
        }
        initView();
        return view;

    }

    /**
     * name and card_bh open pickers when tapped; their tags hold the chosen ids.
     */
    private void initView() {
        name = view.findViewById(R.id.name);
        name.setOnClickListener(this);
        card_bh = view.findViewById(R.id.card_bh);
        card_bh.setOnClickListener(this);
        jsk = view.findViewById(R.id.jsk);
        jsk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jsk:
                // The tag is set only when SelectCardActivity returns, so jsk works only after a
                // card has been chosen.
                if (card_bh.getTag() == null) {
                    RxToast.info("");
                    return;
                }
                // The header holds six fixed bytes, then the area number bytes. For example,
                // areaId "26" gives Integer.toHexString(26) = "1a" before Tools.dateTrans; the
                // 16-byte buffer throws if the total is larger.
                ByteBuffer header = ByteBuffer.allocate(16);
                header.put(new byte[]{0x05, 0x34, 0x55, (byte) 0xAA});
                header.put(new byte[]{0x04, 0x00});
                header.put(Tools.dateTrans(Integer.toHexString(Integer.parseInt(areaId)), 8));//区域号
                ByteBuffer oldCard = ByteBuffer.allocate(16);
                // The old card number comes from the card_bh tag, which is the icBh returned by
                // the card picker.
                byte[] bytes = Tools.dateTransRverse(card_bh.getTag().toString().trim(), 8);
                oldCard.put(bytes);
                // The blocks are written to 0x30 and 0x35, in the same order as the arrays.
                // mListener is used without a null check, so this relies on the fragment being
                // attached.
                mListener.onActivityWrite(new int[]{0x30, 0x35}, new byte[][]{header.array(), oldCard.array()});
                RxToast.success("");
                break;
            case R.id.name:
                Intent intent = new Intent(getActivity(), SelectPersionActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("areaId", areaId);
                // Request code 500 is matched in onActivityResult against a result code that is
                // also 500.
                startActivityForResult(intent, 500);
                break;
            case R.id.card_bh:
                // The card picker needs the chosen person's id, which is stored in the name tag.
                if (name.getTag() == null) {
                    RxToast.info("");
                    return;
                }
                Intent intent1 = new Intent(getActivity(), SelectCardActivity.class);
                intent1.putExtra("userid", userid);
                intent1.putExtra("areaId", areaId);
                intent1.putExtra("icPersonId", name.getTag().toString().trim());
                startActivityForResult(intent1, 600);
                break;
            case R.id.tv_sure:
                // This click comes from the RxDialogSure, whose sure listener is this fragment.
                rxDialogSure.dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match, so any other result leaves the
        // fields unchanged.
        if (requestCode == 500 && resultCode == 500) {
            String name = data.getStringExtra("name");
            this.name.setText(name);
            String id = data.getStringExtra("id");
            this.name.setTag(id);
        }
        if (requestCode == 600 && resultCode == 600) {
            // devMBh is shown to the user, while icBh is kept as the tag that jsk writes to the
            // card.
            String number = data.getStringExtra("devMBh");
            card_bh.setText(number);
            String id = data.getStringExtra("icBh");
            card_bh.setTag(id);
        }
    }

    private RxDialogSure rxDialogSure;

    @Override
    public void onRefrashStatus(boolean unlock) {

    }

    /**
     * Called from onActivityCreated, because the dialog needs the activity.
     */
    private void initDialog() {
        rxDialogSure = new RxDialogSure(getActivity());
        rxDialogSure.setSureListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDialog();
    }

    @Override
    public void onFragmentInteraction(String[][] data) {
        try {
        // Logs the first 4 hex characters of block 15, upper-cased.
        Log.e("dong", "status:" + data[15][0].substring(0, 4).toUpperCase());
        String cardType = data[12][0].substring(8, 10).toUpperCase();
        // Only type "00" passes, and nothing else happens in that case. Any other type, or a
        // substring failure, reaches the catch and shows its message in the dialog.
        switch (cardType) {
            case "00":
                break;
            default:
                throw new Exception("当前卡片非空白卡,不能进行补卡操作");
        }
        } catch (Exception e) {
            rxDialogSure.setTitle("");
            rxDialogSure.setContent(e.getMessage());
            rxDialogSure.show();
            return;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnActivityListener, because jsk writes the card through it.
        if (context instanceof OnActivityListener) {
            mListener = (OnActivityListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
