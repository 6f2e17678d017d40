/*
 * Shows the user's devices as tappable markers on a satellite tile map centred on the user's
 * stored location, and passes start and close commands for a tapped device to a bound MQTT
 * service. onCreate builds the popup, the map, the tile overlay and the compass overlay, then init
 * turns the cached device JSON into markers, then initMqtt binds the service. Each marker carries
 * its whole device as JSON in its snippet; a tap decodes it, fills the shared popup and wires the
 * popup's buttons to sendMessage. The binding sets stub and registers iSeAidlInterface, whose
 * onMessage toasts the service's reply.
 */
package com.cf.hls.wellhome;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.cf.hls.wellhome.data.DataSharedPreferences;
import com.cf.hls.wellhome.model.Device;
import com.cf.hls.wellhome.service.MQTTService;
import com.cf.hls.wellhome.view.PopupView;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;

/**
 * Map of the user's devices on a satellite tile layer; tapping a device opens a popup
 * with its values and buttons that send start/close commands through the MQTT service.
 */
public class MapActivity extends AppCompatActivity {

	/**
	 * Request code used by both permission request paths; onRequestPermissionsResult reuses it
	 * when it asks again.
	 */
	private final int REQUEST_PERMISSIONS_REQUEST_CODE = 1;
	private MapView map = null;

	/**
	 * Marker list rebuilt by init; it is cleared at the start of each init call, and this same
	 * list object is passed to the overlay.
	 */
	final ArrayList<OverlayItem> items = new ArrayList<>();

	/**
	 * Fallback map centre, replaced in onCreate when the stored user JSON has a non-null latitude;
	 * kept as strings and parsed to double only when the map is centred.
	 */
	String latitude = "39.903645";
	String longitude = "116.408293";
	JSONObject user;
	DataSharedPreferences preferences;
	CompassOverlay mCompassOverlay;
	Toolbar toolbar;
	DataSharedPreferences sharedPreferences;
	/**
	 * One popup reused for every marker tap; its view is refilled and its buttons are rewired on
	 * each tap.
	 */
	PopupView popup = null;
	ItemizedIconOverlay itemizedIconOverlay;


	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		sharedPreferences=DataSharedPreferences.getInstance(this);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar=getSupportActionBar();
		// Turns on the up arrow, which onOptionsItemSelected handles as finish.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		popup = new PopupView(this, new PopupWindow());
		popup.setView(R.layout.popup_item);
		String[] size = sharedPreferences.getDisplay();
		// Width is two thirds of the first stored display dimension, with integer division done
		// first: 1080 gives 1080/3*2 = 720, and 1000 gives 333*2 = 666. A non-numeric entry throws
		// NumberFormatException here.
		popup.setWidthAndHeight(Integer.parseInt(size[0])/3*2,ViewGroup.LayoutParams.WRAP_CONTENT);
		//定位　
		preferences = DataSharedPreferences.getInstance(this);
		try {
			user = new JSONObject(preferences.getUser());
			// isNull is true for a missing key as well as for a JSON null, so either case keeps
			// the default centre; only latitude is tested, and longitude is read along with it.
			if(!user.isNull("latitude")){
				latitude=user.getString("latitude");
				longitude = user.getString("longitude");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//load/initialize the osmdroid configuration
		Context ctx = getApplicationContext();
		// Loads the osmdroid settings from the default shared preferences before the map is
		// configured below.
		Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

		//inflate and create the map
		map = findViewById(R.id.map);
		map.setMultiTouchControls(true);

		// The request is asynchronous, so the map setup below goes on whether or not the
		// permission is granted.
		requestPermissionsIfNecessary(new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		});

		//this is how you instantiate a TileProvider using an ITileSource
		final MapTileProviderBasic tileProvider = new MapTileProviderBasic(this, GoogleHybrid);
		//prefer cached tiles, still downloading missing ones
		tileProvider.setOfflineFirst(true);
		tileProvider.setUseDataConnection(true);
		final TilesOverlay tilesOverlay = new TilesOverlay(tileProvider, this);
		// Overlays draw in list order, so this tile layer lies under the compass and the markers
		// that are added later.
		map.getOverlays().add(tilesOverlay);

		// Zoom bounds come from the tile source: 3 to 22.
		map.setMinZoomLevel((double) GoogleHybrid.getMinimumZoomLevel());
		map.setMaxZoomLevel((double) GoogleHybrid.getMaximumZoomLevel());
		map.setTilesScaledToDpi(true);
		map.setTilesScaleFactor(0.55f);
		IMapController mapController = map.getController();
		mapController.setZoom(10.0);
		// The strings are parsed here, so a non-numeric stored coordinate throws during onCreate.
		mapController.setCenter(new GeoPoint(Double.parseDouble(latitude), Double.parseDouble(longitude)));

		mCompassOverlay = new CompassOverlay(this, new InternalCompassOrientationProvider(this), map);
		mCompassOverlay.enableCompass();
		map.getOverlays().add(mCompassOverlay);
		// Cached device list JSON; when it is null, init still adds an empty marker overlay.
		String data = preferences.getDeviceData();

		init(data);

		// Binding comes last; until onServiceConnected fires, stub is null and sendMessage only
		// shows the failure toast.
		initMqtt();
	}


