/*
 * Runs live-room audio or video playback in the background through a static Ijkplayer, steered by
 * "ROOM_LIVING" broadcasts whose int extra "type" selects pause (0), play URL (1), stop service
 * (2), resume (3) or pause without starting the watcher (4). MyThread wakes every 20 seconds and,
 * while the app is in a live room and not muted, re-sends a type 1 broadcast with the last URL, so
 * the receiver restarts playback that has stopped. The thread is started once, by the first player
 * callback of type 1, by the first pause or by the first network disconnection, whichever comes
 * first. onDestroy unregisters the receiver, releases the player under the class lock the thread
 * also takes, and interrupts the thread.
 */
package com.ez08.compass.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ez08.compass.CompassApp;
import com.ez08.compass.activity.ClassRoomActivity;
import com.ez08.compass.tools.DeviceNetUtil;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.view.Ijkplayer;

public class MediaplayerService extends Service {
    public static final String ACTION = "ROOM_LIVING";
    /**
     * Last URL received, without the personid query, so that MyThread's re-sent broadcast gets the
     * query appended exactly once again.
     */
    private String mMediaUrl = "";
    private MyThread mThread;
    /**
     * MediaPlayer
     */
    public static Ijkplayer mediaPlayer;
    private Context mContext;

    private boolean isFirsfLoad = true;
    /**
     * Set to 1 by every player callback. MyThread sets it back to 0 once it sees the player
     * playing.
     */
    private int mPlayState = 0; // 0为非缓存播放 1为缓存播放

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    PowerManager.WakeLock wakeLock;
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Acquired once per service instance, however many times the service is started. It is
        // released in onDestroy.
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
            wakeLock.acquire();
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
        mContext = this;

        mThread = new MyThread();

        mediaPlayer = new Ijkplayer(new Ijkplayer.OnPlayerStateCallback() {
            @Override
            public int onCallback(int type, Object... obj) {
                mPlayState = 1;         // 0为非缓存播放 1为缓存播放

                if (type == 1) {
                    // isFirsfLoad guards each mThread.start() call, because a Thread can be
                    // started only once, and a second start would throw.
                    if (isFirsfLoad) {
                        isFirsfLoad = false;
                        mThread.start();
                    }
                }
                return 0;
            }
        });


        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        receiverFactory = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int type = intent.getIntExtra("type", 0);

                switch (type) {
                    case 0:
                        pause();
                        break;
                    case 1:
                        String url = intent.getStringExtra("url");
                        Log.e("url",url);
                        // For example, url "u" plays "u?personid=" plus the user's id, while
                        // mMediaUrl keeps plain "u".
                        final String mUrl = url + "?personid="+ AuthUserInfo.getMyCid();
                        mMediaUrl = url;
                        // Skipped while the player is already playing, so the thread's periodic
                        // re-sends do nothing during normal playback. setUrl runs on a new thread,
                        // off the receiver's thread.
                        if (mediaPlayer!=null&&!mediaPlayer.isPlaying()) {

                            new Thread() {
                                @Override
                                public void run() {
                                    startPlay(mUrl);
                                    Log.e("url",mUrl+"qq1");
                                }
                            }.start();
                        }

                        break;
                    case 2:
                        CompassApp.mIsInLiving = false;
                        // Stopping the service leads to onDestroy, which tears down the player and
                        // the thread.
                        stopSelf();
                        break;
                    case 3:
                        myResume();
                        break;
                    case 4:
                        myPause();
                        break;
                }
            }
        };
        // Not exported, so only broadcasts from this app reach the receiver, including MyThread's
        // own. (androidx core 1.5.0, which appcompat 1.3.1 brings, has no ContextCompat.registerReceiver.)
        registerReceiver(receiverFactory, filter, Context.RECEIVER_NOT_EXPORTED);


        DeviceNetUtil.registerReceiver(this, new DeviceNetUtil.ConnectivityChangeReceiver() {
            @Override
            protected void onConnected() {

            }

            @Override
            protected void onDisconnected() {
                if (isFirsfLoad) {
                    isFirsfLoad = false;
                    mThread.start();
                }
            }
        });
    }

    private BroadcastReceiver receiver = null;
    BroadcastReceiver receiverFactory;

    private void myPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    private void myResume() {

        if (mediaPlayer != null && !mediaPlayer.isPlaying())
            mediaPlayer.start();
    }

    /**
     * Unlike myPause, this pauses even when not playing, and on first use it also starts the
     * watcher thread with mPlayState set to 1.
     */
    private void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (isFirsfLoad) {
            isFirsfLoad = false;
            mThread.start();
            mPlayState = 1;
        }
    }

    /**
     * 准备播放
     */
    private void startPlay(String path) {

        // Failures from setUrl are printed and swallowed, so a bad URL leaves the player idle
        // until the next re-send.
        try {
            mediaPlayer.setUrl(path);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        wakeLock.release();
        if (receiverFactory != null)
            unregisterReceiver(receiverFactory);

        // Holds the same class lock as MyThread, so the thread never checks the player while it is
        // being released and nulled.
        synchronized (MediaplayerService.class) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        // Interrupting ends the thread through the InterruptedException return in its sleep.
        mThread.interrupt();
        mThread = null;
    }

    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Each pass: mPlayState 1 while playing is reset to 0 and still triggers one
            // broadcast, which the receiver ignores because playback is on. On the next pass,
            // playing with state 0 sends nothing, while a stopped player is re-sent its URL.
            while (true) {
                try {
                    sleep(20000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                synchronized (MediaplayerService.class) {
                    // The player is nulled only in onDestroy. This check skips the pass in that
                    // case rather than ending the loop, which ends only on interruption.
                    if (mediaPlayer == null)
                        continue;

                    if ((!mediaPlayer.isPlaying() || mPlayState == 1) && CompassApp.mIsInLiving && !ClassRoomActivity.mIsQuiet) {
                        if (mediaPlayer.isPlaying())
                            mPlayState = 0;

                        Intent intent = new Intent();
                        intent.putExtra("type", 1);
                        intent.setAction("ROOM_LIVING");
                        intent.putExtra("url", mMediaUrl);
                        sendBroadcast(intent);
                    }
                }
            }
        }
    }
}
