/*
 * Screen for issuing an IC card: the host activity reads a card and passes its blocks to
 * onFragmentInteraction, the user enters a face number, acreage and holder ID and picks a card
 * type and a well, and btn_kk registers the card with the server before writing blocks through the
 * activity. Arguments read in onCreate supply user, area, device code and a stepped-water JSON
 * object, and onResume reloads the well list. cardStatus and bk, set from the last card read,
 * decide whether writing may go ahead and whether a third block is written. btn_wnk writes a fixed
 * pair of blocks with no server call.
 */
package com.cf.hls.wellhome.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.cf.hls.wellhome.R;
import com.cf.hls.wellhome.SelectPersionActivity;
import com.cf.hls.wellhome.adapter.SpinnerDevAdapter;
import com.cf.hls.wellhome.adapter.SpinnerTypeAdapter;
import com.cf.hls.wellhome.frag.face.OnActivityListener;
import com.cf.hls.wellhome.frag.face.OnFragmentInteractionListener;
import com.cf.hls.wellhome.model.Device;
import com.cf.hls.wellhome.utils.StringUtil;
import com.cf.hls.wellhome.utils.Tools;
import com.cf.hls.wellhome.view.RxDialogSure;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.dialog.RxDialogLoading;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFragment extends Fragment implements OnFragmentInteractionListener, View.OnClickListener {
	private OnActivityListener mListener;
	private EditText card_m_bh, card_id, icuCordId, icMu, water_type;
	private Spinner spinner, well;

	private SpinnerTypeAdapter spinnerAdapter;
	private SpinnerDevAdapter spinnerDevAdapter;
	private RxDialogLoading loading;
	private Button btn_kk, btn_wnk;

	String userid = null;
	String areaId = null;
	String devRegion = null;
	String devBm = null;
	JSONObject steppedWater = null;
	int typeItem = -1;
	int wellItem = -1;
	int steppedWaterType = -1;
	int cardStatus = 0;

	/**
	 * The bundle is expected to carry userid, areaId, devRegion, devBm and steppedWater, which
	 * onCreate reads.
	 */
	public static CardFragment newInstance(Bundle args) {
		CardFragment fragment = new CardFragment();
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
			devRegion = bundle.getString("devRegion");
			devBm = bundle.getString("devBm");
			// Invalid JSON is only logged, and steppedWater then stays null.
			try {
				steppedWater = new JSONObject(bundle.getString("steppedWater"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so view is set when initView looks up its children, and before
		// onResume, so loading exists when loadWellList shows it.
		super.onActivityCreated(savedInstanceState);
		initDialog();
		initView();
	}

	@Override
	public void onResume() {
		// Runs on every resume, including the return from SelectPersionActivity, so the list is
		// fetched again each time.
		super.onResume();
		loadWellList();
	}

	private RxDialogSure rxDialogSure;

	private void initDialog() {

		rxDialogSure = new RxDialogSure(getActivity());
		rxDialogSure.setSureListener(this);
		loading = new RxDialogLoading(getActivity());
	}

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_card, container, false);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	private void initView() {
		card_id = view.findViewById(R.id.card_id);
		spinner = view.findViewById(R.id.spinner);
		card_m_bh = view.findViewById(R.id.card_m_bh);

		// typeItem and wellItem hold raw spinner positions; btn_kk treats any position below 1 as
		// no selection.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				typeItem = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinnerAdapter = new SpinnerTypeAdapter(getActivity());
		spinner.setAdapter(spinnerAdapter);
		well = view.findViewById(R.id.well);
		well.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				wellItem = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinnerDevAdapter = new SpinnerDevAdapter(getActivity());
		well.setAdapter(spinnerDevAdapter);
		icuCordId = view.findViewById(R.id.icuCordId);
		icuCordId.setOnClickListener(this);
		icMu = view.findViewById(R.id.icMu);
		btn_kk = view.findViewById(R.id.btn_kk);
		btn_kk.setOnClickListener(this);
		btn_wnk = view.findViewById(R.id.btn_wnk);
		btn_wnk.setOnClickListener(this);
		water_type = view.findViewById(R.id.water_type);

		try {
			// type arrives as a string and picks the label; values other than 1 to 4 leave the
			// field as it is, and a missing key is only logged.
			steppedWaterType = Integer.parseInt(steppedWater.getString("type"));
			switch (steppedWaterType) {
			case 3:
				water_type.setText("双计");
				break;
			case 2:
				water_type.setText("计电");
				break;
			case 1:
				water_type.setText("计水");
				break;
			case 4:
				water_type.setText("人工");
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void loadWellList() {
		loading.show();
		// Sends userid, with devBm as dicId, and keeps the loading dialog up until onError or
		// onResponse dismisses it.
		PostFormBuilder builder = OkHttpUtils.post().url(Tools.URL + "/api/device/list");
		builder.addParams("userid", userid);
		builder.addParams("dicId", devBm);
		builder.build().execute(new Callback() {
			@Override
			public Object parseNetworkResponse(Response response, int i) throws Exception {
				return response.body().string();
			}

			@Override
			public void onError(Call call, Exception e, int i) {
				loading.dismiss();
				RxToast.error(e.getMessage());
			}

			@Override
			public void onResponse(Object o, int i) {
				try {
					JSONObject result = new JSONObject(o.toString());
					int result_code = result.getInt("result_code");
					// Code 3 shows msg and tells the activity through onActivityLoyout; 0 replaces
					// the list; any other code shows msg only when present.
					switch (result_code) {
					case 3:
						RxToast.error(result.getString("msg"));
						if (mListener != null) mListener.onActivityLoyout();
						break;
					case 0:
						List<Device> deviceList = JSON.parseArray(result.getString("data"), Device.class);
						spinnerDevAdapter.getList().clear();
						// A prompt entry is put at index 0, so real wells start at position 1,
						// matching the wellItem < 1 check in btn_kk.
						Device device = new Device();
						device.setWellBh("请选择");
						spinnerDevAdapter.getList().add(device);
						spinnerDevAdapter.getList().addAll(deviceList);
						spinnerDevAdapter.notifyDataSetChanged();
						break;
					default:
						if (!result.isNull("msg"))
							RxToast.error(result.getString("msg"));
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Dismisses the dialog even when parsing throws.
					loading.dismiss();
				}
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement OnActivityListener, which supplies card writing and logout;
		// otherwise attaching fails at once.
		if (context instanceof OnActivityListener) {
			mListener = (OnActivityListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so responses arriving after detach skip the listener calls guarded by null
		// checks.
		mListener = null;
	}

	String bk = null;

	@Override
	public void onFragmentInteraction(String[][] data) {
		try {
			// Reset first so a previous card's reissue data never carries over to this one.
			bk = null;
			// The first eight characters of data[0][0], uppercased, are the card number, so
			// "a1b2c3d4..." gives "A1B2C3D4".
			String card = data[0][0].substring(0, 8).toUpperCase();
			card_id.setText(card);
			// The type is characters 8 and 9 of data[12][0]. "04" keeps data[15][1] as a third
			// buffer to write, "00" needs none, and anything else is refused. Any exception,
			// including a too-short key, ends in the warning dialog.
			String pluType = data[12][0].substring(8, 10).toUpperCase();
			if ("04".equals(pluType)) {
				bk = data[15][1].toUpperCase();
			} else if ("00".equals(pluType)) {
			} else {
				throw new Exception("当前卡片非补卡或空白卡,不能进行开卡操作");
			}
			// 0 lets btn_kk go ahead; -1, set below, blocks it until an acceptable card is read.
			cardStatus = 0;
		} catch (Exception e) {
			cardStatus = -1;
			rxDialogSure.setTitle("警告");
			rxDialogSure.setContent(e.getMessage());
			rxDialogSure.show();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 500 is both the request code sent by the icuCordId click and the result code expected
		// back; the text gets icuCordId and the tag gets icuNum, but btn_kk reads only the text.
		if (requestCode == 500 && resultCode == 500) {
			icuCordId.setText(data.getStringExtra("icuCordId"));
			icuCordId.setTag(data.getStringExtra("icuNum"));
		}
	}

	@Override
	public void onRefrashStatus(boolean unlock) {

	}

	@Override
	public void onClick(View v) {
		// First four bytes of the 0x30 block for both write buttons.
		byte[] start = { 0x05, 0x34, 0x55, (byte) 0xAA };
		switch (v.getId()) {
		case R.id.icuCordId: {
			Intent intent = new Intent(getActivity(), SelectPersionActivity.class);
			intent.putExtra("userid", userid);
			intent.putExtra("areaId", areaId);
			startActivityForResult(intent, 500);
			break;
		}
		// tv_sure is handled here because initDialog made this fragment the sure listener of
		// rxDialogSure.
		case R.id.tv_sure:
			rxDialogSure.dismiss();
			break;
		case R.id.btn_wnk: {
			// Each block is a 16-byte buffer whose unfilled bytes stay zero; the address array and
			// block array are matched by index, 0x30 then 0x3c.
			ByteBuffer sector1 = ByteBuffer.allocate(16);
			sector1.put(start);
			sector1.put(new byte[] { 0x05, 0x00 });

			ByteBuffer sector3 = ByteBuffer.allocate(16);
			sector3.put(new byte[] { (byte) 0xaa, (byte) 0xaa });
			// onActivityWrite reports whether the write succeeded, which picks the toast.
			if (mListener.onActivityWrite(new int[] { 0x30, 0x3c }, new byte[][] { sector1.array(), sector3.array() })) {
				RxToast.success("开万能卡成功");
			} else {
				RxToast.error("开万能卡失败");
			}
			break;
		}
		case R.id.btn_kk: {
			String cardCode = card_id.getText().toString().trim();
			String icuCord = icuCordId.getText().toString().trim();
			String waterMu = icMu.getText().toString().trim();
			String cardM_bh = card_m_bh.getText().toString().trim();
			// Checks run in order and each failure returns before any server call or card write.
			if (TextUtils.isEmpty(cardCode)) {
				RxToast.error("请长刷卡,直到操作完成移开");
				return;
			}
			if (cardStatus == -1) {
				rxDialogSure.setTitle("警告");
				rxDialogSure.setContent("卡片已被使用,请更换卡片,或联系管理员!");
				rxDialogSure.show();
				return;
			}
			if (TextUtils.isEmpty(cardM_bh)) {
				RxToast.error("请输入卡面编号");
				return;
			}

			if (TextUtils.isEmpty(waterMu)) {
				RxToast.error("请填写土地亩数");
				return;
			}
			if (!Tools.isNumericzidai(waterMu)) {
				RxToast.error("请输入正确的数字!");
				return;
			}
			// cardCode is already known to be non-empty here, and an empty icuCord, after its
			// toast, is still stopped by the length check below.
			isEmptyInput(cardCode, "请长刷空白卡");
			isEmptyInput(icuCord, "输入用户身份证号");
			if (typeItem < 1) {
				RxToast.error("请选择卡片类型");
				return;
			}
			// Only the length of 18 is checked, not the characters.
			if (icuCord.length() != 18) {
				RxToast.error("请输入正确的身份证号码");
				return;
			}
			if (wellItem < 1) {
				RxToast.error("请选择开卡井房");
				return;
			}
			isEmptyInput(waterMu, "输入用户在该井房所持土地亩数");

			// The chosen type's cardType value becomes byte 4 of block 0x30 and is sent as icType.
			int cardType = ((SpinnerTypeAdapter.cardType) spinnerAdapter.getItem(typeItem)).cardType;
			Device device = (Device) spinnerDevAdapter.getItem(wellItem);
			String devBh = device.getDevBh();
			loading.setLoadingText("正在写卡,请勿移动卡片!");

			if (TextUtils.isEmpty(areaId)) {
				RxToast.error("当前区域获取失败!");
				return;
			}
			// Block 0x30 holds the start bytes, the card type, a zero, then areaId and devBh
			// turned to hex and passed to Tools.dateTrans with widths 8 and 12; areaId "100" gives
			// hex "64", and more than 16 bytes in total would throw BufferOverflowException.
			ByteBuffer sector1 = ByteBuffer.allocate(16);
			sector1.put(start);// 起始位
			sector1.put(new byte[] { (byte) cardType, 0x00 });
			sector1.put(Tools.dateTrans(Integer.toHexString(Integer.parseInt(areaId)), 8));
			sector1.put(Tools.dateTrans(Long.toHexString(Long.parseLong(devBh)), 12));

			// Block 0x3c holds two 0xAA bytes, then the well number, the current year, the water
			// and electricity limits and the acreage, each as hex passed to Tools.dateTrans with
			// widths 8, 4, 4, 4 and 8.
			ByteBuffer sector3 = ByteBuffer.allocate(16);
			sector3.put(new byte[] { (byte) 0xaa, (byte) 0xaa });
			sector3.put(Tools.dateTrans(Integer.toHexString(Integer.parseInt(device.getWellBh())), 8));
			
			int year = Integer.parseInt(Tools.getForMatTime(new Date(), "yyyy"));

			sector3.put(Tools.dateTrans(Integer.toHexString(year), 4));
			// The limit is multiplied by 100 and rounded, so "12.29" gives 1229, hex "4cd", before
			// dateTrans.
			try {
				sector3.put(
						Tools.dateTrans(Integer.toHexString((int) Math.round(Double.parseDouble(steppedWater.getString("wLimit")) * 100)), 4));
			} catch (JSONException e) {
				RxToast.error("年水上限获取失败!");
				return;
			}
			try {
				sector3.put(
						Tools.dateTrans(Integer.toHexString((int) Math.round(Double.parseDouble(steppedWater.getString("eLimit")) * 100)), 4));
			} catch (JSONException e) {
				RxToast.error("年电上限获取失败!");
				return;
			}
			// Acreage is scaled the same way, so "3.5" gives 350, hex "15e".
			sector3.put(Tools.dateTrans(Integer.toHexString((int) Math.round(Double.parseDouble(waterMu) * 100)), 8));

			// The card is registered with the server first and written only after result_code 0,
			// so a rejected registration leaves the card untouched.
			PostFormBuilder post = OkHttpUtils.post().url(Tools.URL + "/api/icCard/add");
			post.id(1);
			post.addParams("icBh", cardCode);
			post.addParams("icType", String.valueOf(cardType));
			post.addParams("icuCordId", icuCord);
			post.addParams("userid", userid);
			post.addParams("devBh", devBh);
			post.addParams("icMu", waterMu);
			post.addParams("devMBh", cardM_bh);
			post.build().execute(new Callback() {
				@Override
				public Object parseNetworkResponse(Response response, int i) throws Exception {
					return response.body().string();
				}

				@Override
				public void onError(Call call, Exception e, int i) {
					RxToast.error("发生错误!" + e.getMessage());
				}

				@Override
				public void onResponse(Object o, int i) {
					try {
						JSONObject result = new JSONObject(o.toString());
						int result_code = result.getInt("result_code");
						switch (result_code) {
						case 0:
							boolean isSuccess = false;
							// With no bk only two blocks are written; for a reissue card the saved
							// data[15][1] is converted by Tools.dateTransRverse with width 32 and
							// written as a third block at 0x3d.
							if (StringUtil.isEmpty(bk)) {
								isSuccess = mListener != null && mListener.onActivityWrite(new int[] { 0x30, 0x3c }, new byte[][] { sector1.array(), sector3.array() });
							} else {
								byte[] sector4 = Tools.dateTransRverse(bk, 32);
								isSuccess = mListener != null && mListener.onActivityWrite(new int[] { 0x30, 0x3c, 0x3d }, new byte[][] { sector1.array(), sector3.array(), sector4 });
							}
							// Success returns early; a failed write falls through to the failure
							// toast.
							if (isSuccess) {
								RxToast.success("开卡成功");
								return;
							}
							RxToast.error("开卡失败");
							break;
						// Code 3 shows msg and hands control to the activity through
						// onActivityLoyout, as in loadWellList.
						case 3:
							RxToast.error(result.getString("msg"));
							if (mListener != null) mListener.onActivityLoyout();
							break;
						default:
							if (!result.isNull("msg"))
								RxToast.error(result.getString("msg"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		}
		}
	}

	// Shows the message when the input is empty; does not stop the caller.
	private void isEmptyInput(String in, String message) {
		if (TextUtils.isEmpty(in)) {
			RxToast.error(message);
		}
	}

}
