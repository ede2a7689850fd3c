/*
 * Runs the app's startup gate and decides where the user goes next. onCreate stops on a dialog if
 * one specific other package is installed; otherwise it starts two paths. The first loads a config
 * that may show a daily connection counter. The second runs an emulator check, a root check on a
 * worker thread, then getConfig, the block check and session setup in order. Each path sets its
 * own Boolean flag and calls getMemberInfo, which does nothing until both flags are true. The
 * member lookup then opens the main screen, opens profile registration or shows a dialog that
 * finishes the activity.
 */
package com.lorraren.atloves;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.data.ProfileMember;
import com.lorraren.atloves.manager.BaseManager;
import com.lorraren.atloves.manager.MessageManager;
import com.lorraren.atloves.manager.ProfileManager;
import com.lorraren.atloves.manager.ServiceCodeManager;
import com.lorraren.atloves.manager.SettingManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.rest.model.RestMember;
import com.lorraren.atloves.ui.ProfileBasicActivity;
import com.lorraren.atloves.util.BuildVersionUtils;
import com.lorraren.atloves.util.CountUpTimer;
import com.lorraren.atloves.util.EmulatorChecker;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.RootingCheckUtil;
import com.lorraren.atloves.util.TimeUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Shown on launch and opened again through launcher(); every block or error branch ends by
 * finishing this activity.
 */
public class LauncherActivity extends Activity {
    private static final String TAG = "LauncherActivity";

    private ProgressBar progressBar;
    private TextView loadTextView;

    /**
     * Built in the field initializer, so the manager receives this activity before onCreate has
     * run.
     */
    private final SettingManager settingMng = new SettingManager(this);
    private Context context;

    private SettingPreference settingPreference;

    /**
     * Kept in a field, but only the instance started in setCountUpTimer ever uses it.
     */
    private CountUpTimer countUpTimer;

    private String loginMid;
    private String loginDeviceID;
    /**
     * Tells getMemberCallback which lookup produced the result; only the device-ID lookup deletes
     * messages before opening the main screen.
     */
    private final int LOGIN_MODE_MEMBER_ID = 0;
    private final int LOGIN_MODE_DEVICE_ID = 1;
    private int loginMode = LOGIN_MODE_MEMBER_ID;

    /**
     * Extras from the launching intent, or null if it had none; forwarded unchanged to
     * MainActivity.launcher.
     */
    private Bundle currentBundle;
    /**
     * Set by the counter path (config load, counter display or timer finish) and checked in
     * getMemberInfo.
     */
    private Boolean hasCountUpDone = false;
    /**
     * Set only in unBlockUserProcess, after the stored-session shortcut or after the service code
     * loads.
     */
    private Boolean hasStartDataDone = false;

