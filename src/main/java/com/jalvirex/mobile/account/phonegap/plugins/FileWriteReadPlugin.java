/*
 * Reads or writes a small text value kept in a named file, chosen by the "type" argument ("read"
 * or "write"). On read, an existing file's content is returned as "client_id". A missing file is
 * first created, and the value then comes from an integer in the application's manifest metadata,
 * prefixed with "0". On write, the given client_id text is written to the file. fileName must be
 * non-empty and contain no ".." path segment before either branch runs.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.mobile.account.tools.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileWriteReadPlugin extends CordovaPlugin{

    private  static  final String WRITE = "write";
    private  static  final String READ = "read";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        FileUtil fileUtil = new FileUtil();

        // type and fileName use getString, so when either key is absent a JSONException leaves
        // execute, since no try surrounds these lines; client_id and metaName default to "".
        String client_id = args.getJSONObject(0).optString("client_id");
        String type = args.getJSONObject(0).getString("type");
        String fileName = args.getJSONObject(0).getString("fileName");
        String metaName = args.getJSONObject(0).optString("metaName");

        if(Utilities.isEmptyAsString(type)){
            callbackContext.error("参数type不能为空");
            return false;
        }else if(Utilities.isEmptyAsString(fileName)){
            callbackContext.error("参数fileName不能为空");
            return false;
        }else if(leavesBaseDir(fileName)){
            callbackContext.error("参数fileName不合法");
            return false;
        }

        // client_id is required only for writing; a read ignores it.
        if(type.equals(WRITE) && Utilities.isEmptyAsString(client_id)){
            callbackContext.error("参数client_id不能为空");
            return false;
        }

        if(type.equals(READ)){
            if(fileUtil.isFileExist(fileName)){
                callbackContext.success(new JSONObject().put("client_id", fileUtil.readFile(fileName)));
                return true;
            }else{
                try {
                    // The file is created before the metadata is looked up, so it exists even when
                    // the lookup below fails.
                    fileUtil.creatSDFile(fileName);
                    ApplicationInfo ai = cordova.getActivity().getPackageManager()
                            .getApplicationInfo(cordova.getActivity().getPackageName(),
                                    PackageManager.GET_META_DATA);
                    // Bundle.getInt yields 0 when metaName is not a key, so an absent entry gives
                    // "00"; a value of 7 gives "07".
                    int msg = ai.metaData.getInt(metaName);
                    callbackContext.success(new JSONObject().put("client_id","0"+msg));
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getLocalizedMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getLocalizedMessage());
                }

            }
        }else if(type.equals(WRITE)){
            // The text is turned into bytes with the platform default charset; a null return from
            // write2SDFromInput is the failure signal.
            InputStream myIn = new ByteArrayInputStream(client_id.getBytes());
            if (fileUtil.write2SDFromInput(fileName, myIn) == null) {
                callbackContext.error("文件写入失败");
                return false;
            }
            callbackContext.success();
            return true;

        }
        // Types other than "read" and "write" arrive here with no callback sent.
        return true;

    }

    /**
     * Splits on both '/' and '\\' and matches whole segments only, so "a/../b" returns true while
     * "a..b" or "..x" return false.
     */
    private static boolean leavesBaseDir(String fileName) {
        for (String part : fileName.split("[/\\\\]")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }

}
