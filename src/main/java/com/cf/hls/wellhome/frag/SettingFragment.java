/*
 * Edits the settings of a card that the host activity reads and writes. onAttach binds the host as
 * an OnActivityListener, and onCreate takes the area id and a steppedWater JSON object from the
 * arguments. onCreateView then binds the form, and initView shows the steppedWater type. When the
 * host passes in card contents as a grid of hex strings, onFragmentInteraction checks the card's
 * area against areaId and decodes the fields into the spinners and text boxes. The two buttons
 * call writeInfo, which encodes the form and the steppedWater tiers into eight 16-byte blocks and
 * hands them with eight codes to the host's onActivityWrite.
 */
package com.cf.hls.wellhome.frag;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.frag.face.OnActivityListener;
import com.cf.hls.wellhome.frag.face.OnFragmentInteractionListener;
import com.cf.hls.wellhome.utils.StringUtil;
import com.cf.hls.wellhome.utils.Tools;
import com.cf.hls.wellhome.view.RxDialogSure;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.dialog.RxDialogLoading;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends Fragment implements OnFragmentInteractionListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    View view;
    /**
     * Set in onAttach; writeInfo depends on it to write blocks to the card.
     */
    private OnActivityListener mListener;        //activity事件接口
    private EditText card_id;
    private Spinner pump_power;
    private Spinner pump_status;
    /**
     * Spinners hold HashMap rows keyed "Name" (see getSpinnerAdapter), so the selected items are
     * cast to HashMap when read.
     */
    private Spinner coefficient;
    private Spinner multiple;
    private EditText voltage;
    private EditText measurement;
    private EditText water_type;
    private EditText electric_upp;
    private EditText watt_coe;
    private EditText water_x;
    private EditText electric_x;
    private EditText range;
    private EditText level;
    private Button btn_sub;
    private Button btn_qg_sub;

    private RxDialogLoading loading;
    private RxDialogSure rxDialogSure;

    /**
     * Shown only while Tools.unlock is set; in writeInfo they feed the watt coefficient.
     */
    private EditText line_c;
    private EditText line_s;

    String userid = null;
    String devRegion = null;
    String devBm = null;
    /**
     * Parsed as a decimal int both when checking a card's area and when writing it, so it must
     * hold digits when those paths run.
     */
    String areaId = null;
    /**
     * Its "type", "water" and "electric" keys are read; a parse failure in onCreate is only logged
     * and leaves this null.
     */
    JSONObject steppedWater = null;
    /**
     * Stays -1 until initView parses "type"; writeInfo writes whatever value it holds into the
     * first block.
     */
    int steppedWaterType = -1;
    String type;


    public SettingFragment() {
        // Required empty public constructor
    }

    public static SettingFragment newInstance(Bundle arguments) {
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments built by newInstance with no Bundle skip this, leaving every argument field
        // null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            userid = bundle.getString("userid");
            devRegion = bundle.getString("devRegion");
            devBm = bundle.getString("devBm");
            areaId = bundle.getString("areaId");
            try {
                steppedWater = new JSONObject(bundle.getString("steppedWater"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. A reused view is detached from its old
        // parent first, because Android rejects adding a view that already has a parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_setting, container, false);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Runs on every creation, re-binding fields and listeners to the same view.
        initView();
        initDialog();
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("dong", "-----onActivityCreated-----");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnActivityListener, or attaching fails at once.
        if (context instanceof OnActivityListener) {
            mListener = (OnActivityListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Wraps each string in a one-entry map under "Name" shown in text1; writeInfo reads the choice
     * back through that key and parses it as a number.
     */
    private SimpleAdapter getSpinnerAdapter(String[] names) {
        List<Map<String, Object>> lists = new ArrayList<>();
        for (String name : names) {
            Map<String, Object> map = new HashMap<>();
            map.put("Name", name);
            lists.add(map);
        }
        return new SimpleAdapter(getActivity(), lists, android.R.layout.simple_list_item_1, new String[]{"Name"}, new int[]{android.R.id.text1});
    }

    private void initView() {
        card_id = view.findViewById(R.id.card_id);

        pump_power = view.findViewById(R.id.pump_power);
        pump_power.setAdapter(getSpinnerAdapter(Tools.sbgl));
        pump_power.setOnItemSelectedListener(this);

        pump_status = view.findViewById(R.id.pump_status);
        pump_status.setAdapter(getSpinnerAdapter(Tools.sbbh));
        pump_status.setOnItemSelectedListener(this);

        coefficient = view.findViewById(R.id.coefficient);
        coefficient.setAdapter(getSpinnerAdapter(Tools.xyxs));
        coefficient.setOnItemSelectedListener(this);

        multiple = view.findViewById(R.id.multiple);
        multiple.setAdapter(getSpinnerAdapter(Tools.gzbs));
        // Starts the multiple spinner on its second entry rather than the first.
        multiple.setSelection(1);
        multiple.setOnItemSelectedListener(this);

        voltage = view.findViewById(R.id.voltage);
        measurement = view.findViewById(R.id.measurement);
        water_type = view.findViewById(R.id.water_type);
        electric_upp = view.findViewById(R.id.electric_upp);
        watt_coe = view.findViewById(R.id.watt_coe);
        water_x = view.findViewById(R.id.water_x);
        electric_x = view.findViewById(R.id.electric_x);
        range = view.findViewById(R.id.range);
        level = view.findViewById(R.id.level);
        btn_sub = view.findViewById(R.id.btn_sub);
        btn_qg_sub = view.findViewById(R.id.btn_qg_sub);

        line_c = view.findViewById(R.id.line_c);
        line_s = view.findViewById(R.id.line_s);

        btn_sub.setOnClickListener(this);
        btn_qg_sub.setOnClickListener(this);

        // Same visibility rule as onRefrashStatus, applied when the view is built.
        if (Tools.unlock) {
            line_c.setVisibility(View.VISIBLE);
            line_s.setVisibility(View.VISIBLE);
        } else {
            line_c.setVisibility(View.GONE);
            line_s.setVisibility(View.GONE);
        }
        try {
            steppedWaterType = Integer.parseInt(steppedWater.getString("type"));
            // Values 1–4 get a label; any other value leaves water_type unchanged.
            switch (steppedWaterType) {
                case 1:
                    water_type.setText("计水");
                    break;
                case 2:
                    water_type.setText("计电");
                    break;
                case 3:
                    water_type.setText("双计");
                    break;
                case 4:
                    water_type.setText("人工");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initDialog() {
        rxDialogSure = new RxDialogSure(getActivity());
        rxDialogSure.setSureListener(this);
        loading = new RxDialogLoading(getActivity());
    }


    /**
     * Each data cell is a hex string. Any failure, such as a short string, a missing row or an
     * areaId that is not a number, ends in the catch below and shows the message in a dialog.
     */
    @Override
    public void onFragmentInteraction(String[][] data) {
        try {
            // The card id is filled before the area check, so it shows even for a card that is
            // then rejected or skipped.
            card_id.setText(data[0][0].substring(0, 8).toUpperCase());
            type = data[12][0].substring(8, 10).toUpperCase();
            int qcid = Integer.parseInt(Tools.dateTrans(data[15][1].substring(12, 20).trim()), 16);
            Log.e("dong1", qcid + "===" + areaId);
            // A non-zero area that differs from areaId is refused with a toast and fills nothing;
            // an area of 0 returns without filling either.
            if (qcid != 0 && (Integer.parseInt(areaId) != qcid)) {
                RxToast.error("非本区域设置卡");
            } else {
                if (qcid == 0) return;
                // Pump power is stored times 100 times 2: a stored 1100 gives 550 here, and
                // 550/100 = 5.5 must equal an entry of Tools.sbgl exactly to move the spinner.
                // Without an exact match the spinner keeps its current choice.
                float pump_p = StringUtil.hex2Int(Tools.dateTrans(data[12][0].substring(12, 16))) / 2;
                for (int i = 0; i < Tools.sbgl.length; i++) {
                    if (Float.parseFloat(Tools.sbgl[i]) == (pump_p / 100)) {
                        pump_power.setSelection(i);
                        break;
                    }
                }

                // Coefficient and multiple are stored times 100 and matched the same way against
                // Tools.xyxs and Tools.gzbs.
                float coe = StringUtil.hex2Int(Tools.dateTrans(data[12][0].substring(16, 20)));
                for (int i = 0; i < Tools.xyxs.length; i++) {
                    if (Float.parseFloat(Tools.xyxs[i]) == (coe / 100)) {
                        coefficient.setSelection(i);
                        break;
                    }
                }
                float mul = StringUtil.hex2Int(Tools.dateTrans(data[12][0].substring(20, 24)));
                for (int i = 0; i < Tools.gzbs.length; i++) {
                    if (Float.parseFloat(Tools.gzbs[i]) == (mul / 100)) {
                        multiple.setSelection(i);
                        break;
                    }
                }
                float vol = StringUtil.hex2Int(Tools.dateTrans(data[12][0].substring(24, 28)));
                voltage.setText(String.valueOf(vol / 100));
                // Takes everything from offset 28 to the end of the string, not a fixed four
                // characters.
                int mea = StringUtil.hex2Int(Tools.dateTrans(data[12][0].substring(28)));
                measurement.setText(mea + "");
                float e_upp = StringUtil.hex2Int(Tools.dateTrans(data[15][1].substring(20, 24)));
                electric_upp.setText(String.valueOf(e_upp / 100));
                float w_c = StringUtil.hex2Int(Tools.dateTrans(data[15][1].substring(24, 28)));
                // The watt coefficient is stored times 1000, so a stored 1250 shows as 1.25.
                watt_coe.setText(String.valueOf(w_c / 1000));
                // Parsed as decimal, not hex: 0 selects the second pump_status entry, and any
                // other number selects the first.
                int p_s = Integer.parseInt(Tools.dateTrans(data[15][1].substring(28, 32)));
                pump_status.setSelection(p_s == 0 ? 1 : 0);

                // Row 13 holds four 8-character values, each divided by 100: range, level, water
                // and electric, in the same order that writeInfo puts them into its fourth block.
                double water = Integer.parseInt(Tools.dateTrans(data[13][1].substring(16, 24)), 16);
                water_x.setText(String.valueOf(water / 100));
                double electric = Integer.parseInt(Tools.dateTrans(data[13][1].substring(24)), 16);
                electric_x.setText(String.valueOf(electric / 100));

                double ran = Integer.parseInt(Tools.dateTrans(data[13][1].substring(0, 8)), 16);
                range.setText(String.valueOf(ran / 100));

                double lev = Integer.parseInt(Tools.dateTrans(data[13][1].substring(8, 16)), 16);
                level.setText(String.valueOf(lev / 100));
            }
        } catch (Exception e) {
            rxDialogSure.setTitle("");
            rxDialogSure.setContent("当前卡片非设置卡,错误:" + e.getMessage());
            rxDialogSure.show();
        }
    }


    @Override
    public void onRefrashStatus(boolean unlock) {
        // The flag argument is not consulted; visibility follows Tools.unlock.
        if (Tools.unlock) {
            line_c.setVisibility(View.VISIBLE);
            line_s.setVisibility(View.VISIBLE);
        } else {
            line_c.setVisibility(View.GONE);
            line_s.setVisibility(View.GONE);
        }
    }

    /**
     * The flag chooses the area written into the third block: areaId when true, 1 when false.
     * Parse errors and short tier lists are thrown out of this method, because only JSONException
     * is caught below. Each put adds to a 16-byte buffer, so pieces that exceed 16 bytes raise
     * BufferOverflowException.
     */
    private void writeInfo(boolean type) {
        ByteBuffer b1 = ByteBuffer.allocate(16);
        ByteBuffer b2 = ByteBuffer.allocate(16);
        // Constant block, the same whatever the form holds.
        b2.put(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0x00, (byte) 0x00, (byte) 0x00,(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00});
        // Fixed leading bytes of the first block, written before the spinner values.
        b1.put(new byte[]{0x05, 0x34, 0x55, (byte) 0xAA});
        b1.put(new byte[]{0x03, 0x00});
        // Example: a pump power of "5.5" becomes 550, doubled to 1100, hex "44c";
        // onFragmentInteraction halves and divides it back to 5.5.
        b1.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(((HashMap<String, Object>) pump_power.getSelectedItem()).get("Name").toString()) * 100) * 2), 4));
        b1.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(((HashMap<String, Object>) coefficient.getSelectedItem()).get("Name").toString()) * 100)), 4));
        b1.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(((HashMap<String, Object>) multiple.getSelectedItem()).get("Name").toString()) * 100)), 4));

        String nvoltage = voltage.getText().toString().trim();
        nvoltage = StringUtil.isEmpty(nvoltage) ? "0" : nvoltage;
        // The fraction is truncated, so "220.7" is written as 22000; an empty or zero voltage
        // falls back to 325.
        int volt = (int) (Float.parseFloat(nvoltage));
        volt = volt == 0 ? 325 : volt;
        b1.put(Tools.dateTrans(Integer.toHexString(volt * 100), 4));
        b1.put(Tools.dateTrans(Integer.toHexString(steppedWaterType), 4));

        ByteBuffer b3 = ByteBuffer.allocate(16);
        // Six zero bytes come before the area value.
        b3.put(new byte[6]);
        if (type) {
            b3.put(Tools.dateTrans(Integer.toHexString(Integer.parseInt(areaId)), 8));
        } else {
            b3.put(Tools.dateTrans(Integer.toHexString(1), 8));
        }


        String nelectricUpp = electric_upp.getText().toString().trim();
        nelectricUpp = StringUtil.isEmpty(nelectricUpp) ? "0" : nelectricUpp;
        int e_upp = (int) (Float.parseFloat(nelectricUpp));
        // An empty or zero upper limit falls back to 400, written times 100.
        e_upp = e_upp == 0 ? 400 : e_upp;
        b3.put(Tools.dateTrans(Integer.toHexString(e_upp * 100), 4));

        // With both extra fields unlocked and filled, c/100×s is rounded to three places. If that
        // is at most 1.1, it is increased by 1 and written into watt_coe before watt_coe is read.
        // Example: c=5, s=20 gives 1.000, so watt_coe becomes 2.0. A larger result leaves watt_coe
        // as typed. A non-numeric entry makes BigDecimal throw.
        if (Tools.unlock && line_c.length() > 0 && line_s.length() > 0) {
            String c = line_c.getText().toString().trim();
            String s = line_s.getText().toString().trim();
            BigDecimal cr = new BigDecimal(c);
            BigDecimal sr = new BigDecimal(s);
            double mulresult = cr.divide(new BigDecimal(100)).multiply(sr).setScale(3, RoundingMode.HALF_UP).doubleValue();
            if (mulresult <= 1.1) {
                mulresult += 1;
                watt_coe.setText(String.valueOf(mulresult));
            }
        }
        String wcn = watt_coe.getText().toString().trim();
        wcn = StringUtil.isEmpty(wcn) ? "1" : wcn;

        // Scaled by 1000 and rounded: "1.25" gives 1250, while empty text gives "1" and so 1000.
        // Zero or a negative result is also replaced by 1000.
        int wc = (int) Math.round(Double.parseDouble(wcn) * 1000);
        wc = wc <= 0 ? 1000 : wc;
        b3.put(Tools.dateTrans(Integer.toHexString(wc), 4));
        // The selected pump_status text itself is parsed as the integer written.
        b3.put(Tools.dateTrans(Integer.toHexString(Integer.parseInt(((HashMap<String, Object>) pump_status.getSelectedItem()).get("Name").toString())), 4));

        ByteBuffer b4 = ByteBuffer.allocate(16);
        String nrange = range.getText().toString().trim();
        int ra = (int) (Float.parseFloat(StringUtil.isEmpty(nrange) ? "0" : nrange));
        // Range and level truncate to whole units and default to 100 when empty or zero, each
        // written times 100.
        ra = ra == 0 ? 100 : ra;
        b4.put(Tools.dateTrans(Integer.toHexString((ra) * 100), 8));//液位量程

        String nlevel = level.getText().toString().trim();
        int le = (int) (Float.parseFloat(StringUtil.isEmpty(nlevel) ? "0" : nlevel));
        le = le == 0 ? 100 : le;
        b4.put(Tools.dateTrans(Integer.toHexString((le * 100)), 8));//水位下限

        String nwater = water_x.getText().toString().trim();
        double water = Double.parseDouble(StringUtil.isEmpty(nwater) ? "0" : nwater);
        int waterSign = water < 0 ? -1 : water == 0 ? 0 : 1;
        // Shared by the water and electric limits.
        int maxValue = 999999990;
        // A limit that is not above zero is written as the largest value.
        b4.put(Tools.dateTrans(Integer.toHexString(waterSign > 0 ? (int) Math.round(water * 100) : maxValue), 8));

        String nelectric = electric_x.getText().toString().trim();
        double electric = Double.parseDouble(StringUtil.isEmpty(nelectric) ? "0" : nelectric);
        int electricSign = electric < 0 ? -1 : electric == 0 ? 0 : 1;
        // Same rule as water: "12.345" rounds to 1235, while zero, a negative value or empty text
        // writes maxValue.
        b4.put(Tools.dateTrans(Integer.toHexString(electricSign > 0 ? (int) Math.round(electric * 100) : maxValue), 8));

        ByteBuffer b5 = ByteBuffer.allocate(16);
        ByteBuffer b6 = ByteBuffer.allocate(16);
        ByteBuffer b7 = ByteBuffer.allocate(16);
        ByteBuffer b8 = ByteBuffer.allocate(16);

        try {
            // Each of "water" and "electric" must hold at least eight comma-separated numbers.
            // Each is written times 100, truncated, four per block across two blocks; extra
            // entries are ignored.
            String[] mw = steppedWater.getString("water").split(",");
            b5.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(mw[0]) * 100)), 8));
            b5.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(mw[1]) * 100)), 8));
            b5.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(mw[2]) * 100)), 8));
            b5.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(mw[3]) * 100)), 8));
            b6.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(mw[4]) * 100)), 8));
            b6.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(mw[5]) * 100)), 8));
            b6.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(mw[6]) * 100)), 8));
            b6.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(mw[7]) * 100)), 8));

            String[] me = steppedWater.getString("electric").split(",");
            b7.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(me[0]) * 100)), 8));
            b7.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(me[1]) * 100)), 8));
            b7.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(me[2]) * 100)), 8));
            b7.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(me[3]) * 100)), 8));
            b8.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(me[4]) * 100)), 8));
            b8.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(me[5]) * 100)), 8));
            b8.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(me[6]) * 100)), 8));
            b8.put(Tools.dateTrans(Integer.toHexString((int) (Float.parseFloat(me[7]) * 100)), 8));

            // Codes and blocks are paired by index, so both arrays must keep the same order and
            // length. The toast appears only when the host reports success.
            if (mListener.onActivityWrite(new int[]{0x30, 0x31, 0x3d, 0x35, 0x32, 0x34, 0x36, 0x38}, new byte[][]{b1.array(), b2.array(), b3.array(), b4.array(), b5.array(), b6.array(), b7.array(), b8.array()})) {
                RxToast.success("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sub://区域写入
                writeInfo(true);

                break;
            case R.id.btn_qg_sub://清除区域写入
                writeInfo(false);
                break;
            // The confirm dialog uses this fragment as its sure listener, so its button arrives
            // here.
            case R.id.tv_sure:
                rxDialogSure.dismiss();
                break;
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Returns early when no item view is supplied; otherwise the chosen position is stored as
        // the spinner's tag.
        if (view == null) {
            return;
        }
        switch (parent.getId()) {
            case R.id.pump_power://水泵功率
                pump_power.setTag(position);
                break;
            case R.id.coefficient://泄压系数
                coefficient.setTag(position);
                break;
            case R.id.multiple://过载倍数
                multiple.setTag(position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
