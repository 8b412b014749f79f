/*
 * Maps screen-type strings to new fragment instances, with one static method per host screen. The
 * timeline and user-editor lookups fall back to a default fragment for unknown keys. The
 * curriculum and board-module lookups throw IllegalArgumentException, so callers of those two must
 * pass a known key. Comparisons put the constant first, so a null key is treated as unknown rather
 * than causing a NullPointerException.
 */
package com.bralanor.teacher.activity.fragment;

import android.support.v4.app.Fragment;

import com.bralanor.teacher.activity.CurriculumActiviy;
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
		// A null or unknown value reaches the default RefreshTimeLineFragment below.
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
	 * The curriculum page for a "modle": "curriculum_main", the week's timetable, or
	 * "curriculum_detail", one day of it.
	 */
	public static RoboSherlockFragment createCurriculumFragmentInstance(String modle) {
		if (CurriculumActiviy.ModuleInterface.CURRICULUM_MAIN.equals(modle)) {
			return new FragmentCurriculumMain();
		} else if (CurriculumActiviy.ModuleInterface.CURRICULUM_DETAIL.equals(modle)) {
			return new FragmentCurriculumDetail();
		}
		// Any other value, null included, is rejected, and the message names the value.
		throw new IllegalArgumentException("No curriculum page for " + modle);
	}

	/**
	 * The page of a board module that HomeWorkActivity hosts: "homework", a class's homework.
	 */
	public static Fragment createInstanceFragment(String type) {
		if ("homework".equals(type)) {
			return new HomeWorkFragment();
		}
		// Only "homework" is known here; every other type, null included, throws.
		throw new IllegalArgumentException("No page for type " + type);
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
		// Every other field, null included, gets the text field editor.
		return new FragmentUserUpdata();
	}
}
