package com.bralanor.ui.adapters;

/**
 * The guide pages' adapter type, held by WelcomeSplashActivity; its pages come from its own
 * MyAdapter.
 */
public class WelcomePagerAdapter {
}
