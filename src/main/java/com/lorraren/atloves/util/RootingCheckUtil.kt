/*
 * Decides whether the device appears rooted and offers a blocking dialog to tell the user.
 * checkRootingDevice runs three checks in order and stops at the first hit: it tries to launch su,
 * then looks for known root files from the path table built once in the companion's init, then
 * matches installed package names against ROOT_APPLICATION. The path table and file helpers live
 * in the companion, so the file check uses no instance state; only the package check uses the
 * constructor's context. checkFreedomApp is separate: it scans running tasks for a top activity
 * whose package name contains a fixed substring.
 */
package com.lorraren.atloves.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.os.Environment
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.lorraren.atloves.R
import java.io.File

class RootingCheckUtil(private val context: Context) {
    /**
     * Package names looked for among installed apps; a match on any one of them marks the device
     * as rooted.
     */
    private val ROOT_APPLICATION = arrayOf(
        "com.tegrak.lagfix", "eu.chainfire.supersu",
        "com.noshufou.android.su", "com.jrummy.root.browserfree",
        "com.jrummy.busybox.installer", "me.blog.markan.UnRooting", "com.formyhm.hideroot"
    )

    /**
     * Returns true as soon as one check finds a sign of root; later checks run only while the
     * result is still false, so the su launch is tried first and the package scan last.
     */
    fun checkRootingDevice(): Boolean {
        var isRooting = false

        try {
            // Success here only means a process named su could be started; its output and exit
            // code are ignored and it is destroyed at once. When no such binary can be launched,
            // exec throws and the result stays false.
            Runtime.getRuntime().exec("su").destroy()
            isRooting = true
        } catch (e: Exception) {
            isRooting = false
        }

        if (!isRooting) {
            val allRootingFiles = createFiles(RootFilesPath)
            isRooting = checkRootingFiles(allRootingFiles)
        }

        if (!isRooting) {
            isRooting = checkInstalledRootingApp2(ROOT_APPLICATION)
        }

        return isRooting
    }

