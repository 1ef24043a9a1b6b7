package com.pelledor.smartcarcharger.mvp.fm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.model.ble.BleController;
import com.pelledor.smartcarcharger.model.manager.ActivityStack;
import com.pelledor.smartcarcharger.mvp.speech.SpeechActivity;
import com.pelledor.smartcarcharger.util.CommandFrames;
import com.pelledor.smartcarcharger.util.CommonUtils;
import com.pelledor.smartcarcharger.util.PrefsUtil;
import com.pelledor.smartcarcharger.view.HorizontalScaleScrollView;
import com.pelledor.smartcarcharger.view.ProgressFormatter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * FM transmitter screen: picks a frequency from 88 to 108 MHz, sends it over BLE, and keeps three
 * saved presets.
 */
public class FMActivity extends BaseActivity implements View.OnLongClickListener {

    @BindView(R.id.cpb)
    CircleProgressBar cpb;
    @BindView(R.id.iv_sub)
    ImageView ivSub;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.tv_mhz)
    TextView tvMhz;
    @BindView(R.id.horizontalScale)
    HorizontalScaleScrollView horizontalScale;
    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.rl_collect_1)
    RelativeLayout rlCollect1;
    @BindView(R.id.rl_collect_2)
    RelativeLayout rlCollect2;
    @BindView(R.id.rl_collect_3)
    RelativeLayout rlCollect3;
    @BindView(R.id.iv_collect_1)
    ImageView ivCollect1;
    @BindView(R.id.tv_collect_fm_1)
    TextView tvCollectFm1;
    @BindView(R.id.tv_collect_mhz1)
    TextView tvCollectMhz1;
    @BindView(R.id.iv_collect_2)
    ImageView ivCollect2;
    @BindView(R.id.tv_collect_fm_2)
    TextView tvCollectFm2;
    @BindView(R.id.tv_collect_mhz2)
    TextView tvCollectMhz2;
    @BindView(R.id.iv_collect_3)
    ImageView ivCollect3;
    @BindView(R.id.tv_collect_fm_3)
    TextView tvCollectFm3;
    @BindView(R.id.tv_collect_mhz3)
    TextView tvCollectMhz3;
    @BindView(R.id.iv_fm_speech)
    ImageView ivFmSpeech;
    @BindView(R.id.tv_fm_ble)
    TextView tvFmBle;
    /**
     * The frequency is in MHz, starting at 88 until a saved value is loaded in onResume.
     */
    private double currentFreq = 88;
    private HorizontalScaleScrollView scaleView;
    private String collectedFreq;
    private Disposable bleStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm;
    }


    @Override
    protected void bindViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        cpb.setProgressFormatter(new ProgressFormatter());
        cpb.setProgressFormatter(null);
        // The progress max is 200, which is 0.1 MHz per step across the 20 MHz band.
        cpb.setMax(200);
        scaleView = findViewById(R.id.horizontalScale);
        scaleView.setOnScrollListener(freq -> updateFrequency(freq));
        rlCollect1.setOnLongClickListener(this);
        rlCollect2.setOnLongClickListener(this);
        rlCollect3.setOnLongClickListener(this);
    }

    /**
     * Maps a scale position to a frequency. Values below 88.1 snap to 88 and values above 107.9
     * snap to 108. Example: 98.0 gives (10 / 20) * 200 = progress 100.
     */
    private void updateFrequency(double freq) {
        Log.e("scale", freq + "");
        if (freq < 88.1) {
            freq = 88;
        } else if (freq > 107.9) {
            freq = 108;
        }

        double progress = CommonUtils.subtract(freq, 88) / 20 * 200;
        // A tiny positive progress would truncate to 0, so it is shown as 1 instead.
        if (progress > 0 && progress <= 1) {
            cpb.setProgress(1);
        } else {
            cpb.setProgress((int) progress);
        }

        currentFreq = freq;
        tvMhz.setText(CommonUtils.formatDecimal(currentFreq));
    }

    @Override
    protected void initData() {
        //蓝牙连接状态监听
        bleStatus = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(time -> refreshBleStatus(time));
    }

    private void refreshBleStatus(Long time) throws Exception {
        if (AppConfig.bleConnected) {
            tvFmBle.setText(R.string.bluetooth_connected);
        } else {
            tvFmBle.setText(R.string.ununited);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //对收藏夹状态进行初始化， 根据偏好设置显示相应内容
        if (null != PrefsUtil.getString("fm_collect_1", null)) {
            ivCollect1.setVisibility(View.GONE);
            tvCollectFm1.setText(PrefsUtil.getString("fm_collect_1", null));
            tvCollectMhz1.setVisibility(View.VISIBLE);
        }
        if (null != PrefsUtil.getString("fm_collect_2", null)) {
            ivCollect2.setVisibility(View.GONE);
            tvCollectFm2.setText(PrefsUtil.getString("fm_collect_2", null));
            tvCollectMhz2.setVisibility(View.VISIBLE);
        }
        if (null != PrefsUtil.getString("fm_collect_3", null)) {
            ivCollect3.setVisibility(View.GONE);
            tvCollectFm3.setText(PrefsUtil.getString("fm_collect_3", null));
            tvCollectMhz3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // "fm_mhz", the last frequency sent, takes priority over "mhz"; a stored 0 counts as
        // unset.
        double lastMhz = PrefsUtil.getFloat("mhz", 0F);
        float lastFMmhz = PrefsUtil.getFloat("fm_mhz", 0F);
        Log.d("FMActivity", lastFMmhz + "");

        if (lastFMmhz != 0F) {
            currentFreq = lastFMmhz;
            cpb.setProgress((int) (CommonUtils.subtract(currentFreq, 88) / 20 * 200));
            tvMhz.setText(CommonUtils.formatDecimal(currentFreq));
        } else if (lastMhz != 0) {
            currentFreq = lastMhz;
            cpb.setProgress((int) (CommonUtils.subtract(currentFreq, 88) / 20 * 200));
            tvMhz.setText(CommonUtils.formatDecimal(currentFreq));
        } else {
            // With nothing saved, the progress is set to 10 while the frequency stays at 88.
            cpb.setProgress(10);
            tvMhz.setText(CommonUtils.formatDecimal(currentFreq));
        }

        // The scale works in tenths of a MHz, so 98.5 MHz scrolls to 985.
        scaleView.scrollToScale((int) Math.round(currentFreq * 10));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick({R.id.iv_home_menu, R.id.btn_sure, R.id.iv_sub, R.id.iv_add, R.id.rl_collect_1
            , R.id.rl_collect_2, R.id.rl_collect_3, R.id.iv_fm_speech})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_home_menu:
                finish();
                break;
            case R.id.iv_sub:
                // The 88.05 and 107.95 bounds stop one step short of the band edges despite
                // floating-point drift.
                if (currentFreq > 88.05) {
                    currentFreq = currentFreq - 0.1;
                    scaleView.scrollToScale((int) (currentFreq * 10));
                    tvMhz.setText(CommonUtils.formatDecimal(currentFreq));
                }
                break;
            case R.id.iv_add:
                if (currentFreq < 107.95) {
                    // Step up is 0.11, not 0.1, so the truncating (int)(freq*10) still moves one
                    // tick; for example 98.0 + 0.11 = 98.11 gives scale 981.
                    currentFreq = currentFreq + 0.11;
                    scaleView.scrollToScale((int) (currentFreq * 10));
                    tvMhz.setText(CommonUtils.formatDecimal(currentFreq));
                }
                break;
            case R.id.btn_sure:
                //点击“发送”按钮发送频率数据
                BleController.sendData(CommandFrames.buildFrequencyFrame(currentFreq * 10));

                // Only a sent frequency is saved as "fm_mhz", so onResume restores the last
                // transmitted value.
                PrefsUtil.saveFloat("fm_mhz", (float) currentFreq);
                Logger.w(CommandFrames.toHexString(CommandFrames.buildFrequencyFrame(currentFreq * 10), ""));
                break;
            case R.id.rl_collect_1:
                // Short clicks only highlight one preset slot; saving a preset is done by long
                // click.
                rlCollect1.setSelected(true);
                rlCollect2.setSelected(false);
                rlCollect3.setSelected(false);
                break;
            case R.id.rl_collect_2:
                rlCollect1.setSelected(false);
                rlCollect2.setSelected(true);
                rlCollect3.setSelected(false);
                break;
            case R.id.rl_collect_3:
                rlCollect1.setSelected(false);
                rlCollect2.setSelected(false);
                rlCollect3.setSelected(true);
                break;
            case R.id.iv_fm_speech:
                //1、点击收音机语音按钮跳转到语音识别
                Intent intent = new Intent(this, SpeechActivity.class);
                intent.putExtra("msg_type", "FM");
                startActivity(intent);
                //2、跳转到语音识别后就要把当前activity finish掉
                ActivityStack.getInstance().finishActivity(FMHelpActivity.class);
                ActivityStack.getInstance().finishActivity(FMActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A long click stores the current formatted frequency into that slot and persists it under
        // its key.
        collectedFreq = CommonUtils.formatDecimal(currentFreq);
        switch (view.getId()) {
            case R.id.rl_collect_1:
                ivCollect1.setVisibility(View.GONE);
                tvCollectFm1.setText(collectedFreq);
                tvCollectMhz1.setVisibility(View.VISIBLE);
                PrefsUtil.saveString("fm_collect_1", collectedFreq);
                return true;
            case R.id.rl_collect_2:
                ivCollect2.setVisibility(View.GONE);
                tvCollectFm2.setText(collectedFreq);
                tvCollectMhz2.setVisibility(View.VISIBLE);
                PrefsUtil.saveString("fm_collect_2", collectedFreq);
                return true;
            case R.id.rl_collect_3:
                ivCollect3.setVisibility(View.GONE);
                tvCollectFm3.setText(collectedFreq);
                tvCollectMhz3.setVisibility(View.VISIBLE);
                PrefsUtil.saveString("fm_collect_3", collectedFreq);
                return true;
            default:
                return false;

        }
    }

    @Override
    protected void onDestroy() {
        // The selection flags are cleared and the link-status interval ended before the
        // superclass teardown.
        rlCollect1.setSelected(false);
        rlCollect2.setSelected(false);
        rlCollect3.setSelected(false);
        bleStatus.dispose();
        super.onDestroy();
    }
}
