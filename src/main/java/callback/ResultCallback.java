package callback;

import java.util.ArrayList;

/**
 * Receives a task's result list; null when the task reports success or fetched nothing.
 */
public interface ResultCallback {
	void onResult(ArrayList list);
}
