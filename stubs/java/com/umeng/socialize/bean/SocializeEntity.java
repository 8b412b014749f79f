/*
 * Stands in for the Umeng social SDK's SocializeEntity (a share service's client, not rebuilt):
 * the shared item's record at the service, which the stand-in does not keep.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
