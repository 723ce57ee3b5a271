/*
 * Tracks one current page for analytics and sends start and end events through EventAgentWrapper.
 * Every method is static and synchronized on the class, so all of them share one lock over
 * currentPage and tracking.
 */
package com.bralefen.statistics;

import android.content.Context;

public class FragmentTracer {

	public static String currentPage = null;
	public static boolean tracking = false;
	
	public synchronized static void beginPage(Context context, Class<?> pageClass) {
		if (pageClass == null)
			return;

		beginPageByName(context, pageClass.getName());
	}

	public synchronized static void beginPageByName(Context context, String pageName) {
		if (pageName == null)
			return;

		// Beginning the page that is already open sends nothing, so repeated calls do not
		// duplicate start events.
		if (tracking && pageName.equals(currentPage))
			return;

		// Switching from page A to page B ends A before starting B, which keeps at most one page
		// open.
		if (tracking && currentPage != null && ! currentPage.equals(pageName))
			EventAgentWrapper.onPageEnd(context, currentPage);
		
		EventAgentWrapper.onPagestart(context, pageName);
		currentPage = pageName;
		tracking = true;
	}

    public synchronized static void endPage(Context context, Class<?> pageClass) {
    	if (pageClass == null)
    		return;
    	endPageByName(context, pageClass.getName());
    }
    
    public synchronized static void endPageByName(Context context, String pageName) {
    	if (pageName == null)
    		return;
    	// A name other than the current page is ignored; endCurrentPage with no open page stops at
    	// the null check above.
    	if (tracking && pageName.equals(currentPage)) {
        	EventAgentWrapper.onPageEnd(context, pageName);
    		tracking = false;
    		currentPage = null;
    	}

    }

    public synchronized static void endCurrentPage(Context context) {
    	endPageByName(context, currentPage);
    }
    
}
