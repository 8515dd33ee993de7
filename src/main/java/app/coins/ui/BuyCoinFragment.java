/*
 * Shows the coin and Pro purchase screen and drives its in-app billing through IabHelper. onCreate
 * builds the helper, starts its setup and creates two listeners. When setup succeeds,
 * inventoryListener receives details for six SKUs and appends each price to its button's label.
 * Each buy button launches a purchase and records a product number in pendingCoinIndex.
 * purchaseListener reads that number to add coins or set the Pro flag in CoinStore, then consumes
 * the SKU. onActivityResult gives every activity result to billingHelper first.
 */
package app.coins.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.myface.core.billing.IabHelper;
import app.myface.core.billing.IabResult;
import app.myface.core.billing.Inventory;
import app.myface.core.billing.Purchase;
import app.myface.core.util.CoinStore;

import com.mibevik.myface.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a fragment implementation for Payment
 */
public class BuyCoinFragment extends Fragment {
    /**
     * The buy buttons are assigned in onCreateView and read again by inventoryListener, which
     * appends prices to their labels, so that listener dereferences views created by onCreateView.
     */
    AppCompatButton buyFiveCoinsButton;
    AppCompatButton buyTenCoinsButton;
    AppCompatButton buyTwentyFiveCoinsButton;
    AppCompatButton buyFiftyCoinsButton;
    AppCompatButton buyHundredCoinsButton;
    AppCompatButton buyProButton;
    /**
     * Holds the coin balance under the key MyFaceCoins and the Pro flag under IS_PRO_MyFace; it is
     * created in onCreate.
     */
    private CoinStore coinStore;
    /**
     * Loaded in onCreate, which the Fragment lifecycle runs before onCreateView, so it is already
     * set when the buttons start it; one Animation instance is shared by every button that
     * bounces.
     */
    private Animation bounceAnimation;

    // variable that tells if the pro account details are visible or hidden
    boolean proInfoVisible = false;

    IabHelper billingHelper;  // object for acccess to the IabHelper class
    IabHelper.OnIabPurchaseFinishedListener purchaseListener;  // variable for acccess to the payment confirmation
    IabHelper.QueryInventoryFinishedListener inventoryListener;  // variable to extract the info about the inventory

    /**
     * Values are 0 for none, 1 to 5 for the 5, 10, 25, 50 and 100 coin packs, and 6 for Pro. It is
     * written after launchPurchaseFlow returns and reset to 0 only on a successful purchase, so
     * after a failure it keeps the last product's number.
     */
    int pendingCoinIndex = 0;  // variable to store which product is being purchased

