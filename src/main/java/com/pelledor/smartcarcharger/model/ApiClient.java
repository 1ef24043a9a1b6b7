/*
 * Wraps the app's HTTP calls in one process-wide client. A single OkHttp client, with a logging
 * network interceptor, a header-adding interceptor and 10 s timeouts, backs a Retrofit instance
 * whose ApiService proxy carries almost every request. Each public request method packs its
 * arguments into a JSON or multipart body and hands it to the matching ApiService call. The call
 * runs on the RxJava io scheduler, and results reach the caller's Observer on the Android main
 * thread. Several methods read the shared static AppConfig.phoneNumber and fill it from
 * preferences when it is empty, and getInstance rebuilds the whole client whenever
 * ServerConfig.baseUrl has changed.
 */
package com.pelledor.smartcarcharger.model;

import android.os.Build;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.pelledor.smartcarcharger.callback.ApiService;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.config.ServerConfig;
import com.pelledor.smartcarcharger.model.bean.AddressBean;
import com.pelledor.smartcarcharger.model.bean.CarChargeMain;
import com.pelledor.smartcarcharger.model.bean.CollectResultBean;
import com.pelledor.smartcarcharger.model.bean.DialogueBean;
import com.pelledor.smartcarcharger.model.bean.GetCodeBean;
import com.pelledor.smartcarcharger.model.bean.ImageBean;
import com.pelledor.smartcarcharger.model.bean.MusicCollectResultBean;
import com.pelledor.smartcarcharger.model.bean.NavigationHisBean;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.model.bean.VerfiyBluetoothBean;
import com.pelledor.smartcarcharger.util.PrefsUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * des   ：okhttp的网络请求封装
 */
public class ApiClient {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * half-built client.
     */
    private static volatile ApiClient instance;
    /**
     * Shared by Retrofit and by requestAsync, so both paths get the same interceptors, retry
     * setting and timeouts.
     */
    private OkHttpClient okHttpClient;
    /**
     * Timeouts are in seconds; initOkHttp applies them with TimeUnit.SECONDS.
     */
    private final long connectTimeout = 10;
    private final long readTimeout = 10;
    private final long writeTimeout = 10;
    /**
     * Content type given to every file part in uploadImage and uploadImages, whatever the file
     * actually holds.
     */
    private final String multipartMediaType = "multipart/form-data";
    /**
     * Content type for every JSON request body built below.
     */
    private final String jsonMediaType = "application/json; charset=utf-8";
    private final String formMediaType = "application/x-www-form-urlencoded";
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Captured from ServerConfig.baseUrl when the instance is constructed; getInstance compares it
     * with the current value to decide whether to rebuild.
     */
    private final String baseUrl = ServerConfig.baseUrl;

    /**
     * Order matters: initRetrofit hands okHttpClient to Retrofit, so initOkHttp must run first or
     * Retrofit would be given a null client.
     */
    private ApiClient() {
        initOkHttp();
        initRetrofit();
    }

    /**
     * Returns the shared client, creating it on first use and replacing it when
     * ServerConfig.baseUrl no longer equals the URL the current instance was built with. For
     * example, after the base URL is switched, the next call builds a fresh OkHttp client and
     * Retrofit pointing at the new address. The second check inside the lock stops two racing
     * threads from both building a client.
     */
    public static ApiClient getInstance() {
        if (instance == null || !instance.baseUrl.equals(ServerConfig.baseUrl)) {
            synchronized (ApiClient.class) {
                if (instance == null || !instance.baseUrl.equals(ServerConfig.baseUrl)) instance = new ApiClient();
            }
        }
        return instance;
    }

    private void initOkHttp() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // request bodies carry passwords, so they are not logged
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // ConnectionCloseInterceptor is an application interceptor, so its header is added before
        // the request reaches the network layer where logging runs. retryOnConnectionFailure lets
        // OkHttp retry on its own after a connection problem.
        okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(logInterceptor)
                .addInterceptor(new ConnectionCloseInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build();
    }

