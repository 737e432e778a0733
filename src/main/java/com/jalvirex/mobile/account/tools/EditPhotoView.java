/*
 * A FrameLayout around a SurfaceView that runs a camera preview and takes JPEG photos. Once the
 * surface exists, the front camera opens if PhotographActivity.imageType is "3", and the back
 * camera opens otherwise. initCamera sets rotation and picture size and starts the preview, and
 * open then requests autofocus. Tapping refocuses. takePicture shoots at once after a successful
 * focus, or otherwise after a focus attempt. The JPEG callback stores the bytes in State, stops
 * the preview and swaps the capture buttons for OK and cancel.
 */
package com.jalvirex.mobile.account.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.mellafen.mobile.account.R;
import com.jalvirex.mobile.account.activitys.PhotographActivity;
import com.jalvirex.mobile.account.base.State;

import java.io.IOException;
import java.util.List;

public class EditPhotoView extends FrameLayout {

	private Camera camera;
	private int height;
	private ImageView imageView;
	private int width;
	private SurfaceView photoView = null;
	private SurfaceHolder photoHolder = null;
	private boolean isPreview = false;
	/**
	 * Static, so it keeps the type from the last initCamera call across instances.
	 */
	public static int cameraType;
	private int FRONT_CAMERA = 1;
	private int BEHIND_CAMERA = 0;
	private Context context;
	/**
	 * Set after any successful autofocus and never reset in this class, so later takePicture calls
	 * skip refocusing.
	 */
	public static boolean ifFoucs;
	public static boolean ifFirstFoucs = false;

	/**
	 * Unlike the two-argument form, this constructor and the three-argument one skip inflation and
	 * listener setup, so photoHolder stays null.
	 */
	public EditPhotoView(Context context) {
		super(context);
	}

	public EditPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.control_photo_view, this, true);
		photoView = (SurfaceView) view.findViewById(R.id.photo_view);

		photoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (camera != null) {
					try {
						camera.autoFocus(new AutoFocusCallback() {
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								if (success) {
									ifFoucs = true;
								}

							}
						});

					} catch (Exception e) {
						
					}
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});

		photoHolder = photoView.getHolder();
		// The push-buffer type lets the camera draw into the surface; older Android versions
		// require it.
		photoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		initPhotoView();
	}

	public EditPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initPhotoView() {
		photoHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// The camera opens only once the surface exists, because setPreviewDisplay needs a
				// valid holder.
				if (PhotographActivity.imageType.equals("3")) {
					open(FRONT_CAMERA);
				} else {
					open(BEHIND_CAMERA);
				}

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});
	}

	@SuppressLint("NewApi")
	private void initCamera(int cameraType) {
		EditPhotoView.cameraType = cameraType;
		boolean flag = isPreview;

		try {

			// isPreview stops the camera from reopening while a preview runs; close resets it.
			if (!flag) {
				if (cameraType == BEHIND_CAMERA) {
					try {
						// If this fails, camera stays null, the toast shows, and configuration is
						// skipped.
						camera = Camera.open();
					} catch (Throwable e) {
						Toast.makeText(context, "无法启动相机服务", Toast.LENGTH_SHORT).show();
					}
				} else if (cameraType == FRONT_CAMERA) {
					// getNumberOfCameras and CameraInfo exist only from API 9. Below that level,
					// or without a front-facing camera, no camera is opened.
					if (Build.VERSION.SDK_INT >= 9) {
						for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
							Camera.CameraInfo info = new Camera.CameraInfo();
							Camera.getCameraInfo(i, info);
							if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
								camera = Camera.open(i);
								break;
							}
						}
					}
				}

				if (camera != null) {

					// Rotates the preview 90 degrees for portrait display.
					camera.setDisplayOrientation(90);

					Camera.Parameters parameters = camera.getParameters();

					// JPEG rotation is set only for type "3": 270 for the front camera and 90 for
					// the back.
					if (PhotographActivity.imageType.equals("3")) {
						if (cameraType == FRONT_CAMERA) {
							parameters.setRotation(270);
						} else {
							parameters.setRotation(90);
						}

					}

					parameters.getSupportedPreviewSizes();
					List<Size> sizePic = parameters.getSupportedPictureSizes();//得到系统支持的图片尺寸 

					// Chooses the first roughly 4:3 size wider than 1024 and taller than 768, or
					// the widest size if none fits.
					Size previewPic = CamerUtil.getInstance().getPictureSize(sizePic, 1024, 768);
					parameters.setPictureSize(previewPic.width, previewPic.height); //设置系统摄像头的图片尺寸大小
					parameters.setPictureFormat(PixelFormat.JPEG);

					try {

						// A rejected parameter set is only logged, and the preview still starts
						// with the camera's prior parameters.
						camera.setParameters(parameters);
					} catch (Exception e) {

						e.printStackTrace();
					}

					camera.setPreviewDisplay(photoHolder);

					camera.startPreview();
					flag = true;
					isPreview = flag;
				}

			}
		} catch (IOException e) {
			close();
			// close releases only a running preview; the camera opened above is released here
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	public void open(int CAMER_STAUTS) {
		initCamera(CAMER_STAUTS);
		try {
			// If initCamera left camera null, this call throws and the exception is swallowed.
			camera.autoFocus(new AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (success) {
						ifFoucs = true;

					}

				}
			});

		} catch (Exception e) {

		}

	}

	public void close() {
		// Does nothing unless a preview is running, so repeated calls are harmless.
		if (camera != null && isPreview) {
			camera.stopPreview();
			camera.release();
			camera = null;
			isPreview = false;
		}
	}

	public void takePicture() {
		if (camera != null && isPreview) {
			// Without an earlier successful focus, the shot is taken in the focus callback whether
			// focus succeeded or not.
			if (ifFoucs) {
				camera.takePicture(shutterCallback, rawCallback, jpegCallback);
			} else {
				try {
					camera.autoFocus(new AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							camera.takePicture(shutterCallback, rawCallback, jpegCallback);
						}
					});
				} catch (Exception e) {

				}
			}
		}
	}

	private ShutterCallback shutterCallback = new ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};

	private PictureCallback rawCallback = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] _data, Camera _camera) {
		}
	};

	private PictureCallback jpegCallback = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] _data, Camera _camera) {
			// The buttons are looked up on the host, so context must be an Activity whose layout
			// has these ids.
			Button ok_btn = (Button) ((Activity) context).findViewById(R.id.btn_photo_ok);
			Button cancel_btn = (Button) ((Activity) context).findViewById(R.id.btn_photo_cancel);
			Button photoButton = (Button) ((Activity) context).findViewById(R.id.btn_get_photo);
			Button btnFront = (Button) ((Activity) context).findViewById(R.id.btn_getfront_photo);
			Button btnBehind = (Button) ((Activity) context).findViewById(R.id.btn_getbehind_photo);
			photoButton.setVisibility(View.INVISIBLE);
			photoButton.setEnabled(true);
			btnFront.setVisibility(View.GONE);
			btnBehind.setVisibility(View.GONE);
			ok_btn.setVisibility(View.VISIBLE);
			cancel_btn.setVisibility(View.VISIBLE);

			if (!PhotographActivity.imageType.equals("3")) {
				ok_btn.setBackgroundResource(R.drawable.ok_land_draw);
				cancel_btn.setBackgroundResource(R.drawable.cancel_land_draw);
			}
			// isPreview stays true after stopPreview, so close will still release the camera.
			State.getState().setByteImage(_data);
			camera.stopPreview();
			System.gc();
		}
	};
}
