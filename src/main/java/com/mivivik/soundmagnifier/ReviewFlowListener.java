package com.mivivik.soundmagnifier;

import g3.a_2;
import g3.m_2;

/**
 * Listener of the in-app review flow; nothing is done once it ends.
 */
public final class ReviewFlowListener implements a_2<Void> {
    @Override
    public void b(m_2<Void> task) {
    }
}
