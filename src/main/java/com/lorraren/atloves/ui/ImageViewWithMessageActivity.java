/*
 * Image viewer with a message strip underneath, opened for an all-talk post or a defrag item.
 * onCreate reads a type, an image URL and an optional member index from the intent. With no index
 * it pages the single URL; otherwise it fetches up to three profile photos from the server and
 * attaches the pager adapter when they arrive. The type then picks a setter that fills the nick,
 * message and action button from the serialized item in the same intent, and an unknown type hides
 * the bottom strip. The button's icon depends on type, sex code and ownership; its click deletes,
 * sends a message or opens a join dialog.
 */
package com.lorraren.atloves.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.AllTalk;
import com.lorraren.atloves.data.DefragItem;
import com.lorraren.atloves.data.NearItem;
import com.lorraren.atloves.entity.OnlyProfileImages;
import com.lorraren.atloves.manager.AllTalkManager;
import com.lorraren.atloves.manager.ProfileManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.rest.model.RestMember;
import com.lorraren.atloves.ui.dialog.JoinDefragmentDialog;
import com.lorraren.atloves.ui.dialog.SendMessageDialog;
import com.lorraren.atloves.ui.widget.HackyViewPager;
import com.lorraren.atloves.util.BuildVersionUtils;
import com.lorraren.atloves.util.StringUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoView;

/**
 * 해당 멤버의 메세지를 보여줌.
 * 이미지를 보여주기 때문에 이미지뷰어 액티비티 형태를 띠고 있고 아래 부분에 메세지를 보여줌
 */
