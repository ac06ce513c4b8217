package cn.domob.android.ads;

import android.content.Context;

/**
 * Stand-in for the Domob ad SDK's callback interface, which no registry serves: the two ad
 * callbacks and the context they run in. Nothing here requests or shows an ad.
 */
public interface g {
	void a();

	void b();

	Context c();
}
