/*
 * Share service registered as "share". share opens a SharePanel, while the per-channel methods
 * create a fresh ShareRet, save the bitmap as a PNG in the cache directory and submit a
 * ShareImageRequest with a listener for that channel. Results come back later through
 * QQShareListener (fed by onActivityResult), through onWXResp or through BbsShareCallback. Each of
 * these writes a code and a message into the shared shareRet field and notifies shareCallBack.
 * Since shareRet is a single field, only the latest share is tracked, and a late result is written
 * into whichever ShareRet is current. init must run with the share switch enabled, or the helper
 * fields stay null.
 */
package com.tencent.ysdk.module.share.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.ShareService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ShareModule
        extends BaseModule implements ShareService
{

  public static final String TAG = "YSDK_SHARE";
  /**
   * Stores what regShareCallBack receives; the result paths in this class notify shareCallBack,
   * not this field.
   */
  ShareCallBack callBack;
  private IWXAPI wxApi;
  private Tencent tencent;
  private QQShareListener qqListener;
  QQShareSender qqShareSender;
  WXShareHelper wxShareHelper;
  ShareImageInfo shareImage;
  ScreenCaptureHolder screenCapturer;
  private ShareCallBack shareCallBack;
  private SharePanel sharePanel;
  /**
   * onWXResp handles an intent as a share reply only when its transaction starts with this prefix.
   */
  public final static String WXSharePrefix = "WXShare";

  /**
   * Reads the channel, the capture flag and extInfo from shareRet, so a share must have set
   * shareRet first; tab names the reported stage, for example "build Image".
   */
  protected void reportShareResult(int status, String code, String msg,
                                   String tab) {
    HashMap<String, String> reportMap = new HashMap<String, String>();
    reportMap.put("shareChannel", this.shareRet.shareType.name());
    reportMap.put("isScreenCap", String.valueOf(this.shareRet.isFromCap));
    reportMap.put("extInfo", this.shareRet.extInfo);
    reportMap.put("errCode", code);
    reportMap.put("errMsg", msg);
    com.tencent.ysdk.module.icon.impl.IconReporter.report("YSDK_Icon_SHARE_API", status,
            tab, reportMap);
  }

  /**
   * Reduces extInfo to at most 20 word characters, or to empty. For example, "  abc_1 " becomes
   * "abc_1", a 25-letter word is cut to its first 20 letters, and "a-b" becomes "" because \w+
   * must match the whole string. Null and "" both give "".
   */
  private String sanitizeExtInfo(String extInfo) {
    if (TextUtils.isEmpty(extInfo)) {
      extInfo = "";
    } else {
      extInfo = extInfo.trim();
      if (extInfo.length() > 20) {
        extInfo = extInfo.substring(0, 20);
      }
      if (!extInfo.matches("\\w+")) {
        extInfo = "";
      }
    }
    return extInfo;
  }

  /**
   * State of the share in progress: each shareTo* call builds a new one, and whichever result
   * callback fires next changes it.
   */
  ShareRet shareRet;
  /**
   * share sets this to false; it is copied into every new ShareRet and passed to
   * ShareImageRequest.
   */
  boolean fromCapture = false;

  public ShareModule() {
    // ShareApi looks this module up by this same name.
    this.name = "share";
  }

  /**
   * Takes the Tencent and IWXAPI objects from the login managers instead of creating its own, so
   * the share senders use the same instances as login.
   */
  private void initHelpers() {
    this.tencent = com.tencent.ysdk.module.user.impl.qq.QQLoginManager.getInstance().getTencent();
    this.wxApi = com.tencent.ysdk.module.user.impl.wx.WXLoginManager.getInstance().getWXApi();

    this.qqListener = new QQShareListener();
    this.qqShareSender = new QQShareSender(this.tencent, this.qqListener);
    this.wxShareHelper = new WXShareHelper(this.wxApi);
    this.shareImage = new ShareImageInfo(new BbsShareCallback());
    this.screenCapturer = new ScreenCaptureHolder();
    // Every result path below reports to this wrapper, which is built around this module.
    this.shareCallBack = new ShareCallBackWrapper(this);
  }

  private void reportShareClick() {
    HashMap<String, String> reportMap = new HashMap<String, String>();
    reportMap.put("shareChannel", this.shareRet.shareType.name());
    reportMap.put("isScreenCap", String.valueOf(this.shareRet.isFromCap));
    reportMap.put("extInfo", this.shareRet.extInfo);

    com.tencent.ysdk.module.icon.impl.IconReporter.report("YSDK_Icon_SHARE_CLICK", 0, "click", reportMap);
  }

  /**
   * Both branches save the bitmap as a PNG and submit an upload request carrying the file, the
   * channel, the capture flag and a listener. QQFriend and QZone use QQShareUploadListener; every
   * other channel, WX and BBS included, falls into the default branch with ShareUploadListener.
   */
  private java.io.File dispatchShare(Bitmap bitmap, String shareTitle, String
          shareSummary, String extInfo) {
    File imgFile = null;
    try {
      switch (this.shareRet.shareType) {
        case QQFriend:
        case QZone: {
          imgFile = this.saveBitmapToFile(bitmap);
          QQShareUploadListener qqTask = new QQShareUploadListener(this, this.shareRet.shareType,
                  shareTitle, shareSummary, imgFile);
          com.tencent.ysdk.module.share.request.ShareImageRequest request =
                  new com.tencent.ysdk.module.share.request.ShareImageRequest(imgFile,
                  this.shareRet.shareType, this.fromCapture, qqTask);

          com.tencent.ysdk.framework.request.RequestManager.getInstance()
                  .submit(request);
          break;
        }
        default: {
          imgFile = this.saveBitmapToFile(bitmap);
          ShareUploadListener wxTask = new ShareUploadListener(this,
                  imgFile, this.shareRet.shareType,
                  shareTitle, shareSummary);
          com.tencent.ysdk.module.share.request.ShareImageRequest request =
                  new com.tencent.ysdk.module.share.request.ShareImageRequest(imgFile,
                  this.shareRet.shareType, this.fromCapture, wxTask);
          com.tencent.ysdk.framework.request.RequestManager.getInstance().submit(request);
        }
      }
      imgFile = this.saveBitmapToFile(bitmap);
      // A success report here only means the image was built and the request submitted; the
      // outcome of the share itself arrives later through the listeners.
      this.reportShareResult(0, "0", "", "build Image");

    } catch (Exception e) {
      e.printStackTrace();
      // Any exception while saving or submitting is reported with code -1 and makes the method
      // return null.
      this.reportShareResult(-1, "-1", "Native Error", "build Image");
      imgFile = null;
    }
    return imgFile;
  }

/**
 * Writes the bitmap as a PNG into the cache directory, named "game" plus the current time as
 * yyyyMMddHHmmss plus ".png", so two saves within the same second write to the same file. Write
 * errors are only printed, and the File is returned either way.
 */
public File saveBitmapToFile(Bitmap bitmap) {
		long temptime = System.currentTimeMillis();
		File file = null;
	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String filename = String.format("game%s.png", sdf.format(new Date(temptime)));
		File appDir = com.tencent.ysdk.framework.SdkCore.getInstance().getContext().getCacheDir();
		FileOutputStream fos = null;
		file = new File(appDir.toString(), filename);
		// A failed createNewFile is only printed; FileOutputStream below then either creates the
		// file itself or throws FileNotFoundException.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			fos = new FileOutputStream(file);
			if (null != fos) {
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released even when compress or flush
			// throws.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	
}

  @Override
  public void init() {
    super.init();
    // The switch defaults to on. When it is off, initHelpers is skipped and tencent, qqListener,
    // screenCapturer and shareCallBack stay null; setScreenCapturer and captureScreen test for
    // this, and every result path checks shareCallBack before notifying.
    if (Config.isSwitchEnabled("YSDK_SHARE_SWITCH", true)) {
      this.initHelpers();
    } else {
      Logger.warn("YSDK_SHARE", "Share Module is closed");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only these two request codes go to the QQ SDK, which passes the result on to qqListener; all
    // other codes are ignored here.
    if ((requestCode == 10103) || (requestCode == 10104)) {
      Tencent.onActivityResultData(requestCode, resultCode, data,
              this.qqListener);
    }
  }

  @Override
  public void onWXResp(Intent intent) {
    Logger.debug("YSDK_SHARE", "onResp");
    if (intent == null) {
      return;
    }
    // Replies are matched by prefix only, not to a particular share, so any matching reply updates
    // whatever shareRet is current.
    String transaction = intent.getStringExtra("wx_transaction");
    if (TextUtils.isEmpty(transaction)) {
      return;
    }
    if (transaction.startsWith(WXSharePrefix)) {
      if (this.shareRet == null) {
        return;
      }
      // If the error code extra is missing, the value defaults to -1 and is handled as a general
      // error.
      int ret = intent.getIntExtra("wx_share_err_code", -1);
      // -2 is the only cancel and 0 the only success; -5, -4, -3, -1 and any unlisted value are
      // errors. For example, 7 gives ERR_WX_ERR_UNKNOWN.
      switch (ret) {
        case -5: {
          this.shareRet.retCode = ShareRet.ERR_WX_ERR_UNSUPPORT;
          this.shareRet.retMsg = "微信不支持";
          if (shareCallBack != null) {
            shareCallBack.onError(shareRet);
          }
          return;
        }
        case -4: {
          this.shareRet.retCode = ShareRet.ERR_WX_ERR_AUTH_DENIED;
          this.shareRet.retMsg = "认证失败";
          if (shareCallBack != null) {
            this.shareCallBack.onError(shareRet);
          }
          return;
        }
        case -3: {
          this.shareRet.retCode = ShareRet.ERR_WX_ERR_SENT_FAILED;
          this.shareRet.retMsg = "发送失败";
          if (shareCallBack != null) {
            this.shareCallBack.onError(shareRet);
          }
          return;
        }
        case -2: {
          this.shareRet.retCode = ShareRet.ERR_WX_ERR_USER_CANCEL;
          this.shareRet.retMsg = "用户取消";
          if (shareCallBack != null) {
            this.shareCallBack.onCancel(shareRet);
          }
          return;
        }
        case -1: {
          this.shareRet.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
          this.shareRet.retMsg = "一般未知错误";
          if (shareCallBack != null) {
            this.shareCallBack.onError(shareRet);
          }
          return;
        }
        case 0: {
          this.shareRet.retCode = ShareRet.SUCCESS;
          this.shareRet.retMsg = "分享成功";
          if (shareCallBack != null) {
            this.shareCallBack.onSuccess(shareRet);
          }
          break;
        }
        default: {
          this.shareRet.retCode = ShareRet.ERR_WX_ERR_UNKNOWN;
          this.shareRet.retMsg = "未知错误";
          if (shareCallBack != null) {
            this.shareCallBack.onError(shareRet);
          }

        }

      }

    }

  }

  @Override
  public void share(Bitmap bitmap, String shareTitle, String shareSummary,
                    String extInfo) {
    // Clears the capture flag, so the panel and the ShareRet of the later channel call record this
    // share as not taken from a screenshot.
    this.fromCapture = false;
    this.showSharePanel(bitmap, shareTitle, shareSummary, this.fromCapture,
            this.sanitizeExtInfo(extInfo));
  }

  /**
   * Reports the panel opening and then reuses a single SharePanel, built on the activity that was
   * current at first use. Each call replaces only its capture flag and its listener, so the
   * listener of the previous call, with its bitmap and texts, is dropped.
   */
  public void showSharePanel(Bitmap bitmap, String shareTitle,
                             String shareSummary, boolean isScreenCap, String
                                     extInfo) {
    Logger.debug("YSDK_SHARE", "show share panel");
    HashMap<String, String> reportMap = new HashMap<String, String>();
    reportMap.put("isScreenCap", String.valueOf(isScreenCap));
    reportMap.put("extInfo", extInfo);
    com.tencent.ysdk.module.icon.impl.IconReporter.report("YSDK_Icon_SHARE_PANEL_OPEN", 0,
            "open", reportMap);
    if (this.sharePanel == null) {
      this.sharePanel = new SharePanel(com.tencent.ysdk.framework.SdkCore
              .getInstance().getActivity());
    }
    this.sharePanel.setFromCapture(isScreenCap);
    this.sharePanel.setListener(new SharePanelListener(this, bitmap, shareTitle, shareSummary,
            extInfo));
    this.sharePanel.show();
  }

  @Override
  public void regShareCallBack(ShareCallBack callBack) {
    // Only stores the callback; nothing else in this class reads it.
    this.callBack = callBack;
  }

  @Override
  public void setScreenCapturer(IScreenImageCapturer capturer) {
    // Null when init skipped initHelpers, and the capturer is then dropped without a message.
    if (this.screenCapturer != null) {
      this.screenCapturer.setCapturer(capturer);
    }
  }

  @Override
  public void captureScreen() {
    // Requires setScreenCapturer to have been given a non-null capturer first; otherwise it logs
    // an error and returns without capturing.
    if (this.screenCapturer == null || this.screenCapturer.getCapturer() == null) {
      Logger.error("YSDK_SHARE", "未注册分享截屏功能，请参考Wiki以及YSDK Demo处理截屏&分享模块");
      return;
    }
    // Each call starts a new ScreenCaptureTask bound to this module.
    new ScreenCaptureTask(this).execute();
  }

  /**
   * Non-static inner class: it reads this module's shareRet and shareCallBack when called, so a
   * share must have set shareRet before any of these methods runs.
   */
  public class BbsShareCallback {

    public BbsShareCallback () {
    }

    public void onBbsSuccess() {
      shareRet.retCode = ShareRet.SUCCESS;
      shareRet.retMsg = "分享成功";
      if (shareCallBack != null) {
        shareCallBack.onSuccess(shareRet);
      }
    }

    public void onBbsError(String tencentErrCode, String tencentErrMsg) {
      shareRet.retCode = ShareRet.ERR_BBS_ERR_COMM;
      // For example, code 1 with message x gives "BBSErrMsg:x QQErrCode:1".
      shareRet.retMsg = "BBSErrMsg:" + tencentErrMsg
              + " QQErrCode:" + tencentErrCode;
      if (shareCallBack != null) {
        shareCallBack.onError(shareRet);
      }
    }

    public void onBbsCancel() {
      shareRet.retCode = ShareRet.ERR_BBS_USER_CANCEL;
      shareRet.retMsg = "用户取消";
      if (shareCallBack != null) {
        shareCallBack.onCancel(shareRet);
      }
    }
  }

  /**
   * Receives QQ and QZone results, both from the share tasks and from onActivityResult. Each
   * method sets retCode and retMsg on the current shareRet and then notifies shareCallBack.
   */
  class QQShareListener implements IUiListener {

    QQShareListener() {
    }

    @Override
    public void onCancel() {
      Logger.debug("YSDK_SHARE", "QQ分享回调Cancel");
      shareRet.retCode = ShareRet.ERR_QQ_ERR_USER_CANCEL;
      shareRet.retMsg = "用户取消";
      if (shareCallBack != null) {
        shareCallBack.onCancel(shareRet);
      }
    }

    @Override
    public void onComplete(Object response) {
      Logger.debug("YSDK_SHARE", "QQ分享回调OK ");
      if (shareRet == null) {
        return;
      }
      shareRet.retCode = ShareRet.SUCCESS;
      shareRet.retMsg = "分享成功";
      if (shareCallBack != null) {
        shareCallBack.onSuccess(shareRet);
      }
    }

    @Override
    public void onError(UiError uiError) {
      Logger.debug("YSDK_SHARE", "QQ分享回调Err");
      shareRet.retCode = ShareRet.ERR_QQ_ERR_COMM;
      // The three parts are joined with no separator before each label; for example, message m,
      // code 5 and detail d give "QQErrMsg:mQQErrCode:5QQErrCode:d".
      shareRet.retMsg = "QQErrMsg:" + uiError.errorMessage + "QQErrCode:" +
              uiError.errorCode + "QQErrCode:" + uiError.errorDetail;
      if (shareCallBack != null) {
        shareCallBack.onError(shareRet);
      }
    }
  }

  @Override
  public void shareToQQFriend(Bitmap bitmap, String shareTitle,
                              String shareSummary, String extInfo) {
    // Steps shared by every channel: sanitize extInfo, replace shareRet with a fresh one holding
    // the channel and the capture flag, then dispatch and report the click. shareRet must be in
    // place first, because dispatchShare and reportShareClick both read it.
    extInfo = this.sanitizeExtInfo(extInfo);
    this.shareRet = new ShareRet();
    this.shareRet.extInfo = extInfo;
    this.shareRet.shareType = ShareRet.ShareType.QQFriend;
    this.shareRet.isFromCap = this.fromCapture;
    this.dispatchShare(bitmap, shareTitle, shareSummary, extInfo);
    this.reportShareClick();
  }

  @Override
  public void shareToQZone(Bitmap bitmap, String shareTitle,
                           String shareSummary, String extInfo) {
    extInfo = this.sanitizeExtInfo(extInfo);
    this.shareRet = new ShareRet();
    this.shareRet.extInfo = extInfo;
    this.shareRet.shareType = ShareRet.ShareType.QZone;
    this.shareRet.isFromCap = this.fromCapture;
    // For QZone the click is reported before dispatch; the other channels report it afterwards.
    this.reportShareClick();
    this.dispatchShare(bitmap, shareTitle, shareSummary, extInfo);
  }

  @Override
  public void shareToWXFriend(Bitmap bitmap, String shareTitle,
                              String shareSummary, String extInfo) {
    extInfo = this.sanitizeExtInfo(extInfo);
    this.shareRet = new ShareRet();
    this.shareRet.extInfo = extInfo;
    this.shareRet.shareType = ShareRet.ShareType.WXFriend;
    this.shareRet.isFromCap = this.fromCapture;
    this.dispatchShare(bitmap, shareTitle, shareSummary, extInfo);
    this.reportShareClick();
  }

  @Override
  public void shareToWXTimeline(Bitmap bitmap, String shareTitle,
                                String shareSummary, String extInfo) {
    extInfo = this.sanitizeExtInfo(extInfo);
    this.shareRet = new ShareRet();
    this.shareRet.extInfo = extInfo;
    this.shareRet.shareType = ShareRet.ShareType.WXTimeLine;
    this.shareRet.isFromCap = this.fromCapture;
    this.dispatchShare(bitmap, shareTitle, shareSummary, extInfo);
    this.reportShareClick();
  }

  /**
   * Not part of the ShareService overrides; BBS falls into the default branch of dispatchShare.
   */
  public void shareToBBS(Bitmap bitmap, String shareTitle,
                         String shareSummary, String extInfo) {
    extInfo = this.sanitizeExtInfo(extInfo);
    this.shareRet = new ShareRet();
    this.shareRet.extInfo = extInfo;
    this.shareRet.shareType = ShareRet.ShareType.BBS;
    this.shareRet.isFromCap = this.fromCapture;
    this.dispatchShare(bitmap, shareTitle, shareSummary, extInfo);
    this.reportShareClick();
  }

  /**
   * Caches the content of a URL in the cache directory under a hash of the URL. If that file
   * already exists it is returned without downloading again, so the URL alone is the cache key.
   * I/O errors propagate to the caller.
   */
  private File downloadToCache(String path) throws IOException {
    String fileName = com.tencent.ysdk.libware.encrypt.HashUtil.hash(path);
    File cacheDir =
            com.tencent.ysdk.framework.SdkCore.getInstance().getContext().getCacheDir();// 得到缓存目录
    File cacheFile = new File(cacheDir.toString(), fileName);// 创建文件
    if (!cacheFile.exists()) {
      cacheFile.createNewFile();// 创建新文件
      URL url = new URL(path);
      InputStream in = url.openConnection().getInputStream();// 获取 url
      byte[] buffer = new byte[1024];
      OutputStream out = new FileOutputStream(cacheFile);
      int len;
      // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
      while ((len = in.read(buffer)) != -1) {
        out.write(buffer, 0, len);// 通过输出流写入到文件中
      }
      out.close();
      in.close();
    }
    return cacheFile;
  }

}
