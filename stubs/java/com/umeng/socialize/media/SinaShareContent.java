/*
 * Stands in for the Umeng social SDK's SinaShareContent (a share service's client, not rebuilt): what
 * is shared to Sina.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
