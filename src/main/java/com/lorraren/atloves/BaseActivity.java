/*
 * Serves as the shared parent for the app's screens. Before any view is inflated it picks a theme
 * and three accent colors from the saved theme setting. It then inflates the subclass layout,
 * installs the toolbar if the layout has one, and stays registered with the default EventBus until
 * onDestroy. finish() goes through a press-twice guard unless a subclass calls
 * setCheckFinishFlag(false); a two-second timer clears the pending press. It also checks and
 * requests storage, media and camera permissions by platform level, and answers a denial with a
 * dialog that opens the app's system settings page.
 */
package com.lorraren.atloves;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorraren.atloves.preference.SettingPreference;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

abstract public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * When true, finish() does not close the screen at once but defers to checkFinish(). Screens
     * that should close on the first call set it to false with setCheckFinishFlag.
     */
    private boolean checkFinishFlag = true;
    /**
     * Set by the first press in checkFinish() and cleared from the Timer's background thread. It
     * is volatile so the UI thread sees that reset.
     */
    private volatile boolean chkFinish = false;
    /**
     * Holds the pending reset timer so a new press or onDestroy can cancel it. It is null until
     * the first guarded press.
     */
    private Timer mTimer;

    private Toolbar toolbar;

    private boolean isMainActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView. Otherwise the
        // inflated views would be styled with the manifest theme instead of the saved choice.
        initThemeColorActivity();
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResource());
        // This is null when the subclass layout has no view with this id; the else branch then
        // only logs.
        this.toolbar = findViewById(R.id.root_topbar);
        this.setSupportActionBar(this.toolbar);

        if (this.toolbar != null) {
            setSupportActionBar(this.toolbar);
            // The up arrow is hidden by default; showBackFinishButton() installs a back icon for
            // screens that want one.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            this.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        } else {
            Log.e(TAG, "toolbar null!!!!!");
        }

        // Pairs with unregister in onDestroy. The catch-all onEvent(Object) below means every
        // subclass has an onEvent method for register to find, even if it declares none.
        EventBus.getDefault().register(this);
    }

    /**
     * 테마 컬러 적용
     */
    private int colorMain = 0, colorMainLight = 0, colorMainBottom = 0;
    /**
     * Maps the stored theme index to a style and three colors: 0, 1 and 2 each pick their own
     * style, and any other value falls to the default style with case 0's colors. For example,
     * index 1 gives primary_type2, primary_light_type2 and color_tab_37, which getMainColor(),
     * getMainLightColor() and getMainBottomColor() then return.
     */
    public void initThemeColorActivity() {
        int themeColor = new SettingPreference(this).getThemeColor();
        switch (themeColor) {
            case 0 :
            setTheme(R.style.AppThemePink);
            colorMain = ContextCompat.getColor(this, R.color.primary_type1);
            colorMainLight = ContextCompat.getColor(this, R.color.primary_light_type1);
            colorMainBottom = ContextCompat.getColor(this, R.color.color_tab_female_2);
            break;
            case 1 :
            setTheme(R.style.AppThemeBlue);
            colorMain = ContextCompat.getColor(this, R.color.primary_type2);
            colorMainLight = ContextCompat.getColor(this, R.color.primary_light_type2);
            colorMainBottom = ContextCompat.getColor(this, R.color.color_tab_37);
            break;
            case 2 :
            setTheme(R.style.AppBaseThemeWhite);
            colorMain = ContextCompat.getColor(this, R.color.primary_type3);
            colorMainLight = ContextCompat.getColor(this, R.color.primary_light_type3);
            colorMainBottom = ContextCompat.getColor(this, R.color.color_tab_37);
            break;
            default :
            setTheme(R.style.AppThemeDef);
            colorMain = ContextCompat.getColor(this, R.color.primary_type1);
            colorMainLight = ContextCompat.getColor(this, R.color.primary_light_type1);
            colorMainBottom = ContextCompat.getColor(this, R.color.color_tab_female_2);
            break;
        }
    }

    /**
     * Each subclass returns the layout that onCreate inflates. The toolbar helpers below depend on
     * that layout containing root_topbar.
     */
    @LayoutRes
    protected abstract int getLayoutResource();

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    /**
     * Dereferences the toolbar without a null check, so call it only on screens whose layout has
     * root_topbar.
     */
    protected void setActionBarIcon(int iconRes) {
        toolbar.setNavigationIcon(iconRes);
    }

    protected void setTopTitle(String title) {
        this.toolbar.setTitle(title);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the Timer thread, so no reset task runs after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Matches the register call in onCreate, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setCheckFinishFlag(boolean checkFinishFlag) {
        this.checkFinishFlag = checkFinishFlag;
    }

    @Override
    public void finish() {

        // With the guard on, the first call only shows a toast, and a second call within two
        // seconds closes the screen.
        if (checkFinishFlag) {
            checkFinish();
        } else {
            // The main-screen reset on the application runs only on this unguarded path; a close
            // through checkFinish() skips it.
            if (isMainActivity) {
                ((ThisApp) getApplication()).resetLastLauncherDate();
            }
            superFinish();
        }
    }


    public void checkFinish() {

        // On a second call while the flag is still set, super.finish() closes the screen directly,
        // so this class's finish() and its guard are not entered again.
        if (chkFinish) {
            super.finish();
        } else {
            Toast.makeText(getApplicationContext(), "종료를 원하시면 한번 더 눌러주세요.", Toast.LENGTH_LONG).show();
            chkFinish = true;

            // Cancelling any earlier timer means only the latest press opens the two-second
            // window. Example: a press at 0 ms sets the flag, the task at 2000 ms clears it, and a
            // press at 1500 ms closes the screen.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    chkFinish = false;
                }
            }, 2000);
        }
    }

    /**
     * With checkFinishFlag true this instance closes without the press-twice check; otherwise it
     * goes through finish(). The new instance is started either way.
     */
    public void onRestartActivity() {
        if (checkFinishFlag) {
            superFinish();
        } else {
            finish();
        }
        // The same intent is started again, and the fade animations replace the default transition
        // between the old and new instance.
        startActivity(getIntent());
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Closes without the press-twice guard and without the main-screen reset that finish() can do.
     */
    public void superFinish() {
        super.finish();
    }

    protected void setMainActivity(boolean mainActivity) {
        this.isMainActivity = mainActivity;
    }

    /**
     * When shown is false, view1 becomes visible and view2 is hidden; when shown is true it is the
     * reverse. Visibility changes at once, and effect only adds fade animations to the switch.
     */
    protected void setShownPage(boolean shown, View view1, View view2, boolean effect) {

        if (shown == false) {
            if (effect) {
                view1.startAnimation(AnimationUtils.loadAnimation(BaseActivity.this, android.R.anim.fade_in));
                view2.startAnimation(AnimationUtils.loadAnimation(BaseActivity.this, android.R.anim.fade_out));
            }
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
        } else {
            if (effect) {
                view1.startAnimation(AnimationUtils.loadAnimation(BaseActivity.this, android.R.anim.fade_out));
                view2.startAnimation(AnimationUtils.loadAnimation(BaseActivity.this, android.R.anim.fade_in));
            }
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon goes through onBackPressed rather than finishing directly, so any back handling a
     * subclass overrides still applies.
     */
    public void showBackFinishButton() {
        getToolbar().setNavigationIcon(R.drawable.ic_top_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * All three colors stay 0 until initThemeColorActivity runs at the start of onCreate.
     */
    public int getMainColor() {
        return this.colorMain;
    }

    public int getMainLightColor() {
        return this.colorMainLight;
    }

    public int getMainBottomColor() {
        return this.colorMainBottom;
    }


    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    /**
     * These codes are passed to requestPermissions, but onRequestPermissionsResult here does not
     * tell them apart.
     */
    private final int MY_PERMISSION_REQUEST_STORAGE = 100;
    private final int MY_PERMISSION_REQUEST_STORAGE_WITH_CAMERA = 101;

    /**
     * Returns true at once when the permissions are held. Otherwise it starts the system request
     * and returns false, and the outcome arrives only through onRequestPermissionsResult. From
     * TIRAMISU on it asks only for READ_MEDIA_IMAGES; below that it asks for both external storage
     * permissions.
     */
    public boolean checkPermissionWriteStorage() {
        if (!checkPermissionPhoto()) {
            List<String> permissions = new ArrayList<>();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            ActivityCompat.requestPermissions(
                    this,
                    permissions.toArray(new String[permissions.size()]),
                    MY_PERMISSION_REQUEST_STORAGE);
            return false;
        }
        return true;
    }

    /**
     * Only checks and never requests. On TIRAMISU and later, READ_MEDIA_IMAGES alone decides;
     * below that, read and write storage must both be granted.
     */
    public boolean checkPermissionPhoto() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int readPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);

            if (readPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            int writePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (writePermissionCheck != PackageManager.PERMISSION_GRANTED ||
                readPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Follows the same pattern as checkPermissionWriteStorage, adding CAMERA to the set at each
     * platform level and using its own request code.
     */
    public boolean checkPermissionCamera() {
        if (!checkWritePermissionWithCamera()) {
            List<String> permissions = new ArrayList<>();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.CAMERA);
            } else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.CAMERA);
            }

            ActivityCompat.requestPermissions(
                    this,
                    permissions.toArray(new String[permissions.size()]),
                    MY_PERMISSION_REQUEST_STORAGE_WITH_CAMERA);
            return false;
        }

        return true;
    }

    /**
     * Any single missing permission in the set returns false, and checkPermissionCamera then
     * requests the whole set again.
     */
    private boolean checkWritePermissionWithCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int readPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED ||
                readPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            int writePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (writePermissionCheck != PackageManager.PERMISSION_GRANTED ||
                readPermissionCheck != PackageManager.PERMISSION_GRANTED ||
                cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * title is the permission's display name, shown in brackets. The dialog cannot be dismissed
     * with the back key, so the user has to press either the settings button or the close button.
     */
    private void showPermissionDeny(String title) {
        final String message = "[" + title + "]" + "권한을 필요로 합니다.";
        final String title2 = "[" + title + "]";
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this)
                .setTitle("권한 설정")
                .setMessage(message + "\n권한을 활성화 해 주세요.\n\n설정>권한>" + title2 + " 활성화 체크")
                .setPositiveButton("설정", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, where the user can
                        // grant the permission by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 인텐트 플래그 설정
                        startActivity(intent); // 인텐트 이동
                    }
                })
                .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .setCancelable(false); // 백버튼으로 팝업창이 닫히지 않도록 한다.
        builder.show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * requestCode is not looked at, so every request from this activity or its subclasses ends up
     * here. Only the first denied entry is handled, so at most one dialog appears per result. A
     * denied permission other than READ_MEDIA_IMAGES, CAMERA, READ_EXTERNAL_STORAGE or
     * WRITE_EXTERNAL_STORAGE ends the loop with no dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                String strPermission = permissions[i];
                if (strPermission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                    showPermissionDeny("사진 및 동영상");
                }
                else if (strPermission.equals(Manifest.permission.CAMERA)) {
                    showPermissionDeny("카메라");
                }
                else if (strPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || strPermission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionDeny("저장");
                }

                // Example: for permissions {READ_MEDIA_IMAGES, CAMERA} with results {GRANTED,
                // DENIED}, i=0 is skipped, and i=1 shows the camera dialog and returns.
                return;
            }
        }
    }

    /**
     * Catch-all subscriber that subclasses override to react to posted events. It also gives the
     * EventBus registration in onCreate a method to find.
     */
    public void onEvent(Object event) { }

}
