/*
 * Hosts the coin screens in one container. On first creation it adds the earning fragment, and it
 * implements that fragment's listener so the earning screen can hand over to buying.
 */
package app.coins.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mibevik.myface.R;

/** The coin screen: holds EarnCoinFragment, which can hand over to BuyCoinFragment. */
public class CoinActivity extends AppCompatActivity implements EarnCoinFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin);

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, new EarnCoinFragment()).commit();
        }
    }
}
