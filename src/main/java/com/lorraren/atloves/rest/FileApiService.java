/*
 * Declares the file endpoints: one uploads a caller-built multipart body as given, and the other
 * deletes files by sending a form body with DELETE.
 */
package com.lorraren.atloves.rest;

import com.lorraren.atloves.rest.model.AlltalkRestUploadFile;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

public interface FileApiService {

    /**
     * Retrofit sends the MultipartTypedOutput unchanged, so every part, including any identifying
     * field, comes from the caller.
     */
    @POST("/File")
    void uploadImage(@Body MultipartTypedOutput body, Callback<AlltalkRestUploadFile> cb);

    /**
     * FileId is a file URL or name, or a comma list of them.
     */
    @FormUrlEncoded
    @BODY_DELETE("/File")
    void deleteImages(@Field("Mid") String mid,
                      @Field("FileId") String fileId,
                      @Field("Ver") String ver,
                      @Field("Lng") String lng,
                      Callback<AlltalkRestUploadFile.DeleteFileResult> cb);
}
