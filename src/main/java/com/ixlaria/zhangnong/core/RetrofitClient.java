/*
 * Wraps one Retrofit instance, created lazily on the first getInstance call, over the shared
 * HttpClientManager client. Services from createService return raw strings through the scalars
 * converter, wrapped as RxJava 2 types, and callers decrypt those strings themselves.
 * buildImageBody separately assembles a multipart form for uploading images.
 */
package com.ixlaria.zhangnong.core;

import com.ixlaria.zhangnong.entity.requestEntity.UploadImageRequestEntity;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {

    private static volatile RetrofitClient instance;
    private final Retrofit retrofit;

    private RetrofitClient() {
        retrofit = new Retrofit.Builder()
                .client(HttpClientManager.getInstance().getOkHttpClient())
                .baseUrl(System.getProperty("zhangnong.api.url", "http://shop.example"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    /**
     * Adds one part per existing file, named "img:" plus the file name; for example, a path ending
     * in a.jpg gives part "img:a.jpg". Missing files are skipped silently, so the form may carry
     * no images, and needTn is always appended. A null imagePaths list throws.
     */
    public MultipartBody buildImageBody(UploadImageRequestEntity uploadImageRequestEntity, List<String> imagePaths) {

        MediaType imageType = MediaType.parse("image/*");

        MultipartBody.Builder imageBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String imagePath : imagePaths) {
            File file = new File(imagePath);
            if(file.exists()){
                imageBuilder.addFormDataPart("img:" + file.getName(),file.getName(), RequestBody.create(imageType, file));
            }
        }
        imageBuilder.addFormDataPart("needTn", String.valueOf(uploadImageRequestEntity.isNeedTn()));
        return imageBuilder.build();
    }

}
