/*
 * Thin subclass of EventFormBuilder that only forwards the dialog callback to its constructor.
 */
package com.dradevo.event.batch;

import com.dradevo.callback.InputDialogCallback;
import com.dradevo.event.EventFormBuilder;

public class BatchOperationTask extends EventFormBuilder {

	public BatchOperationTask(InputDialogCallback callback) {
		super(callback);
	}
}
