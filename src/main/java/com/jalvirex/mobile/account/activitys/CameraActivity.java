/*
 * Lets the user take a photo with the system camera or pick one from the gallery, shows a preview
 * scaled to the screen with a title bar and an upload button, and prepares the upload data.
 * onCreate copies every String extra of the launching intent into a Parameter, adds two signing
 * fields, builds the JPEG file name, and starts the camera or the picker for a result.
 * onActivityResult decodes the image, shrinks it when it is wider than the screen, and builds the
 * preview view. It then wraps the file at PATH in a FileBody and stores its Base64 text in the
 * static base64Str. The getters expose the file body and parameters.
 */
package com.jalvirex.mobile.account.activitys;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellafen.mobile.account.R;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account.base.Constant;
import com.jalvirex.mobile.account.base.utils.FileHelper;
import com.jalvirex.mobile.account.media.listeners.CameraListenerController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.entity.mime.content.FileBody;

/**
 * 拍照或选择照片，预览后上传
 */

public class CameraActivity extends BasicActivity {


    /**
     * Save directory: the external storage root joined with the configured business
     * VIDEO_SAVE_PATH. The camera output and the copy of a picked photo are both written here
     * under filename.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + ConfigStore.getConfigValue("business", "VIDEO_SAVE_PATH");
    /**
     * Set when the camera image was scaled down, so the scaled copy is previewed instead of the
     * recycled original; reset right after use.
     */
    private boolean isBig = false;
    private TextView tvbut_ok = null;
    /**
     * Ids given to the title (back) view and the upload view in builderRootPanel, so the two views
     * can be told apart.
     */
    public static final int BACK_BUTTON_ID = 135004162;
    public static final int OK_BUTTON_ID = 135004163;

    private LinearLayout displayPanel;

    /**
     * Built in onCreate from user_id and img_type, e.g. user_id 42 and img_type front give
     * 42_front.jpg.
     */
    private String filename;
    /**
     * Title text from the PHOTO_PARAM extra; also set as the upload view's tag.
     */
    private String name;
    /**
     * Set only after a successful result; it stays null if the user cancels, because the activity
     * then finishes.
     */
    private FileBody fileBody = null;
    private Parameter param = null;

    /** 照片的Base64，随上传结果交给页面 */
    public static String base64Str = "";

    public FileBody getFileBody() {
        return fileBody;
    }

