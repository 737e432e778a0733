/*
 * Compares a server-supplied version with the installed versionCode and, when the server's is
 * newer, takes the user through a prompt, a download and an install. execute stores the activity
 * and the request fields. showNoticeDialog then builds an upgrade prompt, which is forced when the
 * installed build is below the lowest allowed version or when first enforcement is 1. Choosing
 * upgrade opens a progress dialog and starts downloadApkThread, which streams the APK to external
 * storage and reports progress, completion or failure to mHandler. On completion installApk checks
 * the package name and signatures against the installed app before it launches the system
 * installer.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellafen.mobile.account.R;
import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.media.callback.NetCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManagerPlugin extends CordovaPlugin {

	/* 记录进度条数量 */
	private int progress;
	/**
	 * Receives messages from the download thread and applies them to the dialogs; progress is
	 * written by that thread and read here when DOWNLOAD arrives.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 隐藏当前对话框
				mDownloadDialog.dismiss();
				// 安装apk文件
				installApk();
				break;
			case DOWNLOAD_FAIL:
				Toast.makeText(mContext, "请求超时,程序下载失败", Toast.LENGTH_LONG)
						.show();
				mDownloadDialog.dismiss();
			default:
				break;
			}
		};
	};
	private ProgressBar mProgress;
	/* 下载包保存路径 */
	private String mSavePath;
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	File apkFile;
	private String version;
	private String newVersion;
	private String lowestVersion;
	/* 下载失败 */
	private static final int DOWNLOAD_FAIL = 3;
	private String firstEnforcement;
	private String filename;
	ProgressDialog loading;
	int screenWidth, screenHeigh;
	private String ifUpdate;
	private Dialog noticeDialog;
	/**
	 * Built by showDownloadDialog and not cancellable, so it closes only on DOWNLOAD_FINISH or
	 * DOWNLOAD_FAIL.
	 */
	private Dialog mDownloadDialog;

	private Context mContext;
	/* 更新软件下载地址 */
	private String url;

	public UpdateManagerPlugin() {

	}

	/**
	 * getString throws JSONException when any of the four keys is missing; the exception is caught
	 * and printed, and execute still returns true. The prompt appears only when versionLatest
	 * parses to a number greater than the installed versionCode, e.g. "12" against 10; an equal or
	 * lower number does nothing.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		try {
			JSONObject jsonObject = args.getJSONObject(0);
			mContext = cordova.getActivity();
			url = jsonObject.getString("url");
			newVersion = jsonObject.getString("versionLatest");
			lowestVersion = jsonObject.getString("versionLowest");
			firstEnforcement = jsonObject.getString("firstEnforcement");
			if (StringHelper.isEmpty(url)) {
				callbackContext.error("参数[0]:地址不能为空");
				return false;
			}
			if (StringHelper.isEmpty(newVersion)) {
				callbackContext.error("参数[1]:最新版本号不能为空");
				return false;
			}
			if(Integer.valueOf(newVersion) > getVersionCode()){
				showNoticeDialog();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return true;
	}

	/**
	 * 显示软件下载对话框
	 * 
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 */

	private void showDownloadDialog() throws IllegalAccessException, NoSuchFieldException {
		// 通过反射修改Dialog显示状态
		Field field = noticeDialog.getClass().getSuperclass()
				.getDeclaredField("mShowing");
		// setAccessible is needed because mShowing is private; if the superclass has no such
		// field, NoSuchFieldException reaches the button listener, which only prints it, and no
		// download starts.
		field.setAccessible(true);
		// 将mShowing变量设为true，表示对话框处于显示状态
		field.set(noticeDialog, true);
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在更新");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.ui_softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		mDownloadDialog = builder.create();
		// 将下载对话框设置为不可取消
		mDownloadDialog.setCancelable(false);
		// 点击空白处对话框不关闭
		mDownloadDialog.setCanceledOnTouchOutside(false);

		mDownloadDialog.show();

		Window dialogWindow = mDownloadDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		getWidthHeigh();
		// Width is the screen width in pixels minus 100, e.g. 1080 gives 980; getWidthHeigh
		// refreshes screenWidth just before this.
		lp.width = this.screenWidth - 100; // 宽度
		dialogWindow.setAttributes(lp);

		// 下载文件
		downloadApk();
		
	}

	/**
	 * 下载apk文件
	 * 
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 */

	private void downloadApk() throws IllegalAccessException, NoSuchFieldException {
		// 启动新线程下载软件
		new downloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 * 
	 */
	public class downloadApkThread extends Thread {
		/**
		 * Runs off the UI thread, so every UI effect goes through mHandler messages; any
		 * exception, including network or file errors, becomes DOWNLOAD_FAIL.
		 */
		@Override
		public void run() {
			FileOutputStream fos;
			byte[] buf;
			HttpGet method;
			HttpClient httpClient;
			HttpResponse response;
			InputStream is;
			int count;
			int ch;
			int length;
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					// Files go to a download folder on external storage; mkdir creates only that
					// last directory and relies on the storage root already existing.
					mSavePath = sdpath + "download/";
					// The name puts the latest version in front of the URL's last path segment,
					// e.g. version 12 and .../app.apk gives 12app.apk, so each version gets its
					// own file.
					filename = newVersion + url.substring(url.lastIndexOf("/") + 1);
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					apkFile = new File(mSavePath, filename);
					fos = new FileOutputStream(apkFile);
					buf = new byte[1024 * 4];// 4K作为缓冲数组长度
					// 当前成功保存的字节
					count = (int) apkFile.length();
					// 获得输入流
					method = new HttpGet(url);
					httpClient = new NetCallBack().getHttpClient();
					response = httpClient.execute(method);
					// 文件总长度
					length = (int) (response.getEntity().getContentLength()
							+ count);
					// A zero content length skips reading and reports completion at once.
					if (response.getEntity().getContentLength() != 0) {
						is = response.getEntity().getContent();
						while (true) {
							ch = is.read(buf);
							count += ch;
							// Percent of the total, e.g. 2,000,000 of 4,000,000 bytes gives 50;
							// the float division keeps the fraction before it is scaled to 100.
							progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
							// 更新进度
							mHandler.sendEmptyMessage(DOWNLOAD);
							if (ch <= 0) {
								// 完成下载后的动作
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								fos.flush();
								fos.close();
								is.close();
								break;
							}
							// 写入本地文件
							fos.write(buf, 0, ch);
						}
					} else {
						fos.close();
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	};

	/**
	 * 安装apk文件
	 */
	private void installApk() {
		// The upgrade prompt is shown again, so it stays up after the installer starts or after a
		// failed check.
		noticeDialog.show();
		File apkfile = new File(mSavePath, filename);
		if (apkfile.exists()) {
			// A package whose name or signing certificates differ from this app's is deleted and
			// never handed to the installer.
			if (!isSignedAsInstalledApp(apkfile)) {
				apkfile.delete();
				Toast.makeText(mContext, "安装包校验失败", Toast.LENGTH_LONG).show();
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	/**
	 * 校验安装包与当前应用的包名及签名是否一致
	 */
	private boolean isSignedAsInstalledApp(File apk) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo gives null when the file cannot be parsed as a package; missing
		// signatures or a different package name also fail the check.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Signatures are compared as sets, so order and duplicates do not matter, but every
			// certificate must match on both sides.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 显示软件升级对话框
	 */
	private void showNoticeDialog() {

		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件升级");
		// 检查是否强制更新
		if (getVersionCode() < Integer.valueOf(lowestVersion)
				|| Integer.valueOf(firstEnforcement) == 1) {
			builder.setMessage("当前版本过低，请升级后再使用！");
		} else if (getVersionCode() >= Integer.valueOf(lowestVersion)) {
			builder.setMessage("检测到新版本,是否更新?");
		}
		// 更新
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 显示下载对话框
				try {
					showDownloadDialog();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		});
		// 稍后更新
		// 检查是否强制更新，最低版本不高于当前版本并且是否首次强制更新参数为不需要时才显示忽略按钮
		if (Integer.valueOf(lowestVersion) <= getVersionCode()
				&& Integer.valueOf(firstEnforcement) != 1) {
			builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		noticeDialog = builder.create();

		// 检查是否强制更新
		if (Integer.valueOf(lowestVersion) > getVersionCode()
				|| Integer.valueOf(firstEnforcement) == 1) {
			noticeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cordova.getActivity().finish();
				}
			});
		}
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	/**
	 * 获取软件版本号
	 * 
	 * @return
	 */
	private int getVersionCode() {
		// Returns 0 when the package lookup fails, which makes any positive latest version look
		// newer.
		int version = 0;

		try {
			version = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Stores the default display size in pixels; only screenWidth is read, to set the progress
	 * dialog width.
	 */
	private void getWidthHeigh() {
		DisplayMetrics dm = new DisplayMetrics();
		cordova.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		this.screenWidth = dm.widthPixels;
		this.screenHeigh = dm.heightPixels;

	}
}
