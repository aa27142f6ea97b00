package com.jaltano.bn.verifyname;

import com.jaltano.sdk.callback.OnCpRealNameListener;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.StringUtils;

import org.json.JSONObject;

/**
 * The logged-in account's real name and ID number, as the server knows them. Listeners hear of
 * every change; a real name the game supplies is sent to the server.
 */
public class RealNameManager {

    public interface RealNameListener {
        void onResult();
    }

    private static final RealNameManager instance = new RealNameManager();

    private String realName = "";
    private String realId = "";
    private RealNameListener realNameListener;
    private OnCpRealNameListener rnListener;

    public static RealNameManager getInstance() {
        return instance;
    }

    public void setRnListener(OnCpRealNameListener listener) {
        this.rnListener = listener;
    }

    /** Waits for the account's real-name state, which is asked of the server now. */
    public void setRealNameListener(RealNameListener listener) {
        this.realNameListener = listener;
        refresh();
    }

    /** Reads the account's real-name state from the server. */
    public void refresh() {
        ChannelLoginEntity account = BnSdkData.getInstance().getChannelLoginEntity();
        new MainModel().getUserInfo(account.getUid(), account.sid, new MainModel.UserInfoCallBack() {
            @Override
            public void finish(AccountInfoEntity entity) {
                BnSdkData.getInstance().setAccountInfo(entity);
            }
        });
    }

    /** Sends a real name and ID number for the account; the server's answer updates the state. */
    public void saveRealName(String name, String id) {
        submit(name, id, null);
    }

    /** As saveRealName, then runs done once the state is updated. */
    void submit(String name, String id, final Runnable done) {
        ChannelLoginEntity account = BnSdkData.getInstance().getChannelLoginEntity();
        new MainModel().getUserInfoWithCp(account.getUid(), account.sid, name, id, new MainModel.UserInfoCallBack() {
            @Override
            public void finish(AccountInfoEntity entity) {
                BnSdkData.getInstance().setAccountInfo(entity);
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    public void setRealNameInfo(String name, String id) {
        realName = name == null ? "" : name;
        realId = id == null ? "" : id;
        BnLog.d("RealNameManager", "real name known: " + isRealName());
        RealNameListener listener = realNameListener;
        realNameListener = null;
        if (listener != null) {
            listener.onResult();
        }
        if (rnListener != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("is_real_name", isRealName() ? "1" : "0");
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            rnListener.onFinished(isRealName() ? 1 : 0, data);
        }
    }

    public boolean isRealName() {
        return !StringUtils.isEmpty(realName) && !StringUtils.isEmpty(realId);
    }

    public String getRealName() {
        return realName;
    }

    public String getRealId() {
        return realId;
    }
}
