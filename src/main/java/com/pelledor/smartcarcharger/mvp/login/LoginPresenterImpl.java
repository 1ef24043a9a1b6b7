/*
 * Runs the login requests for the screen. Phone-and-password logins go straight to
 * ApiClient.login. loginQq and loginWechat first fetch the user's QQ or WeChat profile through
 * UMShareAPI and let authListener call login with it. After each server reply, the result goes to
 * the view and the music collection is fetched and synced through CollectManager. shareMedia, set
 * by the two third-party methods, is the state authListener reads. A second sign-in started before
 * the first one answers therefore changes which platform the first is treated as.
 */
package com.pelledor.smartcarcharger.mvp.login;

import android.app.Activity;
import android.util.Log;

import com.pelledor.smartcarcharger.base.AbstractPresenter;
import com.pelledor.smartcarcharger.util.CollectManager;
import com.pelledor.smartcarcharger.util.PrefsUtil;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.bean.MusicCollectResultBean;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class LoginPresenterImpl extends AbstractPresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {
    /**
     * Set by every login call: the third-party uid for QQ or WeChat, null for phone logins.
     */
    private String thirdPartyUid;
    private SHARE_MEDIA shareMedia;
    /**
     * Subscription of the latest music-collect request; a new request overwrites it.
     */
    private Disposable disposable ;
    private Activity activity;

    public LoginPresenterImpl(LoginContract.LoginView view) {
        super(view);
    }

    @Override
    public void loginQq(Activity activity) {
        this.activity = activity;
        shareMedia = SHARE_MEDIA.QQ;
        UMShareAPI.get(this.activity).getPlatformInfo(this.activity, shareMedia, authListener);
    }

    @Override
    public void loginWechat(Activity activity) {
        this.activity = activity;
        shareMedia = SHARE_MEDIA.WEIXIN;
        UMShareAPI.get(this.activity).getPlatformInfo(this.activity, shareMedia, authListener);
    }

    /**
     * Shared by both platforms; its callbacks use the shareMedia field rather than their
     * share_media parameter.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            String phoneNumber = PrefsUtil.getString("phoneNum","");
            String password = PrefsUtil.getString("password","");
            // Any shareMedia other than QQ is saved as weixin.
            PrefsUtil.saveString("Platform", shareMedia == SHARE_MEDIA.QQ ? "qq" : "weixin");
            // shareMedia is non-null here, so login takes the third-party path and the server
            // receives the profile uid instead of a phone number and password.
            login(shareMedia,phoneNumber,password,map);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // The view shows a not-installed message for QQ or WEIXIN. onCancel does nothing, so a
            // cancelled sign-in leaves the screen as it was.
            view.showShareUnavailable(shareMedia);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    private UMAuthListener unusedAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    private UMAuthListener ignoredAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };


    @Override
    public void login(SHARE_MEDIA shareType, String phoneNumber, String password, final Map<String, String> loginResultMap) {
        if(shareType != null){
            // The ternary has type String, so String.valueOf takes its Object overload. A null map
            // gives an empty uid, while a map with no uid entry gives the four-letter text null.
            thirdPartyUid = String.valueOf(loginResultMap == null ? "" : loginResultMap.get("uid"));
            // third-party logins do not send the stored phone number and password
            phoneNumber = null;
            password = null;
        }else {
            thirdPartyUid = null;
        }
        // A copy is needed because phoneNumber is reassigned above and so cannot be captured by
        // the observer; for third-party logins it holds null.
        final String collectPhoneNumber = phoneNumber;
        ApiClient.getInstance().login(phoneNumber, password, thirdPartyUid,
                new Observer<Result>() {
                    @Override
                    public void onNext(Result response) {
                        Log.d("RegistActivity","onNext:" +
                                response.toString());
                        // The view is told first. The music collection then loads whatever
                        // result_code the reply carried, using the phone number passed in, or null
                        // after a third-party login.
                        view.showLoginResult(response, loginResultMap);

                        loadMusicCollect(collectPhoneNumber);

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("RegistActivity","onSubscribe:" +
                                d.toString());
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.d("RegistActivity","onError:" + t.toString());
                        // Any failure of the request reaches the view only as the throwable's
                        // message.
                        view.showError(t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d("RegistActivity","onComplete");
                    }
                });

    }

    /**
     * Stores the subscription when it starts and disposes of it on completion. Errors are dropped,
     * and no sync happens, so a failed fetch leaves the local collection untouched.
     */
    private void loadMusicCollect(String phoneNumber) {
        ApiClient.getInstance().getMusicCollects(phoneNumber, new Observer<MusicCollectResultBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(MusicCollectResultBean bean) {
                handleMusicCollect(bean);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                if(disposable != null && !disposable.isDisposed()){
                    disposable.dispose();
                }
            }
        });
    }

    private void handleMusicCollect(MusicCollectResultBean bean){
        // Only a result_code of 1 syncs; the data is handed to CollectManager under the music key.
        if(bean.getResult_code() == 1){
            CollectManager.syncMusicCollects("music",bean.getData());
        }
    }

    @Override
    public void release() {

    }


}
