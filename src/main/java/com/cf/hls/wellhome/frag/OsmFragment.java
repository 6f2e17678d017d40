/*
 * Shows a list of devices, opens a popup with a device's readings when one is tapped, and passes
 * start or close commands for that device to the host activity. The list is first filled from JSON
 * cached in DataSharedPreferences. A pull-to-refresh replaces it with the reply of a POST to
 * /api/device/list, and that reply is also written back to the cache. The popup is created once in
 * onCreate and reused on every tap, so each tap overwrites its texts and button listeners. The
 * host must implement OnActivityListener, which receives the commands and the result-code-3
 * notice.
 */
package com.cf.hls.wellhome.frag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.adapter.DeviceAdapter;
import com.cf.hls.wellhome.data.DataSharedPreferences;
import com.cf.hls.wellhome.frag.face.OnActivityListener;
import com.cf.hls.wellhome.frag.face.OnFragmentInteractionListener;
import com.cf.hls.wellhome.model.Device;
import com.cf.hls.wellhome.utils.StringUtil;
import com.cf.hls.wellhome.utils.Tools;
import com.cf.hls.wellhome.view.PopupView;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.dialog.RxDialogLoading;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OSM显示
 */
public class OsmFragment extends Fragment implements AdapterView.OnItemClickListener, OnFragmentInteractionListener {
    /**
     * Kept across onCreateView calls so the layout is inflated once and reused.
     */
    View view;
    SwipeRefreshLayout mSwipe;
    DataSharedPreferences sharedPreferences;
    private ListView listview;
    PopupView popup = null;
    DeviceAdapter deviceAdapter;
    String userid = null;
    String devRegion = null;
    String devBm = null;
    String areaId = null;
    /**
     * Parsed from the steppedWater argument; it is left null if that string is not valid JSON.
     */
    JSONObject steppedWater = null;
    private OnActivityListener mListener;
    /**
     * Created in onActivityCreated and dismissed when each refresh request ends.
     */
    private RxDialogLoading loading;

    public OsmFragment() {
    }

    public static OsmFragment newInstance(Bundle bundle) {
        OsmFragment fragment = new OsmFragment();
        fragment.setArguments(bundle);
        return fragment;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = DataSharedPreferences.getInstance(getActivity());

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

        //OSM 悬浮窗
        popup = new PopupView(getActivity(), new PopupWindow());
        popup.setView(R.layout.popup_item);
        // The first element of the stored display data must be a numeric string, or parseInt
        // throws.
        String[] strings = sharedPreferences.getDisplay();
        // Integer division happens before the multiply. A width of 1080 gives 1080/4*3 = 810, and
        // 1081 also gives 270*3 = 810.
        int width = Integer.parseInt(strings[0]) / 4 * 3;//popupWindow的宽度
        popup.setWidthAndHeight(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDialog();
    }

    private void initDialog() {
        loading = new RxDialogLoading(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_osm, container, false);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        init();
        return view;
    }

    private void init() {

        mSwipe = view.findViewById(R.id.mswipeRefreshLayout);

        listview = view.findViewById(R.id.listview);

        deviceAdapter = new DeviceAdapter(getActivity());
        listview.setAdapter(deviceAdapter);

        listview.setOnItemClickListener(this);

        // Shows the cached device list right away, before any refresh reaches the server.
        init(sharedPreferences.getDeviceData());

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh posts the user id and sends devBm under the dicId key.
                PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Tools.URL + "/api/device/list");

                postFormBuilder.addParams("userid", userid);
                postFormBuilder.addParams("dicId", devBm);

                postFormBuilder.build().execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // On a network error the loading dialog and the refresh spinner are
                        // stopped as well, so the swipe does not stay stuck.
                        loading.dismiss();
                        SwipeIsFinish();
                        RxToast.error(e.getMessage());
                    }

                    @Override
                    public void onResponse(Object o, int id) {
                        try {

                            JSONObject jsonObject = new JSONObject(o.toString());
                            int result_code = jsonObject.getInt("result_code");
                            switch (result_code) {
                                case 0:
                                    // The raw data string is cached first, so the next view
                                    // creation starts from this list.
                                    sharedPreferences.addDeviceData(jsonObject.getString("data"));
                                    init(jsonObject.getString("data"));
                                    break;
                                // Result code 3 shows the server message and asks the host to run
                                // onActivityLoyout.
                                case 3:
                                    RxToast.error(jsonObject.getString("msg"));
                                    mListener.onActivityLoyout();
                                    break;
                                default:
                                    // Other codes show a toast only when msg is present and not
                                    // null.
                                    if (!jsonObject.isNull("msg"))
                                        RxToast.error(jsonObject.getString("msg"));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block runs on success, on other result codes and on JSON
                            // errors, so the dialog and spinner always stop once a reply is
                            // handled.
                            loading.dismiss();
                            SwipeIsFinish();
                        }
                    }
                });

            }
        });

    }

    public void init(String data) {

        // When StringUtil.isEmpty reports the data empty, the adapter keeps its current devices.
        if (StringUtil.isEmpty(data)) return;

        // The data must be a JSON array of Device objects.
        List<Device> list = JSON.parseArray(data, Device.class);
        deviceAdapter.setDevices(list);
        deviceAdapter.notifyDataSetChanged();

    }

    public void SwipeIsFinish() {

        // The spinner is reset only while it is refreshing, so calling this when no refresh is
        // running does nothing.
        if (mSwipe.isRefreshing()) {

            mSwipe.setRefreshing(false);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final Device device = (Device) deviceAdapter.getItem(position);

        // The same popup view is refilled on each tap, so the texts and listeners below replace
        // those of the last device.
        View popupView = popup.getmPopupView();

        TextView dev_Num = popupView.findViewById(R.id.title);
        dev_Num.setText(device.getDevBh());

        TextView jjzs = popupView.findViewById(R.id.jjzs);
        jjzs.setText(device.getJjzs());

        TextView jjzd = popupView.findViewById(R.id.jjzd);
        jjzd.setText(device.getJjzd());

        TextView jjzm = popupView.findViewById(R.id.jjzm);
        jjzm.setText(device.getJjzm());

        TextView jjzt = popupView.findViewById(R.id.jjzt);
        jjzt.setText(device.getJjzt());

        // The close button sends type 1 and the start button sends type 0, each with the tapped
        // device's id captured in the listener.
        popupView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(device.getId(), 1);
            }
        });

        popupView.findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(device.getId(), 0);
            }
        });

        // The popup is shown anchored to the list view.
        popup.show(listview);

    }

    /**
     * Sends {"type": type, "id": id} to the host activity, then closes the popup. If building the
     * JSON fails, nothing is sent and the popup stays open.
     */
    public void sendMessage(String id, int type) {
        try {
            JSONObject jsondata = new JSONObject();
            jsondata.put("type", type);
            jsondata.put("id", id);
            mListener.sendMessage(jsondata.toString());
            popup.dims();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so the values passed in by the host are ignored.
     */
    @Override
    public void onFragmentInteraction(String[][] values) {

    }

    /**
     * Left empty, so status changes from the host have no effect here.
     */
    @Override
    public void onRefrashStatus(boolean unlock) {

    }
}
