/*
 * Stands in for the Umeng social SDK's TencentWbShareContent (a share service's client, not rebuilt): what
 * is shared to Tencent Weibo.
 */
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