public class ImageViewWithMessageActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    /**
     * Sentinel for the view-profile extra and also its default when absent; in either case only
     * the passed image URL is shown instead of fetched profile photos.
     */
    public static final long PROFILEIMAGES_NONE = 0;

    /**
     * Final list the adapter reads live; it is only appended to, either once with the launch URL
     * or with the fetched photos.
     */
    private final ArrayList<String> mImgUrls = new ArrayList<>();

    /**
     * Values stored under BUNDLE_TYPE and compared in onCreate to pick the bottom-strip setter.
     */
    private static final String TYPE_PROFILE_IMAGE = "typeProfileImage";
    private static final String TYPE_ALLTALK = "typeAllTalk";
    private static final String TYPE_NEAR = "typeNear";
    private static final String TYPE_DEFRAG = "typeDefrag";

    /**
     * Intent extra keys; BUNDLE_TITLE and BUNDLE_SUBTITLE are read only by setNearItem.
     */
    private static final String BUNDLE_TYPE = "bundleType";
    private static final String BUNDLE_IMAGE_URL = "bundleImageUrl";
    private static final String BUNDLE_DATA = "bundleData";
    private static final String BUNDLE_TITLE = "bundleTitle";
    private static final String BUNDLE_SUBTITLE = "bundleSubTitle";
    private static final String BUNDLE_VIEW_PROFILE_IDX = "bundleViewProfile";


    //View View
    @BindView(R.id.a_image_with_msg_pager)
    HackyViewPager mViewPager;
    @BindView(R.id.a_image_with_msg_progress)
    ProgressBar mProgressBar;

    @BindView(R.id.a_image_with_msg_nick)
    TextView mNickView;
    @BindView(R.id.a_image_with_msg_message)
    TextView mMessageView;
    @BindView(R.id.a_image_with_msg_send)
    ImageView mSendView; //보내기 버튼
    @BindView(R.id.a_image_with_bottom_layout)
    LinearLayout mBottomLayout;

    @BindView(R.id.a_image_with_bottom_certify)
    LinearLayout aImageWithBottomCertify;

    /**
     * Logged-in member read from preferences in onCreate. loginMemberIdx is compared with item
     * owners to pick the button behaviour, so it must be loaded before the item setters run.
     */
    private String loginMemberId;
    private long loginMemberIdx;


    /**
     * Starts the viewer for an all-talk post. A viewProfileIdx of PROFILEIMAGES_NONE shows only
     * imgUrl; any other value loads that member's profile photos instead.
     */
    public static void launcher(Activity act, String imgUrl, AllTalk item, long viewProfileIdx) {
        Intent i = new Intent(act, ImageViewWithMessageActivity.class);
        i.putExtra(BUNDLE_TYPE, TYPE_ALLTALK);
        i.putExtra(BUNDLE_IMAGE_URL, imgUrl);
        i.putExtra(BUNDLE_DATA, item);
        i.putExtra(BUNDLE_VIEW_PROFILE_IDX, viewProfileIdx);
        act.startActivity(i);
    }

    /**
     * Defrag variant; it differs only in the type tag and the item class.
     */
    public static void launcher(Activity act, String imgUrl, DefragItem item, long viewProfileIdx) {
        Intent i = new Intent(act, ImageViewWithMessageActivity.class);
        i.putExtra(BUNDLE_TYPE, TYPE_DEFRAG);
        i.putExtra(BUNDLE_IMAGE_URL, imgUrl);
        i.putExtra(BUNDLE_DATA, item);
        i.putExtra(BUNDLE_VIEW_PROFILE_IDX, viewProfileIdx);
        act.startActivity(i);
    }


    /**
     * Shows the screen spinner, then requests the member's photos; the callback runs later, so the
     * pager has no adapter until a successful reply.
     */
    private void setProfileImages(long memberIdx) {
        mProgressBar.setVisibility(View.VISIBLE);
        ProfileManager mgr = new ProfileManager();
        mgr.getMemberProfileImages(this, memberIdx, new Callback<RestMember.MemberProfileImagesResult>() {
            @Override
            public void success(RestMember.MemberProfileImagesResult result, Response response) {
                mProgressBar.setVisibility(View.GONE);
                // When the result flag is false or the list is empty, the spinner is hidden but no
                // adapter is set, leaving an empty black pager.
                if (result.getResult()) {
                    if (result.getJsonData().size() > 0) {
                        // Only the first entry is used, and its three photo fields are appended in
                        // order, skipping null or blank ones. For example, photo and photo2 set
                        // with photo1 blank gives two pages.
                        OnlyProfileImages images = (OnlyProfileImages) result.getJsonData().get(0);
                        String img1 = images.getMemberPhoto();
                        if (img1 != null && !StringUtils.isNullOrBlank(img1)) {
                            mImgUrls.add(img1);
                        }
                        String img2 = images.getMemberPhoto1();
                        if (img2 != null && !StringUtils.isNullOrBlank(img2)) {
                            mImgUrls.add(img2);
                        }
                        String img3 = images.getMemberPhoto2();
                        if (img3 != null && !StringUtils.isNullOrBlank(img3)) {
                            mImgUrls.add(img3);
                        }
                        //set pager view
                        mViewPager.setAdapter(new ImageViewWithMessageActivity.SamplePagerAdapter());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                mProgressBar.setVisibility(View.GONE);
                // A network failure closes the screen instead of leaving it empty.
                finish();
            }
        });
    }

    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts the shared list, so pages appear only once the adapter is set after the list
            // is filled.
            return mImgUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            FrameLayout frameLayout = new FrameLayout(container.getContext());

            PhotoView photoView = new PhotoView(container.getContext());

            ProgressBar progressBar = new ProgressBar(container.getContext(), null, android.R.attr.progressBarStyleLarge);
            progressBar.setLayoutParams(lp);
            progressBar.setVisibility(View.VISIBLE);

            ImageView hiddenImageView = new ImageView(container.getContext());
            hiddenImageView.setVisibility(View.GONE);
            hiddenImageView.setLayoutParams(lp);

            frameLayout.addView(progressBar);
            frameLayout.addView(hiddenImageView);
            // The PhotoView added last is drawn above the spinner.
            frameLayout.addView(photoView);

            String imageUrl = mImgUrls.get(position);
            // Blank entries skip loading, leaving the spinner on that page.
            if (!imageUrl.equals("")) {
                ImageManager.setImageUrl(photoView, imageUrl, ImageManager.ImageType.ORIGINAL);
            }

            container.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The frame serves as the page key for isViewFromObject and destroyItem.
            return frameLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    //AllTalk type
    private void setAllTalkItem() {
        // Reads the serialized AllTalk from the extras the launcher filled; the cast assumes
        // BUNDLE_TYPE was TYPE_ALLTALK.
        Bundle b = getIntent().getExtras();
        final AllTalk allTalk = (AllTalk)b.getSerializable(BUNDLE_DATA);
        mNickView.setText(allTalk.getNickNameWithAge(this, false));
        mMessageView.setText(allTalk.getAlltalkContent());

        // The author viewing their own post gets a delete button; anyone else gets a send-message
        // button.
        if(loginMemberIdx == allTalk.getMemberId()){
            mSendView.setImageResource(R.drawable.ic_del_note); //삭제
            mSendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllTalkManager mgr = new AllTalkManager(ImageViewWithMessageActivity.this);
                    mgr.deleteAllTalk(allTalk, new Callback<BaseRestCallback>() {
                        @Override
                        public void success(BaseRestCallback baseRestCallback, Response response) {
                            // Closes only when the call succeeds and reports result code -1; any
                            // other outcome keeps the screen open, and failures are only logged.
                            if (baseRestCallback.getResult()) {
                                if (baseRestCallback.getResultCode() == -1) {
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Timber.e(error);
                        }
                    });
                }
            });
        }else{
            // One specific sex code picks the female-styled note icon; any other value picks the
            // male one.
            if (allTalk.getMemberSexCode().equals("001001001")) {
                mSendView.setImageResource(R.drawable.img_textlist_write_note_female);
            } else {
                mSendView.setImageResource(R.drawable.img_textlist_write_note_male);
            }
            mSendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message dialog gets the author's details plus the post text.
                    SendMessageDialog.sendAllTalkMessage(ImageViewWithMessageActivity.this
                            , allTalk.getMemberId()
                            , allTalk.getMemberNickName()
                            , allTalk.getMemberAge()
                            , allTalk.getDistance()
                            , allTalk.getMobileToken()
                            , allTalk.getAlltalkContent());
                }
            });
        }
    }

    //Near type
    private void setNearItem() {
        // Near items take their heading and text from the title and subtitle extras, not from the
        // item itself.
        Bundle b = getIntent().getExtras();
        final NearItem nearItem = (NearItem)b.getSerializable(BUNDLE_DATA);
        String title = b.getString(BUNDLE_TITLE);
        String message = b.getString(BUNDLE_SUBTITLE);
        mNickView.setText(title);
        mMessageView.setText(message);

        if (nearItem.getMemberSexCode().equals("001001001")) {
            mSendView.setImageResource(R.drawable.img_textlist_write_note_female);
        } else {
            mSendView.setImageResource(R.drawable.img_textlist_write_note_male);
        }

        mSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the all-talk case there is no ownership check, so this always opens the
                // message dialog.
                SendMessageDialog.sendPersonMessage(ImageViewWithMessageActivity.this
                        , nearItem.getMemberId()
                        , nearItem.getMemberNickName()
                        , nearItem.getMemberAge()
                        , nearItem.getDistance()
                        , nearItem.getMobileToken());
            }
        });
    }

    //Defrag type
    private void setDefragItem() {
        Bundle b = getIntent().getExtras();
        final DefragItem defragItem = (DefragItem)b.getSerializable(BUNDLE_DATA);
        // Defrag items show no nick line, only the content.
        mNickView.setVisibility(View.GONE);
        mMessageView.setText(defragItem.getDefragContent());

        final String sex = defragItem.getMemberSexCode();
        // Ownership and sex code only select among four icons; the click below opens the join
        // dialog in every case.
        if(loginMemberIdx == defragItem.getMemberId()){
            if (sex.equals("001001001")) {
                mSendView.setImageResource(R.drawable.img_defrag_my_female);
            } else {
                mSendView.setImageResource(R.drawable.img_defrag_my_male);
            }
        }else{
            if (sex.equals("001001001")) {
                mSendView.setImageResource(R.drawable.ic_defrag_join_female);
            } else {
                mSendView.setImageResource(R.drawable.ic_defrag_join_male);
            }
        }
        mSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinDefragmentDialog dialog = new JoinDefragmentDialog(ImageViewWithMessageActivity.this);
                dialog.show(defragItem);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_image_with_msg);
        // Binding must precede any access to the @BindView fields below.
        ButterKnife.bind(this);
        if (BuildVersionUtils.hasHoneycombMR1()) {
            setUiVisiblility();
        }

        // Read before the type setters, which compare item owners against loginMemberIdx.
        loginMemberId = new PrefLogin(this).getLoginMid();
        loginMemberIdx = new PrefLogin(this).getLoginMemberIdx();

        // The screen spinner starts hidden and setProfileImages shows it while loading; the
        // certify row is always hidden here.
        mProgressBar.setVisibility(View.GONE);
        aImageWithBottomCertify.setVisibility(View.GONE);
        mViewPager.setBackgroundColor(Color.BLACK);

        Bundle bundle = getIntent().getExtras();
        String type = bundle.getString(BUNDLE_TYPE);
        String imgUrl = bundle.getString(BUNDLE_IMAGE_URL);
        // Defaults to PROFILEIMAGES_NONE when absent. A value of 42 instead triggers a
        // profile-photo fetch for member 42 and ignores imgUrl.
        long viewProfileIdx = bundle.getLong(BUNDLE_VIEW_PROFILE_IDX, PROFILEIMAGES_NONE);
        if (viewProfileIdx == PROFILEIMAGES_NONE) {
            mImgUrls.add(imgUrl);
            mViewPager.setAdapter(new ImageViewWithMessageActivity.SamplePagerAdapter());
        } else {
            setProfileImages(viewProfileIdx);
        }

        // The type string picks which setter fills the bottom strip; any other value hides the
        // strip entirely.
        if(type.equals(TYPE_ALLTALK)){
            setAllTalkItem();
        }else if(type.equals(TYPE_NEAR)){
            setNearItem();
        }else if(type.equals(TYPE_DEFRAG)){
            setDefragItem();
        }else{
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The status bar turns black only from Lollipop on; the SDK_INT guard is why the lint warning
     * is suppressed.
     */
    @SuppressLint("NewApi")
    private void setUiVisiblility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }
}
