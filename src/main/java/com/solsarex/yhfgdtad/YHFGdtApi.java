/*
 * Wraps an ad SDK behind static entry points for splash, banner, draw, native express,
 * interstitial dialog and reward video ads, and reports shows, rewards and load errors through
 * HttpUtils and Utils. init fetches an ad list over HTTP, initializes the SDK for each listed app
 * id and stores owners and display counts in ZyAdConfig and SharedPreferences, falling back to the
 * last saved list when the request or the parsing fails. Each public show or add call only stores
 * its activity, container and listener in static fields and asks Utils for a position, passing the
 * shared handler. The handler's case for that ad type reads the position from the message's
 * "result" bundle and starts the load, or reports error 7000 when the position is empty. Reward
 * video walks a list of positions, moving to the next one on each error and optionally to a
 * fallback position, and may chain a full-screen landing-page interstitial before reporting the
 * close.
 */
package com.solsarex.yhfgdtad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so there is one request slot per ad type: a second call of the same type
 * overwrites the activity, container and listener that the callbacks of a request still in flight
 * will use.
 */
public class YHFGdtApi {

  // 上下文,全局唯一
  private static Context mContext;

  // 激励视频相关
  // 当前激励视频对象
  private static RewardVideoAD rewardVideoAD;
  // 用户id
  private static String mUserId = "";
  // 激励视频广告id
  private static String rewardId = "";
  // 激励视频Activity
  private static Activity rewardActiviy;
  // 激励视频回调
  private static RewardVideoListener mRewardVideoADListener;
  // 应用id
  private static String appId = "";
  // 广告id
  private static String adId = "";
  // 当前时间字符串
  private static String currentTime;
  // 事件类型
  private static int event;
  //返回的状态json
  private static JSONObject reusltJson = null;
  // 当前事件的字符型描述
  private static String eventString;
  // 应用的id
  private static String sZyId = "";
  // 广点通Activity 开屏
  private static Activity splashActiviy;
  // 容器view 开屏
  private static ViewGroup splashContainer;
  // 广告id 开屏
  private static String splashPos = "";
  // sharedPreference工具类
  private static SpUtils spUtils;
  // 返回错误形成的url
  private static String errorParams = "";
  // 广告的配置
  private static ZyAdConfig adConfig = new ZyAdConfig();
  // 开屏广告对象
  private static SplashAD splashAD;
  // 开屏广告回调
  private static SplashADListener splashADListener;
  // 激励视频广告id列表
  private static List<String> jlParams = new ArrayList<>();
  // 重试的次数
  private static int repeatCount = 0;
  //定向着陆页的广告
  private static UnifiedInterstitialAD landingPageIad;
  //定向着陆页的参数
  private static String landingPagePos = "";
  //draw相关
  //draw广告 Activity
  private static Activity drawActivity;
  // 广点通DRAW广告回调
  private static ZyNativeADUnifiedListener zyNativeADUnifiedListener;
  // 广点通DRAW广告对象
  private static NativeUnifiedAD nativeUnifiedAD;
  // DRAW广告位置id
  private static String drawPos;
  // 查询DRAW广告个数
  private static int drawCount = 0;
  //激励视频是否是最后一个
  private static boolean isFinalReward = false;
  //原生相关
  //广点通原生广告回调
  private static NativeAdListener mNativeAdListener;
  // 广点通原生广告Activity
  private static Activity nativeActivity;
  /**
   * Interstitial for the dialog flow; getIAD closes and destroys any previous instance before
   * building a new one, and showAD and showAsPopup check it for null because it is replaced on
   * each request.
   */
  private static UnifiedInterstitialAD iad;
  // 广点通原生广告对象
  private static NativeExpressAD mNativeExpressAD;
  // 广点通原生广告view
  private static NativeExpressADView nativeExpressADView;
  // 原生广告容器
  private static ViewGroup nativeContainer;
  // 原生广告广告位置id
  private static String nativePos;
  // 图片弹窗广告
  private static String dialogPos = "";
  // 图片弹窗广告回调
  private static DialogADListener dialogADListener;
  // 插屏图片的activity
  private static Activity dialogActivity;
  // 容器view Banner
  private static ViewGroup bannerContainer;
  // 广点通Activity Banner
  private static Activity bannerActivity;
  // Banner广告回调
  private static BannerCallback bannerCallback;
  // Banner广告位置id
  private static String bannerPos = "";
  // Banner广告对象
  private static UnifiedBannerView mUnifiedBannerView;

