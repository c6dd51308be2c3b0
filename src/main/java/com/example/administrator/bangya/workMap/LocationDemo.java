/*
 * Activity that runs a high-accuracy location client, fills the editable address box from a usable
 * fix while the box is empty, and shows the latest coordinates. Confirm returns the trimmed
 * address, with the coordinate text added once any fix has arrived. Clear returns false with an
 * empty string. Both finish with RESULT_OK and echo the incoming locationname. The client is
 * registered and started in onCreate, and unregistered and stopped in onDestroy.
 */
package com.example.administrator.bangya.workMap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;

/**
 * 选择地理位置: 定位到当前位置, 地址可以修改. 确定返回 tetuen=true 和
 * LatLng "地址,经度:x、纬度:y"; 清除返回 tetuen=false. locationname 原样带回
 */
public class LocationDemo extends BaseActivity {
    private LocationClient locationClient;
    private EditText address;
    private TextView coordinate;
    /**
     * Coordinates of the latest accepted fix. located stays false until a fix arrives, so
     * confirming earlier returns the address alone.
     */
    private double longitude, latitude;
    private boolean located;

    private final BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline fixes are used. Any other result type leaves every
            // field unchanged.
            int type = location.getLocType();
            if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                    && type != BDLocation.TypeOffLineLocation) {
                return;
            }
            located = true;
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            // An address the user typed is kept. A fix fills only an empty box, and fills it again
            // if the user clears it.
            if (address.getText().toString().equals("")) {
                address.setText(location.getAddrStr());
            }
            // The coordinate text is refreshed on every accepted fix.
            coordinate.setText(coordinateText());
        }
    };

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_demo);
        address = (EditText) findViewById(R.id.text);
        coordinate = (TextView) findViewById(R.id.text2);
        coordinate.setText(MyApplication.getContext().getString(R.string.weizhihuoquzhong));
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = address.getText().toString().trim();
                if (located) {
                    // For example, address "Gate 3" with longitude 116.4 and latitude 39.9 returns
                    // "Gate 3," followed by the two labelled values joined by 、.
                    text = text + "," + coordinateText();
                }
                back(true, text);
            }
        });
        findViewById(R.id.qingchu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(false, "");
            }
        });
        // The client is built on the application context.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Address lookup is requested because getAddrStr fills the address box.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private String coordinateText() {
        return MyApplication.getContext().getString(R.string.jingdu) + ":" + longitude + "、"
                + MyApplication.getContext().getString(R.string.weidu) + ":" + latitude;
    }

    private void back(boolean tetuen, String latLng) {
        Intent intent = new Intent();
        intent.putExtra("tetuen", tetuen);
        intent.putExtra("locationname", getIntent().getStringExtra("locationname"));
        intent.putExtra("LatLng", latLng);
        // Clear and confirm both report RESULT_OK, and callers tell them apart by tetuen.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop together with the activity.
        locationClient.unRegisterLocationListener(listener);
        locationClient.stop();
    }
}
