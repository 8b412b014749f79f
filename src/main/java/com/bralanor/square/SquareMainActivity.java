package com.bralanor.square;

import com.bralanor.childcare.ChildMainActivity;
import com.itojoy.dto.v2.ChildCareItem;
import com.itojoy.dto.v2.ListResponse;

/**
 * The square: the items of the board module "id" and the module "modle", nearest first when the
 * "loc" extra (latitude and longitude) is there. Listed, opened and shared as the articles are.
 */
public class SquareMainActivity extends ChildMainActivity {

	@Override
	protected ListResponse<ChildCareItem> fetch() {
		return webServiceClient.getSquare(getIntent().getStringExtra("id"),
				getIntent().getStringExtra("modle"), getIntent().getDoubleArrayExtra("loc"));
	}
}
