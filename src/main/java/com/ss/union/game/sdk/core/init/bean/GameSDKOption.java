/*
 * Holds the switches and settings the server sends at init, parsed from one JSON response. The
 * static parse checks status and the data object, then hands the same data object to each nested
 * config's parse. Each nested parse reads its own key and keeps its defaults when that key is
 * absent. The private constructor creates every nested config first, so each config field starts
 * non-null. An error thrown at the top level makes the whole result null, while some nested
 * parsers catch their own errors.
 */
package com.ss.union.game.sdk.core.init.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端下发的配置，包含多个不同的开关配置项。
 */

public class GameSDKOption {
	/**
	 * Holds -1 until parse reads it, and only the value 0 lets parse go on.
	 */
	private int status;

	/**
	 * Server time taken from the response, or the local clock when the response has none.
	 */
	private long serverTimestamp;

	public RecordScreenSwitchConfig recordScreenSwitch;
	public MvSwitchConfig mvSwitch;
	public VideoConfig videoConfig;
	public ShareVideosConfig shareVideos;
	public SplashAdConfig splashAd;
	public AntiAddictionConfig antiAddiction;
	public VappConfig vappConfig;
	public UpgradeConfig upgradeConfig;
	public AgeTipsConfig ageTips;

	/**
	 * Every config gets its defaults here, so parse can call each one's parse without null checks.
	 * A config whose key is missing from the data still holds usable defaults.
	 */
	private GameSDKOption() {
		status = -1;
		recordScreenSwitch = new RecordScreenSwitchConfig();
		mvSwitch = new MvSwitchConfig();
		videoConfig = new VideoConfig();
		shareVideos = new ShareVideosConfig();
		splashAd = new SplashAdConfig();
		antiAddiction = new AntiAddictionConfig();
		vappConfig = new VappConfig();
		upgradeConfig = new UpgradeConfig();
		ageTips = new AgeTipsConfig();
	}

	/**
	 * Returns null unless status is 0 and a data object exists, and also when any Throwable is
	 * thrown. For example, {"status":1} gives null, and {"status":0} with no data gives null. A
	 * null src throws inside the try, which also yields null.
	 */
	public static GameSDKOption parse(JSONObject src) {
		try {
			GameSDKOption op = new GameSDKOption();
			op.status = src.optInt("status", -1);
			if (op.status != 0) {
				return null;
			}

			// Falls back to the device clock at parse time, so this value is never left unset.
			op.serverTimestamp = src.optLong("server_timestamp", System.currentTimeMillis());

			JSONObject data = src.optJSONObject("data");
			if (data == null) {
				return null;
			}

			// Each parse reads its own key from the same data object, and none uses another's
			// result, so the order of these calls has no effect.
			op.recordScreenSwitch.parse(data);
			op.mvSwitch.parse(data);
			op.videoConfig.parse(data);
			op.shareVideos.parse(data);
			op.splashAd.parse(data);
			op.antiAddiction.parse(data);
			op.vappConfig.parse(data);
			op.upgradeConfig.parse(data);
			op.ageTips.parse(data);
			return op;
		} catch (Throwable ignore) {
		}
		return null;
	}

	/**
	 * All fields stay null, and forced stays false, when data has no upgrade_config object. Once
	 * that object exists, a missing key becomes an empty string or false.
	 */
	public static class UpgradeConfig {

		private static final String UPGRADE_CONFIG_KEY = "upgrade_config";

		public String info;
		public String version;
		public String upgradeType;
		public String url;
		public boolean forced;
		public static final String LANDING_PAGE = "LandingPage";
		public static final String APK_URL = "ApkUrl";

		void parse(JSONObject data) {
			if (data == null) {
				return;
			}
			JSONObject src = data.optJSONObject(UPGRADE_CONFIG_KEY);
			if (src != null) {
				info = src.optString("info", "");
				version = src.optString("version", "");
				upgradeType = src.optString("upgrade_type", "");
				url = src.optString("url", "");
				forced = src.optBoolean("is_forced", false);
			}
		}

	}

	/**
	 * Reads age_tips directly from data rather than from a nested object, and text becomes an
	 * empty string when the key is missing.
	 */
	public static class AgeTipsConfig {
		public String text;

		void parse(JSONObject data) {
			if (data == null) {
				return;
			}
			text = data.optString("age_tips", "");
		}
	}

	public static class VappConfig {

		private static final String VAPP_CONFIG_KEY = "vapp_config";

		public boolean show;
		public String clickUrl;
		public String icon;

