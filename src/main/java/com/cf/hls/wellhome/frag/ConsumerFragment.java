/*
 * Shows a list of IC cards that arrives as a JSON string through onFragmentContent. Tapping a card
 * fetches that card's water records from the server and swaps the list over to them. One ListView
 * holds either the card adapter or a water-record adapter, and the adapter currently set decides
 * whether taps do anything. A new card list switches the view back to cards. The host activity
 * must implement OnActivityListener, and it is told through onActivityLoyout when the server
 * answers with result code 3.
 */
package com.cf.hls.wellhome.frag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.adapter.RechargeAdapter;
import com.cf.hls.wellhome.adapter.WaterRecordAdapter;
import com.cf.hls.wellhome.frag.face.OnActivityListener;
import com.cf.hls.wellhome.frag.face.OnFragmentContext;
import com.cf.hls.wellhome.model.IcCard;
import com.cf.hls.wellhome.model.IcWaterRecord;
import com.cf.hls.wellhome.utils.Tools;
import com.vondear.rxtool.view.RxToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 */
public class ConsumerFragment extends Fragment implements OnFragmentContext, AdapterView.OnItemClickListener {
    /**
     * Kept across onCreateView calls so the inflated layout is built once and then reused.
     */
    View view;
    ListView consListView;
    RechargeAdapter rechargeAdapter;
    String userid;
    private OnActivityListener mListener;
    /**
     * Set to true by setUserVisibleHint when the fragment becomes visible before it has been
     * resumed.
     */
    private boolean isWaitingForOnMyResume = false;

    public ConsumerFragment() {
    }

    public static ConsumerFragment newInstance(Bundle bundle) {
        ConsumerFragment fragment = new ConsumerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Sent as the userid parameter of every water-record request; it stays null when no
            // arguments were given.
            userid = getArguments().getString("userid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_consumer, container, false);
        } else {
            // A reused view may still be attached to the container it had before, and it must be
            // detached before it is returned again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Runs on every onCreateView, so each new view gets a fresh RechargeAdapter, and it shows
        // only what that adapter holds until onFragmentContent delivers cards again.
        initView();
        return view;
    }

    private void initView() {

        consListView = view.findViewById(R.id.consListView);
        rechargeAdapter = new RechargeAdapter(getActivity());

        consListView.setAdapter(rechargeAdapter);

        consListView.setOnItemClickListener(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnActivityListener) {
            mListener = (OnActivityListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the fragment is not yet resumed, the visible state is only recorded in the flag, and
        // onMyResume is not called.
        if (isVisibleToUser) {
            if (isResumed()) {
                onMyResume();
            } else {
                isWaitingForOnMyResume = true;
            }
        }
    }

    public void onMyResume() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onFragmentContent(String result) {
        // The result must be a JSON array of IcCard objects, which fastjson maps field by field.
        List<IcCard> list = JSON.parseArray(result, IcCard.class);
        rechargeAdapter.setIcCardList(list);
        // If a card's water records are on screen, the card adapter is put back so the new card
        // list is visible.
        if (consListView.getAdapter() instanceof WaterRecordAdapter) {
            consListView.setAdapter(rechargeAdapter);
        }
        rechargeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Items in the water-record list are not IcCard objects, so taps there are ignored instead
        // of being cast.
        if (consListView.getAdapter() instanceof WaterRecordAdapter) return;

        // The request asks only for page 1 of the records for the tapped card's icBh.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Tools.URL + "/api/icCardWaterRecord/list");

        postFormBuilder.addParams("userid", userid);
        postFormBuilder.addParams("page", "1");
        postFormBuilder.addParams("icBh", ((IcCard) rechargeAdapter.getItem(position)).getIcBh());

        postFormBuilder.build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                RxToast.error(e.getMessage());
            }

            @Override
            public void onResponse(Object o, int id) {

                try {

                    JSONObject jsonObject = new JSONObject(o.toString());
                    int result_code = jsonObject.getInt("result_code");
                    switch (result_code) {
                        case 0:
                            // Records sit at data.data in the reply; an empty list leaves the card
                            // list in place and shows a warning instead.
                            List<IcWaterRecord> list = JSON.parseArray(jsonObject.getJSONObject(
                                    "data").getString("data"), IcWaterRecord.class);
                            if (list.size() > 0) {
                                WaterRecordAdapter waterRecordAdapter = new WaterRecordAdapter(getActivity());
                                waterRecordAdapter.setIcWaterRecordList(list);
                                consListView.setAdapter(waterRecordAdapter);
                            } else
                                RxToast.warning("没有相关数据");
                            break;
                        // Result code 3 shows the server message and then hands control to the
                        // host through onActivityLoyout.
                        case 3:
                            RxToast.error(jsonObject.getString("msg"));
                            if (mListener != null) mListener.onActivityLoyout();
                            break;
                        default:
                            // Any other code shows a toast only when the reply carries a non-null
                            // msg.
                            if (!jsonObject.isNull("msg"))
                                RxToast.error(jsonObject.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and shown, and the list is left as it was.
                    e.printStackTrace();
                    RxToast.error(e.getMessage());
                }
            }
        });

    }
}
