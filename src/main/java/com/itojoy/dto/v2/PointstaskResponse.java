/*
 * data wraps the counts; a missing count reads as 0, and a missing isRead as false.
 */
package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * Reply of the daily points tasks: how many there are, how many are done, and whether the user has
 * seen them.
 */
public class PointstaskResponse extends APIResponse {

	private PointsTask data;

	public PointsTask getData() {
		return data;
	}

	/**
	 * The points task counts.
	 */
	public static class PointsTask implements Serializable {

		/**
		 * Tasks left are total minus passed, e.g. 5 - 2 = 3.
		 */
		private int total;
		private int passed;
		private boolean isRead;

		public int getTotal() {
			return total;
		}

		public int getPassed() {
			return passed;
		}

		public boolean getIsRead() {
			return isRead;
		}
	}
}
