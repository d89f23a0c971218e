/*
 * Handles a tapped push notification: reads the message body JSON, takes "form" from its "extra"
 * object and hands it to GoActivity to open the target screen.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.UmengNotifyClickActivity;

import net.pl.zp_cloud.youmeng.GoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MipushActivity extends UmengNotifyClickActivity {
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
		String body = intent.getStringExtra("body");
		// The activity finishes before parsing, so it never stays on screen whatever the message
		// contains.
		finish();
		//解析消息体中的跳转信息
		try {
			JSONObject jObjectBody = new JSONObject(body);
			// Missing "extra" or "form" keys are skipped silently; malformed JSON is only logged.
			if(null != jObjectBody && !jObjectBody.isNull("extra")){
				JSONObject jObjectExtra = jObjectBody.getJSONObject("extra");
				if(null != jObjectExtra && !jObjectExtra.isNull("form")){
					String form = jObjectExtra.getString("form");
					GoActivity.startActivity(MipushActivity.this,form);
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}
}
