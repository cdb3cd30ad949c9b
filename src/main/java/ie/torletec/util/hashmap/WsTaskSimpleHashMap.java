package ie.torletec.util.hashmap;

import ie.torletec.hire.workshop.data.WsJobTasks;
import ie.torletec.hire.workshop.data.WsTask;

import java.util.HashMap;
import java.util.Map;

/**
 * A copy of a task-to-job-task map whose keys are matched by the task's key (nsuk), so a task
 * loaded again still finds its job task.
 */
public class WsTaskSimpleHashMap extends HashMap<WsTask, WsJobTasks> {

	/**
	 * A second index keyed by nsuk, so lookups by task match on nsuk even when the task objects
	 * differ.
	 */
	private final Map<Integer, WsJobTasks> byNsuk = new HashMap<Integer, WsJobTasks>();

	/**
	 * Every key must be a WsTask and every value a WsJobTasks, or the casts throw.
	 */
	public WsTaskSimpleHashMap(Map map) {
		super();
		for (Object o : map.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			put((WsTask) e.getKey(), (WsJobTasks) e.getValue());
		}
	}

	@Override
	public WsJobTasks put(WsTask task, WsJobTasks jobTask) {
		// Both maps are written so iteration and nsuk lookup stay in step.
		byNsuk.put(Integer.valueOf(task.getNsuk()), jobTask);
		return super.put(task, jobTask);
	}

	@Override
	public WsJobTasks get(Object key) {
		// Keys that are not tasks fall back to the plain map.
		if (key instanceof WsTask) {
			return byNsuk.get(Integer.valueOf(((WsTask) key).getNsuk()));
		}
		return super.get(key);
	}

	@Override
	public boolean containsKey(Object key) {
		if (key instanceof WsTask) {
			return byNsuk.containsKey(Integer.valueOf(((WsTask) key).getNsuk()));
		}
		return super.containsKey(key);
	}
}
