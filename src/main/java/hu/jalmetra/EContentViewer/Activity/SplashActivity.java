/*
 * Shows the start-up screen, which forces the app locale, keeps the device awake and brings local
 * content up to date before opening the content view activity. On first run it clears preferences
 * and picks a path from the Conn.isOnline code: download everything at once, warn about mobile
 * data and show the download size, or ask for an internet connection. On later runs a background
 * task asks the server which projects can be updated and refreshes RSS items. The UI thread then
 * offers a market prompt or a content-update dialog, or runs the optional database download. Paths
 * that carry on past the dialogs end in startNextActivity. While the activity is resumed, a
 * broadcast receiver turns progress broadcasts into a percentage in the text view.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.AsyncTasks.ContentUpdateDownload2;
import hu.jalmetra.EContentViewer.AsyncTasks.FirstRunDownload;
import hu.jalmetra.EContentViewer.AsyncTasks.TurisztikaiAdatbazisDownload;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.ContentMeta;
import hu.jalmetra.EContentViewer.db.Bean.ContentOrdering;
import hu.jalmetra.EContentViewer.db.Bean.ContentToContent;
import hu.jalmetra.EContentViewer.db.Bean.Files;
import hu.jalmetra.EContentViewer.db.Bean.GpsCategories;
import hu.jalmetra.EContentViewer.db.Bean.Metadata;
import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.Bean.ProjectUpdateData;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;
import hu.jalmetra.EContentViewer.db.Bean.RssFeed;
import hu.jalmetra.EContentViewer.db.Bean.RssFeedItems;
import hu.jalmetra.EContentViewer.db.Bean.WalkItem;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentMetaDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentOrderingDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.FileDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCategoriesDAO;
import hu.jalmetra.EContentViewer.db.DAO.MetadataDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectParamDAO;
import hu.jalmetra.EContentViewer.db.DAO.RSSFeedDAO;
import hu.jalmetra.EContentViewer.db.DAO.RssFeedItemsDAO;
import hu.jalmetra.EContentViewer.db.DAO.WalkItemDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.EContentViewer.dialog.BaseDialog;
import hu.jalmetra.EContentViewer.dialog.ContentUpdateDialog;
import hu.jalmetra.EContentViewer.dialog.DownloadDialog;
import hu.jalmetra.EContentViewer.dialog.InternetRequiredDialog;
import hu.jalmetra.EContentViewer.dialog.MobileDataWarningDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SplashActivity extends Activity {

    /**
     * Language code that onCreate sets as the default locale and that subscribeToPush sends when
     * registering to each push channel.
     */
    public static final String APPLANG = "hu";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "SplashActivity";
    private static final int MY_PERMISSION_REQUEST_WRITE_EXTERNAL = 123;
    private String regid = null;
     /**
      * Partial wake lock created in onCreate and released in onDestroy; it stays null when no
      * PowerManager is available.
      */
     PowerManager.WakeLock mWakeLock;
    @SuppressLint("StaticFieldLeak")
    private TextView tvProgress;
    /**
     * Last nonzero "max" seen by the progress receiver, kept between broadcasts so later ones can
     * carry only a "progress" value.
     */
    private int mMax;
    /**
     * Last message text received, reused as the prefix when a broadcast carries only a progress
     * value.
     */
    private String progressText;
    /**
     * Read from Prefs.isAutoUpdate in onCreate and passed to refreshDataAndStart on the later-run
     * paths to decide whether the database download runs.
     */
    boolean turisztikaiAdatbazisUpdate;
    private String[] progressTexts;
    public DownloadDialog pd;
    ProgressDialog loadingDialog;
    /**
     * Static flag, true between onResume and onPause.
     */
    public static boolean isVisible;
    BroadcastReceiver progressReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "MySplashActivity onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // Sets both the JVM default locale and the resource configuration, so strings load in
        // APPLANG whatever the device language is.
        Locale myLocale = new Locale(APPLANG);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // The screen stays on and a partial wake lock keeps the CPU running while the start-up
        // downloads run; the lock is released in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // getSystemService can return null; then no lock is taken and onDestroy skips the release.
        if (powerManager != null) {
            this.mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    this.getClass().getName());
            mWakeLock.acquire();
        }
        tvProgress = findViewById(R.id.tv_progress);
        // A zero "max" or "progress" is treated as absent, because 0 is also the default for a
        // missing extra. Example: one broadcast with max=200, then one with only progress=50,
        // gives 50/200 = 0.25 and shows the stored text followed by " 25%".
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String progressText = intent.getStringExtra("message");
                int progress = intent.getIntExtra("progress", 0);
                int max = intent.getIntExtra("max", 0);

                if (max != 0) {
                    mMax = max;
                }
                if (progressText != null) {
                    SplashActivity.this.progressText = progressText;
                    tvProgress.setText(progressText);
                }
                // Needs a stored max, so a progress-only broadcast before any max leaves the text
                // unchanged, and there is no division by zero.
                if (progress != 0 && mMax != 0) {
                    float fProgress = (float) progress / mMax;
                    tvProgress.setText(SplashActivity.this.progressText + " " + (int) (fProgress * 100) + "%");
                }
            }
        };

        // Static reference through which other classes reach this activity.
        ApplicationContext.splashActivity = this;

        turisztikaiAdatbazisUpdate = Prefs.isAutoUpdate(this);

        // The catch does not return, so the asset copy and the run choice below still execute
        // while the error dialog is on screen.
        try {
            ApplicationContext.initialize();
            ApplicationContext.getInstance().setActiveActivity(this);
        } catch (Exception ex) {
            new AlertDialog.Builder(this).setMessage(String.format("%s\r\n%s", getString(R.string.err_unknown), ex.getLocalizedMessage()))
                    .setNeutralButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SplashActivity.this.finish();
                        }
                    }).create().show();
        }
        // Assets are copied into the app path before either run path starts.
        Toolkit.copyAssets(this, ApplicationContext.getAppPath());
        if (ApplicationContext.isFirstRun()) {
            firstRun();
        } else {
            notFirstRun();
        }
    }

    /**
     * Clears the progress text and loads the progress string array from resources into
     * progressTexts.
     */
    private void showProgress() {
        tvProgress.setText("");
        progressTexts = this.getResources().getStringArray(R.array.progress);
    }


    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted.
     */
    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                MY_PERMISSION_REQUEST_WRITE_EXTERNAL);
    }

    /**
     * Opens the market URL from resources with ACTION_VIEW; does nothing when the string is null
     * or empty.
     */
    private void openMarket() {
        String url = getString(R.string.google_play_url);
        if (!Toolkit.isNullOrEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Preferences are cleared first, so values from an earlier install do not steer the first
     * download. The code treats code 1 as Wi-Fi (contentUpdate gets isWifi from isOnline == 1), 2
     * as a mobile connection and 0 as offline; any other value shows nothing.
     */
    private void firstRun() {

        Prefs.clear(this);
        int isOnline = Conn.isOnline();
        if (isOnline == 1) {
            firstRunDownload();
        } else if (isOnline == 2) {
            // Check size
            final MobileDataWarningDialog dialog = new MobileDataWarningDialog(this) {
                @Override
                public void onSettings() {
                    Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                    SplashActivity.this.startActivity(intent);
                }

                @Override
                public void onExit() {
                    SplashActivity.this.finish();
                    // Finishing is followed by System.exit, which ends the whole process and not
                    // only this screen.
                    System.exit(0);
                }

                @Override
                public void onDownload() {
                    firstRunDownload();
                }
            };
            // The size query runs on its own thread, and runOnUiThread hands the result to the
            // dialog. The dialog is shown at once and its size is filled in when the result
            // arrives. Example: a result of 52428800 divided by 1024 twice gives 50.0.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    final float size = Conn.getApplicationSize() / 1024f / 1024f;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setSize(size);
                        }
                    });
                }
            }).start();
            // show can throw if the window is no longer usable; the exception is only logged.
            try {
                dialog.show();

            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        } else if (isOnline == 0) {

            // Offline: the user can open Wi-Fi settings, which calls onRestart on return and
            // starts the checks again, or exit the process.
            InternetRequiredDialog dialog = new InternetRequiredDialog(this) {
                @Override
                public void onSettings() {
                    Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                    SplashActivity.this.startActivity(intent);
                }

                @Override
                public void onExit() {
                    SplashActivity.this.finish();
                    System.exit(0);
                }
            };

            try {
                dialog.show();
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void notFirstRun() {
        final int isOnline = Conn.isOnline();
        if (isOnline == 1 || isOnline == 2) {
            new AsyncTask<Void, Void, Void>() {
                // Ids of the projects the server reports as updateable.
                ArrayList<Integer> projids = new ArrayList<>();
                // Stays null when an ApplicationException is thrown before checkProjectsUpdate
                // returns, and onPostExecute then skips the version checks.
                ArrayList<ProjectUpdateData> projects;

                @Override
                protected Void doInBackground(Void... params) {
                    ArrayList<Integer> projIds;
                    try {
                        // Local project ids go to the server; only entries with isUpdateable set
                        // add their id to projids.
                        projIds = ProjectDAO.getInstance(SplashActivity.this)
                                .getProjectIdsGrouped();

                        projects = Conn.checkProjectsUpdate(projIds);
                        for (ProjectUpdateData pud : projects) {
                            if (pud.isUpdateable()) {
                                projids.add(pud.getId());
                            }
                        }
                        // RSS items are refreshed on this background thread, and only when the
                        // update check did not throw.
                        handleRss();
                    } catch (Exceptions.ApplicationException ex) {
                        Log.e(TAG, "", ex);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // With updates pending, a newer framework on the market shows the market
                    // prompt; otherwise the content-update dialog opens. Without updates, a newer
                    // framework also shows the prompt; otherwise the app moves on. Example: a
                    // market value of 5 against a local "4" shows the prompt.
                    if (!projids.isEmpty()) {

                        if (projects != null && !projects.isEmpty()) {

                            // Only the first entry's market framework value is compared.
                            // Integer.parseInt throws if the local version string is not numeric.
                            if (projects.get(0).getMaxFrameworkOnMarket() > Integer.parseInt(ApplicationContext.getFWVersion())) {
                                String title = getString(R.string.new_app_on_market_title);
                                String positiveBtn = getString(R.string.refresh);
                                String negativeBtn = getString(R.string.cancel);
                                BaseDialog dialog = new BaseDialog(SplashActivity.this, title, positiveBtn, negativeBtn) {
                                    @Override
                                    public void onSend() {
                                        openMarket();
                                    }

                                    @Override
                                    public void onNegativeButtonClicked() {
                                        // Cancel skips the market and continues with the normal
                                        // start, with or without the database download.
                                        refreshDataAndStart(turisztikaiAdatbazisUpdate);
                                    }
                                };
                                dialog.setQuestion(getString(R.string.new_app_on_market_msg));
                                dialog.show();
                            } else {
                                contentUpdate(projects, isOnline == 1);
                            }
                        } else {
                            refreshDataAndStart(turisztikaiAdatbazisUpdate);
                        }
                    } else {
                        if (projects != null && !projects.isEmpty()) {

                            if (projects.get(0).getMaxFrameworkOnMarket() > Integer.parseInt(ApplicationContext.getFWVersion())) {
                                String title = getString(R.string.new_app_on_market_title);
                                String positiveBtn = getString(R.string.refresh);
                                String negativeBtn = getString(R.string.cancel);
                                BaseDialog dialog = new BaseDialog(SplashActivity.this, title, positiveBtn, negativeBtn) {
                                    @Override
                                    public void onSend() {
                                        openMarket();
                                    }

                                    @Override
                                    public void onNegativeButtonClicked() {
                                        refreshDataAndStart(turisztikaiAdatbazisUpdate);
                                    }
                                };
                                dialog.setQuestion(getString(R.string.new_app_on_market_msg));
                                dialog.show();
                            } else {
                                refreshDataAndStart(turisztikaiAdatbazisUpdate);
                            }
                        } else {
                            refreshDataAndStart(turisztikaiAdatbazisUpdate);
                        }
                    }
                }

            }.execute();
        } else if (isOnline == 0) {
            // Offline later runs open the content view on the data already stored.
            startNextActivity();
        }
    }

    /**
     * isWifi comes from isOnline == 1. The size shown is the first project's size divided by 1024,
     * so 2048 shows as 2.0. The message is looked up by the current content language.
     */
    private void contentUpdate(ArrayList<ProjectUpdateData> projects, boolean isWifi) {
        if (isWifi) {
            // On Wi-Fi, Update starts ContentUpdateDownload2 with a Runnable that calls
            // refreshDataAndStart once the download is done.
            ContentUpdateDialog cud = new ContentUpdateDialog(this) {
                @Override
                public void onUpdate() {
                    new ContentUpdateDownload2(SplashActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            refreshDataAndStart(turisztikaiAdatbazisUpdate);
                        }
                    }).execute();
                }

                @Override
                public void onLater() {
                    stopProgress();
                    startNextActivity();
                }
            };
            if (projects != null && !projects.isEmpty()) {
                cud.setSize(projects.get(0).getSize() / 1024f);
                cud.setUpdateMessage(projects.get(0).getUpdateMessages().get(ApplicationContext.getContentLang()));
            }
            try {
                cud.show();

            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        } else {
            // On a mobile connection, Update downloads at once only if mobile data use is allowed;
            // otherwise a mobile-data warning asks first.
            ContentUpdateDialog cud = new ContentUpdateDialog(this) {
                @Override
                public void onUpdate() {
                    if (ApplicationContext.isUseMobileData()) {
                        new ContentUpdateDownload2(SplashActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                refreshDataAndStart(turisztikaiAdatbazisUpdate);
                            }
                        }).execute();
                    } else {
                        MobileDataWarningDialog warning = new MobileDataWarningDialog(SplashActivity.this) {
                            @Override
                            public void onDownload() {
                                new ContentUpdateDownload2(SplashActivity.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshDataAndStart(turisztikaiAdatbazisUpdate);
                                    }
                                }).execute();
                            }

                            @Override
                            public void onExit() {
                                SplashActivity.this.finish();
                                System.exit(0);
                            }

                            @Override
                            public void onSettings() {
                                Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                                SplashActivity.this.startActivity(intent);
                            }
                        };
                        // The warning shows the same first-project size as the update dialog.
                        warning.setSize(projects.get(0).getSize() / 1024f);
                        try {
                            warning.show();
                        } catch (Exception ex) {
                            Log.e(TAG, "", ex);
                        }
                    }
                }

                @Override
                public void onLater() {
                    // Later opens the content view without updating.
                    startNextActivity();
                }
            };
            if (projects != null && !projects.isEmpty()) {
                cud.setSize(projects.get(0).getSize() / 1024f);
                cud.setUpdateMessage(projects.get(0).getUpdateMessages().get(ApplicationContext.getContentLang()));
            }
            try {
                cud.show();

            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
    }

    /**
     * Runs on the background thread of the later-run check; feed items are downloaded only if at
     * least one project collects RSS.
     */
    protected void handleRss() {
        if (ProjectDAO.getInstance(getApplicationContext()).isThereAnyCollectRss()) {
            ApplicationContext.downloadRssFeedItems();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Intent intent = new Intent(this.getApplicationContext(), SplashActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Public entry point to the same restart as onRestart.
     */
    public void refresh() {
        onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        registerReceiver(progressReceiver, new IntentFilter("receiver"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        // The loading dialog is dismissed so it is not left attached to a paused window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (progressReceiver != null) {
            unregisterReceiver(progressReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the lock only if onCreate managed to create it.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    /**
     * When the first download completes, refreshDataAndStart(true) always runs the database
     * download too, whatever the auto-update preference says.
     */
    private void firstRunDownload() {

        FirstRunDownload firstRunDownload = new FirstRunDownload(this);
        firstRunDownload.setDownloadFinishedListener(new FirstRunDownload.DownloadFinishedListener() {
            @Override
            public void onDownloadFinished() {
                refreshDataAndStart(true);
            }
        });
        firstRunDownload.execute();
    }

    /**
     * Gets the instance id token asynchronously. The token is stored only when it differs from the
     * saved one, and push channels are re-registered only when the user is subscribed.
     */
    private void registerToFCMIfNeeded() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String mToken = instanceIdResult.getToken();

                        if (mToken != null && !Prefs.getGCMToken(getApplicationContext()).equals(mToken)) {
                            Prefs.saveGCMToken(getApplicationContext(), mToken);
                            if (Prefs.isPushSubscribed(getApplicationContext())) {
                                subscribeToPush(mToken);
                            }
                        }
                    }
                });
    }

    @SuppressLint("StaticFieldLeak")
    private void subscribeToPush(final String token) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<PushChannel> channels = (ArrayList<PushChannel>) Conn.getAllPushChannels();
                if (channels != null && !channels.isEmpty()) {
                    for (PushChannel channel : channels) {
                        boolean registered = Conn.registerToChannel(channel, SplashActivity.APPLANG);
                        channel.setRegistered(registered);
                    }
                }
                Prefs.savePushChannels(SplashActivity.this, channels);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

            }
        }.execute();
    }

    /**
     * Opens the database and creates the event tables if they are missing; failures are only
     * logged.
     */
    private void createNewEventTablesIfNeeded() {
        try {
            DatabaseHandler.getInstance(this).open().createEventsTablesIfNeeded();
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
    }

    /**
     * Every table is read into memory first. Then the database file is deleted,
     * DatabaseHandler.renameDBFileFromBack is called, and every row is inserted again. The reads
     * must come before the delete, because from that point until the inserts finish the rows exist
     * only in these lists.
     */
    private void updateContentData() {
        ArrayList<Content> contents = ContentDAO.getInstance(this).selectAll();
        ArrayList<ContentMeta> contentMetas = ContentMetaDAO.getInstance(this).selectAll();
        ArrayList<ContentOrdering> contentOrderings = ContentOrderingDAO.getInstance(this).selectAll();
        ArrayList<ContentToContent> contentToContents = ContentToContentDAO.getInstance(this).selectAll();
        ArrayList<Files> files = FileDAO.getInstance(this).selectAllFile();
        ArrayList<GpsCategories> gpsCategories = GpsCategoriesDAO.getInstance(this).selectAll();
        ArrayList<Metadata> metadatas = MetadataDAO.getInstance(this).selectAllMetadata();
        ArrayList<Project> projectList = ProjectDAO.getInstance(this).selectAll();
        ArrayList<ProjectParam> params = ProjectParamDAO.getInstance(this).selectAll();
        ArrayList<RssFeed> rssFeeds = RSSFeedDAO.getInstance(this).selectAllRssFeed();
        ArrayList<RssFeedItems> rssFeedItems = RssFeedItemsDAO.getInstance(this).selectAll();
        ArrayList<WalkItem> walkItems = WalkItemDAO.getInstance(this).selectAll();


        File database = this.getDatabasePath("Database.db");
        database.delete();
        DatabaseHandler.renameDBFileFromBack();

        ContentDAO.getInstance(this).insertAll(contents);
        ContentMetaDAO.getInstance(this).insertAll(contentMetas);
        ContentOrderingDAO.getInstance(this).insertAll(contentOrderings);
        ContentToContentDAO.getInstance(this).insertAll(contentToContents);
        FileDAO.getInstance(this).insertAll(files);
        GpsCategoriesDAO.getInstance(this).insertAll(gpsCategories);
        MetadataDAO.getInstance(this).insertAll(metadatas);
        ProjectDAO.getInstance(this).insertAll(projectList);
        ProjectParamDAO.getInstance(this).insertAll(params);
        RSSFeedDAO.getInstance(this).insertAll(rssFeeds);
        RssFeedItemsDAO.getInstance(this).insertAll(rssFeedItems);
        WalkItemDAO.getInstance(this).insertAll(walkItems);

    }


    /**
     * When true, runs the database download with its status set from config and opens the content
     * view in onFinish; when false, opens it at once.
     */
    protected void refreshDataAndStart(boolean turisztikaiAdatbazisUpdate) {
        if (turisztikaiAdatbazisUpdate) {
            new TurisztikaiAdatbazisDownload(this, true) {
                @Override
                public void onFinish() {
                    startNextActivity();
                }
            }.setAllStatusByConfig().execute();
        } else {
            startNextActivity();
        }
    }

    /* Starts the content view activity */
    protected void startNextActivity() {
        // Reuses the launching intent so its extras reach the content view. The action is cleared,
        // and flags are reset to 0 unless EXTRA_LAUNCHED_BY_NOTIFICATION is set, in which case
        // they are kept. This activity finishes afterwards.
        Intent intent = getIntent();

        intent.setClass(SplashActivity.this, ApplicationContext.getContentViewActivityClass());
        intent.setAction(null);
        if (!intent.getBooleanExtra("EXTRA_LAUNCHED_BY_NOTIFICATION", false)) {
            intent.setFlags(0);
        }
        startActivity(intent);
        SplashActivity.this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_WRITE_EXTERNAL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ApplicationContext.isFirstRun()) {
                        firstRun();
                    } else {
                        notFirstRun();
                    }
                } else {
                    this.finish();
                }
                return;
            }

        }
    }

    private void stopProgress() {

    }
}
