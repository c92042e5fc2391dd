/*
 * Keeps a vertical group of SwitchCompat children behaving like radio buttons, so that turning one
 * on turns the others off. Children are tracked as they are added or removed, and the group
 * listens to each of them. When the last checked switch is turned off, the group re-checks the
 * switch whose id is stored in defaultSwitchId. valueMap lets callers select and read the checked
 * switch through stored integer values rather than view ids.
 */
package com.tornerel.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SwitchGroup extends LinearLayoutCompat implements CompoundButton.OnCheckedChangeListener {
    // variables
    public ArrayList switches = null;
    /**
     * Keys and values must be Integer objects, because they are read back with casts and looked up
     * with autoboxed ints.
     */
    public HashMap valueMap = null;	// map (storage value) -> switch id
    /**
     * -1 equals View.NO_ID, so while it stays -1 the fallback matches switches that have no id.
     */
    public int defaultSwitchId = -1;
    public View.OnClickListener changedListener = null;

    // constructor
    public SwitchGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        switches = new ArrayList();
        valueMap = new HashMap();
    }

    @Override
    public final void addView(View view, int i, ViewGroup.LayoutParams layoutparams) {
        // The other ViewGroup addView overloads, XML inflation included, end up in this one, so
        // every SwitchCompat child is registered here and gets this group as its listener.
        super.addView(view, i, layoutparams);
        if (view instanceof SwitchCompat) {
            switches.add((SwitchCompat) view);
            ((SwitchCompat) view).setOnCheckedChangeListener(this);
        }
    }

    public SwitchCompat getCheckedSwitch() {
        for (Iterator iterator = switches.iterator(); iterator.hasNext(); ) {
            SwitchCompat switchcompat = (SwitchCompat) iterator.next();
            if (switchcompat.isChecked()) {
                return switchcompat;
            }
        }

        return null;
    }

    public Integer getCheckedSwitchValue() {
        SwitchCompat checkedSwitch = getCheckedSwitch();
        if (checkedSwitch == null)
            return null;
        // return mapped key value
        for (Iterator iterator = valueMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if ( ((Integer)entry.getValue()).intValue() == checkedSwitch.getId() )
                return (Integer)entry.getKey();
        }
        return null;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Turning a switch on unchecks every other tracked switch, and each of those unchecks
        // re-enters this method with flag false.
        if (flag) {
            SwitchCompat switchcompat = (SwitchCompat) compoundbutton;
            for (Iterator iterator = switches.iterator(); iterator.hasNext(); ) {
                SwitchCompat switchcompat1 = (SwitchCompat) iterator.next();
                // the same switch, not the same id, since switches without ids share one
                if (switchcompat1 == switchcompat)
                    continue;
                switchcompat1.setChecked(false);
            }
        } else {
            // While switches are being unchecked for a newly checked one, that one is already
            // checked, so the default is applied only when the user turns off the last checked
            // switch.
            if (getCheckedSwitch() == null)
                setCheckedSwitch(defaultSwitchId);
        }
        // Runs once per change event, so tapping switch B while A is on reaches the listener
        // twice: first with A as it turns off, then with B.
        if (changedListener != null)
            changedListener.onClick(compoundbutton);
    }

    @Override
    public final void removeView(View view) {
        super.removeView(view);
        if (view instanceof SwitchCompat)
            switches.remove((SwitchCompat) view);
    }

    public void setCheckedSwitch(int idSwitch) {
        for (Iterator iterator = switches.iterator(); iterator.hasNext(); ) {
            SwitchCompat switchcompat = (SwitchCompat) iterator.next();
            // Every state change made here re-enters onCheckedChanged, so the group's exclusivity
            // and default rules still run.
            switchcompat.setChecked( switchcompat.getId() == idSwitch );
        }
    }

    public void setCheckedSwitchByMap(int idMap) {
        // Returns quietly when no mapping exists, leaving the current selection as it is.
        Integer idSwitch = (Integer) valueMap.get(idMap);
        if (idSwitch == null)
            return;
        setCheckedSwitch(idSwitch);
    }

    public void setDefaultSwitch(int defaultSwitchId) {
        this.defaultSwitchId = defaultSwitchId;
    }

    public void setOnChangedListener(View.OnClickListener changedListener) {
        this.changedListener = changedListener;
    }
}
