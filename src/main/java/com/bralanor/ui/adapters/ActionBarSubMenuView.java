/*
 * A button that, on each click, builds a popup menu from its model's current entries and passes
 * the chosen entry to its provider. The model and the provider must both be set before the first
 * click, since onClick reads them without a null check.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import java.util.List;

/**
 * The action view of an ItoJoyMenuProvider: a button that drops down its model's entries and hands
 * the one picked to the provider.
 */
public class ActionBarSubMenuView extends ImageButton implements View.OnClickListener {

	private ActionBarSumMenuChooseModel model;
	private ItoJoyMenuProvider provider;

	public ActionBarSubMenuView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public void setActivityChooserModel(ActionBarSumMenuChooseModel model) {
		this.model = model;
	}

	public void setExpandActivityOverflowButtonDrawable(Drawable drawable) {
		setImageDrawable(drawable);
	}

	public void setProvider(ItoJoyMenuProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onClick(View view) {
		final List<ActionBarSubMenuDTO> entries = model.getEntries();
		PopupMenu popup = new PopupMenu(getContext(), this);
		for (int i = 0; i < entries.size(); i++) {
			// The entry's index is both the item id and its order, so the clicked item maps
			// straight back to its DTO in the same list.
			popup.getMenu().add(0, i, i, entries.get(i).getTitle());
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				provider.performeSubMenuAction(entries.get(item.getItemId()));
				return true;
			}
		});
		popup.show();
	}
}