		/**
		 * If vapp_config is absent, the fields keep their current values. Inside it, optString
		 * without a fallback gives an empty string for a missing key, and show defaults to false.
		 */
		void parse(JSONObject data) {
			if (data == null) {
				return;
			}
			JSONObject src = data.optJSONObject(VAPP_CONFIG_KEY);
			if (src != null) {
				show = src.optBoolean("show");
				clickUrl = src.optString("click_url");
				icon = src.optString("icon");
			}
		}
	}

	/**
	 * Groups three sub-configs. Account and device use the same type but are filled from separate
	 * objects.
	 */
	public static class AntiAddictionConfig {

		private static final String ANTI_ADDICTION_CONFIG_KEY = "anti_addiction_config";

		public AntiAddictionAccountConfig accountConfig;
		public AntiAddictionAccountConfig deviceConfig;

		public TradeAntiAddictionConfig tradeConfig;

		public AntiAddictionConfig() {
			accountConfig = new AntiAddictionAccountConfig();
			deviceConfig = new AntiAddictionAccountConfig();
			tradeConfig = new TradeAntiAddictionConfig();
		}

		public void parse(JSONObject data) {
			if (data == null) {
				return;
			}

			// When one of these objects is missing, its sub-parse receives null and returns at
			// once, keeping its defaults.
			JSONObject src = data.optJSONObject(ANTI_ADDICTION_CONFIG_KEY);
			if (src != null) {
				JSONObject account = src.optJSONObject("account_config");
				accountConfig.parse(account);
				JSONObject device = src.optJSONObject("device_config");
				deviceConfig.parse(device);
				JSONObject trade = src.optJSONObject("trade_config");
				tradeConfig.parse(trade);
			}

		}
	}

	/**
	 * The field initializers are the defaults. Parse passes each current value as the fallback, so
	 * any key the server omits leaves that field unchanged.
	 */
	public static class AntiAddictionAccountConfig {

		public boolean showPopup = false;
		public boolean closable = true;
		public boolean ignoreGameTimeProhibition = true;
		public boolean ignoreGameTimeProhibitionForVerified = true;
		public String antiAddictionTypeForUnverified = "MINOR";

		void parse(JSONObject data) {
			if (data == null) {
				return;
			}

			// showPopup and closable change only when the popup object exists. Inside that object,
			// a missing key resets them to false and true.
			JSONObject popupConfig = data.optJSONObject("identify_validate_popup_config");

			if (popupConfig != null) {
				showPopup = popupConfig.optBoolean("show", false);
				closable = popupConfig.optBoolean("closable", true);
			}

			ignoreGameTimeProhibition = data.optBoolean("ignore_game_time_prohibition", ignoreGameTimeProhibition);
			ignoreGameTimeProhibitionForVerified = data.optBoolean("ignore_game_time_prohibition_for_verified", ignoreGameTimeProhibitionForVerified);
			antiAddictionTypeForUnverified = data.optString("anti_addiction_type_for_unverified", antiAddictionTypeForUnverified);

		}
	}

	public static class TradeAntiAddictionConfig {

		/**
		 * Stays false unless trade_config carries anti_addiction_enable.
		 */
		public boolean antiAddictionEnable = false;

		void parse(JSONObject data) {
			if (data == null) {
				return;
			}

			antiAddictionEnable = data.optBoolean("anti_addiction_enable", antiAddictionEnable);
		}
	}

	/**
	 * Keeps the raw splash_ad object for toJsonString, alongside its parsed fields.
	 */
	public static class SplashAdConfig {

		private static final String SPLASH_AD_KEY = "splash_ad";
		private static final String GROUP_KEY = "group";
		private static final String ENABLE_KEY = "enable";
		private static final String FREQUENCY_KEY = "frequency";
		private JSONObject json;
		public String group;
		public int enable;
		public int frequency;
		private boolean knownGroup;

		void parse(JSONObject data) {
			if (data == null) {
				return;
			}

			try {
				JSONObject src = data.optJSONObject(SPLASH_AD_KEY);
				if (src != null) {
					json = src;
					group = src.optString(GROUP_KEY);
					enable = src.optInt(ENABLE_KEY);
					frequency = src.optInt(FREQUENCY_KEY);

					// knownGroup becomes true only for A, B1, B2 or B3, and this method never sets
					// it back to false.
					if (SplashAdType.B1.getValue().equals(group)
						|| SplashAdType.B2.getValue().equals(group)
						|| SplashAdType.B3.getValue().equals(group)
						|| SplashAdType.A.getValue().equals(group)) {
						knownGroup = true;
					}

				}
			} catch (Exception ignore) {

			}
		}

		/**
		 * Returns the object exactly as the server sent it, or an empty string when parse has not
		 * stored one.
		 */
		String toJsonString() {
			return null == json ? "" : json.toString();
		}

		/**
		 * Only the value 1 counts as enabled; a missing key reads as 0.
		 */
		public boolean isEnabled() {
			return enable == 1;
		}

