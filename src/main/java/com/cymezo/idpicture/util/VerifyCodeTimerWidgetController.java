/*
 * Runs a countdown, 60 seconds by default, on a java.util.Timer and forwards each second to a
 * callback on the main thread. The start and end times live in an Info stored in the static sInfos
 * map under the controller id. A new controller built with the same id therefore resumes the same
 * countdown instead of restarting it. start schedules the ticking task and stop cancels ticking
 * but keeps the Info. reset, which also runs when the count reaches zero, discards the Info so the
 * next start begins afresh.
 */
package com.cymezo.idpicture.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class VerifyCodeTimerWidgetController {
    /**
     * Shared by every instance and written from both the caller's thread and the timer thread,
     * which is why it is a concurrent map.
     */
    public static final Map<String, Info> sInfos = new ConcurrentHashMap<>();

    public interface OnTimerUpdateCallback {
        void onTick(long second);
        void onFinish();
    }

    private long mDuration = 60000L;
    private Timer mTimer;
    private Info mInfo = null;
    private String mControllerId = null;
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);
    private OnTimerUpdateCallback mCallback;
    /**
     * TimerTask runs on the Timer's background thread, so callbacks are posted to the main looper
     * from here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public VerifyCodeTimerWidgetController(String id) {
        mControllerId = id;
        // Null when no countdown is stored for this id.
        mInfo = sInfos.get(id);
    }

    private void cancelTimer() {
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mIsRunning.set(false);
    }

    public void reset() {
        cancelTimer();
        // Dropping the Info, locally and from the shared map, makes the next start begin a full
        // new countdown instead of resuming.
        mInfo = null;
        sInfos.remove(mControllerId);
    }

    public void stop() {
        if(mIsRunning.compareAndSet(true, false)) {
            cancelTimer();
        }
    }

    public void start() {
        // Only the false-to-true transition schedules a timer, so calling start while already
        // running does nothing.
        if(mIsRunning.compareAndSet(false, true)) {
            if(mInfo == null) {
                mInfo = new Info();
                mInfo.mStartTime = System.currentTimeMillis();
                mInfo.mEndTime = mInfo.mStartTime + mDuration;
                sInfos.put(mControllerId, mInfo);
            }
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    long mCurrent = System.currentTimeMillis();
                    // Fields are read into locals once per run, so a concurrent setCallback or
                    // reset cannot change them halfway through.
                    final OnTimerUpdateCallback callback = mCallback;
                    final Info info = mInfo;
                    if (info == null) {
                        return;
                    }
                    // Seconds left, truncated and based on mDuration rather than mEndTime. With
                    // 60000 ms and 12500 ms elapsed, (60000 - 12500) / 1000 = 47.
                    final int tick = (int)((mDuration - (mCurrent - info.mStartTime))/1000);
                    if(tick <= 0) {
                        // Runs on the timer thread and cancels this same Timer from inside its
                        // task. The finish notice is still posted afterwards.
                        reset();
                        if(callback != null) {
                            mHandler.post(() -> {
                                notifyFinish(callback);
                            });
                        }
                        return;
                    }
                    if (callback != null) {
                        mHandler.post(() -> {
                            notifyTick(callback, tick);
                        });
                    }
                }

                private void notifyFinish(OnTimerUpdateCallback callback) {
                    callback.onFinish();
                }

                private void notifyTick(OnTimerUpdateCallback callback, final int tick) {
                    callback.onTick(tick);
                }
            };
            mTimer = new Timer();
            // The first run is one second after start. Because the division truncates, a few
            // milliseconds of delay make the first value 58 rather than 59.
            mTimer.schedule(timerTask, 1000, 1000);
        }

    }

    /**
     * With a null callback, ticks still run and reset still happens, but nothing is delivered.
     */
    public void setCallback(OnTimerUpdateCallback callback) {
        mCallback = callback;
    }

    public boolean isRunning() {
        // Because the end time is also checked, an expired countdown reports false even before its
        // final tick has fired.
        if(mIsRunning.get() && mInfo != null && mInfo.mEndTime > System.currentTimeMillis()) {
            return true;
        } else {
            return false;
        }
    }

    public void setDuration(long duration) {
        // An existing Info keeps its end time, but ticks use the new value.
        mDuration = duration;
    }

    public static class Info {
        long mStartTime;
        long mEndTime;
    }

}
