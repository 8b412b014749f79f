/*
 * Board timeline built on HomeFragment. getlabel sets orgId to the "tab" argument, or "itojoy"
 * when there is none, shows the header message only for "itojoy", and returns orgId plus "?id=".
 * getlLableId supplies the kid id in family builds and the class id otherwise. The URL joins these
 * after "/boards/"; for example, tab "news" with class "12" gives base + "/boards/news?id=12".
 */
package com.bralanor.teacher.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.bralanor.teacher.EyeApplication;
import com.itojoy.PropertiesConfig;

public class HomeConversaionFragment extends HomeFragment {
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called here for its side effects on orgId and the header flag; getTimeLineUrl calls it
		// again and recomputes the same values.
		getlabel();
	}
	
	@Override
	protected void setupBackground(LinearLayout rootView) {
	}
	
	@Override
	protected String getTimeLineUrl() {

		return PropertiesConfig.getApiUrl() + "/boards/" + getlabel() + getlLableId();
	}    
  
	@Override
	public String  getlLableId(){
		String classId; 
		if (PropertiesConfig.isFamily()) {
			classId = EyeApplication.getInstance().getKidId(); 
		} else {
			classId = EyeApplication.getInstance().getClassesId(); 
		}
		Log.i("class", "class = " + classId);
		return classId;
	}
	
	public String getlabel(){
		orgId = "itojoy";
		Bundle bundle = getArguments();
		if(bundle != null && bundle.getString("tab") != null){
			orgId = bundle.getString("tab");
		}
		setShowHeaderMessage(orgId.equals("itojoy"));

		return orgId + "?id=";
	}
	
}
