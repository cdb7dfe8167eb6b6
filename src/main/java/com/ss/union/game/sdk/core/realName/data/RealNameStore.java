/*
 * Stores the device's real-name verification state in the "lg_game_real_name" preferences. There
 * are two boolean flags, whether verification is done and whether the user is an adult, and both
 * read as false until they are set.
 */
package com.ss.union.game.sdk.core.realName.data;

import com.ss.union.game.sdk.common.util.SPUtils;

public class RealNameStore {
  private static SPUtils getPreferences() {
    return SPUtils.getInstance("lg_game_real_name");
  }

  /**
   * Each accessor fetches the preferences again, so values are read and written straight through
   * to storage.
   */
  public static class DeviceVerifyState {
    // 设备是否已完成实名认证
    private static final String hasDoneKey = "sp_key_real_name_device_has_done";

    public static boolean hasDone() {
      return getPreferences().getBoolean(hasDoneKey, false);
    }

    public static void setHasDone(boolean hasDone) {
      getPreferences().put(hasDoneKey, hasDone);
    }

    private static final String isAdultKey = "sp_key_real_name_device_is_adult";

    public static boolean isAdult() {
      return getPreferences().getBoolean(isAdultKey, false);
    }

    public static void setAdult(boolean isAdult) {
      getPreferences().put(isAdultKey, isAdult);
    }
  }
}
