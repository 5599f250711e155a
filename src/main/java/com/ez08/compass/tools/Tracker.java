/*
 * Collects log lines in memory between startTracking and stopTracking, then writes them, wrapped
 * in LOG tags, to ILog.txt in external storage. Track adds a line only while tracking is on, and
 * stopTracking writes the buffer once and clears it.
 */
package com.ez08.compass.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Tracker {
	private boolean mTracking = false;
    private int mNumFlushes = 0;
    StringBuilder mBuilder = new StringBuilder();
    File mFile;
    public static Tracker tracker;
    public static Tracker getInstantiate() {
    	if (tracker == null){
    		  tracker = new Tracker();
    	} 
    	return tracker;
    }
    
    public Tracker(){
        File sdCard = Environment.getExternalStorageDirectory();
  	  mFile = new File(sdCard, "ILog.txt");
  	  if(!mFile.exists()){
  		try {
  			mFile.createNewFile();
  		} catch (IOException e) {
  		}
  	  }
    }

    /**
     * The opening tag is added even when commitLog is false; it then stays in the buffer, because
     * stopTracking writes nothing in that case.
     */
    public void startTracking(boolean commitLog){
          mBuilder.append("<LOG>\n");
          mNumFlushes = 0;
          mTracking = commitLog;
    }
    
    public void Track(Class<?> cls,Object log){
    	String tag = cls.getSimpleName();
	      if(log != null && mTracking){
	          mBuilder.append(tag + " - " + log.toString() + "\n");
	      }
    }
    
    public void stopTracking(){
        if(mTracking){
            mBuilder.append("</LOG>\n");
            // flush has to run before the flag is cleared, because it returns early when tracking
            // is off.
            flush();
            mTracking = false;
        }
    }
    
    
    private void flush(){
    	if(!mTracking)return;
    	try {
    		// startTracking resets mNumFlushes, so each session's first write overwrites the file
    		// instead of appending to it.
    		boolean append = mNumFlushes != 0;
    		FileWriter fW = new FileWriter(mFile,append);
    		try {
    			fW.write(mBuilder.toString());
    			mBuilder.delete(0, mBuilder.length());
    			fW.flush();
    		} finally {
    			fW.close();
    		}
    		mNumFlushes++;
    	} catch (IOException e) {
    		
    	}
    }

}
