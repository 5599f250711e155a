/*
 * Turns incoming push messages into PushMessageEntity objects, keeps a short per-user history in
 * SharedPreferences, acknowledges each message to the server, and broadcasts a request to show a
 * dialog. saveLocalList feeds each message of a batch to saveLoacl. saveLoacl reads the fields
 * from one of two message layouts, appends a query part to gotourl links, stores the entry unless
 * it is marked burn-after-read, and reports receipt. savePushInfoToLocal and showDailog can also
 * be called on their own.
 */
package com.ez08.compass.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ez08.compass.entity.PushMessageEntity;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.tools.UtilTools;
import com.ez08.support.net.EzMessage;
import com.ez08.tools.IntentTools;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {
    /**
     * Walks the array from last to first, so the returned value is whatever saveLoacl produced for
     * intents[0], which may be null. A null or empty array returns null.
     */
    public static PushMessageEntity saveLocalList(Context context,EzMessage[] intents){
        PushMessageEntity entity = null;
        if( intents != null && intents.length > 0 ){
            for (int i = intents.length - 1 ; i >= 0; i--) {
                EzMessage intent = intents[i];
                entity = saveLoacl(context,intent);
            }
        }
        return entity;
    }
    /**
     * Synchronized on the class so that concurrent calls cannot interleave the read-modify-write
     * of the stored list. Returns null for a null message, or for one that IntentTools cannot
     * convert to an Intent.
     */
    public static synchronized PushMessageEntity saveLoacl(Context context, EzMessage intent){
        if(intent == null)
            return null;

        String pushid = "";
        String title = "";
        String description = "";
        String imgurl = "";
        String uri = "";
        String pushtype = "";
        String usertype = "";
        String createTime = "";
        String starttime = "";
        String endtime = "";
        String receivertime= "";
        String burnflg = "";
        int imgpos = -1;
        // Messages named msg.push.info carry key-value data with "id" and "createtime" keys;
        // missing values become empty strings. Other messages are converted to an Intent whose
        // extras use "pushid" and "time" instead.
        if (intent.getName()!=null&&intent.getName().equals("msg.push.info")) {
        	pushid = intent.getKVData("id").getStringWithDefault("");
            title = intent.getKVData("title").getStringWithDefault("");
            description = intent.getKVData("description").getStringWithDefault("");
            imgurl = intent.getKVData("imgurl").getStringWithDefault("");
            uri = intent.getKVData("uri").getStringWithDefault("");
            pushtype = intent.getKVData("pushtype").getStringWithDefault("");
            usertype = intent.getKVData("usertype").getStringWithDefault("");
            createTime = intent.getKVData("createtime").getStringWithDefault("");
            starttime = intent.getKVData("starttime").getStringWithDefault("");
            endtime = intent.getKVData("endtime").getStringWithDefault("");
            // receivertime holds only the month and day in the device's default time zone, for
            // example "03-07".
            SimpleDateFormat format = new SimpleDateFormat("MM-dd");
            receivertime = format.format(new Date());
            // burnflg defaults to "0", and that value means the message is saved to the local list
            // below.
            burnflg = intent.getKVData("burnflg").getStringWithDefault("0");
            imgpos = intent.getKVData("imgpos").getInt32();
		}else {
			Intent intentNew = IntentTools.messageToIntent(intent);
			if(intentNew == null)
				return null;

			// getStringExtra returns null for an absent extra, so in this branch these fields can
			// be null rather than empty.
			pushid = intentNew.getStringExtra("pushid");
			title = intentNew.getStringExtra("title");
			description = intentNew.getStringExtra("description");
			imgurl = intentNew.getStringExtra("imgurl");
			uri = intentNew.getStringExtra("uri");
			pushtype = intentNew.getStringExtra("pushtype");
			usertype = intentNew.getStringExtra("usertype");
			createTime = intentNew.getStringExtra("time");
			starttime = intentNew.getStringExtra("starttime");
			endtime = intentNew.getStringExtra("endtime");
			SimpleDateFormat format = new SimpleDateFormat("MM-dd");
			receivertime = format.format(new Date());
			burnflg = intentNew.getStringExtra("burnflg");
			// burnflg must not be null, because burnflg.equals("0") below would otherwise throw.
			if (burnflg == null)
				burnflg = "0";
			imgpos = intentNew.getIntExtra("imgpos", -1);
		}
        System.out.println("burnflg=========================================" + burnflg);
        PushMessageEntity entity = new PushMessageEntity();
        entity.setPushid(pushid);
        entity.setTitle(title);
        entity.setDescription(description);
        entity.setImgurl(imgurl);
        entity.setImgpos(imgpos);
        // For uris containing "gotourl", the value from UtilTools.getPushUrlDate is appended after
        // "&" if the uri already has a "?", and after "?" otherwise. For example,
        // "gotourl:a.html?x=1" becomes "gotourl:a.html?x=1&" followed by that value.
        if (!TextUtils.isEmpty(uri)&&uri.contains("gotourl")) {
        	String encode = UtilTools.getPushUrlDate(context);
        	String push ="";
        	if (uri.contains("?")) {
        		push = "&"+encode;
			}else {
				push = "?"+encode;
			}
            uri = uri + push;
        }
        entity.setUri(uri);
        entity.setPushtype(pushtype);
        entity.setUsertype(usertype);
        entity.setTime(createTime);
        entity.setStarttime(starttime);
        entity.setEndtime(endtime);
        entity.setReceivertime(receivertime);
        entity.setIshasfind(false);
        // Any burnflg other than "0" skips local storage, but the receipt notification below is
        // still sent.
        if(burnflg.equals("0"))
            savePushInfoToLocal(entity,context);
        // Reports receipt to the server with request code 123 and status 1. new Handler() needs a
        // Looper on the calling thread.
        NetInterface.pushResultNotify(new Handler(), 123, entity.getPushid(), 1);
        return entity;
    }

    /**
     * The list is a JSON array under "list" in the user's message-centre preferences and holds at
     * most 10 entries, oldest first.
     */
    public static void savePushInfoToLocal(PushMessageEntity entity,Context context){
        JSONArray array = null;
        // The file name includes AuthUserInfo.getMyCid(), so each user id keeps its own history.
        SharedPreferences sp = context.getSharedPreferences("pushlist&" + AuthUserInfo.getMyCid(), Context.MODE_PRIVATE);
        String result = sp.getString("list", "");
        if(TextUtils.isEmpty(result)){
            array = new JSONArray();
        }else{
            try {
                array = new JSONArray(result);
                // If a stored entry has the same pushid, the save stops, so a push is stored only
                // once. A stored list that fails to parse also ends the method without overwriting
                // it.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject inObj = array.getJSONObject(i);
                    String pid = inObj.optString("pushid");
                    if(pid.equals(entity.getPushid()))
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        JSONArray array2 = null;
        JSONObject object = new JSONObject();
        try {
            object.put("pushid",entity.getPushid());
            object.put("title", entity.getTitle());
            object.put("description", entity.getDescription());
            object.put("imgurl", entity.getImgurl());
            object.put("uri", entity.getUri());
            object.put("pushtype", entity.getPushtype());
            object.put("usertype", entity.getUsertype());
            object.put("time", entity.getTime());
            object.put("starttime", entity.getStarttime());
            object.put("endtime", entity.getEndtime());
            // The read flag is written under the key "ifhasfind", and readers must use that
            // spelling. saveLoacl always sets it to false.
            object.put("ifhasfind",entity.ishasfind());
            object.put("receivertime",entity.getReceivertime());
            // When the list is full, the oldest entry at index 0 is dropped and the new one
            // appended, so a list of 10 stays at 10.
            if(array.length() < 10)
                array.put(object);
            else{
                // JSONArray.remove exists only from API 19 (KitKat), so older devices copy every
                // entry except index 0 into array2 instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    array.remove(0);
                    array.put(object);
                }else{
                    array2 = new JSONArray();
                    for(int i=1;i<array.length();i++){
                        array2.put(array.get(i));
                    }
                    array2.put(object);
                }
            }
        } catch (JSONException e) {
            // If any put fails, the exception is printed and the list is still written, possibly
            // without the new entry.
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = sp.edit();
        // array2 is non-null only in the full, pre-KitKat case, so it takes precedence over array.
        if(array2 != null)
            editor.putString("list", array2.toString());
        else{
            editor.putString("list", array.toString());
            Log.e("message", array.toString());
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static void showDailog(final Context context, PushMessageEntity entity){
        Intent intent = new Intent();
        // The stock code is taken as everything after the first 10 characters, the length of
        // "gotostock:"; for example, "gotostock:600000" gives "600000". This requires the uri to
        // start with that prefix.
        if (!TextUtils.isEmpty(entity.getUri())&&entity.getUri().contains("gotostock")) {
            entity.setStockCode(entity.getUri().substring("gotostock:".length()));
        }
        // Receivers of the com.compass.push.dialog action get the entity as the "pushentity"
        // extra, so PushMessageEntity has to be Serializable or Parcelable.
        intent.putExtra("pushentity", entity);
        intent.setAction("com.compass.push.dialog");
        context.sendBroadcast(intent);
    }
}
