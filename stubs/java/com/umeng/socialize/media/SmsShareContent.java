/*
 * Stands in for the Umeng social SDK's SmsShareContent (a share service's client, not rebuilt): what
 * is shared to SMS.
 */
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
