/*
 * Parses a quote response and keeps the strings of its info.instant array in one list, held by a
 * lazily created shared instance. AnalyJson refills the list, and getInstant hands out that same
 * list.
 */
package com.ez08.compass.tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenShiJsonHelper {

    public static FenShiJsonHelper getInstantiate(){
        if(helper == null) {
            helper = new FenShiJsonHelper();

        }
        return helper;
    }

	private static FenShiJsonHelper helper;
	
    /**
     * Returns the live list, which a later AnalyJson call clears and refills.
     */
    public List<String> getInstant(){
    	return instant;
    }
	
	/**
	 * {"info":{"status":0,"instant":["82.180","79.650","-0.940","-1.167","19443","1576","82.180","82.800","80.560","478025"],
	 * "history":[["94.090","1"],["93.140","1"],["93.340","1"],["93.850","1"]],"index":false,
	 * "scode":"000582","sNumber":19443},"msg":{"stat":0,"stamp":1409125263551,"exec":0.0059850000000000003},"return":0}"
	 * */
    private List<String> instant = new ArrayList<String>();
    public void AnalyJson(String json){
    	// The list is cleared first, so if parsing throws it holds only the entries added before
    	// the failure, possibly none; the error is swallowed.
    	instant.clear();
        try {
            JSONObject jsonarray = new JSONObject(json);
            JSONObject info = jsonarray.getJSONObject("info");
            JSONArray instantarray = info.getJSONArray("instant");
            for(int i = 0;i<instantarray.length();i++){
            	instant.add(instantarray.getString(i));
            }
         
        } catch (JSONException e) {
        }
    }

}
