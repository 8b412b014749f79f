/*
 * Action-bar provider whose action view is an ActionBarSubMenuView bound to a model from
 * ActionBarSumMenuChooseModel.get, called with the context and the history file name.
 * setActionBarSubMenuIntent calls get with the same pair to push the menu entries.
 * performeSubMenuAction forwards a chosen entry to the registered listener. Both calls use the
 * current shareHistoryFileName, so changing it between them passes different names to get.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.SubMenu;
import com.bralanor.teacher.R;

import java.util.List;

public class ItoJoyMenuProvider extends ActionProvider {

	public static final String DEFAULT_SHARE_HISTORY_FILE_NAME = "share_history.xml";
	private final Context context;

	/**
	 * Name passed to ActionBarSumMenuChooseModel.get; defaults to share_history.xml.
	 */
	private String shareHistoryFileName = DEFAULT_SHARE_HISTORY_FILE_NAME;

    private OnActionBarSubMenuSelectedListener listener;
    


	public static interface OnShareTargetSelectedListener {
		public boolean onShareTargetSelected(ItoJoyMenuProvider source,
				Intent intent);
	}
	
	
	public static interface OnActionBarSubMenuSelectedListener {
		public boolean onShareTargetSelected( ActionBarSubMenuDTO subMenu);
	}
	
	

	public ItoJoyMenuProvider(Context context) {
		super(context);

		this.context = context;
	}
	
    /**
     * Set the listener to be notified when a sub menu entry has been chosen
     */
    public void  setOnActioBarSubMenuSelectedListener(OnActionBarSubMenuSelectedListener l){
    	listener = l;
    }
	

	@Override
	public View onCreateActionView() {
		// Create the view and set its data model.
		ActionBarSumMenuChooseModel dataModel = ActionBarSumMenuChooseModel.get(context,
				shareHistoryFileName);
		ActionBarSubMenuView activityChooserView = new ActionBarSubMenuView(
				context); 

		
		activityChooserView.setActivityChooserModel(dataModel);

		// Lookup and set the expand action icon.
		TypedValue outTypedValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable,
				outTypedValue, true);
		Drawable expandActivityOverflowButtonDrawable =                
			context.getResources().getDrawable(R.drawable.actionbar_more_icon);
		
		activityChooserView.setExpandActivityOverflowButtonDrawable(expandActivityOverflowButtonDrawable);
		// Gives the view a reference back to this provider.
		activityChooserView.setProvider(this);

		
		return activityChooserView;
	}

	public boolean hasSubMenu() {
		// Returning true makes the action bar call onPrepareSubMenu before showing the sub menu.
		return true;
	}

	public void onPrepareSubMenu(SubMenu subMenu) {
		// The sub menu is emptied each time it is prepared.
		subMenu.clear();
	}
	
	public void setShareHistoryFileName(String shareHistoryFileName) {
		this.shareHistoryFileName = shareHistoryFileName;
	}

	public void setActionBarSubMenuIntent(List<ActionBarSubMenuDTO> dtos) {
		ActionBarSumMenuChooseModel.get(context, shareHistoryFileName)
				.setActionBarSubMenuIntent(dtos); 
	}
	
	public void performeSubMenuAction(ActionBarSubMenuDTO subMenu){
		// With no listener set, the choice is dropped. The listener's boolean result is ignored.
		if (listener != null) {
			listener.onShareTargetSelected(subMenu);
		}
	}
}
