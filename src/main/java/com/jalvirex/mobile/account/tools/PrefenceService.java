/*
 * Saves and reads back a single string under the key recommendno, in a private SharedPreferences
 * file that has the same name. save writes the value and getData reads it, and each call reopens
 * the file through the stored Context.
 */
package com.jalvirex.mobile.account.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefenceService {

    private Context context;
    private SharedPreferences sharedPreferences;

    public PrefenceService(Context context) {
        this.context = context;
    }

    public  String  getData(){
        sharedPreferences = context.getSharedPreferences("recommendno", Context.MODE_PRIVATE);
        // If nothing has been saved yet, the empty-string default is returned instead of null.
        String name = sharedPreferences.getString("recommendno", "");
        //返回文件中的值
        return name;
    }


    public void save(String name) {
        //获取到一个SharedPreferences对象
        sharedPreferences = context.getSharedPreferences("recommendno", Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether it succeeded, but that result is ignored
        // here.
        SharedPreferences.Editor editor =sharedPreferences.edit();
        //修改文件中的值
        editor.putString("recommendno", name);
        //提交对文件的修改
        editor.commit();
    }
}
