/*
 * Imports a certificate with a caller-supplied password and keeps that password in the app-private
 * file "pwd.txt". writePwd appends records of the form "|id:password". readPwd scans the records
 * newest-first and returns the password for an id. execute validates its inputs, suffixes the id
 * by type, imports, and only then appends the password. The stored id is the suffixed one, so
 * lookups must use the same suffixed form.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.Context;

import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.certificate.CertificateManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导入证书并存储密码
 * @Package	com.jalvirex.mobile.account.phonegap.plugins
 */
public class ImportCertWithPwdPlugin extends CordovaPlugin
{

    /**
     * Returns "" when the file is missing, an I/O error occurs or no record matches userId.
     */
    public static String readPwd(Context context, String userId)
    {
        try
        {
            // 输入流
            FileInputStream fis = context.openFileInput("pwd.txt");
            // Reads the whole file in one read sized by available().
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            String string = new String(bytes);

            // 键值对，同一用户取最后一条
            String[] pwds = string.split("\\|");
            // Scanning from the end makes the newest record win: for "|a_tw:x|a_tw:y" the segments
            // are "", "a_tw:x", "a_tw:y" and "y" is returned.
            for (int i = pwds.length - 1; i >= 0; i--)
            {
                // Skips the empty first segment produced by the leading '|' each record is written
                // with.
                if (!StringHelper.isEmpty(pwds[i]))
                {
                    // Only the text between the first and second ':' of a record is returned as
                    // the password.
                    String[] temps = pwds[i].split(":");

                    if (temps[0].equals(userId))
                    {
                        fis.close();
                        return temps[1];
                    }
                }
            }

            fis.close();

        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Appends with MODE_APPEND and never rewrites, so older entries for the same id stay in the
     * file and readPwd picks the latest.
     */
    public static void writePwd(Context context, String userId, String pwd)
    {
        FileOutputStream fos;
        try
        {
            fos = context.openFileOutput("pwd.txt", Context.MODE_APPEND);
            String string = "|" + userId + ":" + pwd;
            fos.write(string.getBytes());
            fos.flush();

            fos.close();

        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean execute(String action, JSONArray args,
            CallbackContext callbackContext) throws JSONException
    {
        try
        {
            JSONObject json = args.getJSONObject(0);

            String userId = json.optString("userId");
            String content = json.optString("content");
            String type = json.optString("type");
            String pwd = json.optString("pwd"); 

            if (StringHelper.isEmpty(userId))
            {
                callbackContext.error("参数[0]:userId不能为空");
                return false;

            } else if (StringHelper.isEmpty(content))
            {

                callbackContext.error("参数[1]:证书内容[content]不能为空");
                return false;

            } else if (StringHelper.isEmpty(type))
            {

                callbackContext.error("参数[2]:证书类型[type]不能为空");
                return false;

            }else if(StringHelper.isEmpty(pwd)){
                
                callbackContext.error("参数[2]:证书密码[pwd]不能为空");
                return false;
            }
               

            if (type.equals("tw"))
            {

                userId = userId + "_tw";

            } else if (type.equals("zd"))
            {
                userId = userId + "_zd";
            }

            String strLicense = ConfigStore.getConfigValue("business",
                    "LICENSE");

            CertificateManager ctfManager = CertificateManager.getInstance(
                    cordova.getActivity(), strLicense);

            ctfManager.importCert(cordova.getActivity(), userId, content, pwd);
            // Runs only after importCert returns without throwing, so a failed import stores no
            // password; writePwd swallows its own I/O errors, so success is still sent if the
            // write fails.
            writePwd(cordova.getActivity(), userId, pwd);
            
            callbackContext.success();

        } catch (Exception e)
        {
            e.printStackTrace();
            callbackContext.error(e.getLocalizedMessage());
            return false;
        }

        return true;
    }

}
