/*
 * Stand-in for the ad library xavier.lib, which no package registry serves. It lets myAbout run:
 * showInterstitial shows nothing, because there is no ad service here.
 */
package xavier.lib;

import android.app.Activity;

public class XavierAPI {

	public static void showInterstitial(Activity activity){
	}
}
