/*
 * A dialog fragment that adds nothing to its base class.
 */
package com.bralanor.teacher.activity.fragment;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockDialogFragment;

public class MembersFragment extends RoboSherlockDialogFragment {
}
