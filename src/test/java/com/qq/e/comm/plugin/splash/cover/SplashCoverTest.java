/*
 * Builds splash covers with SplashView.create and checks which children of the root are visible,
 * which values clicks report to ViewTypeCallback, and that the countdown text changes. With a
 * video URL, child 0 and the skip frame at child 2 are visible, and clicks on root, skip frame and
 * widget report 1, 2 and 8 in that order. With shake enabled, a host-supplied skip view and no
 * video URL, both children are gone and a root click reports 5.
 */
package com.qq.e.comm.plugin.splash.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.splash.SplashAdData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashCoverTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<Integer> viewTypes = new ArrayList<>();
    private final ViewTypeCallback callback = new ViewTypeCallback() {
        @Override
        public void setViewType(int viewType) {
            viewTypes.add(viewType);
        }
    };
    private final SplashAdData adData = new SplashAdData();

    @Before
    public void setUp() {
        GDTADManager.getInstance().initWith(RuntimeEnvironment.getApplication());
        // Set before create so the cover starts with 5000 left.
        adData.setTimeLeft(5000);
    }

    @Test
    public void coverReportsTapsAndCountsDown() {
        // The widget is expected visible even though this file does not exist.
        adData.getVideo().setVideoUrl("file:///nowhere/video.png");
        SplashView cover = SplashView.create(adData, callback);
        ViewGroup root = (ViewGroup) cover.getView();
        View widget = root.getChildAt(0);
        ViewGroup skipFrame = (ViewGroup) root.getChildAt(2);
        assertEquals(View.VISIBLE, widget.getVisibility());
        assertEquals(View.VISIBLE, skipFrame.getVisibility());

        root.performClick();
        skipFrame.performClick();
        widget.performClick();
        assertEquals("[1, 2, 8]", viewTypes.toString());

        // Only a change between 3000 and 2000 is checked, so the test does not depend on the exact
        // wording.
        TextView skip = (TextView) skipFrame.getChildAt(0);
        cover.updateTimeLeft(3000);
        String three = skip.getText().toString();
        cover.updateTimeLeft(2000);
        assertNotEquals(three, skip.getText().toString());
    }

    @Test
    public void shakeOwnSkipViewAndNoVideoChangeTheCover() {
        // Shake on, skip shown through the host's own view, and no video URL set.
        adData.shakeEnabled.set(true);
        adData.showSkip = true;
        adData.skipView = new View(RuntimeEnvironment.getApplication());
        ViewGroup root = (ViewGroup) SplashView.create(adData, callback).getView();
        assertEquals(View.GONE, root.getChildAt(0).getVisibility());
        assertEquals(View.GONE, root.getChildAt(2).getVisibility());
        root.performClick();
        assertEquals("[5]", viewTypes.toString());
    }
}
