/*
 * Makes the same rooted-device check as DeviceSecurityPlugin, but chooses one dialog message
 * instead of building the dialog in two places. The message is the rooting notice when "su" starts
 * or a listed package or path is found. It is the exception's localized text when the fallback
 * check throws, and null otherwise, in which case no dialog appears. The dialog cannot be
 * cancelled, so leaving it takes the OK button, which finishes the activity.
 */
package com.zenrevan.nexcore.mobile.devicesecurity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceSecurityTask {

    private static final String TAG = "DeviceSecurityTask";
    private final String FILENAME_ROTTING_CHECK_LIST = "rooting_check_list.json";
    private final String KEY_APPLICATION = "application";
    private final String KEY_PATH = "path";
    private final String FILE_EXTENSION_APK = ".apk";
    private final String NOTIFICATION_MSG = "루팅을 통한 비정상적인 디바이스는 지원하지 않습니다. 종료합니다.";
    private final String NOTIFICATION_TITLE = "알림";
    private final String NOTIFICATION_OK_BTN = "확인";
    private final String TAG_DEVICE_SECURITY_PLUGIN = "DeviceSecurityPlugin";
    private final String MSG_NOT_ROOTING_CHECK_FILE = "rooting_check_list.json 파일의 내용이 올바르지 않습니다..";

    /**
     * Exact package names; checkInstalledRootingApp returns at the first one that is installed.
     */
    private final String[] ROOT_APPLICATION = new String[]{
            "com.tegrak.lagfix",
            "eu.chainfire.supersu",
            "com.noshufou.android.su",
            "com.jrummy.root.browserfree",
            "com.jrummy.busybox.installer",
            "me.blog.markan.UnRooting",
            "com.formyhm.hideroot"
    };
    /**
     * Entries with ".apk" in the final segment are matched by prefix in their directory, and the
     * rest with exists.
     */
    private final String[] ROOT_PATH = new String[]{
            "/system/xbin/su",
            "/system/bin/su",
            "/system/bin/.user/.su",
            "/system/app/Superuser.apk",
            "/dev/com.noshufou.android.su",
            "/data/data/com.tegrak.lagfix",
            "/data/data/eu.chainfire.supersu",
            "/data/data/com.noshufou.android.su",
            "/data/data/com.jrummy.root.browserfree",
            "/data/app/com.tegrak.lagfix.apk",
            "/data/app/eu.chainfire.supersu.apk",
            "/data/app/com.noshufou.android.su.apk",
            "/data/app/com.jrummy.root.browserfree.apk"
    };

    private final Activity activity;

    public DeviceSecurityTask(Activity activity) {
        this.activity = activity;
    }

    public boolean checkRootingDevice() {

        boolean isRooting = false;
        // Starts as the rooting notice and becomes null only when the fallback check runs and
        // finds nothing. If "su" fails and no list entry matches, the result is null and false is
        // returned with no dialog. If the fallback throws, the dialog shows the exception text
        // while false is still returned. If that text is null, no dialog is shown either.
        String notificationResultMsg = NOTIFICATION_MSG;

        /**
         * 1. 일단, su 명령을 실행할 수 있는지를 확인한다.
         */
        try {
            Runtime.getRuntime().exec("su").destroy();
            isRooting = true;
        } catch (Exception e) { }

        /**
         * 2. 만약, 위의 방법으로 안될경우라면 디바이스에 설치된 루팅용 애플리케이션 및 파일 Path를 넣어서 루팅여부를 체크한다.
         */
        if (!isRooting) {
            try {
                isRooting = isRootedDevice();
                if (!isRooting) {
                    notificationResultMsg = null;
                }
            } catch (Exception e)
            {
                Log.e(TAG_DEVICE_SECURITY_PLUGIN, e.getMessage());
                notificationResultMsg = e.getLocalizedMessage();
            }
        }
        if (notificationResultMsg != null) {
            // With setCancelable(false), back or an outside tap does not close the alert; OK
            // finishes the activity.
            new AlertDialog.Builder(activity).setTitle(NOTIFICATION_TITLE)
                    .setMessage(notificationResultMsg)
                    .setCancelable(false)
                    .setPositiveButton(NOTIFICATION_OK_BTN, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    }).show();
        }

        return isRooting;
    }

    /**
     * Checks the package list first, then the file paths. An exception is passed on, so that
     * checkRootingDevice shows it.
     */
    private boolean isRootedDevice() {
        boolean isRooting = false;

        try {
            isRooting = checkInstalledRootingApp(ROOT_APPLICATION);
            if (!isRooting) {
                isRooting = checkRootingFiles(ROOT_PATH);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // checkRootingFiles catches failures for each path itself, so those never reach this
            // rethrow.
            throw e;
        }

        return isRooting;
    }

    /**
     * Collects every installed package name, then returns true at the first rootApps entry in that
     * list. For example, with "com.noshufou.android.su" installed the loop stops at i = 2. No
     * entries or no match gives false.
     */
    private boolean checkInstalledRootingApp(String[] rootApps) {

        ArrayList<String> installedAppList = new ArrayList<String>();
        List<PackageInfo> packageList = this.activity.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);

        int rootAppsLen = rootApps.length;

        for (PackageInfo pInfo : packageList) {
            installedAppList.add(pInfo.applicationInfo.packageName);
        }

        Boolean installed = false;
        for (int i = 0; i < rootAppsLen; i++) {
            try {
                if (installedAppList.contains(rootApps[i])) {
                    installed = true;
                }

                if (installed) {
                    return installed;
                }
            } catch (Exception e) {
            }
        }

        return installed;
    }

    /**
     * Returns at the first match. An exception on one path is printed and the remaining paths are
     * still checked.
     */
    private boolean checkRootingFiles(String[] paths) {
        boolean isRooting = false;

        for (String pkgPath : paths) {
            try {

                // "/system/app/Superuser.apk" gives fileName "Superuser.apk", apkName "Superuser"
                // and beforePath "/system/app/", so any file there whose name starts with
                // "Superuser" counts.
                String fileName = pkgPath.substring(pkgPath.lastIndexOf("/") + 1);
                if(fileName.contains(FILE_EXTENSION_APK)) {
                    String apkName = fileName.substring(0, fileName.indexOf(FILE_EXTENSION_APK));
                    String beforePath = pkgPath.substring(0, pkgPath.lastIndexOf("/")+1);

                    File parentDir = new File(beforePath);
                    if((parentDir.exists()) && parentDir.isDirectory()) {
                        // A null result, as from an unreadable directory, or an empty listing
                        // leaves this path unmatched.
                        File [] files = parentDir.listFiles();
                        if(files != null) {
                            int filesLength = files.length;
                            if(filesLength > 0) {
                                for (int i = 0; i < filesLength; i++) {

                                     File childFile = files[i];
                                     String childNm = childFile.getName();
                                     if (childNm.startsWith(apkName)) {
                                        isRooting = true;
                                        return isRooting;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Non-".apk" paths such as "/data/data/eu.chainfire.supersu" are tested only
                    // for existence.
                    isRooting = exists(pkgPath);
                    if (isRooting) {
                        return isRooting;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isRooting;
    }

    /**
     * Each permission change is attempted and a failure is only logged; the return value is
     * File.exists for the path.
     */
    private boolean exists(String filepath) {

        File file = new File(filepath);

        if (!file.setWritable(true, true)) {
            Log.e(TAG, "Could not set Writable permissions");
        }
        if (!file.setReadable(true, true)) {
            Log.e(TAG, "Could not set Readable permissions");
        }
        if (!file.setExecutable(true, true)) {
            Log.e(TAG, "Could not set Executable permissions");
        }

        return file.exists();
    }

}
