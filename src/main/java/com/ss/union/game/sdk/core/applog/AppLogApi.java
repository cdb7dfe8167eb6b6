package com.ss.union.game.sdk.core.applog;

import android.content.Context;

import org.json.JSONObject;

public interface AppLogApi {

    /**
     * 初始化AppLog
     * @param context 上下文
     * @param appId AppLog的应用id
     * @param appLogChannel 发布渠道。
     * @param enablePlaySession   控制AppLog是否发送play事件
     */
    void init(Context context, String appId, String appLogChannel, boolean enablePlaySession);

    /**
     * AppLog获取did
     * @return did
     */
    String getDid();

    /**
     * AppLog获取iid
     * @return iid
     */
    String getIid();

    /**
     * onEventV3事件上报
     * @param event event名称
     * @param params event内容
     */
    void onEventV3(String event, JSONObject params);

    /**
     * onEventV3事件上报，内容为JSON字符串
     * @param event event名称
     * @param params event内容
     */
    void onEventV3(String event, String params);

    /**
     * 注册id变化监听
     * @param listener listener
     */
    void registerIdUpdateListener(AppLogIdUpdateListener listener);

    void unRegisterIdUpdateListener(AppLogIdUpdateListener listener);

    /**
     * 注册oaid监听
     * @param listener listener
     */
    void registerOaidListener(AppLogOaidListener listener);

    void unRegisterOaidListener(AppLogOaidListener listener);

    /**
     * 用户成年信息同步
     */
    void updateUserInfo(String openId, String userId, boolean isAdult, String localAppId);

    /**
     * 设备成年信息同步
     */
    void updateDeviceAdultInfo(boolean isAdult, String localAppId);

    /**
     * 获取AppLogSDK的版本号
     * @return AppLogSDK的版本号
     */
    String getVersion();
}
