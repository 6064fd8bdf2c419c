/*
 * Renders container and decoration templates, then checks the layout params that children receive
 * and the pixels produced by fill, stroke and rounded clipping.
 */
package com.qq.e.a.d.node;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.dynamic.PluginServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {

    @Before
    public void setUp() {
        GDTADManager.getInstance().initWith(RuntimeEnvironment.getApplication());
    }

    private static View render(String element) {
        PluginServiceLocator locator = PluginServiceLocator.getInstance();
        return locator.createView(null, locator.templateLoader.load("{\"t\":" + element + "}"), null).getRootView();
    }

    /**
     * Converts dp to pixels with the app's density, rounding as AttrParser.parseDimension does, to
     * predict the margin values.
     */
    private static int px(int dp) {
        return Math.round(dp * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
    }

    @Test
    public void containersGiveChildrenSizeMarginsAndGravity() {
        // Margins 1 to 4 are in dp, while the width 30 is expected back unconverted and -2 comes
        // back as WRAP_CONTENT. Gravity 40 is bits 8 and 32, which give RIGHT with
        // CENTER_VERTICAL.
        String child = "{\"1\":\"GDTDLView\",\"3\":30,\"4\":-2,\"5\":1,\"6\":2,\"7\":3,\"8\":4,\"13\":40,\"16\":\"#FF0000\"}";
        ViewGroup frame = (ViewGroup) render("{\"1\":\"GDTDLFrameLayout\",\"3\":-1,\"4\":-1,\"2\":[" + child + "]}");
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getChildAt(0).getLayoutParams();
        assertEquals(30, lp.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lp.height);
        assertEquals(px(1), lp.leftMargin);
        assertEquals(px(2), lp.topMargin);
        assertEquals(px(3), lp.rightMargin);
        assertEquals(px(4), lp.bottomMargin);
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, lp.gravity);
        // The fill colour reaches the view as a ColorDrawable background, and "#FF0000" parses to
        // opaque red.
        assertEquals(Color.RED, ((ColorDrawable) frame.getChildAt(0).getBackground()).getColor());

        // The same child under a linear layout must get LinearLayout params carrying the same
        // margins and gravity.
        LinearLayout linear = (LinearLayout) render("{\"1\":\"GDTDLLinearLayout\",\"51\":1,\"14\":48,\"2\":[" + child + "]}");
        assertEquals(LinearLayout.VERTICAL, linear.getOrientation());
        assertEquals(Gravity.CENTER, linear.getGravity());
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) linear.getChildAt(0).getLayoutParams();
        assertEquals(px(4), llp.bottomMargin);
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, llp.gravity);
    }

    /**
     * Measuring and laying out at exactly 100 by 100 first gives the view a size; without that
     * step, drawing would cover no pixels.
     */
    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decorationPaintsFillStrokeAndClip() {
        // The centre (50,50) is fill. Row 1 lies in the stroke, which ShapeDrawer centres half a
        // stroke in from each edge so it covers the outer stroke-width pixels. The corner (0,0)
        // falls outside the rounded shape and stays transparent.
        Bitmap frame = draw(render("{\"1\":\"GDTDLFrameLayout\",\"16\":\"#FF0000\",\"17\":10,\"18\":2,\"19\":\"#0000FF\"}"));
        assertEquals(Color.RED, frame.getPixel(50, 50));
        assertEquals(Color.BLUE, frame.getPixel(50, 1));
        assertEquals(Color.TRANSPARENT, frame.getPixel(0, 0));

        // An image view with rounding but no fill is expected to clip its content to the rounded
        // shape, so the centre shows green and the corner is cut away.
        ImageView image = (ImageView) render("{\"1\":\"GDTDLImageView\",\"17\":10}");
        image.setImageDrawable(new ColorDrawable(Color.GREEN));
        Bitmap clipped = draw(image);
        assertEquals(Color.GREEN, clipped.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, clipped.getPixel(0, 0));
    }
}
