/*
 * Share panel: each platform icon carries its platform name as a tag, and a tap shares the title,
 * content, url and imageUrl extras of the starting intent to that platform. Success shows a toast
 * and closes the panel; failure shows a toast and leaves the panel open.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mellafen.mobile.account.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享面板：把页面给的标题、内容、链接和图片分享到点中的平台
 */
public class ShareActivity extends Activity implements View.OnClickListener, PlatformActionListener {

	/**
	 * PLATFORM_VIEWS and PLATFORMS pair up by index, so both arrays must keep the same length and
	 * order, or a view gets the wrong name or the loop runs past PLATFORMS.
	 */
	private static final int[] PLATFORM_VIEWS = {R.id.share_xlwb_iv, R.id.share_txwb_iv, R.id.share_qqkj_iv,
			R.id.share_wx_iv, R.id.share_pyq_iv, R.id.share_qq_iv};
	private static final String[] PLATFORMS = {"SinaWeibo", "TencentWeibo", "QZone", "Wechat", "WechatMoments", "QQ"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_account_share);
		for (int i = 0; i < PLATFORM_VIEWS.length; i++) {
			View view = findViewById(PLATFORM_VIEWS[i]);
			view.setTag(PLATFORMS[i]);
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(getIntent().getStringExtra("title"));
		params.setText(getIntent().getStringExtra("content"));
		params.setUrl(getIntent().getStringExtra("url"));
		params.setImageUrl(getIntent().getStringExtra("imageUrl"));
		// The tag set in onCreate is the platform name, so a view with no tag yields null here.
		Platform platform = new Platform(this, (String) v.getTag());
		platform.setPlatformActionListener(this);
		platform.share(params);
	}

	/**
	 * Posts the toast through runOnUiThread, so onComplete and onError can call it from whichever
	 * thread the share library uses.
	 */
	private void tell(final int message) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ShareActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		tell(R.string.share_completed);
		// Closing happens only on success; after an error the user can tap another platform.
		finish();
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		tell(R.string.share_failed);
	}
}
