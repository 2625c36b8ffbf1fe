/*
 * Callbacks that bracket a submission with progress and report its outcome.
 */
package com.galdarix.staff.client.view;

public interface SimpleViewInterface {

    void onSubmitProgress();

    void onStopSubmitProgress();

    void onSuccess(Object data);

    void onFailure(Object data);

}
