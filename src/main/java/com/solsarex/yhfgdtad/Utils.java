/*
 * Fetches ad position ids for six ad formats from a remote endpoint, caches them, and also sends
 * event reports and device details. Each getXxxPos method runs on its own thread: it makes a
 * percentage draw through getAdType to choose owner1 or owner2 via getOwner, posts that owner
 * string, and hands the raw response to the caller's Handler under a fixed message code. A network
 * failure is sent as an empty result. The getXxxPosition methods take such a result, save its
 * "data" field in SharedPreferences under the format key, and return the third dash-separated
 * field. An empty result reads the saved copy instead. Static fields keep the last report values,
 * the landing-page decision and the landing-page id between calls.
 */
package com.solsarex.yhfgdtad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.Md5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * The fields from appId down to uid are overwritten on every getUpdateStatus call, so they
     * always hold the values of the most recent report.
     */
    private static String appId;
    private static String appVersion = "";
    private static String osVersion;
    private static String osType = "android";
    private static String type = "reward_video";
    private static String unitId = "";
    private static String uid = "";

    private static int event = -1;
    /**
     * Holds 1 or 0 from the last getAdType call that reached the random draw. It stays at -1 until
     * such a call happens.
     */
    private static int addType = -1;
    private static String eventString = "";
    private static String id = "ZyAD";
    private static String httpParams;
    private static long time;
    /**
     * Holds 1 or 0 from getNeedShowLandingPageNum. It defaults to 0, so isNeedShowLandingPage is
     * false until that method runs.
     */
    private static int landingPageNum;
    /**
     * Set by getJLPosition when it finds an entry containing "LDY". It keeps its previous value
     * when a later parse finds none.
     */
    private static String mLdyId = "";
    private static int count;

    /**
     * The request runs on a new thread so it does not block the caller, and the Handler receives
     * code 1100. If showSplashNum is 30, about 30 of every 100 calls send "KP-" plus owner1, and
     * the rest send "KP-" plus owner2.
     */
    public static void getSplashPos(Context context, Handler handler) {
        new Thread() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                String owner;
                if (getAdType(context, "zy_splash") == 1) {
                    owner = "KP-" + getOwner(context, 1);
                } else {
                    owner = "KP-" + getOwner(context, 2);
                }
                String adParams = httpUtils.getAdIdParams(YHFGdtApi.getsZyId(), owner);
                String result = httpUtils.postGetJson("http://203.0.113.10:7003/api/appid", adParams);
                // Both branches send the same message code. An empty "result" is the only failure
                // signal, and it makes the position parser fall back to its cached value.
                if (result.equals("error") || result.equals("fail")) {
                    Message message = new Message();
                    message.what = 1100;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "");
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1100;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Follows the same pattern as getSplashPos, using the "CP" draw and prefix and delivering code
     * 1104.
     */
    public static void getDialogPos(Context context, Handler handler) {
        new Thread() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                String owner;
                if (getAdType(context, "CP") == 1) {
                    owner = "CP-" + getOwner(context, 1);
                } else {
                    owner = "CP-" + getOwner(context, 2);
                }
                String adParams = httpUtils.getAdIdParams(YHFGdtApi.getsZyId(), owner);
                String result = httpUtils.postGetJson("http://203.0.113.10:7003/api/appid", adParams);
                if (result.equals("error") || result.equals("fail")) {
                    Message message = new Message();
                    message.what = 1104;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "");
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1104;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Follows the same pattern, using the "XXLT" draw and prefix and delivering code 1105.
     */
    public static void getNativePos(Context context, Handler handler) {
        new Thread() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                String owner;
                if (getAdType(context, "XXLT") == 1) {
                    owner = "XXLT-" + getOwner(context, 1);
                } else {
                    owner = "XXLT-" + getOwner(context, 2);
                }
                String adParams = httpUtils.getAdIdParams(YHFGdtApi.getsZyId(), owner);
                String result = httpUtils.postGetJson("http://203.0.113.10:7003/api/appid", adParams);
                if (result.equals("error") || result.equals("fail")) {
                    Message message = new Message();
                    message.what = 1105;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "");
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1105;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Follows the same pattern, using the "BANNER" draw and prefix and delivering code 1103.
     */
    public static void getBannerPos(Context context, Handler handler) {
        new Thread() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                String owner;
                if (getAdType(context, "BANNER") == 1) {
                    owner = "BANNER-" + getOwner(context, 1);
                } else {
                    owner = "BANNER-" + getOwner(context, 2);
                }
                String adParams = httpUtils.getAdIdParams(YHFGdtApi.getsZyId(), owner);
                String result = httpUtils.postGetJson("http://203.0.113.10:7003/api/appid", adParams);
                if (result.equals("error") || result.equals("fail")) {
                    Message message = new Message();
                    message.what = 1103;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "");
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1103;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Follows the same pattern, using the "DTXXL" draw and prefix and delivering code 1108.
     */
    public static void getDrawPos(Context context, Handler handler) {
        new Thread() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                String owner;
                if (getAdType(context, "DTXXL") == 1) {
                    owner = "DTXXL-" + getOwner(context, 1);
                } else {
                    owner = "DTXXL-" + getOwner(context, 2);
                }
                String adParams = httpUtils.getAdIdParams(YHFGdtApi.getsZyId(), owner);
                String result = httpUtils.postGetJson("http://203.0.113.10:7003/api/appid", adParams);
                if (result.equals("error") || result.equals("fail")) {
                    Message message = new Message();
                    message.what = 1108;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "");
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1108;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Makes two independent draws: one picks the owner for the "JL" part and one picks the owner
     * for the "_LDY-" part. For example, a hit on the reward draw and a miss on the landing-page
     * draw gives "JL-<owner1>_LDY-<owner2>". The result arrives as code 1101.
     */
    public static void getRewardPos(Context context, Handler handler) {
        new Thread() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                String owner;
                if (getAdType(context, "zy_reward") == 1) {
                    owner = "JL-" + getOwner(context, 1);
                    // The landing-page draw is repeated in both branches, so its outcome does not
                    // depend on the first draw.
                    if (getAdType(context, "zy_landingpage") == 1) {
                        owner = owner + "_LDY-" + getOwner(context, 1);
                    } else {
                        owner = owner + "_LDY-" + getOwner(context, 2);
                    }
                } else {
                    owner = "JL-" + getOwner(context, 2);
                    if (getAdType(context, "zy_landingpage") == 1) {
                        owner = owner + "_LDY-" + getOwner(context, 1);
                    } else {
                        owner = owner + "_LDY-" + getOwner(context, 2);
                    }
                }
                String adParams = httpUtils.getAdIdParams(YHFGdtApi.getsZyId(), owner);
                Log.e("YHFGDTSDK", "adParams = " + adParams);
                String result = httpUtils.postGetJson("http://203.0.113.10:7003/api/appid", adParams);
                Log.e("YHFGDTSDK", "result = " + result);
                if (result.equals("error") || result.equals("fail")) {
                    Message message = new Message();
                    message.what = 1101;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "");
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1101;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * 获取App versionCode
     */
    private static long getAppVersionCode(Context context) {
        // getPackageInfo returns null when the lookup throws. getLongVersionCode exists only from
        // API level 28.
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.getLongVersionCode();
    }

    /**
     * 获取App versionName
     */
    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionName;
    }

    /**
     * Returns null instead of throwing when the package lookup fails, so callers receive null in
     * that case.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 获取OS versionCode
     */
    public static int getOSVersionCode() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * Refreshes the static report fields from YHFGdtApi, builds a query string with
     * HttpUtils.getHttpParams, and hands it to sendRequestWithHttpURLConnection. It returns a JSON
     * copy of the same values. The event comes from YHFGdtApi.getEvent() and the unit id from
     * getRewardId(). Earnings are always zero: "0" in the request and 0.0 in the JSON.
     */
    public static JSONObject getUpdateStatus(Context context, String id, String time) {
        JSONObject jsonObject = new JSONObject();
        appVersion = getAppVersionName(context);
        osVersion = String.valueOf(getOSVersionCode());
        unitId = YHFGdtApi.getRewardId();
        uid = YHFGdtApi.getUid();
        eventString = YHFGdtApi.getEventString();
        appId = YHFGdtApi.getsZyId();
        httpParams = HttpUtils.getHttpParams(id, appId, appVersion, osVersion, osType, uid, type, unitId, String.valueOf(YHFGdtApi.getEvent()), "0", time);

        try {
            jsonObject.put("id", id);
            jsonObject.put("appId", appId);
            // JSONObject.put with a null value removes the key, so mapping null or empty to ""
            // keeps "appVersion" present in the result.
            jsonObject.put("appVersion", TextUtils.isEmpty(appVersion) ? "" : appVersion);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("osType", osType);
            jsonObject.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
            jsonObject.put("type", type);
            // Unlike appVersion and uid, unitId is not mapped to "", so a null unit id leaves the
            // "unitId" key out.
            jsonObject.put("unitId", unitId);
            jsonObject.put("event", YHFGdtApi.getEvent());
            jsonObject.put("earn", 0.0);
            jsonObject.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        // The callback only logs. The returned object is built before the request is handed over
        // and does not reflect whether the report succeeded.
        httpUtils.sendRequestWithHttpURLConnection(httpParams, new ZyHttpCallback() {
            @Override
            public void onSuccessed(JSONObject jsonObject) {
                Log.e("YHFGDTSDK", "onSuccessed");
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.e("YHFGDTSDK", "onFailed code = " + code + " msg = " + msg);
            }
        });
        return jsonObject;
    }

    /**
     * Same as the overload above, but the caller supplies the unit id, and both the report and the
     * returned JSON carry the given event.
     */
    public static JSONObject getUpdateStatus(Context context, int event, String id, String time, String unitId) {
        JSONObject jsonObject = new JSONObject();
        appVersion = getAppVersionName(context);
        osVersion = String.valueOf(getOSVersionCode());
        // The parameter shadows the static field, so the field must be qualified with the class
        // name. The caller's value replaces the shared unit id for later reads.
        Utils.unitId = unitId;
        uid = YHFGdtApi.getUid();
        eventString = YHFGdtApi.getEventString();
        appId = YHFGdtApi.getsZyId();
        // The event is passed from the argument here, not from YHFGdtApi.getEvent() as in the
        // other overload.
        httpParams = HttpUtils.getHttpParams(id, appId, appVersion, osVersion, osType, uid, type, Utils.unitId, String.valueOf(event), "0", time);

        try {
            jsonObject.put("id", id);
            jsonObject.put("appId", appId);
            jsonObject.put("appVersion", TextUtils.isEmpty(appVersion) ? "" : appVersion);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("osType", osType);
            jsonObject.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
            jsonObject.put("type", type);
            jsonObject.put("unitId", Utils.unitId);
            jsonObject.put("event", event);
            jsonObject.put("earn", 0.0);
            jsonObject.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.sendRequestWithHttpURLConnection(httpParams, new ZyHttpCallback() {
            @Override
            public void onSuccessed(JSONObject jsonObject) {
                Log.e("YHFGDTSDK", "onSuccessed");
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.e("YHFGDTSDK", "onFailed code = " + code + " msg = " + msg);
            }
        });
        return jsonObject;
    }


    /**
     * Joins the four strings with no separator before hashing with Md5Util. For example, user "ab"
     * with app "c" and user "a" with app "bc" hash the same input.
     */
    public static String createAdId(String userId, String appId, String rewardId, String time) {
        return Md5Util.encode(userId + appId + rewardId + time);
    }

    /**
     * 判断是否有光传感器
     */
    private static boolean hasLightSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no sensor of that type, which makes
        // the result false.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return sensor != null;
    }

    /*
     *  设备信息
     */
    public static String getDevicesInfo(Context context) {
        String deviceBrand = EquipmentUtil.getDeviceBrand();
        String systemDevice = EquipmentUtil.getSystemDevice();
        String systemModel = EquipmentUtil.getSystemModel();
        boolean lightSensor = hasLightSensor(context);
        // The result looks like "DeviceBrand =
        // X&SystemDevice=Y&SystemModel=Z&hasLightSensor=true". The first pair has spaces around
        // "=" and there is no leading "&".
        return "DeviceBrand = " + deviceBrand + "&SystemDevice=" + systemDevice + "&SystemModel=" + systemModel + "&hasLightSensor=" + lightSensor;
    }

    /**
     * Maps a format key to its stored percentage and draws a number from 1 to 100. It returns 1
     * when the draw is at or below that percentage. For example, with percent 30, a draw of 30
     * gives 1 and a draw of 31 gives 0. A percentage of 0 or less never hits, and 100 or more
     * always hits. An unknown key returns 0 at once and leaves addType unchanged.
     */
    public static int getAdType(Context context, String spName) {
        Log.e("YHFGDTSDK", "getAdType " + spName);
        int percent = 0;
        if (spName.equals("zy_reward")) {
            percent = SpUtils.getInstance(context).getIntValueFromSp("showRewardNum");
        } else if (spName.equals("zy_splash")) {
            percent = SpUtils.getInstance(context).getIntValueFromSp("showSplashNum");
        } else if (spName.equals("zy_landingpage")) {
            percent = SpUtils.getInstance(context).getIntValueFromSp("showLandingPageNum");
        } else if (spName.equals("zy_landingpage_percent")) {
            percent = SpUtils.getInstance(context).getIntValueFromSp("landingPagePercent");
        } else if (spName.equals("DTXXL")) {
            percent = SpUtils.getInstance(context).getIntValueFromSp("showDrawNum");
        } else if (spName.equals("XXLT")) {
            percent = SpUtils.getInstance(context).getIntValueFromSp("showNativeNum");
        } else if (spName.equals("CP")) {
            percent = SpUtils.getInstance(context).getIntValueFromSp("showDialogNum");
        } else if (spName.equals("BANNER")) {
            percent = SpUtils.getInstance(context).getIntValueFromSp("showBannerNum");
        } else {
            return 0;
        }
        // nextInt(100) yields 0 to 99, and adding 1 shifts the range to 1 to 100 so that percent
        // 100 always passes.
        int percentInt = new Random().nextInt(100) + 1;
        Log.e("YHFGDTSDK", "percent => " + percent + " percentInt => " + percentInt);
        if (percentInt <= percent) {
            addType = 1;
            return 1;
        } else {
            addType = 0;
            return 0;
        }
    }

    /**
     * 获取是否需要展示落地页
     */
    public static void getNeedShowLandingPageNum(Context context) {
        // The decision is drawn once and kept in landingPageNum until this method is called again.
        // It is not redrawn on each read.
        landingPageNum = getAdType(context, "zy_landingpage_percent");
    }

    public static boolean isNeedShowLandingPage() {
        // Only the stored 0 or 1 is checked, so this reflects the most recent draw.
        if (landingPageNum == 0) {
            return false;
        } else {
            return true;
        }
    }

    //是否需要做拉取失败重连
    public static boolean isNeedRetry(Context context) {
        // Any nonzero stored value turns retry on.
        int isNeedRetry = SpUtils.getInstance(context).getIntValueFromSp("isNeedRetry");
        if (isNeedRetry == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Prefers the value from the runtime ad config and falls back to the SharedPreferences copy
     * when that value is null or empty. Any owner number other than 1 or 2 yields "".
     */
    private static String getOwner(Context context, int owner) {
        if (owner == 1) {
            String owner1 = YHFGdtApi.getAdConfig().getOwner1();
            if (TextUtils.isEmpty(owner1)) {
                return SpUtils.getInstance(context).getStringValueFromSp("owner1");
            } else {
                return owner1;
            }
        } else if (owner == 2) {
            String owner2 = YHFGdtApi.getAdConfig().getOwner2();
            if (TextUtils.isEmpty(owner2)) {
                return SpUtils.getInstance(context).getStringValueFromSp("owner2");
            } else {
                return owner2;
            }
        }
        return "";
    }

    /**
     * The position is the third dash-separated field of "data". For example, "KP-a-b-c" gives "b",
     * and "KP-a" gives "" because it has fewer than three fields. An empty result reads the saved
     * "KP" value instead of the network answer.
     */
    public static String getKPPosition(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            String spKpStr = SpUtils.getInstance(context).getStringValueFromSp("KP");
            if (TextUtils.isEmpty(spKpStr)) {
                return "";
            } else {
                // the cached value is the plain "data" string
                String[] parts = spKpStr.split("-");
                return parts.length > 2 ? parts[2] : "";
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when "data" is missing, and the catch turns that
                // into "" without changing the cache.
                String data = jsonObject.getString("data");
                // Caching happens before the split, so the next empty-result call sees this data
                // even if it holds no position.
                SpUtils.getInstance(context).saveStringToSp("KP", data);
                String[] parts = data.split("-");
                return parts.length > 2 ? parts[2] : "";
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Same as getKPPosition, but saves and reads under "XXLT".
     */
    public static String getNativePosition(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            String spNativeStr = SpUtils.getInstance(context).getStringValueFromSp("XXLT");
            if (TextUtils.isEmpty(spNativeStr)) {
                return "";
            } else {
                String[] parts = spNativeStr.split("-");
                return parts.length > 2 ? parts[2] : "";
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String data = jsonObject.getString("data");
                // The cache is written before the split, so even data without a third field
                // replaces the earlier saved value.
                SpUtils.getInstance(context).saveStringToSp("XXLT", data);
                String[] parts = data.split("-");
                return parts.length > 2 ? parts[2] : "";
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

        }
    }

    /**
     * Same as getKPPosition, but saves and reads under "CP".
     */
    public static String getDialogPosition(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            String spDialogStr = SpUtils.getInstance(context).getStringValueFromSp("CP");
            if (TextUtils.isEmpty(spDialogStr)) {
                return "";
            } else {
                String[] parts = spDialogStr.split("-");
                return parts.length > 2 ? parts[2] : "";
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String data = jsonObject.getString("data");
                SpUtils.getInstance(context).saveStringToSp("CP", data);

                String[] parts = data.split("-");
                return parts.length > 2 ? parts[2] : "";
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

        }
    }

    /**
     * Same as getKPPosition, but saves and reads under "BANNER".
     */
    public static String getBannerPosition(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            String spDialogStr = SpUtils.getInstance(context).getStringValueFromSp("BANNER");
            if (TextUtils.isEmpty(spDialogStr)) {
                return "";
            } else {
                String[] parts = spDialogStr.split("-");
                return parts.length > 2 ? parts[2] : "";
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String data = jsonObject.getString("data");
                SpUtils.getInstance(context).saveStringToSp("BANNER", data);

                String[] parts = data.split("-");
                return parts.length > 2 ? parts[2] : "";
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

        }
    }

    /**
     * Same as getKPPosition, but saves and reads under "DTXXL".
     */
    public static String getDrawPosition(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            String spDrawStr = SpUtils.getInstance(context).getStringValueFromSp("DTXXL");
            if (TextUtils.isEmpty(spDrawStr)) {
                return "";
            } else {
                String[] parts = spDrawStr.split("-");
                return parts.length > 2 ? parts[2] : "";
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String data = jsonObject.getString("data");
                SpUtils.getInstance(context).saveStringToSp("DTXXL", data);
                String[] parts = data.split("-");
                return parts.length > 2 ? parts[2] : "";
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

        }
    }

    /**
     * Data may hold several comma-separated entries. Each entry containing "JL" adds its third
     * field to the list. Each entry containing "LDY" replaces the landing-page id. Entries with
     * fewer than three fields are skipped. For example, "JL-a-1,JL-b-2,LDY-c-3" gives ["1","2"]
     * and id "3".
     */
    public static List<String> getJLPosition(Context context, String result) {
        // Each call builds a fresh list, so earlier positions are not carried over. Only mLdyId
        // persists between calls.
        List<String> list = new ArrayList<>();
        Log.e("YHFGDTSDK", "getJLPosition pos = " + result);
        if (TextUtils.isEmpty(result)) {
            String spJlStr = SpUtils.getInstance(context).getStringValueFromSp("JL");
            Log.e("YHFGDTSDK", "getJLPosition spJlStr = " + spJlStr);
            if (TextUtils.isEmpty(spJlStr)) {
                return new ArrayList<>();
            } else {
                // the cached value is the plain "data" string
                String data = spJlStr;
                // Without a comma, the else branch applies the same two checks to the whole
                // string, so the outcome matches a one-entry split.
                if (data.contains(",")) {
                    String[] split = data.split(",");
                    for (int i = 0; i < split.length; i++) {
                        // contains matches anywhere in the entry, so one entry can match both
                        // checks. For example, "JL-a_LDY-b-7" splits into [JL, a_LDY, b, 7], adds
                        // "b" to the list and also sets the landing-page id to "b".
                        if (split[i].contains("JL") && split[i].split("-").length > 2) {
                            list.add(split[i].split("-")[2]);
                        }
                        if (split[i].contains("LDY") && split[i].split("-").length > 2) {
                            // When several entries contain "LDY", the last one wins because each
                            // match overwrites the stored id.
                            setmLdyId(split[i].split("-")[2]);
                        }
                    }
                } else {
                    if (data.contains("JL") && data.split("-").length > 2) {
                        list.add(data.split("-")[2]);
                    }
                    if (data.contains("LDY") && data.split("-").length > 2) {
                        setmLdyId(data.split("-")[2]);
                    }
                }
                return list;
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // If "data" is missing, getString throws before any parsing. The list comes back
                // empty and the "JL" cache is left as it was.
                String data = jsonObject.getString("data");
                if (data.contains(",")) {
                    String[] split = data.split(",");
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].contains("JL") && split[i].split("-").length > 2) {
                            list.add(split[i].split("-")[2]);
                        }
                        if (split[i].contains("LDY") && split[i].split("-").length > 2) {
                            setmLdyId(split[i].split("-")[2]);
                        }
                    }
                } else {
                    if (data.contains("JL") && data.split("-").length > 2) {
                        list.add(data.split("-")[2]);
                    }
                    if (data.contains("LDY") && data.split("-").length > 2) {
                        setmLdyId(data.split("-")[2]);
                    }
                }
                // Unlike the other position methods, this one saves the data only after parsing
                // it. The parse itself cannot throw, so the outcome is the same.
                SpUtils.getInstance(context).saveStringToSp("JL", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    private static void setmLdyId(String ldyId) {
        mLdyId = ldyId;
    }

    /**
     * The context argument is not read. The value is whatever the last getJLPosition parse stored,
     * or "" if none has.
     */
    public static String getmLdyId(Context context) {
        return mLdyId;
    }
}
