/*
 * Writes service states through BmsData and checks that MenuConfig rebuilds its home buttons from
 * them. It then checks that every button code leads through getPageType to a page that the screen
 * and title registries know. serviceStates must run before each getHomeButtons call that depends
 * on it. The asserts show that the next call sees the newly stored states, so one test can step
 * through member, holder and no-service states in turn.
 */
package com.syronex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syronex.kernel.accountservicedata.AS_WRITE_ACCOUNT_INFO_LIST;
import com.syronex.kernel.accountservicedata.AS_WRITE_SERVICE_DATA;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.ui.common.PageTitleRegistry;
import com.syronex.ui.common.ScreenClassRegistry;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home menu follows the account's service states, and each button opens a registered page. */
@RunWith(RobolectricTestRunner.class)
public class MenuConfigTest {

    /** Service states as the account client stores them: 1 member, 2 holder, 4 trading user. */
    private static void serviceStates(int member, int holder, int user) {
        // Builds one entry per service index in order and counts them in nSerivceDataCount. For
        // example, serviceStates(1, 0, 1) stores index 1 on, index 2 off and index 4 on.
        AS_WRITE_ACCOUNT_INFO_LIST list = new AS_WRITE_ACCOUNT_INFO_LIST();
        int[][] states = {{1, member}, {2, holder}, {4, user}};
        for (int[] state : states) {
            AS_WRITE_SERVICE_DATA data = new AS_WRITE_SERVICE_DATA();
            data.nServiceIdex = state[0];
            data.nServiceOn = state[1];
            list.serviceDataList[list.nSerivceDataCount++] = data;
        }
        // MenuConfig picks these up on its next getHomeButtons call, as the asserts after each
        // call show.
        new BmsData(RuntimeEnvironment.getApplication()).WriteServiceInfo(list);
    }

    /**
     * Keeps the codes in menu order, so index 0 is the first button shown.
     */
    private static List<Integer> codes(RecordInfo[] buttons) {
        List<Integer> codes = new ArrayList<>();
        for (RecordInfo button : buttons) {
            codes.add(button.getCode());
        }
        return codes;
    }

    @Test
    public void homeMenuFollowsTheServiceStates() {
        serviceStates(1, 0, 1);
        List<Integer> member = codes(MenuConfig.getHomeButtons());
        assertEquals(30, (int) member.get(0));
        assertTrue(member.contains(35));
        assertTrue(member.contains(17));
        // Codes can be negative, as -2 is here; the loops in the other test skip codes that are
        // not above zero.
        assertFalse(member.contains(-2));
        // the member's trading service ends: its entry leaves the menu
        serviceStates(1, 0, 0);
        assertFalse(codes(MenuConfig.getHomeButtons()).contains(35));

        serviceStates(0, 1, 0);
        List<Integer> holder = codes(MenuConfig.getHomeButtons());
        assertTrue(holder.contains(-2));
        assertFalse(holder.contains(22));
        assertFalse(holder.contains(17));

        serviceStates(0, 0, 0);
        RecordInfo[] none = MenuConfig.getHomeButtons();
        assertEquals(22, none[0].getCode());
        assertTrue(codes(none).contains(-2));
        // Code 22, the first button with every service off, maps to page type 56.
        assertEquals(56, MenuConfig.getPageType(22));
        // the home group is the menu just built, and the grid shows its colour icons
        assertSame(none, MenuConfig.getButtons(-1));
        assertEquals("bt_bill_color", MenuConfig.getColorButtons()[0].getName());
    }

    @Test
    public void everyMenuButtonOpensARegisteredPage() {
        serviceStates(1, 0, 1);
        for (RecordInfo button : MenuConfig.getHomeButtons()) {
            // Only positive codes are looked up as pages.
            if (button.getCode() > 0) {
                int page = MenuConfig.getPageType(button.getCode());
                assertNotNull("home " + button.getCode(), ScreenClassRegistry.getClassName(page));
                assertNotNull("home " + button.getCode(), PageTitleRegistry.titles.get(page));
            }
        }
        // a stock page's bar: every sub-menu id finds its own menu, its place in it and a page
        int[] groups = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 51, 52, 53, 54, 55};
        for (int group : groups) {
            // A group's menu is asked for by the id group * 100 + 1, so group 12 gives 1201. Each
            // code in that menu must map back to the same group and to its own index in it.
            RecordInfo[] menu = MenuConfig.getButtons(group * 100 + 1);
            assertNotNull("group " + group, menu);
            for (int i = 0; i < menu.length; i++) {
                int code = menu[i].getCode();
                if (code > 0) {
                    assertEquals(group, MenuConfig.getGroupId(code));
                    assertEquals(i, MenuConfig.indexOfButton(code));
                    int page = MenuConfig.getPageType(code);
                    // A page type of 0 passes; any other type must have a screen class registered.
                    assertTrue("button " + code, page == 0 || ScreenClassRegistry.getClassName(page) != null);
                }
            }
        }
    }
}
