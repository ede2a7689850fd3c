/*
 * Opens one of several screens inside a single host activity, chosen by an integer screen type
 * carried in the intent extras. The static launchers put that type, plus any screen arguments,
 * into a bundle and start this activity. onCreate reads the type back and builds the matching
 * fragment. pushFragments then places it into the a_adapter_content container. A missing type
 * closes the activity at once, and the board detail screen waits for an asynchronous fetch before
 * anything is shown.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.data.BoardItem;
import com.lorraren.atloves.manager.BoardManager;
import com.lorraren.atloves.ui.fragments.BoardItemViewFragment;
import com.lorraren.atloves.ui.fragments.HelpLevelPointFragment;
import com.lorraren.atloves.ui.fragments.SearchListFragment;
import com.lorraren.atloves.ui.pages.buysell.MarketItemSimpleListFragment;
import com.lorraren.atloves.ui.pages.buysell.createItem.MarketItemAddFragment;
import com.lorraren.atloves.ui.pages.profile.HiddenPhotoListFragment;
import com.lorraren.atloves.ui.pages.profile.ProfileOpenHiddenAlbumFragment;
import com.lorraren.atloves.ui.pages.slotmachine.SlotMachineFragment;
import com.lorraren.atloves.util.Logger;

public class AdapterActivity extends BaseSinchActivity {
    private static final String TAG = AdapterActivity.class.getSimpleName();

    /**
     * Default value read back when the intent has no screen type; onCreate finishes on it, so no
     * real screen type may use this value.
     */
    private static final int SCREEN_TYPE_NONE = -1;
    public static final int SLOT_MACHINE = 3100;
    public static final int SCREEN_SEARCH_LIST = 1200;
    public static final int SCREEN_HELP_LEVEL_POINT = 2100;
    public static final int SCREEN_BOARD_DETAIL = 2301;

    /**
     * Key under which launcher stores the screen type. The same bundle also carries per-screen
     * arguments such as EXTRAS_SCREEN_DATA, which the board detail case reads back with getLong.
     */
    public static final String EXTRAS_SCREEN_TYPE = "extras.SimpleCommonActivity.screentype";
    public static final String EXTRAS_SCREEN_DATA = "extras.SimpleCommonActivity.data";
    public static final String EXTRAS_MARKET_ITEM_IDX = "extras.SimpleCommonActivity.market.item.idx";
    public static final int MARKET_REGISTER = 8001;
    public static final int MARKET_SIMPLE_LIST_SALE = 8010;
    public static final int MARKET_SIMPLE_LIST_FAVORITE = 8011;
    public static final int MARKET_EDIT = 8003;

    private static final int OPEN_HIDDEN_ALBUM = 4000;
    public static final int SHOW_HIDDEN_PHOTOS = 4001;


    /**
     * Puts the order and member ids into the bundle that becomes HiddenPhotoListFragment's
     * arguments; both Long values are unboxed by putLong. A request code of -1 means a plain start
     * with no result expected.
     */
    public static void launcherShowHiddenPhotos(Activity sourceActivity, Long targetMemberId, Long orderIdx) {
        Bundle extras = new Bundle();
        extras.putLong("orderIdx", orderIdx);
        extras.putLong("targetMemberId", targetMemberId);

        launcher(sourceActivity, SHOW_HIDDEN_PHOTOS, extras, -1);
    }

    public static void launcherOpenHiddenPhotos(Activity sourceActivity, Long targetMemberId) {
        Bundle extras = new Bundle();
        extras.putLong("targetMemberId", targetMemberId);

        launcher(sourceActivity, OPEN_HIDDEN_ALBUM, extras, -1);
    }

    /**
     * Widens the int index to long under EXTRAS_SCREEN_DATA because onCreate reads it with
     * getLong; an index of 0 or less makes the activity finish as soon as it starts.
     */
    public static void launcheBoardDetail(Activity sourceActivity, int boardIdx) {
        Bundle extras = new Bundle();
        extras.putLong(EXTRAS_SCREEN_DATA, boardIdx);

        launcher(sourceActivity, SCREEN_BOARD_DETAIL, extras, -1);
    }

    /**
     * Substitutes an empty bundle for null because the four-argument form writes the screen type
     * into whatever bundle it is given.
     */
    public static void launcher(Activity sourceActivity, int screenType, Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }
        launcher(sourceActivity, screenType, extras, -1);
    }

    /**
     * Writes the screen type into the caller's bundle, overwriting any EXTRAS_SCREEN_TYPE already
     * there, then copies the bundle into the intent. A request code of -1 uses startActivity; any
     * other value uses startActivityForResult, so the source receives onActivityResult with that
     * code.
     */
    public static void launcher(Activity sourceActivity, int screenType, Bundle extras, int requestCode) {
        Intent intent = new Intent(sourceActivity, AdapterActivity.class);
        extras.putInt(EXTRAS_SCREEN_TYPE, screenType);
        intent.putExtras(extras);
        if (requestCode != -1) {
            sourceActivity.startActivityForResult(intent, requestCode);
        } else {
            sourceActivity.startActivity(intent);
        }
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.a_adapter;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent data = this.getIntent();
        // Finishes when there is no intent or no screen type, so the layout is never filled.
        if (data == null || data.getIntExtra(EXTRAS_SCREEN_TYPE, SCREEN_TYPE_NONE) == SCREEN_TYPE_NONE) {
            finish();
            return;
        }

        showBackFinishButton();
        setCheckFinishFlag(false);

        Bundle extras = data.getExtras();
        // Each case puts exactly one fragment into the container, with no animation and no back
        // stack entry. A type that matches no case leaves the container empty. The hidden album
        // cases pass the whole extras bundle, screen type key included, as the fragment arguments.
        switch (data.getIntExtra(EXTRAS_SCREEN_TYPE, SCREEN_TYPE_NONE)) {
            case SLOT_MACHINE:
                pushFragments(new SlotMachineFragment(), false, false);
                break;

            case SCREEN_SEARCH_LIST:
                pushFragments(new SearchListFragment(), false, false);
                break;

            case SCREEN_HELP_LEVEL_POINT:
                pushFragments(new HelpLevelPointFragment(), false, false);
                break;

            case MARKET_REGISTER:
                pushFragments(MarketItemAddFragment.Companion.createNewMode(), false, false);
                break;

            case MARKET_SIMPLE_LIST_SALE:
                pushFragments(MarketItemSimpleListFragment.Companion.createSaleList(), false, false);
                break;

            case MARKET_SIMPLE_LIST_FAVORITE:
                pushFragments(MarketItemSimpleListFragment.Companion.createFavoriteList(), false, false);
                break;

            case MARKET_EDIT:
                pushFragments(MarketItemAddFragment.Companion.createUpdateMode(extras), false, false);
                break;

            case OPEN_HIDDEN_ALBUM: {
                ProfileOpenHiddenAlbumFragment f = new ProfileOpenHiddenAlbumFragment();
                f.setArguments(extras);
                pushFragments(f, false, false);
            }
            break;

            case SHOW_HIDDEN_PHOTOS: {
                HiddenPhotoListFragment f = new HiddenPhotoListFragment();
                f.setArguments(extras);
                pushFragments(f, false, false);
            }
            break;

            case SCREEN_BOARD_DETAIL: {
                // getLong returns 0 when the key is absent. For example, launcheBoardDetail(a, 12)
                // reads back 12 and starts the fetch, while 0 or a negative index goes to the
                // finish branch.
                long boardIdx = extras.getLong(EXTRAS_SCREEN_DATA);
                if (boardIdx > 0) {
                    // Board 257 is shown with the market registration agreement title.
                    if(boardIdx == 257) {
                        setTopTitle(getString(R.string.text_buysell_register_agree_title));
                    }

                    // The fragment is pushed only inside the manager's success callback, so the
                    // screen stays empty until the board item arrives.
                    new BoardManager(this).getBoardView((int) boardIdx, new BoardManager.OnResultListener() {
                        @Override
                        public void getBoardView(BoardItem item) {
                            BoardItemViewFragment f = BoardItemViewFragment.newInstance(item);
                            pushFragments(f, false, false);
                        }

                        @Override
                        public void onError(String message) {
                            //에러가 나면 붙들어둘게 없음.
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void finish() {
        // Runs on every close, including the early exits in onCreate and the board error path, so
        // every exit uses the same pair of transition animations.
        overridePendingTransition(R.anim.anim_zero, R.anim.slide_alpha_in_from_bottom);
        super.finish();
    }

    /**
     * resource에 화면 구성을 위해 최상위 리니어 레이아웃을 고정으로 사용함.
     *
     * @param fragment
     * @param useAnimation
     * @param addToBackStack
     */
    public void pushFragments(Fragment fragment, boolean useAnimation, boolean addToBackStack) {
        // Replaces whatever occupies a_adapter_content rather than stacking on it. Every call in
        // this class passes false for both flags, so screens appear without animation and nothing
        // goes onto the back stack. Any exception is logged and swallowed, which leaves the
        // previous content in place.
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (useAnimation) {
                ft.setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_out, R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
            ft.replace(R.id.a_adapter_content, fragment);
            if (addToBackStack) {
                ft.addToBackStack(null);
            }
            // The board callback can arrive after state has been saved, so the transaction is
            // committed allowing state loss.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e(TAG, "pushFragments error - " + e.getLocalizedMessage());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
