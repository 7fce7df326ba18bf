package com.pelbelio.news.mobile.live_xm.util;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/** Crops the image to a circle. */
public class CropCircleTransformation extends CircleCrop {
}
