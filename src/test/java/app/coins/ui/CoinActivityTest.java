/*
 * Robolectric tests of the coin screens. Each test opens CoinActivity, clicks through its
 * fragments, and checks the coin count and the Pro flag in the same preferences file the app
 * writes. After every click or Up press the main looper is idled, so posted work such as fragment
 * transactions and purchase answers has run before anything is asserted. Prices are supplied
 * through IabHelper.serveForTest; the unpaid test runs without them and expects purchases to add
 * nothing.
 */
package app.coins.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.myface.core.billing.IabHelper;
import app.myface.core.util.CoinStore;

import com.mibevik.myface.Activity.ChooserActivity;
import com.mibevik.myface.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoinActivityTest {
    /**
     * Reads the store the app writes. Each test expects it to start empty, which
     * anUnpaidPurchaseAddsNothing relies on.
     */
    private final CoinStore coins = new CoinStore(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        // Resets the served prices so that one test's prices don't carry into the next.
        IabHelper.serveForTest(null);
    }

    private static CoinActivity open() {
        CoinActivity activity = Robolectric.buildActivity(CoinActivity.class).setup().get();
        // setup() runs onCreate through onResume; idling afterwards lets the committed fragment
        // transaction run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(CoinActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    private static void click(CoinActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressUp(CoinActivity activity) {
        // Sends Home through the options-menu path, as tapping Up in the action bar does.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coinScreenShowsEarningAndUpReturnsToTheChooser() {
        CoinActivity activity = open();
        assertTrue(shown(activity) instanceof EarnCoinFragment);
        // Up goes to the parent that the manifest names.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(ChooserActivity.class.getName(),
                activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void watchingTheLoadedAdEarnsThreeCoinsAndLoadsAnother() {
        CoinActivity activity = open();
        View earn = activity.findViewById(R.id.btnEarnCoin);
        assertTrue(earn.isEnabled());

        // The button is disabled at once on click, before the ad's answer is delivered; idling
        // delivers it, after which the button is enabled again for the next ad.
        earn.performClick();
        assertFalse(earn.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, coins.getInt("MyFaceCoins"));
        assertEquals(activity.getString(R.string.earned_from_adwatch), ShadowToast.getTextOfLatestToast());
        assertTrue(earn.isEnabled());
    }

    @Test
    public void anUnpaidPurchaseAddsNothing() {
        CoinActivity activity = open();
        click(activity, R.id.btnBuyCoin);
        assertTrue(shown(activity) instanceof BuyCoinFragment);
        click(activity, R.id.btnBuy5Coin);
        click(activity, R.id.btnBuyPro);
        assertEquals(0, coins.getInt("MyFaceCoins"));
        assertFalse(activity.getSharedPreferences("MyFaceCoinStore", Context.MODE_PRIVATE).getBoolean("IS_PRO_MyFace", false));
    }

    @Test
    public void aPaidPurchaseShowsPricesAndAddsItsPack() {
        Map<String, String> prices = new HashMap<>();
        // Each pack's price is its size in dollars, so the 10-coin button should read "10 coins
        // $10".
        int[] packs = {5, 10, 25, 50, 100};
        for (int pack : packs) {
            prices.put("sku_" + pack + "_coins", "$" + pack);
        }
        prices.put("sku_pro_account", "$9");
        IabHelper.serveForTest(prices);
        CoinActivity activity = open();
        click(activity, R.id.btnBuyCoin);
        assertEquals("10 coins $10", ((TextView) activity.findViewById(R.id.btnBuy10Coin)).getText().toString());
        assertEquals("Buy Pro $9", ((TextView) activity.findViewById(R.id.btnBuyPro)).getText().toString());

        int[] buttons = {R.id.btnBuy5Coin, R.id.btnBuy10Coin, R.id.btnBuy25Coin, R.id.btnBuy50Coin, R.id.btnBuy100Coin};
        int expected = 0;
        // Running total after each pack: 5, 15, 40, 90, 190.
        for (int i = 0; i < packs.length; i++) {
            click(activity, buttons[i]);
            expected += packs[i];
            assertEquals(expected, coins.getInt("MyFaceCoins"));
        }
        // Consumed, so a pack can be bought again.
        click(activity, R.id.btnBuy5Coin);
        // 190 + 5 = 195.
        assertEquals(expected + 5, coins.getInt("MyFaceCoins"));
        click(activity, R.id.btnBuyPro);
        assertTrue(activity.getSharedPreferences("MyFaceCoinStore", Context.MODE_PRIVATE).getBoolean("IS_PRO_MyFace", false));
        // Pro sets only the flag and leaves the coins at 195.
        assertEquals(expected + 5, coins.getInt("MyFaceCoins"));
    }

    @Test
    public void proButtonShowsAndHidesTheProInfo() {
        CoinActivity activity = open();
        click(activity, R.id.btnBuyCoin);
        click(activity, R.id.btnPro);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvProInfo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBuyPro).getVisibility());
        // A second click hides both views again. They become INVISIBLE, which keeps their layout
        // space, rather than GONE.
        click(activity, R.id.btnPro);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvProInfo).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnBuyPro).getVisibility());
    }

    @Test
    public void upFromBuyingReturnsToEarning() {
        CoinActivity activity = open();
        click(activity, R.id.btnBuyCoin);
        pressUp(activity);
        assertTrue(shown(activity) instanceof EarnCoinFragment);
    }
}
