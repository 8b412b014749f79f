package com.bralanor.amr;

/**
 * The AMR voice recorder of the posting screens; they only declare one, so it has no members.
 */
public class AmrRecorder {
}