    private void initRetrofit() {
        // Gson turns response bodies into the ApiService bean types, and the RxJava2 adapter makes
        // its methods return the reactive types subscribed to below. Retrofit rejects a base URL
        // whose path does not end in '/'.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Posts {"message": msg, "scene": scene}. As in every JSON method below, a JSONException is
     * only printed, and the request still goes out with whatever fields were put before the
     * failure. subscribeOn runs the network call on the io scheduler, and observeOn delivers
     * onNext and onError on the main thread, so the observer may touch views.
     */
    public void sendChatMessage(String msg, int scene, Observer<CarChargeMain> observer) {
        JSONObject json = new JSONObject();
        try {
            json.put("message", msg);
            json.put("scene", scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.sendChatMessage(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Requests a code for phoneNum; uid goes out under the key app_id and type under usage. A null
     * argument leaves its key out of the body, because JSONObject.put with a null value removes
     * the mapping instead of writing JSON null.
     */
    public void getVerificationCode(String phoneNum, String uid, String type, Observer<GetCodeBean> observer) {
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", phoneNum);
            json.put("app_id", uid);
            json.put("usage", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.getVerificationCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Checks a received code. Unlike getVerificationCode, app_id here is a fixed string in the
     * body, not a parameter.
     */
    public void verifyCode(String phoneNum, String code, Observer<Result> observer) {
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", phoneNum);
            json.put("app_id", "YOUR_APP_ID");
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.verifyCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Logs in with phone number, password and uid; the observer receives a plain Result.
     */
    public void login(String phoneNum, String password, String uid, Observer<Result> observer) {
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", phoneNum);
            json.put("password", password);
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.login(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the full profile plus phone, password and code, with the same fixed app_id as
     * verifyCode and registerByPhone.
     */
    public void bindPhone(String deviceId, String uid, String nickName, String iconUrl, String phoneNum, String password, String code, Observer<Result> observer) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId);
            json.put("uid", uid);
            json.put("nickName", nickName);
            json.put("iconUrl", iconUrl);
            json.put("phoneNumber", phoneNum);
            json.put("password", password);
            json.put("code", code);
            json.put("app_id", "YOUR_APP_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.bindPhone(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same profile fields as bindPhone, without password, code and app_id.
     */
    public void updateUserProfile(String deviceId, String uid, String nickName, String iconUrl, String phoneNum, Observer<Result> observer) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId);
            json.put("uid", uid);
            json.put("nickName", nickName);
            json.put("iconUrl", iconUrl);
            json.put("phoneNumber", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.updateUserProfile(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Registers an account by phone. device_id comes from the caller here, whereas registerDevice
     * reads Build.SERIAL itself.
     */
    public void registerByPhone(String deviceId, String phoneNum, String password, String code, Observer<Result> observer) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId);
            json.put("phoneNumber", phoneNum);
            json.put("password", password);
            json.put("code", code);
            json.put("app_id", "YOUR_APP_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.registerByPhone(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The body holds only the phone number and the new password; no verification code is included.
     */
    public void resetPassword(String phoneNum, String password, Observer<Result> observer) {
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", phoneNum);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.resetPassword(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * age is sent as a string and sex as a number under the key gender; for example, age "30" and
     * sex 1 give {..., "age":"30", "gender":1}.
     */
    public void updateProfileWithGender(String deviceId, String phoneNum, String nickName, String iconUrl,String age, int sex, Observer<Result> observer) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId);
            json.put("phoneNumber", phoneNum);
            json.put("nickName", nickName);
            json.put("iconUrl", iconUrl);
            json.put("age", age);
            json.put("gender", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.updateProfileWithGender(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Nests the track fields in a contentInfo object: {"sourceType", "phoneNumber",
     * "contentInfo":{"title", "album_title", "play_url", "album_image"}, "contentId"}. The phone
     * number is not a parameter; it comes from AppConfig.phoneNumber.
     */
    public void collectMusic(String sourceType, String contentId, String title, String albumTitle, String albumImage, String playUrl, Observer<CollectResultBean> observer) {
        // Fills the shared static from the stored "phoneNum" preference when it is null or empty.
        // The write is global, so later calls here and in the other methods with this check skip
        // the lookup. If the lookup also yields null, the phoneNumber key drops out of the body.
        if (TextUtils.isEmpty(AppConfig.phoneNumber)) {
            AppConfig.phoneNumber = PrefsUtil.getString("phoneNum", null);
        }
        JSONObject contentInfo = new JSONObject();
        try {
            contentInfo.put("title", title);
            contentInfo.put("album_title", albumTitle);
            contentInfo.put("play_url", playUrl);
            contentInfo.put("album_image", albumImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("sourceType", sourceType);
            json.put("phoneNumber", AppConfig.phoneNumber);
            json.put("contentInfo", contentInfo);
            json.put("contentId", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.collectMusic(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Removes a collected track by contentId for the current phone number.
     */
    public void uncollectMusic(String contentId, Observer<CollectResultBean> observer) {
        if (TextUtils.isEmpty(AppConfig.phoneNumber)) {
            AppConfig.phoneNumber = PrefsUtil.getString("phoneNum", null);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", AppConfig.phoneNumber);
            json.put("contentId", contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.uncollectMusic(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes the phone number as an argument rather than reading AppConfig.phoneNumber, so the
     * caller decides whose collection is fetched.
     */
    public void getMusicCollects(String phoneNum, Observer<MusicCollectResultBean> observer) {
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.getMusicCollects(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The body carries only the phone number; the list arrives as a NavigationHisBean.
     */
    public void getNavigationHistory(Observer<NavigationHisBean> observer) {
        if (TextUtils.isEmpty(AppConfig.phoneNumber)) {
            AppConfig.phoneNumber = PrefsUtil.getString("phoneNum", null);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", AppConfig.phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.getNavigationHistory(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The start point comes from the city and coordinates in com.pelledor.taidi.config.AppConfig,
     * a different class from the AppConfig that holds the phone number. The end point comes from
     * the POI title and its LatLonPoint. Only JSONException is caught, so a null poiItem or a POI
     * without a LatLonPoint throws out of this method before any request is made.
     */
    public void addNavigationHistory(PoiItem poiItem, Observer<CollectResultBean> observer) {
        if (TextUtils.isEmpty(AppConfig.phoneNumber)) {
            AppConfig.phoneNumber = PrefsUtil.getString("phoneNum", null);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", AppConfig.phoneNumber);
            json.put("startPoi", com.pelledor.taidi.config.AppConfig.city);
            json.put("startLatitude", com.pelledor.taidi.config.AppConfig.latitude);
            json.put("startLongitude", com.pelledor.taidi.config.AppConfig.longitude);
            json.put("endPoi", poiItem.getTitle());
            json.put("endLatitude", poiItem.getLatLonPoint().getLatitude());
            json.put("endLongitude", poiItem.getLatLonPoint().getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.addNavigationHistory(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * historyId names the entry to delete and is sent as a string.
     */
    public void deleteNavigationHistory(String id, Observer<CollectResultBean> observer) {
        if (TextUtils.isEmpty(AppConfig.phoneNumber)) {
            AppConfig.phoneNumber = PrefsUtil.getString("phoneNum", null);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", AppConfig.phoneNumber);
            json.put("historyId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.deleteNavigationHistory(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Coordinates arrive and are sent as strings, and the address text goes under the key info.
     */
    public void reportLocation(String type, String addStr, String latitude, String longitude, Observer<CollectResultBean> observer) {
        if (TextUtils.isEmpty(AppConfig.phoneNumber)) {
            AppConfig.phoneNumber = PrefsUtil.getString("phoneNum", null);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", AppConfig.phoneNumber);
            json.put("type", type);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("info", addStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.reportLocation(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Fetches the address data for the current phone number as an AddressBean.
     */
    public void getAddress(Observer<AddressBean> observer) {
        if (TextUtils.isEmpty(AppConfig.phoneNumber)) {
            AppConfig.phoneNumber = PrefsUtil.getString("phoneNum", null);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", AppConfig.phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.getAddress(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Identifies the device by Build.SERIAL alone; no user fields are included.
     */
    public void registerDevice(Observer<Result> observer) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", Build.SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.registerDevice(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends one file as a single multipart part named imgfile, carrying the file's own name. The
     * file is only read when the body is written on the io thread, so a missing path reaches the
     * observer's onError rather than throwing here.
     */
    public void uploadImage(String path, Observer<Result<ImageBean>> observer) {
        // 创建RequestBody，其中参数contentType是文件的内容类型，参数file是要上传的图片文件
        // 第一个参数是服务器接收的key，第二个是文件名，第三个是RequestBody
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse(multipartMediaType), file);
        MultipartBody.Part imgFile = MultipartBody.Part.createFormData("imgfile", file.getName(), requestBody);
        apiService.uploadImage(imgFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Builds one multipart form with four text fields, followed by one file part per path named
     * image0, image1 and so on in list order. For paths a.jpg and b.jpg the parts are device_id,
     * app_id, phone, msg, image0 (a.jpg) and image1 (b.jpg). An empty list sends only the text
     * fields, and a null list throws at size().
     */
    public void uploadImages(String deviceId, String appId, String phoneNumber, String comment,
                             List<String> imageList, Observer<Result> observer) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("device_id", deviceId)
                .addFormDataPart("app_id", appId)
                .addFormDataPart("phone", phoneNumber)
                .addFormDataPart("msg", comment);

        for (int i = 0; i < imageList.size(); i++) {
            File file = new File(imageList.get(i));
            RequestBody requestBody = RequestBody.create(MediaType.parse(multipartMediaType), file);
            builder.addFormDataPart("image" + i, file.getName(), requestBody);
        }

        // The builder only serves to produce parts with form-data headers; ApiService receives
        // them as a list.
        List<MultipartBody.Part> parts = builder.build().parts();
        apiService.uploadImages(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Bypasses Retrofit: posts the form body q=query to an absolute url through the shared OkHttp
     * client. The callback runs on an OkHttp worker thread, not the main thread, so UI work in it
     * must be posted to the main thread.
     */
    public void requestAsync(String url, String query, Callback callback) {
        // 创建RequestBody
        FormBody requestBody = new FormBody.Builder()
                .add("q", query)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Application interceptor that adds Connection: close to every request, so each connection is
     * closed after its response instead of being kept for reuse.
     */
    private class ConnectionCloseInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            request = request.newBuilder()
                    .addHeader("Connection", "close")
                    .build();
            try {
                return chain.proceed(request);
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Posts the device serial and passes the reply to handleDialogue on the main thread. It takes
     * no observer, so callers get no result back.
     */
    public void getDialogue() {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", AppConstants.DEVICE_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.getDialogue(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DialogueBean>() {
                    @Override
                    public void onNext(DialogueBean dialogueBean) {
                        handleDialogue(dialogueBean);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void handleDialogue(DialogueBean dialogueBean) {

                    }
                });
    }

    /**
     * Chains put calls through their return value to send the device serial, the Bluetooth address
     * and name, the fixed OS type "Android", Build.MODEL and a fixed company string.
     */
    public void verifyBluetoothDevice(String address, String name, Observer<VerfiyBluetoothBean> observer) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", AppConstants.DEVICE_SERIAL)
                    .put("address", address)
                    .put("name", name)
                    .put("ostype", "Android")
                    .put("phonemodel", Build.MODEL)
                    .put("company", "examplecorp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(jsonMediaType), json.toString());
        apiService.verifyBluetoothDevice(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
