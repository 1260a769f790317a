/*
 * Drives MainActivity in Robolectric from Start through permission handling and the picker result
 * to VideoEdit. It also covers the overflow menu and the exit dialog. Storage permission is
 * granted beforehand where the test needs the chooser and left ungranted where it needs the
 * request. Media.mediaStore supplies the video rows that the picker's answer points to.
 */
package com.bralerex.fvideo.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerex.fvideo.PrivacyPolicyActivity;
import com.bralerex.fvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // setup runs create, start, resume and visible, so the views are shown and clickable.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent clickStart(MainActivity activity) {
        activity.findViewById(R.id.start).performClick();
        // Idling the main looper lets the permission fragment's transaction and its onCreate run
        // before the started activity is read.
        shadowOf(getMainLooper()).idle();
        // This is the chooser when permission is held, and Robolectric's permission request intent
        // when it is not.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Start asks for storage, makes the folder, and the picked video opens VideoEdit. */
    @Test
    public void startPicksVideoAndOpensEditor() {
        // With permission granted beforehand, PermissionFragment answers in onCreate and Start
        // goes straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String path = new File(Environment.getExternalStorageDirectory(), "clip.mp4").getPath();
        long id = Media.mediaStore().add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path, "1000");
        MainActivity activity = start();

        Intent chooser = clickStart(activity);
        // The folder is created during the click, before any video is picked.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FastVideoMaker").isDirectory());
        // The chooser wraps the real picker in EXTRA_INTENT.
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());

        // The picker's answer is a MediaStore URI, which FileUtilsPath turns into the row's _data
        // path for VideoEdit.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEdit.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("videofilename"));
    }

    @Test
    public void pickerAnswerWithoutDataShowsToast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        Intent chooser = clickStart(activity);

        // An intent without data stands for a picker that returns no URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.toast_cannot_retrieve_selected_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionOpensNothing() {
        MainActivity activity = start();
        Intent request = clickStart(activity);
        // Without the permission, the click starts Robolectric's request intent instead of the
        // chooser.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());

        // Answering that intent with a denied result reaches the fragment's
        // onRequestPermissionsResult.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The refusal message that MainActivity passed to CheckForPermission, shown before onFail.
        assertEquals("App Need You to Grant All the Permission.", ShadowToast.getTextOfLatestToast());
        // The fragment dismisses itself after answering, so nothing remains under its tag.
        assertNull(activity.getFragmentManager().findFragmentByTag("dialogframent"));
    }

    @Test
    public void recreatedWhileAskingDropsTheQuestion() {
        // No permission is granted, so the click leaves the fragment waiting for an answer.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        clickStart(controller.get());
        // Recreation restores the fragment without its callback, and its onCreate then dismisses
        // it.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("dialogframent"));
    }

    /** The menu invites, rates, shows more apps and the privacy policy. */
    @Test
    public void menuItemsOpenTheirPages() {
        MainActivity activity = start();
        activity.findViewById(R.id.imgmore).performClick();
        // The popup opened by imgmore holds the four items that are tested below.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();

        activity.onMenuItemClick(menu.findItem(R.id.action_invite));
        // Invite starts a chooser that wraps an ACTION_SEND whose text ends with this app's store
        // details id.
        Intent invite = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.bralerex.fvideo"));

        activity.onMenuItemClick(menu.findItem(R.id.action_rate));
        // Rate opens the store details URI for the app's own package.
        assertEquals("market://details?id=com.bralerex.fvideo", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onMenuItemClick(menu.findItem(R.id.action_moreby));
        // More apps opens the developer page built from the developer_id string.
        assertEquals("https://play.google.com/store/apps/developer?id=" + activity.getString(R.string.developer_id),
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onMenuItemClick(menu.findItem(R.id.privacy_policy));
        Intent policy = shadowOf(activity).getNextStartedActivity();
        // The intent that the menu started is used to build the policy screen itself.
        Activity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        // The layout's root is a scrolling container whose first child holds the policy text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getString(R.string.privacy_policy_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    /** Back asks before it closes the app. */
    @Test
    public void backAsksThenYesCloses() {
        MainActivity activity = start();
        // Back only opens the dialog; the activity is not finished until the answer.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the click's work runs before finishing is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
