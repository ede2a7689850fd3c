/*
 * Uploads images to a file server and deletes them, tagging each request with the service code
 * given at construction and the logged-in member id from PrefLogin. uploadImage first resizes the
 * file with ImageUtils, then posts a multipart form and passes the file URL and size from the
 * server's reply to OnUploadImageListener. delImage passes a result to its Retrofit callback only
 * when ApiErrorCode accepts the result code. copyFile separately copies content behind a Uri into
 * app-private storage so it can be uploaded by path. Each request builds a new FileApiService.
 */
package com.lorraren.atloves.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorraren.atloves.ThisApp;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.FileApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile;
import com.lorraren.atloves.util.Logger;
import com.telviria.starryskyimagepickerlib.utils.FileUtils;
import com.telviria.starryskyimagepickerlib.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

import timber.log.Timber;

public class UploadImageHelper {
    /**
     * Service codes sent in the ServiceCode part; an instance uses the one chosen in its
     * constructor for every upload.
     */
    public final static String FILE_TYPE_ALLTALK = "001002001";
    public final static String FILE_TYPE_MESSAGE = "001002002";
    public final static String FILE_TYPE_DEFRAG = "001002003";
    public final static String FILE_TYPE_PROFILE = "001002004";
    public final static String FILE_TYPE_BOARD = "001002005";
    public final static String FILE_TYPE_CHAT_LIVE = "001002006";
    public final static String FILE_TYPE_QUESTION = "001002007";
    public final static String FILE_TYPE_MEMBER_HIDDEN_PHOTO = "001002008";
    public final static String FILE_TYPE_MARKET_ITEM = "001002009";

    private static final String TAG = UploadImageHelper.class.getSimpleName();

    /**
     * Sent as the FileType part of every upload from this class.
     */
    private static final String TYPE_IMAGE = "image";
    private static final String TYPE_DOC = "doc";

    private final Activity activity;
    private final String uploadFileType;

    /**
     * onSuccess receives the parsed response plus the URL and size from its upload result; onError
     * receives a short fixed text rather than the underlying exception.
     */
    public interface OnUploadImageListener {
        void onProgress(int progress);
        void onSuccess(AlltalkRestUploadFile alltalkRestUploadFile, String fileUrl, String fileSize);
        void onError(String error);
    }

    public UploadImageHelper(Activity activity, String uploadFileType) {
        this.activity = activity;
        this.uploadFileType = uploadFileType;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, OnUploadImageListener listener) {
        if(requestCode == 51 && data != null) {
            // the picked file path is read but not used further
            Bundle bundle = data.getExtras();
            String filePath = bundle.getString("result_file_path");
        }
    }

