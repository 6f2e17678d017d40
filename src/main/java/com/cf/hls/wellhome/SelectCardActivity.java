/*
 * Lists the IC cards the server returns for the user, area and person passed in the starting
 * intent, and returns the tapped card to the caller. onCreate reads the extras and sets up the
 * list and the loading dialog, then loadData posts the form and fills CardAdapter from the reply.
 * A tap puts the card's icBh and devMBh into the result with result code 600 and closes the
 * screen.
 */
package com.cf.hls.wellhome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.cf.hls.wellhome.adapter.CardAdapter;
import com.cf.hls.wellhome.model.IcCard;
import com.cf.hls.wellhome.utils.Tools;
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

public class SelectCardActivity extends AppCompatActivity {

    Toolbar toolbar;
    private CardAdapter cardAdapter;
    ListView listview;
    String icPersonId;
    String areaId;
    String userid;
    private RxDialogLoading loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_card);
        Intent intent=getIntent();
        // Read once here and used only as form parameters in loadData.
        userid=intent.getStringExtra("userid");
        areaId=intent.getStringExtra("areaId");
        icPersonId=intent.getStringExtra("icPersonId");
        listview=findViewById(R.id.listview);
        cardAdapter = new CardAdapter(this);
        listview.setAdapter(cardAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes the adapter's current list, which stays empty until a
                // successful reply arrives.
                IcCard icCard = cardAdapter.getList().get(position);
                intent.putExtra("icBh",icCard.getIcBh());
                intent.putExtra("devMBh",icCard.getDevMBh());
                // The caller must match result code 600; the Intent declared here shadows the
                // starting one and carries only the two card fields.
                setResult(600,intent);
                finish();
            }
        });
        loading=new RxDialogLoading(this);

        loadData();
    }
    private void loadData(){
        loading.setTitle("加载中");
        loading.setLoadingText("正在获取用户IC卡数据...");
        loading.show();
        // The request URL is the server base in Tools.URL plus the card list path; id 0 is passed
        // back to the callbacks as their id argument.
        PostFormBuilder builder= OkHttpUtils.post().url(Tools.URL+"/api/icCard/list");
        builder.id(0);
        builder.addParams("areaId", areaId);
        builder.addParams("userid", userid);
        builder.addParams("icPersonId", icPersonId);

        builder.build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // parseNetworkResponse turns the body into a String off the main thread;
                        // onResponse then receives it as an Object and calls toString on it.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure and an unreadable body end the same way: the same
                        // toast, and the dialog is closed.
                        RxToast.error("获取失败,请稍后重试!");
                        loading.dismiss();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response.toString());
                            Log.e("dong",jsonObject.toString());
                            // result_code 0 carries the card array under data, 1 is a generic
                            // failure, and any other code shows the server's msg if there is one
                            // and nothing otherwise.
                            int result_code=jsonObject.getInt("result_code");
                            switch (result_code){
                                case 0:
                                    List<IcCard> cards = JSON.parseArray(jsonObject.getString("data"), IcCard.class);
                                    cardAdapter.setList(cards);
                                    cardAdapter.notifyDataSetChanged();
                                    break;
                                case 1:
                                    RxToast.error("获取失败,请稍后重试!");
                                    break;
                                default:
                                    if (!jsonObject.isNull("msg")){
                                        RxToast.error(jsonObject.getString("msg"));
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            RxToast.error("获取失败,请稍后重试!");
                        }finally {
                            // finally closes the dialog whatever happens in onResponse, including
                            // a thrown exception.
                            loading.dismiss();
                        }

                    }
                });
    }
}
