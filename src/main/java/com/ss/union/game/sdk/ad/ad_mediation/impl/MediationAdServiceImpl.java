/*
 * Singleton that loads four kinds of mediation ads (full-screen video, rewarded video, banner,
 * splash) and forwards the personalised-ads switch to the SDK. Each load builds an AdSlot from the
 * caller's DTO and creates the SDK ad object for the DTO's codeID. It then gives the SDK a load
 * callback that logs and posts the matching listener call to the main thread through a Handler.
 * Load errors reach listeners as an int code and a non-null message. Listeners receive wrapper
 * objects rather than raw SDK ad objects.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerView;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.union.game.sdk.ad.ad_mediation.AdConstants;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.config.AdConfigManager;
import com.ss.union.game.sdk.ad.ad_mediation.slot.AdSlotFactory;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdBaseConfigAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class MediationAdServiceImpl implements LGMediationAdService {
    private static MediationAdServiceImpl instance;
    private static final String logTag = "LGUnifyAdManagerImpl";
    private static final String MEDIATION_LOG_TAG = "fun_ad_Mediation \u7f51\u76df\u5e7f\u544a";
    static final String rewardVideoSlotTag = "union_reward";
    static final String fullVideoSlotTag = "union_full";


    private MediationAdServiceImpl(){}

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two concurrent first callers from each building one.
     */
    public static MediationAdServiceImpl getInstance(){
        if (instance == null) {
            synchronized (MediationAdServiceImpl.class) {
                if (instance == null) {
                    instance = new MediationAdServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void blockPersonalizedAds(boolean block) {
        // block=true saves "0" and false saves "1", updating both the preference and the entry in
        // AdConfigManager's data. This must happen before the next line, which pushes the whole
        // data string; swapping them would send the old value.
        AdConfigManager.savePersonalAdsType(block ? "0" : "1");
        // 更新平台广告配置
        AdConfigManager.setCustomData(AdConfigManager.getData());
    }

    @Override
    public String personalizedAdsStatus() {
        // Returns the saved "0" or "1", or the "-1" fallback when nothing has been saved.
        return AdConfigManager.getPersonalAdsType();
    }

    @Override
    public void loadFullScreenVideoAd(final Activity activity, LGMediationAdFullScreenVideoAdDTO mediationAdFullScreenVideoAdDTO,
            final MediationFullScreenVideoAdListener listener) {

        LogUtils.log(MEDIATION_LOG_TAG, "loadFullScreenVideoAd() Start isExpress = " + (mediationAdFullScreenVideoAdDTO.type == LGMediationAdBaseConfigAdDTO.Type.TYPE_EXPRESS_AD));
        // AdSlotFactory turns the DTO into the SDK request; the express-ad flag logged above is
        // only a diagnostic.
        final AdSlot slot = AdSlotFactory.createAdSlot(mediationAdFullScreenVideoAdDTO);
        final String codeID = mediationAdFullScreenVideoAdDTO.codeID;

        // 全屏视频广告接入开始
        final TTFullVideoAd fullVideoAd = new TTFullVideoAd(activity,codeID);
        final FullScreenVideoAdImpl fullAd = new FullScreenVideoAdImpl(fullVideoAd);
        fullVideoAd.loadFullAd(slot, new TTFullVideoAdLoadCallback() {
            // A Handler on the main looper, so listener calls run on the main thread whichever
            // thread the SDK reports on. Posts from one Handler keep their order.
            private Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void onFullVideoCached() {
                LogUtils.log(MEDIATION_LOG_TAG, "loadFullScreenVideoAd() Cached");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFullVideoCached(fullAd);
                    }
                });
            }

            @Override
            public void onFullVideoLoadFail(final AdError e) {
                // Code and message are copied before posting; TextUtils.isEmpty turns a null or
                // empty message into "", so listeners never receive null.
                final int code = e.code;
                final String message = TextUtils.isEmpty(e.message) ? "" : e.message;
                LogUtils.log(MEDIATION_LOG_TAG, "loadFullScreenVideoAd() fail "+ e.toString());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(code, message);
                    }
                });
            }

            @Override
            public void onFullVideoAdLoad() {
                LogUtils.log(MEDIATION_LOG_TAG, "loadFullScreenVideoAd() AdLoaded");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFullVideoAdLoad(fullAd);
                    }
                });
            }
        });
        // 全屏视频广告接入结束
    }
    @Override
    public void loadRewardVideoAd(final Activity activity, LGMediationAdRewardVideoAdDTO mediationAdRewardVideoAdDTO,
            final @NonNull MediationRewardVideoAdListener listener){
        LogUtils.log(MEDIATION_LOG_TAG, "loadRewardVideoAd() Start isExpress = " + (mediationAdRewardVideoAdDTO.type == LGMediationAdBaseConfigAdDTO.Type.TYPE_EXPRESS_AD));
        final AdSlot slot = AdSlotFactory.createAdSlot(mediationAdRewardVideoAdDTO);
        final String codeID = mediationAdRewardVideoAdDTO.codeID;

        // 激励视频广告接入开始
        final TTRewardAd rewardAd = new TTRewardAd(activity,codeID);
        // As in the full screen path, one wrapper is built before loading and shared by the
        // loaded and cached callbacks.
        final LGMediationAdRewardVideoAd rewardVideoAd = new RewardVideoAdImpl(rewardAd);
        // Loaded and cached are both relayed, each as its own main-thread post, in the order the
        // SDK reports them.
        rewardAd.loadRewardAd(slot,new TTRewardedAdLoadCallback() {
            private Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void onRewardVideoAdLoad() {
                LogUtils.log(MEDIATION_LOG_TAG, "loadRewardVideoAd() AdLoaded");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoAdLoad(rewardVideoAd);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                LogUtils.log(MEDIATION_LOG_TAG, "loadRewardVideoAd() Cached");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoCached(rewardVideoAd);
                    }
                });
            }

            @Override
            public void onRewardVideoLoadFail(final AdError e) {
                final int code = e.code;
                // Same normalisation as the full-screen path: a null or empty SDK message arrives
                // as "".
                final String message = TextUtils.isEmpty(e.message) ? "" : e.message;
                LogUtils.log(MEDIATION_LOG_TAG, "loadRewardVideoAd() fail " + e.toString());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(code, message);
                    }
                });
            }
        });
        // 激励视频广告接入结束
    }

    @Override
    public void loadBannerAd(final Activity activity, final LGMediationAdNativeBannerAdDTO adDTO, final MediationBannerAdListener listener) {
        LogUtils.log(MEDIATION_LOG_TAG, "loadBannerAd() Start");
        // Unlike the video paths, no wrapper exists before loading; the banner wrapper is built
        // only when loading succeeds.
        AdSlot slot = AdSlotFactory.createAdSlot(adDTO);

        // banner广告接入开始
        final TTBannerView bannerView = new TTBannerView(activity, adDTO.codeID);
        bannerView.setRefreshTime(adDTO.refreshTime); // 轮播时间
        bannerView.setAllowShowCloseBtn(adDTO.allowShowCloseBtn);// 允许或禁止显示广告上的关闭按钮
        // Local class that captures bannerView, adDTO and listener; its main-looper Handler is
        // created when loadAd below constructs the listener.
        class BannerAdLoadListener implements TTAdBannerLoadCallBack {
            // 用于将回调结果切换到主线程进行
            private Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void onAdFailedToLoad(final AdError adError) {
                final int code = adError.code;
                final String message = TextUtils.isEmpty(adError.message) ? "" : adError.message;
                LogUtils.log(MEDIATION_LOG_TAG, "loadBannerAd() fail "+ adError.toString());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(code, message);
                    }
                });
            }

            @Override
            public void onAdLoaded() {
                LogUtils.log(MEDIATION_LOG_TAG, "loadBannerAd() AdLoaded");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The wrapper is built inside the main-thread task, pairing the loaded
                        // view with the DTO whose refresh time and close-button flag configured
                        // it.
                        listener.onBannerAdLoad(new BannerAdImpl(bannerView, adDTO));
                    }
                });
            }
        }
        bannerView.loadAd(slot, new BannerAdLoadListener());
    }

    @Override
    public void loadSplashAd(Activity activity, LGMediationAdSplashAdDTO mediationAdSplashAdDTO, final MediationSplashAdListener listener) {
        LogUtils.log(MEDIATION_LOG_TAG, "loadSplashAd() Start");
        final AdSlot slot = AdSlotFactory.createAdSlot(mediationAdSplashAdDTO);
        final String codeID = mediationAdSplashAdDTO.codeID;

        // 开屏广告接入开始
        final TTSplashAd splashAd = new TTSplashAd(activity,codeID);

        // Null means loadAd gets no fallback source. Otherwise the fallback pairs defaultAdRitId
        // with the network name constant from AdConstants.
        PangleNetworkRequestInfo defaultRequestInfo = null;

        // 启动默认兜底
        if(!TextUtils.isEmpty(mediationAdSplashAdDTO.defaultAdRitId)){
            //穿山甲
            defaultRequestInfo = new PangleNetworkRequestInfo(AdConstants.PANGLE_ADN_NAME,mediationAdSplashAdDTO.defaultAdRitId);
        }
        // The DTO's timeOut is passed as the last argument. If it expires, the SDK calls
        // onAdLoadTimeout, which reaches listener.onTimeout rather than onError.
        splashAd.loadAd(slot,defaultRequestInfo, new TTSplashAdLoadCallback() {
            private Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void onSplashAdLoadSuccess() {
                LogUtils.log(MEDIATION_LOG_TAG, "loadSplashAd() load success");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The splash wrapper is created only on success, on the main thread,
                        // around the same SDK object that was loaded.
                        listener.onSplashAdLoad(new SplashAdImpl(splashAd));
                    }
                });
            }

            @Override
            public void onSplashAdLoadFail(final AdError e) {
                final int code = e.code;
                final String message = TextUtils.isEmpty(e.message) ? "" : e.message;
                LogUtils.log(MEDIATION_LOG_TAG, "loadSplashAd() fail " + e.toString());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(code, message);
                    }
                });
            }

            @Override
            public void onAdLoadTimeout() {
                LogUtils.log(MEDIATION_LOG_TAG, "loadSplashAd() timeout");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTimeout();
                    }
                });
            }
        },mediationAdSplashAdDTO.timeOut);
        // 开屏广告接入结束
    }

    @Override
    public String getSDKVersion() {
        // The version comes from TTAdSdk's ad manager in the openadsdk package, not from the msdk
        // classes used to load ads here.
        return TTAdSdk.getAdManager().getSDKVersion();
    }

}
