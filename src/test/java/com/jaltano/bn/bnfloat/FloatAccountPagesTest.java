/*
 * Drives the float panel end to end against GameHost's fake backend. It binds a phone with the
 * code that the backend records as sent, then checks the account page and the real-name dialog.
 * Each step is awaited with Wait.until, because the UI and the SDK data only reach each state
 * after later work has run.
 */
package com.jaltano.bn.bnfloat;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jaltano.sdk.entity.BnSdkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.GameHost;
import testsupport.Wait;

/** The account page's rows: binding a phone by code, and the real-name row's dialog. */
@RunWith(RobolectricTestRunner.class)
public class FloatAccountPagesTest extends GameHost {

    private static final String PHONE = "13911112222";

    /**
     * Opens the panel and waits until its first child fragment has a view, because the account
     * page is that fragment and is created after the dialog.
     */
    private View openAccountPage() {
        FloatManager.getInstance().openPanel();
        DialogFragment panel = waitForDialog("bn_float_panel");
        Wait.until("account page", () -> !panel.getChildFragmentManager().getFragments().isEmpty()
                && panel.getChildFragmentManager().getFragments().get(0).getView() != null);
        return panel.getChildFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void phoneIsBoundByCodeAndRealNameRowOpensTheDialog() throws Exception {
        // A guest login gives an account with no phone bound, so the bind row has work to do.
        launchAndInit();
        loginAsGuest();

        view(openAccountPage(), "bnr_d_r").performClick();
        DialogFragment host = waitForDialog("bn_float_page");
        Wait.until("bind page", () -> !host.getChildFragmentManager().getFragments().isEmpty()
                && host.getChildFragmentManager().getFragments().get(0).getView() != null);
        Fragment bind = host.getChildFragmentManager().getFragments().get(0);
        type(bind, "bn_bind_phone", PHONE);
        click(bind, "bn_bind_get_code");
        // The code is read back from the fake backend's store, so the test needs no real message.
        Wait.until("code sent", () -> backend.accounts.smsCode(PHONE) != null);
        type(bind, "bn_bind_code", backend.accounts.smsCode(PHONE));
        click(bind, "bn_bind_submit");
        Wait.until("page closed", () -> dialog("bn_float_page") == null);
        // Waiting until the SDK's cached account holds the phone ensures the reopened page reads
        // the new state.
        Wait.until("account info", () -> BnSdkData.getInstance().getAccountInfo() != null
                && PHONE.equals(BnSdkData.getInstance().getAccountInfo().tel_num));

        View account = openAccountPage();
        Wait.until("bound", () -> "已绑定".equals(((TextView) view(account, "bnr_d_u")).getText().toString()));
        // Checks the backend as well: the account for the logged-in uid now carries the phone.
        assertEquals(PHONE, backend.accounts.accountByUid(BnSdkData.getInstance().getChannelLoginEntity().getUid()).phone);

        view(account, "bnr_d_s").performClick();
        // The alert counts as the real-name dialog when its window holds a bn_rn_name view.
        view(waitForAlert().getWindow().getDecorView(), "bn_rn_name");
    }
}
