/*
 * Drives ServiceLock end to end under Robolectric. setUp only creates the service, which registers
 * its screen receiver. Each test then sends screen broadcasts, finds the overlay in the shadow
 * window manager and touches it through Touch. Broadcasts, animations and Glide callbacks run only
 * when the helpers advance the main looper with idleFor or idle. The tests cover swipe lengths,
 * passcode entry on the pad, and reloading the background after a picture is picked through
 * MainActivity and PhotoActivity.
 */
package com.elnefen.kpop.bangtan;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.view.ViewGroup;

import com.elnefen.kpop.bangtan.cus.LockView;
import com.elnefen.kpop.bangtan.cus.ViewAll;
import com.elnefen.kpop.bangtan.cus.ViewLockService;
import com.elnefen.kpop.bangtan.ser.ServiceLock;
import com.elnefen.kpop.bangtan.unt.MyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static com.elnefen.kpop.bangtan.Touch.enter;
import static com.elnefen.kpop.bangtan.Touch.swipe;
import static com.elnefen.kpop.bangtan.Touch.tap;
import static com.elnefen.kpop.bangtan.Touch.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;
    private ServiceController<ServiceLock> service;
    private int height;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Screen height in pixels; swipes start on its last row and end at a fraction of it.
        height = app.getResources().getDisplayMetrics().heightPixels;
        // Only create() runs: onCreate registers the receiver, and onStartCommand is reached only
        // in the background test.
        service = Robolectric.buildService(ServiceLock.class).create();
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        // The broadcast is queued on the main looper; advancing 100 ms delivers it and runs
        // whatever the receiver posts.
        wait(100);
    }

    private void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<View> shown() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private ViewLockService lockScreen() {
        // Exactly one window must be shown, so a second screen-off must not add ViewAll again.
        assertEquals(1, shown().size());
        return ((ViewAll) shown().get(0)).getLockView();
    }

    /**
     * Returns the first LockView child of the lock screen, or null when there is none.
     */
    private LockView pad() {
        ViewGroup lock = lockScreen();
        for (int i = 0; i < lock.getChildCount(); i++) {
            if (lock.getChildAt(i) instanceof LockView) {
                return (LockView) lock.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Drags from the bottom row up to the given height, then gives the spring-back or unlock
     * animation a second. On an 800-pixel screen, to = height / 4 drags from 799 up to 200, which
     * is three quarters of the screen.
     */
    private void swipeUp(float to) {
        swipe(shown().get(0), height - 1, to);
        wait(1000);
    }

    @Test
    public void screenOffLaysTheLockAndALongSwipeRemovesIt() {
        screen(Intent.ACTION_SCREEN_OFF);
        ViewLockService lock = lockScreen();
        // The lock view's last child is the hint, which must be visible after screen-on and two
        // seconds of animation.
        View hint = lock.getChildAt(lock.getChildCount() - 1);
        screen(Intent.ACTION_SCREEN_ON);
        wait(2000);
        assertEquals(View.VISIBLE, hint.getVisibility());

        // With no passcode stored, a drag over three quarters of the screen unlocks and the window
        // is removed.
        swipeUp(height / 4f);
        assertEquals(0, shown().size());

        // destroy() unregisters the receiver, so a later screen-off adds nothing.
        service.destroy();
        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(0, shown().size());
    }

    @Test
    public void theRightPasscodeUnlocks() {
        new MyShare(app).putPass("1234");
        screen(Intent.ACTION_SCREEN_OFF);
        swipeUp(height / 4f);
        enter(pad(), "1234");
        wait(1000);
        assertEquals(0, shown().size());
    }

    @Test
    public void aShortSwipeSpringsBack() {
        screen(Intent.ACTION_SCREEN_OFF);
        // A drag over only a quarter of the screen is too short: the lock returns to 0 and the pad
        // stays hidden.
        swipeUp(height * 3 / 4f);
        assertEquals(0f, lockScreen().getTranslationY(), 0);
        assertEquals(View.GONE, pad().getVisibility());
    }

    @Test
    public void withAPasscodeTheSwipeShowsThePadAndAWrongCodeKeepsItLocked() {
        new MyShare(app).putPass("1234");
        screen(Intent.ACTION_SCREEN_OFF);
        swipeUp(height / 4f);
        // With a passcode, the long swipe reveals the pad and puts the lock back in place instead
        // of removing it.
        assertEquals(View.VISIBLE, pad().getVisibility());
        assertEquals(0f, lockScreen().getTranslationY(), 0);

        enter(pad(), "1111");
        wait(1000);
        // A wrong code makes the Vibrator run a pattern, and the overlay stays.
        assertNotNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        assertEquals(1, shown().size());
        enter(pad(), "1234");
        wait(1000);
        assertEquals(0, shown().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPictureIsStoredAndTheRunningLockReloadsIt() throws Exception {
        // Overlay permission and the stored lock switch let MainActivity enable its background
        // row.
        ShadowSettings.setCanDrawOverlays(true);
        new MyShare(app).putEnbLock(true);
        screen(Intent.ACTION_SCREEN_OFF);
        ImageView bg = (ImageView) lockScreen().getChildAt(0);
        // Glide loads on its own threads. The default im1 is expected to be reddish at its centre,
        // and the picked im6 bluish.
        until(() -> Color.red(centre(bg)) > 128);
        assertTrue(Color.red(centre(bg)) > 128);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening MainActivity with the lock on starts the service; clearing that start leaves the
        // BG reload as the next start.
        shadowOf(app).clearStartedServices();
        tap(main.findViewById(R.id.tv_change_bg));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, started.intent).setup().get();
        GridView grid = photo.findViewById(R.id.gv);
        // Grid position 5 is the sixth picture, im6.jpg, as the stored path checked below
        // confirms.
        grid.performItemClick(null, 5, 5);
        shadowOf(main).receiveResult(started.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        assertEquals("Complete", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/photo/im6.jpg", new MyShare(app).getBackground());

        Intent reload = shadowOf(app).getNextStartedService();
        assertEquals("BG", reload.getAction());
        // Delivers the BG intent to the service created in setUp, reaching onStartCommand and
        // setBg.
        service.withIntent(reload).startCommand(0, 1);
        until(() -> Color.blue(centre(bg)) > 128);
        assertTrue(Color.blue(centre(bg)) > 128);
    }

    /** The colour in the middle of the picture that Glide has put in the view, or 0 before. */
    private int centre(ImageView v) {
        // Also returns 0 for any drawable that is not a bitmap, such as a placeholder.
        if (!(v.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // Reads the middle pixel: a 100 by 60 bitmap is read at (50, 30).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
