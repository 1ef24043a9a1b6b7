package com.pelledor.smartcarcharger.callback;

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

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** The app server's API; ApiClient builds every body. Paths are relative to ServerConfig.baseUrl. */
public interface ApiService {
    /**
     * With Retrofit's RxJava adapter each call returns an Observable. The request goes out only on
     * subscribe, and again for each further subscription.
     */
    @POST("api/chat")
    Observable<CarChargeMain> sendChatMessage(@Body RequestBody body);

    @POST("api/sms/code")
    Observable<GetCodeBean> getVerificationCode(@Body RequestBody body);

    /**
     * Result is used raw here, so its data has no declared type.
     */
    @POST("api/sms/verify")
    Observable<Result> verifyCode(@Body RequestBody body);

    /** Log in by phone and password, or by a QQ/WeChat uid. */
    @POST("api/user/login")
    Observable<Result> login(@Body RequestBody body);

    /** Links a QQ/WeChat uid to a phone number (with its SMS code). */
    @POST("api/user/bind")
    Observable<Result> bindPhone(@Body RequestBody body);

    @POST("api/user/profile")
    Observable<Result> updateUserProfile(@Body RequestBody body);

    @POST("api/user/register")
    Observable<Result> registerByPhone(@Body RequestBody body);

    /** Sets a new password for a phone whose SMS code was verified. */
    @POST("api/user/password")
    Observable<Result> resetPassword(@Body RequestBody body);

    @POST("api/user/update")
    Observable<Result> updateProfileWithGender(@Body RequestBody body);

    /**
     * Add and remove share CollectResultBean. Callers tell the outcome apart by its details text.
     */
    @POST("api/collect/add")
    Observable<CollectResultBean> collectMusic(@Body RequestBody body);

    /** Removes a favourite. */
    @POST("api/collect/remove")
    Observable<CollectResultBean> uncollectMusic(@Body RequestBody body);

    @POST("api/collect/list")
    Observable<MusicCollectResultBean> getMusicCollects(@Body RequestBody body);

    @POST("api/navi/history")
    Observable<NavigationHisBean> getNavigationHistory(@Body RequestBody body);

    @POST("api/navi/history/add")
    Observable<CollectResultBean> addNavigationHistory(@Body RequestBody body);

    @POST("api/navi/history/delete")
    Observable<CollectResultBean> deleteNavigationHistory(@Body RequestBody body);

    /**
     * Location reports reply with the same CollectResultBean as the favourite calls.
     */
    @POST("api/address/report")
    Observable<CollectResultBean> reportLocation(@Body RequestBody body);

    @POST("api/address/list")
    Observable<AddressBean> getAddress(@Body RequestBody body);

    @POST("api/device/register")
    Observable<Result> registerDevice(@Body RequestBody body);

    /**
     * The image is sent as a single multipart part. The URL comes back in Result's ImageBean.
     */
    @Multipart
    @POST("api/upload/image")
    Observable<Result<ImageBean>> uploadImage(@Part MultipartBody.Part imgFile);

    /**
     * Feedback sends all its parts in one multipart request.
     */
    @Multipart
    @POST("api/feedback")
    Observable<Result> uploadImages(@Part List<MultipartBody.Part> parts);

    @POST("api/dialogue")
    Observable<DialogueBean> getDialogue(@Body RequestBody body);

    /**
     * Asks the server about a BLE device, and the reply is a VerfiyBluetoothBean.
     */
    @POST("api/device/verify")
    Observable<VerfiyBluetoothBean> verifyBluetoothDevice(@Body RequestBody body);
}
