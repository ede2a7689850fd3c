/*
 * Screen for writing and submitting an inquiry: the user picks a type from server-provided service
 * codes, enters a title and content, and attaches up to five images. onAttach fills in the
 * nickname, starts loading the types and attaches the length watchers. After the user confirms,
 * onDoneProcess and uploadImage call each other, uploading one image per round into addImageUrls
 * by slot index until no entry is null. The URLs are then joined with commas and the question is
 * posted. Back presses ask for confirmation unless isFinish was already set by a successful post
 * or a confirmed cancel.
 */
package com.lorraren.atloves.ui.question;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.ServiceCodeItem;
import com.lorraren.atloves.manager.BaseManager;
import com.lorraren.atloves.manager.QuestionApiManager;
import com.lorraren.atloves.manager.ServiceCodeManager;
import com.lorraren.atloves.model.UploadImageHelper;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile;
import com.lorraren.atloves.ui.BaseController;
import com.lorraren.atloves.util.EditTextUtils;
import com.lorraren.atloves.util.ViewUtils;
import com.telviria.starryskyimagepickerlib.TedRxBottomPicker;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class QuestionAddController extends BaseController {

    private final String TAG = QuestionAddController.class.getName();

    @BindView(R.id.f_question_add_done)
    TextView fQuestionAddDone;
    @BindView(R.id.f_question_add_nick_text)
    TextView fQuestionAddNickText;
    @BindView(R.id.f_question_add_type_text)
    TextView fQuestionAddTypeText;
    @BindView(R.id.f_question_add_type_spinner)
    Spinner fQuestionAddTypeSpinner;
    @BindView(R.id.f_question_add_type_layout)
    FrameLayout fQuestionAddTypeLayout;
    @BindView(R.id.f_question_add_title_edit)
    EditText fQuestionAddTitleEdit;
    @BindView(R.id.f_question_add_content_edit)
    EditText fQuestionAddContentEdit;
    @BindView(R.id.f_question_add_picture_add_button)
    FrameLayout fQuestionAddPictureAddButton;
    @BindView(R.id.f_question_add_picture_slot_view)
    RoundedImageView fQuestionAddPictureSlotView;
    @BindView(R.id.f_question_add_picture_layout)
    LinearLayout aQuestionAddPictureLayout;
    @BindView(R.id.a_question_scroll)
    NestedScrollView aQuestionScroll;
    @BindView(R.id.f_question_add_title_length)
    TextView fQuestionAddTitleLength;
    @BindView(R.id.f_question_add_content_length)
    TextView fQuestionAddContentLength;
    private PrefLogin prefLogin;
    /**
     * Spinner positions index into this list, so selectQuestionTypeIndex only means something
     * against it; null until the type load completes.
     */
    private List<ServiceCodeItem> questionTypeItems;
    /**
     * Stays -1 until the spinner reports a selection; onClickQuestionAddDone refuses to submit
     * while it is negative.
     */
    private int selectQuestionTypeIndex = -1;
    private QuestionApiManager questionApiManager;
    /**
     * Set by onSuperFinish so the back handling it triggers passes through handleBack without
     * asking again.
     */
    private boolean isFinish = false;
    /**
     * Created lazily by onDoneProcess and reused across every upload round and the final post; the
     * upload and post callbacks dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Slot views for picked images, in display order; each slot's tag holds the picked file path
     * that uploadImage reads back.
     */
    private final ArrayList<View> addImageViews = new ArrayList<>();
    /**
     * One entry per slot in addImageViews, filled with the uploaded file URL; a null entry marks
     * an image still to upload. Recreated on every confirmed submit.
     */
    private String[] addImageUrls = null;
    /**
     * True once every entry of addImageUrls is non-null, which lets onDoneProcess skip the upload
     * scan and go straight to the post.
     */
    private boolean isAllUploadFile = false;

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.f_question_add, container, false);
    }

    @Override
    protected void onAttach(View rootView) {
        super.onAttach(rootView);

        // The bound view fields are usable here because the views are already bound when onAttach
        // runs.
        Context context = rootView.getContext();

        prefLogin = new PrefLogin(context);
        fQuestionAddNickText.setText(prefLogin.getLoginDefragNickName());
        loadQuestionTypes();

        questionApiManager = new QuestionApiManager(context);

        ViewUtils.setInScrollViewInterceptor(fQuestionAddContentEdit);

        // The counters beside each field are driven by these watchers, with 50 as the title limit
        // and 2000 as the content limit.
        EditTextUtils.setMaximumInputSizeWatcher(fQuestionAddTitleEdit, fQuestionAddTitleLength, 50);
        EditTextUtils.setMaximumInputSizeWatcher(fQuestionAddContentEdit, fQuestionAddContentLength, 2000);
    }


    /**
     * Uses a local dialog, separate from the progressDialog field, while ServiceCodeManager
     * fetches codes. On error the dialog closes and the spinner gets no items, so
     * selectQuestionTypeIndex stays -1 and submit is blocked.
     */
    private void loadQuestionTypes() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.show();
        ServiceCodeManager serviceCodeManager = new ServiceCodeManager();
        serviceCodeManager.getServiceCode(getActivity(), false, new BaseManager.CallBack() {
            @Override
            public void onComplete(Object object) {
                setQuestionTypes(ServiceCodeManager.getQuestionItems());
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_question_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    private void setQuestionTypes(List<ServiceCodeItem> questionTypeItemList) {
        // Each item's service value becomes the label at the same index, so a spinner position
        // selects the same element of questionTypeItems.
        questionTypeItems = questionTypeItemList;

        String[] parseQuestionTypes = new String[questionTypeItems.size()];
        for (int index = 0; index < questionTypeItems.size(); ++index) {
            parseQuestionTypes[index] = questionTypeItems.get(index).getServiceValue();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.i_spinner, parseQuestionTypes);
        adapter.setDropDownViewResource(R.layout.i_spinner);

        // The listener is attached before the adapter so any selection the spinner reports once it
        // has items is captured.
        fQuestionAddTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows the chosen label in the visible text view and records the position that
                // submit later uses.
                fQuestionAddTypeText.setText(questionTypeItems.get(position).getServiceValue());
                selectQuestionTypeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        fQuestionAddTypeSpinner.setAdapter(adapter);
    }


    @OnClick(R.id.f_question_add_type_layout)
    public void onClickQuestionType(View v) {
        // Opens the spinner programmatically, so a tap on the custom type layout acts as the
        // spinner's trigger.
        fQuestionAddTypeSpinner.performClick();
    }

    @OnClick(R.id.f_question_add_picture_slot_view)
    public void onClickQuestionPicture() {
        // Returns at once when the host activity reports no storage write permission; the host
        // must be a BaseSinchActivity for this cast.
        if (!((BaseSinchActivity) getActivity()).checkPermissionWriteStorage()) {
            return;
        }

        // Inflated before the picker opens, but added to the layout only when the pick yields a
        // URI, so a pick with no URI leaves no slot behind.
        final View slotImageView = LayoutInflater.from(getActivity()).inflate(R.layout.i_question_add_image_slot, null);

        TedRxBottomPicker.Companion.Builder builder = TedRxBottomPicker.Companion.with((FragmentActivity) getActivity());
        builder.setPeekHeight(800);
        builder.setNoSelectButtonVisible(false);
        builder.hasCrop(false);

        builder.show().subscribe(new SingleObserver<TedRxBottomPicker.PickImageEntity>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(TedRxBottomPicker.PickImageEntity pickImageEntity) {

                if (pickImageEntity.getUri() == null) {
                    return;
                }

                final Uri uri = pickImageEntity.getUri();

                addImageViews.add(slotImageView);
                aQuestionAddPictureLayout.addView(slotImageView);

                // uploadImage later reads this file path, not the URI, back from the tag.
                slotImageView.setTag(pickImageEntity.getFilePath());

                RoundedImageView imageView = slotImageView.findViewById(R.id.i_question_add_image_slot_imageview);
                ImageManager.setImageUri(imageView, uri);

                ImageView closeImage = slotImageView.findViewById(R.id.i_question_add_image_slot_remove);
                // Removing a slot drops it from both the list and the layout, then shows the add
                // slot again if fewer than five remain. addImageUrls is rebuilt at submit, so it
                // needs no cleanup here.
                closeImage.setOnClickListener(v -> {
                    addImageViews.remove(slotImageView);
                    aQuestionAddPictureLayout.removeView(slotImageView);
                    if (addImageViews.size() >= 5) {
                        fQuestionAddPictureSlotView.setVisibility(View.GONE);
                    } else {
                        fQuestionAddPictureSlotView.setVisibility(View.VISIBLE);
                    }
                });

                //5개 이상이면 등록버튼 숨기기
                if (addImageViews.size() >= 5) {
                    fQuestionAddPictureSlotView.setVisibility(View.GONE);
                } else {
                    fQuestionAddPictureSlotView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e);
            }
        });
    }

    @OnClick(R.id.f_question_add_done)
    public void onClickQuestionAddDone(View v) {
        String title = fQuestionAddTitleEdit.getEditableText().toString();
        String content = fQuestionAddContentEdit.getEditableText().toString();

        if (TextUtils.isEmpty(title)) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (selectQuestionTypeIndex < 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.text_inquiry))
                .setMessage("등록 하시겠습니까?")
                .setPositiveButton(getActivity().getString(android.R.string.yes), (dialog, which) -> {
                    // Sized to the current slot count, e.g. three slots give three null entries,
                    // which onDoneProcess fills one per round.
                    addImageUrls = new String[addImageViews.size()];
                    // the url array is new, so every image has to be uploaded again
                    isAllUploadFile = false;
                    onDoneProcess();
                })
                .setNegativeButton(getActivity().getString(android.R.string.no), (dialog, which) -> {
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Runs once from the confirm button and again after each successful upload. Each call uploads
     * at most one image, the lowest index whose URL is still null, and returns; the post happens
     * only on a call with nothing pending. With three images it runs four times: three uploads,
     * then the post.
     */
    private void onDoneProcess() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getActivity().getString(R.string.text_wait_please));
        }
        // The isShowing check keeps each re-entry during the upload chain from showing the same
        // dialog again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // upload the next missing image first; its callback calls this method again
        if (addImageViews.size() > 0 && !isAllUploadFile) {
            for (int index = 0; index < addImageUrls.length; ++index) {
                if (addImageUrls[index] == null) {
                    uploadImage(index);
                    return;
                }
            }
        }

        // Joins URLs in slot order with commas and no trailing separator, e.g. [a, b] gives "a,b";
        // with no images the array is empty and so is the string.
        StringBuilder imageStrings = new StringBuilder();

        for (int index = 0; index < addImageUrls.length; ++index) {
            imageStrings.append(addImageUrls[index]);
            if (index < (addImageUrls.length - 1)) {
                imageStrings.append(",");
            }
        }

        String title = fQuestionAddTitleEdit.getEditableText().toString();
        String content = fQuestionAddContentEdit.getEditableText().toString();
        // Sends the service code of the selected item, not the label shown in the spinner.
        questionApiManager.addQuestion(questionTypeItems.get(selectQuestionTypeIndex).getServiceCode(), title, content,
                imageStrings.toString(), new Callback<AlltalkRestCallback.QuestionAddCallback>() {
                    @Override
                    public void success(AlltalkRestCallback.QuestionAddCallback questionAddCallback, Response response) {
                        progressDialog.dismiss();
                        // A false result only closes the dialog and leaves the form open.
                        if (questionAddCallback.getResult()) {
                            Toast.makeText(getActivity(), questionAddCallback.getResultMsg(), Toast.LENGTH_SHORT).show();
                            onSuperFinish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e(error);
                        progressDialog.dismiss();

                        // The form stays as it is; the next confirm builds a new addImageUrls, so
                        // every image is uploaded again.
                        Toast.makeText(getActivity(), getActivity().getString(R.string.message_network_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onSuperFinish() {
        // Set before triggering back, so handleBack, if this back press reaches it, falls through
        // to super instead of asking again.
        isFinish = true;
        getActivity().onBackPressed();
    }

    @Override
    public boolean handleBack() {
        // Returning true consumes the back press while the cancel dialog is shown; only a
        // confirmed cancel closes the screen.
        if (!isFinish) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getString(R.string.text_cancel))
                    .setMessage("작성중인 문의를 취소하시겠습니까?")
                    .setPositiveButton(getActivity().getString(android.R.string.yes), (dialog, which) -> {
                        onSuperFinish();
                    })
                    .setNegativeButton(getActivity().getString(android.R.string.no), (dialog, which) -> {

                    })
                    .setCancelable(false)
                    .show();

            return true;
        }

        return super.handleBack();
    }

    /**
     * Uploads the path stored in the tag of the slot at index and writes the returned URL to the
     * same index of addImageUrls. It then rescans the whole array, setting isAllUploadFile only
     * when no entry is null. Finally it re-enters onDoneProcess, which uploads the next gap or
     * posts.
     */
    private void uploadImage(int index) {
        UploadImageHelper imageHelper = new UploadImageHelper(getActivity(), "001002004");
        imageHelper.uploadImage((String) addImageViews.get(index).getTag(), new UploadImageHelper.OnUploadImageListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(AlltalkRestUploadFile restUploadFile, String filePath, String fileObjKey) {
                addImageUrls[index] = restUploadFile.getUploadResult().getFileUrl();

                boolean allDone = true;
                for (int index = 0; index < addImageUrls.length; ++index) {
                    if (addImageUrls[index] == null) {
                        allDone = false;
                        break;
                    }
                }

                isAllUploadFile = allDone;

                onDoneProcess();
            }

            @Override
            public void onError(String message) {
                // A failed upload ends the chain: the dialog closes and the message is shown.
                // Filled entries stay in place until the next confirm replaces the array.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "error - " + message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
