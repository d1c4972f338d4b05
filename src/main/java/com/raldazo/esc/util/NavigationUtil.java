/*
 * Replaces one fragment with another in the same container, reusing the old fragment's tag. It
 * uses an opening transition and adds the change to the back stack, so Back restores the old
 * fragment.
 */
package com.raldazo.esc.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class NavigationUtil {

	
	public static void pushChecklistFragment(Fragment fromOldFragment, Fragment toNewFragment) {
    	FragmentManager fm = fromOldFragment.getFragmentManager();
    	// A fragment not attached to a manager gets no transaction, and the call does nothing.
    	if(fm != null) {
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.replace(fromOldFragment.getId(), toNewFragment, fromOldFragment.getTag());
    		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    		ft.addToBackStack(null);
    		ft.commit();
    	}     		
    }	
}
