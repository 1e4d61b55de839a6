/*
 * Notified by WaitingFragment when the countdown ends without a driver.
 */
package com.draledor.londoncab.ui.confirmation;

interface WaitingListener
{
	void onNoDriverAvailable();
}
