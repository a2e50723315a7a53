package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/*Network state and the permission requests of the home screen*/
public class NetworkUtils {

    /*Request code whose result HomeActivity reads for the three image permissions*/
    public static final int IMAGE_PERMISSIONS_REQUEST = 124;
    /*Request code whose result HomeActivity reads for the location permission*/
    public static final int LOCATION_PERMISSION_REQUEST = 129;

    /*True when an active network is connected or connecting*/
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /*Same as isConnected*/
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /*True when camera and storage permissions are granted; otherwise asks for all three (result code 124)*/
    public static boolean checkImagePermissions(Activity activity) {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, IMAGE_PERMISSIONS_REQUEST);
        return false;
    }

    /*Asks for fine location; the answer arrives in onRequestPermissionsResult with code 129*/
    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
    }

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
