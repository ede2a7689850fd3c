/*
 * Shows one board page chosen by an integer type. launcher sends the privacy type to a web page
 * and starts this activity for every other type, carrying the type in the intent extras. onCreate
 * reads the type and either pushes the notification list fragment or, through viewBoardItem, sets
 * a title and asks BoardManager for a single item whose result is pushed as a detail fragment.
 * Every fragment goes onto the back stack, and onBackPressed finishes the activity instead of
 * popping the last entry.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.data.BoardItem;
import com.lorraren.atloves.manager.BoardManager;
import com.lorraren.atloves.ui.fragments.BoardItemViewFragment;
import com.lorraren.atloves.ui.fragments.BoardListFragment;

public class BoardListActivity extends BaseSinchActivity {

    /** 버튼 보드 **/
    public static final int BOARD_TYPE_NOTIFICATION_LIST    = 0;
    public static final int BOARD_TYPE_LEGAL_USE            = 1;		// 이용약관(Use)
    public static final int BOARD_TYPE_LEGAL_PRIVATE        = 4;		// 개인정보 보호(Private)
    public static final int BOARD_TYPE_LEGAL_LOCATION       = 7;		// 위치기반서비스(Use)
    public static final int BOARD_TYPE_HOW_USE              = 10;		// 이용방법
    public static final int BOARD_TYPE_HOW_LEVEL_POINT      = 219;		// 레벨및포인트

    public static final String URL_PRIVACY = "https://chatapp.example/policy/privacy.html";

    private static final String BUNDLE_BOARD_TYPE = "bundleBoardType";

    /**
     * The privacy type opens a web view and never reaches this activity through launcher, even
     * though onCreate and viewBoardItem also list it.
     */
    public static final void launcher(Activity context, int boardType) {
        if (boardType == BOARD_TYPE_LEGAL_PRIVATE) {
            WebViewActivity.Companion.launcher(context, context.getString(R.string.text_more_legal_private), URL_PRIVACY);
        }
        else {
            Intent intent = new Intent(context, BoardListActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt(BUNDLE_BOARD_TYPE, boardType);
            intent.putExtras(bundle);

            context.startActivity(intent);
        }
    }

    private ProgressBar progress;

    @Override
    protected int getLayoutResource() {
        return R.layout.a_notification_board;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCheckFinishFlag(false);

        // progress must be assigned before setProgressBar runs, because that method dereferences
        // it.
        progress = findViewById(R.id.progressBar);
        setProgressBar(false);

        showBackFinishButton();

        // A missing type reads as -1, and the branch below finishes the activity at once.
        int boardType = getIntent().getExtras().getInt(BUNDLE_BOARD_TYPE, -1);

        if (boardType != -1) {
            switch (boardType) {
                // Only the notification type shows a list. The other listed types each load a
                // single item.
                case BOARD_TYPE_NOTIFICATION_LIST:
                    setProgressBar(false);
                    setTopTitle(getString(R.string.text_more_notification));
                    pushFragments(BoardListFragment.newInstance(1), false);
                    break;

                case BOARD_TYPE_LEGAL_USE:
                case BOARD_TYPE_LEGAL_PRIVATE:
                case BOARD_TYPE_LEGAL_LOCATION:
                case BOARD_TYPE_HOW_USE:
                case BOARD_TYPE_HOW_LEVEL_POINT:
                    viewBoardItem(boardType);
                    break;
            }
        } else {
            super.finish();
        }
    }

    public void setProgressBar(boolean show) {
        if (show) progress.setVisibility(View.VISIBLE);
        else progress.setVisibility(View.GONE);
    }

    public void pushFragments(Fragment fragment, boolean shouldAnimate) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (shouldAnimate)
            ft.setCustomAnimations(
                    R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.realtabcontent, fragment);
        // Each push adds a back-stack entry, so the first fragment is entry 1.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With one entry, Back finishes the activity instead of popping to an empty container.
        // With two or more entries, the normal pop happens.
        if (count > 1)
            super.onBackPressed();
        else
            super.finish();
    }

    private void viewBoardItem(int boardType) {
        switch (boardType) {
            case BOARD_TYPE_LEGAL_USE:
                setTopTitle(getString(R.string.text_more_legal_use));
                break;

            case BOARD_TYPE_LEGAL_PRIVATE:
                setTopTitle(getString(R.string.text_more_legal_private));
                break;

            case BOARD_TYPE_LEGAL_LOCATION:
                setTopTitle(getString(R.string.text_more_legal_location));
                break;

            case BOARD_TYPE_HOW_USE:
                setTopTitle(getString(R.string.text_more_alltalk_how_use));
                break;

            case BOARD_TYPE_HOW_LEVEL_POINT:
                setTopTitle(getString(R.string.text_level_label));
                break;

        }
        // The progress bar stays visible until BoardManager reports either a result or an error.
        setProgressBar(true);
        BoardManager manager = new BoardManager(this);
        manager.getBoardView(boardType, new BoardManager.OnResultListener() {
            @Override
            public void onError(String e) {
                setProgressBar(false);
                Toast.makeText(BoardListActivity.this, "BoardView Error - " + e, Toast.LENGTH_SHORT).show();
                // When a load fails, the activity shows a toast and closes.
                BoardListActivity.super.finish();
            }

            @Override
            public void getBoardView(BoardItem item) {
                setProgressBar(false);
                BoardItemViewFragment fragment = BoardItemViewFragment.newInstance(item);
                // The loaded item is pushed without animation as the first back-stack entry.
                pushFragments(fragment, false);
            }

        });
    }
}
