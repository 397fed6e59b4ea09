/*
 * Sends one HTTP GET or POST through HttpURLConnection and packs the status code and a text result
 * into an HttpCallResult. callHttpRequestAndResponse sets headers, attaches the shared cookie jar,
 * writes any body through the inner UTFwriter and saves any cookies the response sets. For a 200
 * response it picks a gzip, deflate or plain reader by Content-Encoding; for any other status it
 * decodes the "Exception" response header. Failures are not thrown to the caller but become state
 * 408 or 444 with a message, and getErrMsg turns a state into display text.
 */
package com.eltator.gamesdk.net.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.cookie.CookieClient;
import com.eltator.gamesdk.net.cookie.CookieJar;
import com.eltator.gamesdk.net.exception.NetworkException;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.RuntimeContext;
import com.eltator.gamesdk.net.utilss.StringHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

@SuppressLint("NewApi")
public class HttpUtility {

	/**
	 * Values stored in HttpCallResult.state; 200 and other real statuses come from the server,
	 * while 408 and 444 are set only by the catch block of callHttpRequestAndResponse.
	 */
	public final static int CALLRESULT_OK = 200;
	public final static int CALLRESULT_USER_ERROR = 444; // 调用业务层的方法出错
	public final static int CALLRESULT_TIMEOUT = 408; // 请求超时时间
	public final static int CALLRESULT_SERVER_ERROR = 555;

	/**
	 * Static, so one jar is shared by every instance: it is sent on each request once set, and
	 * replaced whenever a response returns a non-empty jar.
	 */
	protected static CookieJar currentCookie = null;

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	protected static final int REQUEST_HTTP_TIMEOUT = 10 * 1000;

	/*
	 * 代理设置
	 */
	String proxyHost;
	String proxyPort;
	/**
	 * Exception classes keyed by an integer type; registerException swaps in a whole map and
	 * registerExceptionEntry adds one key.
	 */
	private TreeMap<Integer, Class<? extends Exception>> m_dicExceptionClass = new TreeMap<Integer, Class<? extends Exception>>();

	/**
	 * Passing null leaves the initial empty map in place.
	 */
	public HttpUtility() {
		this.registerException(null);
	}

	public static enum HttpMethod {
		GET, POST;
	};

	/**
	 * Same as the full overload with the 10-second default timeout.
	 */
	public synchronized HttpCallResult callHttpRequestAndResponse(
			String strURL, String charset, String strRequest,
			HttpMethod method) {
		return callHttpRequestAndResponse(strURL, charset, strRequest, method,
				REQUEST_HTTP_TIMEOUT);
	}

