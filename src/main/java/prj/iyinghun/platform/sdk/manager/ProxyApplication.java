package prj.iyinghun.platform.sdk.manager;

import android.app.Application;
import android.content.Context;

import com.jaltano.sdk.utils.SdkManager;

/**
 * The game's Application base: keeps the application context and starts the SDK.
 */
public class ProxyApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        SdkManager.create(this);
    }
}
