/*
 * Persists a location consent flag and the last known coordinates in a private preferences file.
 * It also shows a consent dialog whose buttons save the choice through setUseGPSFlag and then
 * notify the caller's listener. Coordinates are stored as strings by setLocation and come back
 * through the getters parsed and rounded to six decimals. One editor made in the constructor is
 * reused for every write.
 */
package com.lorraren.atloves.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.R;

import java.util.Locale;

public class LocationGpsPreference {


    private static final String TAG = LocationGpsPreference.class.getSimpleName();

    public static final double DEFAULT_LATITUDE = 0.0;

    public static final double DEFAULT_LOGNGITUDE = 0.0;


    public static final String SHARED_PREFERENCES = "com.heykorean.service.gps.SHARED_PREFERENCES_LOCATION";
    private final String SHOW_GPS_USE_ALERT = "showGpsUseAlert";
    private final String USE_GPS_FLAG = "usingGPSFlag";
    private final String LATITUDE = "latitude";
    private final String LONGITUDE = "longitude";
    private final String FORMAT_DOUBLE = "%1$.6f";

    private final Context context;
    /**
     * Static, so it is shared by all instances; it lets showUsingGPSServiceDialog skip building a
     * second dialog while one is still on screen.
     */
    private static AlertDialog mPrefLocationAllowDialog;
    SharedPreferences mPrefs;
    SharedPreferences.Editor mEditor;

    public LocationGpsPreference(Context context) {
        this.context = context;
        mPrefs = context.getSharedPreferences(SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
    }

    public void setUseGPSFlag(boolean value) {
        mEditor.putBoolean(USE_GPS_FLAG, value);
        // Any explicit choice also marks the alert as shown, whatever the chosen value.
        mEditor.putBoolean(SHOW_GPS_USE_ALERT, true);
        mEditor.commit();
    }

    public boolean getUseGPSFlag() {
        // Reads as enabled until a choice has been saved.
        return mPrefs.getBoolean(USE_GPS_FLAG, true);
    }

    public boolean isAgreeUsingLocationService() {
        return true;
    }


    public void setLocation(Location location) {

        if (location != null) {

            // Stored as text rather than as a number, so the getters must parse it back.
            mEditor.putString(LATITUDE, String.valueOf(location.getLatitude()));
            mEditor.putString(LONGITUDE, String.valueOf(location.getLongitude()));
            mEditor.commit();
        }
    }

    public double getLatitude() {

        double latitude = LocationGpsPreference.DEFAULT_LATITUDE;

        // An unparseable stored string ends in the empty catch, so the default is returned.
        try {

            double stored = Double.valueOf(mPrefs.getString(LATITUDE, String.valueOf(LocationGpsPreference.DEFAULT_LATITUDE)));

            // A stored value equal to the default skips rounding; otherwise 37.12345678, for
            // example, formats to "37.123457" and parses back as 37.123457.
            if (stored != LocationGpsPreference.DEFAULT_LATITUDE) {

                // Locale.US keeps the decimal separator a dot, so Double.valueOf can parse the
                // formatted text under any device locale.
                latitude = Double.valueOf(String.format(Locale.US, FORMAT_DOUBLE, stored));
            }

        } catch (Exception e) {

        }

        return latitude;
    }

    public double getLongitude() {

        double longitude = LocationGpsPreference.DEFAULT_LOGNGITUDE;

        try {
            double stored = Double.valueOf(mPrefs.getString(LONGITUDE,
                    String.valueOf(LocationGpsPreference.DEFAULT_LOGNGITUDE)));

            if (stored != LocationGpsPreference.DEFAULT_LOGNGITUDE) {
                longitude = Double.valueOf(String
                        .format(Locale.US, FORMAT_DOUBLE, stored));
            }

        } catch (Exception e) {
        }

        return longitude;
    }

    public void showUsingGPSServiceDialog(final CompoundButton.OnCheckedChangeListener listener) {

        try {
            // The message is the consent text with the app's label substituted into its format
            // placeholder.
            int stringId = context.getApplicationInfo().labelRes;
            String serviceName = context.getString(stringId);

            String alertMessage = context.getString(R.string.common_loc_access_message);

            alertMessage = String.format(alertMessage, serviceName);

            if (mPrefLocationAllowDialog == null || !mPrefLocationAllowDialog.isShowing()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.common_loc_access_title));
                builder.setMessage(alertMessage);
                // Not cancelable, so the dialog closes only through one of the two buttons, each
                // of which saves the flag and calls the listener.
                builder.setCancelable(false);
                builder.setPositiveButton(context.getString(R.string.c_text_agreement), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setUseGPSFlag(true);
                        // The listener receives a null button, so its implementation must not rely
                        // on that argument.
                        listener.onCheckedChanged(null, true);
                    }
                });
                builder.setNegativeButton(context.getString(R.string.c_text_disagreement), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setUseGPSFlag(false);
                        listener.onCheckedChanged(null, false);
                    }
                });

                mPrefLocationAllowDialog = builder.create();
                mPrefLocationAllowDialog.show();
            }


        } catch (Exception e) {
            // Any exception here is only logged, and the listener is not called.
            Log.e(TAG, "showUsingGPSServiceDialog error - " + e.getLocalizedMessage());
        }
    }

}
