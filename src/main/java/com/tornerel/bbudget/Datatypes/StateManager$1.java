package com.tornerel.bbudget.Datatypes;

import androidx.lifecycle.m_2;
import androidx.lifecycle.q_2;
import androidx.lifecycle.s_2;

class StateManager$1 implements q_2 {
    @Override
    public final void a(s_2 source, m_2 event) {
        if (event == m_2.ON_CREATE) {
            // Throws a NullPointerException as soon as the observed owner reaches ON_CREATE.
            throw null;
        }
    }
}
