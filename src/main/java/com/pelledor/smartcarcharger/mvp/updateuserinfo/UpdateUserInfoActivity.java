/*
 * Shows and edits the profile (avatar, nickname, sex, age) and handles logout. onStart copies the
 * saved values from preferences into fields and views. The presenter's dialogs report edits back
 * through the show* callbacks, which update those same fields, and tapping save sends all of them
 * through updateUserInfo. A new avatar comes from the gallery (request 1) or the camera (request
 * 0), is cropped square by UCrop into the cache directory, and its path goes to
 * presenter.uploadHeader. Preferences are rewritten only when a save result has code 1.
 */
package com.pelledor.smartcarcharger.mvp.updateuserinfo;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.Permission;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.model.manager.ActivityStack;
import com.pelledor.smartcarcharger.util.PermissionUtils;
import com.pelledor.smartcarcharger.util.PrefsUtil;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.mvp.login.LoginActivity;
import com.pelledor.taidi.service.STMediaManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Map;

public class UpdateUserInfoActivity extends BaseActivity implements UpdateUserInfoContract.UpdateUserInfoView {


    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;

    @BindView(R.id.iv_header)
    CircleImageView ivHeader;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.btn_exit_login)
    Button btnExitLogin;
    /**
     * Created in init with this view; every click branch except the menu and logout uses it, so it
     * must exist before any click.
     */
    private UpdateUserInfoPresenter presenter;
    private String phone;
    private String nickName;
    private String headerUrl;
    /**
     * Holds 1 or -1 after showSex; onStart loads whatever was stored, defaulting to 1.
     */
    private int sex;
    private String age;
    private String photoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_user_info;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        tvMainTitle.setText(getString(R.string.set));
        tvSave.setText(getString(R.string.save));
        presenter = new UpdateUserInfoPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the activity restarts, for example after returning from the gallery,
        // camera or crop screen. Dialog edits that were not saved are then replaced by the stored
        // values.
        String iconurl = PrefsUtil.getString("iconurl","");
        String name = PrefsUtil.getString("name","");
        int sex = PrefsUtil.getInt("sex",1);
        String age = PrefsUtil.getString("age", "");
        phone = PrefsUtil.getString("phoneNum","");
        this.nickName = name;
        this.headerUrl = iconurl;
        this.age = age;
        this.sex = sex;
        // An empty stored URL shows the bundled placeholder instead of calling Glide.
        if (!iconurl.equals("")) {
            Glide.with(this).load(iconurl).into(ivHeader);
        } else {
            ivHeader.setImageResource(R.mipmap.set_head);
        }
        tvNickName.setText(nickName);
        // 1 shows the first label; any other value, including -1 from showSex, shows the second.
        if (sex == 1)
            tvSex.setText("男");
        else
            tvSex.setText("女");
        tvAge.setText(age);
    }

    /**
     * The crop always writes to the same cache file, so each crop replaces the previous one.
     */
    private Uri croppedUri;
    /**
     * The image to crop. It is set from the gallery result or, before the camera starts, to the
     * FileProvider URI of photoPath.
     */
    private Uri sourceUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every case but still reach super below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {

                        // A null result intent throws here; the exception is caught, so no crop
                        // starts.
                        sourceUri = data.getData();

                        if (null != sourceUri) {
                            startCrop();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    try {
                        // The camera writes to the file that openCamera put into sourceUri, so no
                        // data is read from the intent here.
                        startCrop();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    // UCrop returns the output URI it was given, which is croppedUri.
                    Uri resultUri = UCrop.getOutput(data);
                    if (null != resultUri) {
                        try {
                            Glide.with(this).load(resultUri).into(ivHeader);
                            // getPath turns the file URI into a filesystem path for the upload.
                            presenter.uploadHeader(resultUri.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    UCrop.getError(data);
                    Log.i("RESULT_ERROR","UCrop_RESULT_ERROR");
                    break;
                default:
                    break;
            }
        }

        // super runs for every request, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires sourceUri, which is set by a gallery or camera result first.
     */
    private void startCrop() {
        croppedUri = Uri.fromFile(new File(getCacheDir(), "myCroppedImage.jpg"));

        UCrop uCrop = UCrop.of(sourceUri,croppedUri);
        // A 1:1 ratio keeps the avatar square for the round CircleImageView.
        uCrop = uCrop.withAspectRatio(1.0F, 1.0F);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 2, 3);
        // colors of the crop screen
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.blue));
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.blue));
        uCrop.withOptions(options);
        uCrop.start(this);
    }


    @Override
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
        PermissionUtils.requestPermissionsWithCallback(this, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onPermissionResult((Permission) o);
            }

            public void onPermissionResult(Permission p) throws Exception {
                if (p.granted) {
                    startActivityForResult(intent, 1);
                } else {
                    showToast(getString(R.string.message_permission_always_failed));
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    @Override
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fixed file name on external storage, so each photo overwrites the last.
        photoPath = Environment.getExternalStorageDirectory()
                + File.separator + "photo.jpeg";
        // sourceUri is set before the permission prompt, so the request-0 result can crop this
        // file. The authority must match a FileProvider declared for the package.
        sourceUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.provider", new File(photoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, sourceUri);
        PermissionUtils.requestPermissionsWithCallback(this, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onPermissionResult((Permission) o);
            }

            public void onPermissionResult(Permission p) throws Exception {
                if (p.granted) {
                    startActivityForResult(intent, 0);
                } else {
                    showToast(getString(R.string.message_permission_always_failed));
                }
            }
        }, Manifest.permission.CAMERA);

    }

    @Override
    public void showName(String name) {
        nickName = name;
        tvNickName.setText(name);
    }

    @Override
    public void showSex(int newSex) {
        // For example, newSex 1 stores 1, while 0 or 2 both store -1.
        if (newSex == 1) {
            sex = 1;
            tvSex.setText("男");
        } else {
            sex = -1;
            tvSex.setText("女");
        }
    }

    @Override
    public void showAge(String newAge) {
        age = newAge;
        tvAge.setText(newAge);
    }

    @Override
    public void showAgeError() {
        showToast(getResources().getString(R.string.age_range));
    }


    @Override
    public void setPresenter(UpdateUserInfoContract.Presenter presenter) {

    }

    /**
     * Only completion shows a message; start, error and cancel do nothing, so a failed revoke
     * gives no feedback.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            showToast("已退出登录");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @OnClick({R.id.iv_home_menu, R.id.iv_header, R.id.tv_nick_name, R.id.tv_sex, R.id.tv_age, R.id.tv_save, R.id.btn_exit_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_menu:
                finish();
                break;
            case R.id.iv_header:
                presenter.showHeaderDialog();
                break;
            case R.id.tv_nick_name:
                presenter.showNameDialog();
                break;
            case R.id.tv_sex:
                presenter.showSexDialog();
                break;
            case R.id.tv_age:
                presenter.showAgeDialog();
                break;
            case R.id.tv_save:
                // Sends the current fields, including dialog edits made since onStart and the last
                // header URL.
                presenter.updateUserInfo(AppConstants.DEVICE_SERIAL, phone, nickName, headerUrl, age, sex);
                break;
            // Clearing preferences removes the login data, and the FM values are written back
            // afterwards.
            case R.id.btn_exit_login:
                // keep the FM favourites across the logout
                String fm1 = PrefsUtil.getString("fm_collect_1", null);
                String fm2 = PrefsUtil.getString("fm_collect_2", null);
                String fm3 = PrefsUtil.getString("fm_collect_3", null);
                float fmMhz = PrefsUtil.getFloat("fm_mhz", 0.0F);
                // Platform is read before the clear because the clear removes it.
                String platform = PrefsUtil.getString("Platform", "");
                // cleared at once, so the FM values written back below are not wiped by a late clear
                getSharedPreferences(PrefsUtil.PREF_NAME, MODE_PRIVATE).edit().clear().commit();
                // "qq" and "weixin" revoke that platform's authorization, and the message then
                // comes from authListener; any other value shows the message here.
                if (platform.equals("qq")) {
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, authListener);
                } else if (platform.equals("weixin")) {
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    showToast("已退出登录");
                }
                presenter.goBack();
                AppConfig.userInfo = null;
                // With the number nulled, SplashActivity's next start reloads it from the
                // now-empty preferences and goes to login.
                AppConfig.phoneNumber = null;
                openActivity(LoginActivity.class);
                // The FM values are saved after every activity is finished; this still runs inside
                // this click handler.
                ActivityStack.getInstance().finishAll();
                PrefsUtil.saveString("fm_collect_1", fm1);
                PrefsUtil.saveString("fm_collect_2", fm2);
                PrefsUtil.saveString("fm_collect_3", fm3);
                PrefsUtil.saveFloat("fm_mhz", fmMhz);
                break;
            default:
                break;
        }

    }

    @Override
    public void showUpdateResult(Result result) {
        showToast(result.getDetails());
        if (result.getResult_code() == 1) {
            PrefsUtil.saveString("iconurl",headerUrl);
            PrefsUtil.saveString("name",nickName);
            PrefsUtil.saveInt("sex",sex);
            PrefsUtil.saveString("age",age);
        }
    }

    @Override
    public void finishPage() {
        // Only releases the STMediaManager player; the activity is not finished here.
        STMediaManager.getInstance(this).releasePlayer();
    }

    @Override
    public void showHeader(String url) {
        // Saves immediately, so a new avatar is sent even if save is never tapped, with the other
        // fields as they currently are.
        headerUrl = url;
        Glide.with(this).load(headerUrl).into(ivHeader);
        presenter.updateUserInfo(AppConstants.DEVICE_SERIAL, phone, nickName, headerUrl, age, sex);
    }
}
