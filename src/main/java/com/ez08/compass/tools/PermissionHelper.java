/*
 * Keeps one lazily created shared instance that checks a single permission and requests a group of
 * them. Results of a request arrive through the activity's permission callback with the given
 * requestCode.
 */
package com.ez08.compass.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限验证
 */
public class PermissionHelper {
    private static PermissionHelper helper;

    private PermissionHelper() {}

    /**
     * Returns the cached instance, creating it on the first call.
     */
    public static PermissionHelper initPermissionHelper(){
        if(helper!=null)
            return helper;
        helper = new PermissionHelper();
        return helper;
    }

    /**
     * 检查权限
     */
    public boolean checkPermission(String permission,Context context){
        // Before API 23 (M), permissions are granted at install time, so this returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED){
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

    /**
     * 注册权限
     */
    public void registerPermission(Activity context,String[] permisions,int requestCode){
        // The request is asynchronous, so checkPermission called right afterwards may still return
        // false.
        ActivityCompat.requestPermissions(context,permisions,requestCode);
    }
}
