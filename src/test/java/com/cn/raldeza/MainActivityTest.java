package com.cn.raldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

public class MainActivityTest extends GameTestBase {

    @Test
    public void loadingScreenShowsAndTheConnectTickerRuns() throws Exception {
        serve(tmp.newFolder());
        launch(true);
        ProgressBar bar = activity.findViewById(R.id.progress_pb);
        TextView tips = activity.findViewById(R.id.tips_tv);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(activity.getString(R.string.loaidng_connect_network), tips.getText().toString());
        assertEquals(2, bar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(5, bar.getProgress());
        assertEquals("5%", ((TextView) activity.findViewById(R.id.progress_tv)).getText().toString());

        activity.onWindowFocusChanged(true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }
}
