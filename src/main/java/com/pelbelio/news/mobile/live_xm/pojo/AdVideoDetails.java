package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/**
 * One ad block of a video: advType is INFO, START, WATERMARK, STOP or END; style BIGIMG marks a big image INFO ad.
 */
public class AdVideoDetails {
    public String advType;
    public String style;
    public List<VideoAdResp> adRespList;
}
