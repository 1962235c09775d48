/*
 * Receives the completion callback of a media scan and takes no action on the scanned path or URI.
 */
package com.syrovan.client;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements
		MediaScannerConnection.OnScanCompletedListener {
	final PlayActivity activity;

	MediaScanListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
	}
}