    /**
     * The resolved path serves only to take the extension; the bytes are read through the content
     * resolver. Every copy goes to the same name in getFilesDir(), so each call overwrites the
     * previous copy. It returns null on a missing path, a null stream or any I/O error.
     */
    public File copyFile(Uri uri) {
        String path = FileUtils.getPath(ThisApp.getContext(), uri);
        if(path == null || path.isEmpty()) return null;;

        try {
            // For a path ending in photo.jpg this yields .jpg; a path with no dot gives index -1,
            // substring throws, and the outer catch returns null.
            String extension = path.substring(path.lastIndexOf("."));
            InputStream in = ThisApp.getContext().getContentResolver().openInputStream(uri);

            File file = new File(ThisApp.getContext().getFilesDir(), "localImgFile" + extension);
            // Checked before the output stream is opened, so a null stream leaves nothing written.
            if(in == null) return null;

            // try-with-resources closes the output; the input is closed in the finally block,
            // where a close failure is only logged and the result is unaffected.
            try (OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int size;
                // read returns -1 at end of stream, which the > 0 test treats as the end of the
                // copy.
                while ((size = in.read(buffer)) > 0) {
                    output.write(buffer, 0, size);
                }
            } catch (IOException e) {
                Timber.e(e);
                return null;
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
            return file;
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    public class TypeInputStream implements TypedInput {
        @Override
        public String mimeType() {
            return null;
        }

        @Override
        public long length() {
            return 0;
        }

        @Override
        public InputStream in() throws IOException {
            return null;
        }
    }

    /**
     * Sends no ContentIdx or MainFlag parts, since both are passed as null.
     */
    public void uploadImage(String filePath, OnUploadImageListener listener) {
        Timber.d("uploadImage - %s", filePath);
        uploadImage(filePath, null, null, listener);
    }

    /**
     * If resizing fails or yields null, this logs and the listener gets an error.
     * Exceptions while building the request are only logged.
     */
    public void uploadImage(String filePath, Long contentIdx, Boolean mainFlag, OnUploadImageListener listener) {
        Timber.d("uploadImage - " + filePath + ", contentIdx : " + contentIdx + ", mainFlag : " + mainFlag);
        PrefLogin pref = new PrefLogin(activity);
        String mid = pref.getLoginMid();

        File file = null;
        try {
            // If resizing throws, file stays null and the else branch below reports the error to
            // the listener.
            file = ImageUtils.resizeBitmapFile(activity, new File(filePath), 2000);
        } catch (Exception e) {
            Timber.e(e);
        }
        try {
            if(file != null) {
                FileApiService service = RESTServiceGenerator.createService(FileApiService.class, "https://files.example");

                MultipartTypedOutput multipart = new MultipartTypedOutput();
                multipart.addPart("FileType", new TypedString(TYPE_IMAGE));
                multipart.addPart("ServiceCode", new TypedString(uploadFileType));
                multipart.addPart("Mid", new TypedString(mid));
                multipart.addPart("DelFileUrl", new TypedString(""));
                // The resized file is sent under this part name with the content type fixed as
                // image/jpeg.
                multipart.addPart("UploadFileName", new TypedFile("image/jpeg", file));
                multipart.addPart("Ver", new TypedString(AppConstants.getParameterAppVersion(activity)));
                multipart.addPart("Lng", new TypedString(AppConstants.getParameterLocaleLanguage()));
                // Optional parts are added only when given; e.g. contentIdx 42 is sent as the text
                // 42.
                if(contentIdx != null) {
                    multipart.addPart("ContentIdx", new TypedString(contentIdx.toString()));
                }
                if(mainFlag != null) {
                    // The Boolean becomes 1 for true and 0 for false; the test unboxes mainFlag,
                    // which the null check above makes possible.
                    int flag = 0;
                    if(mainFlag == true) flag = 1;
                    multipart.addPart("MainFlag", new TypedString(String.valueOf(flag)));
                }

                service.uploadImage(multipart, new Callback<AlltalkRestUploadFile>() {
                    @Override
                    public void success(AlltalkRestUploadFile alltalkRestUploadFile, Response response) {
                        Logger.v(TAG, alltalkRestUploadFile.toString());
                        // URL and size are read from the nested upload result and handed over
                        // together with the whole response object.
                        String fileUrl = alltalkRestUploadFile.getUploadResult().getFileUrl();
                        String fileSize = alltalkRestUploadFile.getUploadResult().getFileSize();

                        listener.onSuccess(alltalkRestUploadFile, fileUrl, fileSize);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e(error);
                        // The listener gets only this fixed text; the RetrofitError itself is
                        // logged.
                        listener.onError("network error");
                    }
                });
            } else {
                Timber.e("file is null.");
                listener.onError("file is null.");
            }
        } catch (Exception e) {
            // Exceptions while building or sending the request are logged, and the listener is not
            // called for them.
            Timber.e(e);
        }
    }

    /**
     * Uses the logged-in member id and wraps the caller's callback, so results that fail
     * checkSuccessResultCode never reach callback.success, while network failures are forwarded
     * unchanged to callback.failure.
     */
    public void delImage(String fileId, Callback<AlltalkRestUploadFile.DeleteFileResult> callback) {
        String mid = new PrefLogin(activity).getLoginMid();
        try {
            FileApiService service = RESTServiceGenerator.createService(FileApiService.class, "https://files.example");
            service.deleteImages(mid, fileId
                    , AppConstants.getParameterAppVersion(activity)
                    , AppConstants.getParameterLocaleLanguage()
                    , new Callback<AlltalkRestUploadFile.DeleteFileResult>() {
                @Override
                public void success(AlltalkRestUploadFile.DeleteFileResult result, Response response) {
                    Logger.v(TAG, result.toString());

                    if(ApiErrorCode.checkSuccessResultCode(activity, result, true)) {
                        callback.success(result, response);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Timber.e(error);
                    Logger.e(TAG, "registerAllTalk error - " + error.getLocalizedMessage());
                    callback.failure(error);
                }
            });
        } catch (Exception e) {
            // An exception while creating the service or starting the call is only logged, and the
            // callback receives nothing.
            Timber.e(e);
        }
    }

}
