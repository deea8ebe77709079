/*
 * Exercises MainActivity under Robolectric by tapping its rows and checking three effects:
 * settings written to MyShare, intents for screens and ServiceLock recorded by the shadows, and
 * results handed back from the passcode and picture screens. The framework does not run the
 * screens that MainActivity starts. runForResult builds the requested activity from its intent,
 * types codes on its pad, and returns its result code and data through receiveResult. Preferences
 * persist across activities within one test, so a later open() sees what earlier taps stored.
 */
package com.elnefen.kpop.bangtan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.elnefen.kpop.bangtan.ser.ServiceLock;
import com.elnefen.kpop.bangtan.unt.MyShare;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.elnefen.kpop.bangtan.Touch.enter;
import static com.elnefen.kpop.bangtan.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private MyShare myShare;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        myShare = new MyShare(app);
        // Granted by default so the lock switch can turn on; one test withdraws it.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Turns the lock on and discards that service start, so assertions see only the starts that
     * follow.
     */
    private void openLockOn() {
        open();
        tap(main.findViewById(R.id.icon_switch));
        shadowOf(app).clearStartedServices();
    }

    /** Runs the screen that main started for a result, as the user drives it, and hands its result back. */
    private <T extends Activity> void runForResult(Class<T> screen, String... codes) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Fails early if main asked for a different screen than the one expected.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, started.intent).setup();
        for (String code : codes) {
            enter(c.get().findViewById(R.id.lock_view), code);
        }
        // Codes that finish the screen, such as a matching pair, skip this. With no codes the user
        // backs out, which is how cancelling is tested.
        if (!c.get().isFinishing()) {
            c.get().onBackPressed();
        }
        ShadowActivity s = shadowOf(c.get());
        shadowOf(main).receiveResult(started.intent, s.getResultCode(), s.getResultIntent());
    }

    private String nextScreen() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void lockSwitchStartsAndStopsTheServiceAndEnablesTheRows() {
        open();
        View bg = main.findViewById(R.id.tv_change_bg);
        tap(bg);
        // The background row is disabled while the lock is off, so the tap opens nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(main.findViewById(R.id.icon_switch));
        assertTrue(myShare.isEnbLock());
        assertEquals(ServiceLock.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        tap(bg);
        assertEquals(PhotoActivity.class.getName(), nextScreen());

        // Resuming while the lock is stored as on starts the service again.
        controller.pause().resume();
        assertEquals(ServiceLock.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        tap(main.findViewById(R.id.icon_switch));
        assertFalse(myShare.isEnbLock());
        assertEquals(ServiceLock.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Switching off also disables the row through MyUntils.setView.
        assertFalse(main.findViewById(R.id.tv_change_bg).isEnabled());
    }

    @Test
    public void withoutOverlayPermissionTheSettingsScreenOpens() {
        ShadowSettings.setCanDrawOverlays(false);
        open();
        tap(main.findViewById(R.id.icon_switch));
        // Without overlay permission, the switch sends the user to the overlay settings instead of
        // storing anything or starting the service.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(myShare.isEnbLock());
        assertNull(shadowOf(app).getNextStartedService());
        controller.pause().resume();
        // Returning from the settings screen does not open it again.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void setPasscodeTwice() {
        openLockOn();
        tap(main.findViewById(R.id.icon_pass));
        // No passcode exists yet, so the pass icon asks for a new one; the same four digits
        // entered twice save it.
        runForResult(CreatePassActivity.class, "1234", "1234");
        assertEquals("1234", myShare.getPass());
        assertTrue(main.findViewById(R.id.tv_change_pass).isEnabled());
        tap(main.findViewById(R.id.icon_pass));
        // Once a passcode exists, the same icon opens the check screen instead.
        assertEquals(PassActivity.class.getName(), nextScreen());
    }

    @Test
    public void removePasscodeAfterTheRightCode() {
        myShare.putPass("1234");
        openLockOn();
        tap(main.findViewById(R.id.icon_pass));
        // The right code on the check screen removes the passcode and disables the change row.
        runForResult(PassActivity.class, "1234");
        assertEquals("", myShare.getPass());
        assertFalse(main.findViewById(R.id.tv_change_pass).isEnabled());
    }

    @Test
    public void changePasscode() {
        myShare.putPass("1234");
        openLockOn();
        tap(main.findViewById(R.id.tv_change_pass));
        runForResult(PassActivity.class, "1234");
        // After the old code is confirmed, main opens the create screen by itself.
        Intent create = shadowOf(main).getNextStartedActivity();
        CreatePassActivity c = Robolectric.buildActivity(CreatePassActivity.class, create).setup().get();
        enter(c.findViewById(R.id.lock_view), "5678");
        enter(c.findViewById(R.id.lock_view), "5678");
        assertEquals("5678", myShare.getPass());
    }

    @Test
    public void cancelledPasscodeScreensPutTheSwitchBack() {
        openLockOn();
        tap(main.findViewById(R.id.icon_pass));
        // Backing out of the create screen stores nothing, so the next tap asks for a new passcode
        // again.
        runForResult(CreatePassActivity.class);
        assertEquals("", myShare.getPass());
        tap(main.findViewById(R.id.icon_pass));
        assertEquals(CreatePassActivity.class.getName(), nextScreen());

        myShare.putPass("1234");
        // A fresh MainActivity reads the stored passcode; the lock is still on from the earlier
        // switch tap.
        open();
        tap(main.findViewById(R.id.icon_pass));
        runForResult(PassActivity.class);
        assertEquals("1234", myShare.getPass());
        tap(main.findViewById(R.id.icon_pass));
        assertEquals(PassActivity.class.getName(), nextScreen());
    }

    @Test
    public void aPictureResultWithoutPathShowsError() {
        openLockOn();
        tap(main.findViewById(R.id.tv_change_bg));
        Intent photo = shadowOf(main).getNextStartedActivityForResult().intent;
        // An OK result with no extras carries no path. The result is an error toast, the default
        // background is kept, and no BG reload is sent.
        shadowOf(main).receiveResult(photo, Activity.RESULT_OK, new Intent());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/photo/im1.jpg", myShare.getBackground());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void systemLockSettingsOpen() {
        open();
        tap(main.findViewById(R.id.tv_dis_lock_default));
        // Opens the system screen for setting a device password.
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void rateOpensTheStoreAndBackAsksUntilRated() {
        open();
        tap(main.findViewById(R.id.tv_rate));
        // The store link uses the app's own package name.
        assertEquals("market://details?id=com.elnefen.kpop.bangtan", shadowOf(main).getNextStartedActivity().getDataString());

        main.onBackPressed();
        // Pressing back before rating shows the rate dialog instead of closing the activity.
        assertFalse(main.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.elnefen.kpop.bangtan", shadowOf(main).getNextStartedActivity().getDataString());
        // Rating opens the store again and lets the activity finish.
        assertTrue(main.isFinishing());

        open();
        // The rating is remembered in preferences, so back on a new activity closes it at once.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adStandInsLetEachScreenOpen() {
        open();
        // The ad banner slot holds an AdView as its first child.
        assertTrue(((ViewGroup) main.findViewById(R.id.ad_banner)).getChildAt(0) instanceof AdView);
        for (Class<? extends Activity> screen : Arrays.asList(PassActivity.class, CreatePassActivity.class, PhotoActivity.class)) {
            // Each screen, built without any extras, gets through setup without finishing.
            assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
    }
}
