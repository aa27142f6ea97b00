/*
 * Turns a JSON response body into a callback. The body is first read as an untyped BaseResponse so
 * ret can be checked against getSuccessCode. On a match it is parsed again with the type argument
 * the subclass gave this class, so content reaches onSuccess as T. A failing ret, an empty body, a
 * null parse or malformed JSON all go to onError, with -1 or 200 as the code where no server code
 * applies. Several of these failures also upload an event through BnBugCrashUtils.
 */
package com.jaltano.sdk.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaltano.sdk.entity.BnBaseEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpCallBack<T> {

	public void onResponse(String url, String responseData) throws IOException {
		try {
			// For URLs under SDK_TJ_DOMAIN_NAME the query string is dropped, so later error
			// uploads carry only the part before '?', e.g. base?a=1 becomes base.
			if (url.startsWith(BnBaseEntity.SDK_TJ_DOMAIN_NAME)) {
				String[] tempUrls = url.split("\\?");
				url = tempUrls[0];
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
		if(!TextUtils.isEmpty(responseData)){
			try{
				Gson gson = new Gson();
				BaseResponse response = gson.fromJson(responseData, BaseResponse.class);
				if(null != response) {
					// ret is compared as a string, so "01" or " 1" counts as a failure. A missing
					// ret is a failure code too, and ends in the -1 "返回码有误" error below.
					if(getSuccessCode().equals(response.ret)) {
						// Requires the direct superclass to be HttpCallBack<X> with a concrete X;
						// with another subclass in between, getGenericSuperclass is not a
						// ParameterizedType and this cast fails.
						ParameterizedType p = (ParameterizedType)getClass().getGenericSuperclass();
						Type actualType = p.getActualTypeArguments()[0];
						Type objectType = new ParameterizedTypeImpl(BaseResponse.class, new Type [] {actualType});
						response = gson.fromJson(responseData, objectType);
						this.onSuccess((T) response.content, Integer.parseInt(getSuccessCode()), response.msg);
					}else{
						Throwable exception;
						// Set just before onError runs, so a throw from it or after it reports no second error.
						boolean answered = false;
						try{
							BaseResponse typedResponse;
							// A failed typed parse only costs the data: onError still runs, with
							// null content.
							try{
								ParameterizedType p = (ParameterizedType)getClass().getGenericSuperclass();
								Type actualType = p.getActualTypeArguments()[0];
								typedResponse = gson.fromJson(responseData, new ParameterizedTypeImpl(BaseResponse.class, new Type[] {actualType}));
							}catch(Throwable e){
								BnLog.catchLog(e);
								typedResponse = null;
							}
							// A non-numeric ret, e.g. "abc", throws here before answered is set,
							// so control reaches the -1 fallback below.
							int ret = Integer.parseInt(response.ret);
							answered = true;
							if (typedResponse != null) {
								this.onError((T) typedResponse.content, ret, response.msg);
							} else {
								this.onError(null, ret, response.msg);
							}
							BnBugCrashUtils.uploadEvent("接口返回码错误", "服务器返回码错误, url="+url+", ret="+response.ret);
							return;
						}catch(Throwable e){
							exception = e;
						}
						BnLog.catchLog(exception);
						if (answered) {
							return;
						}
						this.onError(null, -1, "返回码有误");
						BnBugCrashUtils.uploadEvent("接口返回码解析错误", "接口返回码解析错误 url: " + url + "\n" + BnBugCrashUtils.getErrorStack(exception));
					}
				}else{
					// Gson returns null for a body such as the JSON literal null; 200 doubles as
					// the empty-data code.
					this.onError(null, 200, "数据为空");
				}
			}catch(JsonSyntaxException e){
				BnLog.catchLog(e);
				this.onError(null, -1, "获取解析错误");
				// Parse failures on URLs under SDK_TJ_DOMAIN_NAME or KICE_URL still reach onError
				// but are not uploaded.
				boolean isSDKUrl = url.startsWith(BnBaseEntity.SDK_TJ_DOMAIN_NAME) || url.startsWith(BnConstant.KICE_URL);
				if(!isSDKUrl){
					BnBugCrashUtils.uploadEvent("接口数据解析异常", "接口数据解析异常 url: " + url + "\n" + BnBugCrashUtils.getErrorStack(e));
				}
			}
		}else{
			this.onError(null, 200, "数据为空");
			boolean isSDKUrl = url.startsWith(BnBaseEntity.SDK_TJ_DOMAIN_NAME) || url.startsWith(BnConstant.KICE_URL);
			if(!isSDKUrl){
				BnBugCrashUtils.uploadEvent("接口返回数据异常", "返回的数据为空, " + url);
			}
		}
	}

	public abstract void onSuccess(T data, int errorCode, String errorMsg);

	public void onError(T data, int errorCode, String errorMsg) {}

	/**
	 * Must stay parseable as an int, since a match passes Integer.parseInt of it to onSuccess.
	 */
	protected String getSuccessCode() {
		return "1";
	}

}
