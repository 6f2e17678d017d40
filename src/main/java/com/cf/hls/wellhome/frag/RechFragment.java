/*
 * Reads a recharge card's data from the host activity, shows its fields and the holder's name, and
 * raises its balance both on the server and on the card. The host delivers the card's blocks
 * through onFragmentInteraction, which decodes them into the form and keeps the raw balance block
 * as the tag of the money field. The submit button opens a numeric dialog, and recharge then adds
 * the entered amount to the shown balance and posts the new total. Only after the server accepts
 * does it ask the host, through OnActivityListener, to write the rebuilt block to the card. Both
 * server calls share one loading dialog, and a result_code of 3 calls the host's onActivityLoyout.
 */
package com.cf.hls.wellhome.frag;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.frag.face.OnActivityListener;
import com.cf.hls.wellhome.frag.face.OnFragmentInteractionListener;
import com.cf.hls.wellhome.utils.StringUtil;
import com.cf.hls.wellhome.utils.Tools;
import com.cf.hls.wellhome.view.RxDialogSure;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.dialog.RxDialogEditSureCancel;
import com.vondear.rxui.view.dialog.RxDialogLoading;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RechFragment extends Fragment implements View.OnClickListener, OnFragmentInteractionListener {

    /**
     * Kept across onCreateView calls, so the inflated layout and whatever the form already shows
     * are reused instead of being inflated again.
     */
    View view;
    private OnActivityListener mListener;
    /**
     * Read from the arguments in onCreate and sent as the "userid" parameter of every server
     * request here.
     */
    String userid = null;
    String devRegion = null;
    private EditText well_id;
    private EditText dev_id;
    private EditText card_id;
    private EditText card_type;
    private EditText money;
    private EditText people;
    private EditText mu;
    private EditText yywater;
    private EditText yyelectric;
    private EditText yytime;
    private Button btn_sub;
    private RxDialogSure rxDialogSure;
    private RxDialogLoading loading;
    /**
     * The arguments should carry "userid" and "devRegion"; Bundle.getString leaves a field null
     * when its key is missing.
     */
    public static RechFragment  newInstance(Bundle args) {
        RechFragment fragment = new RechFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
           Bundle bundle = getArguments();
            userid = bundle.getString("userid");
            devRegion = bundle.getString("devRegion");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is built a second time, the same view is returned. It must first be
        // removed from its old parent, because Android refuses to add a view that already has one.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_rech, container, false);
        }else {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
        }
        // Runs on both paths, so the widget fields are looked up again on each call.
        initView();
        return view;
    }

    /**
     * Only btn_sub gets a click listener here. The card type field is bound to R.id.type, not to
     * an id named after the field.
     */
    private void initView( ){
        yywater = view.findViewById(R.id.yywater);
        yyelectric = view.findViewById(R.id.yyelectric);
        yytime = view.findViewById(R.id.yytime);
        card_id = view.findViewById(R.id.card_id);
        money = view.findViewById(R.id.money);
        btn_sub = view.findViewById(R.id.btn_sub);
        card_type = view.findViewById(R.id.type);
        dev_id = view.findViewById(R.id.dev_id);
        well_id = view.findViewById(R.id.well_id);
        people = view.findViewById(R.id.people);
        btn_sub.setOnClickListener(this);
        mu = view.findViewById(R.id.mu);




    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnActivityListener, because card writes and onActivityLoyout go
        // through it; any other host fails at attach time.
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
        // Cleared so that server callbacks arriving after detach skip the host; each use in this
        // class checks for null first.
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialogs need the activity, so they are built here and not at field initialisation.
        // rxDialogSure reports its button back to this fragment's onClick.
        rxDialogSure = new RxDialogSure(getActivity());
        rxDialogSure.setSureListener(this);
        loading = new RxDialogLoading(getActivity());
        rxDialogEditSureCancel = new RxDialogEditSureCancel(getActivity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This click comes from the RxDialogSure, whose sure listener is this fragment.
            case R.id.tv_sure:
                rxDialogSure.dismiss();
                break;
            case R.id.btn_sub:
                // The money field is empty until onFragmentInteraction has decoded a card. This
                // check also guarantees that money's tag, which recharge needs, has been set.
                if(TextUtils.isEmpty(money.getText().toString().trim())){
                 RxToast.warning("请将卡片贴在手机背部,直到充值成功");
                 return;
                }
                rxDialogEditSureCancel.setTitle("");
                EditText editText = rxDialogEditSureCancel.getEditText();
                // Limits the keyboard to digits and a decimal point; recharge still validates the
                // text with Tools.isNumericzidai.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // The listeners are set again on every submit click, so each new one replaces the
                // previous one and none pile up.
                rxDialogEditSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rxDialogEditSureCancel.dismiss();
                        // The amount is read before the field is cleared, so the dialog opens
                        // empty the next time.
                        String mon = rxDialogEditSureCancel.getEditText().getText().toString().trim();
                        rxDialogEditSureCancel.getEditText().getText().clear();
                        recharge(mon);
                    }
                });
                rxDialogEditSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rxDialogEditSureCancel.cancel();
                    }
                });
                rxDialogEditSureCancel.show();
                break;
        }
    }
    private RxDialogEditSureCancel rxDialogEditSureCancel;
    /**
     * Takes the amount typed in the dialog, builds the card's new balance block, and posts the new
     * total to the server; the card is written only in the success callback. It relies on
     * onFragmentInteraction having filled money, its tag and card_id.
     */
    private void recharge(String editmon ){
        loading.setTitle("");
        loading.setLoadingText("正在充值请勿移开卡片");
        loading.show();
        // The loading dialog is already showing, so every early return here and below must dismiss
        // it.
        if(!Tools.isNumericzidai(editmon)){
            RxToast.error("请输入正确的数字!");
            loading.dismiss();
            return;
        }
        String  balance = money.getText().toString().trim();
        // The money text came from a double in onFragmentInteraction, so BigDecimal can parse it;
        // non-numeric text would throw NumberFormatException.
        BigDecimal oldBalance = new BigDecimal(balance);
        BigDecimal added = new BigDecimal(editmon);
        BigDecimal sum = oldBalance .add(added);
        // Example: a balance of "12.5" plus "3.456" gives 15.956, which HALF_UP rounds to 15.96.
        // So rechmon is 15.96, mon is 1596 hundredths, and Long.toHexString(1596) is "63c".
        BigDecimal rounded = sum.setScale(2, RoundingMode.HALF_UP);
        double rechmon = rounded.doubleValue();
        BigDecimal newBalance = BigDecimal.valueOf(rechmon);
        // intValue drops any fraction, and it keeps only the low 32 bits if the product is beyond
        // the int range.
        int mon = newBalance.multiply(new BigDecimal(100)).intValue();
        Log.e("dong",mon +"");
        byte[] balanceBytes = Tools.dateTrans(Long.toHexString(mon),8);
        // Builds the 16-byte block: first the new balance bytes from Tools.dateTrans, then the old
        // block's bytes after the balance, so the other fields are written back unchanged.
        // Together the two puts must fit 16 bytes, or ByteBuffer throws BufferOverflowException.
        ByteBuffer balanceBlock = ByteBuffer.allocate(16);
        balanceBlock.put(balanceBytes);
        // The tag is the raw data[15][1] hex string stored by onFragmentInteraction. substring(8)
        // skips its first 8 hex characters, which that method decodes as the balance.
        String oldBlock = money.getTag().toString();
        byte[] restOfBlock = Tools.dateTransByte(oldBlock.substring(8));
        balanceBlock.put(restOfBlock);
        String cardid = card_id.getText().toString().trim();
        // An empty card number stops here, before any request is sent.
        if(TextUtils.isEmpty(cardid)){
            RxToast.error("");
            loading.dismiss();
            return;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Tools.URL + "/api/icCard/update");
        // This id comes back as the id argument of the callback methods.
        postFormBuilder.id(0);
        postFormBuilder.addParams("userid", userid);
        postFormBuilder.addParams("icBh", cardid);
        // The server receives the rounded new total, not the amount added, for example "15.96".
        postFormBuilder.addParams("icBalance", String.valueOf(rechmon));
        postFormBuilder.build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                RxToast.error("");
                loading.dismiss();
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                   JSONObject jsonObject = new JSONObject(response.toString());
                   int result_code = jsonObject.getInt("result_code");
                   switch (result_code){
                       case 0:
                           // The block goes to the card only after the server has accepted the new
                           // balance. written is also false when the host has detached.
                           boolean written = mListener != null && mListener.onActivityWrite(new int[]{0x3D}, new byte[][]{balanceBlock.array()});
                           if(written){
                               RxToast.success("");
                               // Clearing the card number means a second recharge needs a new card
                               // read.
                               card_id.getText().clear();
                           }else {
                               RxToast.error("");
                               // The card keeps its old balance, so the server's is set back to it.
                               postFormBuilder.addParams("icBalance", balance).build().execute(Callback.CALLBACK_DEFAULT);
                           }
                           break;
                    case 3:
                        RxToast.error(jsonObject.getString("msg"));
                        // A result_code of 3 shows the server's message and hands control to the
                        // host.
                        if (mListener != null) mListener.onActivityLoyout();
                        break;
                    default:
                        if (!jsonObject.isNull("msg")) {
                            RxToast.error(jsonObject.getString("msg"));
                        }
                        break;
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs for every result code and for JSON parse failures; onError dismisses
                    // the dialog on its own.
                    loading.dismiss();
                }
            }
        });
    }

    /**
     * data is a table of hex strings grouped by block; this method reads entries [0][0], [12][0],
     * [15][0] and [15][1].
     */
    @Override
    public void onFragmentInteraction(String[][] data) {
        try {
        String cardId = data[0][0];
        // The first 8 hex characters, upper-cased, become the card number. A shorter string
        // throws, and the catch below handles it.
        cardId = cardId.substring(0, 8).toUpperCase();
        card_id.setText(cardId);
        String  cardType = data[12][0].substring(8, 10);
        // Only types "01" and "02" enable submit. Any other type hides the button and throws, so
        // its message appears in the dialog and the fields after the type keep their earlier
        // values.
        if ("01".equals(cardType)) {
            card_type.setText("普通卡");
            btn_sub.setVisibility(View.VISIBLE);
        } else if ("02".equals(cardType)) {
            card_type.setText("高级卡");
            btn_sub.setVisibility(View.VISIBLE);
        } else {
            btn_sub.setVisibility(View.GONE);
            throw new Exception("当前卡片非用户充值卡,不能进行充值操作");
        }
        // The last 12 hex characters of block 12 pass through Tools.dateTrans and are parsed in
        // base 16 into the decimal device number; 12 hex digits always fit in a long.
        String hexId = data[12][0].substring(data[12][0].length() - 12);
        Log.e("dong", hexId);
        hexId = Tools.dateTrans(hexId);
        Log.e("dong", hexId);
        long longId = Long.parseLong(hexId, 16);
        dev_id.setText(String.valueOf(longId));
        // Characters 4 to 12 of data[15][0] give the well number in the same way.
        hexId = data[15][0].substring(4,12);
        Log.e("dong", hexId);
        hexId = Tools.dateTrans(hexId);
        Log.e("dong", hexId);
        longId = Long.parseLong(hexId, 16);
        well_id.setText(String.valueOf(longId));
        } catch (Exception e) {
            rxDialogSure.setTitle("");
            rxDialogSure.setContent(e.getMessage());
            rxDialogSure.show();
            return;
        }


        // Everything from here on is outside the try, so an exception here goes to the caller
        // instead of the dialog.
        String muHex = data[15][0].substring(data[15][0].length()-8);
        Log.e("dong",muHex);
        muHex = Tools.dateTrans(muHex);
        Log.e("dong",muHex);
        int muHundredths = Integer.parseInt(muHex,16);
        // Integer division drops the hundredths, so 1234 shows as 12.
        int muWhole = muHundredths / 100;
        this.mu.setText(String.valueOf(muWhole));

        // data[15][1] is read as four 8-hex-character fields, each in hundredths: balance, water,
        // electric and time. For example, 1596 becomes 15.96.
        String balanceHex = Tools.dateTrans(data[15][1].substring(0, 8));
        int balanceHundredths =StringUtil.hex2Int(balanceHex);
        BigDecimal balanceDecimal = new BigDecimal(balanceHundredths);
        // Dividing an integer by 100 always gives an exact decimal, so no rounding mode is needed
        // here.
        BigDecimal balance = balanceDecimal.divide(new BigDecimal(100));
        money.setText(String.valueOf(balance.doubleValue()));
        // The raw block string is kept as the tag, so recharge can rebuild it with only the
        // balance changed.
        money.setTag(data[15][1]);
        String waterHex = Tools.dateTrans(data[15][1].substring(8, 16));

        int waterHundredths = StringUtil.hex2Int(waterHex);
        BigDecimal waterDecimal = new BigDecimal(waterHundredths);
        BigDecimal water = waterDecimal.divide(new BigDecimal(100));
        yywater.setText(String.valueOf(water.doubleValue()));
        String electricHex = Tools.dateTrans(data[15][1].substring(16, 24));
        int electricHundredths = StringUtil.hex2Int(electricHex);
        BigDecimal electricDecimal = new BigDecimal(electricHundredths);
        BigDecimal electric = electricDecimal.divide(new BigDecimal(100));
        yyelectric.setText(String.valueOf(electric.doubleValue()));
        String timeHex = Tools.dateTrans(data[15][1].substring(24, 32));
        int timeHundredths = StringUtil.hex2Int(timeHex);
        BigDecimal timeDecimal = new BigDecimal(timeHundredths);
        BigDecimal time = timeDecimal.divide(new BigDecimal(100));
        yytime.setText(String.valueOf(time.doubleValue()));
        loading.setLoadingText("");
        loading.show();
        // Looks up the card number just shown; on success, people gets icuName, and an absent
        // icPerson shows an error toast instead.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Tools.URL + "/api/icCard/getInfo");
        postFormBuilder.addParams("userid", userid);
        postFormBuilder.addParams("icBh", card_id.getText().toString().trim());
        postFormBuilder.build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                loading.dismiss();
                RxToast.error(""+e.getMessage());
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int result_code = jsonObject.getInt("result_code");
                    switch (result_code) {

                        case 0:
                            if(!jsonObject.isNull("icPerson")){
                                JSONObject jsonPerson = jsonObject.getJSONObject("icPerson");
                                String person = jsonPerson.getString("icuName");
                                people.setText(person);
                            }else{
                                RxToast.error("该账户不存在!");
                            }
                            break;
                        case 3:
                            RxToast.error(jsonObject.getString("msg"));
                            if (mListener != null) mListener.onActivityLoyout();
                            break;
                        default:
                            if (!jsonObject.isNull("msg")) {
                                RxToast.error(jsonObject.getString("msg"));
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    loading.dismiss();
                }
            }
        });

    }

    /**
     * Nothing to update in this fragment.
     */
    @Override
    public void onRefrashStatus(boolean unlock) {

    }

}
