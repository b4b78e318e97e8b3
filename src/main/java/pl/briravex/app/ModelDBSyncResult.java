package pl.briravex.app;

/**
 * Result of one full DB sync. success starts true and any failing step clears it.
 */
final class ModelDBSyncResult {

	/* Parent model instance */
	final Model model;
	Boolean success;


	ModelDBSyncResult(Model parent) {
		/* Save parent instance */
		this.model = parent;
		success = true;
	}

}
