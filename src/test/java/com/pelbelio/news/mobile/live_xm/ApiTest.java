/*
 * Calls the video API service directly against the local news server, which TestSupport starts and
 * resets before each test. The tests check that writes show up in later reads and that bad or
 * unknown input gets a plain answer. Each call blocks on its first emission, so every assertion
 * sees the server's reply.
 */
package com.pelbelio.news.mobile.live_xm;

import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.live_xm.network.ApiService;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private ApiService api;

    @Before
    public void setUp() {
        TestSupport.server();
        api = Api.getInstance().service;
    }

    /**
     * Fetches page 1 of one video's top-level comments, with up to 99 items.
     */
    private List<VideoCommentResult.ListBean> firstComments(int videoId) {
        Map<String, Object> params = new HashMap<>();
        params.put("index", 1);
        params.put("page_size", 99);
        params.put("video_id", videoId);
        return api.getFirstVideoComment(params).blockingFirst().getData().getList();
    }

    @Test
    public void stateCarriesFromCallToCall() {
        assertEquals(200, api.addVideoComment(101, 2, null, "好看").blockingFirst().code);
        assertEquals("好看", firstComments(101).get(0).getComment_content());
        // The comment count read back reflects the comment added just above, so server state
        // carries from one call to the next.
        assertEquals(4, api.getVideoDetail(101, null, null).blockingFirst().videoItem.getComment_count());

        api.likeVideo(101, 2).blockingFirst();
        VideoItem liked = api.getVideoDetail(101, 2, null).blockingFirst().videoItem;
        // Read as member 2, the video shows the like just made. Read as member 3, the same video
        // reports like id 0, so likes are tracked per member.
        assertEquals(6, liked.getThumbs_up_num());
        assertEquals(true, liked.getLike_id() != 0);
        assertEquals(0, api.getVideoDetail(101, 3, null).blockingFirst().videoItem.getLike_id());
    }

    @Test
    public void refusalsAndUnknowns() {
        // A blank comment is refused with code 400, an unknown video id yields a null videoItem,
        // and getMatrixId answers 12 for 1 and 0 for 2.
        assertEquals(400, api.addVideoComment(101, 2, null, " ").blockingFirst().code);
        assertNull(api.getVideoDetail(999, null, null).blockingFirst().videoItem);
        assertEquals(12, api.getMatrixId(1).blockingFirst().dataResp.matrix_id);
        assertEquals(0, api.getMatrixId(2).blockingFirst().dataResp.matrix_id);
    }
}
