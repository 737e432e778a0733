/*
 * Runs the video-witness queue screen: the one button either sends an apply request or, while
 * applyFlag is "1", cancels the queue and resets the screen. startPolling starts a background
 * thread that repeats CheckApplyAcceptedRequest and waits on lock between checks. The thread stops
 * when polling is cleared or pollingSuccess is set. Message 1 on mHandler stops polling, clears
 * the count and fetches the staff. Back press stops polling, sends a logout request and broadcasts
 * that the user left. applyFlag, ifCheckApplyShow and setPollingSuccess are public, so other
 * classes can read and change this state.
 */
package com.jalvirex.mobile.video.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellafen.mobile.account.R;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.TaskScheduler;
import com.jalvirex.mobile.account.base.Constant;
import com.jalvirex.mobile.video.constants.ActionConstant;
import com.jalvirex.mobile.video.requests.ApplyVideoRequest;
import com.jalvirex.mobile.video.requests.CancelQueueRequest;
import com.jalvirex.mobile.video.requests.CheckApplyAcceptedRequest;
import com.jalvirex.mobile.video.requests.GetStaffRequest;
import com.jalvirex.mobile.video.requests.LogoutRequest;
import com.jalvirex.mobile.video.requests.QueryQueueCountRequest;

/**
 * 视频见证排队：申请、排队人数、轮询受理、取消排队、退出
 */
public class ApplyVideoActivity extends BasicActivity implements View.OnClickListener {

	/** 轮询受理状态的间隔 */
	private static final long POLLING_MILLIS = 2000;

	/** 请求带上的会话 */
	public static String jsessionid;

	/** 0：未排队，1：排队中 */
	public String applyFlag = "0";

	/** 受理查询联网失败只提示一次 */
	public boolean ifCheckApplyShow = false;

	private Button mApplyVideo;
	private TextView mCount;
	private TextView mStaff;

	/**
	 * The polling thread waits on this object, so notifyThread must synchronize on the same object
	 * to wake it.
	 */
	private final Object lock = new Object();
	/**
	 * volatile because the main thread writes these flags without holding lock, and the polling
	 * thread must see the writes at its next loop check.
	 */
	private volatile boolean polling = false;
	private volatile boolean pollingSuccess = false;

	/**
	 * Every request on this screen goes through this scheduler, which is bound to the activity.
	 */
	private final TaskScheduler scheduler = new TaskScheduler(this);

	/** 消息1：坐席已受理 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 (accepted) is acted on. timerCancel runs before notifyThread, so the
			// woken thread finds polling false and leaves the loop instead of sending one more
			// check.
			if (msg.what == 1) {
				timerCancel();
				notifyThread();
				mCount.setText("");
				scheduler.start(new GetStaffRequest(userParameter()));
			}
		}
	};

	public Button getmApplyVideo() {
		return mApplyVideo;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setPollingSuccess(boolean pollingSuccess) {
		this.pollingSuccess = pollingSuccess;
	}

	/** 显示坐席 */
	public void showStaff(String staff) {
		mStaff.setText(staff);
	}

	/** 显示排队人数 */
	public void showQueueCount(String count) {
		mCount.setText(count);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_video);
		// Static, so the value from the most recently created activity is the one every reader
		// sees.
		jsessionid = getIntent().getStringExtra("jsessionid");
		mApplyVideo = (Button) findViewById(R.id.btn_apply_video);
		mCount = (TextView) findViewById(R.id.tv_count);
		mStaff = (TextView) findViewById(R.id.tv_witnessing_staff);
		mApplyVideo.setOnClickListener(this);
	}

	/**
	 * Builds a new Parameter on each call from the launch intent. An extra that is missing is
	 * passed as null.
	 */
	public Parameter userParameter() {
		Parameter param = new Parameter();
		param.addParameter("user_id", getIntent().getStringExtra("user_id"));
		param.addParameter("user_name", getIntent().getStringExtra("user_name"));
		param.addParameter("org_id", getIntent().getStringExtra("org_id"));
		return param;
	}

	@Override
	public void onClick(View v) {
		// "1" means queued, so a tap while queued cancels.
		if ("1".equals(applyFlag)) {
			// 排队中：取消排队
			timerCancel();
			notifyThread();
			scheduler.start(new CancelQueueRequest(userParameter()));
			// The screen is reset at once, without waiting for the cancel request to finish.
			resetStatus();
		} else {
			// The button stays unclickable until resetStatus, so repeated taps cannot send a
			// second ApplyVideoRequest.
			mApplyVideo.setText("申请中...");
			mApplyVideo.setClickable(false);
			// Cleared so that a network failure during the new queue's polling can be shown once
			// more.
			ifCheckApplyShow = false;
			scheduler.start(new ApplyVideoRequest(userParameter()));
		}
	}

	public void startQueryQueue() {
		scheduler.start(new QueryQueueCountRequest(userParameter()));
	}

	/** 轮询线程：间隔查询受理状态，直到受理或取消 */
	public void startPolling() {
		// Both flags are set before the thread starts, so the first loop check passes.
		polling = true;
		pollingSuccess = false;
		new Thread(new Runnable() {
			public void run() {
				// wait releases lock while it sleeps, which is what lets notifyThread take the
				// lock and wake this thread.
				synchronized (lock) {
					while (polling && !pollingSuccess) {
						new CheckApplyAcceptedRequest(userParameter()).handler(new MessageAction(ApplyVideoActivity.this));
						try {
							// Each round waits at most 2000 ms and returns early on notifyAll, so
							// a check is sent about every 2 s plus the time the request takes.
							lock.wait(POLLING_MILLIS);
						} catch (InterruptedException e) {
							// An interrupt ends the thread without another check.
							return;
						}
					}
				}
			}
		}).start();
	}

	public void timerCancel() {
		// Only clears the flag. Without notifyThread the thread may still sleep up to
		// POLLING_MILLIS before it exits.
		polling = false;
	}

	/** 唤醒轮询线程，使其结束等待 */
	public void notifyThread() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void resetStatus() {
		applyFlag = "0";
		mApplyVideo.setText("申请视频");
		mApplyVideo.setClickable(true);
		mCount.setText("");
	}

	@Override
	public void onBackPressed() {
		// Polling is stopped in the same order as in mHandler before the logout request is sent.
		timerCancel();
		notifyThread();
		scheduler.start(new LogoutRequest(userParameter()));
		Intent result = new Intent(ActionConstant.ACTION_VIDEO_RESULT);
		result.putExtra(Constant.VIDEO_RESULT, ActionConstant.MSG_USER_LEAVE);
		sendBroadcast(result);
		// super runs last, after the cleanup and the broadcast.
		super.onBackPressed();
	}
}
