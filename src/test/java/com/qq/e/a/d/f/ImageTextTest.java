/*
 * Renders one-element templates and checks that images load from a file URL and from inline
 * base64, and that the text view takes its properties. Native graphics mode makes the PNG pixels
 * real, which the colour checks depend on.
 */
package com.qq.e.a.d.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.dynamic.PluginServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTextTest {

    @Before
    public void setUp() {
        GDTADManager.getInstance().initWith(RuntimeEnvironment.getApplication());
    }

    /**
     * Wraps the element under the key "t" because TemplateLoader takes the root object's single
     * key as the element name and its value as the properties.
     */
    private static Object render(String element) {
        PluginServiceLocator locator = PluginServiceLocator.getInstance();
        return locator.createView(null, locator.templateLoader.load("{\"t\":" + element + "}"), null).getRootView();
    }

    /**
     * Builds a 4 by 3 bitmap filled with one colour and encodes it as PNG, so any pixel read back,
     * such as (1,1), should be that colour.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * ImageLoader decodes on a pool thread and posts the result to the main looper, which this
     * test must idle by hand. Up to 200 rounds of 10 ms give roughly two seconds before the null
     * check fails.
     */
    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void imagesLoadFromFileUrlAndInlineData() throws Exception {
        File file = File.createTempFile("img", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(Color.RED));
        }
        // The temp file's file: URI sends ImageLoader down its fetch path, which copies the file
        // into the cache before it is shown.
        ImageView fromUrl = (ImageView) render("{\"1\":\"GDTDLImageView\",\"93\":2,\"91\":\"" + file.toURI() + "\"}");
        assertEquals(ImageView.ScaleType.CENTER_CROP, fromUrl.getScaleType());
        assertEquals(Color.RED, awaitBitmap(fromUrl).getPixel(1, 1));

        // NO_WRAP keeps line breaks out of the JSON string. With no URL prefix, ImageLoader treats
        // the value as base64 data.
        String data = Base64.encodeToString(png(Color.BLUE), Base64.NO_WRAP);
        ImageView inline = (ImageView) render("{\"1\":\"GDTDLImageView\",\"93\":9,\"92\":\"" + data + "\"}");
        assertEquals(ImageView.ScaleType.FIT_XY, inline.getScaleType());
        assertEquals(Color.BLUE, awaitBitmap(inline).getPixel(1, 1));
    }

    @Test
    public void textTakesItsProperties() {
        // "#FF00FF00" is opaque green, matching Color.GREEN. The value 48 sets bits 16 and 32 in
        // the codes AttrParser.parseGravity reads, giving CENTER.
        TextView text = (TextView) render("{\"1\":\"GDTDLTextView\",\"71\":\"hello\",\"72\":18,\"73\":\"#FF00FF00\","
                + "\"74\":1,\"75\":1,\"14\":48}");
        assertEquals("hello", text.getText().toString());
        assertEquals(Color.GREEN, text.getCurrentTextColor());
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        assertEquals(1, text.getMaxLines());
        assertEquals(TextUtils.TruncateAt.END, text.getEllipsize());
        assertEquals(Gravity.CENTER, text.getGravity());
    }
}
