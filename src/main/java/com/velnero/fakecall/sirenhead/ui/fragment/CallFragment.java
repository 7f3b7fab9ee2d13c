/*
 * Shows the detail screen for activity.currentContent and downloads its file. onCreateView fills
 * in the picture, title and description and wires two buttons. The download button checks network
 * and VPN, then calls onDownloadClicked, which either asks the user to subscribe or goes through
 * requestStoragePermission to downloadContent and a new DownloadTask. The task shares
 * progressDialog and downloadButton with the fragment. It shows the dialog and dismisses it when
 * done, and on success rebinds downloadButton so the next tap imports the file through
 * openDownloadedFile. The more-mods button, made visible after any download attempt, leads to
 * ExitFragment.
 */
package com.velnero.fakecall.sirenhead.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.velnero.fakecall.sirenhead.R;
import com.velnero.fakecall.sirenhead.datamodel.MyContentFormat;
import com.velnero.fakecall.sirenhead.ui.activity.MainActivity;
import com.velnero.fakecall.sirenhead.util.AppHelper;
import com.velnero.fakecall.sirenhead.security.AesDecryptor;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CallFragment extends Fragment {
    /**
     * Set in onAttach and again in onCreateView; every method here reads currentContent,
     * adsEnabled and services through it.
     */
    private MainActivity activity;
    private View rootView;
    /**
     * Assigned only in onCreateView when content exists; DownloadTask rebinds downloadButton and
     * reveals moreModsButton.
     */
    private Button downloadButton, moreModsButton;
    /**
     * Built in onCreateView and shown or dismissed by DownloadTask, so a task needs onCreateView
     * to have created it first.
     */
    private ProgressDialog progressDialog;

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the fragment reaches the started state. A grant goes straight on to downloadContent; a
     * denial only shows a toast.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    // Permission is granted. Continue the action or workflow in your
                    // app.
                    Log.e("TAG", "onActivityResult: PERMISSION GRANTED");
                    downloadContent();
                } else {
                    // Explain to the user that the feature is unavailable because the
                    // permission was denied.
                    Log.e("TAG", "onActivityResult: PERMISSION DENIED");
                    Toast.makeText(activity, activity.getString(R.string.no_permissions), Toast.LENGTH_SHORT).show();
                }
            });


    public CallFragment() {
        // Required empty public constructor
    }


    /**
     * Downloads currentContent's file. From API 30 (R) the work goes to DownloadManager; below
     * that it streams over HttpURLConnection into Download on external storage. doInBackground
     * returns null on success or cancel, and otherwise an error text that onPostExecute shows.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Acquired in onPreExecute and released in onPostExecute, so the CPU stays awake for the
         * whole doInBackground run.
         */
        private PowerManager.WakeLock wakeLock;
        /**
         * From R up it first holds only the file name and downloadReceiver turns it into a full
         * path; below R it is set to the full path only after the whole body was written.
         */
        private String downloadedPath;

        @Override
        protected String doInBackground(String... url) {
            OutputStream output = null;
            HttpURLConnection connection = null;
            InputStream input = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url[0]));
                    request.addRequestHeader("Accept", "application/*");

                    // The name is the last segment after '/': for "a/b/pack.zip" it is "pack.zip".
                    // split drops trailing empty strings, so "a/b/" yields "b".
                    String[] fileItems = url[0].split("/");
                    downloadedPath = fileItems[fileItems.length - 1];
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadedPath);
                    // Registered before enqueue so the completion broadcast cannot arrive before
                    // anything listens for it.
                    activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // enqueue returns at once, so doInBackground returns null and onPostExecute
                    // runs while the download goes on.
                    manager.enqueue(request);
                } else {
                    URL urlObj = new URL(url[0]);
                    connection = (HttpURLConnection) urlObj.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // The text becomes the result that onPostExecute shows after
                        // download_error, and nothing is written.
                        return "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                    }

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    int fileLength = connection.getContentLength();

                    // download the file
                    input = connection.getInputStream();
                    String[] fileItems = url[0].split("/");
                    String fileName = fileItems[fileItems.length - 1];
                    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String filePath = dirPath + "/Download/" + fileName;
                    // Creates the Download folder under external storage if needed, before the
                    // FileOutputStream opens a file in it.
                    createDirectory("/Download/", dirPath);
                    File outputFile = new File(filePath);
                    output = new FileOutputStream(outputFile);

                    byte[] data = new byte[4096];
                    long total = 0;
                    int count;
                    // Reads 4096-byte chunks until read returns -1 at the end of the stream.
                    while ((count = input.read(data)) != -1) {
                        // stop if the task was cancelled
                        if (isCancelled()) {
                            input.close();
                            // The finally block still closes the output and disconnects; a null
                            // result means onPostExecute shows the success toast.
                            return null;
                        }
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) // only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                    // Reached only after the loop ends normally.
                    downloadedPath = filePath;
                }
            } catch (Exception e) {
                // Any failure, including a missing directory or a bad URL, becomes the result text
                // shown after download_error.
                return e.toString();
            } finally {
                // Runs on every path, including the early returns; close errors are ignored so the
                // result already chosen stands.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        /**
         * Called from the rebound downloadButton. Content not in the SKIN format is handed to an
         * import handler: below R as a VIEW intent whose data is an import URI carrying
         * downloadedPath, from R up through AppHelper.openFile with importTypes[2]. SKIN content
         * only gets a toast.
         */
        public void openDownloadedFile() {
            try {
                // choose the proper intent to load the file according to device version and downloaded file type
                if (!activity.currentContent.getFormat().equals(MyContentFormat.SKIN)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setType("file/*");
                        intent.setData(Uri.parse("minecraft://?import=" + downloadedPath));
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        AppHelper.openFile(activity, AppHelper.importTypes[2], Uri.parse(downloadedPath));
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.skin_folder_info), Toast.LENGTH_LONG).show();
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, activity.getString(R.string.mcpe_not_installed), Toast.LENGTH_LONG).show();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showFragment(new ExitFragment(), true);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Turns the bare file name set in doInBackground into a full path under external Download,
         * once, as it unregisters itself. It only acts from R up, where onPostExecute left the
         * dialog open and the button unchanged, and offers the import only for a successful
         * download.
         */
        BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first makes this run once per registration, whatever the outcome
                // below.
                activity.unregisterReceiver(this);
                String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                // doInBackground left only the file name, e.g. "pack.zip", so this gives
                // "<external storage>/Download/pack.zip".
                downloadedPath = dirPath + "/Download/" + downloadedPath;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The id comes from the broadcast; -1 is used when the extra is missing.
                    Cursor download = manager.query(new DownloadManager.Query().setFilterById(
                            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)));
                    // An empty cursor counts as a failure, the same as any status other than
                    // STATUS_SUCCESSFUL.
                    boolean downloaded = download.moveToFirst() && download.getInt(download.getColumnIndex(
                            DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    download.close();
                    if (!downloaded) {
                        Toast.makeText(activity, activity.getString(R.string.download_error) + downloadedPath, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                        return;
                    }
                    Toast.makeText(activity, activity.getString(R.string.content_downloaded), Toast.LENGTH_SHORT).show();

                    // change the button text to import since the file has already been downloaded and is ready to be imported...
                    downloadButton.setText(activity.getString(R.string.import_addon));
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openDownloadedFile();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                    progressDialog.dismiss();
                }
            }
        };

        /**
         * mkdirs also creates missing parents; its result isn't checked, and a failure shows up
         * later when the FileOutputStream opens.
         */
        private void createDirectory(String dirName, String destinationDirectory) {
            File dir = new File(destinationDirectory + dirName);
            if (!dir.isDirectory())
                dir.mkdirs();
        }

        /**
         * Runs on the UI thread before doInBackground. The partial wake lock is released in
         * onPostExecute, and the dialog is dismissed there below R or after an error, or in
         * downloadReceiver from R up.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps only the CPU running, so the download goes on with the
            // screen off.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            // The dialog can't be cancelled, so it blocks the screen until one of the dismiss
            // paths runs.
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The dialog only shows a spinner; the percentage passed in is not displayed.
            progressDialog.setIndeterminate(true);
        }

        @Override
        protected void onPostExecute(String result) {
            // Released before anything else, whatever the result.
            wakeLock.release();
            // Below R the download is already finished here, so this path gives the result and
            // dismisses the dialog.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (result != null)
                    Toast.makeText(activity, activity.getString(R.string.download_error) + result, Toast.LENGTH_LONG).show();
                else {
                    Toast.makeText(activity, activity.getString(R.string.content_downloaded), Toast.LENGTH_SHORT).show();

                    // change the button text to import since the file has already been downloaded and is ready to be imported...
                    downloadButton.setText(activity.getString(R.string.import_addon));
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openDownloadedFile();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }

                progressDialog.dismiss();
            } else if (result != null) {
                // Nothing was enqueued, so no broadcast will dismiss the dialog.
                Toast.makeText(activity, activity.getString(R.string.download_error) + result, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
            // Shown after every attempt, successful or not, whenever activity.adsEnabled is false.
            if (!activity.adsEnabled) {
                activity.showInterstitialAd();
            }
            // Revealed after any result, including errors.
            moreModsButton.setVisibility(View.VISIBLE);
        }
    }

    private void requestStoragePermission() {
        try {
            // Runtime permissions begin with API 23, so only those versions go through the
            // launcher; older ones download straight away.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                downloadContent();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void downloadContent() {
        try {
            // When offline or on a VPN nothing happens here; the button handlers check this first
            // and show showNoInternetDialog.
            if (AppHelper.isNetworkConnected(activity) && !AppHelper.isVpnConnected()) {
                String url = activity.currentContent.getUrl();
                // A new task each time, since an AsyncTask instance can be executed only once.
                new DownloadTask().execute(url);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onDownloadClicked() {
        // Only premium content with activity.adsEnabled false is blocked: the user sees a dialog
        // whose OK opens SubscriptionFragment. Every other case goes on to the permission step.
        boolean isPremium = activity.currentContent.isPremium();
        boolean adsEnabled = activity.adsEnabled;
        if (isPremium) {
            if (adsEnabled) {
                requestStoragePermission();
            } else {
                // show: You have to subscribe to obtain this content
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.premium_content_title));
                builder.setMessage(activity.getString(R.string.description_suscribe));
                builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showFragment(new SubscriptionFragment(), false);
                            }
                        });
                    }
                });

                final AlertDialog alert = builder.create();
                alert.show();
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * The dialog can't be dismissed by back or an outside tap. Try again checks once more and
     * either opens a new copy of this dialog or goes on to onDownloadClicked.
     */
    private void showNoInternetDialog() {
        // show: There is no available network connection
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.no_internet_connection_title));
        builder.setMessage(activity.getString(R.string.no_internet_conecttion_message));
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (!(AppHelper.isNetworkConnected(activity) && !AppHelper.isVpnConnected())) {
                        showNoInternetDialog();
                    } else {
                        onDownloadClicked();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast without a check, so the fragment may only be attached to MainActivity.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_download, container, false);
        activity = (MainActivity) getActivity();
        // All views and progressDialog are set up only on this path, and DownloadTask depends on
        // them.
        if (activity != null && activity.currentContent != null) {
            ImageView imageViewIcon = rootView.findViewById(R.id.imageViewPictureDetail);
            TextView textViewTitle = rootView.findViewById(R.id.textViewTitleDetail);
            TextView textViewDescription = rootView.findViewById(R.id.textViewDescriptionDetail);
            downloadButton = rootView.findViewById(R.id.buttonDownload);
            moreModsButton = rootView.findViewById(R.id.buttonMoreMods);
            // The stored picture value is decrypted with a key read from a string resource, then
            // loaded into the icon by Picasso.
            AesDecryptor cryptographer = new AesDecryptor(activity.getString(R.string.unity_ads));
            String picture = cryptographer.decryptString(activity.currentContent.getPicture());
            Picasso.get().load(picture).into(imageViewIcon);
            textViewTitle.setText(activity.currentContent.getTitle());
            textViewDescription.setText(activity.currentContent.getDescription());

            // Indeterminate and not cancelable; it is created once per view and reused by every
            // DownloadTask.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.downloading));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            moreModsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showFragment(new ExitFragment(), true);
                        }
                    });
                }
            });

            // The same connectivity check as in showNoInternetDialog, so a download starts only
            // online and off VPN.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(AppHelper.isNetworkConnected(activity) && !AppHelper.isVpnConnected())) {
                        showNoInternetDialog();
                    } else {
                        onDownloadClicked();
                    }
                }
            });
        } else {
            // if we can't show the content, launch to main activity...
            startActivity(new Intent(activity, MainActivity.class));
            // Without content there is nothing to show, so MainActivity is started again and the
            // current one is finished.
            activity.finish();
        }
        return rootView;
    }
}
