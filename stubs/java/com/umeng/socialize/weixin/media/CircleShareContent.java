/*
 * Stands in for the Umeng social SDK's CircleShareContent (a share service's client, not rebuilt): what
 * is shared to WeChat Moments.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