		public boolean isKnownGroup() {
			return knownGroup;
		}

		/**
		 * valueOf works because each constant's name equals its value. For example, group "B2"
		 * returns B2, while an empty or unrecognised group such as "C" falls back to A.
		 */
		public SplashAdType getAdType() {
			if (!TextUtils.isEmpty(group)) {
				if (SplashAdType.B1.getValue().equals(group)
					|| SplashAdType.B2.getValue().equals(group)
					|| SplashAdType.B3.getValue().equals(group)
					|| SplashAdType.A.getValue().equals(group)) {
					return SplashAdType.valueOf(group);
				}
			}
			return SplashAdType.A;
		}

		/**
		 * 常量名与服务端下发的 group 对应，通过 valueOf 查找
		 */
		public enum SplashAdType {
			A("A"),
			B1("B1"),
			B2("B2"),
			B3("B3");

			String value;

			SplashAdType(String value) {
				this.value = value;
			}

			public String getValue() {
				return value;
			}
		}

	}

	/**
	 * videoList is null until share_videos is parsed. If that object has no video_list, parseList
	 * returns an empty immutable list.
	 */
	public static class ShareVideosConfig {

		private static final String SHARE_VIDEOS_KEY = "share_videos";
		private int shareCount;
		private List<VideoShareConfig> videoList;


		void parse(JSONObject data) {
			if (data == null) {
				return;
			}

			JSONObject src = data.optJSONObject(SHARE_VIDEOS_KEY);
			if (src != null) {
				shareCount = src.optInt("share_count");
				videoList = VideoShareConfig.parseList(src.optJSONArray("video_list"));
			}

		}

		public int getShareCount() {
			return shareCount;
		}

		/**
		 * Returns the held list itself rather than a copy, and may return null.
		 */
		public List<VideoShareConfig> getVideoList() {
			return videoList;
		}
	}

	/**
	 * Reads video_config.editing_config. The encoding flag is true before any parse and stays true
	 * when editing_config lacks it.
	 */
	public static class VideoConfig {

		private static final String VIDEO_CONFIG_KEY = "video_config";
		private static final String EDITING_CONFIG_KEY = "editing_config";
		private static final String EFFECT_KEY = "effect";
		private static final String EMPTY_KEY = "";
		private static final String USE_HUAWEI_ENCODING_KEY = "use_huawei_encoding";
		private static final String SHARING_TOPIC_KEY = "sharing_topic";
		private static final String DOWNLOAD_URL_KEY = "download_url";
		private static final String CHECKSUM_KEY = "checksum";
		public String sharingTopic;
		public boolean useHuaweiEncoding = true;
		public String effectDownloadUrl;
		public String effectChecksum;
		public String fallbackDownloadUrl;
		public String fallbackChecksum;

		void parse(JSONObject data) {
			if (data == null) {
				return;
			}

			JSONObject videoConfig = data.optJSONObject(VIDEO_CONFIG_KEY);
			if (videoConfig != null) {
				sharingTopic = videoConfig.optString(SHARING_TOPIC_KEY);
				JSONObject editingConfig = videoConfig.optJSONObject(EDITING_CONFIG_KEY);
				if (editingConfig != null) {
					useHuaweiEncoding = editingConfig.optBoolean(USE_HUAWEI_ENCODING_KEY, true);
					JSONObject effect = editingConfig.optJSONObject(EFFECT_KEY);
					if (effect != null) {
						effectDownloadUrl = effect.optString(DOWNLOAD_URL_KEY);
						effectChecksum = effect.optString(CHECKSUM_KEY);
					}
					// The fallback entry sits under the key held in EMPTY_KEY, next to effect, and
					// has the same download_url and checksum fields.
					JSONObject fallback = editingConfig.optJSONObject(EMPTY_KEY);
					if (fallback != null) {
						fallbackDownloadUrl = fallback.optString(DOWNLOAD_URL_KEY);
						fallbackChecksum = fallback.optString(CHECKSUM_KEY);
					}
				}
			}

		}


		/**
		 * Builds the video_config object in the same nesting that parse reads. Android's
		 * JSONObject removes a key whose value is put as null, so unset strings are left out. A
		 * JSONException is caught and the partly built object is returned.
		 */
		JSONObject toJson() {
			JSONObject videoConfig = new JSONObject();
			try {
				videoConfig.put(SHARING_TOPIC_KEY, sharingTopic);
				JSONObject editingConfig = new JSONObject();
				editingConfig.put(USE_HUAWEI_ENCODING_KEY, useHuaweiEncoding);
				JSONObject effect = new JSONObject();
				effect.put(DOWNLOAD_URL_KEY, effectDownloadUrl);
				effect.put(CHECKSUM_KEY, effectChecksum);

				JSONObject fallback = new JSONObject();
				fallback.put(DOWNLOAD_URL_KEY, fallbackDownloadUrl);
				fallback.put(CHECKSUM_KEY, fallbackChecksum);

				editingConfig.put(EFFECT_KEY, effect);
				editingConfig.put(EMPTY_KEY, fallback);

				videoConfig.put(EDITING_CONFIG_KEY, editingConfig);
			} catch (JSONException ignore) {
			}
			return videoConfig;
		}

	}

