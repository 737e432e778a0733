/*
 * Shows a loading screen with a changeable tip text while LoadingTask runs on its own thread.
 * onCreate sets the layout, looks up the tip view and then starts the task. Later intents
 * delivered to the running instance can replace the tip through the "tipcontent" extra, and the
 * back key does nothing here.
 */
package com.jalvirex.mobile.account.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvirex.mobile.account.tools.ResourceUtil;

/*
 * 
 * 带提示文本内容的加载页面
 */
public class LoadingActivity extends Activity {
	final static int TIMEOUT_MILLIS = 50000;
	
	LoadingHandler handler = new LoadingHandler(this);
	
	private TextView tipView = null;
	
	boolean finished = false;
	
	private void initTipView(){
		// The id is resolved by name through ResourceUtil, so this must run after setContentView
		// or findViewById returns null.
		tipView = (TextView)findViewById(ResourceUtil.getId(this, "tip_content"));
	}
	
	private void startLoading(){
		new Thread(new LoadingTask(this)).start();
	}
	
	@Override
	public void onBackPressed() {
		// back is ignored while loading
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "dialog_activity"));
		
		initTipView();
		startLoading();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if(intent != null){
			Bundle bundle = intent.getExtras();
			// The text changes only when the key is present; a present key holding null clears the
			// tip, since TextView shows null as empty.
			if(bundle != null && bundle.containsKey("tipcontent")){
				String content = bundle.getString("tipcontent");
				tipView.setText(content);
			}
		}
	}

}
