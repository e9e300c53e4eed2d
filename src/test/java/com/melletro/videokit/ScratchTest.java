package com.melletro.videokit;

import static org.robolectric.Shadows.shadowOf;

import com.melletro.TestMedia;
import com.snod.otxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void refresh() throws Exception {
        TestMedia.install();
        TestMedia.video("beach.mp4", 1);
        VideoThumbnailList list = VideoListTest.openList();
        TestMedia.video("party.mp4", 1);
        ShadowLog.stream = System.out;
        VideoListTest.clickMenu(list, R.id.option_refresh);
        System.out.println("BCAST " + shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        System.out.println("RECV " + shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new android.content.Intent(android.content.Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///x"))));
        System.out.println("NAMES " + VideoListTest.names(list));
    }
}
