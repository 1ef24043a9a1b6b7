package com.pelledor.smartcarcharger.mvp.manual;

import android.view.View;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.mvp.AccountTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ManualActivityTest extends AccountTestBase {

    @Test
    public void expandIconShowsAndHidesTheCommandList() {
        // setup() runs create, start and resume. The command list starts hidden, each tap on the
        // expand icon flips it, and two taps bring it back to GONE.
        ManualActivity screen = Robolectric.buildActivity(ManualActivity.class).setup().get();
        View list = screen.findViewById(R.id.ll_speech_list);
        assertEquals(View.GONE, list.getVisibility());
        click(screen.findViewById(R.id.iv_expand));
        assertEquals(View.VISIBLE, list.getVisibility());
        click(screen.findViewById(R.id.iv_expand));
        assertEquals(View.GONE, list.getVisibility());
    }
}
