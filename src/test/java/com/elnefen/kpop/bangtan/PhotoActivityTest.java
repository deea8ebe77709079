/*
 * Runs PhotoActivity's gallery path. A tap asks Dexter for storage permission through Dexter's own
 * activity, and the grant leads to a chooser started for a result. The picked URI is then handed
 * back. Loading and saving run off the main thread, so pickFromGallery waits until the screen
 * either finishes or shows a toast. Native graphics mode lets the picture really decode and be
 * written as a JPEG.
 */
package com.elnefen.kpop.bangtan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.elnefen.kpop.bangtan.unt.MyShare;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import static com.elnefen.kpop.bangtan.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the gallery button and hands the chooser's pick back to the picture screen. */
    private PhotoActivity pickFromGallery(Intent start, Uri picked) throws InterruptedException {
        // A null start builds the screen without extras, as when it is opened by itself.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, start).setup().get();
        tap(photo.findViewById(R.id.im_gallery));
        // Dexter asks for permissions from its own activity, which it starts from the application.
        Intent ask = shadowOf(app).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(perms);
        // The permission is granted in the shadow first, so later permission checks agree with the
        // result Dexter is told.
        dexter.onRequestPermissionsResult(42, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs Dexter's callbacks, which open the picture chooser.
        Touch.idle();
        ShadowActivity.IntentForResult chooser = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The pick comes back as a file URI in the result's data.
        shadowOf(photo).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Ends on either outcome: success finishes the screen, and failure shows a toast.
        Touch.until(() -> photo.isFinishing() || ShadowToast.getLatestToast() != null);
        return photo;
    }

    @Test
    public void aGalleryPictureIsSavedAsJpegAndItsPathStored() throws Exception {
        // Overlay permission lets the switch turn the lock on, which enables the background row.
        ShadowSettings.setCanDrawOverlays(true);
        File picked = new File(app.getCacheDir(), "picked.jpg");
        // A bundled picture copied into the cache gives the file URI a real file to point at.
        try (InputStream in = app.getAssets().open("photo/im4.jpg")) {
            Files.copy(in, picked.toPath());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.icon_switch));
        tap(main.findViewById(R.id.tv_change_bg));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        PhotoActivity photo = pickFromGallery(started.intent, Uri.fromFile(picked));

        assertTrue(photo.isFinishing());
        // MainActivity stores the path taken from PhotoActivity's result.
        shadowOf(main).receiveResult(started.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        String path = new MyShare(app).getBackground();
        assertTrue(path.endsWith(".jpg"));
        try (InputStream in = new FileInputStream(path)) {
            // A JPEG file starts with the bytes FF D8.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void aPictureThatFailsToLoadShowsError() throws Exception {
        // A file URI pointing to a file that was never written makes loading fail.
        PhotoActivity photo = pickFromGallery(null, Uri.fromFile(new File(app.getCacheDir(), "missing.jpg")));
        // The failure is shown as the toast ERROR, and the screen stays open for another pick.
        assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
        assertFalse(photo.isFinishing());
    }

    @Test
    public void moreOpensTheOtherAppsStorePage() {
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        tap(photo.findViewById(R.id.tv_more));
        // The store page belongs to a different package, not to this app.
        assertEquals("market://details?id=com.vta.wallpaperbts.superstars",
                shadowOf(photo).getNextStartedActivity().getDataString());
    }
}
