package com.almevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import com.jdgames.p16snew.googleplay.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Offers an app update. Format "app" or "apk" asks first, showing the download size and network
 * type. Any other format opens the URL and finishes the activity.
 */
public class AppUpdate {

    private static final String sDownloadTitle = "download new version";
    private static final String sDownloadContent = "waiting...";
    private static final String sContent = "apk size:%s，now in %s state，go update？";
    private static final String sNoText = "Cancel";
    private static final String sFileName = "/game.apk";
    private static String sTitle = "";
    private static String sContent1 = "";
    private static String sYesText = "";



    private Activity mActivity;
    private ProgressDialog mProgressBar;
    private String mUrl;
    private String mDesc;
    private String mType;
    private int mForceUpdate;
    private MyCallback mCallback;


    public AppUpdate(Activity act) {
        mActivity = act;
		
		// These texts go into static fields, so every instance shows the strings loaded by the
		// most recently constructed one.
		sTitle = mActivity.getResources().getString(R.string.tips1);
		sContent1 = mActivity.getResources().getString(R.string.tips2);
		sYesText = mActivity.getResources().getString(R.string.tips3);

        mProgressBar = null;
        // Relaxes the thread policy so network and disk access on this thread are not reported by
        // StrictMode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {

            // If Android SDK version > 9
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * format must not be null, because equals is called on it. force > 0 makes declining the
     * update exit the process.
     */
    public void callUpdate(String url, String format, String desc, int force, MyCallback cb) {
        // Clears any file left by an earlier run before a new update starts.
        delDownloadFile();

        mUrl = url;
        mDesc = desc;
        mForceUpdate = force;
        mCallback = cb;
        mType = format;
        if (mType.equals("app") || mType.equals("apk")) {
            // getAppSize opens an HTTP connection, so the check runs on a worker thread.
            // showAlertYesNo posts the dialog back to the UI thread.
            new Thread() {
                public void run() {
                    downLoadApp();
                }
            }.start();
        } else {
            showAlert(sTitle, sContent1, sYesText, new MyCallback() {
                @Override
                public void onCallback(String ret) {
                    // Finishing after the view intent leaves the user on whatever handles the URL.
                    openUrl(mUrl);

                    mActivity.finish();
                }
            });
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mActivity.startActivity(intent);
    }

    private void downLoadApp() {
        final String sAppSize = getAppSize(mUrl);
        final String sWifiState = getWifiState(mActivity);
        showAlertYesNo(sTitle,
                String.format(sContent, sAppSize, sWifiState),
                sNoText, sYesText, new MyCallback() {
                    @Override
                    public void onCallback(String ret) {
                        if (mCallback != null) {
                            mCallback.onCallback("cancel");
                        }
                    }
                }, new MyCallback() {
                    @Override
                    public void onCallback(String ret) {
                        downloadFile();
                    }
                });
    }

    /**
     * Returns "no" when there is no active network and "wifi" for Wi-Fi. Every other network type
     * is reported as "2G/3G".
     */
    private String getWifiState(Activity mainActivity) {
        ConnectivityManager cm = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "no";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            return "2G/3G";
        }
    }

    /**
     * Downloads mUrl into getFilePath() on a worker thread while the progress dialog shows the
     * percentage, then hands the file to update().
     */
    private void downloadFile() {
        showProgressBar();
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(mUrl).openConnection();
                    final int size = con.getContentLength();
                    InputStream is = con.getInputStream();
                    FileOutputStream os = new FileOutputStream(getFilePath());
                    byte[] buffer = new byte[4096];
                    int len;
                    long done = 0;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        done += len;
                        final int percent = size > 0 ? (int) (done * 100 / size) : 0;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setProgress(percent);
                            }
                        });
                    }
                    os.close();
                    is.close();
                    con.disconnect();
                    update();
                } catch (IOException e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                        }
                    });
                    showAlert("Error", e.getMessage(), "OK", null);
                }
            }
        }.start();
    }

    public void delDownloadFile() {
        String filePath = getFilePath();
        File destinationFile = new File(filePath);

        if (destinationFile.exists()) {
            destinationFile.delete();
        }
    }


    /**
     * The size comes from Content-Length. For example, 2048 gives "2.00KB" and 5242880 gives
     * "5.00MB". An unknown length of -1 gives "-1B". One GiB or more matches no branch and returns
     * null. A malformed URL shows an error dialog, and both failure paths return "unknown".
     */
    private String getAppSize(String url) {
        String sRet = null;
        try {

            URL appUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection) appUrl.openConnection();
            int size = con.getContentLength();
            con.disconnect();

            // size is divided by 1024 then it will be counted in kb format
            if (size < 1024) {
                sRet = String.valueOf(size) + "B";
            } else if (size < 1024 * 1024) {
                sRet = String.format("%.2fKB", size / 1024.0);
            } else if (size < 1024 * 1024 * 1024) {
                sRet = String.format("%.2fMB", size / (1024.0 * 1024));
            }
            return sRet;
        } catch (MalformedURLException e) {
            showAlert("Error", e.getMessage(), "OK", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * noText is placed on the positive button and yesText on the negative one. Both callbacks must
     * be non-null. With mForceUpdate > 0, the "no" choice finishes the activity and ends the
     * process.
     */
    private void showAlertYesNo(final String title, final String msg, final String noText, final String yesText, final MyCallback noCallback, final MyCallback yesCallback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(noText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                noCallback.onCallback(null);
                                if (mForceUpdate > 0) {
                                    // force update, then just exit the game
                                    mActivity.finish();
                                    System.exit(0);
                                }
                            }
                        })

                        .setNegativeButton(yesText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                yesCallback.onCallback(null);
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * callback may be null, in which case the button only dismisses the dialog.
     */
    private void showAlert(final String title, final String msg, final String noText, final MyCallback callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(noText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onCallback(null);
                                }
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * The dialog is built once. Later calls do nothing while it exists, and hideProgressBar needs
     * this to have run first.
     */
    private void showProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = new ProgressDialog(mActivity);
            mProgressBar.setTitle(sDownloadTitle);
            mProgressBar.setMessage(sDownloadContent);
            mProgressBar.setIndeterminate(false);
            mProgressBar.setCancelable(false);

            mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressBar.show();
        }
    }

    private void hideProgressBar() {
        mProgressBar.cancel();
    }

    /**
     * The file sits in the app's private files directory, as "<filesDir>/game.apk".
     */
    private String getFilePath() {
        return mActivity.getFilesDir().getAbsolutePath() + sFileName;
    }

    private void update() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String filepath = getFilePath();
                    // The file lives in private storage, so its permissions are widened before
                    // another app is asked to open it.
                    String cmd = "chmod 777 " + filepath;
                    Runtime.getRuntime().exec(cmd);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
                    mActivity.startActivity(i);

                    // mProgressBar must already have been created by showProgressBar.
                    mProgressBar.cancel();
                    mActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
