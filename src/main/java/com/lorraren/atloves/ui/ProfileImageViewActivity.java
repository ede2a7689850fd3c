/*
 * Full-screen pager for a member's profile photos, fetched by member index. launcher puts the
 * index in the intent; onCreate hides the spinner and the certify bar, paints the pager black and
 * requests the images through ProfileManager. The success callback collects up to three non-blank
 * photo URLs into mImgUrls and marks which pager positions are certified, then installs the
 * adapter and page listener; a failure closes the screen. The certify bar is one shared view whose
 * visibility is switched to match whichever page is selected.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.entity.OnlyProfileImages;
import com.lorraren.atloves.manager.ProfileManager;
import com.lorraren.atloves.rest.model.RestMember;
import com.lorraren.atloves.ui.widget.HackyViewPager;
import com.lorraren.atloves.util.BuildVersionUtils;
import com.lorraren.atloves.util.StringUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoView;

public class ProfileImageViewActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    private static final String BUNDLE_TARGET_MEMBER_IDX = "bundleTargetMemberIdx";
    /**
     * Default member index when the intent carries none; it is still sent to the request
     * unchanged.
     */
    public static final long PROFILEIMAGES_NONE = 0;

    @BindView(R.id.a_profile_image_view_pager)
    HackyViewPager mViewPager;
    @BindView(R.id.a_profile_image_view_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.a_profile_image_view_certify)
    LinearLayout aImageWithBottomCertify;

    /**
     * Pager data source in display order. It is filled in the success callback before setAdapter
     * and not changed afterwards in this class.
     */
    private final ArrayList<String> mImgUrls = new ArrayList<>();

    /**
     * Each flag belongs to a pager position (0, 1, 2). A flag is set only when the non-blank URL
     * shown at that position has the certify value "Y".
     */
    private boolean imageCertify1=false;
    private boolean imageCertify2=false;
    private boolean imageCertify3 = false;
    public static void launcher(Activity activity, long targetMemberIdx) {
        Intent intent = new Intent(activity, ProfileImageViewActivity.class);

        intent.putExtra(BUNDLE_TARGET_MEMBER_IDX, targetMemberIdx);

        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_profile_image_view);
        ButterKnife.bind(this);

        // setUiVisiblility has its own Lollipop check, so on versions that pass this gate but are
        // older than Lollipop it does nothing.
        if (BuildVersionUtils.hasHoneycombMR1()) {
            setUiVisiblility();
        }

        // Both start hidden; setProfileImages shows the spinner again while the request runs.
        mProgressBar.setVisibility(View.GONE);
        aImageWithBottomCertify.setVisibility(View.GONE);
        mViewPager.setBackgroundColor(Color.BLACK);

        Bundle bundle = getIntent().getExtras();
        long targetMemberIdx = bundle.getLong(BUNDLE_TARGET_MEMBER_IDX, PROFILEIMAGES_NONE);

        setProfileImages(targetMemberIdx);
    }

    private void setProfileImages(long targetMemberIdx) {
        mProgressBar.setVisibility(View.VISIBLE);
        // The callback runs asynchronously, so the pager stays empty until success calls
        // setAdapter.
        new ProfileManager().getMemberProfileImages(this, targetMemberIdx, new Callback<RestMember.MemberProfileImagesResult>() {
            @Override
            public void success(RestMember.MemberProfileImagesResult memberProfileImagesResult, Response response) {
                mProgressBar.setVisibility(View.GONE);
                // When getResult is false nothing more happens, leaving a black, empty pager. A
                // true result with an empty list only logs the server message.
                if (memberProfileImagesResult.getResult()) {
                    if (memberProfileImagesResult.getJsonData().size() > 0) {
                        // Only the first entry of the result list is used.
                        OnlyProfileImages member = memberProfileImagesResult.getJsonData().get(0);

                        String photo = member.getMemberPhoto();
                        if (!StringUtils.isNullOrBlank(photo)) {
                            mImgUrls.add(photo);
                            //사진인증처리
                            if (member.getMemberPhotoCertify().equals("Y")){
                                // setCertify gets the index the URL just landed at, not the photo
                                // slot number. For example, with photo blank and photo1 certified,
                                // photo1 sits at 0 and sets imageCertify1, which keeps the flags
                                // aligned with pager positions.
                                setCertify(mImgUrls.size() - 1);
                            }
                        }

                        String photo1 = member.getMemberPhoto1();
                        if (!StringUtils.isNullOrBlank(photo1)) {
                            mImgUrls.add(photo1);
                            //사진인증처리
                            if (member.getMemberPhoto1Certify().equals("Y")){
                                setCertify(mImgUrls.size() - 1);
                            }
                        }

                        String photo2 = member.getMemberPhoto2();
                        if (!StringUtils.isNullOrBlank(photo2)) {
                            mImgUrls.add(photo2);
                            //사진인증처리
                            if (member.getMemberPhoto2Certify().equals("Y")){
                                setCertify(mImgUrls.size() - 1);
                            }
                        }

                        setAdapter();
                    } else {
                        Timber.e(memberProfileImagesResult.getResultMsg());
                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                mProgressBar.setVisibility(View.GONE);

                // On a network or conversion failure the screen closes instead of showing an empty
                // pager.
                finish();
            }
        });
    }

    private void setAdapter() {
        mViewPager.setAdapter(new SamplePagerAdapter());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions above 2 cannot occur because at most three URLs are ever added.
                switch (position){
                    case 0:
                        showCertifyImageView(imageCertify1);
                        break;
                    case 1:
                        showCertifyImageView(imageCertify2);
                        break;
                    case 2:
                        showCertifyImageView(imageCertify3);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // onPageSelected is not called for the initial page, so page 0's flag is applied here;
        // with no URLs the bar stays hidden.
        if (mImgUrls.size()>0){
            showCertifyImageView(imageCertify1); // 기본사진1 인증처리
        }
    }

    /**
     * Positions outside 0 to 2 are ignored.
     */
    private void setCertify(int position) {
        switch (position){
            case 0:
                imageCertify1=true;
                break;
            case 1:
                imageCertify2=true;
                break;
            case 2:
                imageCertify3=true;
                break;
        }
    }

    private void showCertifyImageView(boolean bl) {
        if (bl){
            aImageWithBottomCertify.setVisibility(View.VISIBLE);
        }else{
            aImageWithBottomCertify.setVisibility(View.GONE);
        }

    }

    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImgUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page stacks a large spinner, a hidden ImageView and the PhotoView, with later
            // children drawing over earlier ones. The centred layout params are shared by the
            // spinner and the ImageView.
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.CENTER;

            FrameLayout frameLayout = new FrameLayout(container.getContext());
            PhotoView photoView = new PhotoView(container.getContext());

            ProgressBar progressBar = new ProgressBar(container.getContext(), null, android.R.attr.progressBarStyleLarge);
            progressBar.setLayoutParams(frameLayoutParams);
            progressBar.setVisibility(View.VISIBLE);

            ImageView imgBottomCertify = new ImageView(container.getContext());
            imgBottomCertify.setVisibility(View.GONE);
            imgBottomCertify.setLayoutParams(frameLayoutParams);

            frameLayout.addView(progressBar);
            frameLayout.addView(imgBottomCertify);
            frameLayout.addView(photoView);

            String imgUrl = mImgUrls.get(position);
            if (!imgUrl.equals("")) {
                ImageManager.setImageUrl(photoView, imgUrl, ImageManager.ImageType.ORIGINAL);
            }

            // The frame is both added to the container and returned as the page key. That is why
            // isViewFromObject compares by identity and destroyItem can cast the key back to a
            // View.
            container.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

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

    /**
     * setStatusBarColor exists only from API 21, hence the inner version check.
     */
    private void setUiVisiblility() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
    }

}