    //----------------------------------------------------------------------------------------------
    // Static Method
    //----------------------------------------------------------------------------------------------
    public static void launcher(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.putExtras(bundle);
        // Starting an activity from a Context that is not an Activity, such as a service or the
        // application, needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    //----------------------------------------------------------------------------------------------
    // Life Cycle Method
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.settingPreference = new SettingPreference(this);


        setContentView(R.layout.a_launcher);

        progressBar = (ProgressBar) findViewById(R.id.a_launcher_progress);
        loadTextView = (TextView) findViewById(R.id.a_launcher_load_count);

        Intent intent = getIntent();
        currentBundle = intent.getExtras();

        // When the other package is found, config, emulator and root checks are all skipped; the
        // dialog cannot be cancelled, and its button only finishes the activity.
        if (checkAlltalkPlusAppInstalled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.c_text_notification))
                    .setMessage("'올톡 플러스'가 설치되어 있는것으로 확인되었습니다. 삭제 후 '올톡'을 실행해 주세요.")
                    .setCancelable(false)
                    .setPositiveButton(getString(android.R.string.yes), (dialog, which) -> finish());
            builder.show();
        } else {
            // Started before the device checks, so the counter may begin while the root check is
            // still running; getMemberInfo waits for both flags either way.
            getConfigLoad();

            EmulatorChecker emulatorChecker = new EmulatorChecker(this);
            if (emulatorChecker.isRunningOnEmulator()) {
                showBlockAlertDialog(getString(R.string.msg_emualator_block) + "\n문의 : support@example.com");
            } else {
                // The root check runs off the main thread; RootingCheckThread posts its result
                // back to the UI thread.
                new RootingCheckThread().start();
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Custom Method
    //----------------------------------------------------------------------------------------------
    private void showBlockAlertDialog(String message) {
        // Uses the context field, which onCreate set to this activity, so the cast in the click
        // handler holds.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.common_text_sorry));
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.text_close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Decides how the counter path finishes. A flagged config shows the counter text in place of
     * the spinner and hands the count to setCountUpTimer. An unflagged config or a failed request
     * keeps the spinner, marks the counter done and calls getMemberInfo at once.
     */
    private void getConfigLoad() {
        settingMng.getConfigLoad(new Callback<AlltalkRestCallback.ConfigLoadCallback>() {
            @Override
            public void success(AlltalkRestCallback.ConfigLoadCallback configLoadCallback, Response response) {
                if (configLoadCallback.isLoadConnectCountFlag()) {
                    // The view changes and the timer setup are posted to the UI thread through
                    // runOnUiThread.
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        loadTextView.setVisibility(View.VISIBLE);
                        setCountUpTimer(configLoadCallback.getLoadConnectCount());
                    });
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    loadTextView.setVisibility(View.GONE);
                    hasCountUpDone = true; // 카운트업(스프레쉬)을 사용하지 않도록 설정된경우, 카운트업이 된것으로 임의처리
                    getMemberInfo();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);

                // A failed config load does not stop startup; it behaves like the counter being
                // turned off.
                progressBar.setVisibility(View.VISIBLE);
                loadTextView.setVisibility(View.GONE);
                hasCountUpDone = true;
                getMemberInfo();
            }
        });
    }

    /**
     * Returns true at most once per calendar day and records the new launch time each time it
     * does. Both dates are packed into one int as year*10000 + month*100 + day, so for year Y with
     * month index 2 (March) and day 5 the value is Y*10000 + 305. Comparing these ints orders days
     * correctly.
     */
    private boolean checkCountUpAnimationFlag() {
        long lastViewDate = settingPreference.getLaunchDateInSplashCountUp();
        // No stored date yet means first launch: store it and animate.
        if (lastViewDate <= 0) { // 마지막 조회일이 없는경우
            settingPreference.setLaunchDateInSplashCountUp();
            return true;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastViewDate);

        int lastViewDateYYYYMMDD = (calendar.get(Calendar.YEAR) * 10000)
                + ((calendar.get(Calendar.MONTH) + 1) * 100)
                + calendar.get(Calendar.DAY_OF_MONTH);

        // A new Calendar is taken so the stored date's fields don't leak into today's value.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int todayDateYYYYMMDD = (calendar.get(Calendar.YEAR) * 10000)
                + ((calendar.get(Calendar.MONTH) + 1) * 100)
                + calendar.get(Calendar.DAY_OF_MONTH);

        // The same day returns false, and so does a stored date later than today, for example
        // after the clock was set back. Neither case updates the preference.
        if (todayDateYYYYMMDD > lastViewDateYYYYMMDD) {
            settingPreference.setLaunchDateInSplashCountUp();
            return true;
        } else {
            return false;
        }
    }

    private void updateCountupTextView(long count) {
        // Groups digits in threes, so 1234567 is shown as "1,234,567"; it is called on every tick.
        DecimalFormat comma = new DecimalFormat("###,###");
        String countString = comma.format(count);

        loadTextView.setText(Html.fromHtml(String.format(getString(R.string.TEXT_LAUNCH_COUNT), countString)));

        // INVISIBLE rather than GONE, so the spinner keeps its place in the layout.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void setCountUpTimer(Long count) {
        Timber.v("setCountUpTimer - " + count);
        // A zero or negative count skips the display, sets the flag and calls getMemberInfo(),
        // which continues only once the start-data path has also finished.
        if (count > 0) {
            // Already animated today: show the final number at once and finish the counter path
            // without animating.
            if (checkCountUpAnimationFlag() == false) {
                updateCountupTextView(count);
                hasCountUpDone = true;
                getMemberInfo();
            } else {
                (countUpTimer = new CountUpTimer(count, 2000L) {
                    @Override
                    public void onFinish() {
                        // Waits 500 ms after the timer finishes, then sets the flag on the main
                        // thread so getMemberInfo runs on the UI thread.
                        Single.timer(500, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    Logger.v(TAG, "startAppLaunch");

                                    hasCountUpDone = true;
                                    getMemberInfo();
                                }, e -> Timber.e(e));
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        updateCountupTextView(millisUntilFinished);
                    }
                }).start();
            }
        } else {
            loadTextView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            hasCountUpDone = true;
            getMemberInfo();
        }
    }

    // [Step.1] 초기 설정 값 가져오기
    private void getConfig() {
        // On success the chain moves to the block check; on failure super.finish() closes the
        // activity and nothing further runs.
        settingMng.getConfig(this, new SettingManager.OnCheckVersionListener() {
            @Override
            public void onSuccess() {
                checkBlockDeviceUser();
            }

            @Override
            public void onFail() {
                LauncherActivity.super.finish();
            }
        });
    }

    // [Step.2] Unblock 처리
    private void checkBlockDeviceUser() {
        // Result code -1 means the device is not blocked and startup goes on. Code 901 shows the
        // block reason and release date, then finishes. Any other code shows the generic error
        // with the code. A false result falls through every branch, so no dialog appears and
        // startup stops there.
        settingMng.checkBlockUser(new Callback<AlltalkRestCallback.CheckBlockDeviceCallback>() {
            @Override
            public void success(AlltalkRestCallback.CheckBlockDeviceCallback checkBlockDeviceCallback, Response response) {
                if (checkBlockDeviceCallback.getResult()) {
                    int resultCode = checkBlockDeviceCallback.getResultCode();
                    if (resultCode == -1) {
                        unBlockUserProcess();
                    } else if (resultCode == 901) {
                        // The release time is read as seconds and multiplied by 1000 for the
                        // millisecond formatter; 86400 becomes 86400000 ms.
                        long unblockTimeMills = Long.valueOf(checkBlockDeviceCallback.getUnblockDay()) * 1000;
                        String unblockDateText = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE2, unblockTimeMills);
                        String blockContent = checkBlockDeviceCallback.getBlockContent();

                        StringBuilder msg = new StringBuilder()
                                .append(getString(R.string.text_message_block_device_msg1)).append("\n\n")
                                .append(getString(R.string.text_message_block_device_key_content)).append(" : ").append(blockContent).append("\n")
                                .append(getString(R.string.text_message_block_device_key_date)).append(" : ").append(unblockDateText).append("\n\n")
                                .append(getString(R.string.text_message_block_device_msg2));

                        // Skips the dialog when the activity is already finishing.
                        if (!LauncherActivity.this.isFinishing()) {
                            new AlertDialog.Builder(LauncherActivity.this).setMessage(msg.toString())
                                    .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> finish())
                                    .show();
                        }
                    } else {
                        showUnknowError(resultCode);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure reuses the generic error dialog with -1 as the code shown.
                showUnknowError(-1);
            }
        });
    }

    /**
     * Sets hasStartDataDone in one of two ways. If the app reports no session refresh is needed
     * and a member ID is stored, the service-code request is skipped. Otherwise the service code
     * is fetched first, and a failure shows a dialog that only finishes the activity.
     */
    private void unBlockUserProcess() {
        Timber.v("unBlockUserProcess mid - %s", new PrefLogin(this).getLoginMid());

        ThisApp app = (ThisApp) getApplication();
        if (app.checkNeedRefreshSession() == false) {
            String loginMid = new PrefLogin(this).getLoginMid();
            // Both null and empty IDs fall through to the service-code request.
            if (loginMid != null && !loginMid.isEmpty()) {
                hasStartDataDone = true;
                getMemberInfo();
                return;
            }
        }

        new ServiceCodeManager().getServiceCode(this, true, new BaseManager.CallBack() {
            @Override
            public void onComplete(Object data) {
                hasStartDataDone = true;
                getMemberInfo();
            }

            @Override
            public void onError(String message) {
                new AlertDialog.Builder(LauncherActivity.this)
                        .setTitle("Error")
                        .setMessage(getString(R.string.message_network_error))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.text_close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * If building or showing the dialog throws, the catch finishes the activity so startup never
     * hangs silently.
     */
    private void showUnknowError(int resultCode) {
        try {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.c_text_notification))
                    .setMessage(getString(R.string.text_error_unknown) + "," + resultCode)
                    .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * The yes button stores that the notice was shown, so later launches skip it, then continues
     * to the member lookup.
     */
    private void showPermissionInformationDialog() { // 권한 안내 팝업
        new AlertDialog.Builder(this)
                .setView(R.layout.d_permission_information)
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        settingPreference.setFirstLaunchPermissionInformationShow(true);
                        getMemberInfo2();
                    }
                })
                .create()
                .show();
    }

    /**
     * Meeting point of the two startup paths: the first caller returns early and the second goes
     * on. Each path calls this once on its success branch, so the lookup starts a single time.
     */
    private void getMemberInfo() {
        if (hasCountUpDone == false) return;
        if (hasStartDataDone == false) return;

        // The notice appears only on a first launch below Oreo (API 26); on Oreo and above this
        // branch is never taken.
        if (settingPreference.getFirstLaunchPermissionInformationShow() == false && BuildVersionUtils.hasOreo() == false) {
            // Oreo가 아닌데 최초실행이고 저장소 권한 안내가 노출되지 않은 경우,
            // 저장소 권한관련 안내를 보여준다. Oreo(API26) 부터는 권한 안내 팝업 없이 처리
            showPermissionInformationDialog();
        } else {
            getMemberInfo2();
        }
    }

    /**
     * A stored member ID selects lookup by ID; an empty one selects lookup by device ID. loginMode
     * is set before the request so the shared callback can tell which it was.
     */
    private void getMemberInfo2() {
        loginMid = new PrefLogin(this).getLoginMid();

        if (!loginMid.isEmpty()) {
            Log.v(TAG, "getMemberInfo mid - " + loginMid);
            loginMode = LOGIN_MODE_MEMBER_ID;
            new ProfileManager().getMember(this, loginMid, getMemberCallback);
        } else {
            Log.v(TAG, "memberID empty");
            loginMode = LOGIN_MODE_DEVICE_ID;
            new ProfileManager().getLoginMemberWithDeviceID(this, getMemberCallback);
        }
    }

    /**
     * Shared by both lookups. Exactly one profile is saved and leads to the main screen, and a
     * device-ID login first deletes messages using a fixed code argument. No profile leads to
     * registration, and more than one shows an error dialog. A false result shows a network error
     * dialog.
     */
    Callback<RestMember.MemberResult> getMemberCallback = new Callback<RestMember.MemberResult>() {
        @Override
        public void success(RestMember.MemberResult memberResult, Response response) {

            if (memberResult.getResult()) {
                // 로그인된 프로필 정보 가져오기 성공
                // <-- Main화면으로 이동 -->
                if (memberResult.getProfileMember().size() == 1) {

                    ProfileMember loginProfileMember = memberResult.getProfileMember().get(0);

                    new PrefLogin(LauncherActivity.this).setLoginProfileMember(loginProfileMember);

                    if (loginMode == LOGIN_MODE_DEVICE_ID) {
                        // MainActivity is opened only after the delete succeeds; a failed delete
                        // shows the error dialog instead of opening it.
                        new MessageManager(context).deleteAll("006003000", new Callback<BaseRestCallback>() {
                            @Override
                            public void success(BaseRestCallback baseRestCallback, Response response) {
                                MainActivity.launcher(LauncherActivity.this, currentBundle);
                                finish();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Timber.e(error);

                                showErrorFinishDialog();
                            }
                        });
                    } else {
                        MainActivity.launcher(LauncherActivity.this, currentBundle);
                        finish();
                    }
                } else if (memberResult.getProfileMember().size() == 0) {
                    // 프로필 확인할수 없는경우, 기본 프로필 등록을 유도하기 위해 등록화면으로 이동
                    ProfileBasicActivity.launcher(LauncherActivity.this, 0);
                    finish();
                } else {
                    // 그 외 에러 메시지인 경우 메시지 출력후, 종료
                    showErrorFinishDialog();
                }

            } else {
                // [결과값이 실패(에러)인 경우
                // API 에러 Alert 만들고 Close 버튼 눌러서 App 종료
                if (!LauncherActivity.this.isFinishing()) {
                    // Guarded by isFinishing so no dialog is shown on an activity already closing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(LauncherActivity.this);
                    builder.setTitle(getString(R.string.c_text_notification))
                            .setMessage(getString(R.string.message_network_error))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.text_close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            });
                    builder.show();
                }
            }
        }

        // A transport failure only shows a toast and does not finish, so the launcher stays on
        // screen with no next step.
        @Override
        public void failure(RetrofitError error) {
            Timber.e(error);

            Toast.makeText(LauncherActivity.this, "getmemberInfo error - " + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    private void showErrorFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.c_text_notification))
                .setMessage(getString(R.string.text_error_get_profile_member))
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
        builder.show();
    }

    /**
     * getPackageInfo throws when the package is not installed; the empty catch turns that, or any
     * other exception, into false.
     */
    private Boolean checkAlltalkPlusAppInstalled() {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.cubelab.alltalkplus", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Runs the root check on its own thread and posts the result to the UI thread, where the block
     * dialog or getConfig can touch views.
     */
    private class RootingCheckThread extends Thread {
        @Override
        public void run() {
            super.run();

            boolean hasRootDevice = new RootingCheckUtil(context).checkRootingDevice();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A rooted device gets the block dialog and getConfig is never called, so
                    // hasStartDataDone stays false and the member lookup never starts.
                    if (hasRootDevice) {
                        showBlockAlertDialog(getString(R.string.msg_rooting_block) + "\n문의 : support@example.com");
                    } else {
                        getConfig();
                    }
                }
            });
        }
    }
}
