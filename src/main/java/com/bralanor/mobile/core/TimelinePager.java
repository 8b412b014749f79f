package com.bralanor.mobile.core;

import com.itojoy.dto.v3.TimelineResponseData;

/**
 * Pager of timeline items.
 */
public abstract class TimelinePager extends ResourcePager<TimelineResponseData> {
}
