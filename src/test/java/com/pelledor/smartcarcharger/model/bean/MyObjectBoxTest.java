package com.pelledor.smartcarcharger.model.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import static org.junit.Assert.*;

/** A favourite stored and read back through MyObjectBox and the generated Cursor classes. */
@RunWith(RobolectricTestRunner.class)
public class MyObjectBoxTest {
    private final BoxStore store = MyObjectBox.builder().androidContext(RuntimeEnvironment.getApplication()).build();

    private MusicCollectBean favourite(String id, String title, String url) {
        MusicContentInfo info = new MusicContentInfo();
        info.setTrackTitle(title);
        info.setPlayUrl(url);
        info.setCreatedAt(1500000000000L);
        MusicCollectBean bean = new MusicCollectBean();
        bean.setContentId(id);
        bean.setSourceType("music");
        bean.getContentInfo().setTarget(info);
        return bean;
    }

    @Test
    public void aFavouriteComesBackWithItsContent() {
        Box<MusicCollectBean> collects = store.boxFor(MusicCollectBean.class);
        MusicCollectBean bean = favourite("7", "晴天", "http://music/7.mp3");
        long id = collects.put(bean);
        collects.put(favourite("8", "七里香", null));
        assertTrue(id > 0);
        assertTrue(bean.getContentInfo().getTarget().getcId() > 0);

        List<MusicCollectBean> found = store.boxFor(MusicCollectBean.class).query().build().find();
        assertEquals(2, found.size());
        MusicCollectBean first = found.get(0);
        assertNotSame(bean, first);
        assertEquals("7", first.getContentId());
        MusicContentInfo info = first.getContentInfo().getTarget();
        assertEquals("晴天", info.getTrackTitle());
        assertEquals("http://music/7.mp3", info.getPlayUrl());
        assertEquals(1500000000000L, info.getCreatedAt());
        assertNull(found.get(1).getContentInfo().getTarget().getPlayUrl());

        // Putting a read-back favourite again updates its row; removing it leaves the other one.
        first.setContentId("9");
        assertEquals(id, collects.put(first));
        assertEquals(2, collects.count());
        assertEquals(2, store.boxFor(MusicContentInfo.class).count());
        collects.remove(collects.get(id));
        assertEquals("8", collects.getAll().get(0).getContentId());
        assertEquals(1, collects.count());
    }
}