    public Parameter getParameter() {
        return param;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        name = getIntent().getStringExtra(Constant.PHOTO_PARAM);
        
        // Falls back to the camera when no CAMERA_TYPE extra is given; any other unknown value
        // starts nothing and sets no content view.
        int action = getIntent().getIntExtra(Constant.ACTION_CAMERA_PARAM, Constant.ACTION_CAMERA);
        
        param = new Parameter();
        // 插件传来的字段（url、img_type、jsessionid、clientinfo等）都随照片上传
        Bundle extras = getIntent().getExtras();
        // Only String-valued extras are copied, so int extras such as CAMERA_TYPE itself are not
        // sent.
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof String) {
                param.addParameter(key, extras.getString(key));
            }
        }
        // The rodam and md5 extras are sent under the names r and signMsg.
        param.addParameter("r", getIntent().getStringExtra("rodam"));
        param.addParameter("signMsg", getIntent().getStringExtra("md5"));

        filename = getFileName(param.getString("user_id") + "_" + param.getString("img_type"));
        
        switch (action) {
            case Constant.ACTION_CAMERA:
                // Asks the camera app to write the full-size image straight to PATH/filename;
                // without EXTRA_OUTPUT only a thumbnail would come back in the result intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(PATH, filename);
                File dir = f.getParentFile();
                // mkdir creates only the last directory level, so the parent of PATH must already
                // exist.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                Uri imageUri = Uri.fromFile(f);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request code 1 is handled by case 1 in onActivityResult, which reads the file
                // back from this path.
                startActivityForResult(intent, 1);
                break;
            case Constant.ACTION_SELECTPHOTO:
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.setType("image/*");
                // Request code 2 is handled by case 2, which decodes the picked content URI and
                // writes a copy to PATH.
                startActivityForResult(intent1, 2);
                break;
            default:
                break;
        }
    }
    
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 +
        // 0.5 = 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds the whole screen in code: a title view acting as the back button, a preview that
     * fills the remaining height through weight 1, and the upload button at the bottom. It then
     * sets this as the content view.
     */
    private void builderRootPanel(Bitmap img) {
        // 父容器
        displayPanel = new LinearLayout(this);
        // 背景白色
        displayPanel.setBackgroundColor(Color.parseColor("#fefefe"));
        // 垂直排列
        displayPanel.setOrientation(LinearLayout.VERTICAL);
        displayPanel.setPadding(dip2px(10), 0, dip2px(10), dip2px(50));

        // --------------------------返回按钮--------------------------
        TextView tv_title = new TextView(this); // 返回按钮
        LinearLayout.LayoutParams titleLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(65));
        titleLayoutParam.setMargins(dip2px(5), 0, dip2px(5), dip2px(10));
        tv_title.setLayoutParams(titleLayoutParam);
        tv_title.setText(name);
        tv_title.setId(BACK_BUTTON_ID);
        tv_title.setTextSize(24f);
        tv_title.setTextColor(Color.parseColor("#555555"));
        tv_title.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);

        // --------------------------照片--------------------------
        ImageView img_preview = new ImageView(this); // 预览照片
        LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        imageLayoutParam.weight = 1;
        imageLayoutParam.setMargins(0, 0, 0, dip2px(20));
        img_preview.setLayoutParams(imageLayoutParam);
        // CENTER draws the bitmap without scaling, which is why onActivityResult first shrinks
        // wide images to the screen width.
        img_preview.setScaleType(ImageView.ScaleType.CENTER);
        img_preview.setImageBitmap(img);

        // --------------------------确定按钮--------------------------
        tvbut_ok = new TextView(this); // 上传按钮
        LinearLayout.LayoutParams tvbutLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(50));
        tvbut_ok.setLayoutParams(tvbutLayoutParam);
        tvbut_ok.setText("上传照片");
        tvbut_ok.setId(OK_BUTTON_ID);
        tvbut_ok.setTextSize(20f);
        tvbut_ok.setTextColor(Color.parseColor("#f6f6f6"));
        tvbut_ok.setGravity(Gravity.CENTER);
        tvbut_ok.setBackgroundColor(Color.parseColor("#FF8700"));
        tvbut_ok.setTag(name);

        // Both views share one controller and one registration code; the ids set above distinguish
        // them.
        CameraListenerController listenerController = new CameraListenerController();
        // 注册监听器
        registerListener(7974913, tv_title, listenerController);
        registerListener(7974913, tvbut_ok, listenerController);

        // 放入父容器
        displayPanel.addView(tv_title);
        displayPanel.addView(img_preview);
        displayPanel.addView(tvbut_ok);

        setContentView(displayPanel);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK, including cancel, finishes the activity without showing a
        // preview.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 1:
                    // 拍照成功后,从保存路径读取图片
                    Bitmap bitmap = BitmapFactory.decodeFile(PATH + "/" + filename);

                    DisplayMetrics dm = new DisplayMetrics();

                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Ratio of image width to screen width. A 3000×4000 photo on a 1080-pixel-wide
                    // screen gives about 2.78, so the preview becomes 1080×1440. At 1.0 or below
                    // the original is shown unchanged.
                    float scale = (float) bitmap.getWidth() / dm.widthPixels;
                    Bitmap newBitMap = null;
                    if (scale > 1.0) {
                        newBitMap = zoomBitmap(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale);
                        // Once the scaled copy exists the original bitmap is no longer needed.
                        bitmap.recycle();
                        isBig = true;
                    }

                    if (isBig) {
                        builderRootPanel(newBitMap);
                        isBig = false;
                    } else {
                        builderRootPanel(bitmap);
                    }

                    break;
                case 2:
                    ContentResolver resolver = getContentResolver();
                    // 照片的原始资源地址
                    Uri imgUri = data.getData();
                    try {

                        Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, imgUri);

                        DisplayMetrics dm1 = new DisplayMetrics();

                        getWindowManager().getDefaultDisplay().getMetrics(dm1);

                        float scale1 = (float) photo.getWidth() / dm1.widthPixels;

                        Bitmap newBitMap1 = null;
                        if (scale1 > 1.0) {
                            newBitMap1 = zoomBitmap(photo, photo.getWidth() / scale1, photo.getHeight() / scale1);
                            photo.recycle();
                            isBig = true;
                        }
                        if (scale1 > 1.0) {
                            builderRootPanel(newBitMap1);
                            isBig = false;
                            // Unlike the camera case, the picked image, scaled or not, is written
                            // as JPEG to PATH/filename so the upload step below finds it at a
                            // known path.
                            saveBitmap(newBitMap1);
                        } else {
                            builderRootPanel(photo);
                            saveBitmap(photo);
                        }

                    } catch (Exception e) {
                        Logger.info(this.getClass(), "");
                    }
                    break;
                default:
                    break;
            }

            // Runs after either case and wraps the file at PATH/filename for the multipart upload.
            fileBody = new FileBody(new File(PATH, filename));
            try {
                // Static so the page can read it after this activity ends; it is replaced on each
                // successful result and is empty when the file does not exist.
                base64Str = FileHelper.encodeBase64File(PATH + "/" + filename);
            } catch (Exception e) {
                Logger.info(this.getClass(), "CameraActivity中图片读取错误", e);
            }

        } else {
            // 当我们点击取消时,系统照相机会没有任何的动作;不用做任何的返回.退出这个Activity;
            this.finish();
        }
    }

    /**
     * Scales to the given size using separate x and y factors, e.g. a width of 3000 scaled to 1080
     * gives 0.36; the final true turns on filtering to smooth the result.
     */
    public Bitmap zoomBitmap(Bitmap bitmap, float width, float height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = width / w;
        float scaleHeight = height / h;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Writes bm over PATH/filename as JPEG at quality 90. Errors are logged rather than thrown, so
     * the caller still goes on to build the upload body.
     */
    public void saveBitmap(Bitmap bm) {
        File f = new File(PATH, filename);
        File dir = f.getParentFile();
        if (!dir.exists()) {
            dir.mkdir();
        }
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Logger.info(this.getClass(), "CameraActivity中图片保存文件错误", e);
        } catch (IOException e) {
            Logger.info(this.getClass(), "CameraActivity中图片保存磁盘错误", e);
        }
    }

    private String getFileName(String name) {
        return name + ".jpg";
    }

}
