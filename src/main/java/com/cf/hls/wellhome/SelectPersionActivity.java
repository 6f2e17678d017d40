/*
 * Lets the user pick a card holder from an alphabetical list with a letter side bar, and returns
 * the choice to the caller. The list first shows the copy cached in DataSharedPreferences; then
 * loadData fetches the current list from the server, hands it to the adapter and caches it again.
 * Tapping a row returns icuCordId, id, name and icuNum with result code 500. Picking a letter on
 * the side bar scrolls to the first row whose first letter matches, ignoring case.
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
import com.allenliu.sidebar.ISideBarSelectCallBack;
import com.allenliu.sidebar.SideBar;
import com.cf.hls.wellhome.adapter.SortAdapter;
import com.cf.hls.wellhome.data.DataSharedPreferences;
import com.cf.hls.wellhome.model.IcPerson;
import com.cf.hls.wellhome.utils.Tools;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.dialog.RxDialogLoading;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPersionActivity extends AppCompatActivity {
    SideBar bar;
    private ListView listView;
    Toolbar toolbar;
    private SortAdapter sortAdapter;
    private RxDialogLoading loading;
    String userid;
    String areaId;
    DataSharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_persion);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent=getIntent();
        userid=intent.getStringExtra("userid");
        areaId=intent.getStringExtra("areaId");

        listView=findViewById(R.id.listview);
        sharedPreferences=DataSharedPreferences.getInstance(this);
        List<IcPerson> persons;
        // The cached list is shown at once, so the screen has rows while the request runs; with no
        // cache, the list starts empty.
        if (sharedPreferences.getPersion()!=null){
            String data = sharedPreferences.getPersion();
            persons = JSON.parseArray(data, IcPerson.class);
        }else{
            persons=new ArrayList<>();
        }
        sortAdapter = new SortAdapter(this, persons);
        listView.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes the adapter's current list, so after a reload it refers to the
                // server's list.
                IcPerson icPerson = sortAdapter.getList().get(position);
                intent.putExtra("icuCordId",icPerson.getIcuCordId());
                intent.putExtra("id", icPerson.getId());
                intent.putExtra("name", icPerson.getIcuName());
                intent.putExtra("icuNum",icPerson.getIcuNum());
                // Result code 500 tells the caller a person was picked; backing out sets no such
                // result.
                setResult(500,intent);
                finish();
            }
        });
        bar = findViewById(R.id.bar);
        bar.setOnStrSelectCallBack(new ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                Log.e("dong", index + "==" + selectStr);
                // Scans from the top and stops at the first match; a letter with no rows leaves
                // the list where it was. With first letters A, A, B, C, choosing "b" selects row
                // 2.
                for (int i = 0; i < sortAdapter.getCount(); i++) {
                    if (selectStr.equalsIgnoreCase(sortAdapter.getList().get(i).getFirstLetter())) {
                        listView.setSelection(i);
                        break;
                    }
                }
            }
        });
        loading=new RxDialogLoading(this);
        // Runs after the cached list is set up, so the server reply can replace it.
        loadData();
    }
    private void loadData(){
        loading.setTitle("加载中");
        loading.setLoadingText("正在获取用户数据...");
        loading.show();
        // The URL is the server base in Tools.URL plus the person list path; id 0 is passed back
        // to the callbacks.
        PostFormBuilder builder= OkHttpUtils.post().url(Tools.URL+"/api/icPerson/list");
        builder.id(0);
        builder.addParams("areaId", areaId);
        builder.addParams("userid", userid);
        // The three filter fields are sent as empty strings rather than left out of the form.
        builder.addParams("icuTel", "");
        builder.addParams("icuName", "");
        builder.addParams("icuCordId", "");

        builder.build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read into a String off the main thread and reaches
                        // onResponse as an Object.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        RxToast.error("获取失败,请稍后重试!");
                        loading.dismiss();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response.toString());
                            Log.e("dong",jsonObject.toString());
                            int result_code=jsonObject.getInt("result_code");
                            // result_code 0 carries the person array under data, 1 is a generic
                            // failure, and any other code shows the server's msg if there is one;
                            // only code 0 changes the list or the cache.
                            switch (result_code){
                                case 0:
                                    List<IcPerson> persions = JSON.parseArray(jsonObject.getString("data"), IcPerson.class);
                                    // The server list replaces the cached one and is cached for
                                    // the next open.
                                    sharedPreferences.addPersion(jsonObject.getString("data"));
                                    sortAdapter.setList(persions);
                                    sortAdapter.notifyDataSetChanged();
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
