/*
 * Checks that the manifest makes the chooser the single launcher activity of the package. It then
 * clicks each button and reads the intent that was started.
 */
package com.mibevik.myface.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.coins.ui.CoinActivity;

import com.mibevik.myface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooserActivityTest {

    @Test
    public void launcherStartsChooserWhoseButtonsOpenPreviewAndCoins() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.mibevik.myface");
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Exactly one match means no other activity in the package also declares the launcher
        // category.
        assertEquals(1, launchers.size());
        assertEquals(ChooserActivity.class.getName(), launchers.get(0).activityInfo.name);

        ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class).setup().get();
        chooser.findViewById(R.id.btnStart).performClick();
        // getNextStartedActivity removes the intent it returns, so the second read sees only the
        // coin screen's intent.
        assertEquals(LivePreviewActivity.class.getName(),
                Shadows.shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        chooser.findViewById(R.id.btnCoins).performClick();
        assertEquals(CoinActivity.class.getName(),
                Shadows.shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }
}
