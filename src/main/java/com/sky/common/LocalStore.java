/*
 * Wraps one private SharedPreferences file of the application, named by the caller, together with
 * a single Editor created up front. Writes made through getStoreToEdit() take effect only when
 * done() commits them.
 */
package com.sky.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ff.application.MyApp;

/**
 * 获取本地的首选项
 *
 */
public class LocalStore {

    public static final String FILENAME_SKY_3RD_DEV = "sky_3rd_dev";




    SharedPreferences.Editor editor;
    SharedPreferences sp;


    public LocalStore(String fileName) {
        sp = MyApp.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public SharedPreferences.Editor getStoreToEdit(){
        return editor;
    }

    public SharedPreferences  getStore(){
        return sp;
    }

    public void done(){
        editor.commit();
    }


}