	/**
	 * Rebuilds the marker list from a JSON array of Device and adds a new ItemizedIconOverlay for
	 * it to the map. Each item's title is the well name and its snippet is the whole device
	 * re-serialized to JSON, so the tap handler can recover every field. A device whose latitude
	 * or longitude can't be parsed throws NumberFormatException and stops the loop. Each call adds
	 * one more overlay to the map.
	 */
	public void init(  String data){
		items.clear();
		if (data!=null) {
			List<Device> devices = JSON.parseArray(data, Device.class);
			for ( Device device: devices) {
				OverlayItem item = new OverlayItem(device.getWellName(), JSON.toJSONString(device), new GeoPoint(Double.parseDouble(device.getDevLatitude()), Double.parseDouble(device.getDevLongitude())));
				items.add(item);
			}
		}

		itemizedIconOverlay = new ItemizedIconOverlay<OverlayItem>(items,
				new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
					@Override public boolean onItemSingleTapUp(final int index, final OverlayItem item) {

						// Decodes the device again from the snippet written in init.
						final Device device = JSON.parseObject( item.getSnippet(),Device.class);
						// The popup has one content view shared by all taps, so the text and both
						// click listeners below replace those set for the device tapped before.
						View contentView = popup.getmPopupView();
						final TextView textView = contentView.findViewById(R.id.title);
						textView.setText(device.getDevBh());
						TextView jjzs= contentView.findViewById(R.id.jjzs);
						jjzs.setText(device.getJjzs());
						TextView jjzd= contentView.findViewById(R.id.jjzd);
						jjzd.setText(device.getJjzd());
						TextView jjzm= contentView.findViewById(R.id.jjzm);
						jjzm.setText(device.getJjzm());
						TextView jjzt= contentView.findViewById(R.id.jjzt);
						jjzt.setText(device.getJjzt());
						contentView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The close button sends type 1 and the start button below sends
								// type 0; sendMessage puts this value under "type" next to the
								// device id.
								sendMessage(device.getId(),1);
							}
						});

						contentView.findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sendMessage(device.getId(),0);

							}
						});
						popup.show(map);
						// Returning false means the tap is not reported as handled by this
						// overlay.
						return false;
					}
					@Override public boolean onItemLongPress(final int index, final OverlayItem item) {
						Log.e("dong","onItemLongPress");
						return false;
					}

				}, this);
		map.getOverlays().add(itemizedIconOverlay);
	}
	/**
	 * Service interface set by onServiceConnected and cleared by onServiceDisconnected;
	 * sendMessage checks it for null.
	 */
	IMyAidlInterface stub;

	/**
	 * Sends {"type": type, "id": id} through the bound service. The service's reply comes back
	 * through iSeAidlInterface.onMessage. Before the service is connected, or after it is lost,
	 * nothing is sent and a failure toast is shown.
	 */
	public void sendMessage(String id,int type){
		if (stub == null) {
			RxToast.error("命令发送失败");
			return;
		}
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("type",type);
			jsonObject.put("id",id);
			// A RemoteException from a dead service is only logged, and no toast is shown in that
			// case.
			stub.sendMessage(jsonObject.toString());
		} catch (RemoteException | JSONException e) {
			e.printStackTrace();
		}
	}
