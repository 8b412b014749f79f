/*
 * Keeps one shared entry list per history file name. Every caller that asks for the same name gets
 * the same model, so the entries set through one reference are the ones the menu view shows for
 * all.
 */
package com.bralanor.ui.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The entries of a sub menu, one model per history file name, like ActivityChooserModel.
 */
public class ActionBarSumMenuChooseModel {

	private static final Map<String, ActionBarSumMenuChooseModel> MODELS = new HashMap<String, ActionBarSumMenuChooseModel>();

	private final List<ActionBarSubMenuDTO> entries = new ArrayList<ActionBarSubMenuDTO>();

	/**
	 * Synchronized so that two first calls with the same name cannot create two models.
	 */
	public static synchronized ActionBarSumMenuChooseModel get(Context context, String historyFileName) {
		ActionBarSumMenuChooseModel model = MODELS.get(historyFileName);
		if (model == null) {
			model = new ActionBarSumMenuChooseModel();
			MODELS.put(historyFileName, model);
		}
		return model;
	}

	public void setActionBarSubMenuIntent(List<ActionBarSubMenuDTO> dtos) {
		// Replaces the entries rather than appending to them.
		entries.clear();
		entries.addAll(dtos);
	}

	public List<ActionBarSubMenuDTO> getEntries() {
		// Returns the live list, not a copy.
		return entries;
	}
}
