/*
 * Uploads a share image as a PNG body to "/share/upload". The share type and capture marking go in
 * the query, with the login record's platform and openId. Both success and failure reach the
 * handler as a ResultData, so the handler checks "ret" only once.
 */
package com.tencent.ysdk.module.share.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.ApiRequest;
import com.tencent.ysdk.framework.request.ResponseHandler;
import com.tencent.ysdk.libware.file.FileLog;
import com.tencent.ysdk.libware.util.ResultData;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/** 上传分享图片：POST 图片本身，应答 {"ret":0,"url":图片地址}；失败时交给 handler 的 ret 为错误码。 */
public class ShareImageRequest extends ApiRequest {
  private final byte[] image;
  private final ShareRet.ShareType shareType;
  private final boolean fromCapture;
  private final ResponseHandler handler;

  public ShareImageRequest(File imgFile, ShareRet.ShareType shareType, boolean fromCapture, ResponseHandler handler) throws IOException {
    super("/share/upload");
    // 构造时读入图片，之后文件被改写也不影响上传
    RandomAccessFile file = new RandomAccessFile(imgFile, "r");
    // The whole file is read into one array of its current length, cast to int.
    this.image = new byte[(int) file.length()];
    file.readFully(this.image);
    file.close();
    this.shareType = shareType;
    this.fromCapture = fromCapture;
    this.handler = handler;
  }

  @Override
  protected String getUrlPath() {
    // getLoginRecord returns a placeholder record with flag 3100 when no user module is loaded, so
    // user is not null here.
    UserLoginRet user = UserApi.getInstance().getLoginRecord();
    // For example, a WeChat-friend share from a capture starts "?sharetype=WXFriend&iscap=1", and
    // buildQuery's output is appended.
    return "?sharetype=" + shareType.name() + "&iscap=" + (fromCapture ? 1 : 0)
        + buildQuery(ePlatform.getEnum(user.platform), user.open_id);
  }

  @Override
  public void prepareConnection(HttpURLConnection connection) {
    // The body is written here; an IOException is only logged and does not stop the request.
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "image/png");
    try {
      OutputStream out = connection.getOutputStream();
      out.write(image);
      out.close();
    } catch (IOException e) {
      FileLog.error("YSDK_SHARE", "upload image: " + e);
    }
  }

  @Override
  protected void onResponse(int code, ResultData result) {
    // Passed through as-is; ShareUploadListener treats "ret" 0 as success.
    handler.onResponse(result);
  }

  @Override
  protected void onError(int code, String message) {
    try {
      // Converts a transport error into a ResultData with ret set to the error code and msg set to
      // the message, matching the success shape.
      ResultData result = new ResultData("{}");
      result.put("ret", code);
      result.put("msg", message);
      handler.onResponse(result);
    } catch (JSONException e) {
      // If building the object fails, the handler is not called.
      FileLog.error("YSDK_SHARE", e.toString());
    }
  }
}