	/**
	 * One share entry from video_list. It is Parcelable so it can travel in Android Intents and
	 * Bundles.
	 */
	public static class VideoShareConfig implements Parcelable {

		static final String VIDEO_ID_KEY = "video_id";
		static final String VIDEO_URL_KEY = "video_url";
		static final String COVER_IMAGE_KEY = "cover_image";
		public static final int VIDEO_TYPE_1 = 1;
		public static final int VIDEO_TYPE_2 = 2;
		public int videoId;
		public String videoUrl;
		public String coverImage;
		public int type;

		/**
		 * Any entry that is not a JSON object makes getJSONObject throw and is skipped, so the
		 * list can be shorter than the array. The type field is not read here and stays 0.
		 */
		static List<VideoShareConfig> parseList(JSONArray array) {
			if (array == null) {
				return Collections.emptyList();
			}
			List<VideoShareConfig> list = new ArrayList<>(array.length());
			for (int i = 0; i < array.length(); i++) {
				try {
					VideoShareConfig vs = new VideoShareConfig();
					JSONObject ob = array.getJSONObject(i);
					vs.videoId = ob.optInt(VIDEO_ID_KEY);
					vs.videoUrl = ob.optString(VIDEO_URL_KEY);
					vs.coverImage = ob.optString(COVER_IMAGE_KEY);
					list.add(vs);
				} catch (JSONException ignore) {
				}
			}
			return list;
		}


		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.videoId);
			dest.writeString(this.videoUrl);
			dest.writeString(this.coverImage);
			dest.writeInt(this.type);
		}

		public VideoShareConfig() {
		}

		/**
		 * Must read in the same order as writeToParcel writes: videoId, videoUrl, coverImage, then
		 * type. Any change to one method has to be made in the other.
		 */
		VideoShareConfig(Parcel in) {
			this.videoId = in.readInt();
			this.videoUrl = in.readString();
			this.coverImage = in.readString();
			this.type = in.readInt();
		}

		public static final Parcelable.Creator<VideoShareConfig> CREATOR = new Parcelable.Creator<VideoShareConfig>() {
			@Override
			public VideoShareConfig createFromParcel(Parcel source) {
				return new VideoShareConfig(source);
			}

			@Override
			public VideoShareConfig[] newArray(int size) {
				return new VideoShareConfig[size];
			}
		};

		/**
		 * Compares against VIDEO_TYPE_2 (2), so any other value, including the default 0, gives
		 * false.
		 */
		public static boolean isTypeTwo(int type){
			return type == VIDEO_TYPE_2;
		}

	}

	/**
	 * Starts disabled, with code 0 and an empty message, until mv_switch says otherwise.
	 */
	public static class MvSwitchConfig {

		private static final String MV_SWITCH_KEY = "mv_switch";
		private boolean status;
		private int code;
		private String message;

		public MvSwitchConfig() {
			status = false;
			code = 0;
			message = "";

		}

		void parse(JSONObject data) {
			if (data == null) {
				return;
			}

			JSONObject switchObject = data.optJSONObject(MV_SWITCH_KEY);
			if (switchObject != null) {
				// Current values serve as the fallbacks, so only keys present in mv_switch change
				// anything.
				status = switchObject.optBoolean("status", status);
				code = switchObject.optInt("code", code);
				message = switchObject.optString("message", message);
			}
		}

		public boolean isEnabled() {
			return status;
		}

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}
	}

	/**
	 * Parsed from record_screen_switch, with the same defaults and fallback rule as
	 * MvSwitchConfig.
	 */
	public static class RecordScreenSwitchConfig {

		private static final String RECORD_SCREEN_SWITCH_KEY = "record_screen_switch";
		private boolean status;
		private int code;
		private String message;

		public RecordScreenSwitchConfig() {
			status = false;
			code = 0;
			message = "";

		}

		void parse(JSONObject data) {
			if (data == null) {
				return;
			}

			JSONObject switchObject = data.optJSONObject(RECORD_SCREEN_SWITCH_KEY);
			if (switchObject != null) {
				status = switchObject.optBoolean("status", status);
				code = switchObject.optInt("code", code);
				message = switchObject.optString("message", message);
			}
		}

		public boolean isEnabled() {
			return status;
		}

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

	}

}
