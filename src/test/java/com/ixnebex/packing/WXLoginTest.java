/*
 * Drives the WeChat sign-in round trip: wxLogin sends the request, and WeChatStandIn answers it
 * into each app package's WXEntryActivity. The tests then check where the code and the isWXLogin
 * flag end up.
 */
package com.ixnebex.packing;

import static org.junit.Assert.*;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wechat.WeChatStandIn;

@RunWith(RobolectricTestRunner.class)
public class WXLoginTest {

    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    {
        WeChatStandIn.install();
    }

    private Activity login(String appPackage, boolean asked, int errCode) throws Exception {
        activity.wxLogin();
        // Overrides the flag that wxLogin just set, so a reply can be tested with or without a
        // pending sign-in.
        MainActivity.isWXLogin = asked;
        Activity entry = WeChatStandIn.answer(appPackage, errCode, "code-" + appPackage);
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void signsInThroughEachAppsEntry() throws Exception {
        for (String app : new String[]{"com.ixnebex.youkewan", "com.ixnebex.xitianmengwan", "com.ixnebex.xitianlingchong"}) {
            assertEquals(app + ".wxapi.WXEntryActivity", login(app, true, ErrCode.ERR_OK).getClass().getName());
            assertEquals("code-" + app, MainActivity.WX_CODE);
            assertEquals("code-" + app, activity.getWxCode());
        }
    }

    @Test
    public void answersOtherThanASignInAreToldAndEndIt() throws Exception {
        MainActivity.WX_CODE = null;
        // Each row holds the error code, the expected toast text, and 1 if a sign-in was pending.
        // An OK reply with none pending shows "1" and stores no code.
        int[][] cases = {{ErrCode.ERR_OK, 1, 0}, {ErrCode.ERR_USER_CANCEL, 2, 1}, {ErrCode.ERR_AUTH_DENIED, 3, 1}, {ErrCode.ERR_COMM, 4, 1}};
        for (int[] c : cases) {
            login("com.ixnebex.youkewan", c[2] == 1, c[0]);
            assertEquals(String.valueOf(c[1]), ShadowToast.getTextOfLatestToast());
            // Only ERR_COMM leaves the flag set; the other pending cases expect it cleared.
            assertEquals(c[0] == ErrCode.ERR_COMM, MainActivity.isWXLogin);
        }
        assertNull(MainActivity.WX_CODE);
    }
}
