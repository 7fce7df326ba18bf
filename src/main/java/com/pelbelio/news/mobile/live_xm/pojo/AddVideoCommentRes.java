/*
 * Answer to adding a comment, carrying only the code and msg inherited from BaseResult.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

public class AddVideoCommentRes extends BaseResult {
}
