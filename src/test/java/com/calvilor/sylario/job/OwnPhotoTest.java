/*
 * Covers picking an image for the editor from the make tab's upload sheet. choose opens the sheet,
 * taps one choice, checks that the sheet closed and returns the intent started for a result. Each
 * test then feeds a result back through the activity's shadow and checks the EditActivity intent
 * that follows. The camera test registers MediaScanner under the MediaStore authority so the
 * camera path has a provider to call, then copies the photo to the path that provider was given.
 */
package com.calvilor.sylario.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.EditActivity;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: a photo of one's own, from the album or the camera, opens the editor with the default
 * words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OwnPhotoTest {

    /**
     * A PNG from the stub server's data folder, handed to the app as the picked or captured
     * picture; the path is relative to the working directory.
     */
    private static final File PHOTO = new File("stubs/apiserver/data/img/green.png");

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    /** Opens the upload sheet of the make tab and picks one of its choices. */
    private static Intent choose(Activity main, int choice) {
        main.findViewById(R.id.topbar_right).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(choice).performClick();
        assertFalse(sheet.isShowing());
        // Returns the intent of the latest startActivityForResult, which receiveResult needs in
        // order to route the result back to that request.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    @Test
    public void albumPhotoOpensTheEditorWithTheDefaultWords() throws Exception {
        Activity main = MakeTabTest.openMain();
        Intent pick = choose(main, R.id.fromalbum);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album result carries a file URI for PHOTO. The editor intent must have type 1 and a
        // filepath whose bytes equal PHOTO's.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PHOTO)));
        Intent edit = AppDriver.nextStarted();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("type", 0));
        assertTrue(FileUtils.contentEquals(PHOTO, new File(edit.getStringExtra("filepath"))));

        Activity editor = AppDriver.launch(edit);
        AppDriver.settle(500);
        // The editor must show the first entry of default_text.
        String first = main.getResources().getStringArray(R.array.default_text)[0];
        assertTrue(AppDriver.texts(editor).contains(first));
    }

    @Test
    public void cameraPhotoOpensTheEditorAndACancelOpensNothing() throws Exception {
        // Registers MediaScanner before the activity starts, so calls to the media authority reach
        // it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Activity main = MakeTabTest.openMain();
        Intent camera = choose(main, R.id.fromCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture with no data must open no editor.
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(AppDriver.nextStarted());

        camera = choose(main, R.id.fromCamera);
        // scanned holds the path the app passed to the provider during this second choose. Copying
        // PHOTO there puts a real picture where the app expects the shot.
        File shot = MediaScanner.scanned;
        FileUtils.copyFile(PHOTO, shot);
        // An OK result with null data must still open the editor with type 1 on that same path.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent edit = AppDriver.nextStarted();
        assertEquals(1, edit.getIntExtra("type", 0));
        assertEquals(shot.getAbsolutePath(), edit.getStringExtra("filepath"));
    }

    /** The device's media scanner, which Android asks for a camera intent's file:// output. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static so the test can read it from outside the provider instance; only the latest arg
         * is kept.
         */
        static File scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Treats arg as a file path and returns a fixed content URI for it under EXTRA_STREAM.
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returns true so the provider counts as created; its other operations do nothing.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
