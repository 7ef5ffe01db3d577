/*
 * Stateless static helpers for the screens: a connectivity check, a modal loading dialog, the
 * public download folder path, sending a video file to WhatsApp through the app's FileProvider,
 * and opening the app's store page.
 */
package com.evnenix.Utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evnenix.BuildConfig;
import com.evnenix.R;

import java.io.File;

public class CommanClass {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come first; a network that is still connecting also counts as unavailable.
        return info != null && info.isConnected();
    }

    public static ProgressDialog getLoading(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading));
        // Not cancelable, so back cannot dismiss it; the caller has to dismiss it once its request
        // ends.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Pictures/lblfoldername, where VideoStatusDetail's DownloadManager requests put the videos.
     */
    public static String getRootDirPath(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.lblfoldername)).getPath();
    }

    public static void shareVideoWhatsApp(File file, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The file goes out as a content URI under the authority APPLICATION_ID + ".provider".
        // getUriForFile throws unless a FileProvider with that authority is declared and its paths
        // cover this file; the read flag lets the receiving app open the URI.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, BuildConfig.APPLICATION_ID + ".provider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Pinning the package makes startActivity throw ActivityNotFoundException when WhatsApp is
        // not installed, and the catch turns that into a toast.
        intent.setPackage("com.whatsapp");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.noWhatsApp, Toast.LENGTH_SHORT).show();
        }
    }

    public static void rateApplication(Activity activity) {
        try {
            // The market: scheme needs a store app; without one, the same page is opened over
            // https instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)));
        }
    }
}
