package com.welvavio.galsaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import testsupport.GameHost;
import testsupport.Wait;

/**
 * README's start command: Robolectric hosts the app with the backend and Unity stand-ins. Android
 * creates the application and launches the game's activity, a new user allows the permissions,
 * and the runner prints the screens the SDK shows and what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart extends GameHost {

    @Test
    public void start() {
        System.out.println("[host] launching " + CyaiGameActivity.class.getName() + ", backend " + backend.url());
        launch();

        DialogFragment tips = waitForDialog("permission");
        ListView rows = view(tips.getView(), BnR.d.bf);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView row = (TextView) rows.getAdapter().getView(i, null, rows);
            System.out.println("[screen] permission tips: " + row.getText());
        }
        Button next = view(tips.getView(), BnR.d.ba);
        System.out.println("[user] taps " + next.getText());
        next.performClick();

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("[screen] system permission request: " + Arrays.toString(asked) + " -> allowed");
        grantPermissions();
        int[] results = new int[asked.length];
        Arrays.fill(results, GRANTED);
        activity.onRequestPermissionsResult(3809, asked, results);

        Wait.until("init", () -> activity.isSDKInited() || !gameMessages().isEmpty());
        System.out.println("[game] received " + gameMessages());
        System.out.println("[game] isSDKInited() = " + activity.isSDKInited());
    }
}
