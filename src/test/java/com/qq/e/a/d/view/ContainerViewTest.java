/*
 * Renders templates with a callback that records each event as "type:text" and answers with the
 * condition flag. It then checks the splash cover's nested structure, data binding, tap actions,
 * condition gating, one-time exposure, and null results for bad templates.
 */
package com.qq.e.a.d.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.a.d.json.JsonData;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.dynamic.PluginServiceLocator;
import com.qq.e.dynamic.render.NodeCallback;
import com.qq.e.dynamic.stat.PerfStats;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContainerViewTest {
    private final List<String> events = new ArrayList<>();
    private boolean condition;
    /**
     * Every event gets the same answer, but the answer matters for the condition event, which
     * decides whether a tap goes on to the action event.
     */
    private final NodeCallback callback = new NodeCallback() {
        @Override
        public boolean onNodeEvent(JsonData node) {
            events.add(node.type + ":" + node.text);
            return condition;
        }
    };

    @Before
    public void setUp() {
        GDTADManager.getInstance().initWith(RuntimeEnvironment.getApplication());
    }

    private NodeView render(JsonData template) {
        return PluginServiceLocator.getInstance().createView(null, template, callback);
    }

    /**
     * Reads the private static template field of SplashCoverView's nested CoverTemplate class by
     * reflection, so the cover's own template is rendered.
     */
    private NodeView renderCover() throws Exception {
        Field field = Class.forName("com.qq.e.comm.plugin.splash.cover.SplashCoverView$CoverTemplate")
                .getDeclaredField("template");
        field.setAccessible(true);
        return render((JsonData) field.get(null));
    }

    @Test
    public void coverTemplateRendersNested() throws Exception {
        ViewGroup root = (ViewGroup) renderCover().getRootView();
        assertTrue(root instanceof FrameLayout);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().width);
        assertEquals(3, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof ImageView);
        // The width 112 is expected as written, not converted from dp.
        assertEquals(112, root.getChildAt(0).getLayoutParams().width);
        assertTrue(root.getChildAt(1) instanceof ImageView);
        ViewGroup skipFrame = (ViewGroup) root.getChildAt(2);
        assertTrue(skipFrame.getChildAt(0) instanceof TextView);
    }

    @Test
    public void bindDataSetsBoundPropertiesOnEveryBind() throws Exception {
        NodeView cover = renderCover();
        View widget = ((ViewGroup) cover.getRootView()).getChildAt(0);
        // PerfStats is static and shared across tests, so the count is compared with its value
        // before these binds rather than with zero.
        long binds = PerfStats.getBindCount();
        // The cover binds the first child's visibility to dlInfo.videoWidgetVisibility. As
        // Component.parseAttr reads visibility codes, 2 maps to GONE and 0 to VISIBLE.
        cover.bindData(new JSONObject("{\"dlInfo\":{\"videoWidgetVisibility\":2}}"));
        assertEquals(View.GONE, widget.getVisibility());
        cover.bindData(new JSONObject("{\"dlInfo\":{\"videoWidgetVisibility\":0}}"));
        assertEquals(View.VISIBLE, widget.getVisibility());
        // a path the data lacks leaves the property as it was
        cover.bindData(new JSONObject("{}"));
        assertEquals(View.VISIBLE, widget.getVisibility());
        assertTrue(PerfStats.getBindCount() > binds);
    }

    @Test
    public void tapRaisesTheActionEvent() throws Exception {
        renderCover().getRootView().performClick();
        // A tap on the root raises only the type 1 action event, whose text is "container".
        assertEquals("[1:container]", events.toString());
    }

    @Test
    public void conditionGatesTheActionAndExposureIsRaisedOnceOnAttach() {
        JsonData template = PluginServiceLocator.getInstance().templateLoader.load("{\"t\":{\"1\":\"GDTDLView\","
                + "\"3\":-1,\"4\":-1,\"21\":[{\"22\":1,\"24\":\"act\"},{\"22\":2,\"24\":\"cond\"},{\"22\":3,\"24\":\"show\"}]}}");
        View view = render(template).getRootView();
        // With the flag false, the condition event is recorded but the action is withheld.
        view.performClick();
        assertEquals("[2:cond]", events.toString());
        condition = true;
        view.performClick();
        // Once the flag is true, each tap records the condition again and then the action.
        assertEquals("[2:cond, 2:cond, 1:act]", events.toString());

        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        ((ViewGroup) view.getParent()).removeView(view);
        activity.setContentView(view);
        assertEquals("[3:show]", events.toString());
    }

    @Test
    public void unknownRootTypeGivesNoView() {
        // An unknown root type and a null template both give no NodeView at all.
        assertNull(render(PluginServiceLocator.getInstance().templateLoader.load("{\"t\":{\"1\":\"Nope\"}}")));
        assertNull(render(null));
    }
}
