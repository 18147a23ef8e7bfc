/*
 * Shows a full-screen splash ad from the Tencent ad SDK, then opens the app's home screen.
 * initData reads the label text, countdown length and button colour from preferences, wires up the
 * skip button and starts the ad fetch, with this activity as the listener. Once the SDK reports a
 * loaded ad, a handler-driven runnable counts down on the skip button once per second and goes
 * home at zero. A missing ad, a tap on skip, or returning after an ad click also go home. The
 * canJump flag stops the countdown from leaving while the user is away on a clicked ad.
 */
package com.talvonex.hry.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.talvonex.hry.MainActivity;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.ui.community.CommunityBuyMainActivity;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.SpannableStringUtils;
import com.talvonex.hry.utils.StatusBarUtils;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：广点通 开屏广告
 */
public class SplashAdvActivity extends BaseActivity implements SplashADListener {
    private SplashAD splashAD;
    private ViewGroup container;
    private SuperButton mSbBtn;
    private TextView mTvJump;
    private SpannableString mBtn;
    /**
     * Drives the once-per-second countdown; its queued callbacks are cleared on skip and in
     * onDestroy so the runnable stops posting after the screen is left.
     */
    private Handler mJumpHandler;

    private boolean loadAdOnly = true;
    /**
     * Seconds left in the countdown; the runnable decrements it and appends its value to the skip
     * label.
     */
    private int max = 5;//最长显示时间
    /**
     * Label prefix shown before the remaining seconds; it may be replaced from preferences.
     */
    private String mBtnString = "点击跳过";

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sp_text);
    }

    @Override
    public void initData() {
        // The loading dialog stays up until onADLoaded dismisses it, or until onDestroy does.
        showLoadingDialog();
        StatusBarUtils.setStateBarTransparent(this);
        StatusBarUtils.setViewPaddingStateBarHeight(this, R.id.rl_top);
        container = findViewById(R.id.splash_container);
        mSbBtn = findViewById(R.id.skip_view);
        try{
            mBtnString = SPUtils.getPrefString(this,"tencent_str",mBtnString);
            // If the stored seconds value is missing or not an integer, parseInt throws and the
            // catch restores 5; the colour line below is then skipped, while a label already read
            // on the line above is kept.
            max = Integer.parseInt(SPUtils.getPrefString(this,"tencent_sec",""));

            mSbBtn.setShapeSolidColor(ColorUtils.colorStr2Color(SPUtils.getPrefString(this,"tencent_bjcolor",""))).setUseShape();
        }catch (Exception e){
            max = 5;
        }finally {
            mTvJump = findViewById(R.id.tv_jump);
            mSbBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops the pending countdown tick so the runnable cannot call goHome a second
                    // time after this click.
                    mJumpHandler.removeCallbacksAndMessages(null);
                    goHome();
                }
            });
            // Created before the fetch so that it exists when onADLoaded calls setJump.
            mJumpHandler = new Handler();
            // The fetch timeout is fixed at 5000 ms whatever max holds.
            fetchSplashAD(this, container, mTvJump, SPUtils.getPrefString(this,"tencent_startadv_id",""), this, 5000);
        }
    }

    @Override
    public void initView() {

    }

    /**
     * 拉取并展示开屏广告。
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String posId, SplashADListener adListener, int fetchDelay) {
        // The tv_jump text view is passed as the SDK's skip view, while the countdown text is
        // drawn on mSbBtn.
        splashAD = new SplashAD(activity, skipContainer, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (lackedPermission.size() == 0) {
            // 权限都已经有了，那么直接调用SDK
            fetchSplashAD(this, container, mTvJump, SPUtils.getPrefString(this,"tencent_startadv_id",""), this, 5000);
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }


    @Override
    public void onADDismissed() {
        Logger.wtf("广告onADDismissed");
    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.wtf(adError.getErrorMsg() + "\n" + adError.getErrorCode());
        // With no ad to show, the splash leaves at once rather than waiting for a countdown that
        // never starts.
        goHome();
    }

    @Override
    public void onADPresent() {
        Logger.wtf("onADPresent");
    }

    @Override
    public void onADClicked() {
        Logger.wtf("广告：onADClicked");
        // The ad opens elsewhere, so the countdown must not navigate away; onResume sends the user
        // home once they come back.
        canJump = false;
    }

    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转，当点击开屏之后暂停跳转
     */
    private boolean canJump = true;

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public void onADExposure() {
        Logger.wtf("456onADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        // The countdown starts only after an ad has loaded.
        setJump();
        dismissLoadingDialog();
    }

    private void setJump() {
        // post runs the first tick at once, so the label appears without a one-second gap.
        mJumpHandler.post(runnable);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With max 5, the ticks at 0 to 4 s show 4, 3, 2, 1 and 0, and the tick at 5 s finds
            // max 0 and goes home, so the ad shows for about 5 seconds.
            if (max > 0) {
                if (mSbBtn.getVisibility() == View.GONE) mSbBtn.setVisibility(View.VISIBLE);
                max--;
                // Colours the label part (0 up to the label length) with tencent_strcolor and the
                // trailing count with tencent_seccolor.
                mBtn = SpannableStringUtils.setStringColor(mBtnString + max,SPUtils.getPrefString(SplashAdvActivity.this,"tencent_strcolor",""),0, mBtnString.length(),SPUtils.getPrefString(SplashAdvActivity.this,"tencent_seccolor",""),mBtnString.length(),(mBtnString + max).length());
                mSbBtn.setText(mBtn);
                mJumpHandler.postDelayed(runnable, 1000);
            } else {
                // When canJump is false no further tick is posted, which leaves navigation to
                // onResume.
                if (canJump) goHome();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reached when the user returns from a clicked ad.
        if (!canJump) {
            goHome();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from leaving the splash before it navigates.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        mJumpHandler.removeCallbacksAndMessages(null);
    }


    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            // An empty results array yields true.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any denied permission, sends the user home without an ad.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(this, container, mTvJump, SPUtils.getPrefString(this,"tencent_startadv_id",""), this, 5000);
        } else {
            goHome();
        }
    }

    private void goHome() {
        // The package name picks which home screen to open; finish removes the splash from the
        // back stack so that back does not return to it.
        if(getPackageName().equals("example.community.shop")) {
            startActivity(new Intent(SplashAdvActivity.this, CommunityBuyMainActivity.class));
            finish();
        } else {
            startActivity(new Intent(SplashAdvActivity.this, MainActivity.class));
            finish();
        }
    }

}
