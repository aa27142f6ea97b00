package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.jaltano.sdk.utils.UIManager;
import com.unity3d.player.UnityPlayer;
import com.welvavio.galsaren.CyaiGameActivity;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * Plays Android's and the game's part for the job tests: starts the backend stand-in (one per
 * test JVM, before the SDK reads its address), launches the game's activity and answers what a
 * user would.
 */
public abstract class GameHost {

    /** The permissions of the game's permission_config.json. */
    public static final String[] CONFIG_PERMISSIONS = {
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    protected static BackendServer backend;

    protected ActivityController<CyaiGameActivity> controller;
    protected CyaiGameActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = new BackendServer().start();
            System.setProperty("bn.server.url", backend.url());
        }
    }

    /** Android creates the launcher activity; the game then says it is ready for messages. */
    protected CyaiGameActivity launch() {
        controller = Robolectric.buildActivity(CyaiGameActivity.class).setup();
        activity = controller.get();
        activity.onGameInit();
        return activity;
    }

    /** The user allowed the game's permissions earlier. */
    protected static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CONFIG_PERMISSIONS);
    }

    /** Launches with the permissions allowed and waits for init to answer. */
    protected CyaiGameActivity launchAndInit() {
        grantPermissions();
        launch();
        Wait.until("init", () -> activity.isSDKInited());
        return activity;
    }

    /** Messages the game received through Unity, as "event:data". */
    protected static List<String> gameMessages() {
        List<String> events = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String line : UnityPlayer.messages) {
                events.add(line.substring(line.indexOf(':') + 1));
            }
        }
        return events;
    }

    protected static boolean received(String event) {
        for (String message : gameMessages()) {
            if (message.startsWith(event + ":")) {
                return true;
            }
        }
        return false;
    }

    protected void waitForMessage(String event) {
        Wait.until(event, () -> received(event));
    }

    protected DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected DialogFragment waitForDialog(String tag) {
        Wait.until("dialog " + tag, () -> dialog(tag) != null && dialog(tag).getDialog() != null
                && dialog(tag).getDialog().isShowing());
        return dialog(tag);
    }

    /** The view a resource name stands for inside a view tree. */
    protected <T extends View> T view(View root, String name) {
        T found = root.findViewById(UIManager.getID(activity, name));
        assertNotNull("view " + name, found);
        return found;
    }

    /** A guest plays at once and the game verifies the login, as a logged-in game would. */
    protected void loginAsGuest() throws Exception {
        activity.requestLogin();
        click(loginPage("main_login"), "bnr_d_k_");
        click(loginPage("register_finish"), "bnr_d_i");
        waitForMessage(com.welvavio.gamesdk.SDKEvent.OnLoginSuccess);
        String sid = activity.getSDKBridge().getSid();
        activity.getSDKBridge().onLoginRsp(new org.json.JSONObject().put("accessToken", sid).toString());
        waitForMessage("IcebirdRspSuccess");
    }

    /** The AlertDialog now showing, once there is one. */
    protected static android.app.AlertDialog waitForAlert() {
        Wait.until("alert dialog", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The login dialog's page with that key, once it shows. */
    protected android.app.Fragment loginPage(String key) {
        Wait.until("login page " + key, () -> {
            DialogFragment login = dialog("login_dialog");
            android.app.Fragment page = login == null ? null : login.getChildFragmentManager().findFragmentByTag(key);
            return page != null && page.isResumed() && page.getView() != null;
        });
        return dialog("login_dialog").getChildFragmentManager().findFragmentByTag(key);
    }

    protected void click(android.app.Fragment page, String name) {
        View target = view(page.getView(), name);
        target.performClick();
        idle(50);
    }

    protected void type(android.app.Fragment page, String name, String text) {
        android.widget.EditText edit = view(page.getView(), name);
        edit.setText(text);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    protected static final int DENIED = PackageManager.PERMISSION_DENIED;
}
