/*
 * One ad of an ad block as Gson reads it: resource URL, external link URL, name and brand name.
 * Every field is read-only.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

public class VideoAdResp {
    private String resource_url, external_url, name, brand_name;

    public String getResource_url() { return resource_url; }
    public String getExternal_url() { return external_url; }
    public String getName() { return name; }
    public String getBrand_name() { return brand_name; }
}
