/*
 * Shows one question and its answer. The controller reads a question index from its argument
 * bundle and requests that entry from the question API once the view is bound. It then fills the
 * bound views from the first returned item. The progress bar is visible from binding until the
 * request succeeds or fails. Photo thumbnails are built from a comma-separated field. The answer
 * HTML goes into the web view only when the status is 9; for any other status a no-answer text is
 * shown.
 */
package com.lorraren.atloves.ui.question;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.QuestionItem;
import com.lorraren.atloves.manager.QuestionApiManager;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.ui.ImageViewActivity;
import com.lorraren.atloves.ui.BaseController;
import com.lorraren.atloves.util.BundleBuilder;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.ScreenSizeUtils;
import com.lorraren.atloves.util.TimeUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class QuestionDetailController extends BaseController {

    private final String TAG = QuestionDetailController.class.getName();
    /**
     * Key for the long question index in the args; onViewBound reads it back.
     */
    public static final String KEY_QUESTION_IDX = "bundle.question.idx";
    public static final String KEY_QUESTION_DATA = "bundle.question.item";

    @BindView(R.id.a_question_detail_webview)
    WebView webView;
    @BindView(R.id.a_question_detail_progress)
    ProgressBar progressBar;
    @BindView(R.id.a_question_detail_answer_no_text)
    TextView answerNoText;

    @BindView(R.id.a_question_detail_question_title)
    TextView questionTitle;
    @BindView(R.id.a_question_detail_question_date)
    TextView questionDate;
    @BindView(R.id.a_question_detail_question_content)
    TextView questionContent;
    @BindView(R.id.a_question_detail_question_status)
    TextView questionStatus;
    @BindView(R.id.a_question_detail_question_image_scroll)
    HorizontalScrollView questionImageScroll;
    @BindView(R.id.a_question_detail_question_image_layout)
    LinearLayout questionImageLayout;

    private QuestionApiManager questionApiManager;

    /**
     * The index is stored only in a fresh Bundle. Conductor recreates controllers through the
     * Bundle constructor, so the index survives that recreation.
     */
    public QuestionDetailController(long questionIdx){
        this(new BundleBuilder(new Bundle())
                .putLong(KEY_QUESTION_IDX, questionIdx)
                .build());
    }

    public QuestionDetailController(Bundle args) {
        super(args);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.a_question_detail, container, false);
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);

        progressBar.setVisibility(View.VISIBLE);
        // A new manager is created on every view binding, so each bound view issues its own detail
        // request.
        questionApiManager = new QuestionApiManager(getActivity());

        // With no args, no request is made and the progress bar stays visible.
        if (getArgs() != null) {
            // Bundle.getLong returns 0 when the key is absent.
            long questionIdx = getArgs().getLong(KEY_QUESTION_IDX);
            questionApiManager.detail(questionIdx, new Callback<AlltalkRestCallback.QuestionListCallback>() {
                @Override
                public void success(AlltalkRestCallback.QuestionListCallback serverCallback, Response response) {
                    progressBar.setVisibility(View.GONE);
                    // Only the first item is used. A false result or an empty list leaves every
                    // field unfilled, with only the progress bar hidden.
                    if (serverCallback.getResult() && serverCallback.jsonData.size() > 0) {

                        QuestionItem questionItem = serverCallback.jsonData.get(0);
                        Logger.v(TAG, "question - " + questionItem.getAnswerContent());
                        questionTitle.setText(questionItem.getQuestionTitle());
                        // The date is in seconds and is scaled to milliseconds. The 1000L makes
                        // the product a long, so 1,700,000,000 becomes 1,700,000,000,000 without
                        // int overflow.
                        questionDate.setText(TimeUtils.convUtcToLocalString(questionItem.getRegDate()*1000L));
                        questionStatus.setText(questionItem.getQuestionStatusDisplayText(getActivity()));
                        questionContent.setText(questionItem.getQuestionContent());

                        // split always returns at least one element: "" gives [""] and "a,,b"
                        // gives three with an empty middle. Empty entries are skipped below, and
                        // the scroll is hidden again further down if no thumbnail was added.
                        String[] images = questionItem.getQuestionPhoto().split(",");
                        if(images.length > 0) {
                            questionImageScroll.setVisibility(View.VISIBLE);
                            for (String image : images) {
                                if (!TextUtils.isEmpty(image)) {
                                    ImageView imageView = new ImageView(getActivity());

                                    // The container's params are copied so the thumbnail takes its
                                    // height. Only the width is then fixed to 110dp.
                                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(questionImageLayout.getLayoutParams());
                                    int thumbnailSize = ScreenSizeUtils.DpToPixel(getActivity(), 110);
                                    params.width = thumbnailSize;
                                    imageView.setLayoutParams(params);
                                    // The padding is in raw pixels, not dp, so spacing varies with
                                    // screen density.
                                    imageView.setPadding(6, 0, 6, 0);
                                    imageView.setMaxWidth(thumbnailSize);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                    // The lambda captures this entry's URL, so each thumbnail
                                    // opens its own image in the full viewer.
                                    imageView.setOnClickListener(v -> ImageViewActivity.launcher(getActivity(), image));

                                    ImageManager.setImageUrl(imageView, image, ImageManager.ImageType.THUMBNAIL);
                                    questionImageLayout.addView(imageView);
                                }
                            }
                        }

                        // This covers a photo field made only of empty entries, which leaves the
                        // layout with no children.
                        if(questionImageLayout.getChildCount() == 0){
                            questionImageScroll.setVisibility(View.GONE);
                        }

                        // Status 9 is the only value that loads the answer into the web view.
                        if(questionItem.getQuestionStatus() == 9){
                            answerNoText.setVisibility(View.GONE);
                            WebSettings webSettings = webView.getSettings();
                            webSettings.setDefaultTextEncodingName("utf-8");
                            // setMixedContentMode exists only from API 21, hence the version
                            // check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                            }

                            // The answer is raw HTML loaded from a string with a null base URL.
                            // Relative links in it therefore have no base to resolve against.
                            webView.loadDataWithBaseURL(null, questionItem.getAnswerContent(), "text/html", "utf-8", null);
                        }else{
                            answerNoText.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // On failure the error is logged and the progress bar hidden. All fields stay
                // empty and there is no retry.
                @Override
                public void failure(RetrofitError error) {
                    Timber.e(error);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
