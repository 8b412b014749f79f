package com.bralanor.teacher.activity;

import com.itojoy.dto.v2.MomentDetailCommentsItem;

/**
 * Callback that receives the MomentDetailCommentsItem a click acted on.
 */
public interface IRemoveCommentListener {
	public void onClick(MomentDetailCommentsItem item);
}
