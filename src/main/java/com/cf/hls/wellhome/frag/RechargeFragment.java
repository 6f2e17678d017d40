/*
 * Lists a user's IC cards and, when one is tapped, replaces the list with that card's records
 * fetched from the server. The card list arrives as a JSON string through onFragmentContent, which
 * parses it into IcCard objects for RechargeAdapter. Tapping an item posts its id to the record
 * endpoint and, if the result is not empty, puts a CardRecordAdapter on the same ListView. The
 * adapter type in use acts as the mode: while records are shown, item taps do nothing, and the
 * next onFragmentContent call brings back the card list.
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
import com.cf.hls.wellhome.adapter.CardRecordAdapter;
import com.cf.hls.wellhome.adapter.RechargeAdapter;
import com.cf.hls.wellhome.frag.face.OnActivityListener;
import com.cf.hls.wellhome.frag.face.OnFragmentContext;
import com.cf.hls.wellhome.model.IcCard;
import com.cf.hls.wellhome.model.IcCardRecord;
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

public class RechargeFragment extends Fragment implements   OnFragmentContext, AdapterView.OnItemClickListener {

    /**
     * Kept across onCreateView calls so the same layout is returned instead of being inflated
     * again.
     */
    View view;
    private OnActivityListener mListener;
    ListView rechListView;
    RechargeAdapter rechargeAdapter;
    /**
     * Taken from the "userid" argument and sent with each record request.
     */
    String userid;
    public static RechargeFragment newInstance(Bundle args) {
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            userid = bundle.getString("userid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view is first removed from its old parent, because Android will not add a view
        // that already has one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_recharge, container, false);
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
     * A new RechargeAdapter is set on each call. A view that was showing records therefore shows
     * an empty card list until onFragmentContent supplies one.
     */
    private void initView() {

        rechListView =  view.findViewById(R.id.rechListView);
        rechargeAdapter = new RechargeAdapter(getActivity());
        rechListView.setAdapter(rechargeAdapter);
        rechListView.setOnItemClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnActivityListener, because onActivityLoyout is called through
        // it.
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
    /**
     * Set when the fragment becomes visible before it is resumed; when it is already resumed,
     * setUserVisibleHint calls onMyResume directly.
     */
    private boolean isWaitingForOnMyResume = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isResumed()) {
                //fragment可见，并且View已经初始化完毕。
                onMyResume();
            } else {
                isWaitingForOnMyResume = true;
            }

        } else {
            if (isResumed()) {
                //fragment不可见，但View已经初始化完毕。
            }
        }
    }

    /**
     * Runs when the fragment becomes visible while resumed; its body is empty here.
     */
    public void onMyResume() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a response arriving after detach skips the host call, which is guarded
        // by a null check.
        mListener = null;
    }

    @Override
    public void onFragmentContent(String result) {
        // result must be a JSON array whose objects fastjson can map onto IcCard.
        List<IcCard> icCards = JSON.parseArray(result, IcCard.class);
        rechargeAdapter.setIcCardList(icCards);
        // If records are showing, the card adapter is put back so the new list becomes visible.
        if(rechListView.getAdapter() instanceof CardRecordAdapter){
            rechListView.setAdapter(rechargeAdapter);
        }
        rechargeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In records mode the tapped item is not an IcCard, so the tap is ignored.
        if(rechListView.getAdapter() instanceof CardRecordAdapter){
            return;
        }
        PostFormBuilder post = OkHttpUtils.post()
                .url(Tools.URL + "/api/icCardRecord/list");
        post.addParams("userid", userid);
        // The cast holds because the check above leaves only RechargeAdapter on the list at this
        // point.
        post.addParams("icCardId",((IcCard)rechargeAdapter.getItem(position)).getId());
        post.build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                RxToast.error(e.getMessage());
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int result_code = jsonObject.getInt("result_code");
                    switch (result_code) {

                        case 0:
                            // The records sit under data, then under data again; a missing key
                            // throws JSONException, which the catch below reports as a toast.
                            JSONObject object = jsonObject.getJSONObject("data");
                           String recordListStr = object.getString("data");
                                List<IcCardRecord> icCardRecords = JSON.parseArray(recordListStr, IcCardRecord.class);
                                // An empty result keeps the card list on screen and only shows a
                                // warning.
                                if(icCardRecords.size() >0){
                                    CardRecordAdapter cardRecordAdapter = new CardRecordAdapter(getActivity());
                                    cardRecordAdapter.setIcCardRecordList(icCardRecords);
                                    // Swapping the adapter switches the fragment into records
                                    // mode.
                                    rechListView.setAdapter(cardRecordAdapter);
                                }else{
                                    RxToast.warning("没有相关数据");
                                }

                            break;

                        case 3:
                            // A result_code of 3 shows the server's message and calls the host's
                            // onActivityLoyout.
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
                    RxToast.error(e.getMessage());
                }
            }
        });

    }
}
