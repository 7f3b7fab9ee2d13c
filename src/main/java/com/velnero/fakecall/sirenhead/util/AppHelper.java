/*
 * Static helpers for an Android app that map subscription period codes to display text and open a
 * local file in another app. They also read and write ad-related flags in one private preferences
 * file, check network and VPN state, and test a fixed expiry date. The methods share no in-memory
 * state; the two preference getters and two setters work on the same "C_PREFERENCES" file and
 * keys.
 */
package com.velnero.fakecall.sirenhead.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AppHelper {
    /**
     * Six-entry lookup table; several indices hold the same value, so callers pick an entry by
     * position.
     */
    public final static String[] importTypes = new String[]{"import", "import", "importaddon", "importtemplate", "import", "import"};

    /**
     * Maps an ISO-8601 style period code to readable text, e.g. "P3M" gives "3 months". "P1W" and
     * any unrecognised code give "1 week"; a null code throws NullPointerException, as switching
     * on a null String does.
     */
    public static String getDurationLabel(String duration) {
        String label;
        switch ( duration ) {
            case "P7D":
                label = "7 days";
                break;
            case "P3D":
                label = "3 days";
                break;
            case "P1M":
                label = "1 month";
                break;
            case "P3M":
                label = "3 months";
                break;
            case "P6M":
                label = "6 months";
                break;
            case "P1Y":
                label = "1 year";
                break;
            case "P1W":
            default:
                label = "1 week";
                break;
        }
        return label;
    }

    /**
     * Same codes as getDurationLabel, but gives the noun form, e.g. "P1Y" gives "year". Unknown
     * codes fall back to "week".
     */
    public static String getDurationName(String duration) {
        String label;
        switch ( duration ) {
            case "P7D":
                label = "7-days";
                break;
            case "P3D":
                label = "3-days";
                break;
            case "P1M":
                label = "month";
                break;
            case "P3M":
                label = "3 months";
                break;
            case "P6M":
                label = "6 months";
                break;
            case "P1Y":
                label = "year";
                break;
            case "P1W":
            default:
                label = "week";
                break;
        }
        return label;
    }

    public static void openFile(Context context, String fileType, Uri filepath){
        File contentPath = new File(filepath.toString());
        // The authority is the package name plus ".provider" and must match the FileProvider
        // declared for the app, or getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", contentPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "application/octet-stream");
        // Lets the receiving app read the content URI without holding storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static boolean isNotAdmob(Context context) {
        // Reads a flag stored by setNotAdmob; it defaults to false until the flag has been
        // written.
        return context.getSharedPreferences("C_PREFERENCES", Context.MODE_PRIVATE).getBoolean("notAdmob", false);
    }

    public static boolean isAdsPersonalized(Context context) {
        return context.getSharedPreferences("C_PREFERENCES", Context.MODE_PRIVATE).getBoolean("adsPersonalized", false);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case is
        // reported as not connected.
        return  (ni != null && ni.isConnectedOrConnecting());
    }

    public static boolean isVpnConnected(){
        List<String> netInterfaces = new ArrayList<String>();
        try {
            // getNetworkInterfaces may return null, and Collections.list then throws. The catch
            // turns that into a false result.
            List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaceList) {
                if(networkInterface.isUp())
                    netInterfaces.add(networkInterface.getName());
            }
        } catch (Exception ignore) {
        }
        // Only interfaces that are up and named exactly "tun0" or "ppp0" count. A VPN on another
        // interface name is not detected.
        return netInterfaces.contains("tun0") || netInterfaces.contains("ppp0");

    }


    public static void setNotAdmob(Context context, boolean reset) {
        SharedPreferences sp = context.getSharedPreferences("C_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("notAdmob", reset);
        // apply() writes asynchronously, so the new value is visible to readers at once but may
        // not yet be on disk.
        ed.apply();
    }

    public static void setAdsPersonalized(Context context, boolean adsPersonalized) {
        SharedPreferences sp = context.getSharedPreferences("C_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("adsPersonalized", adsPersonalized);
        ed.apply();
    }

    // True once the current date is past the fixed cutoff date, or if the date cannot be parsed
    public static boolean isExpired() {
        boolean expired = true;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date currentDate = new Date();
            // The cutoff parses as midnight at the start of that day in the device's default time
            // zone, so the whole cutoff day already counts as expired.
            expired = currentDate.after(sdf.parse("2022-06-25"));
        } catch (ParseException ignore) {
        }
        return expired;
    }
}
