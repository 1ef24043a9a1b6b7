/*
 * Collects a feedback message, a contact phone and up to four gallery images, and submits them
 * through FeedbackPresenterImpl. Each of the four add slots starts a picker with request code 1 to
 * 4. onActivityResult turns the returned Uri into a file path off the main thread and fills the
 * matching slot. Picked paths are kept in imagePaths and also stored as each slot's view tag, so
 * replacing or deleting a slot removes exactly that slot's path. Sending disables the button and
 * shows the spinner until the presenter calls showResult.
 */
package com.pelledor.smartcarcharger.mvp.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConstants;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.util.FileUtils;
import com.pelledor.smartcarcharger.util.LogUtils;
import com.pelledor.smartcarcharger.util.PrefsUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback
 */

public class FeedbackActivity extends BaseActivity implements FeedbackContract.FeedbackView {

    public static final String SELECT_RESULT_KEY = "select_result";

    /**
     * Paths of the currently picked images, in the order they were picked. Each entry also sits as
     * the tag of its slot ImageView under that view's own id, and that tag is the key used to
     * remove it again.
     */
    private List<String> imagePaths = new ArrayList<>();

    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.tv_text_num)
    TextView tvTextNum;
    @BindView(R.id.iv_add_1)
    ImageView ivAdd1;
    @BindView(R.id.iv_del_1)
    ImageView ivDel1;
    @BindView(R.id.iv_add_2)
    ImageView ivAdd2;
    @BindView(R.id.iv_del_2)
    ImageView ivDel2;
    @BindView(R.id.iv_add_3)
    ImageView ivAdd3;
    @BindView(R.id.iv_del_3)
    ImageView ivDel3;
    @BindView(R.id.iv_add_4)
    ImageView ivAdd4;
    @BindView(R.id.iv_del_4)
    ImageView ivDel4;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.loading)
    ProgressBar loading;

    /**
     * Created in initViews, since setPresenter below ignores its argument; initData and the send
     * button both rely on it being set first.
     */
    private FeedbackPresenterImpl presenter;

    /**
     * Rebuilt on each add click, so the slots are told apart only by the request code passed to
     * startActivityForResult.
     */
    private Intent pickIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        presenter = new FeedbackPresenterImpl(this);

        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 300, for example 12 characters gives "12/300";
                // this listener only displays the count and limits nothing.
                tvTextNum.setText(etFeedback.getText().length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Logs the full text after every edit.
                LogUtils.logDebug(s.toString());
            }
        });
    }

    @Override
    protected void initData() {
        tvMainTitle.setText(getResources().getString(R.string.feedback));
        // Asks for storage and camera access each time the screen sets up its data.
        presenter.requestPermissions();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled picker normally returns no Intent, so the slots stay unchanged.
        if (data == null) {
            return;
        }
        final Uri uri = data.getData();
        // Turning the Uri into a file path runs on the io.reactivex.schedulers.Schedulers.io() scheduler, and the
        // result is delivered back on the main thread, because only the main thread may touch the
        // views.
        Observable.create(emitter -> {
                    // RxJava 2 rejects a null onNext value, so a Uri that resolves to no path
                    // reaches the empty onError and the pick is silently dropped.
                    resolvePath(uri, emitter);
                }
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onImagePicked((String) o);
                    }

                    // Result code and Uri are checked only here, after the path has been resolved.
                    // Each successful slot shows its thumbnail and delete icon, reveals the next
                    // add slot, and appends the path in place of the slot's earlier one; slot 4 has
                    // no next slot to reveal.
                    public void onImagePicked(String path) {
                        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                            if (uri != null) {
                                Glide.with(FeedbackActivity.this)
                                        .load(uri)
                                        .into(ivAdd1);
                                // remove(Object) drops this slot's previous path before the new
                                // one is added. For example slot 1 = A and slot 2 = B gives [A,
                                // B]; picking C again in slot 1 gives [B, C], so the list follows
                                // pick time, not slot order. For a slot picked for the first time
                                // the tag is null and nothing is removed.
                                imagePaths.remove(ivAdd1.getTag(R.id.iv_add_1));
                                ivAdd1.setTag(R.id.iv_add_1, path);
                                ivDel1.setVisibility(View.VISIBLE);
                                ivAdd2.setVisibility(View.VISIBLE);
                                imagePaths.add(path);
                            }
                        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                            if (uri != null) {
                                Glide.with(FeedbackActivity.this)
                                        .load(uri)
                                        .into(ivAdd2);
                                imagePaths.remove(ivAdd2.getTag(R.id.iv_add_2));
                                ivAdd2.setTag(R.id.iv_add_2, path);
                                ivDel2.setVisibility(View.VISIBLE);
                                ivAdd3.setVisibility(View.VISIBLE);
                                imagePaths.add(path);
                            }
                        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                            if (uri != null) {
                                Glide.with(FeedbackActivity.this)
                                        .load(uri)
                                        .into(ivAdd3);
                                imagePaths.remove(ivAdd3.getTag(R.id.iv_add_3));
                                ivAdd3.setTag(R.id.iv_add_3, path);
                                ivDel3.setVisibility(View.VISIBLE);
                                ivAdd4.setVisibility(View.VISIBLE);
                                imagePaths.add(path);
                            }
                        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                            if (uri != null) {
                                Glide.with(FeedbackActivity.this)
                                        .load(uri)
                                        .into(ivAdd4);
                                imagePaths.remove(ivAdd4.getTag(R.id.iv_add_4));
                                ivAdd4.setTag(R.id.iv_add_4, path);
                                ivDel4.setVisibility(View.VISIBLE);
                                imagePaths.add(path);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void resolvePath(Uri uri, ObservableEmitter emitter) throws Exception {
        // Emits a single path and never calls onComplete, so the subscriber's onComplete is not
        // reached.
        emitter.onNext(FileUtils.getPathFromUri(this, uri));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.iv_home_menu, R.id.iv_add_1, R.id.iv_del_1, R.id.iv_add_2, R.id.iv_del_2, R.id.iv_add_3, R.id.iv_del_3, R.id.iv_add_4, R.id.iv_del_4, R.id.btn_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_menu:
                finish();
                break;
            case R.id.iv_add_1:
                // Opens the gallery for JPEG images; the request code 1 here is the slot number
                // that onImagePicked matches on.
                pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                startActivityForResult(pickIntent, 1);
                break;
            case R.id.iv_del_1:
                // Resets the thumbnail, drops its path from imagePaths and the slot and hides the
                // delete icon; the next add slot stays visible.
                ivAdd1.setImageResource(R.mipmap.set_facebook_addphoto);
                imagePaths.remove(ivAdd1.getTag(R.id.iv_add_1));
                ivAdd1.setTag(R.id.iv_add_1, null);
                ivDel1.setVisibility(View.GONE);
                break;
            case R.id.iv_add_2:
                pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                startActivityForResult(pickIntent, 2);
                break;
            case R.id.iv_del_2:
                ivAdd2.setImageResource(R.mipmap.set_facebook_addphoto);
                imagePaths.remove(ivAdd2.getTag(R.id.iv_add_2));
                ivAdd2.setTag(R.id.iv_add_2, null);
                ivDel2.setVisibility(View.GONE);
                break;
            case R.id.iv_add_3:
                pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                startActivityForResult(pickIntent, 3);
                break;
            case R.id.iv_del_3:
                ivAdd3.setImageResource(R.mipmap.set_facebook_addphoto);
                imagePaths.remove(ivAdd3.getTag(R.id.iv_add_3));
                ivAdd3.setTag(R.id.iv_add_3, null);
                ivDel3.setVisibility(View.GONE);
                break;
            case R.id.iv_add_4:
                pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                startActivityForResult(pickIntent, 4);
                break;
            case R.id.iv_del_4:
                ivAdd4.setImageResource(R.mipmap.set_facebook_addphoto);
                imagePaths.remove(ivAdd4.getTag(R.id.iv_add_4));
                ivAdd4.setTag(R.id.iv_add_4, null);
                ivDel4.setVisibility(View.GONE);
                break;
            case R.id.btn_send:
                // Trimming makes a message of only spaces count as empty, which triggers the
                // prompt toast.
                String feedbackMsg = etFeedback.getText().toString().trim();
                if (TextUtils.isEmpty(feedbackMsg)) {
                    showToast(getString(R.string.input_msg));
                } else {
                    String phoneNum = etPhone.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        // An empty phone field falls back to the number saved under the "phoneNum"
                        // preference; only if both are empty is the user prompted.
                        phoneNum = PrefsUtil.getString("phoneNum", "");
                    }
                    if (TextUtils.isEmpty(phoneNum)) {
                        showToast(getString(R.string.input_phone_num));
                    } else {
                        // imagePaths is handed over as the live list. Disabling the button blocks
                        // a second send until showResult enables it again.
                        presenter.submitFeedback(AppConstants.DEVICE_SERIAL, "YOUR_ACCOUNT_ID", phoneNum, feedbackMsg, imagePaths);
                        btnSend.setEnabled(false);
                        loading.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Left empty; the presenter is bound through the field set in initViews instead.
     */
    @Override
    public void setPresenter(FeedbackContract.FeedbackPresenter presenter) {

    }

    @Override
    public void showResult(Result result) {
        Logger.d(result.getResult_code());
        btnSend.setEnabled(true);
        loading.setVisibility(View.GONE);
        // Code 1 closes the screen after a toast. Code -1 is also what the presenter builds when
        // the request fails, giving a fixed error toast. Any other code shows the server's details
        // text.
        if (result.getResult_code() == 1) {
            showToast("反馈成功");
            finish();
        } else if (result.getResult_code() == -1) {
            showToast("信息异常");
        } else {
            showToast(result.getDetails());
        }
    }
}
