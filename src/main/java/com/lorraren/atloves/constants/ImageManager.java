/*
 * Loads images into ImageView widgets through the app's generated Glide API. String URLs that
 * contain one of the known file-server bases are rewritten to a CDN base: the thumbnail CDN for
 * GRID and THUMBNAIL, and the full CDN for ORIGINAL. The rewritten URL is tried first, and Glide's
 * error chain then falls back to the untouched URL (with the grid query suffix for small sizes).
 * If that also fails, it shows the error drawable. Resource ids and Uris are loaded directly with
 * no rewriting.
 */
package com.lorraren.atloves.constants;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorraren.atloves.GlideApp;
import com.lorraren.atloves.GlideRequest;
import com.lorraren.atloves.R;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.ScreenSizeUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageManager {

    private static final String TAG = "com.lorraren.atloves.constants.ImageManager";
    public static final String PARAM_THUMBLE = "?cmd=thumb&w=80&h=80&fit=True&ws=False&s=100";
    public static final String PARAM_GRID = "?cmd=thumb&w=200&h=200&fit=True&ws=False&s=100";
    private static final String URL_BASE_ORI = "://file.imagestore.example/";
    private static final String URL_BASE_COLATALK = "://file.imagestore.example/COLAFILE/";
    private static final String URL_BASE_AWS = "://cdn-file.imagestore.example/";
    private static final String URL_BASE_AWS_THUM = "://cdn-filethumb.imagestore.example/";
    private static final String AWS_PATH_COLATALK = "WSF_COLATALK/";
    private static final String AWS_PATH_ALLTALK = "WSF_ALLTALK/";
    private static final String PATH_BASE_RESIZED = "resized-";

    private static final Handler imageDelayHandler = new Handler();

    public enum ImageType{
        ORIGINAL, GRID, THUMBNAIL;
        /**
         * GRID gives 1 and THUMBNAIL 2, while ORIGINAL has no case in the switch and so reaches
         * the trailing return.
         */
        public int getType(){
            switch (this){
                case GRID: return 1;
                case THUMBNAIL: return 2;
            }
            return 0;
        }
        //ImageType.ORIGINAL and default 0
    }
    private static final HashMap<String, AtomicInteger> retryCountMap = new HashMap<>();
    private static final int MAX_RETRY_COUNT = 3;


    public static void setImageUrl(ImageView imageView, String url, ImageType size) {
        setImageUrl(imageView, url, size, false);
    }

    /**
     * DiskCacheStrategy.ALL lets Glide keep both the source and the transformed result in its disk
     * cache.
     */
    public static void setImageUrl(ImageView imageView, int resID) {
        GlideApp
                .with(imageView.getContext())
                .load(resID)
                .diskCacheStrategy( DiskCacheStrategy.ALL )
                .into(imageView);
    }

    /**
     * The Uri is loaded as given, showing ic_gallery while pending and img_error on failure; no
     * disk strategy is set, so Glide's default applies.
     */
    public static void setImageUri(ImageView imageView, Uri uri) {
        GlideApp
                .with(imageView.getContext())
                .load(uri)
                .placeholder(R.drawable.ic_gallery)
                .error(R.drawable.img_error)
                .into(imageView);
    }
    /**
     * TextUtils.isEmpty treats null as empty, so a null or empty url clears the view instead,
     * which cancels any pending Glide load on it. Any exception thrown while building the requests
     * is caught and logged, so callers never see it.
     */
    public static void setImageUrl(ImageView imageView, String url, ImageType viewSize, boolean isThemeBG) {
        try{
            if(!TextUtils.isEmpty(url)){
                // 원본 서버 주소를 CDN 주소로 바꾼다 (썸네일/그리드는 썸네일 CDN)
                String webUrl = "";
                // URL_BASE_COLATALK begins with URL_BASE_ORI, so it must be tested first;
                // otherwise the ORI branch would match and leave the COLAFILE segment in the path.
                // For example, a GRID url containing URL_BASE_COLATALK has that segment replaced
                // by URL_BASE_AWS_THUM + AWS_PATH_COLATALK. The > 0 test needs text such as a
                // scheme before the base.
                if(url.indexOf(URL_BASE_COLATALK) > 0) {
                    if(viewSize == ImageType.THUMBNAIL || viewSize == ImageType.GRID ) {
                        webUrl = url.replace(URL_BASE_COLATALK, URL_BASE_AWS_THUM + AWS_PATH_COLATALK );
                    }else{//if(viewSize == ImageType.ORIGINAL)
                        webUrl = url.replace(URL_BASE_COLATALK, URL_BASE_AWS + AWS_PATH_COLATALK );
                    }
                }else if(url.indexOf(URL_BASE_ORI) > 0){
                    if(viewSize == ImageType.THUMBNAIL || viewSize == ImageType.GRID ) {
                        webUrl = url.replace(URL_BASE_ORI, URL_BASE_AWS_THUM + AWS_PATH_ALLTALK );
                    }else{//if(viewSize == ImageType.ORIGINAL)
                        webUrl = url.replace(URL_BASE_ORI, URL_BASE_AWS + AWS_PATH_ALLTALK );
                    }
                }else{
                    webUrl = url;
                }

                // CDN 로딩 실패 시 원본 주소로 다시 시도
                String thumbUrl = url;

                // Both small sizes append PARAM_GRID, so THUMBNAIL and GRID fallbacks use the same
                // query suffix.
                if( viewSize == ImageType.THUMBNAIL || viewSize == ImageType.GRID ){
                    thumbUrl = url + PARAM_GRID;
                }

                // This request is used only as the error target below, giving the chain CDN url,
                // then original url, then img_error.
                GlideRequest<Drawable> glideRequestThumb = GlideApp
                        .with( imageView )
                        .load( thumbUrl )
                        .centerCrop()
                        .error( R.drawable.img_error );

                // Only the theme-background path centre-crops the CDN image; the other path
                // requests no transformation.
                if(isThemeBG) {
                    GlideApp
                            .with(imageView.getContext())
                            .load(webUrl)
                            .centerCrop()
                            .error( glideRequestThumb )
                            .diskCacheStrategy( DiskCacheStrategy.ALL )
                            .into(imageView);
                } else {
                    GlideApp.with(imageView.getContext())
                            .load(webUrl)
                            .error(glideRequestThumb)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                }

            }else{
                GlideApp.with( imageView ).clear( imageView );
            }
        }catch ( Exception e){
            Logger.e( "ImageManager", "setImageUrl root error - " + e.getLocalizedMessage() );
        }
    }

    /**
     * Like setImageUrl, but it always uses the thumbnail CDN whatever the display size. It rounds
     * corners using size in dp, converted to a pixel radius by ScreenSizeUtils.DpToPixel and
     * applied after CenterCrop. An empty url shows img_error directly, and there is no try/catch
     * here.
     */
    public static void setImageRoundedUrl(ImageView imageView, String url, int size) {
        if (url.isEmpty() == false) {

            String webUrl = "";
            if( url.indexOf(URL_BASE_COLATALK) > 0 ) {
                webUrl = url.replace(URL_BASE_COLATALK, URL_BASE_AWS_THUM + AWS_PATH_COLATALK );
            }else if(url.indexOf(URL_BASE_ORI) > 0) {
                webUrl = url.replace(URL_BASE_ORI, URL_BASE_AWS_THUM + AWS_PATH_ALLTALK );
            }else{
                webUrl = url;
            }

            String smallUrl = url + PARAM_GRID;

            GlideRequest<Drawable> gSlideRequestThumb = GlideApp
                    .with( imageView )
                    .load( smallUrl )
                    .transform(new CenterCrop(), new RoundedCorners(ScreenSizeUtils.DpToPixel(imageView.getContext(),size)))
                    .error( R.drawable.img_error );

            GlideApp.with(imageView.getContext())
                    .load(webUrl)
                    .transform( new CenterCrop(), new RoundedCorners(ScreenSizeUtils.DpToPixel(imageView.getContext(),size)))
                    .error(gSlideRequestThumb)
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.img_error );
        }
    }
}
