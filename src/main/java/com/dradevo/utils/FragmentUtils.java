/*
 * Wraps support-library FragmentManager transactions for adding, replacing and popping fragments
 * in a FragmentActivity. It also delivers an operation code to a fragment found by tag. Each add
 * or replace overload funnels into a private internal method that picks the container, an optional
 * back-stack entry and arguments, then commits with commitAllowingStateLoss. Fragments are tagged
 * with their class's simple name, and sendOperation looks up that same tag.
 */
package com.dradevo.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dradevo.R;
import com.dradevo.external.OperatListener;

public class FragmentUtils {
	
	public static void popBackStack(FragmentActivity fragmentActivity){
		FragmentManager fragmentMgr = fragmentActivity.getSupportFragmentManager();
		// popBackStack is asynchronous; the pop takes place when the manager next runs its pending
		// transactions.
		if(null != fragmentMgr)
			fragmentMgr.popBackStack();
	}
	
	public static void addFragment(FragmentActivity fragmentActivity, int containerId, Fragment fragment, boolean stack){
		addFragmentInternal(fragmentActivity, fragment, containerId, stack, null);
	}
	
	/**
	 * containerId -1 means R.id.transit_container. A non-null bundle becomes the fragment's
	 * arguments, and stack adds an unnamed back-stack entry so Back removes the fragment.
	 */
	private static void addFragmentInternal(FragmentActivity fragmentActivity, Fragment fragment, int containerId, boolean stack, Bundle bundle){
		if(null != fragmentActivity){
			FragmentManager fragMgr = fragmentActivity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragMgr.beginTransaction();
			int styleTag = FragmentTransaction.TRANSIT_NONE;
			fragmentTransaction.setTransition(styleTag);
			
			if(stack){
				String fragmentName = null;
				fragmentTransaction.addToBackStack(fragmentName);
			}
			
			if(-1 == containerId){
				containerId = R.id.transit_container;	//根据实际的activity调整id
			}
			
			if(null != bundle){
				fragment.setArguments(bundle);
			}

			// The tag is the simple class name, so two instances of one class share a tag, and
			// findFragmentByTag returns only one of them.
			fragmentTransaction.add(containerId, fragment, fragment.getClass().getSimpleName());
			// commitAllowingStateLoss does not throw after onSaveInstanceState, but this change
			// may then be lost if the activity is recreated.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	public static void addFragment(FragmentActivity fragmentActivity, Fragment fragment, boolean stack){
		addFragmentInternal(fragmentActivity, fragment, -1, stack, null);
	}
	
	public static void addFragment(FragmentActivity fragmentActivity, Fragment fragment, boolean stack, Bundle bundle){
		addFragmentInternal(fragmentActivity, fragment, -1, stack, bundle);
	}
	
	public static void sendOperation(FragmentActivity fragmentActivity, Class<? extends Fragment> dest, int operation, Bundle bundle){
		if(null == fragmentActivity || null == dest){
			return;
		}
		
		Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(dest.getSimpleName());
		// Nothing happens when no fragment has the tag, when it is not added, or when it does not
		// implement OperatListener.
		if(null != fragment && fragment.isAdded() && (fragment instanceof OperatListener)){
			((OperatListener)fragment).onOperate(operation, bundle);
		}
	}
	
	/*-------------------------------------------------------------for replace-----------------------------------------------------------------*/
	private static void replaceFragmentInternal(FragmentActivity fragmentActivity, Fragment fragment, int containerId, boolean stack, Bundle bundle){
		if(null != fragmentActivity){
			FragmentManager fragMgr = fragmentActivity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragMgr.beginTransaction();
			int styleTag = FragmentTransaction.TRANSIT_NONE;
			// TRANSIT_NONE is overwritten at once, so replace uses the fragment-open transition
			// while add uses none.
			styleTag = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
			fragmentTransaction.setTransition(styleTag);
			
			if(stack){
				String fragmentName = null;
				fragmentTransaction.addToBackStack(fragmentName);
			}
			
			if(-1 == containerId){
				containerId = R.id.transit_container;	//根据实际的activity调整id
			}
			
			// replace removes the fragments currently in the container before adding this one;
			// with stack true, Back restores them.
			fragmentTransaction.replace(containerId, fragment, fragment.getClass().getSimpleName());
			
			// Arguments are set after replace is queued but before the commit, so the fragment has
			// them when it is created.
			if(null != bundle){
				fragment.setArguments(bundle);
			}
			
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	public static void replaceFragment(FragmentActivity fragmentActivity, Fragment fragment, boolean stack){
		replaceFragmentInternal(fragmentActivity, fragment, -1, stack, null);
	}
	
	public static void replaceFragment(FragmentActivity fragmentActivity, Fragment fragment, boolean stack, Bundle bundle){
		replaceFragmentInternal(fragmentActivity, fragment, -1, stack, bundle);
	}
}