	/**
	 * Synchronized on this instance, so calls on one HttpUtility run one at a time and never
	 * overlap on its connection.
	 */
	public synchronized HttpCallResult callHttpRequestAndResponse(
			String strURL, String charset, String strRequest,
			HttpMethod method, int http_timeout) {
		HttpCallResult oHttpCallResult = new HttpCallResult();
		HttpURLConnection oHttpConnection = null;
		CookieClient oCookieClient = new CookieClient();
		try {
			URL oURL = new URL(strURL);
			oHttpConnection =  (HttpURLConnection) oURL
					.openConnection();
			oHttpConnection.setDoInput(true);
			oHttpConnection.setRequestMethod(method.toString());
			oHttpConnection.setUseCaches(false);
			oHttpConnection.setRequestProperty("Accept-Charset", charset);
			oHttpConnection.setRequestProperty("Accept-Encoding",
					"gzip,deflate");
			oHttpConnection
					.setRequestProperty(
							"Accept",
							"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			oHttpConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			
			Log.i("eltator", "adjuge currentCookie");
			// The cookie from the last response that set one is replayed, which keeps a server
			// session across calls.
			if (currentCookie != null) {
				Log.i("eltator", "currentCookie != null , go to setcookie");
				oCookieClient.setCookies(oHttpConnection, currentCookie);
			}
			// Requires gContext to be an Activity; a failed cast is caught below and reported as
			// state 444. On API 18 and above the WebView default agent is used with "; JXTW"
			// appended, otherwise a fixed agent string is used.
			if (CommonFunctionUtils.getAPIVersion((Activity)TwBaseInfo.gContext) > Build.VERSION_CODES.JELLY_BEAN_MR1) {
				oHttpConnection.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(TwBaseInfo.gContext)+"; JXTW");
			} else {
				oHttpConnection
						.setRequestProperty(
								"User-Agent",
								"Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
			}

			oHttpConnection.setRequestProperty("Cache-Control","no-cache");
			oHttpConnection.setRequestProperty("Pragma","no-cache");
			oHttpConnection.setReadTimeout(http_timeout);
			oHttpConnection.setConnectTimeout(http_timeout);
			oHttpConnection.setInstanceFollowRedirects(true);
			// Output is enabled only when there is a body, so a blank request sends no body; the
			// charset argument only fills Accept-Charset and does not change how the body is
			// encoded.
			if (StringHelper.isNotBlank(strRequest)) {
				oHttpConnection.setDoOutput(true);
				DataOutputStream oOutWrite = new DataOutputStream(
						oHttpConnection.getOutputStream());
				// UTFwriter writes the UTF-8 bytes with no length prefix, unlike
				// DataOutputStream.writeUTF, so the server receives just the form text.
				UTFwriter oUTFwriter = new UTFwriter(oOutWrite);
				oUTFwriter.writeUTF(strRequest);
				oOutWrite.close();
			}
			// getResponseCode sends the request and waits for the status; cookies are read only
			// after this, so they come from this response.
			oHttpCallResult.state = oHttpConnection.getResponseCode();
			CookieJar oNewCookie = oCookieClient.getCookies(oHttpConnection);
			if (!oNewCookie.isEmpty()) {
				currentCookie = oNewCookie;
			}
			// Only a 200 body is read; redirects have already been followed, so this is the status
			// of the final target.
			if (oHttpCallResult.state == HttpURLConnection.HTTP_OK) {				
				String strzip = oHttpConnection.getContentEncoding();//头名不分大小写
				if ("gzip".equals(strzip)) {//需要解压缩
					oHttpCallResult.result = readZipResponse(oHttpConnection);//返回解压缩过的内容
				} else if ("deflate".equals(strzip)) {//请求也接受deflate，同样解压缩
					oHttpCallResult.result = readDeflateResponse(oHttpConnection);
				} else {
					oHttpCallResult.result = readTextResponse(oHttpConnection);
				}
			} else {
				// For other statuses the server's message is expected URL-encoded in an
				// "Exception" header; a missing header yields an empty result rather than null.
				oHttpCallResult.result = oHttpConnection
						.getHeaderField("Exception");
				if (oHttpCallResult.result == null) {
					oHttpCallResult.result = "";
				} else {
					oHttpCallResult.result = URLDecoder.decode(
							oHttpCallResult.result, "utf8");
				}
			}

			oHttpConnection.disconnect();
		} catch (Exception oError) {
			// A timeout is recognised by type or by "timed out" in the message. It maps to state
			// 408, whose message from getErrMsgInner is never null, while every other exception
			// maps to 444 and keeps its own message, which may be null.
			if ((oError instanceof SocketTimeoutException)
					|| (oError.getMessage() != null && oError.getMessage().indexOf("timed out") >= 0)) {
				oHttpCallResult.state = CALLRESULT_TIMEOUT; // 返回超时
				oHttpCallResult.result = getErrMsgInner(oHttpCallResult);
				if (oHttpCallResult.result == null) {
					oHttpCallResult.result = oError.getMessage();
				}
			} else {
				oHttpCallResult.state = CALLRESULT_USER_ERROR; // 调用服务时出错
				oHttpCallResult.result = oError.getMessage();
			}
			if (oHttpConnection != null) {
				oHttpConnection.disconnect();
			}
		}
		return oHttpCallResult;
	}
	
	/**
	 * Passes an empty body, so no output stream is opened.
	 */
	public HttpCallResult callHttpRequestAndResponseWithoutParameter(
			String strURL, String charset,int timeout,HttpMethod method) {
		return callHttpRequestAndResponse(strURL, charset, "", method, timeout);
	}

	/**
	 * Same as getErrMsgInner but falls back to a generic message for any state outside 444, 408
	 * and 555, including 200.
	 */
	public String getErrMsg(HttpCallResult oHttpCallResult) {
		String strMsg = getErrMsgInner(oHttpCallResult);
		if (strMsg == null) {
			strMsg = "未知错误";
		}
		return strMsg;
	}

	/**
	 * Returns null for states with no mapped text; callers such as the timeout branch rely on that
	 * to pick another message.
	 */
	public String getErrMsgInner(HttpCallResult oHttpCallResult) {
		switch (oHttpCallResult.state) {
		case CALLRESULT_USER_ERROR:
			return "客户端调用服务的方法出错，" + oHttpCallResult.result;
		case CALLRESULT_TIMEOUT:
			return "访问网络超时";
		case CALLRESULT_SERVER_ERROR:
			return "服务器出错," + oHttpCallResult.result;
		}
		return null;
	}

	public String getProxyHost() {
		return this.proxyHost;
	}

	public String getProxyPort() {
		return this.proxyPort;
	}

	/**
	 * 注册HTTP功能的异常定义
	 */
	public void registerException(
			TreeMap<Integer, Class<? extends Exception>> dicExceptionClass) {
		// A null map keeps the current one, so the constructor call leaves the map unchanged.
		if (dicExceptionClass != null) {
			this.m_dicExceptionClass.clear();
			this.m_dicExceptionClass = dicExceptionClass;
		}
	}

	protected void registerExceptionEntry(int type,
			Class<? extends Exception> clsException) {
		m_dicExceptionClass.put(type, clsException);
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	/**
	 * Decompresses a whole gzip payload held in memory and decodes it as UTF-8; IOException from a
	 * corrupt stream propagates after the stream is closed.
	 */
	private static String decompressGZIPContent(byte[] data) throws IOException {
		byte[] result = new byte[0];
		byte[] buffer = new byte[128];
		GZIPInputStream oInflaterStream = null;
		try {
			ByteArrayInputStream oMemoryInputStream = new ByteArrayInputStream(
					data);
			oInflaterStream = new GZIPInputStream(oMemoryInputStream);

			int nReadCount = 0;
			while (true) {
				nReadCount = oInflaterStream.read(buffer);
				if (nReadCount != -1) {
					// Each 128-byte chunk makes a new array holding everything so far, so earlier
					// bytes are copied again on every read.
					byte[] oTempBuffer = new byte[result.length + nReadCount];
					System.arraycopy(result, 0, oTempBuffer, 0, result.length);
					System.arraycopy(buffer, 0, oTempBuffer, result.length,
							nReadCount);
					result = oTempBuffer;
				} else {
					break;
				}
			}
		} catch (IOException oError) {
			throw oError;
		} finally {
			if (oInflaterStream != null) {
				oInflaterStream.close();
			}
		}

		return new String(result, "utf8");
	}

	/**
	 * Reads the whole raw body first and only then gunzips it, so the compressed and decompressed
	 * data are both held in memory at once. For a 300-byte body the reads return 128, 128 and 44
	 * bytes, and the array grows to 128, 256, then 300.
	 */
	public static String readZipResponse(HttpURLConnection httpURLConnection)
			throws IOException {
		InputStream oNetInputStream = null;

		byte[] buffer = new byte[128];
		byte[] result = new byte[0];
		oNetInputStream = httpURLConnection.getInputStream();

		int nReadCount = 0;
		while (true) {
			nReadCount = oNetInputStream.read(buffer, 0, buffer.length);
			if (nReadCount != -1) {
				byte[] oTempBuffer = new byte[result.length + nReadCount];
				System.arraycopy(result, 0, oTempBuffer, 0, result.length);
				System.arraycopy(buffer, 0, oTempBuffer, result.length,
						nReadCount);
				result = oTempBuffer;
			} else {
				break;
			}
		}
		oNetInputStream.close();
		return decompressGZIPContent(result);

	}

	/**
	 * Inflates while reading from the network; a default Inflater expects zlib-wrapped deflate
	 * data, and the result is decoded as UTF-8.
	 */
	public static String readDeflateResponse(HttpURLConnection httpURLConnection)
			throws IOException {
		InflaterInputStream oInflaterStream = new InflaterInputStream(httpURLConnection.getInputStream());
		ByteArrayOutputStream oResult = new ByteArrayOutputStream();
		byte[] buffer = new byte[128];
		int nReadCount;
		while ((nReadCount = oInflaterStream.read(buffer)) != -1) {
			oResult.write(buffer, 0, nReadCount);
		}
		oInflaterStream.close();
		return new String(oResult.toByteArray(), "utf8");
	}

	/**
	 * With a positive Content-Length, exactly that many bytes must arrive or NetworkException is
	 * thrown; otherwise the stream is read as UTF-8 text to its end.
	 */
	public static String readTextResponse(HttpURLConnection httpURLConnection)
			throws IOException, UnsupportedEncodingException, NetworkException {
		int nTotalSize = httpURLConnection.getContentLength();
		RuntimeContext.writeDebugMsg("HttpUtility",String.format("readResponse http length %s",String.valueOf(nTotalSize)));
		String strResult = "";
		int nCount = 0;
		InputStream oNetInputStream = null;
		oNetInputStream = httpURLConnection.getInputStream();
		if (nTotalSize > 0) {
			byte[] buffer = new byte[nTotalSize];
			int nROnceCount = 0;
			byte[] result = null;
			do {
				nROnceCount = oNetInputStream.read(buffer, 0, nTotalSize);
				RuntimeContext.writeDebugMsg("HttpUtility",String.format("InputStream read length %s",String.valueOf(nROnceCount)));
				if (nROnceCount > 0) {
					// Each read asks for up to nTotalSize bytes, so a later read can return more
					// than is still missing; that is treated as an error.
					if (nROnceCount > (nTotalSize - nCount)) {
						throw new NetworkException("读取网络数据时出现数据逻辑错误");
					}
					// The first chunk lands at offset 0, so that buffer is adopted as the result
					// and a fresh scratch buffer is used for later reads. For a length of 10 read
					// as 4 then 6, the second chunk is copied into result[4..9] and nCount reaches
					// 10.
					if (result == null) {
						result = buffer;
						buffer = new byte[nTotalSize];
					} else {
						for (int i = 0; i < nROnceCount; i++) {
							result[nCount + i] = buffer[i];
							buffer[i] = 0;
						}
					}
					nCount += nROnceCount;
				}
			} while ((nCount < nTotalSize && nROnceCount != -1));

			oNetInputStream.close();

			if (result != null) {
				buffer = result;
			}
			// Reached when the stream ended early with -1, for example 7 of 10 bytes; bytes are
			// never decoded from a partial body.
			if (nCount != nTotalSize) {
				// 数据未下载完成，抛出异常
				throw new NetworkException("读取网络数据时出现数据不一致的缺陷");
			}
			strResult = new String(buffer, "utf-8");
		} else {
			// Also taken when Content-Length is 0 or -1 (unknown), reading characters until the
			// stream ends.
			BufferedReader oInputStream = new BufferedReader(
					new InputStreamReader(oNetInputStream, "utf-8"));
			// 无长度(如chunked)时读到流结束，多行内容完整保留
			StringBuilder oText = new StringBuilder();
			char[] chars = new char[128];
			int nReadCount;
			while ((nReadCount = oInputStream.read(chars)) != -1) {
				oText.append(chars, 0, nReadCount);
			}
			strResult = oText.toString();
			oInputStream.close();
		}
		return strResult;
	}
	/**
	 * Encodes a string to UTF-8 bytes and writes them straight to the request stream, capped at
	 * 65535 bytes.
	 */
	private class UTFwriter{
		public DataOutputStream dataOutputStream;
		public UTFwriter(DataOutputStream dataOutputStream){
			this.dataOutputStream = dataOutputStream;
		}
		/**
		 * Counts encoded bytes per char: 1 for 1..127, 2 up to 2047 (including char 0), else 3;
		 * each surrogate half counts 3. For "a=中" this gives 1+1+3 = 5.
		 */
		private long countUTFBytes(String str){
			int c;
			long size = 0;
			int len = str.length();
			for(int i = 0; i < len; i++){
				c = str.charAt(i);
				if ((c>0)&&(c<=127)){
					size += 1;
				}else if(c<=2047){
					size += 2;
				}else {
					size += 3;
				}
			}
			return size;
		}
		/**
		 * Rejects text over 65535 encoded bytes with UTFDataFormatException before writing
		 * anything, so no partial body is sent.
		 */
		public final void writeUTF(String str)throws UTFDataFormatException{
			long strlen = countUTFBytes(str);
			if(strlen > 65535){
				throw new UTFDataFormatException("UTFwrite");
			}
			writeUTFBytes(str, strlen);
			
		}
		void writeUTFBytes(String str, long countUTFBytes){
			int c;
			int len = str.length();
			int count = 0;
			// The array is sized from countUTFBytes, which uses the same per-char ranges as the
			// loop below, so count ends equal to its length.
			byte[] bytearr = new byte[(int) countUTFBytes];
			for(int i = 0; i < len; i++){
				c = str.charAt(i);
				if ((c > 0)&&(c <= 127)){
					bytearr[count++] = (byte) c;
				}else if(c <= 2047){
					// Two-byte form: U+00E9 (233) becomes 0xC3 0xA9, the top 5 bits after 0xC0 and
					// the low 6 bits after 0x80.
					bytearr[count++] = (byte) (0xc0 | (0x1f & (c >> 6)));
					bytearr[count++] = (byte) (0x80 | (0x3f & c));
				}else {
					bytearr[count++] = (byte) (0xe0 | (0xf & (c >> 12)));
					bytearr[count++] = (byte) (0x80 | (0x3f & (c >> 6)));
					bytearr[count++] = (byte) (0x80 | (0x3f & c));
				}
			}
			try {
				dataOutputStream.write(bytearr, 0, count);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
