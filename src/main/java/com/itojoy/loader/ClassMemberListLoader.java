/*
 * Loader that asks ApiWebServiceClientImpl for the members of one class of one school on its
 * worker thread. It turns any RuntimeException into a null result.
 */
package com.itojoy.loader;

import android.content.Context;

import com.bralanor.ApiWebServiceClientImpl;
import com.github.kevinsawicki.wishlist.AsyncLoader;
import com.itojoy.dto.v2.MyClassResponse;

/**
 * Loads the students of a school's class. A reply that cannot be had gives null.
 */
public class ClassMemberListLoader extends AsyncLoader<MyClassResponse> {

	/**
	 * Both ids are fixed at construction and passed unchanged to getClassMembers on every load.
	 */
	private final String schoolId;
	private final String classId;

	public ClassMemberListLoader(Context context, String schoolId, String classId) {
		super(context);
		this.schoolId = schoolId;
		this.classId = classId;
	}

	@Override
	public MyClassResponse loadInBackground() {
		try {
			return new ApiWebServiceClientImpl().getClassMembers(schoolId, classId);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