    public BuyCoinFragment() {
        // Required empty public constructor.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Initialization.
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Inflating the view.
        final View view = inflater.inflate(R.layout.fragment_buy_coin, container, false);

        // Initialization of the buttons to be used.
        buyFiveCoinsButton = view.findViewById(R.id.btnBuy5Coin);
        buyTenCoinsButton = view.findViewById(R.id.btnBuy10Coin);
        buyTwentyFiveCoinsButton = view.findViewById(R.id.btnBuy25Coin);
        buyFiftyCoinsButton = view.findViewById(R.id.btnBuy50Coin);
        buyHundredCoinsButton = view.findViewById(R.id.btnBuy100Coin);
        buyProButton = view.findViewById(R.id.btnBuyPro);

        // Linking the animation for the buttons to be used.
        buyFiveCoinsButton.startAnimation(bounceAnimation);
        // Only the five coin buttons start bouncing here; the Pro buy button gets the animation
        // only when the Pro toggle shows it.
        buyTenCoinsButton.startAnimation(bounceAnimation);
        buyFiftyCoinsButton.startAnimation(bounceAnimation);
        buyTwentyFiveCoinsButton.startAnimation(bounceAnimation);
        buyHundredCoinsButton.startAnimation(bounceAnimation);

        // Setting custom onClick for the buttons.
        buyFiveCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initiating the payment for the 5-coin product.
                String payload = "inapp:" + getActivity().getPackageName() + ":" + "sku_5_coins";
                if (billingHelper != null)
                    billingHelper.flagEndAsync();
                // All six buy buttons follow the same steps: build a payload of the form
                // inapp:<package name>:<sku>, call flagEndAsync, launch the flow for that SKU and
                // record the product number. Only the SKU, the request code and the number differ.
                billingHelper.launchPurchaseFlow(getActivity(), "sku_5_coins",
                        10001, purchaseListener, payload);
                // purchaseListener matches 1 to this pack and adds 5 coins.
                pendingCoinIndex = 1;
            }
        });
        buyTenCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initiating the payment for the 10-coin product.
                String payload = "inapp:" + getActivity().getPackageName() + ":" + "sku_10_coins";
                if (billingHelper != null)
                    billingHelper.flagEndAsync();
                // Each button passes its own request code (10001, 10, 25, 50, 100, 999), and
                // onActivityResult hands every code to billingHelper alike.
                billingHelper.launchPurchaseFlow(getActivity(), "sku_10_coins",
                        10, purchaseListener, payload);
                pendingCoinIndex = 2;
            }
        });
        buyTwentyFiveCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initiating the payment for the 25-coin product.
                String payload = "inapp:" + getActivity().getPackageName() + ":" + "sku_25_coins";
                if (billingHelper != null)
                    billingHelper.flagEndAsync();
                billingHelper.launchPurchaseFlow(getActivity(), "sku_25_coins",
                        25, purchaseListener, payload);
                pendingCoinIndex = 3;
            }
        });
        buyFiftyCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initiating the payment for the 50-coin product.
                String payload = "inapp:" + getActivity().getPackageName() + ":" + "sku_50_coins";
                if (billingHelper != null)
                    billingHelper.flagEndAsync();
                billingHelper.launchPurchaseFlow(getActivity(), "sku_50_coins",
                        50, purchaseListener, payload);
                pendingCoinIndex = 4;
            }
        });
        buyHundredCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initiating the payment for the 100-coin product.
                String payload = "inapp:" + getActivity().getPackageName() + ":" + "sku_100_coins";
                if (billingHelper != null)
                    billingHelper.flagEndAsync();
                billingHelper.launchPurchaseFlow(getActivity(), "sku_100_coins",
                        100, purchaseListener, payload);
                pendingCoinIndex = 5;
            }
        });
        buyProButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initiating the payment for the Pro account.
                String payload = "inapp:" + getActivity().getPackageName() + ":" + "sku_pro_account";
                if (billingHelper != null)
                    billingHelper.flagEndAsync();
                // Pro uses number 6, which sets IS_PRO_MyFace instead of adding coins.
                billingHelper.launchPurchaseFlow(getActivity(), "sku_pro_account",
                        999, purchaseListener, payload);
                pendingCoinIndex = 6;
            }
        });

        // ----------------------------------------------------------------------------- //
        // ---------------------------- Special Functions ------------------------------ //
        // ----------------------------------------------------------------------------- //
        // Pro account info.
        final AppCompatTextView proInfoView = view.findViewById(R.id.tvProInfo);

        // Main button for Pro account.
        AppCompatButton proButton = view.findViewById(R.id.btnPro);
        // proInfoVisible starts false, so the first tap shows the Pro text and buy button and
        // starts the bounce. The second tap hides them again, and the state keeps alternating.
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Change the visibility of the pro info texview and the Buy Pro button.
                proInfoVisible = !proInfoVisible;

                if (proInfoVisible) {
                    buyProButton.setVisibility(View.VISIBLE);
                    proInfoView.setVisibility(View.VISIBLE);
                    buyProButton.startAnimation(bounceAnimation);
                } else {
                    // Stops the bounce before hiding; it is started again the next time the toggle
                    // shows the button.
                    buyProButton.clearAnimation();
                    buyProButton.setVisibility(View.INVISIBLE);
                    proInfoView.setVisibility(View.INVISIBLE);
                }
            }
        });

        return view;
    }

    /**
     * billingHelper gets the first chance at every result; only results for which it returns false
     * reach the Fragment's default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Pass it again as not handled, let the superclass handle it.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A null fragment is ignored; otherwise the content of flContainer is replaced and nothing is
     * added to the back stack.
     */
    protected void replaceFragment(Fragment nextFragment) {
        if (nextFragment == null)
            return;

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flContainer, nextFragment);
        transaction.commit();
    }

    /**
     * Runs a fresh inventory query; when the returned inventory has details for sku, the purchase
     * it lists for that SKU is consumed with no completion listener. The coins or Pro flag have
     * already been stored in purchaseListener before this is called.
     */
    public void consumePurchase(final String sku) {
        billingHelper.queryInventory(true, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                if (inv.getSkuDetails(sku) != null) {
                    billingHelper.consume(inv.getPurchase(sku), null);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to item selections.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button.
            case android.R.id.home:
                // Up/Home goes back to EarnCoinFragment by replacing this fragment; this callback
                // is delivered because onCreate calls setHasOptionsMenu(true).
                replaceFragment(new EarnCoinFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    // Method called when created by Android
    public void onCreate(Bundle savedInstanceState) {
        // Initializations.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        coinStore = new CoinStore(getActivity());

        // Linking the animation for the button.
        bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);

        // ----------------------------------------------------------------------------- //
        // -----------------------------  Payment part ---------------------------------- //
        // ----------------------------------------------------------------------------- //
        // Initializing the helper and the security key.
        billingHelper = new IabHelper(getActivity(), "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
        // Only when setup reports success are the six SKUs queried and the answer delivered to
        // inventoryListener; on failure no prices are added to the buttons.
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // Callback to be called when setup has finished.
                if (result.isSuccess()) {  // nothing bad has happened during the setup and the in-app
                    // price of the items can be queried (using inventoryListener).
                    List<String> moreSkus = new ArrayList<>();
                    moreSkus.add("sku_5_coins");
                    moreSkus.add("sku_10_coins");
                    moreSkus.add("sku_25_coins");
                    moreSkus.add("sku_50_coins");
                    moreSkus.add("sku_100_coins");
                    moreSkus.add("sku_pro_account");
                    // inventoryListener calls getSkuDetails(...).getPrice() for each of these six
                    // SKUs.
                    billingHelper.queryInventory(true, moreSkus, inventoryListener);
                }
            }
        });

        // Listener that's called when the purchase finishes.
        purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // On failure nothing is credited and pendingCoinIndex keeps its value.
                if (!result.isFailure()) {
                    // add coins or unlock the pro account

                    if (pendingCoinIndex == 1) {
                        // Each branch adds its pack size to the stored balance. For example, a
                        // balance of 12 with number 1 stores 17 under MyFaceCoins.
                        coinStore.putInt("MyFaceCoins", coinStore.getInt("MyFaceCoins") + 5);
                        consumePurchase("sku_5_coins");
                    } else if (pendingCoinIndex == 2) {
                        coinStore.putInt("MyFaceCoins", coinStore.getInt("MyFaceCoins") + 10);
                        consumePurchase("sku_10_coins");
                    } else if (pendingCoinIndex == 3) {
                        coinStore.putInt("MyFaceCoins", coinStore.getInt("MyFaceCoins") + 25);
                        consumePurchase("sku_25_coins");
                    } else if (pendingCoinIndex == 4) {
                        coinStore.putInt("MyFaceCoins", coinStore.getInt("MyFaceCoins") + 50);
                        consumePurchase("sku_50_coins"); // to make it repliable.
                    } else if (pendingCoinIndex == 5) {
                        coinStore.putInt("MyFaceCoins", coinStore.getInt("MyFaceCoins") + 100);
                        consumePurchase("sku_100_coins");
                    } else if (pendingCoinIndex == 6) {
                        // Pro only sets the flag and leaves the coin balance unchanged; its SKU is
                        // still consumed like the coin packs.
                        coinStore.putBoolean("IS_PRO_MyFace", true);
                        consumePurchase("sku_pro_account");
                    }
                    // After the reset, a later successful result with no new button press matches
                    // no branch and credits nothing.
                    pendingCoinIndex = 0;  // set the variable to the default value.
                }
            }
        };

        inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result,
                                                 Inventory inventory) {
                // Prices are read for all six SKUs, but only the five coin prices are printed.
                if (!result.isFailure()) {
                    // Prices
                    String price5 = inventory.getSkuDetails("sku_5_coins").getPrice();
                    String price10 = inventory.getSkuDetails("sku_10_coins").getPrice();
                    String price25 = inventory.getSkuDetails("sku_25_coins").getPrice();
                    String price50 = inventory.getSkuDetails("sku_50_coins").getPrice();
                    String price100 = inventory.getSkuDetails("sku_100_coins").getPrice();
                    String priceProAccount = inventory.getSkuDetails("sku_pro_account").getPrice();
                    System.out.println("------------------------------------------------------------------------------------------------------------------");
                    System.out.println(price5);
                    System.out.println(price10);
                    System.out.println(price25);
                    System.out.println(price50);
                    System.out.println(price100);
                    System.out.println("------------------------------------------------------------------------------------------------------------------");
                    // update the prices
                    buyFiveCoinsButton.setText(buyFiveCoinsButton.getText() + " " + price5);
                    // Each price goes after the button's current label with one space between
                    // them. A second successful query would therefore append a second price after
                    // the first.
                    buyTenCoinsButton.setText(buyTenCoinsButton.getText() + " " + price10);
                    buyTwentyFiveCoinsButton.setText(buyTwentyFiveCoinsButton.getText() + " " + price25);
                    buyFiftyCoinsButton.setText(buyFiftyCoinsButton.getText() + " " + price50);
                    buyHundredCoinsButton.setText(buyHundredCoinsButton.getText() + " " + price100);
                    buyProButton.setText(buyProButton.getText() + " " + priceProAccount);
                }
            }
        };
        // ----------------------------- End Payment part ----------------------------- //
    }
}
