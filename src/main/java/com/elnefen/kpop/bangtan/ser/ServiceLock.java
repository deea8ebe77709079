/*
 * A started service that owns a single ViewAll and puts it on or takes it off the screen as a
 * full-screen window through the WindowManager. onCreate builds the view, registers the service as
 * its LockView's unlock callback and starts listening for screen-off and screen-on broadcasts.
 * Screen-off calls showLock, screen-on asks the lock view to open, and the lock view calls unLock
 * once the user gets through. The isShow flag is the state these paths share: it keeps the view
 * added at most once and removed only while added.
 */
package com.elnefen.kpop.bangtan.ser;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import com.elnefen.kpop.bangtan.cus.ViewAll;
import com.elnefen.kpop.bangtan.cus.ViewLockService;

/**
 * Lays ViewAll over the phone when the screen turns off, and takes it away once unlocked.
 * The "BG" action reloads the background.
 */
public class ServiceLock extends Service implements ViewLockService.UnLock {
    private WindowManager windowManager;
    private ViewAll viewAll;
    private boolean isShow;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                showLock();
            } else {
                // The filter registers only two actions, so any other action here is screen-on.
                viewAll.getLockView().openScreen();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        viewAll = new ViewAll(this);
        viewAll.getLockView().setUnLock(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts reach only receivers registered in code, so the lock
        // appears only while this service is alive.
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts this sticky service, so only an
        // explicit BG start reloads the picture.
        if (intent != null && "BG".equals(intent.getAction())) {
            viewAll.getLockView().setBg();
        }
        return START_STICKY;
    }

    private void showLock() {
        viewAll.getLockView().closeScreen();
        // A second screen-off while the lock is up must not add the same view again, which the
        // window manager refuses.
        if (!isShow) {
            // Android 8 and later reject the old system window types for apps, so overlays there
            // must use TYPE_APPLICATION_OVERLAY.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(viewAll, params);
            isShow = true;
        }
    }

    @Override
    public void unLock() {
        if (isShow) {
            windowManager.removeView(viewAll);
            isShow = false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps a late screen-off from adding the view back after unLock
        // removes it.
        unregisterReceiver(receiver);
        unLock();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
