/*
 * Shows a screen with one button that opens BuyCoinFragment and one that earns coins through the
 * rewardedAd object. onCreate gets rewardedAd from h.a, passes this fragment to rewardedAd.a and
 * makes the first request with the ad unit id from resources. The earn button starts disabled and
 * is enabled only in U(); pressing it disables it again and calls showRewardedAd. a(reward) adds 3
 * coins to CoinStore and shows a Toaster message.
 */
package app.coins.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.h;

import app.myface.core.util.CoinStore;
import app.myface.core.util.Toaster;

import com.mibevik.myface.R;

/**
 * The host activity must implement the empty OnFragmentInteractionListener below, and onAttach
 * checks this.
 */
public class EarnCoinFragment extends Fragment implements com.google.android.gms.ads.q.d_2 {

    /**
     * Read from R.string.ad_rewarded_id in onCreate and reused by every rewardedAd.a request call.
     */
    String adUnitId;
    AppCompatButton earnCoinButton;
    private CoinStore coinStore;
    private com.google.android.gms.ads.q.c_2 rewardedAd;

    public EarnCoinFragment() {
        // Required empty public constructor.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Making initializations.
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Inflating the view.
        final View view = inflater.inflate(R.layout.fragment_coin, container, false);

        // Initializing the buttons to be used.
        AppCompatButton buyCoinButton = view.findViewById(R.id.btnBuyCoin);
        earnCoinButton = view.findViewById(R.id.btnEarnCoin);

        // Setting custom onClick for the buttons.
        buyCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing fragment to the Buy Coin fragment.
                replaceFragment(new BuyCoinFragment());
            }
        });
        earnCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Don't consume resources touching the button.
                earnCoinButton.setEnabled(false);
                // Alpha 120 of 255 draws the background at about 47% opacity while the button is
                // disabled; U() restores 255.
                earnCoinButton.getBackground().setAlpha(120);

                // Showing the rewarded video ad.
                showRewardedAd();
            }
        });

        // Don't consume resources on the empty processes.
        earnCoinButton.setEnabled(false);
        // The button starts disabled, so the first press can only come after U() has run.
        earnCoinButton.getBackground().setAlpha(120);

        // Returns the main view.
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The interface declares no methods, so this only checks the host's type; a host without
        // it fails at attach time with a RuntimeException.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    protected void replaceFragment(Fragment nextFragment) {
        if (nextFragment == null)
            return;

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flContainer, nextFragment);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to item selections.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button.
            case android.R.id.home:
                // Home is consumed without navigating. onCreate calls setHasOptionsMenu(false), so
                // this fragment does not ask for menu items.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    // Method called when created by Android
    public void onCreate(Bundle savedInstanceState) {
        // Initializations.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        coinStore = new CoinStore(getActivity());

        adUnitId = getResources().getString(R.string.ad_rewarded_id);
        rewardedAd = h.a(getActivity());
        rewardedAd.a(EarnCoinFragment.this);
        // Each request passes a new object built by c_2.a_2().a(). The same call is repeated in
        // A(), x(), m() and showRewardedAd.
        rewardedAd.a(adUnitId, new com.google.android.gms.ads.c_2.a_2().a());
    }

    @Override
    public void A() {
        rewardedAd.a(adUnitId, new com.google.android.gms.ads.c_2.a_2().a());
    }

    @Override
    public void x() {
        rewardedAd.a(adUnitId, new com.google.android.gms.ads.c_2.a_2().a());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void B() {
    }

    /**
     * When rewardedAd.W() returns false, the request call is repeated first; j() is called in both
     * cases.
     */
    private void showRewardedAd() {
        // Load the ad first if it isn't ready yet, then show it.
        if (!rewardedAd.W()) {
            rewardedAd.a(adUnitId, new com.google.android.gms.ads.c_2.a_2().a());
        }
        rewardedAd.j();
    }

    /**
     * Adds a fixed 3 coins whatever the reward argument holds, so a balance of 12 becomes 15. It
     * then shows the earned_from_adwatch text.
     */
    @Override
    public void a(com.google.android.gms.ads.q.b_2 reward) {
        // Adding the coins to the storage.
        coinStore.putInt("MyFaceCoins", coinStore.getInt("MyFaceCoins") + 3);
        // Make a small notification for let the player know about the addition of the reward.
        new Toaster(getActivity(), getResources().getString(R.string.earned_from_adwatch));
    }

    /**
     * The only place the earn button is enabled again and drawn at full opacity.
     */
    @Override
    public void U() {
        // Re-enabling the button.
        earnCoinButton.setEnabled(true);
        earnCoinButton.getBackground().setAlpha(255);
    }

    /**
     * n(), B() and b(int) are left empty, so those calls change nothing here.
     */
    @Override
    public void n() {
    }

    @Override
    public void m() {
        // Request for loading a new rewarded video ad
        rewardedAd.a(adUnitId, new com.google.android.gms.ads.c_2.a_2().a());
    }

    @Override
    public void b(int code) {
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