ServiceConnection mqttServiceConnection=new ServiceConnection() {
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// asInterface returns a local object when the service runs in this process and a proxy
		// when it does not.
		stub = IMyAidlInterface.Stub.asInterface(service);
		try {
			// Registering the callback routes the service's replies to onMessage; if this throws,
			// stub stays set but no reply comes back.
			stub.register(iSeAidlInterface);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// From here on, sendMessage shows the failure toast until the service connects again.
		stub=null;
	}
};
	/**
	 * Callback object given to the service in onServiceConnected.
	 */
	ISeAidlInterface.Stub iSeAidlInterface = new ISeAidlInterface.Stub() {
		@Override
		public void onMessage(String value) throws RemoteException {
			try {
				JSONObject jsonObject=new JSONObject(value);
				// Any result other than the exact string "success" shows the reply's msg; if msg
				// is missing, getString throws, the exception is logged and popup.dims() is
				// skipped.
				if ("success".equals(jsonObject.getString("result"))){
					RxToast.success("发送命令成功");
				}else{
					RxToast.error(jsonObject.getString("msg"));
				}
				// Reached after both success and failure replies.
				popup.dims();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}



	};

	/**
	 * requestCode is not checked, so this runs for every permission result delivered to the
	 * activity.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		ArrayList<String> permissionsToRequest = new ArrayList<>();
		// Every permission still not granted is requested again with the same request code, unless
		// the user has said not to ask again.
		for ( int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
				permissionsToRequest.add(permissions[i]);
			}
		}
		if (permissionsToRequest.size() > 0) {
			ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]), REQUEST_PERMISSIONS_REQUEST_CODE);
		}
	}

	/**
	 * Gathers only the permissions not yet granted and makes one request for them; when all are
	 * granted, no dialog appears.
	 */
	private void requestPermissionsIfNecessary(String[] permissions) {
		ArrayList<String> permissionsToRequest = new ArrayList<>();
		for ( String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission)
				!= PackageManager.PERMISSION_GRANTED) {
				// Permission is not granted
				permissionsToRequest.add(permission);
			}
		}
		if (permissionsToRequest.size() > 0) {
			ActivityCompat.requestPermissions(
					this,
					permissionsToRequest.toArray(new String[0]),
					REQUEST_PERMISSIONS_REQUEST_CODE);
		}
	}

	/**
	 * Satellite tile source with zoom levels 3 to 22 and 256-pixel tiles, built from the four base
	 * URLs listed.
	 */
	public static final OnlineTileSourceBase GoogleHybrid = new XYTileSource("Google-Hybrid",
			3, 22, 256, "&s=Galil", new String[]{
			"http://mt0.google.cn/vt/lyrs=s&hl=zh-CN&gl=cn&x=",
			"http://mt1.google.cn/vt/lyrs=s&hl=zh-CN&gl=cn&x=",
			"http://mt2.google.cn/vt/lyrs=s&hl=zh-CN&gl=cn&x=",
			"http://mt3.google.cn/vt/lyrs=s&hl=zh-CN&gl=cn&x="
	}) {
		@Override
		public String getTileURLString(long pMapTileIndex) {
			// The URL is a base URL, then x, then y and zoom as query values, then the filename
			// ending: for x=5, y=9, zoom 4 it ends in 5&y=9&z=4 followed by that ending.
			return getBaseUrl() + MapTileIndex.getX(pMapTileIndex) + "&y="
					+ MapTileIndex.getY(pMapTileIndex) + "&z=" + MapTileIndex.getZoom(pMapTileIndex)
					+ mImageFilenameEnding;
		}
	};
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home, the up arrow turned on in onCreate, finishes the activity; the item is still
		// passed on to super.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void initMqtt(){
		Intent intent=new Intent(this, MQTTService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; the connection callbacks
		// arrive later on the main thread.
		bindService(intent,mqttServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {

		// Pairs with the bindService call in initMqtt and enableCompass in onCreate.
		unbindService(mqttServiceConnection);
		mCompassOverlay.disableCompass();
		super.onDestroy();
	}
}
