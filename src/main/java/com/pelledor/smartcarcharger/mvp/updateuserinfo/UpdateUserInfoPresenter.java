/*
 * Implements the profile-edit presenter, building each edit dialog in code and reporting confirmed
 * input back to the view. Each dialog is inflated from its own layout and shown, then resized to
 * 90% of the display width and 30% of its height. Cancel or an outside touch closes it. The view
 * is cast to Context for dialogs, toasts and strings, so it must be one. Network work goes through
 * the shared ApiClient with RxJava observers whose onNext forwards results to the view.
 */
package com.pelledor.smartcarcharger.mvp.updateuserinfo;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BasePresenterImpl;
import com.pelledor.smartcarcharger.model.ApiClient;
import com.pelledor.smartcarcharger.model.bean.ImageBean;
import com.pelledor.smartcarcharger.model.bean.Result;
import com.pelledor.smartcarcharger.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UpdateUserInfoPresenter extends BasePresenterImpl<UpdateUserInfoContract.UpdateUserInfoView> implements UpdateUserInfoContract.Presenter {
    /**
     * Holds the last name confirmed in the name dialog, trimmed and non-empty.
     */
    private String name;
    /**
     * Holds the last age confirmed in the age dialog, as its decimal string within 18 to 70.
     */
    private String age;

    public UpdateUserInfoPresenter(UpdateUserInfoContract.UpdateUserInfoView view) {
        super(view);
    }

    @Override
    public void showHeaderDialog() {
        // The cast requires the view to be a Context; any other view type throws
        // ClassCastException here and in every other dialog method.
        final Dialog dialog = new Dialog((Context) mView, R.style.NormalDialogStyle);
        View v = View.inflate((Context) mView, R.layout.dialog_update_header, null);
        final RadioGroup headerGroup = v.findViewById(R.id.rg_header);
        TextView cancelView = v.findViewById(R.id.cancel);
        TextView confirmView = v.findViewById(R.id.confirm);
        dialog.setContentView(v);
        // An outside touch dismisses the dialog just as cancel does, so no callback reaches the
        // view.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = dialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        // The window is sized only after show(). On a 1080x1920 display the dialog becomes 972 by
        // 576 pixels, from 1080*0.9 and 1920*0.3 truncated to int.
        dialog.show();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (d.getWidth() * 0.9);
        params.height = (int) (d.getHeight() * 0.3);
        dialogWindow.setAttributes(params);

        // Picking either option acts at once and closes the dialog, with no confirm step; the
        // view's openGallery or openCamera takes over from there.
        headerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Child 0 of the group is the gallery choice and child 1 the camera choice;
                // reordering the buttons in the layout swaps these actions.
                if(checkedId == headerGroup.getChildAt(0).getId()) {
                    mView.openGallery();
                    dialog.dismiss();
                } else if(checkedId == headerGroup.getChildAt(1).getId()) {
                    mView.openCamera();
                    dialog.dismiss();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showNameDialog() {
        // Uses the same layout sizing as the other dialogs; only the input view and the confirm
        // handler differ.
        final Dialog dialog = new Dialog((Context) mView, R.style.NormalDialogStyle);
        View v = View.inflate((Context) mView, R.layout.dialog_update_name, null);
        final EditText nameInput = v.findViewById(R.id.et_name);
        TextView cancelView = v.findViewById(R.id.cancel);
        TextView confirmView = v.findViewById(R.id.confirm);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = dialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        dialog.show();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (d.getWidth() * 0.9);
        params.height = (int) (d.getHeight() * 0.3);
        dialogWindow.setAttributes(params);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and keeps the dialog open with a prompt
                // toast. Otherwise the trimmed text is stored, shown and the dialog closes.
                if(!TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    name = nameInput.getText().toString().trim();
                    mView.showName(name);
                    dialog.dismiss();
                } else {
                    Toast.makeText((Context) mView, ((Context) mView).getString(R.string.input_name), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void showSexDialog() {
        final Dialog dialog = new Dialog((Context) mView, R.style.NormalDialogStyle);
        View v = View.inflate((Context) mView, R.layout.dialog_update_sex, null);
        final RadioGroup group = v.findViewById(R.id.rg_sex);
        TextView cancelView = v.findViewById(R.id.cancel);
        TextView confirmView = v.findViewById(R.id.confirm);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = dialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        dialog.show();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (d.getWidth() * 0.9);
        params.height = (int) (d.getHeight() * 0.3);
        dialogWindow.setAttributes(params);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sex;
                // With no button checked, getCheckedRadioButtonId returns -1, which matches no
                // child id. Confirming an untouched dialog therefore also reports -1.
                if(group.getChildAt(0).getId() == group.getCheckedRadioButtonId()) {
                    sex = 1;
                    mView.showSex(sex);
                } else {
                    sex = -1;
                    mView.showSex(sex);
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showAgeDialog() {
        final Dialog dialog = new Dialog((Context) mView, R.style.NormalDialogStyle);
        View v = View.inflate((Context) mView, R.layout.dialog_update_age, null);
        final EditText ageInput = v.findViewById(R.id.et_age);
        TextView cancelView = v.findViewById(R.id.cancel);
        TextView confirmView = v.findViewById(R.id.confirm);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = dialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        dialog.show();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (d.getWidth() * 0.9);
        params.height = (int) (d.getHeight() * 0.3);
        dialogWindow.setAttributes(params);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is parsed and range-checked inclusively. "25" is stored and the
                // dialog closes, while "17" or "71" calls showAgeError and leaves it open. Leading
                // zeros are dropped, so "025" becomes "25".
                if(!TextUtils.isEmpty(ageInput.getText().toString().trim())) {
                    int age = Integer.valueOf(ageInput.getText().toString().trim());
                    if(age <= 70 && age >= 18) {
                        // Qualified with the class name because the local int age shadows the
                        // field.
                        UpdateUserInfoPresenter.this.age = String.valueOf(age);
                        mView.showAge(UpdateUserInfoPresenter.this.age);
                        dialog.dismiss();
                    } else {
                        mView.showAgeError();
                    }
                } else {
                    Toast.makeText((Context) mView, ((Context) mView).getString(R.string.input_age), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void uploadHeader(String path) {
        // The image at the given path is sent through ApiClient, and the response arrives in
        // onNext.
        ApiClient.getInstance().uploadImage(path, new Observer<Result<ImageBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<ImageBean> result) {
                // Only a response carrying non-null data updates the header; the view receives the
                // URL taken from that data.
                if(result.getData() != null) {
                    mView.showHeader(result.getData().getUrl());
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

    @Override
    public void updateUserInfo(String deviceId, String phoneNum, String name, String iconUrl, String age, int sex) {
        // Every Result the call emits goes to the view, which judges success from its contents.
        // Transport errors are only written to the debug log.
        ApiClient.getInstance().updateProfileWithGender(deviceId, phoneNum, name, iconUrl, age, sex, new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.logDebug("onSubscribe");
            }

            @Override
            public void onNext(Result result) {
                mView.showUpdateResult(result);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logDebug(e.getMessage());
            }

            @Override
            public void onComplete() {
                LogUtils.logDebug("onComplete");
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void goBack() {
        // Closing the page is left to the view.
        mView.finishPage();
    }
}