  // 初始化方法
  public static void init(Application application, String zyId) {
    // Kept for getsZyId, which getReward uses as the app part of each reward adId.
    sZyId = zyId;
    mContext = application.getApplicationContext();
    // The list request runs asynchronously, so the SDK may not be initialized yet when an ad is
    // asked for; getSplash covers that case by initializing from the saved list.
    final HttpUtils httpUtils = new HttpUtils();
    spUtils = SpUtils.getInstance(mContext);
    Log.e("YHFGDTSDK", "zyId = " + zyId);
    SpUtils.getInstance(mContext).saveStringToSp("zyVdeoPath", "https://video-cdn.example/1.mp4");
    httpUtils.post("http://203.0.113.10:7003/api/adList", httpUtils.getAdListParams(zyId), new ZyHttpCallback() {
      @Override
      public void onSuccessed(JSONObject jsonObject) {
        Log.e("YHFGDTSDK", "onSuccessed");

        try {
          // Parsing goes ids, then owners, then percentage; a missing key throws partway, so ids
          // may already be initialized when the catch falls back to the saved list and runs the
          // whole sequence again from stored data.
          JSONObject data = jsonObject.getJSONObject("data");
          //获取广告列表
          JSONArray ids = data.getJSONArray("ids");
          initIds(application, ids);
          //获取广告主
          JSONArray owners = data.getJSONArray("owners");
          initOwners(mContext, owners);
          //获取展现比例
          JSONObject percentage = data.getJSONObject("percentage");
          initPercentAge(mContext, percentage);
          // 解析成功后才保存，出错时保留上次的数据
          spUtils.saveStringToSp("zyAdList", jsonObject.toString());
        } catch (JSONException e) {
          e.printStackTrace();
          //出错使用上次保存的数据
          initWithSp(application);
        }

      }

      @Override
      public void onFailed(String code, String msg) {
        Log.e("YHFGDTSDK", "onFailed code = " + code + " msg = " + msg);
        // On a network failure the last successfully parsed list, saved under "zyAdList", drives
        // initialization instead.
        initWithSp(application);
      }
    });
  }

  /*
  开屏相关
   */
  // 开屏广告
  private static void getSplash() {
    // If the SDK has not been initialized yet, for example because init's request has not
    // answered, the app ids are read from the saved list so the splash can still load.
    if (!GDTADManager.getInstance().isInitialized()) {
      String adList = spUtils.getStringValueFromSp("zyAdList");
      try {
        JSONObject jsonObject = new JSONObject(adList);
        JSONObject data = jsonObject.getJSONObject("data");
        //获取广告列表
        JSONArray ids = data.getJSONArray("ids");
        initIds((Application) mContext, ids);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    Log.e("YHFGDTSDK", "splashPos = " + splashPos);
    // Every SDK callback is forwarded to the listener given to showSplash; the wrapper only adds
    // error reporting and exposure reporting around them.
    splashAD = new SplashAD(splashActiviy, splashPos, new SplashADListener() {
      @Override
      public void onADDismissed() {
        splashADListener.onADDismissed();
      }

      @Override
      public void onNoAD(AdError error) {
        splashADListener.onNoAD(error);
        // 记录请求错误
        errorParams = HttpUtils.getHttpParams(splashActiviy.getApplicationContext(), "", mUserId, splashPos, "splash error code " + error.getErrorCode() + " msg = " + error.getErrorMsg());
        // The error report is fire-and-forget: both callbacks are empty, so a failed report
        // changes nothing for the caller.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.sendError(errorParams, new ZyHttpCallback() {
          @Override
          public void onSuccessed(JSONObject result) {
          }

          @Override
          public void onFailed(String code, String msg) {
          }
        });
      }

      @Override
      public void onADPresent() {
        splashADListener.onADPresent();
      }

      @Override
      public void onADClicked() {
        splashADListener.onADClicked();
      }

      // 倒计时回调，返回广告还将被展示的剩余时间。
      @Override
      public void onADTick(long millisUntilFinished) {
        splashADListener.onADTick(millisUntilFinished);
      }

      @Override
      public void onADExposure() {
        splashADListener.onADExposure();
        // The status reported for a splash exposure has the form "splash_<millis>_<ecpmLevel>",
        // with event type 2210 and the time captured when showSplash was called.
        String ecpmLevel = splashAD.getECPMLevel();
        //广告展示数据上报
        reusltJson = updateInfo(splashActiviy.getApplicationContext(), "splash_" + System.currentTimeMillis() + "_" + ecpmLevel, currentTime, 2210, splashPos);
      }

      @Override
      public void onADLoaded(long expireTimestamp) {
        splashADListener.onADLoaded(expireTimestamp);
      }

    });
    // One call both requests the ad and, once it arrives, shows it inside the container given to
    // showSplash.
    splashAD.fetchAndShowIn(splashContainer);
  }

  /*
  Banner广告，代码如下
   */
  public static void addBanner(Activity activity, ViewGroup container, BannerCallback callback) {

    bannerActivity = activity;
    bannerContainer = container;
    bannerCallback = callback;
    Utils.getBannerPos(activity.getApplicationContext(), handler);
  }

