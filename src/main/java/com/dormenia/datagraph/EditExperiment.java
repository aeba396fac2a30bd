/*
 * Lets the user edit one experiment's settings through a preference screen loaded from the options
 * XML. Each text preference shows its current value as its summary. onResume fills all of those
 * summaries, and the shared-preference listener refreshes a text preference after it is edited.
 * The two date preferences update their summaries through their own change listeners instead. The
 * listener is registered in onCreate and onResume and removed in onPause, so no summaries change
 * while the screen is paused.
 */
package com.dormenia.datagraph;

import afzkl.development.colorpickerview.preference.ColorPickerPreference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class EditExperiment extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	SharedPreferences preferences;
	EditTextPreference namePref;
	EditTextPreference remindPref;
	EditTextPreference unitPref;
	EditTextPreference maxPref;
	EditTextPreference minPref;
	DatePreference startDatePref;
	DatePreference endDatePref;
	CheckBoxPreference showDotPref;
	CheckBoxPreference rangePref;
	
	ColorPickerPreference colorPref;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.options);
        
        // Listens for saved preference changes; onPause removes the listener and onResume adds it
        // back.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        namePref = (EditTextPreference)getPreferenceScreen().findPreference("name");
        remindPref = (EditTextPreference)getPreferenceScreen().findPreference("freq");
        unitPref = (EditTextPreference)getPreferenceScreen().findPreference("unit");
        colorPref = (ColorPickerPreference)getPreferenceScreen().findPreference("colorpick");
        maxPref = (EditTextPreference)getPreferenceScreen().findPreference("graphMax");
        minPref = (EditTextPreference)getPreferenceScreen().findPreference("graphMin");
        
        startDatePref = (DatePreference)getPreferenceScreen().findPreference("beginDate");
        // The summary is set from the new value before it is stored; returning true lets the
        // change be saved.
        startDatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		
    		@Override
    		public boolean onPreferenceChange(Preference preference, Object newValue) {
    			startDatePref.setSummary((String)newValue);
    			return true;
    		}
    	});
        
        endDatePref = (DatePreference)getPreferenceScreen().findPreference("endDate");
        endDatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		
    		@Override
    		public boolean onPreferenceChange(Preference preference, Object newValue) {
    			endDatePref.setSummary((String)newValue);
    			return true;
    		}
    	});
        
       
        showDotPref = (CheckBoxPreference)getPreferenceScreen().findPreference("dot");
        rangePref = (CheckBoxPreference)getPreferenceScreen().findPreference("range");
        
        // The activity title follows the experiment name, and onResume sets it again.
        setTitle(namePref.getText());


    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	// Only EditTextPreference keys get a new summary here; other keys, and keys with no
    	// matching preference (null fails instanceof), are ignored.
    	Preference pref = findPreference(key);

    	if (pref instanceof EditTextPreference) {
    		EditTextPreference etp = (EditTextPreference) pref;
    		pref.setSummary(etp.getText());
    	  	}
    }
    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();

    	// Summaries are refreshed on every resume so they match the stored values, including any
    	// change made while the listener was unregistered.
    	namePref.setSummary(namePref.getText());
    	remindPref.setSummary(remindPref.getText());
    	unitPref.setSummary(unitPref.getText());
    	maxPref.setSummary(maxPref.getText());
    	minPref.setSummary(minPref.getText());
    	 
    	setTitle(namePref.getText());
    	
    	startDatePref.setSummary(startDatePref.getText());
    	endDatePref.setSummary(endDatePref.getText());
    	
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
}
