/*
 * Handles three broadcast actions. PACKAGE_ADDED logs the added package's name.
 * PACKAGE_FIRST_LAUNCH and INSTALL_REFERRER log every extra and collect the "referrer" extra.
 * INSTALL_REFERRER then URL-decodes that referrer and logs it. Finally it reads the meta-data of
 * this receiver's own manifest entry and passes the same context and intent to a new instance of
 * each receiver class named there.
 */
package com.lorraren.atloves.ad.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.lorraren.atloves.util.Logger;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;

public class AdInstallReferrerReceiver extends BroadcastReceiver {

    private final String TAG = AdInstallReferrerReceiver.class.getName();

    private final String REFERRER = "referrer";
    private final int conversion_key = -1;
    private final long session_no = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.v(TAG, "reciever");

        if(action.equals("android.intent.action.PACKAGE_ADDED")) {
            // For this action the data URI has the package scheme, so its scheme-specific part is
            // the package name.
            Log.e("test song", "Package ADDED : " + intent.getData().getSchemeSpecificPart());

        } else if(action.equals("android.intent.action.PACKAGE_FIRST_LAUNCH")) {
            String wholeParam = "";

            Logger.v(TAG, "reciever - ACTION_PACKAGE_FIRST_LAUNCH");

            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                Set<String> keySet = bundle.keySet();
                if (keySet != null) {
                    Iterator<String> keyIterator = keySet.iterator();
                    Logger.v(TAG, "reciever");

                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();


                        // Bundle keys are unique, so wholeParam ends up either empty or holding
                        // the single referrer value; a non-String value comes back from getString
                        // as null and is appended as the text "null".
                        if (key.equals(REFERRER)) {//REFERRER 가져온다.
                            wholeParam += bundle.getString(key);
                        }
                        Logger.v(TAG, key + " : " + bundle.getString(key));
                    }
                }
            } else {
                Logger.v(TAG, "AdReceiver onReceive() >> referrer paramter is null >> wholeParam is empty");
            }
        } else
        if(action.equals("com.android.vending.INSTALL_REFERRER")) {
            String wholeParam = "";
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                Set<String> keySet = bundle.keySet();
                if(keySet != null) {
                    Iterator<String> keyIterator = keySet.iterator();
                    Logger.v(TAG, "reciever");

                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();

                        if (key.equals(REFERRER)) {//REFERRER 가져온다.
                            wholeParam += bundle.getString(key);
                        }
                        Logger.v(TAG, key + " : " + bundle.getString(key));
                    }
                }
            } else {
                Logger.v(TAG, "AdReceiver onReceive() >> referrer paramter is null >> wholeParam is empty");
            }

             Logger.v(TAG, "AdReceiver onReceive() >> referrer param = " + wholeParam);

            if (bundle != null && bundle.containsKey(REFERRER)) {
                String encodedReferrer = bundle.getString(REFERRER);
                Logger.v(TAG, "AdReceiver onReceive() >> referrer : " + encodedReferrer);

                try {
                    // URLDecoder turns %XX sequences into characters and '+' into spaces; an
                    // illegal escape raises IllegalArgumentException, and a null referrer raises
                    // NullPointerException, both caught below.
                    String decodedReferrer = URLDecoder.decode(encodedReferrer, "utf-8");

                    // 디코딩 후에도 남은 %3D, %26 을 = 와 & 로 바꾼다.
                    if (decodedReferrer.contains("%3D") || decodedReferrer.contains("%26")) {
                             // This handles a referrer encoded twice: "a%253Db" decodes once to
                             // "a%3Db" and the replacement gives "a=b".
                             decodedReferrer = decodedReferrer.replace("%3D", "=");
                             decodedReferrer = decodedReferrer.replace("%26", "&");
                    }

                    Logger.v(TAG, "AdReceiver onReceive() >> decodedReferrer : " + decodedReferrer);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Logger.v(TAG, "AdReceiver onReceive() >> referrer paramter is null");
            }

            // Forwarding runs whether or not a referrer was found.
            Logger.v(TAG, "AdReceiver onReceive() >> Forward INSTALL_REFERRER start...");
            try {
                // Looks up this receiver's manifest entry by its full class name; if no entry
                // exists under that name, NameNotFoundException ends forwarding.
                ActivityInfo info = context.getPackageManager().getReceiverInfo(new ComponentName(context, "com.lorraren.atloves.ad.receiver.AdInstallReferrerReceiver"), PackageManager.GET_META_DATA);
                if(info != null) {
                    Bundle forwardMetaData = info.metaData;
                    if(forwardMetaData != null) {
                        Set<String> metaKeys = forwardMetaData.keySet();
                        if(metaKeys != null) {
                            Logger.v(TAG, "AdReceiver onReceive() >> Forward INSTALL_REFERRER count : " + metaKeys.size());
                            Iterator<String> keys = metaKeys.iterator();
                            if(keys != null) {
                                while(keys.hasNext()) {
                                    String key = keys.next();
                                    // Only the meta-data values are used, each taken as a class
                                    // name; a value that is not a String yields null and fails in
                                    // Class.forName.
                                    String className = forwardMetaData.getString(key);
                                    // The class needs a public no-argument constructor and must be
                                    // a BroadcastReceiver. The new instance is called directly on
                                    // this thread, and because the catch blocks sit outside the
                                    // loop, one failure stops forwarding to every later entry.
                                    BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(className).newInstance();
                                    receiver.onReceive(context, intent);
                                    Logger.v(TAG, "AdReceiver onReceive() >> Forward INSTALL_REFERRER to " + className);
                                }
                            }
                        }
                    }
                }
            } catch(PackageManager.NameNotFoundException e) {
                Logger.v(TAG, "AdReceiver onReceive() >> No receiver to forward");

            } catch(InstantiationException e) {
                Logger.v(TAG, "AdReceiver onReceive() >> Forward INSTALL_REFERRER error : " + e);

            } catch(IllegalAccessException e) {
                Logger.v(TAG, "AdReceiver onReceive() >> Forward INSTALL_REFERRER error : " + e);

            } catch(ClassNotFoundException e) {
                Logger.v(TAG, "AdReceiver onReceive() >> Forward INSTALL_REFERRER error : " + e);

            } catch(Exception e) {
                Logger.v(TAG, "AdReceiver onReceive() >> Forward INSTALL_REFERRER error : " + e);

            }
        }
    }


}
