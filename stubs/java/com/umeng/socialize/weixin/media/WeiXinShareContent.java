/*
 * Stands in for the Umeng social SDK's WeiXinShareContent (a share service's client, not rebuilt): what
 * is shared to WeChat.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
