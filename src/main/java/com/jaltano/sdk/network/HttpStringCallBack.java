/*
 * Runs the same ret check as HttpCallBack, but onSuccess receives the whole raw body string
 * instead of a parsed content field, and onError always receives null data. Unlike the parent it
 * keeps the query string, uploads no crash events and does not log JSON syntax errors.
 */
package com.jaltano.sdk.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.StringUtils;

import java.io.IOException;

public abstract class HttpStringCallBack extends HttpCallBack<String> {
    
    @Override
    public void onResponse(String url, String responseData) throws IOException {
        if(!StringUtils.isEmpty(responseData)){
            try{
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(responseData, BaseResponse.class);
                if(null != response) {
                    // A null ret is a failure code, and parsing it below ends in "返回码有误".
                    if(getSuccessCode().equals(response.ret)){
                        // The full JSON, envelope included, is passed on; callers parse content
                        // themselves.
                        this.onSuccess(responseData, Integer.parseInt(getSuccessCode()), response.msg);
                    }else{
                        try{
                            int ret = Integer.parseInt(response.ret);
                            this.onError(null, ret, response.msg);
                        }catch(Throwable e){
                            BnLog.catchLog(e);
                            this.onError(null, -1, "返回码有误");
                        }
                    }
                }else{
                    this.onError(null, 200, "数据为空");
                }
            }catch(JsonSyntaxException e){
                this.onError(null, -1, "获取解析错误");
            }
        }else{
            this.onError(null, 200, "数据为空");
        }
    }

}
