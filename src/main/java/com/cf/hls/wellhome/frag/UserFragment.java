/*
 * Collects a person's name, ID number, phone, address and land area from a form, checks them
 * locally, and posts them to the server's icPerson add endpoint together with the user and area
 * IDs taken from the fragment arguments. onCreate reads the arguments, onCreateView binds the
 * form, and onActivityCreated builds the loading dialog, so a submit click relies on all three
 * having run. The JSON reply's result_code picks the outcome: 0 shows success, 3 shows the message
 * and asks the host activity to log out through the listener set in onAttach, and other codes show
 * the message if one is present.
 */
package com.cf.hls.wellhome.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.cf.hls.wellhome.utils.Tools;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.dialog.RxDialogLoading;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach, so the response handler checks it for null before
     * calling it.
     */
    private OnActivityListener mListener;
    /**
     * Kept across onCreateView calls so the same view, and any text already typed into it, is
     * reused when the fragment's view is created again.
     */
    View view;
    EditText icuName;//姓名
    EditText icuCordId;//身份证号
    EditText icuTel;//电话
    EditText icuAdress;//地址
    EditText icuNum;//土地亩数
    /**
     * Stays null when the fragment has no arguments; it is still passed to addParams.
     */
    String userid = null;//用户ID
    /**
     * Filled from the "devRegion" argument key but sent to the server under the name areaId.
     */
    String areaid = null;//行政村地址
    Button btn_kh;
    /**
     * Null until onActivityCreated runs; the submit path and both callbacks use it.
     */
    private RxDialogLoading loading;

    public UserFragment() {
        // Required empty public constructor
    }

    /**
     * A null bundle is allowed; onCreate then leaves userid and areaid null.
     */
    public static UserFragment newInstance(Bundle bundle) {
        UserFragment fragment = new UserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            userid = bundle.getString("userid");
            areaid = bundle.getString("devRegion");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs getActivity(), so it is built once the host activity exists rather than in
        // onCreate.
        loading = new RxDialogLoading(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls detach the cached view from its old parent
        // first, since Android throws when a view that already has a parent is added again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_user, container, false);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Runs on every call and rebinds the fields to the children of the same cached view.
        initView();
        return view;
    }

    private void initView() {
        icuName = view.findViewById(R.id.icuName);
        icuCordId = view.findViewById(R.id.icuCordId);
        icuCordId.setOnClickListener(this);
        icuTel = view.findViewById(R.id.icuTel);
        icuAdress = view.findViewById(R.id.icuAdress);
        icuNum = view.findViewById(R.id.icuNum);
        btn_kh = view.findViewById(R.id.btn_kh);
        btn_kh.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnActivityListener, or attaching fails with a RuntimeException.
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
        // A server reply that arrives after detaching finds the listener null and skips the logout
        // call.
        mListener = null;
    }


    @Override
    public void onClick(View v) {
        // Only the submit button starts a request.
        if (v.getId() == R.id.btn_kh) {
            // Each input is trimmed, so a field holding only spaces counts as empty in the checks
            // below.
            String name = icuName.getText().toString().trim();//姓名
            String id = icuCordId.getText().toString().trim();//身份证号
            String tel = icuTel.getText().toString().trim();//电话
            String adress = icuAdress.getText().toString().trim();//地址
            String num = icuNum.getText().toString().trim();//土地亩数
            //===========非空校验============
            if (isEmptyInput(name, "请输入真实姓名")) {
                return;
            }
            // Checks run in form order and stop at the first failure, so each click shows at most
            // one error toast.
            if (isEmptyInput(id, "请输入身份证号码")) {
                return;
            }
            // Only the length is tested after trimming; a 17-character ID fails, and any 18
            // characters pass.
            if (id.length() != 18) {
                RxToast.error("请填写正确的身份证号码");
                return;
            }
            if (isEmptyInput(tel, "请输入联系电话")) {
                return;
            }
            // A trimmed length of exactly 11 is required, so a 12-character entry is rejected.
            if (tel.length() != 11) {
                RxToast.error("请填写正确的手机号码");
                return;
            }

            if (isEmptyInput(adress, "请输入详细地址")) {
                return;
            }
            // The same empty test as isEmptyInput, written inline; land area gets no format or
            // range check.
            if (num.length() <= 0) {
                RxToast.error("请输入土地亩数");
                return;
            }
            // Shown before sending and dismissed in onError or in the finally block of onResponse,
            // so both callback paths close it.
            loading.setLoadingText("正在处理");
            loading.show();
            // The address is the shared base URL from Tools plus a fixed path, and every value is
            // added as a form field.
            PostFormBuilder builder = OkHttpUtils.post().url(Tools.URL + "/api/icPerson/add");
            builder.addParams("userid", userid);
            Log.e("dong", userid);
            builder.addParams("areaId", areaid);
            Log.e("dong", areaid);
            builder.addParams("icuName", name);
            builder.addParams("icuCordId", id);
            builder.addParams("icuTel", tel);
            builder.addParams("icuAdress", adress);
            builder.addParams("icuNum", num);
            // The call is asynchronous; onClick returns at once and the dialog stays up until a
            // callback dismisses it.
            builder.build().execute(new Callback() {
                @Override
                public Object parseNetworkResponse(Response response, int id) throws Exception {
                    // Reads the whole body as one string for onResponse to parse; the int
                    // parameter is the library's request id, not the form's ID number.
                    return response.body().string();
                }

                // Reached on a network failure; it shows the exception message and closes the
                // dialog.
                public void onError(Call call, Exception e, int id) {
                    RxToast.error("发生错误!" + e.getMessage());
                    loading.dismiss();
                }


                @Override
                public void onResponse(Object response, int id) {
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        int errorcode = json.getInt("result_code");
                        // Any nonzero code is a failure, and code 3 is handled apart from the
                        // others.
                        if (errorcode != 0) {
                            if (errorcode == 3) {
                                // getString throws when msg is absent, which skips the logout call
                                // and ends in the catch block.
                                RxToast.error(json.getString("msg"));
                                if (mListener != null) mListener.onActivityLoyout();//退出整个系统
                            } else if (!json.isNull("msg")) {
                                RxToast.error(json.getString("msg"));
                            }
                        } else {
                            RxToast.success("开户成功");
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing result_code shows an error toast. The
                        // finally block still dismisses the dialog.
                        e.printStackTrace();
                        RxToast.error("发生错误!" + e.getMessage());
                    } finally {
                        loading.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the two codes, for example "1====-1"; the result is not used.
        Log.e("dong", requestCode + "====" + resultCode);

    }

    /*
      非空检验
      */
    private boolean isEmptyInput(String text, String error) {
        // Returns true after showing the given toast when text is null or empty, and each caller
        // returns early on true.
        if (TextUtils.isEmpty(text)) {
            RxToast.error(error);
            return true;
        }
        return false;
    }
}
