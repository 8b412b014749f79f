package com.bralanor.teacher.activity.fragment;

import com.bralanor.teacher.activity.UserActivity;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

/**
 * Creates the fragment for a screen type.
 */
public class FragmentFactory {

	/**
	 * The timeline for a "timeline" extra: "study", "health", "interest", "recipe", "safety",
	 * "reviews" and "events" pick their object timelines; anything else is the timeline of an
	 * organization, a user or a topic.
	 */
	public static BaseTimeLineFragment createInstance(String timeline) {
		if ("study".equals(timeline)) {
			return new StudyFragment();
		} else if ("health".equals(timeline)) {
			return new HealthFragment();
		} else if ("interest".equals(timeline)) {
			return new InterestFragment();
		} else if ("recipe".equals(timeline)) {
			return new ReciptsTimeLineFragment();
		} else if ("safety".equals(timeline)) {
			return new SafetyFragment();
		} else if ("reviews".equals(timeline)) {
			return new ReviewsTimelineFragment();
		} else if ("events".equals(timeline)) {
			return new EventsFragment();
		}
		return new RefreshTimeLineFragment();
	}

	/**
	 * The editor for UserActivity's "modle" extra: the sex editor, the safe pick-up remark, or the
	 * text field editor for every other field.
	 */
	public static RoboSherlockFragment createUserFragmentInstance(String modle) {
		if (UserActivity.ModuleInterface.UPDATA_USER_SEX.equals(modle)) {
			return new FragmentUserSexUpdata();
		} else if (UserActivity.ModuleInterface.UPDATA_SAFE_REMARK.equals(modle)) {
			return new FragmentSafeRemark();
		}
		return new FragmentUserUpdata();
	}
}
