/*
 * Sends the SDK's startup and user-lookup requests and downloads an exit-screen image, reporting
 * each outcome through a small callback interface. Both POST methods start from commonParams(),
 * add their own fields, then pass the whole map to getSign and store the result under "sign". Any
 * field added after signing would be sent unsigned. The POSTs go through BnHttpHelper with a typed
 * HttpCallBack. The image download instead takes the raw OkHttp Call from httpget and saves a JPEG
 * under the app's external files directory.
 */
package com.jaltano.sdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jaltano.bn.verifyname.RealNameManager;
import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnDefaultDataUtils;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class MainModel extends BaseModel {

    public final void init(final InitCallBack callBack) {
        HashMap<String, Object> params = commonParams();

        // fst_start is added only when the channel name and the channel letter both differ from
        // the two hard-coded values; a match on either one leaves it out. It is added before
        // signing, so it is covered by the sign.
        String channelName = ChannelSdkManager.channelName;
        String channelAlphabet = ChannelManager.getInstance().getChannel();
        if (!"bingniao".equals(channelName) && !"bn".equals(channelAlphabet)) {
            params.put("fst_start", SdkManager.getInstance().getFirstTime());
        }
        String sign = getSign(params);
        params.put("sign", sign);
        //H5游戏请求失败时一直重试
        BnHttpHelper httpHelper;
        // For the H5 app type the helper uses HTTP_RETRY_ALWAYS with retry on, so a network or
        // HTTP failure is re-posted until it succeeds instead of reaching onError. Other app types
        // use the default builder, which has retry off, so the first failure goes straight to
        // onError.
        if ("H5".equals(SdkManager.getInstance().getSdkInfo().appType)) {
            httpHelper = new BnHttpHelper.Builder().setRequestTime(BnHttpHelper.HTTP_RETRY_ALWAYS, true).build();
        } else {
            httpHelper = new BnHttpHelper.Builder().build();
        }
        httpHelper.doPost(BnConstant.INIT_URL, params, new HttpCallBack<InitEntity>() {

            @Override
            public void onSuccess(InitEntity baseEntity, int code, String message) {
                callBack.finish(baseEntity, message);
            }

            @Override
            public void onError(InitEntity entity, int code, String message) {
                // Success and error both end in finish, so the caller tells them apart only by the
                // entity and message it receives.
                super.onError(entity, code, message);
                callBack.finish(entity, message);
            }
        });
    }

    public final void getUserInfo(String uid, String accessToken, final UserInfoCallBack callBack) {
        // Passing null for both cp fields means they are left out of the request, because
        // TextUtils.isEmpty treats null as empty.
        getUserInfoWithCp(uid, accessToken, null, null, callBack);
    }

    public final void getUserInfoWithCp(String uid, String accessToken, String cpName, String cpIdcard, final UserInfoCallBack callBack) {
        HashMap<String, Object> params = commonParams();
        params.put("user_name", uid);
        params.put("access_token", accessToken);
        if (!TextUtils.isEmpty(cpName)) {
            params.put("cp_name", cpName);
        }
        if (!TextUtils.isEmpty(cpIdcard)) {
            params.put("cp_idcard", cpIdcard);
        }

        String sign = getSign(params);
        params.put("sign", sign);

        // The read timeout is 10 seconds instead of the default 15. Retry stays off, so one
        // failure ends the call.
        BnHttpHelper httpHelper = new BnHttpHelper.Builder().setTime(10).build();
        httpHelper.doPost(BnConstant.USER_INFO_URL, params, new HttpCallBack<AccountInfoEntity>() {

            @Override
            public void onSuccess(AccountInfoEntity baseEntity, int code, String message) {
                BnLog.d("MainModel", "get user info result:" + code + "     " + message);
                // On both paths the callback receives the entity returned by judgeAccountInfo, not
                // the raw response entity. Its real_name and real_id are stored in RealNameManager
                // before the caller is told.
                AccountInfoEntity bnbase = BnDefaultDataUtils.judgeAccountInfo(baseEntity);
                RealNameManager.getInstance().setRealNameInfo(bnbase.real_name, bnbase.real_id);
                callBack.finish(bnbase);
            }

            @Override
            public void onError(AccountInfoEntity entity, int code, String message) {
                super.onError(entity, code, message);
                BnLog.d("MainModel", "get user info result:" + code + "     " + message);
                AccountInfoEntity bnbase = BnDefaultDataUtils.judgeAccountInfo(entity);
                RealNameManager.getInstance().setRealNameInfo(bnbase.real_name, bnbase.real_id);
                callBack.finish(bnbase);
            }
        });
    }

    /**
     * The callback runs on OkHttp's worker thread, not the main thread. It receives the saved file
     * path, or null on any failure. The file is named by the MD5 of the URL under the "exit"
     * external files folder, so fetching the same URL again overwrites the same file.
     */
    public final void downloadExitPic(final Context context, final String imgUrl, final ExitGamePicCallBack callBack) {
        BnHttpHelper httpHelper = new BnHttpHelper.Builder().build();
        httpHelper.httpget(imgUrl, null).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.finish(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    if (response.code() != 200) {
                        callBack.finish(null);
                        return;
                    }
                    // OkHttp reports -1 for an unknown length, so only a missing body or an
                    // explicit zero length is rejected here; a stream of unknown length is still
                    // decoded.
                    long total = response.body() == null ? 0L : response.body().contentLength();
                    if (total == 0) {
                        callBack.finish(null);
                        return;
                    }
                    is = response.body().byteStream();
                    // Whatever format the image arrives in, it is re-encoded as JPEG at quality
                    // 100 before it is written.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    String filePath = context.getExternalFilesDir("exit") + "/" + HashUtils.md5(imgUrl);
                    File file = new File(filePath);
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    callBack.finish(filePath);
                } catch (Throwable e) {
                    callBack.finish(null);
                    BnLog.catchLog(e);
                } finally {
                    // The response and both streams are closed on every path, including the early
                    // returns.
                    response.close();
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Throwable e) {
                        callBack.finish(null);
                        BnLog.catchLog(e);
                    }
                }
            }
        });
    }

    public interface InitCallBack {
        void finish(InitEntity entity, String errMsg);
    }

    public interface UserInfoCallBack {
        void finish(AccountInfoEntity entity);
    }

    public interface ExitGamePicCallBack {
        void finish(String picPath);
    }
}
