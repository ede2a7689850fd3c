/*
 * Full-screen image viewer for a list of image URLs. A static launcher packs the URLs and a start
 * index into an intent, and onCreate reads them back. A ViewPager then pages through the URLs,
 * with one zoomable PhotoView page per entry. The adapter reads mImgUrls on every call, so the
 * list must be set before the adapter is attached. A missing URL list ends the screen with an
 * error toast.
 */
package com.lorraren.atloves.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.ui.widget.HackyViewPager;
import com.lorraren.atloves.util.BuildVersionUtils;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

/**
 * 이미지 뷰어 화면
 */
public class ImageViewActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    /**
     * Each instance holds its own list. onCreate replaces it with the list from its own launching
     * intent.
     */
    private ArrayList<String> mImgUrls = new ArrayList<>();
    private static final int width =0;
    private static final int height =0;
    /**
     * Extra keys written by both launchers and read back in onCreate; both sides must use the same
     * constants.
     */
    public static final String KEY_POSITION = "bundle_image_position";
    public static final String KEY_IMAGE_URLS = "bundle_imageUrls";

    //View View
    private ViewPager mViewPager;
    /**
     * Page to open first; stays 0 when the extra is absent.
     */
    private int mSelectPosition =0;

    /**
     * Opens the viewer on the given list, starting at position; position is not range-checked
     * here.
     */
    public static  void launcher(Activity act, ArrayList<String> imgUrls, int position) {
        Intent i = new Intent(act, ImageViewActivity.class);
        i.putExtra(ImageViewActivity.KEY_POSITION, position);
        i.putExtra(ImageViewActivity.KEY_IMAGE_URLS, imgUrls);
        act.startActivity(i);
    }

    /**
     * Single-image variant: wraps imgUrl in a one-element list and starts at index 0, so
     * launcher(act, url) yields exactly one page.
     */
    public static  void launcher(Activity act, String imgUrl) {
        String[] urls = {imgUrl};
        ArrayList<String> imgUrls = new ArrayList<>(Arrays.asList(urls));
        Intent i = new Intent(act, ImageViewActivity.class);
        i.putExtra(ImageViewActivity.KEY_POSITION, 0);
        i.putExtra(ImageViewActivity.KEY_IMAGE_URLS, imgUrls);
        act.startActivity(i);
    }

    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count follows the current list, e.g. three URLs give pages 0 to 2.
            return mImgUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            // Shared centred WRAP_CONTENT params for the spinner and the hidden image.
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
            // FrameLayout draws children in add order, so the PhotoView added last is drawn above
            // the spinner.
            frameLayout.addView(photoView);

            String imageUrl = mImgUrls.get(position);
            // A blank entry skips loading, leaving only the spinner on that page.
            if (!imageUrl.equals("")) {
                ImageManager.setImageUrl(photoView, imageUrl, ImageManager.ImageType.ORIGINAL);
            }

            container.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The frame itself is the page key, which isViewFromObject and destroyItem rely on.
            return frameLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the frame that instantiateItem returned for a page leaving the pager's kept
            // range.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_image_view);
        if (BuildVersionUtils.hasHoneycombMR1()) {
            setUiVisiblility();
        }
        Intent i = getIntent();
        try {
            // getStringArrayListExtra returns null when the extra is absent. The size call then
            // throws, and the catch shows the toast and finishes, returning before the pager is
            // set up.
            mImgUrls = i.getStringArrayListExtra(KEY_IMAGE_URLS);
            for (int m =0; m < mImgUrls.size(); m++) {
                Log.v(TAG, "image item - " + mImgUrls.get(m));
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate error - " + e.getLocalizedMessage());
            Toast.makeText(this, getString(R.string.text_error_image_url), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        try {
            mSelectPosition = i.getIntExtra(KEY_POSITION, 0);
        } catch (Exception e) {
            Log.e(TAG, "onCreate error - " + e.getLocalizedMessage());
            mSelectPosition = 0;
        }

        // The layout's view is a HackyViewPager, cast here and stored as a plain ViewPager.
        mViewPager = (HackyViewPager)findViewById(R.id.a_image_viewpager_viewpager);
        mViewPager.setBackgroundColor(Color.BLACK);
        mViewPager.setAdapter(new SamplePagerAdapter());
        // Set after the adapter so the requested page exists.
        mViewPager.setCurrentItem(mSelectPosition);
    }

    /**
     * Lint is suppressed because the status-bar call is guarded by the SDK_INT test below.
     */
    @SuppressLint("NewApi")
    private void setUiVisiblility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }
}
