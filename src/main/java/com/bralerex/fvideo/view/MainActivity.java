/*
 * Home screen that shows a banner ad, starts loading the FFmpeg binary and offers two buttons
 * behind a storage permission dialog. The start button, once permission is granted, creates the
 * FastVideoMaker folder and opens a video chooser. The chosen video's file path then goes to
 * VideoEdit. The my-creation button opens MyCreation unless start has already succeeded since the
 * last resume. Three int flags coordinate these callbacks with the pause and resume lifecycle. A
 * popup menu offers share, rate, more apps and privacy policy.
 */
package com.bralerex.fvideo.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bralerex.fvideo.PermissionFragment;
import com.bralerex.fvideo.PrivacyPolicyActivity;
import com.bralerex.fvideo.R;
import com.bralerex.fvideo.util.FileUtilsPath;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

public class MainActivity extends Activity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Request code sent with the chooser and matched in onActivityResult, so only results from
     * that chooser are handled.
     */
    private static final int REQUEST_VIDEO_TRIMMER = 1051;


    private String[] Permissionstring = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ImageView start;
    ImageView mycreation;

    private AdView adView;

    /**
     * check_pause is 1 while paused. check_click becomes 1 once start's permission succeeds and is
     * reset on resume. check_click1 is only read, so it stays 0.
     */
    int  check_pause=0,check_click=0,check_click1=0;

    @Override
    protected void onPause() {
        check_pause=1;

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resetting check_click lets my-creation work again after the user comes back from the
        // chooser without picking a video.
        check_pause=0;
            check_click=0;
    }


    /**
     * Must run after setContentView, since it looks up banner_container in the inflated layout.
     */
    void loadFacebookbannerads(){

        adView = new AdView(MainActivity.this, getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // adView is null when onCreate threw before the banner was created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        loadFacebookbannerads();



        // Status and navigation bar colors can only be set from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }

        LinearLayout imgmore = findViewById(R.id.imgmore);

        imgmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });
        // If the device cannot run FFmpeg, onCreate returns here, so neither button gets a click
        // listener and both do nothing.
        try {
            loadLib();
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
            return;
        }

        start = findViewById(R.id.start);
        mycreation = findViewById(R.id.mycreation);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog fragment is made per tap; onSuccess or onFail runs after it checks
                // or requests the storage permission.
                PermissionFragment fragment = new PermissionFragment();

                fragment.CheckForPermission(Permissionstring, "App Need You to Grant All the Permission.", new PermissionFragment.OnPermissionresult() {
                    @Override
                    public void onSuccess() {
                        Create_Folder();
                        check_click=1;
                        // The chooser opens only while the activity is resumed, so a grant that
                        // arrives while paused does not launch it.
                        if(check_pause==0 && check_click1 == 0)
                            pickFromGallery();
                        Log.e("MainActivity", "inside of onSuccess button1");

                    }

                    @Override
                    public void onFail() {

                        Log.e("MainActivity", "inside of Fail button1");
                    }
                });
                fragment.show(getFragmentManager(), "dialogframent");


            }
        });


        mycreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionFragment fragment = new PermissionFragment();

                fragment.CheckForPermission(Permissionstring, "App Need You to Grant All the Permission.", new PermissionFragment.OnPermissionresult() {
                    @Override
                    public void onSuccess() {
                        Create_Folder();
                        // Skipped when start already succeeded since the last resume, so the two
                        // buttons do not both navigate.
                        if(check_click!=1) {
                            Intent mm = new Intent(MainActivity.this, MyCreation.class);
                            startActivity(mm);
                            // finish takes the home screen off the back stack, so leaving
                            // MyCreation does not return here.
                            finish();
                            Log.e("MainActivity", "inside of onSuccess button1");
                        }
                    }

                    @Override
                    public void onFail() {
                        Log.e("MainActivity", "inside of Fail button1");
                    }
                });
                fragment.show(getFragmentManager(), "dialogframent");


            }
        });


    }


    private void pickFromGallery() {
        Intent intent = new Intent();
        // Sets the type as video/*
        intent.setTypeAndNormalize("video/*");
        // GET_CONTENT with CATEGORY_OPENABLE lists only videos that can be opened as a stream.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Launching the Intent
        startActivityForResult(Intent.createChooser(intent, this.getString(R.string.label_select_video)), REQUEST_VIDEO_TRIMMER);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored; data is read only for RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_VIDEO_TRIMMER) {
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    startTrimActivity(selectedUri);
                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void startTrimActivity(@NonNull Uri uri) {
        Intent intent = new Intent(this, VideoEdit.class);

        // FileUtilsPath.getPath turns the content URI into a file path, which VideoEdit receives
        // as the videofilename extra.
        intent.putExtra("videofilename", FileUtilsPath.getPath(this, uri));
        startActivity(intent);
        finish();
        Log.d("owowowowerrrrr", "startTrimActivity: " + FileUtilsPath.getPath(this, uri));

    }


    @Override
    public void onBackPressed() {


        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes calls finishAffinity, which closes this activity and the ones below it in
                // the same task. No just lets the dialog close.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finishAffinity();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("Are you sure, You want to exit?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();

    }

    /**
     * mkdir creates only the last directory and its result is not checked, so a failure shows up
     * later when files are written.
     */
    void Create_Folder() {
        File folder1 = new File(Environment.getExternalStorageDirectory() + "/FastVideoMaker/");

        if (!folder1.exists()) {
            folder1.mkdir();
        }
    }

    /**
     * Loading runs in the background and the callbacks only log; the exception covers devices the
     * library does not support.
     */
    private void loadLib() throws FFmpegNotSupportedException {
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String message) {
                Log.e("ffmpeg", message);
            }


            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String message) {

                Log.e("ffmpeg", message);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Item taps come back to onMenuItemClick because this activity is registered as the popup's
     * listener.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(MainActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(this);
        inflater.inflate(R.menu.main, popup.getMenu());
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.action_invite:

                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The share text carries a Play Store link built from this app's package name.
                    String Body = "Download " + getString(R.string.app_name) + " app from   - https://play.google.com/store/apps/details?id=" + getPackageName();
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, Body);
                    startActivity(Intent.createChooser(sendIntent, "Share Application"));
                } catch (Exception e) {
                }
                break;

            case R.id.action_rate:

                // The market scheme needs a store app; with none installed the
                // ActivityNotFoundException is caught and the tap does nothing.
                final Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rateAppIntent);
                } catch (ActivityNotFoundException e) {
                }
                break;

            case R.id.action_moreby:

                String developername = getString(R.string.developer_id);
                // The web URL is used here, so any browser can open the developer page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developername)));
                break;

            case R.id.privacy_policy:

                startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
                break;
        }
        // Returning false for every item tells the PopupMenu the click was not consumed.
        return false;
    }

}
