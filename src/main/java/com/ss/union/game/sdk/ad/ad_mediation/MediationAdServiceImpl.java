/*
 * Singleton entry point for loading mediated ads, forwarding each request to the service returned
 * by MediationAdServiceProvider. Before forwarding, it checks SDK initialization, runs the
 * parameters through AdParamsProcessor, records detection data and wraps the caller's listener
 * together with the processed parameters. Banner and splash loads are first moved onto the main
 * thread, while full-screen and reward loads run on the calling thread. When initialization has
 * not succeeded the listener gets -204, and the full-screen load gets -203 for null parameters; in
 * both cases nothing reaches the delegate. Privacy settings and the SDK version pass through
 * unchanged.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.provider.MediationAdServiceProvider;
import com.ss.union.game.sdk.ad.params.AdParamsProcessor;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * 聚合层入口
 */
public class MediationAdServiceImpl implements LGMediationAdService {

    /**
     * Created lazily by getInstance; the delegate is fetched once in the constructor and kept for
     * the life of the instance.
     */
    private static MediationAdServiceImpl instance;
    private final LGMediationAdService delegate;

    private MediationAdServiceImpl() {
        this.delegate = MediationAdServiceProvider.getService();
    }

    /**
     * The outer check skips locking once the instance exists, and the second check inside the
     * class lock stops two threads that both saw null from each building one.
     */
    public static MediationAdServiceImpl getInstance() {
        if (instance == null) {
            synchronized (MediationAdServiceImpl.class) {
                if (instance == null) {
                    instance = new MediationAdServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 是否禁用个性化广告
     *
     * @param enable false 不屏蔽， true  屏蔽
     */
    @Override
    public void blockPersonalizedAds(boolean enable) {
        delegate.blockPersonalizedAds(enable);
    }

    /**
     * 获取当前个性化广告设置状态
     */
    @Override
    public String personalizedAdsStatus() {
        return delegate.personalizedAdsStatus();
    }

    /**
     * 加载全屏广告
     *
     * @param activity 当前activity
     * @param adDTO    广告信息
     * @param listener 回调监听
     */
    @Override
    public void loadFullScreenVideoAd(final Activity activity, LGMediationAdFullScreenVideoAdDTO adDTO, final MediationFullScreenVideoAdListener listener) {
        // Initialization is checked before parameters, so an uninitialized SDK reports -204 even
        // when adDTO is null; the FAIL detection entry is recorded whether or not a listener was
        // given.
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (listener != null) {
                listener.onError(-204, "SDK还未初始化完成");
            }
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "全屏视频广告加载，检测未通过", LGDetectionConstant.DetectionState.FAIL);
            return;
        }
        // Null parameters end the load with -203 and, unlike the init failure, record no detection
        // entry.
        if (adDTO == null) {
            if (listener != null) {
                listener.onError(-203, "参数错误");
            }
            return;
        }
        // From here on only the processed DTO is used: its codeID goes into the detection params
        // and the reports, and it is what the delegate and the listener wrapper receive.
        final LGMediationAdFullScreenVideoAdDTO adParam = AdParamsProcessor.getInstance().process(adDTO);

        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "全屏视频广告加载，检测未通过", LGDetectionConstant.DetectionState.PASS);
        LGDetectionManager.getDetectionParamsApi().insertParams("聚合全屏视频广告位id", adParam.codeID);
        MediationAdReporter.report("init_code_id", adParam.codeID, "full", -1);
        delegate.loadFullScreenVideoAd(activity, adParam, new FullScreenVideoAdListenerWrapper(adParam, listener));
        // ad_load is sent only after the delegate call returns, so it follows init_code_id and is
        // skipped if that call throws.
        MediationAdReporter.report("ad_load", adParam.codeID, "full", -1);
    }

    /**
     * 加载激励视频广告
     *
     * @param activity 当前activity
     * @param adDTO    广告信息
     * @param listener 回调监听
     */
    @Override
    public void loadRewardVideoAd(final Activity activity, LGMediationAdRewardVideoAdDTO adDTO, @NonNull final MediationRewardVideoAdListener listener) {
        // Same guard and reporting sequence as the full-screen load, tagged "reward" and using its
        // own detection labels.
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (listener != null) {
                listener.onError(-204, "SDK还未初始化完成");
            }

            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "激励视频广告加载，检测未通过", LGDetectionConstant.DetectionState.FAIL);
            return;
        }

        final LGMediationAdRewardVideoAdDTO adParam = AdParamsProcessor.getInstance().process(adDTO);
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "激励视频广告加载，检测未通过", LGDetectionConstant.DetectionState.PASS);
        LGDetectionManager.getDetectionParamsApi().insertParams("聚合激励视频广告位id", adParam.codeID);
        MediationAdReporter.report("init_code_id", adParam.codeID, "reward", -1);
        delegate.loadRewardVideoAd(activity, adParam, new RewardVideoAdListenerWrapper(adParam, listener));
        MediationAdReporter.report("ad_load", adParam.codeID, "reward", -1);

    }

    /**
     * 加载banner广告
     *
     * @param activity 当前activity
     * @param adDTO    广告参数
     * @param listener 回调监听
     */
    @Override
    public void loadBannerAd(final Activity activity, final LGMediationAdNativeBannerAdDTO adDTO, final MediationBannerAdListener listener) {
        // Off the main thread, the same call is posted to the main thread and this invocation
        // returns; the posted call then passes this check, so the init check and delegate load run
        // on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) { // 子线程
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd(activity, adDTO, listener);
                }
            });
            return;
        }

        // Banner loads record no detection entries and send no reports; only the code id is stored
        // as a detection parameter.
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (listener != null) {
                listener.onError(-204, "SDK还未初始化完成");
            }

            return;
        }
        LGMediationAdNativeBannerAdDTO bannerAdDTO = AdParamsProcessor.getInstance().process(adDTO);
        LGDetectionManager.getDetectionParamsApi().insertParams("穿山甲banner广告位id", bannerAdDTO.codeID);
        delegate.loadBannerAd(activity, bannerAdDTO, new BannerAdListenerWrapper(bannerAdDTO, listener));
    }

    /**
     * 加载开屏广告
     *
     * @param activity 当前activity
     * @param adDTO    广告信息
     * @param listener 回调监听
     */
    @Override
    public void loadSplashAd(final Activity activity, final LGMediationAdSplashAdDTO adDTO, final MediationSplashAdListener listener) {
        // Same main-thread hop as loadBannerAd, re-entering this method once on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) { // 子线程
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    loadSplashAd(activity, adDTO, listener);
                }
            });
            return;
        }

        // Like the full-screen path, a failed init records a FAIL detection entry, but splash
        // loads send no MediationAdReporter events.
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (listener != null) {
                listener.onError(-204, "SDK还未初始化完成");
            }
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "开屏广告加载，检测未通过", LGDetectionConstant.DetectionState.FAIL);
            return;
        }
        LGMediationAdSplashAdDTO splashAdDTO = AdParamsProcessor.getInstance().process(adDTO);
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "开屏广告加载，检测未通过", LGDetectionConstant.DetectionState.PASS);
        LGDetectionManager.getDetectionParamsApi().insertParams("穿山甲开屏广告位id", splashAdDTO.codeID);
        delegate.loadSplashAd(activity, splashAdDTO, new SplashAdListenerWrapper(splashAdDTO, listener));
    }

    @Override
    public String getSDKVersion() {
        return delegate.getSDKVersion();
    }
}