  /**
   * Builds a fresh banner each time, first removing the previous view from the container and
   * destroying it so at most one banner from this class sits in the container.
   */
  private static UnifiedBannerView getBanner(final BannerCallback callback) {
    if (mUnifiedBannerView != null) {
      bannerContainer.removeView(mUnifiedBannerView);
      mUnifiedBannerView.destroy();
    }
    // Success is reported to the caller on exposure rather than on receive, and closing is
    // forwarded as onClosed; clicks and overlays are only logged.
    mUnifiedBannerView = new UnifiedBannerView(bannerActivity, bannerPos, new UnifiedBannerADListener() {
      @Override
      public void onNoAD(AdError error) {
        Log.i(
                "YHFGDTSDK",
                "onNoAD " + error.getErrorCode() + " msg " + error.getErrorMsg());
        callback.onFailed(error.getErrorCode(), error.getErrorMsg());
      }

      @Override
      public void onADReceive() {
        Log.i("YHFGDTSDK", "onADReceive");

      }

      @Override
      public void onADExposure() {
        Log.i("YHFGDTSDK", "onADExposure");
        callback.onSuccess();

      }

      @Override
      public void onADClosed() {
        Log.i("YHFGDTSDK", "onADClosed");
        callback.onClosed();
      }

      @Override
      public void onADClicked() {
        Log.i("YHFGDTSDK", "onADClicked");
      }

      @Override
      public void onADLeftApplication() {
        Log.i("YHFGDTSDK", "onADLeftApplication");

      }

      @Override
      public void onADOpenOverlay() {
        Log.i("YHFGDTSDK", "onADOpenOverlay");

      }

      @Override
      public void onADCloseOverlay() {
        Log.i("YHFGDTSDK", "onADCloseOverlay");

      }
    });
    // Asks the SDK to rotate the banner with a refresh value of 10.
    mUnifiedBannerView.setRefresh(10);
    // The view is attached before loading; the caller (handler case 1103) calls loadAD on the
    // returned view.
    bannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams(bannerActivity));
    return mUnifiedBannerView;
  }

  /**
   * Full screen width and a height of width divided by 6.4, rounded: a 1080-pixel wide screen
   * gives 1080 / 6.4 = 168.75, so 169 pixels.
   */
  private static FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity activity) {
    Point screenSize = new Point();
    activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
    return new FrameLayout.LayoutParams(screenSize.x,
            Math.round(screenSize.x / 6.4f));
  }

  /*
   Draw广告，代码如下
  */
  //Draw广告请求
  public static void getDraw() {
    // Relies on drawActivity, drawCount and the listener set by getDrawNativeAD and on drawPos set
    // by handler case 1108 just before this call.
    final Context context = drawActivity.getApplicationContext();
    nativeUnifiedAD = new NativeUnifiedAD(drawActivity, drawPos, new NativeADUnifiedListener() {
      @Override
      public void onNoAD(AdError adError) {
        int errorCode = adError.getErrorCode();
        String errorMsg = adError.getErrorMsg();
        // 记录请求错误
        errorParams = HttpUtils.getHttpParams(context, adId, mUserId, drawPos, "DrawNativeAD adError code = " + errorCode + " msg = " + errorMsg);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.sendError(errorParams, new ZyHttpCallback() {
          @Override
          public void onSuccessed(JSONObject jsonObject) {
            Log.e("YHFGDTSDK", "DrawNativeAD sendError onSuccessed = " + jsonObject.toString());
          }

          @Override
          public void onFailed(String code, String msg) {
            Log.e("YHFGDTSDK", "DrawNativeAD sendError onFailed code = " + code + " msg = " + msg);
          }
        });
        // The caller hears of the failure only after the error report has been sent off, and
        // loaded ads are handed over as a list without any reporting.
        zyNativeADUnifiedListener.onNoAD(adError.getErrorCode(), adError.getErrorMsg());
      }

      @Override
      public void onADLoaded(List<NativeUnifiedADData> list) {
        Log.e("YHFGDTSDK", "DrawNativeAD onADLoaded id = " + drawPos);
        zyNativeADUnifiedListener.onADLoaded(list);
      }
    });
    nativeUnifiedAD.setVideoADContainerRender(1);//设置视频播放器如何渲染
    nativeUnifiedAD.setVideoPlayPolicy(1);//设置视频播放的策略
    // Requests as many ads as the caller passed to getDrawNativeAD.
    nativeUnifiedAD.loadData(drawCount); //加载广告
  }

  // 获取Draw广告
  public static void getDrawNativeAD(Activity activity, int count, ZyNativeADUnifiedListener listener) {
    drawActivity = activity;
    drawCount = count;
    zyNativeADUnifiedListener = listener;
    Utils.getDrawPos(activity.getApplicationContext(), handler);
  }

  /*
  展示型原生广告相关方法
   */
  //获取原生广告信息
  public static void addNativeAd(Activity activity, ViewGroup container, NativeAdListener mNativeAdListener) {
    nativeActivity = activity;
    YHFGdtApi.mNativeAdListener = mNativeAdListener;
    nativeContainer = container;
    Utils.getNativePos(activity.getApplicationContext(), handler);
  }

  //开始展示原生广告
  public static void getNativeAd() {
    ADSize adSize = new ADSize(-1, -2); // 消除具体的宽高值，交予广告SDK处理
    mNativeExpressAD = new NativeExpressAD(nativeActivity, adSize, nativePos, new NativeExpressAD.NativeExpressADListener() {

      @Override
      public void onNoAD(AdError error) {
        mNativeAdListener.onNoAD(error.getErrorCode(), error.getErrorMsg());
      }

      @Override
      public void onADLoaded(List<NativeExpressADView> adList) {
        // The previous native view is destroyed before being replaced, so only the newest one
        // stays alive.
        if (nativeExpressADView != null) {
          nativeExpressADView.destroy();
        }
        // loadAD requests a single ad, so only the first entry of the list is used.
        nativeExpressADView = adList.get(0);
        // A pattern type of 2 gets a media listener, which only logs video state through
        // getVideoInfo.
        if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
          nativeExpressADView.setMediaListener(new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView nativeExpressADView) {
              Log.i("YHFGDTSDK", "onVideoInit: "
                      + getVideoInfo(
                      nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
              Log.i("YHFGDTSDK", "onVideoLoading");
            }

            @Override
            public void onVideoCached(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
              Log.i("YHFGDTSDK", "onVideoReady");
            }

            @Override
            public void onVideoStart(NativeExpressADView nativeExpressADView) {
              Log.i("YHFGDTSDK", "onVideoStart: "
                      + getVideoInfo(
                      nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
            }

            @Override
            public void onVideoPause(NativeExpressADView nativeExpressADView) {
              Log.i("YHFGDTSDK", "onVideoPause: "
                      + getVideoInfo(
                      nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
            }

            @Override
            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
              Log.i("YHFGDTSDK", "onVideoComplete: "
                      + getVideoInfo(
                      nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
            }

            @Override
            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
              Log.i("YHFGDTSDK", "onVideoError");
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
              Log.i("YHFGDTSDK", "onVideoPageOpen");
            }

            @Override
            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
              Log.i("YHFGDTSDK", "onVideoPageClose");
            }
          });
        }
        // Render first, then clear whatever the container holds and add the new view, so the
        // container ends up with exactly this ad.
        nativeExpressADView.render();
        if (nativeContainer.getChildCount() > 0) {
          nativeContainer.removeAllViews();
        }
        nativeContainer.addView(nativeExpressADView);
      }

      @Override
      public void onRenderFail(NativeExpressADView adView) {
      }

      @Override
      public void onRenderSuccess(NativeExpressADView adView) {
      }

      // Exposure and close are forwarded to the caller; clicks and render results are logged or
      // ignored.
      @Override
      public void onADExposure(NativeExpressADView adView) {
        mNativeAdListener.onADExposure();
      }

      @Override
      public void onADClicked(NativeExpressADView adView) {
        Log.e("YHFGDTSDK", "onADClicked");
      }

      @Override
      public void onADLeftApplication(NativeExpressADView adView) {
      }

      @Override
      public void onADClosed(NativeExpressADView adView) {
        mNativeAdListener.onADClosed();
      }

      @Override
      public void onADOpenOverlay(NativeExpressADView adView) {
      }

      @Override
      public void onADCloseOverlay(NativeExpressADView adView) {
        Log.e("YHFGDTSDK", "onADCloseOverlay");
      }
    });


    mNativeExpressAD.setVideoPlayPolicy(1); // 设置视频播放的策略
    VideoOption videoOption = new VideoOption.Builder()
            .setAutoPlayPolicy(0)
            .setAutoPlayMuted(true) // 自动播放时为静音
            .build();
    mNativeExpressAD.setVideoOption(videoOption);
    mNativeExpressAD.loadAD(1); // 请求广告，参数1为请求广告的数量
  }

  /**
   * 获取视频信息
   */
  private static String getVideoInfo(AdData.VideoPlayer videoPlayer) {
    if (null != videoPlayer) {
      return "{state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration() + ",position:"
              + videoPlayer.getCurrentPosition() + "}";
    }
    return null;
  }

  /*
  弹窗相关
   */
  public static void showAdDialog(Activity activity, DialogADListener listener) {
    dialogActivity = activity;
    dialogADListener = listener;
    Utils.getDialogPos(activity.getApplicationContext(), handler);


  }

  /**
   * Always ends with a newly built interstitial: any old one is closed, destroyed and cleared
   * first, so the null check that follows always passes.
   */
  private static UnifiedInterstitialAD getIAD() {
    if (iad != null) {
      iad.close();
      iad.destroy();
      iad = null;
    }
    if (iad == null) {
      iad = new UnifiedInterstitialAD(dialogActivity, dialogPos, new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
          Log.e("YHFGDTSDK", "onADReceive");
          // 一秒后展示，不阻塞主线程
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              showAsPopup();
            }
          }, 1000);
          // Video ads get a media listener that only logs playback events, including error code
          // and message.
          if (iad.getAdPatternType() == 2) {
            iad.setMediaListener(new UnifiedInterstitialMediaListener() {
              @Override
              public void onVideoReady(long videoDuration) {
                Log.e("YHFGDTSDK", "onVideoReady");
              }

              @Override
              public void onVideoStart() {
                Log.e("YHFGDTSDK", "onVideoStart");
              }

              @Override
              public void onVideoPause() {
                Log.e("YHFGDTSDK", "onVideoPause");
              }

              @Override
              public void onVideoComplete() {
                Log.e("YHFGDTSDK", "onVideoComplete");
              }

              @Override
              public void onVideoInit() {
                Log.e("YHFGDTSDK", "onVideoInit");
              }

              @Override
              public void onVideoLoading() {
                Log.e("YHFGDTSDK", "onVideoLoading");
              }

              @Override
              public void onVideoPageOpen() {
                Log.e("YHFGDTSDK", "onVideoPageOpen");
              }

              @Override
              public void onVideoPageClose() {
                Log.e("YHFGDTSDK", "onVideoPageClose");
              }

              @Override
              public void onVideoError(AdError adError) {
                Log.e("YHFGDTSDK", "onVideoError code = " + adError.getErrorCode() + " msg = " + adError.getErrorMsg());
              }
            });
          }
        }

        @Override
        public void onNoAD(AdError adError) {
          dialogADListener.onNoAD(adError.getErrorCode(), adError.getErrorMsg());
        }

        @Override
        public void onADOpened() {
          Log.e("YHFGDTSDK", "onADOpened");
        }

        @Override
        public void onADExposure() {
          Log.e("YHFGDTSDK", "onADExposure");
          dialogADListener.onADExposure();
        }

        @Override
        public void onADClicked() {
          Log.e("YHFGDTSDK", "onADClicked");
        }

        @Override
        public void onADLeftApplication() {
          Log.e("YHFGDTSDK", "onADLeftApplication");
        }

        @Override
        public void onADClosed() {
          // Closes the interstitial before telling the caller, then forwards onADClosed.
          if (iad != null) {
            iad.close();
          }
          Log.e("YHFGDTSDK", "onADClosed");
          dialogADListener.onADClosed();
        }

        @Override
        public void onVideoCached() {
          Log.e("YHFGDTSDK", "onVideoCached");
        }
      });
    }
    return iad;
  }

  /**
   * Shows the loaded interstitial full-size, while showAsPopup shows it as a popup window; both
   * only log when nothing has been loaded.
   */
  private static void showAD() {
    if (iad != null) {
      iad.show();
    } else {
      Log.e("YHFGDTSDK", "UnifiedInterstitialAD 请加载广告后再进行展示 ！");
    }
  }

  private static void showAsPopup() {
    if (iad != null) {
      iad.showAsPopupWindow();
    } else {
      Log.e("YHFGDTSDK", "UnifiedInterstitialAD 请加载广告后再进行展示 ！");
    }
  }

  // 开屏广告
  public static void showSplash(Activity activity, ViewGroup container, SplashADListener splashADListener) {
    splashActiviy = activity;
    splashContainer = container;
    YHFGdtApi.splashADListener = splashADListener;
    currentTime = String.valueOf(System.currentTimeMillis());
    Utils.getSplashPos(activity.getApplicationContext(), handler);

  }

  // 激励视频
  public static void showRewardVideo(final Activity activity, final RewardVideoListener listener) {
    Log.e("YHFGDTSDK", "showRewardVideo IN");
    rewardActiviy = activity;
    mRewardVideoADListener = listener;
    Utils.getRewardPos(activity.getApplicationContext(), handler);

  }

  // 激励视频
  public static void showRewardVideo(final Activity activity, String userId, final RewardVideoListener listener) {
    mUserId = userId;
    rewardActiviy = activity;
    mRewardVideoADListener = listener;
    Utils.getRewardPos(activity.getApplicationContext(), handler);
  }

  // 广点通激励视频广告
  private static void getReward() {
    rewardVideoAD = null;
    event = 0;
    appId = getsZyId();
    currentTime = String.valueOf(System.currentTimeMillis());
    adId = Utils.createAdId(mUserId, appId, rewardId, currentTime);
    // Queried with the reward activity's context before each load; onADClose later asks
    // Utils.isNeedShowLandingPage whether to chain the landing page.
    Utils.getNeedShowLandingPageNum(rewardActiviy.getApplicationContext());
    Log.e("YHFGDTSDK", "adId = " + adId);
    rewardVideoAD = new RewardVideoAD(rewardActiviy, rewardId, new RewardVideoADListener() {
      @Override
      public void onADLoad() {
        Log.e("YHFGDTSDK", "onADLoad");
      }

      @Override
      public void onVideoCached() {
        Log.e("YHFGDTSDK", "onVideoCached");
        // onError clears rewardVideoAD, so a stale callback finds null here and does not show
        // anything.
        if (rewardVideoAD != null) {
          rewardVideoAD.showAD();
        }
      }

      @Override
      public void onADShow() {
        Log.e("YHFGDTSDK", "onADShow");
        // Event 2 marks a show; its status is reported as "<adId>_2", while the reward report uses
        // the bare adId.
        event = 2;
        reusltJson = updateInfo(rewardActiviy.getApplicationContext(), adId + "_" + event, currentTime);
        mRewardVideoADListener.onADShow();
      }

      @Override
      public void onADExpose() {
        Log.e("YHFGDTSDK", "onADExpose");
      }

      @Override
      public void onReward() {
        Log.e("YHFGDTSDK", "onReward");
        // The caller receives the adId first, then event becomes 3 and the reward is reported, so
        // a landing-page exposure after a reward carries event 3.
        mRewardVideoADListener.onReward(adId);
        event = 3;
        reusltJson = updateInfo(rewardActiviy.getApplicationContext(), adId, currentTime);
      }

      @Override
      public void onADClick() {
        Log.e("YHFGDTSDK", "onADClick");
      }

      @Override
      public void onVideoComplete() {
        Log.e("YHFGDTSDK", "onVideoComplete");
        mRewardVideoADListener.onVideoComplete();
      }

      @Override
      public void onADClose() {
        Log.e("YHFGDTSDK", "onADClose");

        // When a landing page is due, the caller's onADClose is held back and delivered later by
        // the landing-page interstitial's onNoAD or onADClosed.
        if (Utils.isNeedShowLandingPage()) {
          showLandingPage(rewardActiviy);
        } else {
          mRewardVideoADListener.onADClose();
        }
      }

      @Override
      public void onError(AdError adError) {
        // Example with positions [A, B]: A fails, so A is removed and B is requested; B fails, the
        // list is empty, and if Utils.isNeedRetry allows it the fallback position is tried; if the
        // fallback fails too, the caller gets exactly one onError.
        Log.e("YHFGDTSDK", "reward rewardId " + rewardId + " onError code = " + adError.getErrorCode() + " msg = " + adError.getErrorMsg());
        // 只有请求最后一级广告时，返回报错才做处理
        if (isFinalReward) {
          mRewardVideoADListener.onError(adError.getErrorCode(), adError.getErrorMsg());
        }
        rewardVideoAD = null;
        Log.e("YHFGDTSDK", "AdError = " + adError.getErrorMsg());
        String errorMsg = adError.getErrorMsg();
        int errorCode = adError.getErrorCode();
        // 记录请求错误
        repeatCount++;
        errorParams = HttpUtils.getHttpParams(rewardActiviy.getApplicationContext(), adId, mUserId, rewardId, repeatCount + " adError code = " + errorCode + " msg = " + errorMsg);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.sendError(errorParams, new ZyHttpCallback() {
          @Override
          public void onSuccessed(JSONObject result) {
          }

          @Override
          public void onFailed(String code, String msg) {
          }
        });
        // Removing the failed position and taking the new head advances the chain; if rewardId is
        // not in the list, as with the fallback, nothing is removed.
        jlParams.remove(rewardId);
        if (!jlParams.isEmpty()) {
          rewardId = jlParams.get(0);
          getReward();
        } else if (Utils.isNeedRetry(rewardActiviy.getApplicationContext()) && !isFinalReward) {
          // The final try uses this fixed position; isFinalReward is set once that request has
          // been issued, so its onError reports to the caller and stops the chain.
          rewardId = "YOUR_FALLBACK_REWARD_POS_ID";
          getReward();
          isFinalReward = true;
        } else if (!isFinalReward) {
          mRewardVideoADListener.onError(adError.getErrorCode(), adError.getErrorMsg());
        }

      }
    });
    rewardVideoAD.loadAD();
  }


  // 着陆页加载完成后在 onADReceive 中展示
  private static void showLandingPage(Activity activity) {
    getLandingPageIad(activity);
  }

  //加载着陆页信息
  private static void getLandingPageIad(final Activity activity) {
    landingPagePos = Utils.getmLdyId(activity.getApplicationContext());
    if (landingPageIad != null) {
      landingPageIad.close();
      landingPageIad.destroy();
      landingPageIad = null;
    }
    Log.e("YHFGDTSDK", "landingPagePos = " + landingPagePos);
    landingPageIad = new UnifiedInterstitialAD(activity, landingPagePos, new UnifiedInterstitialADListener() {
      @Override
      public void onADReceive() {
        Log.e("YHFGDTSDK", "onADReceive");
        // The field is cleared after showing so the next getLandingPageIad call does not close or
        // destroy the interstitial on screen.
        landingPageIad.showFullScreenAD(activity);
        landingPageIad = null;
      }

      @Override
      public void onVideoCached() {
        Log.e("YHFGDTSDK", "onVideoCached");
      }

      @Override
      public void onNoAD(AdError error) {
        Log.e("YHFGDTSDK", "landing landing " + landingPagePos + "onNoAD code = " + error.getErrorCode() + " msg = " + error.getErrorMsg());
        errorParams = HttpUtils.getHttpParams(activity.getApplicationContext(), adId, mUserId, landingPagePos, "landingPage adError code = " + error.getErrorCode() + " msg = " + error.getErrorMsg());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.sendError(errorParams, new ZyHttpCallback() {
          @Override
          public void onSuccessed(JSONObject jsonObject) {
          }

          @Override
          public void onFailed(String code, String msg) {
          }
        });
        // Even without a landing page the reward listener still gets onADClose, so the caller
        // always sees the reward flow end.
        mRewardVideoADListener.onADClose();
      }

      @Override
      public void onADOpened() {
        Log.e("YHFGDTSDK", "onADOpened");
      }

      @Override
      public void onADExposure() {
        Log.e("YHFGDTSDK", "onADExposure");
        //地址 事件 时间
        updateInfo(activity, "landingpage_" + adId, String.valueOf(System.currentTimeMillis()), event, landingPagePos);
      }

      @Override
      public void onADClicked() {
        Log.e("YHFGDTSDK", "onADClicked");
      }

      @Override
      public void onADLeftApplication() {
        Log.e("YHFGDTSDK", "onADLeftApplication");
      }

      @Override
      public void onADClosed() {
        Log.e("YHFGDTSDK", "onADClosed");
        mRewardVideoADListener.onADClose();
      }
    });
    VideoOption option = new VideoOption.Builder()
            .setAutoPlayMuted(true)
            .build();
    landingPageIad.setVideoOption(option);
    // Minimum and maximum are both 5, so only videos of that length are allowed.
    landingPageIad.setMinVideoDuration(5);
    landingPageIad.setMaxVideoDuration(5);
    // 加载全屏广告
    landingPageIad.loadFullScreenAD();
  }

  // 上报状态
  private static JSONObject updateInfo(Context context, String status, String time) {
    return Utils.getUpdateStatus(context, status, time);
  }

  // 上报状态，带事件类型和广告位置id
  private static JSONObject updateInfo(Context context, String status, String time, int type, String pos) {
    return Utils.getUpdateStatus(context, type, status, time, pos);
  }

  /**
   * Returns the user id from the last showRewardVideo call that passed one, or "" before any.
   */
  public static String getUid() {
    return mUserId;
  }

  public static String getRewardId() {
    return rewardId;
  }

  /**
   * eventString is never assigned in this class, so this returns null unless it is set elsewhere.
   */
  public static String getEventString() {
    return eventString;
  }

  public static int getEvent() {
    return event;
  }

  public static ZyAdConfig getAdConfig() {
    return adConfig;
  }

  // 初始化广告列表id
  private static void initIds(Application application, JSONArray ids) {
    Log.e("YHFGDTSDK", "initIds start");
    if (ids == null) {
      Log.e("YHFGDTSDK", "initIds error json is null");
      return;
    }
    try {
      int max = ids.length();
      for (int i = 0; i < max; i++) {
        String idEntry = ids.getString(i);
        String[] split = idEntry.split("-");
        String sdkAppId = split[1];
        // The SDK is initialized once per entry, while the config keeps only the first two app ids
        // as id1 and id2.
        initSdk(application, sdkAppId);
        if (i == 0) {
          adConfig.setId1(sdkAppId);
        } else if (i == 1) {
          adConfig.setId2(sdkAppId);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  // 初始化sdk
  private static void initSdk(Application application, String id) {
    GDTADManager.getInstance().initWith(application, id);
  }


  // 初始化广告主
  private static void initOwners(Context context, JSONArray owners) {
    try {
      adConfig.setOwner1(owners.getString(0));
      adConfig.setOwner2(owners.getString(1));
      SpUtils.getInstance(context).saveStringToSp("owner1", owners.getString(0));
      SpUtils.getInstance(context).saveStringToSp("owner2", owners.getString(1));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  // 初始化展现比例
  private static void initPercentAge(Context context, JSONObject percentage) {
    try {
      int landingPagePercent = percentage.getInt("landingPagePercent");
      int isNeedRetry = percentage.getInt("isNeedRetry");
      int showLandingPageNum = percentage.getInt("showLandingPageNum");
      int showRewardNum = percentage.getInt("showRewardNum");
      int showSplashNum = percentage.getInt("showSplashNum");
      int showDrawNum = 0;
      int showDialogNum = 0;
      int showNativeNum = 0;
      int showBannerNum = 0;
      try {
        showDrawNum = percentage.getInt("showDrawNum");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      try {
        showDialogNum = percentage.getInt("showDialogNum");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      try {
        showNativeNum = percentage.getInt("showNativeNum");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      try {
        showBannerNum = percentage.getInt("showBannerNum");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Each value goes both into the in-memory config and into SharedPreferences under its own
      // key name.
      adConfig.setLandingPagePercent(landingPagePercent);
      adConfig.setIsNeedRetry(isNeedRetry);
      adConfig.setShowLandingPageNum(showLandingPageNum);
      adConfig.setShowRewardNum(showRewardNum);
      adConfig.setShowSplashNum(showSplashNum);
      adConfig.setShowDrawNum(showDrawNum);
      adConfig.setShowNativeNum(showNativeNum);
      adConfig.setShowDialogNum(showDialogNum);
      adConfig.setShowBannerNum(showBannerNum);
      SpUtils.getInstance(context).saveIntToSp("showSplashNum", showSplashNum);
      SpUtils.getInstance(context).saveIntToSp("showRewardNum", showRewardNum);
      SpUtils.getInstance(context).saveIntToSp("showLandingPageNum", showLandingPageNum);
      SpUtils.getInstance(context).saveIntToSp("isNeedRetry", isNeedRetry);
      SpUtils.getInstance(context).saveIntToSp("landingPagePercent", landingPagePercent);
      SpUtils.getInstance(context).saveIntToSp("showDrawNum", showDrawNum);
      SpUtils.getInstance(context).saveIntToSp("showNativeNum", showNativeNum);
      SpUtils.getInstance(context).saveIntToSp("showDialogNum", showDialogNum);
      SpUtils.getInstance(context).saveIntToSp("showBannerNum", showBannerNum);
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  public static String getsZyId() {
    return sZyId;
  }

  /**
   * if json is null,get saved data to init
   */
  private static void initWithSp(Application application) {
    String adList = spUtils.getStringValueFromSp("zyAdList");
    try {
      JSONObject jsonObject = new JSONObject(adList);
      JSONObject data = jsonObject.getJSONObject("data");
      //获取广告列表
      JSONArray ids = data.getJSONArray("ids");
      initIds(application, ids);
      //获取广告主
      initOwners(mContext, data.getJSONArray("owners"));
      //获取展现比例
      JSONObject percentage = data.getJSONObject("percentage");
      initPercentAge(mContext, percentage);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 生成videoOption
   */
  public static VideoOption getVideoOption() {
    VideoOption.Builder builder = new VideoOption.Builder();
    builder.setAutoPlayPolicy(1);
    builder.setAutoPlayMuted(true);
    builder.setDetailPageMuted(false);
    builder.setNeedCoverImage(true);
    builder.setNeedProgressBar(true);
    builder.setEnableDetailPage(true);
    builder.setEnableUserControl(false);
    return builder.build();
  }

  /**
   * Dispatches the position lookups started by the public entry points: 1100 splash, 1101 reward,
   * 1103 banner, 1104 dialog, 1105 native and 1108 draw, each reading the answer from the
   * message's "result" string.
   */
  private static Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg == null) {
        return;
      }

      switch (msg.what) {
        // 开屏广告位置
        case 1100: {
          Bundle data = msg.getData();
          if (data != null) {
            // An empty position is turned into onNoAD with code 7000 for the splash listener, if
            // one was set.
            splashPos = Utils.getKPPosition(mContext, data.getString("result"));
            if (!TextUtils.isEmpty(splashPos)) {
              getSplash();
            } else {
              if (splashADListener != null) {
                splashADListener.onNoAD(new AdError(7000, "some error please try again"));
              }
            }
          }
        }
        break;
        // 激励视频广告位置
        case 1101: {
          Bundle data = msg.getData();
          if (data != null) {
            // A new list replaces the old one, so any chain still in progress is reset to the
            // first position of the new list.
            jlParams = Utils.getJLPosition(mContext, data.getString("result"));
            // 新的一次请求，从第一级广告开始
            isFinalReward = false;
            if (!jlParams.isEmpty()) {
              rewardId = jlParams.get(0);
              getReward();
            } else {
              if (mRewardVideoADListener != null) {
                mRewardVideoADListener.onError(7000, "some error please try again");
              }
            }

          }
        }
        break;
        // Draw广告位置
        case 1108: {
          Bundle data = msg.getData();
          if (data != null) {
            drawPos = Utils.getDrawPosition(mContext, data.getString("result"));
            if (!TextUtils.isEmpty(drawPos)) {
              getDraw();
            } else {
              if (zyNativeADUnifiedListener != null) {
                zyNativeADUnifiedListener.onNoAD(7000, "some error please try again");
              }
            }
          }
        }
        break;
        // 原生广告位置
        case 1105: {
          Bundle data = msg.getData();
          if (data != null) {
            nativePos = Utils.getNativePosition(mContext, data.getString("result"));
            if (!TextUtils.isEmpty(nativePos)) {
              getNativeAd();
            } else {
              if (mNativeAdListener != null) {
                mNativeAdListener.onNoAD(7000, "some error please try again");
              }
            }
          }
        }
        break;
        // 弹窗广告位置
        case 1104: {
          Bundle data = msg.getData();
          if (data != null) {
            dialogPos = Utils.getDialogPosition(mContext, data.getString("result"));
            if (!TextUtils.isEmpty(dialogPos)) {
              getIAD();
              // Loading only starts here; display is triggered from onADReceive one second after
              // the ad arrives.
              iad.setVideoPlayPolicy(1);
              iad.loadAD();
            } else {
              if (dialogADListener != null) {
                dialogADListener.onNoAD(7000, "some error please try again");
              }
            }
          }
        }
        break;
        // Banner广告位置
        case 1103: {
          Bundle data = msg.getData();
          if (data != null) {
            bannerPos = Utils.getBannerPosition(mContext, data.getString("result"));
            if (!TextUtils.isEmpty(bannerPos)) {
              // getBanner attaches the view to the container before loadAD is called on it.
              getBanner(bannerCallback).loadAD();
            } else {
              if (bannerCallback != null) {
                bannerCallback.onFailed(7000, "some error please try again");
              }
            }
          }
        }
        break;
        default:
          break;
      }
    }
  };

  /**
   * 启动 播放自定义视频 Activity
   */
  public static void showTheVideoView(Activity activity) {
    Intent intent = new Intent(activity, ZyVideoViewActivity.class);
    activity.startActivity(intent);
  }
}
