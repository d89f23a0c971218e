/*
 * Shows the latitude and longitude it was started with and lets the user type an address. 确定
 * returns those same coordinates with the address, since the coordinates cannot be edited on this
 * screen.
 */
package net.pl.zp_cloud.activitys.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.BaseActivity;

/**
 * Picks the manuscript's place: shows the latitude and longitude it was given (doubles
 * "latitude"/"longitude" from ManuscriptattributeActivity) and lets the user type the address.
 * 确定 returns result code 2 with "latitude", "longitude" and "address"; back returns nothing.
 */
public class LocationSelectActivity extends BaseActivity {

    /**
     * The caller tells this result apart by code 2, not RESULT_OK (-1).
     */
    public static final int RESULT_LOCATION = 2;

    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_select);
        mImmersionBar.titleBar(R.id.toolbar).init();
        // Missing extras default to 0, so the screen shows and returns 0.0.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        ((TextView) findViewById(R.id.location_latitude_tv)).setText(String.valueOf(latitude));
        ((TextView) findViewById(R.id.location_longitude_tv)).setText(String.valueOf(longitude));
        final EditText addressEt = (EditText) findViewById(R.id.location_address_et);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED with no data.
                finish();
            }
        });
        findViewById(R.id.location_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("latitude", latitude);
                data.putExtra("longitude", longitude);
                // The address is sent as typed and may be an empty string.
                data.putExtra("address", addressEt.getText().toString());
                setResult(RESULT_LOCATION, data);
                finish();
            }
        });
    }
}
