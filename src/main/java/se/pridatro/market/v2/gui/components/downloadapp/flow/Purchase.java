/*
 * Supplies purchase DownloadFlows with and without the confirmation step, plus shared request and
 * result codes.
 */
package se.pridatro.market.v2.gui.components.downloadapp.flow;

import se.pridatro.market.v2.gui.components.downloadapp.DownloadFlow;

public interface Purchase {

	int SUBSCRIBE_REQUEST_CODE = 444;
	int RESULT_PURCHASE_OK = 2;
	int RESULT_PURCHASE_FAILED = 3;


	DownloadFlow normal();
	DownloadFlow skipConfirmationStep();
}
