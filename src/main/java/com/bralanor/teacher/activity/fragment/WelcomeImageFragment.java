/*
 * Shows one welcome-screen pane as an empty FrameLayout. createImageFragment packs the pane
 * number, orientation flag and style into arguments, and onCreate reads them back into the fields
 * behind the getters.
 */
package com.bralanor.teacher.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Single image pane of the welcome screen
 */
public class WelcomeImageFragment extends Fragment {
    /**
     * These int codes match the ordinals of FragmentStyle's constants in declaration order.
     */
    public static final int CROSS_FADE = 0;
    public static final int SLIDING = 1;

    private int panelNumber;
    private boolean portraitOrientation;
    /**
     * SLIDING holds only until onCreate replaces it with the "fragment_style" argument, which is
     * null when that key is absent.
     */
    private FragmentStyle fragmentStyle = FragmentStyle.SLIDING;

    private View createView(LayoutInflater inflater, Bundle savedInstanceState) {

        return new FrameLayout(inflater.getContext());
    }

    public static WelcomeImageFragment createImageFragment(int pane, FragmentStyle fragmentStyle, boolean verticalMode) {
        WelcomeImageFragment imageFragment = new WelcomeImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pane_num", pane);
        bundle.putBoolean("portrait_orientation", verticalMode);
        bundle.putSerializable("fragment_style", fragmentStyle);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }
    public int getPanelNumber() {
        return panelNumber;
    }

    public FragmentStyle getFragmentStyle() {
        return fragmentStyle;
    }

    public void setFragmentStyle(FragmentStyle fragmentStyle) {
        this.fragmentStyle = fragmentStyle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read without a null check, so instances must be built with
        // createImageFragment. Missing keys fall back to pane 0 and portrait true.
        Bundle bundle = getArguments();
        panelNumber = bundle.getInt("pane_num", 0);
        portraitOrientation = bundle.getBoolean("portrait_orientation", true);
        fragmentStyle = (FragmentStyle) bundle.getSerializable("fragment_style");
    }

    /**
     * Creates the view for onboarding fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, savedInstanceState);
    }

    public enum FragmentStyle {
        CROSS_FADE,
        SLIDING
    }

}
