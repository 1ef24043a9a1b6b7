package com.pelledor.smartcarcharger.mvp;

import android.content.Intent;
import android.webkit.WebView;

import com.pelledor.smartcarcharger.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AccountTestBase {

    @Test
    public void showsTheUrlOrTheGivenHtml() {
        // Only the loaded URL is checked, not the page's contents.
        String url = server.url() + "files/none.html";
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("WEB", url)).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // With a keyword extra the screen loads that text as HTML data.
        WebActivity html = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("WEB", url).putExtra("keyword", "<p>菜谱</p>")).setup().get();
        assertTrue(shadowOf((WebView) html.findViewById(R.id.web_view)).getLastLoadData().data.contains("菜谱"));
    }
}
