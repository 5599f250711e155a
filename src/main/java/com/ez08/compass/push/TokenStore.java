/*
 * Persists one push token in a SharedPreferences file named after the manufacturer, for example
 * "huawei", so each vendor keeps its own file. getToken returns "" when nothing has been saved.
 */
package com.ez08.compass.push;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * 本地保存Push Token
 */
public class TokenStore {
    private Context context;
    private String name;

    public TokenStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getToken() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        return token;
    }

    public void saveToken(String msg) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token", msg);
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so a
        // following getToken sees the new value.
        editor.apply();
    }

    public void deleteToken() {
        // clear removes every key in the file, not just "token".
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
