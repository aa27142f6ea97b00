/*
 * Runs the float ball through one session after a guest login. Helpers find the ball's window
 * among those that Robolectric's window manager holds, check that its icon really paints, and tap
 * it with a down and up pair. NATIVE graphics mode is needed so that drawing into a bitmap gives
 * real pixels for the icon check. The test then checks the red dot, docking after idle time, the
 * panel and account page texts, and the logout that removes the ball.
 */
package com.jaltano.bn.bnfloat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.ui.widget.BnGifView;
import com.welvavio.gamesdk.SDKEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import testsupport.GameHost;
import testsupport.Wait;

/**
 * The float ball after a login: it shows, docks at the edge when left alone, lights its red dot
 * for news, opens the panel on a tap (which clears the dot), shows the account, and logs out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatJobTest extends GameHost {

    /** The float ball's window: the one holding the ball's gif view. */
    private ViewGroup ball() {
        // Reads every view added through the activity's window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (View window : windows) {
            if (window instanceof ViewGroup && ((ViewGroup) window).getChildCount() > 0
                    && ((ViewGroup) window).getChildAt(0) instanceof BnGifView) {
                return (ViewGroup) window;
            }
        }
        // Null means there is no ball window, as before login or after logout.
        return null;
    }

    /** Whether the ball's icon, drawn at its size, has an opaque pixel at its centre. */
    private boolean iconDrawn(ViewGroup ball) {
        View icon = ball.getChildAt(0);
        // Measure specs of 0 are UNSPECIFIED, so the icon takes its own preferred size rather than
        // the window's.
        icon.measure(0, 0);
        icon.layout(0, 0, icon.getMeasuredWidth(), icon.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));
        // An alpha of 255 at the centre shows the icon image was painted there rather than left
        // transparent.
        return Color.alpha(drawn.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)) == 255;
    }

    private void tap(View ball) {
        long now = SystemClock.uptimeMillis();
        // Both events share a down time and sit at (5, 5), 50 ms apart, so the ball sees a tap
        // with no movement.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(100);
    }

    @Test
    public void ballDocksShowsNewsOpensThePanelAndLogsOut() throws Exception {
        // Seeded before launch so the backend already has news when the game asks for it after
        // login.
        backend.redDots.put("1", 7);
        launchAndInit();
        loginAsGuest();

        Wait.until("ball shown", () -> ball() != null);
        ViewGroup ball = ball();
        // The undocked width is kept to compare with the docked one.
        int width = ((WindowManager.LayoutParams) ball.getLayoutParams()).width;
        View redDot = ball.getChildAt(1);
        Wait.until("red dot", () -> redDot.getVisibility() == View.VISIBLE);
        assertTrue(iconDrawn(ball));

        // After 5 seconds untouched, the ball must sit at x 0 showing a third of its width; a
        // width of 150 becomes 50 by integer division.
        idle(5000);
        WindowManager.LayoutParams docked = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(0, docked.x);
        assertEquals(width / 3, docked.width);
        assertTrue(iconDrawn(ball));

        tap(ball);
        DialogFragment panel = waitForDialog("bn_float_panel");
        // Opening the panel clears the red dot and hides the ball.
        assertEquals(View.GONE, redDot.getVisibility());
        assertEquals(View.GONE, ball.getVisibility());
        Wait.until("account page", () -> panel.getChildFragmentManager().getFragments().size() == 1
                && panel.getChildFragmentManager().getFragments().get(0).getView() != null);
        View account = panel.getChildFragmentManager().getFragments().get(0).getView();
        // The account page must show the login's username, the unbound phone, the unverified real
        // name, the version text and an avatar.
        assertEquals(LoginSDK.getInstance().getLoginData().username, ((TextView) view(account, "bnr_d_j")).getText().toString());
        assertEquals("未绑定", ((TextView) view(account, "bnr_d_u")).getText().toString());
        assertEquals("未验证", ((TextView) view(account, "bnr_d_v")).getText().toString());
        assertEquals("版本：3.3.5.0", ((TextView) view(account, "bnr_d_w")).getText().toString());
        assertTrue(((ImageView) view(account, "bnr_d_a")).getDrawable() != null);

        view(account, "bnr_d_x").performClick();
        waitForMessage(SDKEvent.OnLogoutSuccess);
        // After logout, both the ball window and the panel must be gone.
        Wait.until("ball removed", () -> ball() == null && dialog("bn_float_panel") == null);
        assertTrue(!activity.isLogined());
    }
}