    /**
     * Shows a non-cancelable dialog whose only button closes it and, when hasActivityFinish is
     * true, also finishes the activity. Any exception while building or showing it is logged and
     * swallowed, so the caller gets neither a dialog nor an error.
     */
    fun showHackingAppsDetechDialog(activity: Activity, hasActivityFinish: Boolean) {
        try {
            val builder: AlertDialog.Builder
            builder = AlertDialog.Builder(activity)

            builder.setTitle(activity.getString(R.string.common_text_sorry))
                .setMessage(activity.getString(R.string.msg_rooting_not_payment))
                .setCancelable(false)
                .setPositiveButton(
                    activity.getString(R.string.text_close),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()

                        if (hasActivityFinish) {
                            activity.finish()
                        }
                    })

            val dialog = builder.create()
            dialog.show()
        } catch (e: Exception) {
            Log.e("RootingCheck", "RootingCheck error - " + e.localizedMessage)
        }

    }

    /**
     * Collects the package name of every installed app the package manager returns, then reports
     * true on the first name from the given array found in that list; an empty array or no match
     * gives false.
     */
    private fun checkInstalledRootingApp2(rootingAppNameStringArray: Array<String>): Boolean {
        var isRooting: Boolean
        var isApp: Boolean
        var appPackageName: String
        val packageNameStringArray = ArrayList<String>()
        val length = rootingAppNameStringArray.size
        val packageManager = context.packageManager
        val packageInfoList = packageManager.getInstalledPackages(0)
        isRooting = false

        for (i in packageInfoList.indices) {
            val pi = packageInfoList[i]
            appPackageName = pi.applicationInfo.packageName
            packageNameStringArray.add(appPackageName)
        }

        // Each contains call scans the whole collected list, so the cost grows with installed apps
        // times target names.
        for (i in 0 until length) {
            isApp = false

            try {
                isApp = packageNameStringArray.contains(rootingAppNameStringArray[i])
                if (isApp) {
                    isRooting = true
                    break
                }
            } catch (e: Exception) {
                isRooting = false
            }

        }

        return isRooting
    }

    /**
     * The const values below are inlined at compile time, so the init block can use them even
     * though they are declared after it.
     */
    companion object {
        val ROOT_PATH: String
        var RootFilesPath: Array<String> = emptyArray()

        init {
            // The string form of the external storage directory prefixes every path; if it is
            // /storage/emulated/0, the first entry becomes /storage/emulated/0/system/bin/su.
            ROOT_PATH = "" + Environment.getExternalStorageDirectory()

            RootFilesPath = arrayOf(
                ROOT_PATH + ROOTING_PATH_1, ROOT_PATH + ROOTING_PATH_2, ROOT_PATH + ROOTING_PATH_3, ROOT_PATH + ROOTING_PATH_4, ROOT_PATH + ROOTING_PATH_5,
                ROOT_PATH + ROOTING_PATH_6, ROOT_PATH + ROOTING_PATH_7, ROOT_PATH + ROOTING_PATH_8, ROOT_PATH + ROOTING_PATH_9, ROOT_PATH + ROOTING_PATH_10,
                ROOT_PATH + ROOTING_PATH_11, ROOT_PATH + ROOTING_PATH_12, ROOT_PATH + ROOTING_PATH_13
            )
        }

        const val ROOTING_PATH_1 = "/system/bin/su"
        const val ROOTING_PATH_2 = "/system/xbin/su"
        const val ROOTING_PATH_3 = "/system/app/SuperUser.apk"
        const val ROOTING_PATH_4 = "/system/bin/.user/.su"
        const val ROOTING_PATH_5 = "/data/app/com.tegrak.lagfix.apk"
        const val ROOTING_PATH_6 = "/data/app/eu.chainfire.supersu.apk"
        const val ROOTING_PATH_7 = "/data/app/com.noshufou.android.su.apk"
        const val ROOTING_PATH_8 = "/data/app/com.jrummy.root.browserfree.apk"
        const val ROOTING_PATH_9 = "/data/data/com.noshufou.android.su"
        const val ROOTING_PATH_10 = "/data/data/com.tegrak.lagfix"
        const val ROOTING_PATH_11 = "/data/data/com.jrummy.root.browserfree"
        const val ROOTING_PATH_12 = "/data/data/eu.chainfire.supersu"
        const val ROOTING_PATH_13 = "/dev/com.noshufou.android.su"

        private fun createFiles(sfiles: Array<String>): Array<File?> {
            val files = arrayOfNulls<File>(sfiles.size)

            for (i in files.indices) {
                files[i] = File(sfiles[i])
            }

            return files
        }

        /**
         * Returns true on the first entry that exists and is a regular file; null entries are
         * skipped, and an existing directory at a listed path does not count.
         */
        private fun checkRootingFiles(file: Array<File?>): Boolean {
            var isRooting = false
            var exist: Boolean
            for (f in file) {
                if (f != null) {
                    try {
                        exist = f!!.exists()
                        if (exist && f!!.isFile) {
                            isRooting = true
                            break
                        }
                    } catch (e: Exception) {
                        isRooting = false
                    }

                }
            }
            return isRooting
        }

        /**
         * Asks the activity manager for up to 10 running tasks and returns true when any task's
         * top activity has a package name containing the lowercase substring freedom, matched
         * case-sensitively. The deprecation warning is suppressed for getRunningTasks, which on
         * current Android versions reports only a limited set of tasks.
         */
        @Suppress("DEPRECATION")
        @SuppressLint("LongLogTag")
        fun checkFreedomApp(context: Context): Boolean {
            var isFreedomAPP = false
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val taskInfo = am.getRunningTasks(10)
            var position: Int
            val size = taskInfo.size

            position = 0

            while (position < size) {
                val task = taskInfo[position]
                val name = task!!.topActivity!!.packageName

                if (name.indexOf("freedom") > -1) {
                    isFreedomAPP = true
                    break
                }
                position++
            }
            return isFreedomAPP
        }
    }
}
